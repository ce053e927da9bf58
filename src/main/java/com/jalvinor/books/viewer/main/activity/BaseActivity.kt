/*
 * Base for the app's activities: it sets the content view with a window-insets listener that pads
 * the root view. It also redirects to MainActivity, and finishes itself, when the first activity
 * created in a process is being restored from saved state. Subclasses adjust it through open
 * hooks. affinityTag decides whether the redirect carries the last opened book, and
 * isEdgeToEdgeEnabled switches inset handling on API 35 and later. getBackgroundColor recolors the
 * root, and createBackCallback supplies a back handler that onCreate registers. The inset padding
 * is applied only to layouts set through inflateBinding or setContentViewWithInsets.
 */
package com.jalvinor.books.viewer.main.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.reader.LastOpenedPreferences
import com.jalvinor.books.viewer.reader.ViewUtils2
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Only READER changes behavior here: on a restored first launch it adds the last opened book
     * id and its source to the MainActivity intent.
     */
    open val affinityTag: RidiActivity.AffinityTag = RidiActivity.AffinityTag.MAIN

    /**
     * Used for left and right padding in every case, and for top and bottom padding only when
     * edge-to-edge is enabled on API 35 or later.
     */
    val insetTypes: Int = WindowInsetsCompat.Type.systemBars() or
            WindowInsetsCompat.Type.ime() or
            WindowInsetsCompat.Type.displayCutout()

    companion object {
        // True until the first activity of this process has been created
        private val initialLaunchFlag = AtomicBoolean(true)
    }

    /**
     * Sets the layout through data binding and installs the insets listener on its root; the
     * listener returns the insets unconsumed, so child views still receive them.
     */
    fun <T : ViewDataBinding> inflateBinding(layoutId: Int): T {
        return DataBindingUtil.setContentView<T>(this, layoutId).also {
            ViewCompat.setOnApplyWindowInsetsListener(it.root) { view, insets ->
                applyWindowInsets(view, insets)
                insets
            }
        }
    }

    /**
     * Counterpart of inflateBinding for layouts without binding: the view is inflated without a
     * parent, given the same insets listener, then set as content.
     */
    fun setContentViewWithInsets(layoutId: Int) {
        val inflated = LayoutInflater.from(this).inflate(layoutId, null)
        ViewCompat.setOnApplyWindowInsetsListener(inflated) { view, insets ->
            applyWindowInsets(view, insets)
            insets
        }
        setContentView(inflated)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A SplashActivity that is not the task root and has no data URI stops here, after
        // super.onCreate but before the launch flag is cleared, so the next activity created still
        // counts as the first.
        if (this is SplashActivity && !isTaskRoot && intent.data == null) return

        // getAndSet makes this check pass at most once per process: only the first activity
        // created, and only when it comes with saved state as after the system recreates the
        // process, is redirected.
        if (initialLaunchFlag.getAndSet(false) && savedInstanceState != null) {
            // CLEAR_TOP removes activities above an existing MainActivity in the task instead of
            // stacking a new copy on top of them.
            val intent = Intent(this, MainActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            if (affinityTag == RidiActivity.AffinityTag.READER) {
                intent.putExtra("book_id", LastOpenedPreferences.lastOpenedBookId)
                intent.putExtra("open_book_from", LastOpenedPreferences.lastOpenedFrom)
            }
            ViewerUtils.getInstance().startActivity(intent)
            // finish marks this restored activity for removal, and the return skips registering
            // its back callback.
            finish()
            return
        }

        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        createBackCallback()?.let { callback ->
            onBackPressedDispatcher.addCallback(this, callback)
        }
    }

    /**
     * @param v is the inflated view by lifecycle-specific `setContentView` calls
     */
    open fun applyWindowInsets(v: View, insets: WindowInsetsCompat) {
        // Before API 35, or when a subclass keeps the default false, the legacy path below runs.
        val edgeToEdgeEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM &&
                isEdgeToEdgeEnabled()

        if (!edgeToEdgeEnabled) {
            // In the legacy path, a view with the actionbar id, if present, gets a height equal to
            // the bottom navigation-bar inset, e.g. 48 px for a 48 px navigation bar, while the
            // padding below leaves the navigation bar out.
            val actionBar: View? = ViewUtils2.findView(R.id.actionbar, v)

            if (actionBar != null) {
                actionBar.updateLayoutParams<ViewGroup.LayoutParams> {
                    height = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
                }
            }
        }

        val padTypes = insetTypes
        val padSafe = insets.getInsets(padTypes)

        // With edge-to-edge, top and bottom include all system bars; otherwise only status bars,
        // IME and cutout count, so the bottom padding covers the keyboard or a cutout but not the
        // navigation bar.
        val marginsSafe = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM
            && isEdgeToEdgeEnabled()) {
            insets.getInsets(padTypes)
        } else {
            insets.getInsets(WindowInsetsCompat.Type.statusBars() or
                    WindowInsetsCompat.Type.ime() or
                    WindowInsetsCompat.Type.displayCutout())
        }

        // Left and right always clear system bars, IME and cutout; e.g. an 80 px cutout on the
        // left in landscape gives a left padding of 80.
        v.updatePadding(
            left = padSafe.left,
            top = marginsSafe.top,
            right = padSafe.right,
            bottom = marginsSafe.bottom,
        )

        getBackgroundColor()?.let { color -> v.setBackgroundColor(color) }
    }

    /**
     * Override this method and return `true` in order to enable
     * differentiated edge-to-edge handling on Android 15 or later.
     */
    open fun isEdgeToEdgeEnabled(): Boolean = false

    /** Whether this is one of the readers; they override it. */
    open fun isReaderActivity(): Boolean = false

    /**
     * The background color to apply in [applyWindowInsets].
     * Return `null` to keep the layout background unchanged.
     */
    open fun getBackgroundColor(): Int? {
        return null
    }

    /**
     * Returning a callback makes onCreate register it, and null keeps the default back behavior.
     */
    open fun createBackCallback(): OnBackPressedCallback? {
        return null
    }

}
