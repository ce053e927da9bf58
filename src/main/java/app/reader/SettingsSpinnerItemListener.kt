package app.reader

import android.view.View
import android.widget.AdapterView
import app.reader.ui.ReaderSettingsPanel
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.reader.ReaderSettingsChangedEvent

/**
 * Paging effect spinner of a settings panel: the picked row's effect is stored. Kind 0 is the
 * page-based readers' switch between sliding (effect 1) and no effect; other kinds store the effect
 * itself.
 */
class SettingsSpinnerItemListener(private val panel: ReaderSettingsPanel, private val kind: Int) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val effect = panel.pagingEffects.getOrNull(position) ?: return
        val settings = panel.settings
        when (kind) {
            0 -> {
                if (settings.isPageBasedSlidingEffectEnabled == (effect == 1)) return
                settings.isPageBasedSlidingEffectEnabled = effect == 1
            }
            else -> {
                if (settings.pagingEffect == effect) return
                settings.pagingEffect = effect
            }
        }
        RxBus.post(ReaderSettingsChangedEvent())
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
