/*
 * Extends the shared reader settings panel and changes one thing: supportsDoublePage returns
 * false.
 */
package com.jalvinor.books.viewer.reader.bom

import android.content.Context
import android.util.AttributeSet
import app.reader.ui.ReaderSettingsPanel

class BomReaderSettingsPanel(context: Context, attrs: AttributeSet?) : ReaderSettingsPanel(context, attrs) {
    override fun supportsDoublePage(): Boolean {
        return false
    }
}
