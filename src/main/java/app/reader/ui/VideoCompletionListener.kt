package app.reader.ui

import android.app.Dialog
import android.media.MediaPlayer

/**
 * Closes the intro dialog when its video has played to the end.
 */
class VideoCompletionListener(private val dialog: Dialog) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) = dialog.dismiss()
}
