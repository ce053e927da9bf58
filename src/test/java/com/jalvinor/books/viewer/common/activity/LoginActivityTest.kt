package com.jalvinor.books.viewer.common.activity

import android.app.Activity
import android.os.Looper
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.ConcreteMarker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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
}
