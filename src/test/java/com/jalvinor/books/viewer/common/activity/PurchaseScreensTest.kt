/*
 * Opens the cash charge, auto charge, charge history and checkout screens with a signed-in user
 * and checks how each one closes. Before each test, a password token is fetched from
 * LibraryJobsTest's server and handled through AuthManager. Tests that go through JavaScript
 * launch the main screen, hide its launch screen and then call RNScreenManager; the other tests
 * build their screen directly. After each test, the sticky hide value is removed from RxBus.
 */
package com.jalvinor.books.viewer.common.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.CatalystInstanceImpl
import com.jalvinor.books.viewer.AppLaunch
import com.jalvinor.books.viewer.api.Api
import com.jalvinor.books.viewer.bridge.LibraryJobsTest
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.TokenResponseMapper
import com.jalvinor.books.viewer.common.fragment.CheckoutJsBridge
import com.jalvinor.books.viewer.common.fragment.InAppCheckoutFragment
import com.jalvinor.books.viewer.main.HideLaunchScreenEvent
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.ReaderSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The purchase screens as a signed-in user opens them: each answers unpaid on this host. */
@RunWith(RobolectricTestRunner::class)
class PurchaseScreensTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        // Set before signing in, so the token request goes to that server.
        System.setProperty(Api.SERVER_PROPERTY, LibraryJobsTest.server)
        // blockingGet waits for the token request and its handling, so each test starts signed in.
        // An error here fails the setup.
        AuthManager.tokenClient.value.requestPasswordToken("reader", "password", emptyMap())
            .map(TokenResponseMapper).map(AuthManager.tokenResponseHandler).blockingGet()
    }

    /** The launch screen's sticky hide event goes with this test's app, as it would with its process. */
    @After
    fun dropHideLaunchScreen() = RxBus.removeValueForKey(HideLaunchScreenEvent::class.java)

    /**
     * Lists a view and all its descendants depth first, parent before children. For example, a
     * group holding two text views gives [group, first, second].
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** The main screen started from the launcher, made ready as the front end does, and its modules. */
    private fun readyMain(): Pair<Activity, CatalystInstanceImpl> {
        val main = AppLaunch.start(app, AppLaunch.launcherIntent(app))
        val react = (app as ReactApplication).reactNativeHost.reactInstanceManager.currentReactContext!!.catalystInstance
        // Calls hideLaunchScreen as the front end would, so the main screen is ready before the
        // purchase calls.
        react.callNativeMethod("RNScreenManager", "hideLaunchScreen")
        return main to react
    }

    @Test
    fun withoutPlayServicesCashChargeAnswersFalseAndTheStoreClosesWithItsMessage() {
        val (main, react) = readyMain()
        val settled = mutableListOf<Any?>()
        react.callNativeMethod("RNScreenManager", "tryCashCharge", Callback { settled += it[0] }, Callback { settled += "rejected" })
        // Runs the main looper so the work of the native call runs and the promise settles before
        // the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<Any?>(false), settled)
        // The guide page opens in the browser once the account server has signed its link.
        ReaderSide.await(5000) { shadowOf(main).peekNextStartedActivity() }
        // nextStartedActivity consumes that intent, and its data is the guide link.
        assertTrue(shadowOf(main).nextStartedActivity.dataString!!.contains("/support/play-services"))

        // The store screen, as its callers start it: it says billing cannot be had here, and closes unpaid once that is read.
        val screen = Robolectric.buildActivity(IapActivity::class.java).setup().get()
        // Runs the main looper so the store screen can show its dialog.
        shadowOf(Looper.getMainLooper()).idle()
        // The last dialog shown is taken as the billing message.
        val message = ShadowDialog.getShownDialogs().last()
        assertTrue(message.isShowing && !screen.isFinishing)
        val views = views(message.window!!.decorView)
        assertTrue(views.any { it is TextView && it.text.toString() == "Play Service에 연결할 수 없습니다." })
        // single fails the test unless exactly one clickable view has this text. Clicking it and
        // then idling lets the screen close.
        views.single { it is TextView && it.text.toString() == "확인" && it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }

    @Test
    fun autoChargeFromJavaScriptOpensItsPageAndClosingItAnswersFalse() {
        val (main, react) = readyMain()
        val settled = mutableListOf<Any?>()
        react.callNativeMethod("RNScreenManager", "tryAutoCharge", "balance", Arguments.createMap(),
            Callback { settled += it[0] }, Callback { settled += "rejected" })
        // Runs the main looper so tryAutoCharge starts its page for a result.
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(main).nextStartedActivityForResult
        val page = Robolectric.buildActivity(InAppAutoChargeActivity::class.java, started.intent).setup().get()
        // Only the path is checked, so the query is dropped. The given "balance" is appended as
        // the last path segment.
        assertEquals("https://books.example/payment/auto-charge/balance", shadowOf(page.webViewFragment.webView).lastLoadedUrl.substringBefore('?'))
        page.onBackPressedDispatcher.onBackPressed()
        assertTrue(page.isFinishing)
        // The page's result is handed back to main, which settles the promise with false.
        shadowOf(main).receiveResult(started.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf<Any?>(false), settled)
    }

    @Test
    fun cashHistoryOpensOnItsPageAndBackClosesIt() {
        // As the store's charge history button starts it.
        val page = Robolectric.buildActivity(CashHistoryActivity::class.java).setup().get()
        // Here the URL is compared whole, so no query is expected, unlike the auto charge page.
        assertEquals("https://books.example/order/history_cash", shadowOf(page.webViewFragment.webView).lastLoadedUrl)

        page.onBackPressedDispatcher.onBackPressed()

        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).resultCode)
    }

    @Test
    fun checkoutOpensOnTheBooksCheckoutPageAndItsCloseEndsItUnpaid() {
        // As BookOpener.startCheckout starts it for a book of the server stand-in.
        val intent = Intent(app, InAppCheckoutActivity::class.java)
            .putExtra("checkout_book_id", LibraryJobsTest.EPUB_ID).putExtra("checkout_last_order_type", "").putExtra("open_book_from", "library")
        val page = Robolectric.buildActivity(InAppCheckoutActivity::class.java, intent).setup().get()
        // single fails the test unless exactly one InAppCheckoutFragment is attached.
        val fragment = page.supportFragmentManager.fragments.filterIsInstance<InAppCheckoutFragment>().single()
        val web = shadowOf(fragment.webView)
        // Waits until the web view's last URL contains /payment/checkout, with 8000 as the limit,
        // so any earlier URL is skipped.
        ReaderSide.await(8000) { web.lastLoadedUrl?.takeIf { it.contains("/payment/checkout") } }
        // The URL is also the failure message, so a wrong query shows in the report.
        assertTrue(web.lastLoadedUrl, web.lastLoadedUrl.contains("book_ids=${LibraryJobsTest.EPUB_ID}"))

        // The page's close button, through the interface the page calls.
        (web.getJavascriptInterface("inApp") as CheckoutJsBridge).close()

        assertTrue(page.isFinishing)
        // Closing from the page leaves RESULT_CANCELED as the result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).resultCode)
    }
}
