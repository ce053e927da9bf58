package tutorial

// The tutorial video dialog under the name the bridge imports.
typealias ImageTutorialDialog = app.dialog2.DragHintDialog
