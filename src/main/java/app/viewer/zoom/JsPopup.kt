/*
 * Optional title and text for a popup; either may be null.
 */
package app.viewer.zoom

data class JsPopup(
    val title: String?, val text: String?,
)
