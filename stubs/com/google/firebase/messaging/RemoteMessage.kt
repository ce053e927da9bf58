// Stand-in for Firebase Cloud Messaging's message (not served here): reads the message's fields
// from its bundle, under the keys FCM uses ("google.to", "google.message_id", ...).
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(private val bundle: Bundle) {
    val data: Map<String, String>
        get() = bundle.keySet()
            .filter { !it.startsWith("google.") && it !in RESERVED }
            .mapNotNull { key -> bundle.getString(key)?.let { key to it } }
            .toMap()

    val from: String? get() = bundle.getString("from")
    val to: String? get() = bundle.getString("google.to")
    val messageId: String? get() = bundle.getString("google.message_id") ?: bundle.getString("message_id")
    val messageType: String? get() = bundle.getString("message_type")
    val collapseKey: String? get() = bundle.getString("collapse_key")
    val ttl: Int get() = bundle.getString("google.ttl")?.toIntOrNull() ?: bundle.getInt("google.ttl")
    val rawData: ByteArray? get() = bundle.getByteArray("rawData")

    private companion object {
        val RESERVED = setOf("from", "message_type", "collapse_key", "rawData")
    }
}
