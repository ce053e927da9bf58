package com.jalvinor.books.viewer.common.viewModel

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.annotation.Keep
import androidx.databinding.ObservableField
import androidx.lifecycle.N_2
import androidx.lifecycle.ViewModel
import autodispose2.AutoDispose
import com.jalvinor.books.viewer.AppContext
import com.jalvinor.books.viewer.api.StoreLegacyApi
import com.jalvinor.books.viewer.common.iap.IapManager
import com.jalvinor.books.viewer.reader.ViewUtils2

class IapViewModel : ViewModel() {
    var pendingRequest: com.bumptech.glide.request.c_2? = null
    val messageEvents = N_2()
    val messages: N_2 = messageEvents
    val blockingState = N_2()
    val blocking: N_2 = blockingState
    val itemList = ObservableField<Any>()
    val titleText = ObservableField<Any>()
    val subtitleText = ObservableField<Any>()
    val productList = ObservableField<Any>()
    val buttonText = ObservableField<Any>()
    val priceText = ObservableField<Any>()
    val banner = ObservableField<Any>()

    val disposeSubject = com.android.billingclient.api.a_2.n("create(...)")
    val iapManager = IapManager()

    val chargeType: String = "cash_charge"

    /**
     * Compares with the CancelledState object by equality against the last message event.
     */
    fun isCancelled() = messageEvents.d() == CancelledState

    fun fetchWallet() {
        val walletSingle = com.android.billingclient.api.a_2.m(
            StoreLegacyApi.myService.getWallet(), "observeOn(...)"
        )
        // The wallet request is disposed when disposeSubject completes in onCleared; errors are
        // ignored.
        com.android.billingclient.api.a_2.i(
            AutoDispose.autoDisposable(disposeSubject), walletSingle, "this.to(AutoDispose.autoDisposable(scope))"
        ).a(WalletBalanceFormatter(this), IgnoreErrorConsumer.INSTANCE)
    }

    /**
     * The billing connection ends only if the client is ready; viewModel is nulled either way so
     * the manager stops calling back.
     */
    public override fun onCleared() {
        super.onCleared()
        disposeSubject.onComplete()
        iapManager.apply {
            if (billingClient.isReady) {
                lifecycleSubject.onComplete()
                billingClient.endConnection()
            }
            viewModel = null
        }
    }

    @Keep
    open class AutoChargeBanner(
        val isActive: Boolean,
        val gradation: Gradation?,
        val icon: Icon?,
        val title: String,
        val subtitle: String,
        val tintColor: String,
        val type: String
    ) {
        @Keep
        data class Gradation(val startColor: String, val endColor: String) {
            /**
             * Color.parseColor throws IllegalArgumentException on an unparseable colour string.
             */
            fun getDrawable(): GradientDrawable {
                val colors = intArrayOf(
                    Color.parseColor(startColor),
                    Color.parseColor(endColor)
                )
                return GradientDrawable(
                    GradientDrawable.Orientation.RIGHT_LEFT,
                    colors
                ).apply {
                    cornerRadius = ViewUtils2.dpForContext(AppContext.get(), 8)
                }
            }
        }

        @Keep
        data class Icon(
            val url: String,
            val width: Double,
            val height: Double
        )
    }

    enum class Blocking {
        NONE,
        DIMMED,
        DIMMED_LOADING
    }
}
