package com.jalvinor.books.viewer.main.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.Callback
import com.jalvinor.books.viewer.AppLaunch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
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
}
