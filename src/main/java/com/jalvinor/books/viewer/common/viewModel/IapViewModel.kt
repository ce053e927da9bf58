package com.jalvinor.books.viewer.common.viewModel

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import androidx.annotation.Keep
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import autodispose2.AutoDispose
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.CompletableSubject
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.Request
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.api.StoreLegacyApi
import com.jalvinor.books.viewer.common.iap.IapManager
import com.jalvinor.books.viewer.common.iap.ProductDetailsQueryConsumer
import app.viewer.zoom.ItemListAdapter
import com.jalvinor.books.viewer.reader.ViewUtils2

class IapViewModel : ViewModel() {
    var pendingRequest: Request? = null
    val messageEvents = MutableLiveData<Any?>()
    val messages: MutableLiveData<Any?> = messageEvents
    val blockingState = MutableLiveData<Any?>()
    val blocking: MutableLiveData<Any?> = blockingState
    /** The product list (with its header and footer) the screen shows. */
    @JvmField
    val productAdapter = ObservableField<ItemListAdapter>()
    val itemList: ObservableField<ItemListAdapter> get() = productAdapter
    /** The footer reads the same list. */
    @JvmField
    val histories: ObservableField<ItemListAdapter> = productAdapter
    val balanceText = ObservableField<String>()
    /** Auto-charge is offered at all (feature flag), and the auto-charge options' state. */
    val autoChargeFeatureEnabled = ObservableField<Boolean>(false)
    val isAutoChargeIapEnabled = ObservableField<Boolean>(false)
    val isAutoChargeIapChecked = ObservableField<Boolean>(false)
    val titleText = ObservableField<Any>()
    val subtitleText = ObservableField<Any>()
    val productList = ObservableField<Any>()
    val buttonText = ObservableField<Any>()
    val priceText = ObservableField<Any>()
    val autoChargeBanner = ObservableField<AutoChargeBanner>()
    val autoChargeBannerWrapper get() = autoChargeBanner
    val autoChargeBannerIcon = ObservableField<Drawable>()
    val showPeriodSubscriptionViewLoader = ObservableField<Boolean>()
    val showBalanceSubscriptionViewLoader = ObservableField<Boolean>()
    val warningMessage = ObservableField<String>()
    val infoIconDrawable = ObservableField<Drawable>()
    val infoViewVisible = ObservableField<Boolean>()

    /** The banner icon's image request, kept while its target waits. */
    var request: Request?
        get() = pendingRequest
        set(value) {
            pendingRequest = value
        }

    /** Other names of the event and blocking streams. */
    val messageEvent get() = messageEvents
    val uiEvent get() = messageEvents
    val idleState get() = messageEvents
    val showDimmedBlocking get() = blockingState

    /** The screen's blocking state (Blocking values) and its one-off events (ViewEvent values). */
    val purchaseMethodChangeEvent: MutableLiveData<Any?> get() = blockingState
    val purchaseStep: MutableLiveData<Any?> get() = messageEvents

    /** The screen name the analytics know this screen by. */
    val iapAnalyticsScreen: String = "cash_charge"

    val disposeSubject = CompletableSubject.create()
    val iapManager = IapManager()

    /** Completes when the view model is cleared; requests scoped to it stop then. */
    val clearedScope: CompletableSubject get() = disposeSubject

    val chargeType: String = "cash_charge"

    /**
     * Compares with the CancelledState object by equality against the last message event.
     */
    fun isCancelled() = messageEvents.value == CancelledState

    /** A purchase may start: none is running, i.e. the screen is not blocked by one. */
    fun canPurchase(): Boolean = blockingState.value.let { it == null || it == Blocking.NONE }

    /** The screen takes input: no purchase is running. */
    val isActive: Boolean get() = canPurchase()

    /** The view events the screen handles (the same as [messageEvents]). */
    val events: MutableLiveData<Any?> get() = messageEvents

    /** The screen's name in the analytics. */
    val pageName: String get() = iapAnalyticsScreen

    /** Auto-charge is offered (the feature flag is on). */
    val autoChargeEnabled: ObservableField<Boolean> get() = autoChargeFeatureEnabled

    /** No balance-based auto-charge is running. */
    val autoChargeBalanceDisabled = ObservableField<Boolean>()

    /** The billing connection and purchase flow (the same object as [iapManager]). */
    val billingManager: IapManager get() = iapManager

    /** Reloads what may have changed elsewhere: the wallet balance. */
    fun refresh() = fetchWallet()

    /** Back to the plain list: no blocking, no pending event. */
    fun resetState() {
        blockingState.value = Blocking.NONE
        messageEvents.value = null
    }

    /**
     * Connects to billing and lists the server's products with the store's details; without a
     * connection or on a failed request the list is empty (and says the service is not ready).
     */
    fun loadProducts() {
        val callback = ViewModelCallback(this, 0)
        iapManager.ensureConnect { ready, _ ->
            if (ready) {
                StoreLegacyApi.iapService.getProducts()
                    .to(AutoDispose.autoDisposable(disposeSubject))
                    .subscribe(ProductDetailsQueryConsumer(iapManager, callback)) { IapManager.fetchProducts(callback, emptyList()) }
            } else if (messageEvents.value == null) {
                // Without Play services the connection has already said so, and the screen closes
                // once that message is read; a second message would replace (and dismiss) it.
                IapManager.fetchProducts(callback, emptyList())
            }
        }
    }

    fun fetchWallet() {
        val walletSingle = StoreLegacyApi.myService.getWallet().observeOn(AndroidSchedulers.mainThread())
        // The wallet request is disposed when disposeSubject completes in onCleared; errors are
        // ignored.
        walletSingle.to(AutoDispose.autoDisposable(disposeSubject))
            .subscribe(WalletBalanceFormatter(this), IgnoreErrorConsumer)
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
                    cornerRadius = ViewUtils2.dpForContext(ViewerUtils.getInstance(), 8)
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
