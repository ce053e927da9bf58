package com.jalvinor.books.viewer.main.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import co.vellezo.offerwall.ui.activity.OfwListActivity
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.jalvinor.books.viewer.AppLaunch
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.api.Api
import com.jalvinor.books.viewer.bridge.LibraryJobsTest
import com.jalvinor.books.viewer.common.activity.FreeChargingStationTermsActivity
import com.jalvinor.books.viewer.common.activity.LoginActivity
import com.jalvinor.books.viewer.common.fragment.LoginFragment2
import com.jalvinor.books.viewer.reader.ReaderSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs of the main screen that the front end starts through the app's own native modules. */
@RunWith(RobolectricTestRunner::class)
class MainScreenJobsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun call(module: String, method: String, vararg args: Any?) =
        (app as ReactApplication).reactNativeHost.reactInstanceManager.currentReactContext!!
            .catalystInstance.callNativeMethod(module, method, *args)

    @Test
    fun hiddenLaunchScreenMakesTheMainScreenReady() {
        AppLaunch.start(app, AppLaunch.launcherIntent(app))
        assertEquals(false, MainActivity.readyStateSubject.value)

        call("RNScreenManager", "hideLaunchScreen")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(true, MainActivity.readyStateSubject.value)
    }

    @Test
    fun goBackFromJavaScriptClosesTheLibrarysSearch() {
        val main = AppLaunch.start(app, AppLaunch.launcherIntent(app)) as MainActivity
        LibraryJobsTest.mountLibrary(main)
        // The library goes in as the fragment tagged with its container's tag, on a later frame.
        val library = ReaderSide.await {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            (main.supportFragmentManager.findFragmentByTag("13") as com.jalvinor.books.viewer.main.fragment.LibraryFragment?)?.takeIf { it.isResumed }
        }!!
        library.binding.topBar.librarySearchButton.performClick()
        assertEquals(true, library.viewModel.isSearchMode.value)

        call("RNScreenManager", "goBack")
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(false, library.viewModel.isSearchMode.value)
    }

    @Test
    fun downloadPathDialogActsOnTheCheckedRadioButton() {
        AppLaunch.start(app, AppLaunch.launcherIntent(app))
        val settled = mutableListOf<Any?>()
        call("RNSettingsManager", "tryChangeDownloadPath", Callback { settled += it[0] }, Callback { settled += it[0] })
        shadowOf(Looper.getMainLooper()).idle()
        val views = mutableListOf<View>()
        fun walk(v: View) {
            views += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(ShadowDialog.getLatestDialog().window!!.decorView)
        (views.filterIsInstance<RadioGroup>().single().getChildAt(1) as RadioButton).isChecked = true
        val buttons = views.filter { it is TextView && it.text == "확인" && it.hasOnClickListeners() }
        buttons.single().performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // This machine has no SD card: the SD card choice says so and keeps the default location.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("외장 SD 카드가 없습니다"))
        assertEquals(1, settled.size)
    }

    @Test
    fun freeChargingStationOpensAtItsTabOnceTheSignedOutUserSignsInAndAgreesToItsTerms() {
        System.setProperty(Api.SERVER_PROPERTY, LibraryJobsTest.server)
        val main = AppLaunch.start(app, AppLaunch.launcherIntent(app))
        call("RNScreenManager", "hideLaunchScreen")
        call("RNScreenManager", "tryOpenFreeChargingStation", Arguments.createMap().apply { putString("tabSlug", "all") })
        shadowOf(Looper.getMainLooper()).idle()

        fun started(screen: Class<*>) = ReaderSide.await(5000) {
            shadowOf(main).nextStartedActivityForResult?.takeIf { it.intent.component?.className == screen.name }
        }!!

        // Signed out, the sign-in screen comes first; its result reaches the main screen as Android delivers it.
        val login = started(LoginActivity::class.java)
        val loginScreen = Robolectric.buildActivity(LoginActivity::class.java, login.intent).setup().get()
        val form = (loginScreen.supportFragmentManager.findFragmentById(R.id.activity_login_content_fl) as LoginFragment2).binding
        form.firstEditText.setText("reader")
        form.secondEditText.setText("password")
        form.confirmButton.performClick()
        ReaderSide.await(10000) { loginScreen.isFinishing.takeIf { it } }
        shadowOf(main).receiveResult(login.intent, shadowOf(loginScreen).resultCode, shadowOf(loginScreen).resultIntent)

        // Signed in, the terms screen follows; the user ticks the box and agrees.
        val terms = started(FreeChargingStationTermsActivity::class.java)
        val termsScreen = Robolectric.buildActivity(FreeChargingStationTermsActivity::class.java, terms.intent).setup().get()
        fun tap(text: String) = ArrayList<View>()
            .also { termsScreen.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.single().performClick()
        tap("위 내용을 확인했으며 동의합니다.")
        tap("동의하고 시작하기")
        ReaderSide.await(5000) { termsScreen.isFinishing.takeIf { it } }
        shadowOf(main).receiveResult(terms.intent, shadowOf(termsScreen).resultCode, shadowOf(termsScreen).resultIntent)

        val offerwall = ReaderSide.await(5000) {
            shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == OfwListActivity::class.java.name }
        }
        assertEquals("all", offerwall!!.getStringExtra("EXTRA_TAB_SLUG"))
    }
}
