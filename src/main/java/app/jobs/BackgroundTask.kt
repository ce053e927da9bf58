package app.jobs

// The app's RxJava action type under the name its files import from this package.
typealias BackgroundTask = functions.BackgroundTask
