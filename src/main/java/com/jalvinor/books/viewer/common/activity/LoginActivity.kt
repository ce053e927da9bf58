/*
 * Hosts LoginFragment2 as the sign-in screen. On creation it clears stored tokens, shows a message
 * bar when first opened offline, and passes the intent extras to the fragment. The screen closes
 * on RxBus marker events, with RESULT_OK for a ConcreteMarker, or on the up button with
 * RESULT_CANCELED. InAppMessageGate is kept suppressed on create and on every resume, and is
 * updated to false in onDestroy.
 */
package com.jalvinor.books.viewer.common.activity

import com.jalvinor.books.viewer.common.util.MessageBar
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.H_2
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import autodispose2.AutoDispose
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.BaseMarker
import com.jalvinor.books.viewer.common.ConcreteMarker
import com.jalvinor.books.viewer.common.InAppMessageGate
import com.jalvinor.books.viewer.common.fragment.LoginFragment2
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents
import com.jalvinor.books.viewer.common.util.NetworkUtils
import com.jalvinor.books.viewer.main.activity.BaseActivity
import com.jalvinor.books.viewer.main.isDarkTheme
import com.jalvinor.books.viewer.reader.ViewUtils2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import scope.LifecycleScopeProvider

class LoginActivity : BaseActivity() {

    private val lazyViewModel = lazy(LoginActivityAction(this, 0))
    private val backPressedDispatcher = H_2(
        LoginActivityAction(this, 1)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored screen that is already logged in closes at once, and return skips the setup.
        // In every other case, a first launch included, the stored tokens are cleared first.
        if (savedInstanceState != null && AuthManager.isLoggedIn()) {
            finish()
            return
        } else {
            AuthManager.saveTokens(null, null, null)
        }

        setTheme(if (isDarkTheme()) R.style.Theme_App_Login else R.style.Theme_App_Login_Light)
        setContentViewWithInsets(R.layout.activity_login)
        // The color is read from the theme's statusBarColor attribute after setTheme. From API 35
        // on it is painted on the root view, because the status bar color no longer applies there.
        val color = getColor(ViewUtils2.resolveAttrResId(android.R.attr.statusBarColor, this))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.decorView.rootView.setBackgroundColor(color)
        } else {
            window.statusBarColor = color
        }
        registerRxBus()
        // Only on first creation, so recreation does not repeat the offline notice.
        if (savedInstanceState == null && !NetworkUtils.isConnected()) {
            MessageBar.show(this, getString(R.string.error_no_connection), null, null)
        }
        val fragment: Fragment = LoginFragment2()
        fragment.arguments = intent.extras
        // allowStateLoss lets the commit go through even if state has already been saved.
        supportFragmentManager.commit(allowStateLoss = true) {
            replace(R.id.activity_login_content_fl, fragment)
        }

        // Replaces all display options with DISPLAY_SHOW_TITLE alone.
        supportActionBar!!.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE)

        RxBus.post(AnalyticsEvents.LogScreenView("login"))
        InAppMessageGate.suppressed = true
    }

    override fun onDestroy() {
        super.onDestroy()
        InAppMessageGate.updateSuppression(false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                setResult(RESULT_CANCELED)
                finish()
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Either marker event closes the screen, a completed sign-in with RESULT_OK; both subscriptions are tied to the lifecycle and
     * dispose with it.
     */
    private fun registerRxBus() {
        val concreteMarkers = RxBus.observe(ConcreteMarker::class.java)
            .observeOn(AndroidSchedulers.mainThread())
        val provider = LifecycleScopeProvider.from(lifecycle)
        concreteMarkers.to(AutoDispose.autoDisposable(provider)).subscribe(Consumer<ConcreteMarker> {
            setResult(RESULT_OK)
            finish()
        })

        // Unlike the ConcreteMarker subscription, this one does not switch to the main thread.
        val baseMarkers = RxBus.observe(BaseMarker::class.java)
        val baseProvider = LifecycleScopeProvider.from(lifecycle)
        baseMarkers.to(AutoDispose.autoDisposable(baseProvider)).subscribe(Consumer<BaseMarker> {
            // A completed sign-in (ConcreteMarker) reaches this subscription first.
            if (it is ConcreteMarker) setResult(RESULT_OK)
            finish()
        })
    }

    override fun onResume() {
        super.onResume()
        // Set again on every resume, not only at creation.
        InAppMessageGate.suppressed = true
    }

    override fun createBackCallback(): H_2 = backPressedDispatcher

    companion object {
        const val defaultResultCode = Activity.RESULT_CANCELED
    }
}
