/*
 * Base class for reader settings panels. It holds the BookReaderSettings being edited, the
 * book-format flags, the per-row switches and the font-button binding that subclasses share. A
 * subclass supplies the font names, the popup listeners and the line-height and paragraph-spacing
 * refresh. The has* checks default to the *Enabled properties or to false, so a subclass turns
 * rows on by overriding either. settings is lateinit and must be assigned before any member reads
 * it.
 */
package com.jalvinor.books.viewer.reader.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import app.reader.ui.ReaderSettingsBinder
import app.reader.ui.SettingsChangeNotifier
import app.reader.ui.SettingsScope

import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.BookReaderSettings
import com.jalvinor.books.viewer.reader.FontManager
import com.jalvinor.books.viewer.reader.ReaderPreferences

abstract class ReaderSettingPanel(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs), ReaderSettingsBinder {

    /**
     * Must be assigned before colorTheme, bindFontName or the setUseOriginal* methods run; reading
     * it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var settings: BookReaderSettings

    /**
     * Both default to false; TypoSettingsPanel.bindSettings sets at most one of them from the
     * book's format string.
     */
    var isEpub: Boolean = false
    var isPdf: Boolean = false

    open val fontTypeEnabled: Boolean = true
    open val fontSizeEnabled: Boolean = true
    open val marginEnabled: Boolean = true
    open val highlightEnabled: Boolean = true

    /**
     * PDFs read and write a separate stored theme, so changing the theme of a PDF leaves the theme
     * of other books untouched, and the reverse.
     */
    var colorTheme: Int
        get() = if (isPdf) settings.pdfColorTheme else settings.colorTheme
        set(value) {
            if (isPdf) settings.pdfColorTheme = value
            else settings.colorTheme = value
        }

    abstract val fontNames: List<String>
    abstract val showFontTypePopupListener: View.OnClickListener
    abstract val showAlignmentPopupListener: View.OnClickListener

    abstract fun refreshLineHeight()
    abstract fun refreshParagraphSpacing()

    open fun hasAlignment(): Boolean = false
    open fun hasMargin(): Boolean = marginEnabled
    open fun hasFontSize(): Boolean = fontSizeEnabled
    open fun hasFontType(): Boolean = fontTypeEnabled
    open fun hasHighlight(): Boolean = highlightEnabled
    open fun hasPdfInvert(): Boolean = false
    open fun hasLineHeight(): Boolean = false
    open fun hasParagraphSpacing(): Boolean = false

    // Typefaces already loaded, keyed by font name
    val typefaceCache = LinkedHashMap<String, Typeface>()

    /**
     * An EPUB set to its original font shows the same label as the "original" key in the default
     * typeface. Otherwise the label comes from fontDisplayName and the typeface from
     * typefaceCache. Each font is loaded through FontManager only once, so switching back to a
     * font does not reload it.
     */
    fun bindFontName() {
        with(findViewById<TextView>(R.id.typo_settings_view_font_button)) {
            if (isEpub && settings.isEpubUsingOriginalFont) {
                text = "원본"
                typeface = Typeface.DEFAULT
            } else {
                text = fontDisplayName(settings.fontName)
                val fontName = settings.fontName
                typeface =
                    typefaceCache.getOrPut(fontName) {
                        FontManager.loadTypeface(fontName)
                    }
            }
        }
    }

    companion object {
        /**
         * Any key not listed is treated as the user's custom font and labelled with the first
         * value of the custom font map, so an unlisted key requires that map to be loaded and
         * non-empty.
         */
        @JvmStatic
        fun fontDisplayName(fontName: String): String =
            when (fontName) {
                "ridibatang" -> "리디바탕"
                "original" -> "원본"
                "myungjo" -> "명조체"
                "default" -> "시스템 글꼴"
                "kopubbatang" -> "KoPub 바탕체"
                else -> "사용자 글꼴 (${ReaderPreferences.loadCustomFontMap()!!.values.first()})"
            }

        /**
         * Alignment codes 0, 1 and 2; TypoSettingsPanel.bindSettings labels exactly these values
         * and throws for any other.
         */
        @JvmStatic
        val ALIGNMENT_TYPES: List<Int> =
            listOf(
                0,
                1,
                2,
            )
    }

    /**
     * Stores the flag, redraws the line-height row through the subclass, then notifies typography
     * listeners with code 3, the same code the paragraph-spacing setter sends.
     */
    fun setUseOriginalLineHeight(value: Boolean) {
        settings.isEpubUsingOriginalLineHeight = value
        refreshLineHeight()
        SettingsChangeNotifier.notifyChanged(SettingsScope.TYPOGRAPHY, 3)
    }

    /**
     * Same order as setUseOriginalLineHeight, applied to paragraph spacing.
     */
    fun setUseOriginalParagraphSpacing(value: Boolean) {
        settings.isEpubUsingOriginalParagraphSpacing = value
        refreshParagraphSpacing()
        SettingsChangeNotifier.notifyChanged(SettingsScope.TYPOGRAPHY, 3)
    }
}
