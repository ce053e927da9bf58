/*
 * Runs the text-to-speech playback controls as a service. It turns start, resume, pause, cancel,
 * next and previous intents into media-session transport calls or bus events, and turns the
 * session's callbacks back into bus events for the reader. TTS_ACTION_RESUMED and
 * TTS_ACTION_PAUSED broadcasts reach the registered receiver, which rebuilds the media
 * notification with a pause or play button and sets the session's playback state. A start intent
 * fills the session, title, author and cover fields, which the notification builder then reads. On
 * Android 8.0 and later every notification is posted through startForeground.
 */
package com.jalvinor.books.viewer.reader.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.media.AudioManager
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.N
import android.os.Build.VERSION_CODES.O
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.media.session.MediaButtonReceiver
import com.solnovex.ridi.R
import com.jalvinor.books.rxbus.RxBus as EventBus2
import com.jalvinor.books.helper.view.ViewHelper
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.common.library.LibraryRepository
import com.jalvinor.books.viewer.common.library.book.BookCover
import com.jalvinor.books.viewer.common.library.book.LibraryBookCovers
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.ReaderEvents
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import kotlin.math.max

class TTSMediaPlayerService : LifecycleService() {
    /**
     * Created on the first accepted control intent and released in onDestroy. A null value means
     * nothing has started yet, which the media-button path and the receiver's resume and pause
     * branches both check.
     */
    private var session: MediaSessionCompat? = null
    /**
     * Square icon made from the book cover in the start branch. It stays null for special titles,
     * so their notification has no large icon.
     */
    private var cover: Bitmap? = null
    /**
     * Title and author shown in the notification. For a special title the title is reformatted and
     * the author is left empty.
     */
    private var title: String? = null
    private var author: String? = null
    /**
     * Kept so a cover that arrives after the notification is shown can update its large icon in
     * place. clearNotification sets it to null, so a late cover then reposts nothing.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
     * service.
     */
    private val receiver = TtsActionReceiver()

    /**
     * Maps session callbacks and hardware media keys to reader bus events.
     */
    private class MediaCallback : MediaSessionCompat.Callback() {
        override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean {
            val event = mediaButtonEvent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
            // Next and previous act only on key-down, so one press gives one event rather than
            // two.
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_MEDIA_NEXT -> EventBus2.post(ReaderEvents.TtsNext())
                    KeyEvent.KEYCODE_MEDIA_PREVIOUS -> EventBus2.post(ReaderEvents.TtsPrevious())
                }
            }

            // Every intent still goes to the base class, which routes play, pause and stop keys to
            // the callbacks below.
            return super.onMediaButtonEvent(mediaButtonEvent)
        }

        override fun onPlay() {
            super.onPlay()
            EventBus2.post(ReaderEvents.TtsPlay())
        }

        override fun onPause() {
            super.onPause()
            EventBus2.post(ReaderEvents.TtsPause())
        }

        override fun onStop() {
            super.onStop()
            EventBus2.post(ReaderEvents.TtsStop())
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Low importance keeps the ongoing playback notification silent.
        RidibooksApp.createNotificationChannel(
            CHANNEL_ID_MEDIA_PLAYBACK,
            "듣기 컨트롤",
            NotificationManager.IMPORTANCE_LOW
        )

        val filter = IntentFilter()
        filter.addAction(TTS_ACTION_RESUMED)
        filter.addAction(TTS_ACTION_PAUSED)
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)

        // Listens for the service's own playback broadcasts and for audio becoming noisy, such as
        // headphones being unplugged, which pauses reading.
        registerReceiver(receiver, filter)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        // With no intent there is nothing to act on.
        if (intent == null) {
            return START_NOT_STICKY
        }

        if (intent.action == Intent.ACTION_MEDIA_BUTTON) {
            val session = session
            // If no session exists, or the library finds nothing to dispatch, the service still
            // has to enter the foreground once on 8.0 and later. An empty notification is posted
            // and then removed at once.
            if (session == null || MediaButtonReceiver.handleIntent(session, intent) == null) {
                if (SDK_INT >= O) {
                    // 8.0 이상은 startForegroundService 가 동작되면 반드시 startForeground 해주어야 한다.
                    val notification = Notification.Builder(this, CHANNEL_ID_MEDIA_PLAYBACK).build()
                    postNotification(notification)

                    @Suppress("DEPRECATION") stopForeground(true)
                }
            }

            return START_NOT_STICKY
        } else if (!arrayOf(
                TTS_ACTION_MEDIA_START,
                TTS_ACTION_MEDIA_RESUME,
                TTS_ACTION_MEDIA_PAUSE,
                TTS_ACTION_MEDIA_CANCEL,
                TTS_ACTION_MEDIA_NEXT,
                TTS_ACTION_MEDIA_PREVIOUS
            ).contains(intent.action)
        ) {
            // Intents with any other action are ignored before a session is created.
            return START_NOT_STICKY
        }

        // The session is set up once, with its callback, its flags and the media-button component,
        // and is reused for all later intents.
        if (session == null) {
            session =
                MediaSessionCompat(
                    this,
                    "tts_media_session",
                    ComponentName(this, MediaButtonReceiver::class.java),
                    null
                )
            session?.setCallback(MediaCallback())
            session?.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
        }

        val session = session!!
        when (intent.action) {
            TTS_ACTION_MEDIA_START -> {
                val bookId = intent.getStringExtra(TTS_KEY_BOOK_ID)
                LibraryRepository.getInstance().use {
                    val book = it.getBook(bookId)

                    // A missing book, or one not on the device, sends no resumed broadcast, so no
                    // notification appears. The session state below is still set to playing.
                    if (book != null && book.isAvailableOnDevice) {
                        val isSpecialTitle = it.isSpecialTitle(book)
                        title = if (isSpecialTitle) Book.formatTitle(book.title) else book.title
                        author = if (isSpecialTitle) "" else book.author

                        if (!isSpecialTitle) {
                            // The cover loads asynchronously and is disposed with the service's
                            // lifecycle. Only covers that carry a bitmap pass the filter.
                            LibraryBookCovers.getCover(bookId).filter(BookCover::hasBitmap)
                                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe { cover ->
                                    // 표지를 정사각형 비트맵 가운데에 그려 알림용 표지를 만든다.
                                    var coverBitmap = cover.bitmap!!

                                    // 표지 크기가 1 이하이면 깨진 표지 이미지를 대신 사용한다.
                                    var maxSize = max(coverBitmap.width, coverBitmap.height)
                                    // A 1x1 or empty bitmap is treated as broken, and the square
                                    // is sized from the broken-cover resource instead.
                                    if (maxSize <= 1) {
                                        coverBitmap = BitmapFactory.decodeResource(
                                            resources,
                                            R.drawable.main_shelf_icon_broken_cover
                                        )
                                        maxSize = max(coverBitmap.width, coverBitmap.height)
                                    }

                                    val dest =
                                        Bitmap.createBitmap(maxSize, maxSize, Bitmap.Config.ARGB_8888).apply {
                                            if (SDK_INT < N)
                                            // N 미만에서는 빈 영역을 배경색으로 채운다.
                                                eraseColor(Color.parseColor("#24282b"))
                                        }

                                    // Centres the cover inside the square. For example, a 300x450
                                    // cover gives maxSize 450 and takes the else branch: offset
                                    // (450-300)/2 = 75, so the rect is (75,0,375,450). A wider
                                    // cover is offset vertically instead.
                                    val destRect = if (coverBitmap.width > coverBitmap.height) {
                                        val offset = (maxSize - coverBitmap.height) / 2
                                        Rect(0, offset, maxSize, coverBitmap.height + offset)
                                    } else {
                                        val offset = (maxSize - coverBitmap.width) / 2
                                        Rect(offset, 0, coverBitmap.width + offset, maxSize)
                                    }

                                    Canvas(dest).drawBitmap(coverBitmap, null, destRect, null)
                                    // Stored even for default covers, so the next rebuilt
                                    // notification picks it up.
                                    this.cover = dest

                                    // 기본 표지가 아닐 때만 떠 있는 알림의 큰 아이콘을 갱신한다.
                                    if (cover.isDefaultCover.not()) {
                                        // A null builder means no notification is shown yet. The
                                        // cover then waits in the field until
                                        // showMediaNotification reads it.
                                        notificationBuilder?.setLargeIcon(this.cover)?.build()?.apply {
                                            postNotification(this)
                                        }
                                    }
                                }
                        }

                        // Goes through the receiver, which builds the first notification with a
                        // pause button.
                        sendBroadcast(Intent(TTS_ACTION_RESUMED))
                    }
                }
            }

            // Resume and pause go through the session controller, so MediaCallback posts the same
            // bus events that a hardware key would.
            TTS_ACTION_MEDIA_RESUME -> session.controller.transportControls.play()

            TTS_ACTION_MEDIA_PAUSE -> session.controller.transportControls.pause()

            TTS_ACTION_MEDIA_CANCEL -> {
                session.controller.transportControls.stop()
                // Stopping the service leads to onDestroy, which releases the session and clears
                // the notification.
                stopService(Intent(this, javaClass))
            }

            TTS_ACTION_MEDIA_NEXT -> {
                // Next and previous skip the session and go straight to the bus.
                EventBus2.post(ReaderEvents.TtsNext())
            }

            TTS_ACTION_MEDIA_PREVIOUS -> {
                EventBus2.post(ReaderEvents.TtsPrevious())
            }
        }

        // Set on every accepted action, including cancel.
        session.isActive = true

        // Every accepted action asks the system to redeliver its intent if the process is killed.
        // Start, resume, pause and cancel also record the matching playback state.
        return when (intent.action) {
            TTS_ACTION_MEDIA_PREVIOUS, TTS_ACTION_MEDIA_NEXT -> START_REDELIVER_INTENT
            TTS_ACTION_MEDIA_START -> {
                updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
                START_REDELIVER_INTENT
            }
            TTS_ACTION_MEDIA_RESUME -> {
                updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
                START_REDELIVER_INTENT
            }
            TTS_ACTION_MEDIA_PAUSE -> {
                updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
                START_REDELIVER_INTENT
            }
            TTS_ACTION_MEDIA_CANCEL -> {
                updatePlaybackState(PlaybackStateCompat.STATE_STOPPED)
                START_REDELIVER_INTENT
            }
            else -> throw IllegalArgumentException()
        }
    }

    override fun onDestroy() {
        // The receiver is unregistered first so no broadcast can rebuild a notification while the
        // session is released.
        unregisterReceiver(receiver)
        session?.release()
        clearNotification()

        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // The notification is removed when the app's task is removed.
        clearNotification()
    }

    private fun getNotificationManager() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

    private fun clearNotification() {
        getNotificationManager()?.cancel(NOTIFICATION_ID)
        // Clearing the builder stops a late cover from posting the notification again.
        notificationBuilder = null
    }

    /**
     * Each button is a PendingIntent back to this service. They all share request code 0, but
     * intents with different actions give distinct PendingIntents, so the buttons do not replace
     * each other.
     */
    private fun createAction(iconRes: Int, actionName: String, action: String): NotificationCompat.Action {
        val intent = Intent(this, javaClass).apply {
            setAction(action)
        }
        val pendingIntent = PendingIntent.getService(this, 0, intent, 0)

        return NotificationCompat.Action.Builder(iconRes, actionName, pendingIntent).build()
    }

    /**
     * Rebuilt from scratch each time with previous, the given play or pause action, and next, in
     * that order. Compact indices 0, 1 and 2 show all three. Needs a session, which the receiver
     * checks before calling.
     */
    private fun showMediaNotification(action: NotificationCompat.Action) {
        // Tapping the notification opens the app's main screen. Dismissing it or pressing cancel
        // sends the cancel action to this service.
        val contentIntent = PendingIntent.getActivity(this, 0, RidibooksApp.mainIntent(), 0)
        val deleteIntent = PendingIntent.getService(
            this, 0, Intent(this, javaClass).setAction(TTS_ACTION_MEDIA_CANCEL), 0
        )
        // The accent colour differs between Android 7.0 and later and older versions.
        val notificationColor =
            ViewHelper.getColor(this, if (SDK_INT >= N) R.color.dodgerblue_50 else R.color.slategray_100)

        notificationBuilder =
                NotificationCompat.Builder(this, CHANNEL_ID_MEDIA_PLAYBACK)
            .setLargeIcon(cover)
            .setSmallIcon(R.drawable.icon_notification)
            .setContentTitle(title)
            .setContentText(author)
            .setContentIntent(contentIntent)
            .setStyle(
                androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(session!!.sessionToken)
                .setShowActionsInCompactView(0, 1, 2)
                .setShowCancelButton(true)
                .setCancelButtonIntent(deleteIntent)
            )
            .addAction(
                createAction(
                    R.drawable.reader_tts_btn_media_pre,
                    "이전 문장 듣기",
                    TTS_ACTION_MEDIA_PREVIOUS
                )
            )
            .addAction(action)
            .addAction(
                createAction(
                    R.drawable.reader_tts_btn_media_next,
                    "다음 문장 듣기",
                    TTS_ACTION_MEDIA_NEXT
                )
            )
            .setOngoing(true)
            .setWhen(0)
            .setShowWhen(false)
            .setColor(notificationColor)

        val notification = notificationBuilder!!.build()

        postNotification(notification)
    }

    /**
     * Below 8.0 the notification is simply posted. From 8.0 on, the same ID also keeps the service
     * in the foreground.
     */
    private fun postNotification(notification: Notification) {
        if (SDK_INT >= O) {
            // 8.0 부터는 startForegroundService 호출 후 반드시 startForeground 호출 해야 한다.
            startForeground(NOTIFICATION_ID, notification)
        } else {
            getNotificationManager()?.notify(NOTIFICATION_ID, notification)
        }
    }

    /**
     * Advertises stop, pause and play. The position is unknown and the speed is 0 because reading
     * progress is not tracked here.
     */
    private fun updatePlaybackState(state: Int) {
        val builder = PlaybackStateCompat.Builder().setActions(
            PlaybackStateCompat.ACTION_STOP or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY
        )
        builder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0F)
        session!!.setPlaybackState(builder.build())
    }

    private inner class TtsActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                // Audio becoming noisy pauses reading even if no session exists.
                AudioManager.ACTION_AUDIO_BECOMING_NOISY -> EventBus2.post(ReaderEvents.TtsPause())

                TTS_ACTION_RESUMED -> {
                    // 재생 이력이 없으면 NPE 가 발생하기 때문에 실행하지 않는다.
                    session ?: return

                    // While playing, the middle button offers pause.
                    val action = createAction(R.drawable.reader_tts_btn_media_pause, "일시정지", TTS_ACTION_MEDIA_PAUSE)
                    showMediaNotification(action)
                    updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
                }
                TTS_ACTION_PAUSED -> {
                    // 재생 이력이 없으면 NPE 가 발생하기 때문에 실행하지 않는다.
                    session ?: return

                    // While paused, the middle button offers resume.
                    val action = createAction(R.drawable.reader_tts_btn_media_play, "재생", TTS_ACTION_MEDIA_RESUME)
                    showMediaNotification(action)
                    updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
                }
            }
        }
    }

    companion object {
        // 앱의 다른 알림과 겹치지 않는 ID를 사용한다.
        private const val NOTIFICATION_ID = 2

        /**
         * Must match the channel created in onCreate.
         */
        private const val CHANNEL_ID_MEDIA_PLAYBACK = "tts_media_playback_channel"
        private const val TTS_KEY_BOOK_ID = "book_id"

        /**
         * Playback status broadcasts handled by TtsActionReceiver. This service itself sends the
         * resumed one after a start.
         */
        private const val TTS_ACTION_RESUMED = "com.jalvinor.books.viewer.action.ACTION_TTS_RESUMED"
        private const val TTS_ACTION_PAUSED = "com.jalvinor.books.viewer.action.ACTION_TTS_PAUSED"

        /**
         * Control actions accepted by onStartCommand. The notification buttons send NEXT,
         * PREVIOUS, PAUSE and RESUME, and dismissing the notification sends CANCEL.
         */
        private const val TTS_ACTION_MEDIA_START = "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_START"
        private const val TTS_ACTION_MEDIA_RESUME = "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_RESUME"
        private const val TTS_ACTION_MEDIA_PAUSE = "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_PAUSE"
        private const val TTS_ACTION_MEDIA_CANCEL = "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_CANCEL"
        private const val TTS_ACTION_MEDIA_NEXT = "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_NEXT"
        private const val TTS_ACTION_MEDIA_PREVIOUS = "com.jalvinor.books.viewer.action.ACTION_TTS_MEDIA_PREVIOUS"
    }
}
