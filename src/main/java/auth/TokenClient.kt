package auth

import com.jalvinor.books.viewer.api.Api
import com.jalvinor.books.viewer.common.TokenResponseMapper
import com.jalvinor.books.viewer.common.ViewerUrls
import io.reactivex.rxjava3.core.Single
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/** The OAuth2 client of the account server's token endpoint. */
class TokenClient(clientBuilder: OkHttpClient.Builder) {
    private val client = clientBuilder.build()

    private val tokenUrl = Api.serverUrl("https://${ViewerUrls.ACCOUNT_HOST}/oauth2/token")

    private fun post(form: FormBody.Builder): Response =
        client.newCall(Request.Builder().url(tokenUrl).post(form.build()).build()).execute()

    /** The password grant; [parameters] go along with the form. */
    fun requestPasswordToken(username: String, password: String, parameters: Map<String, String>): Single<Response> =
        Single.fromCallable {
            val form = FormBody.Builder()
                .add("grant_type", "password")
                .add("username", username)
                .add("password", password)
            parameters.forEach { (key, value) -> form.add(key, value) }
            post(form)
        }

    /** The refresh grant, blocking the calling thread. */
    fun refreshToken(refreshToken: String): TokenResponse =
        TokenResponseMapper.apply(post(FormBody.Builder().add("grant_type", "refresh_token").add("refresh_token", refreshToken)))
}

/** The tokens that the token endpoint gives. */
class TokenResponse(val accessToken: String, val refreshToken: String?, val scope: String?)
