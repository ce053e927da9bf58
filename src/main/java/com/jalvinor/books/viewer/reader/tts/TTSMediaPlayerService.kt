/*
 * Runs a media-playback service that mirrors the reader's text-to-speech state in a media session
 * and a media-style notification. Intents from notification buttons and media keys arrive in
 * onStartCommand, which creates the session on first use, posts previous and next as bus events,
 * sends play, pause and stop through the session's transport controls, and then publishes the new
 * playback state. A start request loads the book's title and author, shows the notification and
 * registers a receiver whose resumed and paused broadcasts swap the middle button between pause
 * and resume. Every notification uses id 2, and foregroundStarted decides whether posting one
 * promotes the service to the foreground or only replaces the shown notification. stoppedByUser
 * marks intended shutdowns, so that any other stop or destroy is recorded as a non-fatal log.
 */
package com.jalvinor.books.viewer.reader.tts

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.content.IntentFilter
import android.graphics.Bitmap
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.support.v4.media.session.TtsMediaSessionCallback
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media.session.MediaButtonReceiver
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.ViewerUtils
import com.jalvinor.books.viewer.common.AppLock
import com.jalvinor.books.viewer.common.util.NonFatalLog
import com.jalvinor.books.viewer.main.LibraryPreferences
import com.jalvinor.books.viewer.reader.TtsNextEvent
import com.jalvinor.books.viewer.reader.TtsPauseEvent
import com.jalvinor.books.viewer.reader.TtsPreviousEvent
import compat.IntentExtras
import app.library.LibraryRepository
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Extends LifecycleService so that lifecycleScope is available for the artwork coroutine started
 * in handleTtsMediaStart.
 */
class TTSMediaPlayerService : LifecycleService() {
    var mediaSession: MediaSessionCompat? = null
    var handler: Handler? = null
    var artwork: Bitmap? = null
    var title: String? = null
    var author: String? = null
    /**
     * Set to true only on the cancel action, or on a media-button intent that arrives with no
     * session; onDestroy and stopService read it to decide whether to record a non-fatal.
     */
    var stoppedByUser = false
    /**
     * False until the first non-forced showNotification, which swaps it to true and calls
     * startForeground; later calls only re-post the notification. onUnbind resets it, so the next
     * notification promotes the service again.
     */
    val foregroundStarted = AtomicBoolean(false)

    val pendingRunnable = TTSTaskRunner(this, 1)
    val cancelRunnable = TtsActionReceiver()

    val binder = TTSBinder(this)

    /**
     * Id 2 is the id passed to startForeground and notify in showNotification, so this removes the
     * same playback notification.
     */
    fun cancelNotification() {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.cancel(2)
    }

    /**
     * Builds a notification button whose PendingIntent restarts this service with intentAction, so
     * a tap comes back through onStartCommand. Every button uses request code 0, but each has a
     * different action, and intents with different actions count as different, so each button
     * keeps its own PendingIntent. Android S and later require an explicit mutability flag.
     */
    fun createAction(icon: Int, title: String, intentAction: String): NotificationCompat.Action {
        val intent = Intent(this, TTSMediaPlayerService::class.java)
        intent.action = intentAction
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_MUTABLE
        } else {
            0
        }
        val skipPendingIntent = PendingIntent.getService(this, 0, intent, flag)
        return NotificationCompat.Action.Builder(
            icon,
            title,
            skipPendingIntent,
        ).build()
    }

    /**
     * Needs mediaSession to exist already, because updatePlaybackState and the notification style
     * dereference it with !!; onStartCommand creates the session before calling here.
     */
    fun handleTtsMediaStart(bookId: String) {
        IntentFilter().apply {
            addAction("com.jalvinor.books.viewer.action.ACTION_TTS_RESUMED")
            addAction("com.jalvinor.books.viewer.action.ACTION_TTS_PAUSED")
            addAction("com.jalvinor.books.viewer.action.ACTION_TTS_TIMER_START")
            addAction("com.jalvinor.books.viewer.action.ACTION_TTS_TIMER_STOP")
            addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
            // Each start request registers cancelRunnable with this filter, which covers the
            // reader's resumed, paused and timer broadcasts as well as audio becoming noisy.
            IntentExtras.registerReceiver(this@TTSMediaPlayerService, cancelRunnable, this, 4)
        }

        // The lock and cover-hidden flags are read once here and passed to the background
        // coroutine along with the artwork URI.
        val locked = AppLock.instance.isLocked
        val coverHidden = LibraryPreferences.isBookCoverHidden
        val artworkUri = AtomicReference<Uri?>()
        // If the book is missing or not valid, title, author and the session metadata keep their
        // earlier values, and the artwork URI stays null.
        LibraryRepository.instance.use {
            it.getBook(bookId)?.let { book ->
                if (book.isValid) {
                    // When the app is locked, at most the first three characters are shown:
                    // "Moonlight" gives substring(0..2) = "Moo" and then "Moo..."; a one-letter
                    // title "A" gives min(2, 0) = 0, so "A...".
                    title = if (locked) book.title.substring(0..min(2, book.title.length - 1)) + "..." else book.title
                    author = book.author
                    // The thumbnail is used when present, with the full cover as the fallback; the
                    // AtomicReference lets the IO coroutine read the value set inside this block.
                    artworkUri.set(book.thumbnailUri ?: book.coverUri)
                    mediaSession?.setMetadata(
                        MediaMetadataCompat.Builder()
                            .apply {
                                putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                                putString(MediaMetadataCompat.METADATA_KEY_ARTIST, author)
                            }.build()
                    )
                }
            }
        }
        // The notification is posted right away with a pause button, before any artwork is loaded
        // on the IO dispatcher below.
        showPlaybackNotification(
            createAction(
                R.drawable.lock_rotation_skip,
                "일시정지",
                "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_PAUSE",
            ),
        )
        updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
        lifecycleScope.launch(
            Dispatchers.IO,
            block = TTSMediaPlayerServiceHandleTtsMediaStartClosure2(artworkUri, locked, coverHidden, this),
        )
    }

    /**
     * Position is reported as unknown at speed 0, so controllers show only the state. The same
     * five actions are offered in every state.
     */
    fun updatePlaybackState(state: Int) {
        mediaSession!!.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0F)
                .setActions(
                    PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SKIP_TO_NEXT,
                )
                .build(),
        )
    }

    @Suppress("DEPRECATION")
    fun showNotification(notification: Notification, forced: Boolean) {
        // A forced call always goes through startForeground; otherwise getAndSet lets only the
        // first call since the last reset do so.
        if (forced || !foregroundStarted.getAndSet(true)) {
            FirebaseCrashlytics.getInstance().log("startForeground")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ServiceCompat.startForeground(this, 2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ServiceCompat.startForeground(this, 2, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK)
                } else {
                    startForeground(2, notification)
                }
            } else {
                startForeground(2, notification)
            }
        } else {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.notify(
                2,
                notification
            )
        }
    }

    /**
     * Rebuilds the whole notification from the current title, author and session token; only the
     * middle button changes between calls.
     */
    fun showPlaybackNotification(action: NotificationCompat.Action) {
        val contentIntent = ViewerUtils.createMainIntent()
        val pendingContentIntent = PendingIntent.getActivity(
            this,
            0,
            contentIntent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.FLAG_MUTABLE
            } else {
                0
            },
        )

        val closePendingIntent = PendingIntent.getService(
            this,
            0,
            Intent(this, TTSMediaPlayerService::class.java).setAction("com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_CANCEL"),
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                0
            } else {
                PendingIntent.FLAG_MUTABLE
            },
        )

        NotificationCompat.Builder(this, "tts_media_playback_channel").apply {
            setSmallIcon(R.drawable.exo_notification_small_icon)
            setContentTitle(title)
            setContentText(author)
            setContentIntent(pendingContentIntent)
        }.apply {
            // Indices 0, 1 and 2 refer to the three actions added below in order (previous, the
            // passed action, next), so the compact view shows all three, and removing an action
            // would leave an index out of range.
            setStyle(
                MediaStyle()
                    .setMediaSession(mediaSession!!.sessionToken)
                    .setShowActionsInCompactView(0, 1, 2),
            )
        }.apply {
            addAction(createAction(R.drawable.lock_zoom_in, "이전 문장 듣기", "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_PREVIOUS"))
            addAction(action)
            addAction(createAction(R.drawable.lock_zoom_out, "다음 문장 듣기", "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_NEXT"))
            setOngoing(true)
            // With when set to 0 and showWhen off, no timestamp appears, so re-posting on every
            // pause or resume does not show a changing time.
            setWhen(0)
            setShowWhen(false)
            setColorized(true)
            setColor(this@TTSMediaPlayerService.getColor(R.color.tts_notification_background))
        }.let {
            showNotification(it.build(), false)
        }
    }

    /**
     * Returning true asks the system to call onRebind on later binds. Dropping foreground and
     * resetting the flag lets the next notification promote the service again.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        stopForeground(STOP_FOREGROUND_REMOVE)
        foregroundStarted.set(false)
        return true
    }

    /**
     * The bind intent is also sent as a foreground-service start, so it passes through
     * onStartCommand, which ignores it unless its action is one of the six handled ones.
     */
    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        startForegroundService(intent)
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        FirebaseCrashlytics.getInstance().log("TTSMediaPlayerService.onCreate")
        ViewerUtils.createChannel(
            2,
            "tts_media_playback_channel",
            "듣기 컨트롤",
        )
    }

    /**
     * A destroy without stoppedByUser is recorded as a non-fatal. The session is released before
     * super.onDestroy.
     */
    override fun onDestroy() {
        FirebaseCrashlytics.getInstance().log("TTSMediaPlayerService.onDestroy")
        if (!stoppedByUser) {
            FirebaseCrashlytics.getInstance()
                .recordException(NonFatalLog("TTSMediaPlayerService.onDestroy from unknown source"))
        }
        mediaSession?.release()
        mediaSession = null
        super.onDestroy()
    }

    /**
     * Does nothing when handler is null.
     */
    fun stopHandler() {
        handler?.removeCallbacks(pendingRunnable)
    }

    /**
     * When the app's task is swiped away, the playback notification is removed.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)

        cancelNotification()
        TtsServiceConnection.release()
    }

    @SuppressLint("ClassVerificationFailure")
    @Suppress("DEPRECATION")
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, as in a system restart, is passed to the default handling.
        intent ?: return super.onStartCommand(null, flags, startId)
        if (Intent.ACTION_MEDIA_BUTTON == intent.action) {
            mediaSession?.also {
                // When the session turns the intent into a key event, the session callback handles
                // it and nothing else happens here.
                val keyEvent = MediaButtonReceiver.handleIntent(it, intent)
                if (keyEvent != null) {
                    return START_NOT_STICKY
                }
            }

            FirebaseCrashlytics.getInstance().log("ACTION_MEDIA_BUTTON -> stopForeground keyCode=${IntentExtras.getParcelableExtra(intent, Intent.EXTRA_KEY_EVENT, KeyEvent::class.java)?.keyCode}")
            // A media-button start not taken by the session still calls startForeground, with a
            // bare notification under id 2, which is then removed at once. A start made as a
            // foreground-service start requires such a call.
            Notification.Builder(this, "tts_media_playback_channel")
                .setSmallIcon(R.drawable.exo_notification_small_icon)
                .build()
                .let { showNotification(it, true) }

            // With no session, no playback is running, so this stop counts as intended.
            if (mediaSession == null) {
                stoppedByUser = true
            } else {
                FirebaseCrashlytics.getInstance().log("playbackState=${mediaSession?.controller?.playbackState}")
            }

            stopForeground(STOP_FOREGROUND_REMOVE)
            return START_NOT_STICKY
        }

        // Any action outside these six is dropped before a session is created, so later code only
        // sees known actions.
        if (setOf(
                "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_START",
                "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_RESUME",
                "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_PAUSE",
                "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_CANCEL",
                "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_NEXT",
                "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_PREVIOUS",
            )
                .contains(intent.action).not()
        ) {
            return START_NOT_STICKY
        }

        // The session is created once and kept until onDestroy; its callback gets this service and
        // receives the transport-control calls made below.
        if (mediaSession == null) {
            mediaSession = MediaSessionCompat(
                applicationContext,
                "TTSMediaPlayerService",
                ComponentName(this, MediaButtonReceiver::class.java),
                null,
            ).apply {
                setCallback(
                    TtsMediaSessionCallback(this@TTSMediaPlayerService),
                    null,
                )
            }
        }

        when (intent.action) {
            "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_PREVIOUS" -> RxBus.post(TtsPreviousEvent())
            "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_NEXT" -> RxBus.post(TtsNextEvent())
            "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_CANCEL" -> {
                // The stop goes through the session callback first, then stoppedByUser is set, so
                // the override of stopService below records no non-fatal.
                mediaSession!!.controller.transportControls.stop()
                FirebaseCrashlytics.getInstance().log("ACTION_TTS_MEDIA_CANCEL -> stopService")
                stoppedByUser = true
                stopService(Intent(this, TTSMediaPlayerService::class.java))
            }

            "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_RESUME" -> {
                mediaSession!!.controller.transportControls.play()
            }

            "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_PAUSE" -> {
                mediaSession!!.controller.transportControls.pause()
            }

            "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_START" -> {
                handleTtsMediaStart(intent.getStringExtra("book_id")!!)
            }
        }

        // The session is marked active after the action has been dispatched, so it is active
        // before the state update below.
        mediaSession!!.isActive = true

        // START already set STATE_PLAYING in handleTtsMediaStart; previous and next leave the
        // state unchanged.
        when (intent.action) {
            "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_NEXT" -> Unit
            "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_PREVIOUS" -> Unit
            "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_PAUSE" -> updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
            "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_RESUME" -> updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
            "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_START" -> Unit
            "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_CANCEL" -> updatePlaybackState(PlaybackStateCompat.STATE_STOPPED)
            else -> throw IllegalArgumentException()
        }

        return START_NOT_STICKY
    }

    /**
     * Records a non-fatal for any call made while stoppedByUser is still false, then stops as
     * usual.
     */
    override fun stopService(intent: Intent?): Boolean {
        if (!stoppedByUser) {
            FirebaseCrashlytics.getInstance()
                .recordException(NonFatalLog("TTSMediaPlayerService.stopService from unknown source"))
        }

        return super.stopService(intent)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /** Follows the reader's read-aloud state in the notification, and pauses when audio goes to the speaker. */
    inner class TtsActionReceiver : BroadcastReceiver() {
        /**
         * The resumed and paused cases swap the middle button and the published state, so the
         * notification matches the reader.
         */
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                // When audio is about to move to the speaker, for example because headphones were
                // unplugged, a TtsPauseEvent is posted on the bus; the notification is updated
                // later, by the paused broadcast.
                AudioManager.ACTION_AUDIO_BECOMING_NOISY -> RxBus.post(TtsPauseEvent(false))
                "com.jalvinor.books.viewer.action.ACTION_TTS_RESUMED" -> {
                    // Broadcasts that arrive before the session exists or after it is released are
                    // ignored, since updatePlaybackState and the notification need the session.
                    mediaSession ?: return
                    showPlaybackNotification(createAction(R.drawable.lock_rotation_skip, "일시정지", "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_PAUSE"))
                    updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
                }
                "com.jalvinor.books.viewer.action.ACTION_TTS_PAUSED" -> {
                    mediaSession ?: return
                    showPlaybackNotification(createAction(R.drawable.reader_tts_btn_media_play, "재생", "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_RESUME"))
                    updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
                }
            }
        }
    }
}
