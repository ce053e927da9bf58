/*
 * Records per-book reading events, keeps them in a pending list that is mirrored to a JSON file,
 * and uploads that list in a loop on the main looper. openBook registers one BookLifecycleTracker
 * per book id, which turns activity lifecycle callbacks into Foreground, Background and Close
 * logs. Each addLog appends one entry and rewrites the whole file. The object's init reloads the
 * file, starts the send loop and closes sessions on bus events. sendLogs uploads a snapshot, and
 * LogSendCallback removes exactly that snapshot on success; both reschedule the next attempt one
 * minute later.
 */
package com.jalvinor.books.viewer.reader

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.crashlytics.android.Crashlytics
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.jalvinor.books.rxbus.RxBus as EventBus2
import com.jalvinor.books.helper.AppLogger
import com.jalvinor.books.helper.lifecycle.ActivityCounter
import com.jalvinor.books.helper.network.NetworkHelper
import com.jalvinor.books.helper.io.FileHelper
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.api.GsonProvider
import com.jalvinor.books.viewer.api.ViewerLegacyApi
import com.jalvinor.books.viewer.api.base.ApiCallback
import com.jalvinor.books.viewer.api.base.ApiResponse
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.Events
import com.jalvinor.books.viewer.common.analytics.event.EventTracker
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.reader.activity.ReaderActivity
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.ScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.io.Serializable

object LogSender {
    private val gson = GsonProvider.createGson()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val sessions: MutableMap<String, BookLifecycleTracker> = mutableMapOf()

    /**
     * Evaluated once when the object is first used: if a log file already exists in the data dir
     * it keeps being used, otherwise the file lives in the external data dir.
     */
    private val logFile: File = run {
        val legacyLogFile = File(RidibooksApp.getDataDir(), ".viewer_logs")
        if (legacyLogFile.exists()) {
            legacyLogFile
        } else {
            File(RidibooksApp.getExternalDataDir(), ".viewer_logs")
        }
    }

    sealed class Log : Serializable {
        enum class Action {
            @SerializedName("open")
            OPEN,
            @SerializedName("close")
            CLOSE,
            @SerializedName("foreground")
            FOREGROUND,
            @SerializedName("background")
            BACKGROUND,
            @SerializedName("play_tts")
            PLAY_TTS,
            @SerializedName("stop_tts")
            STOP_TTS,
            @SerializedName("view_page")
            VIEW_PAGE,
            @SerializedName("change_setting")
            CHANGE_SETTING
        }

        @SerializedName("u_id") val userId: String?
        @SerializedName("b_id") val bookId: String
        val readingProgress: Int
        @SerializedName("action", alternate = ["status"]) val action: Action
        val timestamp: Long

        constructor(book: Book?, action: Action) {
            this.action = action           // action
            userId = AuthManager.getLocalUserId()  // user id
            bookId = book?.getId() ?: ""       // book id
            // Only DummyLog passes a null book, so Int.MIN_VALUE and the empty book id appear only
            // on that parsing helper.
            readingProgress = book?.getReadingProgress() ?: Int.MIN_VALUE
            // Whole seconds, truncated: 5,999 ms becomes 5.
            timestamp = System.currentTimeMillis() / 1000 // unix time(second)
        }

        /**
         * Exists only so fromElement can read the action field before the concrete subclass is
         * known.
         */
        private class DummyLog(): Log(null, Action.OPEN)

        companion object {
            /**
             * Two-pass parse. The first pass reads just the action, which may also be stored under
             * the key "status", and the second pass deserializes the same element into the
             * matching subclass so that ViewPage and ChangeSetting keep their extra fields.
             */
            fun fromElement(element: JsonElement): Log {
                val dummyLog = gson.fromJson(element, DummyLog::class.java)
                val cls = when (dummyLog.action) {
                    Action.OPEN -> Open::class.java
                    Action.CLOSE -> Close::class.java
                    Action.FOREGROUND -> Foreground::class.java
                    Action.BACKGROUND -> Background::class.java
                    Action.PLAY_TTS -> PlayTTS::class.java
                    Action.STOP_TTS -> StopTTS::class.java
                    Action.VIEW_PAGE -> ViewPage::class.java
                    Action.CHANGE_SETTING -> ChangeSetting::class.java
                }
                return gson.fromJson(element, cls)
            }
        }

        class Open(book: Book): Log(book, Action.OPEN)
        class Close(book: Book): Log(book, Action.CLOSE)
        class Foreground(book: Book): Log(book, Action.FOREGROUND)
        class Background(book: Book): Log(book, Action.BACKGROUND)
        class PlayTTS(book: Book): Log(book, Action.PLAY_TTS)
        class StopTTS(book: Book): Log(book, Action.STOP_TTS)

        class ViewPage(book: Book,
                       val currentPage: Int,
                       val totalPage: Int,
                       val scrollMode: Boolean,
                       val ttsMode: Boolean)
            : Log(book, Action.VIEW_PAGE)

        class ChangeSetting(book: Book,
                            val currentPage: Int,
                            val totalPage: Int,
                            val scrollMode: Boolean,
                            val ttsMode: Boolean)
            : Log(book, Action.CHANGE_SETTING)
    }

    /**
     * Upload payload built in sendLogs, which always sends jsonVersion 2.
     */
    private class Chunk(
        val deviceId: String,
        val jsonVersion: Int,
        val logs: Array<Log>) : Serializable

    /**
     * Pending logs, oldest first, shared by addLog, sendLogs and LogSendCallback.
     */
    private val logs = mutableListOf<Log>()

    init {
        try {
            // A null parse result leaves the list empty; a JsonSyntaxException is logged and
            // reported, and the list also stays empty.
            val jsonArray = gson.fromJson(FileHelper.read(logFile), Array<JsonElement>::class.java)
            if (jsonArray != null) {
                val asLogs = jsonArray.map { Log.fromElement(it) }
                logs.addAll(asLogs)
            }
        } catch (e: JsonSyntaxException) {
            AppLogger.e(LogSender::class.java, e)
            Crashlytics.logException(e)
        }

        // Posted rather than called, so the first send runs on the main looper after
        // initialization has finished.
        mainHandler.post { sendLogs() }

        // With the UNBOUND scope the subscription is never disposed.
        EventBus2.observe(Events.BookEvent::class.java)
            .`as`(AutoDispose.autoDisposable(ScopeProvider.UNBOUND))
            .subscribe { closeSession(it.book) }
    }

    private class BookLifecycleTracker(private val book: Book) : ActivityCounter() {
        /**
         * Set when a ReaderActivity is destroyed for a configuration change; openBook reads and
         * clears it so that the recreated reader keeps the same session.
         */
        var configChanging = false
        private var pausedAt: Long? = null
        /**
         * Runs 1000 ms after a pause and checks count() again, so a resume in between can prevent
         * the Background log; onActivityResumed also cancels it.
         */
        private val backgroundTask = Runnable {
            if (count() == 0) {
                addLog(book, Log.Background(book))
            }
        }

        override fun onForeground() {
            val pausedAt = pausedAt
            // pausedAt is only set by the delayed-background branch of onActivityPaused. Paused at
            // 10,000 ms and brought to the foreground at 10,800 gives 800, so no log; at 12,500 it
            // gives 2,500, so Foreground is logged. pausedAt is cleared in both cases.
            if (count() == 1 && pausedAt != null) {
                // if launched again within 1 sec, don't log it as foreground
                if (SystemClock.elapsedRealtime() - pausedAt > 1000L) {
                    addLog(book, Log.Foreground(book))
                }

                this.pausedAt = null
            }
        }

        override fun onActivityPaused(activity: Activity) {
            super.onActivityPaused(activity)
            // Branch order matters: a finishing reader closes the session, a reader changing
            // configuration is left to onActivityDestroyed, any other finishing activity is
            // ignored, and only a plain pause starts the background timer.
            if (count() == 0) {
                val isReaderActivity = activity is ReaderActivity
                if (isReaderActivity && (activity as ReaderActivity).isFinishing) {
                    closeSession(book)
                } else if (isReaderActivity && (activity as ReaderActivity).isChangingConfigurations) {
                    // ignore. (see onActivityDestroyed())
                } else if (activity.isFinishing) {
                    // do nothing
                } else {
                    pausedAt = SystemClock.elapsedRealtime()
                    // Removing before posting keeps at most one pending background task.
                    mainHandler.removeCallbacks(backgroundTask)
                    mainHandler.postDelayed(backgroundTask, 1000L)
                }
            }
        }

        override fun onActivityResumed(activity: Activity) {
            // Cancelled before super, so a pending Background log is dropped when an activity
            // resumes within the second.
            mainHandler.removeCallbacks(backgroundTask)
            super.onActivityResumed(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            super.onActivityDestroyed(activity)
            if (activity is ReaderActivity) {
                if ((activity as ReaderActivity).isChangingConfigurations) {
                    // the next openBook for this book keeps the current session
                    configChanging = true
                } else {
                    closeSession(book)
                }
            }
        }
    }

    /**
     * Excluded books get no session. A tracker flagged by a configuration change is reused without
     * a new Open log. Any other existing tracker is replaced without a Close log, and a new Open
     * log starts the new session.
     */
    fun openBook(book: Book) {
        if (isExcluded(book)) {
            return
        }

        val app = RidibooksApp.getApp()

        val tracker = sessions[book.getId()]
        if (tracker != null) {
            if (tracker.configChanging) {
                tracker.configChanging = false
                return
            }

            // 이전에 사용하던 세션이 있었다면 콜백 제거
            app.unregisterActivityLifecycleCallbacks(tracker)
        }

        addLog(book, Log.Open(book))
        val new = BookLifecycleTracker(book)
        app.registerActivityLifecycleCallbacks(new)
        sessions[book.getId()] = new
    }

    /**
     * A Close log is written only when a session exists, and the entry is removed, so a second
     * call for the same book, from the bus or a lifecycle callback, logs nothing.
     */
    private fun closeSession(book: Book) {
        if (isExcluded(book)) {
            return
        }

        val tracker = sessions[book.getId()]
        if (tracker != null) {
            addLog(book, Log.Close(book))

            val app = RidibooksApp.getApp()
            app.unregisterActivityLifecycleCallbacks(tracker)

            sessions.remove(book.getId())
        }
    }

    fun logPlayTts(book: Book) {
        addLog(book, Log.PlayTTS(book))
    }

    fun logStopTts(book: Book) {
        addLog(book, Log.StopTTS(book))
    }

    fun logViewPage(book: Book,
                    currentPage: Int, totalPage: Int, scrollMode: Boolean, ttsMode: Boolean) {
        addLog(book, Log.ViewPage(book, currentPage, totalPage, scrollMode, ttsMode))
    }

    fun logChangeSetting(book: Book,
                         currentPage: Int, totalPage: Int, scrollMode: Boolean, ttsMode: Boolean) {
        addLog(book, Log.ChangeSetting(book, currentPage, totalPage, scrollMode, ttsMode))
    }

    private fun isExcluded(book: Book): Boolean {
        // Both unavailable books and books marked log-excluded produce no logs.
        return !book.isAvailable() || book.isLogExcluded()
    }

    private fun addLog(book: Book, log: Log) {
        // Every log* method goes through here, so exclusion is enforced in one place.
        if (isExcluded(book)) {
            return
        }

        logs.add(log)

        // dropped, if contains too much items
        if (logs.size > 30000) {
            logs.removeAt(0)
        }

        // The whole list is serialized and written on every add.
        saveLogs()
    }

    private fun saveLogs() = FileHelper.write(gson.toJson(logs), logFile)

    private fun sendLogs() {
        // When there is nothing to send or no network, retry after 60,000 ms.
        if (logs.isEmpty() || !NetworkHelper.isConnected(RidibooksApp.getApp())) {
            mainHandler.postDelayed({ sendLogs() }, 1000 * 60)
            return
        }

        // A copy, so logs added while the request is in flight stay pending.
        val sendLogs = logs.toList()
        ViewerLegacyApi.getLogService()
                .send("viewer", Chunk(RidibooksApp.getDeviceId(), 2, sendLogs.toTypedArray()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LogSendCallback(sendLogs))
    }

    class LogSendCallback(private val list: List<Log>): ApiCallback<ApiResponse>() {
        override fun onSuccess(o: ApiResponse) {
            handleResponse(o)
        }

        /**
         * Removal uses removeAll with the snapshot's own elements, and Log does not override
         * equals, so only those exact objects are removed. Failure reasons are only logged.
         */
        fun handleResponse(response: ApiResponse) {
            if (response.isSuccess) {
                // 로그를 성공적으로 보냈을 때만 목록에서 제거한다.
                logs.removeAll(list)
                saveLogs()

                EventTracker.trackLogSent(list.size)
            } else {
                AppLogger.e(LogSender::class.java, "sending viewer logs error : ${response.reason}")
            }

            // Rescheduled after every response, successful or not, keeping the one-minute loop
            // alive.
            mainHandler.postDelayed({ sendLogs() }, 1000 * 60)
        }

        override fun onError(e: Throwable) {
            super.onError(e)
            // Network or parsing errors keep the logs and retry after one minute.
            mainHandler.postDelayed({ sendLogs() }, 1000 * 60)
        }
    }
}
