/*
 * Opens checkout as a modal screen. It reads four intent extras, copies them into the arguments of
 * an InAppCheckoutFragment and places that fragment in the content container. The modal open-enter
 * animation is applied in onCreate and the close-exit animation in onPause, and the fragment's
 * callback finishes the screen.
 */
package com.jalvinor.books.viewer.common.activity

import android.os.Build
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import com.jalvinor.books.viewer.common.fragment.ActionCallback
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.fragment.InAppCheckoutFragment
import com.jalvinor.books.viewer.common.overrideMainTransition
import com.jalvinor.books.viewer.common.overrideTransitionCompat
import com.jalvinor.books.viewer.main.ThemeStyles
import com.jalvinor.books.viewer.main.activity.BaseActivity
import com.jalvinor.books.viewer.reader.ViewUtils2

class InAppCheckoutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithInsets(R.layout.activity_in_app_checkout)
        overrideTransitionCompat(
            overrideActivity = this,
            openEnterAnim = R.anim.modal_activity_open_enter,
            openExitAnim = 0
        )

        supportActionBar?.hide()

        // Book id, last order type and open_book_from must be present, or the !! throws. Theme
        // alone defaults to "light".
        val bookId = intent.getStringExtra("checkout_book_id")!!
        val theme = intent.getStringExtra("checkout_theme") ?: "light"
        val lastOrderType = intent.getStringExtra("checkout_last_order_type")!!
        val openBookFrom = intent.getStringExtra("open_book_from")!!

        setTheme(ThemeStyles.getThemeStyleRes(this))
        window.setBackgroundDrawableResource(R.color.full_screen_canvas_ui_area_background_dim)

        // statusBarColor is set only below API 35; from API 35 on, apps are drawn edge to edge and
        // this color no longer applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.statusBarColor = getColor(
                ViewUtils2.resolveAttrResId(com.google.android.material.R.attr.colorSurface, this)
            )
        }

        // Closing the checkout page closes this screen.
        val checkoutFragment: Fragment = InAppCheckoutFragment(ActionCallback { finish() })

        val fragmentArgs = Bundle().apply {
            putString("checkout_book_id", bookId)
            putString("checkout_theme", theme)
            putString("checkout_last_order_type", lastOrderType)
            putString("open_book_from", openBookFrom)
        }
        checkoutFragment.arguments = fragmentArgs

        // Runs on every onCreate, including recreation, so a new fragment replaces any that was
        // restored.
        supportFragmentManager.commit {
            replace(R.id.activity_in_app_checkout_content_fl, checkoutFragment)
        }
    }

    /**
     * Applies the modal close animation on every pause, and a pause always comes before finishing.
     */
    override fun onPause() {
        overrideMainTransition(
            overrideActivity = this,
            openEnterAnim = 0,
            openExitAnim = R.anim.modal_activity_close_exit
        )
        super.onPause()
    }
}
