package notes

// The notes and dialog callback of app.viewer.dispatch2 under the name the app's files import here.
typealias DeleteNotesAction = app.viewer.dispatch2.DeleteNotesAction
