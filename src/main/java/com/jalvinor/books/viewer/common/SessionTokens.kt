package com.jalvinor.books.viewer.common

/**
 * The tokens a sign-in (or sign-up) handed back, with how the user signed in ([method]: "email",
 * "sso", a social provider...) and whether the login is remembered.
 */
class SessionTokens(
    val accessToken: String,
    val refreshToken: String,
    @JvmField val method: String,
    @JvmField val remember: Boolean,
) {
    /** Stores the tokens (the user is signed in from now on) and logs the login for analytics. */
    fun saveSession() {
        AuthManager.saveTokens(accessToken, refreshToken, null)
        ActionRunner(this, 2).invoke()
    }
}
