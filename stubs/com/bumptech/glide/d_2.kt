// Stand-in for app helpers that their decompiled callers name com.bumptech.glide.d_2 (no such
// class in the served Glide): closes a progress or login dialog if it is showing, and posts the
// analytics events (a JSON body) to their endpoint.
package com.bumptech.glide

import android.app.Dialog
import co.vellezo.offerwall.lumberjack.ServiceUnavailableException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory

object d_2 {
    @JvmStatic
    fun y(dialog: Dialog?) {
        if (dialog != null && dialog.isShowing) {
            try {
                dialog.dismiss()
            } catch (e: IllegalArgumentException) {
                // the window is already gone
                e.message
            }
        }
    }

    /**
     * POSTs the payload as JSON. Returns the response body of a 2xx answer and null for any other
     * answer (the server refused the events); 503 throws with the server's Retry-After.
     */
    @JvmStatic
    @Throws(IOException::class, ServiceUnavailableException::class)
    fun e(endpoint: String, payload: JSONObject, socketFactory: SSLSocketFactory?): ByteArray? {
        val connection = URL(endpoint).openConnection() as HttpURLConnection
        if (socketFactory != null && connection is HttpsURLConnection) {
            connection.sslSocketFactory = socketFactory
        }
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            connection.outputStream.use { it.write(payload.toString().toByteArray(Charsets.UTF_8)) }
            val code = connection.responseCode
            if (code == HttpURLConnection.HTTP_UNAVAILABLE) {
                throw ServiceUnavailableException(connection.getHeaderField("Retry-After"))
            }
            if (code !in 200..299) return null
            return connection.inputStream.use { it.readBytes() }
        } finally {
            connection.disconnect()
        }
    }
}
