/*
 * Receives Firebase Cloud Messaging pushes and registration tokens. A message is dropped when
 * pushes are turned off. A Braze message is rebuilt into a new RemoteMessage and offered to Braze,
 * and uninstall-tracking messages are ignored. Any other message is posted on RxBus and shown as a
 * notification on the channel created in onCreate, with an image if one downloads. A new token is
 * registered with the server, that request is disposed when the service is destroyed, and the
 * token is posted as a sticky TokenHolder.
 */
package com.jalvinor.books.viewer.common.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.collection.ArrayMap
import androidx.core.app.NotificationCompat
import com.braze.push.BrazeFirebaseMessagingService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.Gson
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.RidibooksApp
import com.jalvinor.books.viewer.api.StoreLegacyNoAuthApi
import com.jalvinor.books.viewer.common.BundleHolder
import com.jalvinor.books.viewer.common.TokenHolder
import com.jalvinor.books.viewer.common.ViewerUrls
import com.jalvinor.books.viewer.main.activity.MainActivity
import com.jalvinor.books.viewer.reader.ReaderPreferences
import io.reactivex.rxjava3.subjects.CompletableSubject
import java.net.MalformedURLException
import java.net.URL
import java.net.URLConnection
import java.util.Random
import autodispose2.AutoDispose
import logging.CursorUtil

/**
 * Push Istener 정의
 */
class FcmListenerService : FirebaseMessagingService() {
    /**
     * Completed in onDestroy, which makes AutoDispose end the token registration subscription
     * started in onNewToken.
     */
    private val destroySignal = CompletableSubject.create()

    override fun onCreate() {
        super.onCreate()
        // The channel id must match the one given to NotificationCompat.Builder below, or the
        // notification has no channel to post to.
        RidibooksApp.createChannel(
            importance = NotificationManager.IMPORTANCE_DEFAULT,
            channelId = "push_notification_channel",
            channelName = "푸시 알림"
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        destroySignal.onComplete()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)

        if (!ReaderPreferences.receivePush) {
            return
        }
        if (BrazeFirebaseMessagingService.isBrazePushNotification(message)) {
            // A null recipient becomes the placeholder, so the check below only rejects an empty
            // string.
            val to = message.to ?: "Dummy"
            val bundle = Bundle()
            val map = ArrayMap<String, String>()
            if (TextUtils.isEmpty(to)) {
                throw IllegalArgumentException("Invalid to: $to")
            }
            bundle.putString("google.to", to)
            val extra = message.data.toMutableMap()
            // Values that are app-scheme URLs are rewritten with toAppSchemeUrl, and every other
            // entry keeps its original value in extra.
            message.data.map { data ->
                extra[data.key] = if (ViewerUrls.isAppSchemeUrl(data.value)) {
                    ViewerUrls.toAppSchemeUrl(data.value)
                } else {
                    data.value
                }
            }
            map.clear()
            map.putAll(extra)
            bundle.putString("message_type", message.messageType)
            bundle.putString("google.ttl", message.ttl.toString())
            bundle.putString("collapse_key", message.collapseKey)
            message.rawData?.let {
                bundle.putByteArray("rawData", it)
            }
            val messageId = message.messageId
            messageId?.let {
                bundle.putString("google.message_id", it)
            }
            // Data entries are put first and the metadata bundle after them, so a metadata key
            // such as collapse_key overwrites a data entry with the same name.
            val fullMessageBundle = Bundle().apply {
                map.forEach {
                    putString(it.key, it.value)
                }
                putAll(bundle)
                bundle.remove("from")
            }
            // If Braze accepts the message, handling stops here. Otherwise the message falls
            // through to the generic notification path.
            if (BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, RemoteMessage(fullMessageBundle))) {
                return
            }
        }
        // A message carrying either key ends handling here, with no RxBus post and no
        // notification.
        if (message.data.contains("af-uinstall-tracking") ||
            message.data.contains("airbridge-uninstall-tracking")
        )
            return

        val fcmInfoBundle = Bundle()
        for (entry in message.data) {
            fcmInfoBundle.putString(entry.key, entry.value)
        }
        // The payload is posted before the notification manager is checked, so subscribers get it
        // even when no notification can be shown.
        RxBus.post(BundleHolder(Bundle().apply { putBundle("fcm_info", fcmInfoBundle) }))
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager? ?: return
        val contentTitle = fcmInfoBundle.getString("title")
        val contentText = fcmInfoBundle.getString("message")
        val pushId = fcmInfoBundle.getString("push_id")
        // For example, push_id "42" gives request code 42, while a missing or non-numeric push_id
        // gets a random code. Distinct request codes keep each push's PendingIntent separate, so
        // FLAG_UPDATE_CURRENT does not overwrite another push's extras.
        val notificationId = pushId?.toIntOrNull() ?: Random().nextInt()

        val notificationBuilder = NotificationCompat.Builder(this, "push_notification_channel").apply {
            setSmallIcon(R.drawable.notification_icon)
            color = this@FcmListenerService.getColor(R.color.notification_color)
            setAutoCancel(true)
            setShowWhen(true)
            setTicker(contentText)
            setContentTitle(contentTitle)
            setContentText(contentText)

            val i = Intent(
                "com.jalvinor.books.viewer.action.FCM_NOTIFICATION",
                null,
                this@FcmListenerService,
                MainActivity::class.java
            ).putExtra("fcm_info", fcmInfoBundle)
            setContentIntent(
                PendingIntent.getActivity(
                    this@FcmListenerService,
                    notificationId,
                    i,
                    PendingIntent.FLAG_UPDATE_CURRENT or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        PendingIntent.FLAG_MUTABLE
                    } else {
                        0
                    }
                )
            )
            val isNoSound = fcmInfoBundle.getString("no_sound")
            // Sound stays on unless no_sound parses as true. For example, "true" or "TRUE" mutes
            // the notification, while "1" or "yes" does not.
            if(isNoSound.isNullOrEmpty() || !isNoSound.toBoolean())
                setDefaults(Notification.DEFAULT_SOUND)
        }

        val imageUrl = fcmInfoBundle.getString("image_url")
        var bitmap: Bitmap? = null
        if (!imageUrl.isNullOrEmpty()) {
            // The outer catch only handles a malformed URL. Connection and decode failures are
            // caught inside and logged, and the notification is then sent without an image.
            try {
                val url = URL(imageUrl)
                try {
                    val connection = FirebasePerfUrlConnection.instrument(url.openConnection()) as URLConnection
                    // decodeStream returns null for data it cannot decode, which leaves bitmap
                    // null and skips the picture style.
                    bitmap = BitmapFactory.decodeStream(connection.inputStream)
                } catch (t: Exception) {
                    CursorUtil.warn(url.javaClass, "failed to load web image", t)
                }

                // The expanded view shows the image, with the message text as its summary.
                bitmap?.let { bitmap ->
                    val bigPictureStyle = NotificationCompat.BigPictureStyle()
                    bigPictureStyle.also {
                        it.setSummaryText(contentText)
                        it.bigPicture(bitmap)
                    }
                    notificationBuilder.setStyle(bigPictureStyle)
                }
            } catch (e: MalformedURLException) {
                // The full data payload is logged next to the exception so the bad image_url can
                // be traced.
                FirebaseCrashlytics.getInstance().run {
                    log("payload ${Gson().toJson(message.data)}")
                    recordException(e)
                }
                CursorUtil.error(e, FcmListenerService::class.java)
            }
        }

        // The notification is posted with pushId as its tag and a fixed id of 3. Pushes with the
        // same push_id replace each other, and pushes that have no push_id also replace one
        // another.
        runCatching {
            notificationManager.notify(
                pushId,
                3,
                notificationBuilder.build()
            )
        }.onFailure {
            // Any failure to post is recorded as a NullPointerException carrying the three fields,
            // whatever the actual cause was.
            FirebaseCrashlytics.getInstance().recordException(
                NullPointerException("pushId=$pushId contentText=$contentText contentTitle=$contentTitle")
            )
        }
    }

    override fun onNewToken(token: String) {
        CursorUtil.info(FcmListenerService::class.java, "FCM Registration Token received", null)
        // A response that is not a success is filtered out, and toSingle then fails with
        // NoSuchElementException, so that case reaches the error callback.
        StoreLegacyNoAuthApi.pushDeviceService.registerPushDevice(
            RidibooksApp.getAppValue(),
            token
        )
            .filter(SuccessResponsePredicate)
            .toSingle()
            .to(AutoDispose.autoDisposable(destroySignal))
            .subscribe({
                CursorUtil.info(javaClass, "push device registered", null)
            }, {
                CursorUtil.error(it, javaClass)
            })

        // Posted as sticky so that subscribers registering later still receive the latest token.
        RxBus.postSticky(TokenHolder(token))
    }
}
