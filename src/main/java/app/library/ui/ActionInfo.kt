package app.library.ui

/**
 * Label text and click callback for the optional snack bar action.
 */
data class ActionInfo(val actionName: String, val onAction: () -> Unit)
