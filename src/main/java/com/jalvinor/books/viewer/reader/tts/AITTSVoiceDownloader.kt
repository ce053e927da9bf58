/*
 * Downloads AI TTS archives with OkHttp and unpacks them, keeping all progress in one shared
 * object. startDownload picks the speaker or license archive, checks free space for the speaker
 * and resumes a partial speaker tmp.zip with a Range header. The async callback hands the response
 * to saveDownload, or the error to handleDownloadFailure. isDownloading blocks a second start,
 * downloadedBytes and downloadProgress follow the stream, and speaker download time is summed
 * across pauses. Voice deletion, the delete dialog, the completion notification and the user
 * dictionary copy work on the same directories.
 */
package com.jalvinor.books.viewer.reader.tts

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.os.StatFs
import android.widget.Toast
import androidx.core.app.NotificationCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.common.util.ButtonStyle
import com.jalvinor.books.viewer.common.util.RidiDialog
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.main.AiTtsPreferences
import com.jalvinor.books.viewer.reader.ReaderConstants
import java.io.File
import java.io.IOException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.http2.StreamResetException

/**
 * Every field here is shared process-wide, so starting, pausing and clearing all act on the one
 * current download.
 */
object AITTSVoiceDownloader {
    val notificationManager by lazy {
        RidibooksApp.getApp().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    var isDownloading: Boolean = false
    @JvmField
    var downloadType: AITTSDownloadType = AITTSDownloadType.SPEAKER
    var downloadCall: Call? = null
    /**
     * Bytes already on disk in tmp.zip plus those read so far; saveDownload adds each read to it
     * and divides by it for the percentage.
     */
    var downloadedBytes: Long = 0
    /**
     * Start of the current speaker download session, or null while paused; only speaker downloads
     * set it.
     */
    var downloadStartTime: Long? = null
    var accumulatedDownloadTime: Long = 0 // stop 이후부터 다운로드 했던 시간
    var downloadProgress: String = "0" // 보이스 다운로드 진행률
    /**
     * Only ever reset to -1 here, by a failure or a tmp.zip deletion.
     */
    var pendingRetryTime: Long = -1

    /**
     * Creates the completion channel once, when the object is first touched, before
     * showDownloadCompleteNotification can post on it.
     */
    init {
        RidibooksApp.createNotificationChannel(
            2,
            "ai_voice_download_complete_notification_channel",
            "AI 보이스 다운로드 완료"
        )
    }

    /**
     * Adds the elapsed session time only for speaker downloads, then nulls the start so a second
     * pause adds nothing. For example, a start at 10_000 and a pause at 25_000 adds 15_000 ms. The
     * call is cancelled either way.
     */
    fun pauseDownload() {
        downloadStartTime?.let { startTime ->
            if (downloadType == AITTSDownloadType.SPEAKER) {
                accumulatedDownloadTime += System.currentTimeMillis() - startTime
            }
            downloadStartTime = null
        }
        downloadCall?.cancel()
    }

    /** Drops a running download and its counts (the screen that started it goes away). */
    fun clear() {
        downloadCall?.cancel()
        downloadCall = null
        isDownloading = false
        downloadedBytes = 0
        downloadProgress = "0"
    }

    fun startDownload(type: AITTSDownloadType, interruptedByUser: Boolean = true) {
        // A request already in flight wins, and the new type is ignored rather than queued.
        if (isDownloading) return
        downloadType = type
        if (type == AITTSDownloadType.SPEAKER) {
            // An existing voices directory means the speaker data is already unpacked, so the
            // license archive is fetched instead. isDownloading is still false, so the nested call
            // proceeds.
            val voiceDirectory = File(downloadType.saveDirectory, "voices")
            if(voiceDirectory.exists()) {
                startDownload(AITTSDownloadType.LICENSE, interruptedByUser)
                return
            }

            var isEnoughStorage: Boolean = true
            try {
                val stat = StatFs(downloadType.saveDirectory.path)
                val availableBytes = stat.availableBlocksLong * stat.blockSizeLong
                // 314572800 bytes is 300 × 1024 × 1024, matching the 300MB the toast asks the user
                // to free.
                if (availableBytes < 314572800L) {
                    val errorMessage =
                        "Not enough disk space. Required: 314572800, Available: $availableBytes"
                    handleDownloadFailure(
                        type,
                        false,
                        AITTSErrorType.DOWNLOAD,
                        Exception(errorMessage)
                    )
                    isEnoughStorage = false
                }
            } catch (e: Exception) {
                val errorMessage = "Failed to check disk space: ${e.message}"
                handleDownloadFailure(
                    type,
                    false,
                    AITTSErrorType.DOWNLOAD,
                    Exception(errorMessage)
                )
                isEnoughStorage = false
            }

            // Both a low-space result and a failed check reach handleDownloadFailure with
            // interruptedByUser false, then show the toast and stop before any request is made.
            if (!isEnoughStorage) {
                Toast.makeText(
                    RidibooksApp.getApp(),
                    "다운로드 저장 공간이 부족합니다. 300MB 이상 확보해주세요.",
                    Toast.LENGTH_LONG
                ).show()
                return
            }

            // Elapsed time carries over only when a partial tmp.zip remains to resume from;
            // otherwise the count starts again from zero.
            if (!File(downloadType.saveDirectory, "tmp.zip").exists())
                accumulatedDownloadTime = 0
            downloadStartTime = System.currentTimeMillis()
        }

        val requestBuilder = Request.Builder().url(type.downloadUrl)

        val tempZipFile = File(downloadType.saveDirectory, "tmp.zip")
        // Only speaker downloads resume. With 50 MB in tmp.zip the header is "bytes=52428800-", so
        // the server sends just the rest. A license download always starts from an empty file.
        if (tempZipFile.exists() && downloadType == AITTSDownloadType.SPEAKER) {
            downloadedBytes = tempZipFile.length()

            requestBuilder.addHeader("Range", "bytes=$downloadedBytes-")
        } else {
            deleteTempZip()
            downloadedBytes = 0
        }

        // Each start builds a fresh client, and the call is kept so pauseDownload and clear can
        // cancel it.
        downloadCall = OkHttpClient()
            .newCall(requestBuilder.build())
        downloadCall?.let {
            FirebasePerfOkHttpClient.enqueue(it, object : Callback {
                override fun onFailure(call: Call, e: IOException) =
                    handleDownloadFailure(type, interruptedByUser, AITTSErrorType.DOWNLOAD, e)

                override fun onResponse(call: Call, response: Response) =
                    saveDownload(type, interruptedByUser, response)
            })
        }

        // The flag is raised only once the request is enqueued; the early returns above leave it
        // false.
        isDownloading = true
    }

    /**
     * Appends the received bytes to tmp.zip (a resumed speaker download continues it), then
     * unpacks it into the type's directory; the speaker's completion is notified.
     */
    fun saveDownload(type: AITTSDownloadType, interruptedByUser: Boolean, response: Response) {
        try {
            // A non-2xx status is turned into an IOException, so it takes the same failure path as
            // a network error.
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            val tempZipFile = File(type.saveDirectory, "tmp.zip")
            tempZipFile.parentFile?.mkdirs()
            // The full size counts the resumed bytes plus the rest the server sends. With 100 MB
            // on disk and 200 MB in the response, total is 300 MB, and 150 MB read in gives
            // progress "50". An unknown length (-1) with nothing resumed leaves total at -1, so
            // progress is not updated.
            val total = downloadedBytes + response.body!!.contentLength()
            // Appends only for a 206 partial response. A full 200 response overwrites tmp.zip,
            // because its body starts again at byte zero.
            java.io.FileOutputStream(tempZipFile, response.code == 206).use { out ->
                response.body!!.byteStream().use { input ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        out.write(buffer, 0, read)
                        downloadedBytes += read
                        if (total > 0) downloadProgress = (downloadedBytes * 100 / total).toString()
                    }
                }
            }
            if (!archive.ZipUtils.unzipFile(tempZipFile, type.saveDirectory, true)) throw IOException("unzip failed")
            // The flag is cleared here only after the unzip succeeds; any exception above clears
            // it in handleDownloadFailure instead.
            isDownloading = false
            downloadProgress = "100"
            // Only a finished speaker download posts a notification; a license download completes
            // silently.
            if (type == AITTSDownloadType.SPEAKER) showDownloadCompleteNotification()
        } catch (e: Exception) {
            handleDownloadFailure(type, interruptedByUser, AITTSErrorType.DOWNLOAD, e)
        }
    }

    /**
     * Resets the flag, progress and retry time first, so even a cancelled stream leaves the
     * downloader ready for another start.
     */
    fun handleDownloadFailure(type: AITTSDownloadType, interruptedByUser: Boolean, errorType: AITTSErrorType, e: Exception) {
        isDownloading = false
        downloadProgress = "0"
        pendingRetryTime = -1

        // An HTTP/2 stream reset carrying CANCEL returns before the bus event and the tmp.zip
        // deletion, so the partial file stays for a later Range resume.
        if(e is StreamResetException && e.message?.contains("CANCEL") == true) {
            return
        }

        RxBus.notify(ReaderConstants())

        if(interruptedByUser)
            // The failure closure runs on the main thread, and only when the caller asked for that
            // through interruptedByUser.
            CoroutineScope(Dispatchers.Main).launch(block = AITTSDownloaderHandleFailClosure())
        deleteTempZip()

        // 다운로드 환경 과련 에러는 파이어베이스에 기록 X
        if (!(e is SocketTimeoutException || e is UnknownHostException || e is ConnectException || e is NoRouteToHostException))
            FirebaseCrashlytics.getInstance().recordException(Throwable("AITTS ${type.name} ${errorType.name} fail. error: $e"))
    }

    fun deleteTempZip() {
        pendingRetryTime = -1
        val tempZipFile = File(downloadType.saveDirectory, "tmp.zip")
        if (tempZipFile.exists())
            tempZipFile.delete()
    }

    @JvmStatic
    fun clearVoiceData(completion: (Boolean) -> Unit) {
        if(isDownloading) {
            pauseDownload()
        }
        deleteTempZip()

        // This is the same voices directory that startDownload checks, so deleting it lets the
        // next speaker download go ahead.
        val voiceDirectory = File(AITTSDownloadType.SPEAKER.saveDirectory.absolutePath, "voices")
        try {
            if(voiceDirectory.exists())
                voiceDirectory.deleteRecursively()

            AiTtsPreferences.isAiSpeakerDownloaded = false
            // If an exception is thrown before these assignments, the preferences stay as they
            // were and completion receives false.
            AiTtsPreferences.aiTtsSpeakerVersion = AITTSVersionChecker.getLibraryVersion().toString()
            completion(true)
        } catch (e: Exception) {
            completion(false)
        }
    }

    fun showDeleteSpeakerDataDialog(activity: Activity, onResult: (Boolean) -> Unit) {
        RidiDialog(activity).apply {
            setTitle("AI 보이스 삭제")
            setMessage("다운로드한 AI 보이스 데이터를 삭제하시겠습니까?")
            // Dismissing the dialog without pressing a button reports false to the caller.
            setOnCancelListener { onResult(false) }
            // The two buttons differ only in the number passed with the same onResult to
            // AITTSDeleteCallback.
            addButton("취소", ButtonStyle.NORMAL, false, AITTSDeleteCallback(onResult, 0))
            addButton("삭제", ButtonStyle.DESTRUCTIVE, false, AITTSDeleteCallback(onResult, 1))
        }.show()
    }

    fun showDownloadCompleteNotification() {
        // Returns silently when the user has turned off notifications for the app.
        if (!notificationManager.areNotificationsEnabled()) {
            return
        }

        val channel = "ai_voice_download_complete_notification_channel"
        val title = "AI 보이스 다운로드가 완료되었습니다."

        val context: Context = RidibooksApp.getApp()

        val notificationBuilder = NotificationCompat.Builder(context, channel)
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_small)
        notificationBuilder.setColor(context.getColor(R.color.ridibooks_red))
        // Tapping dismisses the notification.
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setColorized(true)
        notificationBuilder.setContentTitle(title)
        // Android 12 and later require a mutability flag on every PendingIntent, so FLAG_MUTABLE
        // is passed there and 0 on older versions.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(
            context, 0, RidibooksApp.makeLaunchIntent(),
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE else 0
        ))
        // A fixed id of 5 makes a later completion replace the earlier notification instead of
        // stacking.
        notificationManager.notify(5, notificationBuilder.build())
    }

    fun copyUserDictionary() {
        // Copies the user dictionary from the default book directory over dict/sysuser.dic in the
        // license directory.
        val pdbFile = File(RidibooksApp.getDefaultBookDir(), "PowerHTSDB/KO_KR/dict/user.dic")
        val licenseFile = File(AITTSDownloadType.LICENSE.saveDirectory, "dict/sysuser.dic")
        try {
            pdbFile.copyTo(licenseFile, overwrite = true)
        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException(Throwable("AITTS user dict copy fail. error: ${e.localizedMessage}"))
        }
    }

}
