package com.jalvinor.books.viewer.common

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import auth.TokenClient
import auth.TokenResponse
import com.google.crypto.tink.Aead
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.oauth2.AuthorizationFailedException
import io.reactivex.rxjava3.functions.Function
import org.json.JSONObject

/**
 * The signed-in account: the OAuth2 tokens (kept encrypted with the token store's keyset), the
 * account named by the access token, and the saved login for the automatic login of the legacy
 * account service.
 */
object AuthManager {
    private const val PREFERENCES = "OAuth2TokenStore"
    private const val KEY_ACCESS_TOKEN = "access_token"
    private const val KEY_REFRESH_TOKEN = "refresh_token"
    private const val KEY_SCOPE = "scope"
    private const val KEY_LOGIN_ID = "login_id"
    private const val KEY_LOGIN_TOKEN = "login_token"
    private const val KEY_AUTO_LOGIN = "auto_login"
    private const val KEY_LOGGED_IN = "logged_in"

    /** The token client of the account server, built on first use. */
    @JvmField
    val tokenClient: Lazy<TokenClient> = lazy(DependencyProvider(4)) as Lazy<TokenClient>

    private val keyset: Lazy<Aead> = lazy(DependencyProvider(5)) as Lazy<Aead>

    /** Stores the tokens of a token response and hands it on. */
    @JvmField
    val tokenResponseHandler = Function<TokenResponse, TokenResponse> { response ->
        saveTokens(response.accessToken, response.refreshToken, response.scope)
        response
    }

    private val preferences: SharedPreferences
        get() = ViewerUtils.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    @get:JvmName("instanceValue")
    val instance: AuthManager get() = this

    fun getInstance(): AuthManager = this

    @get:JvmName("accessTokenValue")
    val accessToken: String? get() = getAccessToken()

    @Synchronized
    fun getAccessToken(): String? = read(KEY_ACCESS_TOKEN)

    fun hasAccessToken(): Boolean = getAccessToken() != null

    fun isLoggedIn(): Boolean = hasAccessToken() || preferences.getBoolean(KEY_LOGGED_IN, false)

    /** Keeps the tokens; null values remove them, so (null, null, null) signs out. */
    @Synchronized
    fun saveTokens(accessToken: String?, refreshToken: String?, scope: String?) {
        val subject = getSubject()
        val wasLoggedIn = isLoggedIn()
        preferences.edit()
            .putOrRemove(KEY_ACCESS_TOKEN, accessToken)
            .putOrRemove(KEY_REFRESH_TOKEN, refreshToken)
            .putOrRemove(KEY_SCOPE, scope)
            .apply {
                if (accessToken == null) remove(KEY_LOGGED_IN)
            }
            .commit()
        val accountChanged = getSubject() != subject
        val loginStateChanged = isLoggedIn() != wasLoggedIn
        if (accountChanged) RxBus.post(BridgeEventAccountChanged())
        if (loginStateChanged) RxBus.post(LoginStateChangedEvent(isLoggedIn()))
        if (accountChanged || loginStateChanged) {
            RxBus.post(AccountEvent(loginStateChanged))
            // Another account has other filters: the library loads them again.
            RxBus.post(FiltersUpdatedEvent())
        }
    }

    fun updateCredentials(accessToken: String?, refreshToken: String?, scope: String?) =
        saveTokens(accessToken, refreshToken, scope)

    /** Signs out and forgets the saved login. */
    fun clearSession() {
        saveTokens(null, null, null)
        preferences.edit().remove(KEY_LOGIN_ID).remove(KEY_LOGIN_TOKEN).remove(KEY_AUTO_LOGIN).apply()
    }

    /**
     * Trades the refresh token for new tokens, blocking the calling thread. A refused refresh
     * signs out; a failed connection keeps the tokens as they are.
     */
    @Synchronized
    fun refreshAccessToken() {
        val refreshToken = read(KEY_REFRESH_TOKEN) ?: return
        try {
            tokenResponseHandler.apply(tokenClient.value.refreshToken(refreshToken))
        } catch (e: AuthorizationFailedException) {
            saveTokens(null, null, null)
        } catch (e: java.io.IOException) {
            // kept for the next attempt
        }
    }

    private fun claims(): JSONObject? {
        val payload = getAccessToken()?.split('.')?.getOrNull(1) ?: return null
        return runCatching {
            JSONObject(String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))
        }.getOrNull()
    }

    /** The login id of the account that the access token belongs to. */
    fun getSubject(): String? = claims()?.optString("sub")?.takeIf { it.isNotEmpty() }

    @get:JvmName("userIdxValue")
    val userIdx: Int? get() = getUserIdx()

    /** The account's number. */
    fun getUserIdx(): Int? = claims()?.takeIf { it.has("u_idx") }?.optInt("u_idx")

    val userId: String get() = getSubject() ?: ""

    fun getLocalUserId(): String? = getSubject()

    fun currentUser(): String? = if (isLoggedIn()) getSubject() else null

    val currentAccount: String? get() = currentUser()

    fun hasAutoLogin(): Boolean =
        preferences.getBoolean(KEY_AUTO_LOGIN, false) && savedLoginId() != null && savedToken() != null

    fun savedLoginId(): String? = preferences.getString(KEY_LOGIN_ID, null)

    fun savedToken(): String? = preferences.getString(KEY_LOGIN_TOKEN, null)

    fun consumeAutoLogin() {
        preferences.edit().putBoolean(KEY_AUTO_LOGIN, false).apply()
    }

    fun markLoggedIn() {
        preferences.edit().putBoolean(KEY_LOGGED_IN, true).apply()
    }

    private fun read(key: String): String? {
        val stored = preferences.getString(key, null) ?: return null
        return runCatching {
            String(keyset.value.decrypt(Base64.decode(stored, Base64.NO_WRAP), key.toByteArray()))
        }.getOrNull()
    }

    private fun SharedPreferences.Editor.putOrRemove(key: String, value: String?): SharedPreferences.Editor =
        if (value == null) {
            remove(key)
        } else {
            putString(key, Base64.encodeToString(keyset.value.encrypt(value.toByteArray(), key.toByteArray()), Base64.NO_WRAP))
        }
}
