/*
 * Maps a font name to a Typeface. Names in fontFileNames load the bundled file from the assets
 * fonts folder. Other names are looked up as files in a custom_fonts folder under the default book
 * directory. An unknown name, a missing file or any failure while creating the typeface falls back
 * to sans serif.
 */
package com.jalvinor.books.viewer.reader

import android.graphics.Typeface
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.ViewerUtils
import logging.CursorUtil
import java.io.File

object FontManager {
    val fontFileNames: Map<String, String> = mapOf(
        "myungjo" to "sdmyungjo.ttf",
        "kopubbatang" to "kopubbatang.ttf",
        "kopubbatang_b" to "kopubbatang_b.ttf",
        "nanummyeongjo_b" to "nanummyeongjo_b.ttf",
        "ridibatang" to "RIDIBatang.otf"
    )
    val customFontDir = File(ViewerUtils.getDefaultBookDir(), "custom_fonts")

    /**
     * The folder is created once, when the object is first used.
     */
    init {
        customFontDir.mkdirs()
    }

    fun loadTypeface(fontName: String): Typeface {
        try {
            if (fontFileNames.containsKey(fontName)) {
                return Typeface.createFromAsset(RidibooksApp.appResources.assets, "fonts/" + fontFileNames[fontName])
            } else {
                val fontFile = File(customFontDir, fontName)
                if (fontFile.exists()) {
                    return Typeface.createFromFile(fontFile)
                }
            }
        } catch (e: Exception) {
            CursorUtil.logFailure(FontManager::class.java, "failed to create type face", e)
        }
        return Typeface.SANS_SERIF
    }

}
