/*
 * Fragment that hosts the reader's typography settings panel; the panel's layout comes from the
 * layout_res_id argument and is inflated through a ViewStub. Its arguments bundle doubles as saved
 * state. onPause writes the color-theme scroll offset and the brightness bar progress, and the
 * next onViewCreated restores them. When no progress was saved, brightness falls back to the
 * brightness_value fraction. On tablets, updatePanelLayout sizes the panel and sets its end margin
 * to line up with the toolbar, and it reruns after each configuration change.
 */
package app.callbacks

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.SeekBar

import androidx.fragment.app.Fragment

import app.reader.ui.ConsumeTouchListener

import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.reader.BookReaderSettings
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.activity.ReaderActivity
import com.jalvinor.books.viewer.reader.view.TypoSettingsPanel

import kotlin.math.roundToInt

class TypoSettingsFragment : Fragment() {

    /**
     * Must be assigned by whoever creates the fragment. onDestroy calls save on it, and an
     * unassigned value throws UninitializedPropertyAccessException there.
     */
    lateinit var settings: BookReaderSettings

    val lifecycleObserver: ReaderLifecycleObserver = ReaderLifecycleObserver(this, 1)

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Posted so the panel is repositioned after the view has taken on the new configuration.
        requireView().post { updatePanelLayout() }
    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_typo_settings, container, false)
    }

    final override fun onDestroy() {
        settings.save()
        super.onDestroy()
    }

    final override fun onPause() {
        // Values go into the arguments bundle, which outlives this view, so onViewCreated can
        // restore them.
        val view = requireView()
        val typoSettingsPanel = ViewUtils2.findViewIn<TypoSettingsPanel>(R.id.typo_settings_container, view)
        requireArguments().run {
            putInt("color_theme_buttons_scroll", typoSettingsPanel.findViewById<View>(R.id.color_theme_buttons).scrollX)
            putInt("brightness_bar_progress", typoSettingsPanel.findViewById<SeekBar>(R.id.progress_brightness_bar).progress)
        }
        super.onPause()
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewStub = ViewUtils2.findViewIn<ViewStub>(R.id.stub, view)
        // A missing layout_res_id reads as 0, and ViewStub.inflate then throws
        // IllegalArgumentException.
        viewStub.layoutResource = requireArguments().getInt("layout_res_id")
        viewStub.inflate()
        val typoSettingsPanel = view.findViewById<TypoSettingsPanel>(R.id.typo_settings_container)
        requireArguments().run {
            if (containsKey("color_theme_buttons_scroll")) {
                val scrollX = getInt("color_theme_buttons_scroll")
                // Posted so the scroll is applied after the panel has been laid out.
                typoSettingsPanel.post {
                    typoSettingsPanel.findViewById<View>(R.id.color_theme_buttons).scrollTo(scrollX, 0)
                }
            }
            val progressBrightnessBar = typoSettingsPanel.findViewById<SeekBar>(R.id.progress_brightness_bar)
            // Saved progress takes priority over the fraction. Example: brightness_value 0.5 with
            // a max of 255 gives progress 127, because the product is truncated.
            if (containsKey("brightness_bar_progress")) {
                progressBrightnessBar.progress = getInt("brightness_bar_progress")
            } else if (containsKey("brightness_value")) {
                progressBrightnessBar.progress = (getFloat("brightness_value") * progressBrightnessBar.max).toInt()
            }
        }
        view.setOnTouchListener(ConsumeTouchListener(10))

        requireActivity().lifecycle.addObserver(lifecycleObserver)
    }

    fun updatePanelLayout() {
        getView()?.let { view ->
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            // Reset first so non-tablet devices end up with no end margin.
            layoutParams.marginEnd = 0
            val context = requireContext()
            if (ViewerUtils.isTablet(context)) {
                val displayWidth = resources.displayMetrics.widthPixels
                layoutParams.width = ViewUtils2.dpToPx(context, 360).roundToInt()
                layoutParams.bottomMargin = ViewUtils2.dpToPx(context, 55).roundToInt()
                // On tablets the host must be a ReaderActivity, or this cast throws.
                val toolbar = (activity as ReaderActivity).toolbar
                // Align the panel with the reader settings button of the toolbar
                val directionRightAndNoPageBookMarkMenuIconMargin = if (ViewerUtils.isLandscape(context)) {
                    val menuIconsWidth = displayWidth / toolbar.countVisibleChildren()
                    val width = displayWidth.toDouble()
                    (width - (width - menuIconsWidth * 1.5) - layoutParams.width / 2).toInt()
                } else {
                    val menuIconMargin = ViewUtils2.dpToPx(context, 140).roundToInt()
                    displayWidth - toolbar.getReaderSettingButtonCenterLeft() - menuIconMargin
                }
                layoutParams.marginEnd = directionRightAndNoPageBookMarkMenuIconMargin
            }
            view.layoutParams = layoutParams
        }
    }
}
