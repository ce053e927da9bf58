/*
 * Signs in through JavaScript's RNAccountManager calls in a launched app and checks how each
 * promise settles. For tryLogin, the helper builds the login screen from the captured intent, then
 * fills and submits its form. Naver sign-in opens its own screen, and that screen's refusal
 * answers null. Whenever a screen finishes, its result is handed back to the main screen so the
 * call can settle.
 */
package com.jalvinor.books.viewer.common.activity

import android.app.Activity
import android.os.Looper
import android.view.View
import com.facebook.react.bridge.ReadableMap
import com.jalvinor.books.viewer.R
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Callback
import com.jalvinor.books.viewer.AppLaunch
import com.jalvinor.books.viewer.api.Api
import com.jalvinor.books.viewer.common.fragment.LoginFragment2
import com.jalvinor.books.viewer.bridge.LibraryJobsTest
import com.jalvinor.books.viewer.common.activity.socialLogin.NaverLoginActivity
import com.jalvinor.books.viewer.reader.ReaderSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /** tryLogin from JavaScript opens the sign-in screen; the form is filled with [password] and submitted. */
    private fun signInThroughTheForm(password: String, settled: MutableList<Any?>, until: (LoginActivity) -> Boolean): LoginActivity {
        // Set before the app starts, so the launched app talks to LibraryJobsTest's server.
        System.setProperty(Api.SERVER_PROPERTY, LibraryJobsTest.server)
        val app = RuntimeEnvironment.getApplication()
        return signInThroughTheForm(AppLaunch.start(app, AppLaunch.launcherIntent(app)), password, settled, until)
    }

    @Test
    fun rightPasswordInTheFormAnswersTryLoginWithTheSignedInUser() {
        val settled = mutableListOf<Any?>()
        signInThroughTheForm("password", settled) { it.isFinishing }

        // The resolve callback's argument is a readable map for the user, whose id is the name
        // typed into the form.
        assertEquals("reader", (settled.single() as ReadableMap).getString("id"))
    }

    @Test
    fun wrongPasswordInTheFormShowsTheAccountServersReasonAndKeepsTheScreen() {
        val shown = { screen: LoginActivity ->
            ArrayList<View>().also { screen.window.decorView.findViewsWithText(it, "아이디 또는 비밀번호가 일치하지 않습니다.", View.FIND_VIEWS_WITH_TEXT) }
        }
        val screen = signInThroughTheForm("wrong", mutableListOf()) { shown(it).isNotEmpty() }

        assertEquals(com.google.android.material.R.id.snackbar_text, shown(screen).single().id)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun naverSignInFromJavaScriptEndsInItsStandInsRefusalAndAnswersNull() {
        System.setProperty(Api.SERVER_PROPERTY, LibraryJobsTest.server)
        val app = RuntimeEnvironment.getApplication()
        val main = AppLaunch.start(app, AppLaunch.launcherIntent(app))
        val settled = mutableListOf<Any?>()
        (app as ReactApplication).reactNativeHost.reactInstanceManager.currentReactContext!!.catalystInstance
            .callNativeMethod("RNAccountManager", "tryPlatformLogin", "naver", "login", Callback { settled += it[0] }, Callback { settled += "rejected" })
        // Runs the main looper so the work posted by the native call, which starts the Naver
        // screen, takes place.
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(main).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(NaverLoginActivity::class.java, started.intent).setup().get()
        // The account server is asked first whether Naver sign-in is open; then the SDK answers.
        ReaderSide.await(5000) { screen.isFinishing.takeIf { it } }
        assertEquals("Naver login is not available", ShadowToast.getTextOfLatestToast())
        // Robolectric does not return results on its own. The screen's result code and intent are
        // passed to main so that its onActivityResult can settle the call.
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()

        // Only the resolve callback ran, with null, and the reject callback never did.
        assertEquals(listOf<Any?>(null), settled)
    }

    companion object {
        /** tryLogin from JavaScript on the started app's [main] screen opens the sign-in screen; the form is filled with [password] and submitted. */
        fun signInThroughTheForm(main: Activity, password: String, settled: MutableList<Any?>, until: (LoginActivity) -> Boolean): LoginActivity {
            (main.application as ReactApplication).reactNativeHost.reactInstanceManager.currentReactContext!!.catalystInstance
                .callNativeMethod("RNAccountManager", "tryLogin", true, Callback { settled += it[0] }, Callback { settled += "rejected" })
            // Runs queued main-looper work so the native tryLogin call starts the login screen for
            // a result.
            shadowOf(Looper.getMainLooper()).idle()
            // Robolectric only records the activities that are started. The next one started for a
            // result is taken here, and the screen is then built from its intent.
            val started = shadowOf(main).nextStartedActivityForResult
            val screen = Robolectric.buildActivity(LoginActivity::class.java, started.intent).setup().get()
            // The form is the LoginFragment2 inside activity_login_content_fl, and its binding
            // gives the two fields and the confirm button.
            val form = (screen.supportFragmentManager.findFragmentById(R.id.activity_login_content_fl) as LoginFragment2).binding
            form.firstEditText.setText("reader")
            form.secondEditText.setText(password)
            form.confirmButton.performClick()
            // takeIf turns false into null, so the lambda gives await a null until the caller's
            // condition holds.
            ReaderSide.await(10000) { until(screen).takeIf { it } }
            // Only a finished screen has a result to hand back. A wrong password keeps the screen
            // open, so nothing is sent and settled stays empty.
            if (screen.isFinishing) {
                shadowOf(main).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
                shadowOf(Looper.getMainLooper()).idle()
            }
            return screen
        }
    }
}
