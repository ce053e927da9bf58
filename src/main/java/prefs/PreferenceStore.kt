package prefs

// The settings base class under the name the app's files import from this package.
typealias PreferenceStore = storage.PreferenceStore
