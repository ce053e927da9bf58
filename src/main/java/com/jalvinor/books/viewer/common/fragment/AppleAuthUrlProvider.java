/*
 * Supplies strings to the Apple sign-in dialog fragment, picked by mode. Mode 0 returns a string
 * resource, and other modes build a Sign in with Apple authorization URL. That URL reads the
 * fragment's authUrl and clientId through getValue(), so both must resolve when this is invoked.
 */
package com.jalvinor.books.viewer.common.fragment;

import android.net.Uri;

import java.util.UUID;

import kotlin.jvm.functions.Function0;

public final class AppleAuthUrlProvider implements Function0<String> {
    public final int mode;
    public final AppleSignInDialogFragment fragment;

    public AppleAuthUrlProvider(AppleSignInDialogFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final String invoke() {
        int i = this.mode;
        AppleSignInDialogFragment fragment = this.fragment;
        switch (i) {
            case 0:
                return fragment.getString(2132017195);
            default:
                Uri.Builder buildUpon = Uri.parse("https://appleid.apple.com/auth/authorize").buildUpon();
                // The client_id comes from a string resource, so changing it needs no code change.
                buildUpon.appendQueryParameter("client_id", fragment.getString(2132017194));
                buildUpon.appendQueryParameter("redirect_uri", (String) fragment.authUrl.getValue());
                // Requesting both a code and an ID token returns them together in one response.
                buildUpon.appendQueryParameter("response_type", "code id_token");
                buildUpon.appendQueryParameter("scope", "name email");
                // With form_post the response arrives as a POST to the redirect URI instead of as
                // query parameters.
                buildUpon.appendQueryParameter("response_mode", "form_post");
                // A new random nonce is made on each call, so two invocations never build the same
                // URL.
                buildUpon.appendQueryParameter("nonce", UUID.randomUUID().toString());
                // The state value is returned unchanged with the response, so the receiver can
                // match it against clientId.
                buildUpon.appendQueryParameter("state", (String) fragment.clientId.getValue());
                Uri build = buildUpon.build();
                String uri = build.toString();
                return uri;
        }
    }
}
