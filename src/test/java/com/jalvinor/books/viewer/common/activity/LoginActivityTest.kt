package com.jalvinor.books.viewer.common.activity

import android.app.Activity
import android.os.Looper
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Callback
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.AppLaunch
import com.jalvinor.books.viewer.api.Api
import com.jalvinor.books.viewer.bridge.LibraryJobsTest
import com.jalvinor.books.viewer.common.activity.socialLogin.NaverLoginActivity
import com.jalvinor.books.viewer.common.ConcreteMarker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @Test
    fun completedSignInClosesTheScreenWithResultOk() {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        // What the sign-in form posts once the account server has taken the password.
        RxBus.postAsync(ConcreteMarker())
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun naverSignInFromJavaScriptEndsInItsStandInsRefusalAndAnswersNull() {
        System.setProperty(Api.SERVER_PROPERTY, LibraryJobsTest.server)
        val app = RuntimeEnvironment.getApplication()
        val main = AppLaunch.start(app, AppLaunch.launcherIntent(app))
        val settled = mutableListOf<Any?>()
        (app as ReactApplication).reactNativeHost.reactInstanceManager.currentReactContext!!.catalystInstance
            .callNativeMethod("RNAccountManager", "tryPlatformLogin", "naver", "login", Callback { settled += it[0] }, Callback { settled += "rejected" })
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(main).nextStartedActivityForResult
        val screen = Robolectric.buildActivity(NaverLoginActivity::class.java, started.intent).setup().get()
        // The account server is asked first whether Naver sign-in is open; then the SDK answers.
        val deadline = System.currentTimeMillis() + 5000
        while (!screen.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("Naver login is not available", ShadowToast.getTextOfLatestToast())
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf<Any?>(null), settled)
    }
}
