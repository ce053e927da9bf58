/*
 * Hosts the in-app purchase product list. onCreate binds the layout to an IapViewModel and lets
 * its purchaseMethodChangeEvent and purchaseStep LiveData drive the screen through IapEventHandler
 * observers. Products are requested only when the network is connected; otherwise a message bar is
 * shown. Every onResume refreshes the view model, then checks the APP_AUTO_CHARGE_ENABLED flag: if
 * it is on, two subscription requests and a banner flag are zipped into the auto-charge UI, and if
 * it is off, those fields are cleared. The loading and message dialogs are kept in fields so each
 * new one replaces the one before it.
 */
package com.jalvinor.books.viewer.common.activity

import com.jalvinor.books.viewer.common.util.MessageBar
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.activity.H_2
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import autodispose2.AutoDispose
import com.google.gson.GsonBuilder
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.api.StoreLegacyApi
import com.jalvinor.books.viewer.common.FeatureFlagLoader
import com.jalvinor.books.viewer.common.FlagKey
import com.jalvinor.books.viewer.common.setActionBarTitleOnly
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.NetworkUtils
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.common.viewModel.AutoChargeBannerBinder
import com.jalvinor.books.viewer.common.viewModel.BalanceSubscriptionActiveMapper
import com.jalvinor.books.viewer.common.viewModel.IapEventHandler as IapPurchaseListener
import com.jalvinor.books.viewer.common.viewModel.IapViewModel
import com.jalvinor.books.viewer.common.viewModel.IdleState
import com.jalvinor.books.viewer.common.viewModel.PeriodSubscriptionActiveMapper
import com.jalvinor.books.viewer.main.activity.BaseActivity
import com.jalvinor.books.viewer.main.isDarkTheme
import app.databinding.IapProductListBinding
import io.reactivex.rxjava3.core.Maybe
import android.content.Intent
import android.view.KeyEvent
import androidx.lifecycle.Observer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.Date

class IapActivity : BaseActivity() {

    /**
     * Assigned in onCreate. The result callback and onResume read it, and both run only after
     * onCreate has set it.
     */
    lateinit var viewModel: IapViewModel
    private lateinit var purchaseLauncher: ActivityResultLauncher<Intent>

    /** Starts the screens the view model asks for (IntentEvent); their result reloads the wallet. */
    val activityResultLauncher: ActivityResultLauncher<Intent> get() = purchaseLauncher

    /**
     * Replaced on every showLoading call, which first dismisses the current one; onDestroy
     * dismisses whatever is left.
     */
    var loadingDialog: AlertDialog? = null
    /**
     * Holds the dialog from the latest show call, so the next call can dismiss it after the new
     * one is up.
     */
    private var messageDialog: RidiDialog? = null


    /**
     * Built once with the activity and handed out by createBackCallback.
     */
    private val backPressedDispatcher = H_2(
        IapCallback(this, 1)
    )


    override fun isEdgeToEdgeEnabled(): Boolean = true

    override fun createBackCallback(): H_2 = backPressedDispatcher

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(if (isDarkTheme()) R.style.Theme_App_IapViewer else R.style.Theme_App_IapViewer_Light)
        setActionBarTitleOnly("캐시충전")
        if (isDarkTheme()) {
            io.sentry.config.a_2.A0(this, 8)
        } else {
            io.sentry.config.a_2.n0(this, 8)
        }
        io.sentry.config.a_2.n0(this, 64)

        // Result launchers must be registered before the activity is started, so this happens in
        // onCreate. Every result, whatever its code, triggers viewModel.refresh().
        purchaseLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.refresh()
        }

        viewModel = ViewModelProvider(this)[IapViewModel::class.java]
        RxBus.post(AnalyticsEvents.LogScreenView(viewModel.iapAnalyticsScreen))
        // Both observers are bound to this activity's lifecycle, so they stop when it is
        // destroyed.
        viewModel.purchaseMethodChangeEvent.observe(this, Observer(IapEventHandler(this, 0)))
        viewModel.purchaseStep.observe(this, Observer(IapEventHandler(this, 1)))
        // Gives the binding the view model and a lifecycle owner, so LiveData used in the layout
        // updates the views.
        withBinding {
            viewModel = this@IapActivity.viewModel
            lifecycleOwner = this@IapActivity
        }
        if (NetworkUtils.isConnected()) {
            // The listener is attached before loadProducts, and only on the connected path;
            // offline, no products are requested.
            viewModel.iapManager.listener = IapPurchaseListener(viewModel)
            viewModel.loadProducts()
        } else {
            val message = getString(R.string.error_no_connection)
            MessageBar.show(this, message, null, IapCallback(this, 0))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps a still-visible spinner from outliving its window.
        loadingDialog?.dismiss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up does not finish the activity here; it sets uiEvent to IdleState and returns
                // true so the default handling is skipped.
                viewModel.uiEvent.setValue(IdleState.INSTANCE)
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Each call dismisses any current dialog and shows a fresh non-cancelable one holding an
     * indeterminate progress bar; show sets the bar to VISIBLE or GONE.
     */
    fun showLoading(show: Boolean) {
        loadingDialog?.dismiss()

        loadingDialog = AlertDialog.Builder(this)
            .setCancelable(false)
            // Back does nothing while the spinner blocks the screen.
            .setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
            .setView(ProgressBar(this).apply {
                isIndeterminate = true
                visibility = if (show) View.VISIBLE else View.GONE
            }).create()

        loadingDialog!!.show()
        // A transparent window background leaves only the spinner visible over the screen.
        loadingDialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the first one right after onCreate.
        viewModel.refresh()

        // Comparing with true treats a missing or non-Boolean flag as disabled.
        val isAutoChargeEnabled = FeatureFlagLoader.getFeatureFlag(FlagKey.APP_AUTO_CHARGE_ENABLED) == true
        viewModel.autoChargeFeatureEnabled.set(isAutoChargeEnabled)

        if (isAutoChargeEnabled) {
            // 정기 구독, 잔액 기반 구독, 배너 정보를 합쳐 자동충전 UI에 반영
            val api = StoreLegacyApi
            // A failed request is replaced by PeriodSubscription(null) before
            // PeriodSubscriptionActiveMapper turns it into a Maybe.
            val periodSubscription = api.autoChargeService.getPeriodSubscription()
                .onErrorReturn { StoreLegacyApi.PeriodSubscription(null) }
                .flatMapMaybe(PeriodSubscriptionActiveMapper)
            val balanceBasedSubscription = api.autoChargeService.getBalanceBasedSubscription()
                // A failed request counts as a cancelled (inactive) subscription.
                .onErrorReturn { StoreLegacyApi.BalanceBasedSubscription(0, 0, 0, Date(), "", "", "", null, Date()) }
                .flatMapMaybe(BalanceSubscriptionActiveMapper)
            val gson = GsonBuilder().create()
            // The flag value is expected to be a map. It is serialized back to JSON and parsed as
            // AutoChargeBanner; a missing or non-map value falls back to a default banner whose
            // first field is false.
            val bannerMap = FeatureFlagLoader.getFeatureFlag(FlagKey.APP_AUTO_CHARGE_BANNER) as? Map<*, *>
            val banner = bannerMap?.let {
                gson.fromJson(gson.toJson(it), IapViewModel.AutoChargeBanner::class.java)
            }
            val bannerSource = Maybe.just(
                banner ?: IapViewModel.AutoChargeBanner(false, null, null, "", "", "", "")
            )
            // Maybe.zip emits only if all three sources emit. If either mapper completes empty,
            // nothing is emitted and AutoChargeBannerBinder is never called.
            Maybe.zip(periodSubscription, balanceBasedSubscription, bannerSource) { period, balance, shownBanner ->
                Triple(period, balance, shownBanner)
            }
                .observeOn(AndroidSchedulers.mainThread())
                .to(AutoDispose.autoDisposable(viewModel.clearedScope))
                .subscribe(AutoChargeBannerBinder(viewModel))
        } else {
            // 플래그 OFF 시 자동충전 UI 비노출
            viewModel.isAutoChargeIapEnabled.set(false)
            viewModel.isAutoChargeIapChecked.set(false)
            viewModel.autoChargeBanner.set(null)
        }
    }

    /**
     * Inflates activity_iap as IapProductListBinding and runs action with that binding as
     * receiver.
     */
    private fun withBinding(action: IapProductListBinding.() -> Unit) {
        with(
            inflateBinding<IapProductListBinding>(R.layout.activity_iap),
            action
        )
    }

    /**
     * The new dialog is shown before the previous one is dismissed. positiveButtonClick is
     * attached to dismissal, not to the button itself.
     */
    fun show(
        message: String,
        positiveButtonClick: () -> Unit
    ) {
        val previousDialog = messageDialog
        messageDialog = RidiDialog(this).apply {
            setMessage(message)
            addButton("확인", ButtonStyle.SUGGESTION)
            setOnDismissListener {
                positiveButtonClick.invoke()
            }
            show()
        }

        previousDialog?.dismiss()
    }

    companion object {
        const val defaultRequestCode = 0
    }
}
