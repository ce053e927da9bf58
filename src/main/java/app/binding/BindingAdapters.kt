package app.binding

import java.text.Normalizer

/** Text helpers for labels shown in the app. */
object BindingAdapters {
    /** [text] in Unicode normal form C (composed Hangul syllables and accents); null stays null. */
    @JvmStatic
    fun normalizeText(text: String?): String? = text?.let { Normalizer.normalize(it, Normalizer.Form.NFC) }
}
