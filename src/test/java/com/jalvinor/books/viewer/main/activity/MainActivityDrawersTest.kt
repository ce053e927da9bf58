package com.jalvinor.books.viewer.main.activity

import android.os.Looper
import android.view.Gravity
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.AppLaunch
import com.jalvinor.books.viewer.main.CloseShelvesEvent
import com.jalvinor.books.viewer.main.MoveBooksRequest
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The main screen's shelves drawer: opened to pick the shelf for a move, closed by the shelf list. */
@RunWith(RobolectricTestRunner::class)
class MainActivityDrawersTest {
    /** Lets the drawer's slide run to its end (the layout animates it frame by frame). */
    private fun settle(screen: MainActivity) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            screen.drawerLayout.computeScroll()
        }
    }

    @Test
    fun moveRequestOpensTheShelvesDrawerAndTheShelfListClosesIt() {
        val app = RuntimeEnvironment.getApplication()
        val screen = AppLaunch.start(app, AppLaunch.launcherIntent(app)) as MainActivity
        val drawers = screen.drawerLayout
        assertFalse(drawers.isDrawerOpen(Gravity.END))

        RxBus.post(MoveBooksRequest(arrayListOf()))
        settle(screen)
        assertTrue(drawers.isDrawerOpen(Gravity.END))
        assertFalse(drawers.isDrawerOpen(Gravity.START))

        RxBus.post(CloseShelvesEvent())
        settle(screen)
        assertFalse(drawers.isDrawerOpen(Gravity.END))
    }
}
