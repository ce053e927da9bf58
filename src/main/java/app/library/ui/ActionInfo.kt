package app.library.ui

/**
 * Label text and click callback for the optional snack bar action.
 */
data class ActionInfo(val actionName: String, val onAction: () -> Unit) {
    /** The click callback; the same as [onAction]. */
    val action: () -> Unit
        get() = onAction
}
