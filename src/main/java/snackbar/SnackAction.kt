package snackbar

// A snack bar's action (label and what it runs) under the name the library's messages use.
typealias SnackAction = app.library.ui.ActionInfo
typealias SnackBarAction = app.library.ui.ActionInfo
