// Stand-in for a class of the offerwall SDK that its decompiled callers name androidx.work.impl.model.h_2
// (no such class in the served androidx.work): the context the SDK sends with its requests and
// links - the list session (c), and the tab (d) and tag (e) the user is on.
package androidx.work.impl.model

import java.util.UUID

class h_2(kind: Int) {
    @JvmField var c: String? = null
    @JvmField var d: String? = null
    @JvmField var e: String? = null

    /** The query parameters of a link the SDK opens in its browser; unset ones are null. */
    fun R(): Map<String, String?> = mapOf("session_id" to c, "tab_slug" to d, "tag_slug" to e)

    fun commonQueryParams(): Map<String, String?> = R()

    companion object {
        /** A new list session. */
        @JvmStatic
        fun F(): String = UUID.randomUUID().toString()
    }
}
