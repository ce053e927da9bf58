/*
 * Ignores its string argument and turns on the original line height for actionType 0, or the
 * original paragraph spacing for any other value.
 */
package com.jalvinor.books.viewer.reader.epub

class TypoToggleHandler(
    val typoView: EpubTypoSettingsPanel,
    val actionType: Int
) : (String) -> Unit {
    override fun invoke(
        p1: String
    ) {
        when (actionType) {
            0 -> {
                typoView.setUseOriginalLineHeight(true)
            }
            else -> {
                typoView.setUseOriginalParagraphSpacing(true)
            }
        }
    }
}
