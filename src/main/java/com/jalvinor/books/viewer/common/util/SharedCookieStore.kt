/*
 * In-memory cookie handler keyed by host. put stores each Set-Cookie value as raw text, and get
 * returns the stored cookies as one Cookie header. Both lock the map while they run.
 */
package com.jalvinor.books.viewer.common.util

import java.net.URI
import java.util.concurrent.ConcurrentHashMap

class SharedCookieStore() : BaseCookieHandler() {

    var domainCookies: ConcurrentHashMap<String, MutableSet<String>> = ConcurrentHashMap()

    /**
     * Matches the stored key to the host ignoring case, so "Example.com" serves "example.com".
     * With no match, a new empty set is returned and not stored.
     */
    fun getCookies(uri: URI): MutableSet<String> {
        domainCookies.keys.toList()
            .firstOrNull { it.equals(uri.host, ignoreCase = true) }
            .let { domainCookies[it ?: uri.host] }
            .let { return it ?: linkedSetOf() }
    }

    /**
     * Stores the set again so a new host's set is kept. A cookie replaces the stored one of the
     * same name.
     */
    fun addCookie(uri: URI, cookie: String) {
        // The name is the text before the first '=', so "a=1; Path=/" has the name "a".
        val name = cookie.substringBefore('=').trim()
        domainCookies.keys.toList()
            .firstOrNull { it.equals(uri.host, ignoreCase = true) }
            .let { domainCookies[it ?: uri.host] = getCookies(uri).apply { removeAll { c -> c.substringBefore('=').trim() == name }; add(cookie) } }
    }

    override fun get(uri: URI, headers: Map<String, List<String>>): Map<String, List<String>> {
        synchronized(domainCookies) {
            getCookies(uri)
                .let {
                    // No cookies means no Cookie header. Attributes after the first ';' are cut,
                    // so "a=1; Path=/" is sent as "a=1".
                    return if (it.isEmpty())
                        emptyMap()
                    else
                        mapOf("Cookie" to it.map { cookie -> cookie.substringBefore(';') })
                }
        }
    }

    override fun put(uri: URI, headers: Map<String, List<String>>) {
        synchronized(domainCookies) {
            for ((k, v) in headers) {
                // The key must match "Set-Cookie" exactly, with the same case; other headers are
                // ignored.
                when (k) {
                    "Set-Cookie" ->
                        for (cookie in v) {
                            addCookie(uri, cookie)
                        }
                    else -> {
                    }
                }
            }
        }
    }
}
