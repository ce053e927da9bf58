/*
 * Defines a single account-host client on top of OAuth2Api that exposes four Retrofit service
 * interfaces: single sign-on OTP, the current user, device registration and social sign-in. It
 * also defines the request and response classes that the services map to JSON by their field names
 * or @SerializedName keys. Device registration returns the raw Response, so callers can inspect
 * the HTTP code with the extension functions below and read a failure message from the error body.
 * When registration exceeds the limit, a caller can list replaceable devices and replace one by
 * its index.
 */
package com.jalvinor.books.viewer.api

import com.google.gson.annotations.SerializedName
import com.jalvinor.books.viewer.ViewerConfig
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.ViewerUrls
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.util.Date
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

object AccountApi :
    OAuth2Api("https://${ViewerUrls.ACCOUNT_HOST}/") {

    /**
     * The getters below read .value, so each service is built on the first access of its property,
     * not when the object loads.
     */
    private val ssoServiceLazy = createServiceLazy(SsoService::class.java)
    private val userServiceLazy = createServiceLazy(UserService::class.java)
    private val userDeviceServiceLazy = createServiceLazy(UserDeviceService::class.java)
    private val socialLoginServiceLazy = createServiceLazy(SocialLoginService::class.java)

    val ssoService: SsoService
        get() = ssoServiceLazy.value

    val userService: UserService
        get() = userServiceLazy.value

    val userDeviceService: UserDeviceService
        get() = userDeviceServiceLazy.value

    val socialLoginService: SocialLoginService
        get() = socialLoginServiceLazy.value

    interface UserService {
        @GET("accounts/me")
        fun getMe(): Single<UserInfoResponse>
    }

    data class UserInfoResponse(@SerializedName("result") val me: Me) {
        data class Me(
            val email: String,
            val id: String,
            val idx: Int,
            @SerializedName("adult_verification") val adultVerification: AdultVerification,
        ) {
            data class AdultVerification(val status: String, val message: String?) {
                /**
                 * The status is compared as an exact string, so any other value makes both
                 * isVerified and isExpired false.
                 */
                val isVerified: Boolean get() = status == "VERIFIED"
                val isExpired: Boolean get() = status == "EXPIRED"
            }
        }
    }

    interface UserDeviceService {
        @GET("api/user-devices")
        fun getRegisteredDevice(@Query("device_id") deviceId: String = ViewerUtils.getAppValue()): Completable

        @GET("api/user-devices/app")
        fun getReplaceableDeviceList(): Single<ReplaceableDeviceList>

        /**
         * Wrapping the body in Response means non-success codes such as 406 arrive as a value
         * rather than an error. isDeviceRegistered, isDeviceRegistrationExceed and
         * getErrorBodyMessage then read that value.
         */
        @POST("api/user-devices")
        fun registerDevice(@Body payload: UpdateDeviceCreateRequest = UpdateDeviceCreateRequest()): Single<Response<UserDeviceResponse>>

        /**
         * The path takes UserDevice.idx, which the JSON names "id", not the string deviceId.
         */
        @PUT("api/user-devices/{device_idx}/replace")
        fun replaceDevice(
            @Path("device_idx") idx: Int,
            @Body payload: UpdateDeviceCreateRequest,
        ): Completable

        @DELETE("api/user-devices")
        fun unregisterDevice(@Query("device_id") deviceId: String = ViewerUtils.getAppValue()): Completable
    }

    data class UserDevice(
        @SerializedName("id") val idx: Int,
        val deviceId: String,
        val deviceCode: String,
        val deviceVer: String,
        val deviceNick: String,
        val lastUsed: Date,
        val created: Date,
        val lastModified: Date,
    )

    data class UserDeviceResponse(val userDevice: UserDevice)

    /**
     * Converts the error body with the api's own retrofit converter. The result is null when there
     * is no error body or when conversion throws, since runCatching turns a malformed body into
     * null.
     */
    fun Response<UserDeviceResponse>.getErrorBodyMessage(): String? {
        val converter = retrofit.responseBodyConverter<UserDeviceCreatedFailResponse>(
            UserDeviceCreatedFailResponse::class.java,
            arrayOf(),
        )
        return errorBody()?.let { runCatching { converter.convert(it) }.getOrNull() }?.message
    }

    data class UserDeviceCreatedFailResponse(val message: String, val code: String)

    /**
     * The defaults are taken at construction time. Both config values must be Strings or the casts
     * throw. The nickname keeps at most its first 50 characters, so a 60-character value is sent
     * as its first 50.
     */
    data class UpdateDeviceCreateRequest(
        val deviceId: String = ViewerUtils.getAppValue(),
        val deviceCode: String = ViewerConfig.lazyDefaults.value as String,
        val deviceNick: String = (ViewerConfig.lazyFallbacks.value as String).take(50),
    )

    data class ReplaceableDeviceList(@SerializedName("user_devices") val result: List<UserDevice>)

    interface SsoService {
        @POST("sso/otp")
        fun requestOtp(): Single<OtpResponse>
    }

    data class OtpResponse(val otp: String)

    /**
     * Maps each outcome to the HTTP status the two extension functions below compare against.
     */
    enum class RegisterResponse(val statusCode: Int) {
        REGISTERED(200),
        NEW_REGISTERED(201),
        EXCEEDED(406),
    }

    /**
     * Both 200 and 201 count as registered. A 406 is false here but true in
     * isDeviceRegistrationExceed, and a code such as 500 is false in both.
     */
    fun Response<UserDeviceResponse>.isDeviceRegistered() =
        raw().code == RegisterResponse.REGISTERED.statusCode
                || raw().code == RegisterResponse.NEW_REGISTERED.statusCode

    fun Response<UserDeviceResponse>.isDeviceRegistrationExceed() =
        raw().code == RegisterResponse.EXCEEDED.statusCode

    interface SocialLoginService {
        /* 소셜 로그인 */
        @GET("api/social/{platform}/status")
        fun getStatus(@Path("platform") platform: String): Single<StatusResponse>

        /**
         * The platform string becomes a path segment, and the body carries an idToken inside auth.
         */
        @POST("api/social/{platform}/signin")
        fun signIn(
            @Path("platform") platform: String,
            @Body requestBody: PlatformSignInRequest
        ): Single<SignInResponse>

        /* naver auth */
        @POST("api/social/naver/user-info")
        fun getNaverUserInfo(
            @Body requestBody: NaverUserInfoRequest
        ): Single<NaverUserInfoResponse>

        /**
         * Naver sign-in uses its own endpoint and sends a token rather than an idToken.
         */
        @POST("api/social/naver/signin")
        fun signInNaver(
            @Body requestBody: NaverSignInRequest
        ): Single<SignInResponse>
    }

    /**
     * Only available is required; the nullable title, message and url may be absent.
     */
    data class StatusResponse(
        @SerializedName("available") val available: Boolean,
        @SerializedName("title") val title: String?,
        @SerializedName("message") val message: String?,
        @SerializedName("url") val url: String?
    )

    data class Auth(
        @SerializedName("idToken") val idToken: String
    )

    data class PlatformSignInRequest(
        val auth: Auth,
        @SerializedName("deviceId") val deviceId: String
    )

    data class NaverUserInfoRequest(
        @SerializedName("refreshToken") val refreshToken: String
    )


    data class NaverUserInfoResponse(
        val token: String
    )

    data class NaverAuth(
        val token: String
    )

    data class NaverSignInRequest(
        val auth: NaverAuth,
        @SerializedName("deviceId") val deviceId: String
    )

    /**
     * Returns the token pair plus flags showing whether an account was connected or newly created.
     */
    data class SignInResponse(
        @SerializedName("accessToken") val accessToken: String,
        @SerializedName("refreshToken") val refreshToken: String,
        @SerializedName("connectedAccount") val connectedAccount: Boolean,
        @SerializedName("createdAccount") val createdAccount: Boolean,
        val ffid: String
    )
}
