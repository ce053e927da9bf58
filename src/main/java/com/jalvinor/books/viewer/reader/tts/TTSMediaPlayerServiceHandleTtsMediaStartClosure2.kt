/*
 * Builds square media artwork from the book cover and publishes it with the title and author as
 * media session metadata. It then redraws the playback notification for the current state. The
 * cover is loaded from the URI in coverUriRef; if it is empty or hidden, the default cover is
 * drawn. Any exception inside is swallowed by runCatching, so a failure leaves the earlier artwork
 * and metadata in place.
 */
package com.jalvinor.books.viewer.reader.tts

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.jalvinor.books.viewer.R
import importer.ExecutorHolder
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.max

class TTSMediaPlayerServiceHandleTtsMediaStartClosure2(
    private val coverUriRef: AtomicReference<Uri?>,
    private val isAppLocked: Boolean,
    private val isBookCoverHidden: Boolean,
    private val service: TTSMediaPlayerService,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            var bitmap = ExecutorHolder.load(coverUriRef.get())
            // The square's side is the longer edge, so the whole cover fits without cropping.
            var size = max(bitmap.width, bitmap.height)
            // Empty covers, a locked app or a hidden cover fall back to the default cover image
            if (size <= 1 || isAppLocked || isBookCoverHidden) {
                bitmap = BitmapFactory.decodeResource(service.resources, R.drawable.media_default_cover_img)
                size = max(bitmap.width, bitmap.height)
            }
            val squareBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            // Center the image inside the square bitmap
            val src = if (bitmap.width > bitmap.height) {
                val offset = (size - bitmap.height) / 2
                Rect(0, offset, size, bitmap.height + offset)
            } else {
                val offset = (size - bitmap.width) / 2
                Rect(offset, 0, bitmap.width + offset, size)
            }
            var canvas: Canvas?
            canvas = Canvas(squareBitmap)
            canvas.drawBitmap(bitmap, null, src, null)

            service.artwork = squareBitmap
            // Metadata is only set while a session exists; the artwork field is updated either
            // way.
            service.mediaSession?.let { session ->
                // The builder rejects a bitmap under a key that is not a bitmap key (ART is one).
                val builder = MediaMetadataCompat.Builder()
                builder.putString("android.media.metadata.TITLE", service.title)
                builder.putString("android.media.metadata.ARTIST", service.author)
                builder.putBitmap("android.media.metadata.ART", service.artwork)
                session.setMetadata(builder.build())
            }
            val state = service.mediaSession?.controller?.playbackState?.state
            // A playing state offers a pause action and a paused state a resume action; any other
            // state leaves the notification untouched.
            when (state) {
                PlaybackStateCompat.STATE_PLAYING -> {
                    service.showPlaybackNotification(
                        service.createAction(
                            R.drawable.viewer_tts_btn_pause,
                            "일시정지",
                            "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_PAUSE"
                        )
                    )
                }
                PlaybackStateCompat.STATE_PAUSED -> {
                    service.showPlaybackNotification(
                        service.createAction(
                            R.drawable.viewer_tts_btn_play,
                            "재생",
                            "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_RESUME"
                        )
                    )
                }
            }
        }
    }
}
