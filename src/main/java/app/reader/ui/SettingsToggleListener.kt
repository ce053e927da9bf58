/*
 * Handles clicks in the reader settings panel, with kind choosing one of ten actions. Most
 * branches toggle a switch found in the panel and then copy its new checked state into
 * panel.settings, some inverted, sometimes posting an RxBus event. Two branches open a settings
 * activity instead. Reading isChecked after toggle() makes the stored value match what the switch
 * now shows.
 */
package app.reader.ui

import android.content.Intent
import android.view.View
import android.widget.Checkable
import android.widget.CompoundButton
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import app.reader.ui.KeepScrollOffsetChangedEvent
import com.jalvinor.books.viewer.reader.ReaderDefaults
import com.jalvinor.books.viewer.reader.ReaderMetrics
import app.reader.ui.SinglePageModeChangedEvent
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.activity.PagingTouchModeSettingActivity
import com.jalvinor.books.viewer.reader.activity.ReaderInfoSettingsActivity

internal class SettingsToggleListener(
    private val panel: ReaderSettingsPanel,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val c = panel
        when (kind) {
            0 -> {
                val toggle = ViewUtils2.findView(2131362380, c) as CompoundButton
                toggle.toggle()
                // Stored inverted: a checked switch writes false.
                c.settings.isPageBasedSinglePageModeOnFirst = !toggle.isChecked
                RxBus.post(SinglePageModeChangedEvent())
            }
            1 -> {
                val toggle = ViewUtils2.findView(R.id.reader_settings_rotation_lock, c) as CompoundButton
                toggle.toggle()
                c.settings.isRotationLocked = toggle.isChecked
                // A new ReaderDefaults instance is posted as the change event.
                RxBus.post(ReaderDefaults())
            }
            2 -> {
                val toggle = ViewUtils2.findView(R.id.reader_settings_epub_footnote_enable, c) as CompoundButton
                toggle.toggle()
                // Also inverted: checked means footnotes are on, so isEpubFootnoteDisabled becomes
                // false.
                c.settings.isEpubFootnoteDisabled = !toggle.isChecked
            }
            3 -> {
                val toggle = ViewUtils2.findView(R.id.reader_settings_keep_scroll_offset_enable, c) as Checkable
                toggle.toggle()
                c.settings.isKeepScrollOffsetEnabled = toggle.isChecked
                RxBus.post(KeepScrollOffsetChangedEvent())
                // After the event is posted, the panel re-evaluates its paging-effect state with
                // false.
                c.updatePagingEffectState(false)
            }
            4 -> {
                val toggle = ViewUtils2.findView(R.id.reader_settings_auto_next_book_enable, c) as CompoundButton
                toggle.toggle()
                c.settings.isAutoNextBookEnabled = toggle.isChecked
                RxBus.post(ReaderMetrics())
            }
            5 -> {
                val toggle = ViewUtils2.findView(R.id.reader_settings_volume_key_paging_mode_enable, c) as CompoundButton
                toggle.toggle()
                c.settings.isVolumeKeyPagingEnabled = toggle.isChecked
            }
            6 -> {
                val intent = Intent(c.context, PagingTouchModeSettingActivity::class.java)
                // The activity learns the reading direction through the reverse_mode extra.
                intent.putExtra("reverse_mode", c.isReversedDirection())
                c.context.startActivity(intent)
            }
            7 -> {
                val toggle = ViewUtils2.findView(R.id.reader_settings_vertical_page_control_mode_enable, c) as CompoundButton
                toggle.toggle()
                val isEnabled = toggle.isChecked
                // Reversed and normal directions keep separate flags, so the same switch writes a
                // different setting depending on isReversedDirection().
                if (c.isReversedDirection()) {
                    c.settings.isVerticalReversePageControlModeEnabled = isEnabled
                } else {
                    c.settings.isVerticalPageControlModeEnabled = isEnabled
                }
                val btnPagingPageControl = c.findViewById<View>(R.id.reader_settings_paging_touch_popup)
                // While vertical page control is on, the paging touch popup button is disabled and
                // drawn at half opacity; turning the switch off restores it.
                btnPagingPageControl.isEnabled = !isEnabled
                btnPagingPageControl.alpha = if (isEnabled) 0.5f else 1.0f
            }
            8 -> {
                c.context.startActivity(Intent(c.context, ReaderInfoSettingsActivity::class.java))
            }
            else -> {
                val toggle = ViewUtils2.findView(R.id.reader_settings_brightness_gesture_enable, c) as CompoundButton
                toggle.toggle()
                c.settings.isBrightnessGestureEnabled = toggle.isChecked
            }
        }
    }
}
