package app.preference.delegate

/** Base of the preference delegates: the key each one reads and writes. */
abstract class PreferenceDelegate(val key: String)
