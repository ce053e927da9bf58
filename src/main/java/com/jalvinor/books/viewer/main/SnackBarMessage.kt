/*
 * Carries a snack bar's text, its type (INFO unless given) and an optional action.
 */
package com.jalvinor.books.viewer.main

import app.library.ui.ActionInfo
import com.jalvinor.books.viewer.main.view.library.CustomSnackBar

class SnackBarMessage(
    val message: String,
    val type: CustomSnackBar.Type = CustomSnackBar.Type.INFO,
    val action: ActionInfo? = null,
) {
    val actionInfo: ActionInfo?
        get() = action
}
