package dialogs

// The fading snack bar (its content fades in and out) under the name the animation listener casts to.
typealias FadingDialog = app.library.ui.RidiSnackBar
