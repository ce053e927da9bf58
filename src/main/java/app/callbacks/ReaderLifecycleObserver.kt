/*
 * Performs one-time setup for a reader fragment when its lifecycle owner reaches the created
 * state, with the kind choosing the fragment type. Each branch first removes the observer, so it
 * gets no later lifecycle callbacks. Kind 1 binds typography settings taken from the hosting
 * ReaderActivity. Every other kind tints the top of the screen with the theme's toolbar colour and
 * sets the status-bar icon contrast.
 */
package app.callbacks

import android.os.Build
import android.view.View
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.reader.ui.SettingsPanel
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.main.isDarkTheme
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.activity.ReaderActivity

class ReaderLifecycleObserver(
    private val fragment: Fragment,
    private val kind: Int,
) : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        when (kind) {
            0 -> {
                super.onCreate(owner)
                owner.lifecycle.removeObserver(this)
                val fragment = this.fragment as BaseTocFragment
                val activity = fragment.requireActivity()
                val color = activity.getColor(
                    ViewUtils2.resolveAttribute(R.attr.toolbarBackgroundColor, activity),
                )
                // On API 35 and above, the colour is painted on the frame_layout_reader_top_marker
                // view. On older versions, the window status bar itself is recoloured.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    activity.findViewById<View>(R.id.frame_layout_reader_top_marker)
                        .setBackgroundColor(color)
                } else {
                    val window = activity.window
                    // The previous status-bar colour is stored on the fragment before it is
                    // overwritten, so the original value stays available to the fragment.
                    fragment.statusBarColor = window.statusBarColor
                    window.statusBarColor = color
                }
                val window = activity.window
                val controller = WindowInsetsControllerCompat(window, window.decorView)
                // Dark status-bar icons are requested for a light theme, and light icons for a
                // dark theme.
                controller.isAppearanceLightStatusBars = !isDarkTheme()
            }
            1 -> {
                super.onCreate(owner)
                owner.lifecycle.removeObserver(this)
                val fragment = this.fragment as TypoSettingsFragment
                // Fails fast with IllegalStateException when the fragment is hosted outside
                // ReaderActivity, because both the settings and the book are read from that
                // activity.
                if (fragment.activity !is ReaderActivity) {
                    throw IllegalStateException(
                        "This fragment can only be attached to ReaderActivity."
                    )
                }
                val activity = fragment.activity as ReaderActivity
                fragment.settings = activity.settings

                val settingsPanel = ViewUtils2.findView(fragment, R.id.typo_settings_container) as SettingsPanel
                settingsPanel.bind(fragment.settings, activity.book)

                // Posting defers ConfigChangeRunnable until after the current main-thread work, so
                // it runs after the panel has been bound.
                fragment.requireView().post(ConfigChangeRunnable(fragment, 1))
            }
            else -> {
                super.onCreate(owner)
                owner.lifecycle.removeObserver(this)
                val fragment = this.fragment as BaseReadingNoteFragment
                if (fragment.activity !is ReaderActivity) {
                    throw IllegalStateException(
                        "This fragment can only be attached to ReaderActivity."
                    )
                }
                // Bundle.getInt returns 0 when the current_page argument is missing.
                fragment.position = fragment.requireArguments().getInt(
                    "current_page",
                )
                val activity = fragment.requireActivity()
                val color = activity.getColor(
                    ViewUtils2.resolveAttribute(R.attr.toolbarBackgroundColor, activity),
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    activity.findViewById<View>(R.id.frame_layout_reader_top_marker)
                        .setBackgroundColor(color)
                } else {
                    val window = activity.window
                    fragment.statusBarColor = window.statusBarColor
                    window.statusBarColor = color
                }
                val window = activity.window
                val controller = WindowInsetsControllerCompat(window, window.decorView)
                controller.isAppearanceLightStatusBars = !isDarkTheme()
            }
        }
    }
}
