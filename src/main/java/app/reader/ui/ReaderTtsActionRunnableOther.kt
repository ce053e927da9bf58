package app.reader.ui

/**
 * Enables the speed buttons of the TTS settings popup again after a step (kind 0 after slowing
 * down, 1 after speeding up).
 */
class ReaderTtsActionRunnableOther(private val popup: TtsSettingsPopupView, private val kind: Int) : Runnable {
    override fun run() {
        popup.isEnabled = true
    }
}
