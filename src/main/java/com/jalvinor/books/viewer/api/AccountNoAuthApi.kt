package com.jalvinor.books.viewer.api

import com.jalvinor.books.viewer.common.ViewerUrls
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.POST

/** The account server's calls that need no signed-in user (sign-up). */
object AccountNoAuthApi : Api("https://${ViewerUrls.ACCOUNT_HOST}/") {
    private val signUpServiceLazy = createServiceLazy(SignUpService::class.java)
    val signUpService: SignUpService get() = signUpServiceLazy.value

    interface SignUpService {
        /** Mails a one-time code that activates the account of [SignUpEmailVerificationOtpRequest.email]. */
        @POST("api/signup/email-verification/otp")
        fun generateEmailVerificationOtp(@Body request: SignUpEmailVerificationOtpRequest): Single<OtpResponse>
    }

    data class SignUpEmailVerificationOtpRequest(val email: String, val name: String)

    /** [otp] identifies the code sent; the user types the code itself. */
    data class OtpResponse(val otp: String)
}
