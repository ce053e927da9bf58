package com.jalvinor.books.viewer.reader.epub

import android.media.MediaPlayer
import kotlinx.coroutines.CoroutineScope

/**
 * Plays the spine-end sound; the player releases itself once playback completes.
 */
internal class EPubReaderActivityDidReachSpineEndClosure(
    private val activity: EPubReaderActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // create returns null when the resource cannot be prepared, and then nothing plays.
            val mediaPlayer = MediaPlayer.create(
                activity,
                if (activity.canGoNextBook()) 2131951633 else 2131951632
            )
            mediaPlayer?.let { mp ->
                mp.setOnCompletionListener { mp.release() }
                mp.start()
            }
        } catch (e: Throwable) {
            // playback failures are ignored
        }
    }
}
