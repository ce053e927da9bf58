package backpress

// The back-press handler of the main screens under the name the library fragment imports.
typealias BackPressHandler = app.main.BackPressHandler
