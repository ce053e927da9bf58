/*
 * StoreLegacyApi is a singleton OAuth2Api client rooted at the app's base URL plus "/api/". It
 * exposes Retrofit service interfaces for ratings, in-app purchases, the wallet, offerwall
 * agreement, account details and auto-charge subscriptions, plus the data classes their JSON maps
 * to. Each service is built on first access to its property, and callers then subscribe to the
 * returned RxJava Single or Completable. When a call fails, deserializeError reuses the same
 * retrofit converter to read the server's error body.
 */
package com.jalvinor.books.viewer.api

import com.google.gson.annotations.SerializedName
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.api.response.SimpleResponse
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import logging.logException
import retrofit2.HttpException
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import java.util.Date

object StoreLegacyApi : OAuth2Api("${RidibooksApp.baseUrl}/api/") {
    /**
     * The Lazy holders stay private, and the public getters below read .value, so each service
     * object is created only when first used.
     */
    private val userRatingServiceLazy = createServiceLazy(UserRatingService::class.java)
    private val iapServiceLazy = createServiceLazy(IapService::class.java)
    private val myServiceLazy = createServiceLazy(MyService::class.java)
    private val freeChargingStationServiceLazy =
        createServiceLazy(FreeChargingStationService::class.java)
    private val accountServiceLazy = createServiceLazy(AccountService::class.java)
    private val autoChargeServiceLazy = createServiceLazy(AutoChargeService::class.java)

    val userRatingService get() = userRatingServiceLazy.value
    val iapService get() = iapServiceLazy.value
    val myService get() = myServiceLazy.value
    val freeChargingStationService get() = freeChargingStationServiceLazy.value
    val accountService get() = accountServiceLazy.value
    val autoChargeService get() = autoChargeServiceLazy.value


    /**
     * Expected JSON shape of a failed response's error body.
     */
    data class Error(val code: String, val message: String)

    /**
     * Only an HttpException carries a response body, so any other Throwable, such as a network
     * failure, yields null. The smart cast picks the private overload rather than recursing.
     */
    fun deserializeError(e: Throwable) = when (e) {
        is HttpException -> { deserializeError(e) }
        else -> null
    }

    // Parses the error body of a failed HTTP response; null when it is missing or unreadable.
    private fun deserializeError(exception: HttpException): Error? {
        try {
            // The return inside let leaves the whole function. When response() or errorBody() is
            // null, let is skipped and control falls through to return null.
            exception.response()?.errorBody()?.let { errorBody ->
                return retrofit.responseBodyConverter<Error>(Error::class.java, arrayOf())
                    .convert(errorBody)
            }
        } catch (e: Exception) {
            // Conversion errors are logged here rather than rethrown, so callers see only a null
            // result.
            logException(e, StoreLegacyApi::class.java)
        }
        return null
    }

    interface UserRatingService {
        /**
         * All three calls share the book_id path. GET reads the user's rating, POST sets it and
         * DELETE removes it.
         */
        @GET("v2/review/{book_id}/rating")
        fun getUserRating(@Path("book_id") bookId: String): Single<UserRating>

        @FormUrlEncoded
        @POST("v2/review/{book_id}/rating")
        fun registerRating(
            @Path("book_id") bookId: String,
            @Field("rating") rating: Int
        ): Single<SimpleResponse>

        @DELETE("v2/review/{book_id}/rating")
        fun unregisterRating(@Path("book_id") bookId: String): Single<SimpleResponse>
    }

    /**
     * The JSON key "success" maps to isSuccess. The rating is read back as a Double although
     * registerRating sends an Int.
     */
    data class UserRating(@SerializedName("success") val isSuccess: Boolean, val rating: Double)


    interface IapService {
        /**
         * The default fills the path, so getProducts() requests
         * in-app-purchase/play-store/products.
         */
        @GET("in-app-purchase/{platform}/products")
        fun getProducts(@Path("platform") platform: String = "play-store"): Single<Products>

        /**
         * The Purchase body is serialized to JSON. Completable reports only success or failure,
         * and any response body is ignored.
         */
        @POST("in-app-purchase/{platform}/receipt")
        fun verifyPurchase(
            @Body requestBody: Purchase,
            @Path("platform") platform: String = "play-store"
        ): Completable
    }


    data class Products(@SerializedName("product_ids") val ids: List<String>)

    /**
     * Both attribution values are nullable and may be sent as null.
     */
    data class Purchase(
        val receipt: Receipt,
        @SerializedName("appsflyerId") val appsflyerId: String?,
        @SerializedName("attributionToolParams") val attributionToolParams: String?
    )

    /**
     * Pairs the purchase data with its signature so the server can check the receipt.
     */
    data class Receipt(val data: ReceiptData, val signature: String)

    data class ReceiptData(
        @SerializedName("packageName") val packageName: String,
        @SerializedName("productId") val productId: String,
        @SerializedName("purchaseToken") val purchaseToken: String
    )


    interface MyService {
        @GET("users/me/wallet")
        fun getWallet(): Single<Wallet>
    }

    data class Wallet(val couponCount: Int, val cashBalance: Int, val pointBalance: Int)


    interface FreeChargingStationService {
        @GET("user/offerwall-agreement")
        fun fetchTermsAgree(): Single<TermsAgree>

        @POST("user/offerwall-agreement")
        fun saveTermsAgree(@Body requestBody: TermsAgree): Single<SimpleResponse>

        @GET("user/offerwall-agreement/user")
        fun fetchEncryptedUserIdx(): Single<EncryptedUserIdx>
    }

    data class TermsAgree(@SerializedName("is_agree") val isAgree: Boolean)
    data class EncryptedUserIdx(@SerializedName("encryptedUserIdx") val encryptedUserIdx: String)


    interface AccountService {
        @GET("account/info/detail")
        fun fetchAccountDetail(): Single<AccountDetail>
    }

    data class AccountDetail(
        val gender: String,
        @SerializedName("birth_year") val birthYear: String
    )


    interface AutoChargeService {
        @GET("subscriptions/cash-charges/balance-based")
        fun getBalanceBasedSubscription(): Single<BalanceBasedSubscription>

        @GET("subscription/cash")
        fun getPeriodSubscription(): Single<PeriodSubscription>
    }

    /**
     * latestBilling and canceledAt are nullable, so a response without them still maps.
     */
    data class BalanceBasedSubscription(
        @SerializedName("planId") val planId: Int,
        @SerializedName("balanceThresholdAmount") val balanceThresholdAmount: Int,
        @SerializedName("chargeAmount") val chargeAmount: Int,
        @SerializedName("createdAt") val createdAt: Date,
        @SerializedName("cardBrand") val cardBrand: String,
        @SerializedName("maskedCardNumber") val maskedCardNumber: String,
        @SerializedName("methodKey") val methodKey: String,
        @SerializedName("latestBilling") val latestBilling: LatestBilling?,
        @SerializedName("canceledAt") val canceledAt: Date?
    ) {
        data class LatestBilling(@SerializedName("isSuccess") val isSuccess: Boolean)
    }

    /**
     * subscription is nullable, so callers must handle a response that carries no period
     * subscription.
     */
    data class PeriodSubscription(val subscription: Subscription?) {
        data class Subscription(
            val amount: Int,
            val cardBrand: String?,
            val createdAt: Date,
            val maskedCardNumber: String?,
            val nextBillingDate: String,
            val paymentMethod: PaymentMethod
        ) {
            data class PaymentMethod(
                val code: String,
                val label: String,
                val taxDeductible: Boolean,
                val benefit: String?
            )
        }
    }
}
