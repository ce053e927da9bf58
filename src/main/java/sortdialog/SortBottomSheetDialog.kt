package sortdialog

// The library sort dialog under the name the shelves fragment imports.
typealias SortBottomSheetDialog = app.library.ui.SortDialog
