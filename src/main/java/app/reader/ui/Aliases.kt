package app.reader.ui

/** Classes of this package under the other names their callers use. */
internal typealias FontPopupCallback = TypoSettingsCallback
internal typealias ReaderSettingsClickListener = SettingsToggleListener
typealias SettingsPanel = ReaderSettingsBinder
