package preference

// The preference delegates under the names the app's files import from this package.
typealias BooleanPreference = app.preference.delegate.BooleanPreference
typealias IntPreference = app.preference.delegate.IntPreference
typealias LongPreference = app.preference.delegate.LongPreference
typealias ObjectPreference<T> = app.preference.delegate.ObjectPreference<T>
