// Stand-in for app helpers that their decompiled callers name com.bumptech.glide.d_2 (no such
// class in the served Glide): closes a progress or login dialog if it is showing, and posts the
// analytics events (a JSON body) to their endpoint.
package com.bumptech.glide;

import android.app.Dialog;

import co.vellezo.offerwall.lumberjack.ServiceUnavailableException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public final class d_2 {
    private d_2() {
    }

    public static void y(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window is already gone
                e.getMessage();
            }
        }
    }

    /**
     * POSTs the payload as JSON. Returns the response body of a 2xx answer and null for any other
     * answer (the server refused the events); 503 throws with the server's Retry-After.
     */
    public static byte[] e(String endpoint, JSONObject payload, SSLSocketFactory socketFactory)
            throws IOException, ServiceUnavailableException {
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
        if (socketFactory != null && connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(socketFactory);
        }
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(payload.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_UNAVAILABLE) {
                throw new ServiceUnavailableException(connection.getHeaderField("Retry-After"));
            }
            if (code < 200 || code > 299) return null;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) body.write(buffer, 0, n);
                return body.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
