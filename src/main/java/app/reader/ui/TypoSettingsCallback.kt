/*
 * Applies a choice from the typography panel's popup lists, with kind selecting the alignment or
 * the font handling. Each path compares the choice with the current setting first. It writes,
 * notifies SettingsChangeNotifier and, for fonts, calls onFontChanged only on a change, so
 * reselecting the current entry does nothing.
 */
package app.reader.ui

import android.widget.TextView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.view.TypoSettingsPanel

/**
 * Selection callback of [TypoSettingsPanel]:
 * - kind=0: alignment (Int) - updates the alignment label and notifies the change
 * - other kinds: font name (String)
 */
internal class TypoSettingsCallback(
    private val panel: TypoSettingsPanel,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(param: Any?) {
        val p = panel
        when (kind) {
            0 -> {
                val alignment = param as Int
                if (p.settings.alignment != alignment) {
                    p.settings.alignment = alignment
                    val tvAlignment: TextView = p.findViewById(R.id.tv_alignment)
                    // The label follows the stored alignment: 0 original, 1 left, 2 justified; any
                    // other value throws IllegalArgumentException.
                    tvAlignment.text = when (p.settings.alignment) {
                        0 -> "원본"
                        1 -> "왼쪽 정렬"
                        2 -> "양쪽 정렬"
                        else -> throw IllegalArgumentException()
                    }
                    SettingsChangeNotifier.notifyChanged(SettingsScope.TYPOGRAPHY, 3)
                }
            }
            else -> {
                val fontName = param as String
                if (p.isEpub) {
                    // "original" selects the book's own font and leaves fontName as it was.
                    if (fontName == "original") {
                        if (!p.settings.isEpubUsingOriginalFont) {
                            p.settings.isEpubUsingOriginalFont = true
                            SettingsChangeNotifier.notifyChanged(SettingsScope.TYPOGRAPHY, 1)
                            p.onFontChanged()
                        }
                    } else if (p.settings.isEpubUsingOriginalFont || p.settings.fontName != fontName) {
                        p.settings.isEpubUsingOriginalFont = false
                        p.settings.fontName = fontName
                        SettingsChangeNotifier.notifyChanged(SettingsScope.TYPOGRAPHY, 1)
                        p.onFontChanged()
                    }
                } else if (p.settings.fontName != fontName) {
                    p.settings.fontName = fontName
                    SettingsChangeNotifier.notifyChanged(SettingsScope.TYPOGRAPHY, 1)
                    p.onFontChanged()
                }
            }
        }
    }
}
