package app.viewer.zoom

import android.app.ProgressDialog
import android.content.Context

/**
 * Indeterminate progress dialog shown while sign-in, imports and other long tasks run.
 */
@Suppress("DEPRECATION")
open class LoginNavigator(context: Context) : ProgressDialog(context) {
    companion object {
        /** The dialog's default style, the spinner. */
        const val defaultValue = STYLE_SPINNER
    }
}

/** The progress dialog under the name the importer uses. */
typealias LoadingDialog = LoginNavigator
