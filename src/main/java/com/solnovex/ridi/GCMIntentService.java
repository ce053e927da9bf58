/*
 * Turns incoming push messages into notifications and reports the device's registration id to the
 * app's API. onMessage checks the user's push setting, fetches an optional image, and then builds
 * a notification whose tap fires a broadcast carrying the original push extras. onRegistered sends
 * the registration id with the device id and records success with GCMRegistrar.
 */
package com.solnovex.ridi;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.solnovex.ridi.common.helper.ViewHelper;
import com.solnovex.ridi.common.image.BitmapLoader;
import com.solnovex.ridi.reader.HighlightColorStore;
import com.jalvinor.api.ApiResponse;

public class GCMIntentService extends GCMBaseIntentService {
    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onError(Context context, String errorId) {
        Logger.error(GCMIntentService.class, "Google Cloud Messaging error : " + errorId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        // When push is disabled the message is dropped and no notification is shown.
        if (isPushEnabled()) {
            String imageUrl = intent.getStringExtra("image_url");
            // The bitmap is fetched before the notification is built. It is skipped, leaving image
            // null, when the URL is empty or the SDK level is below 16.
            Bitmap image = (TextUtils.isEmpty(imageUrl) || Build.VERSION.SDK_INT < 16) ? null : BitmapLoader.loadBitmap(imageUrl);
            showNotification(context, intent, image);
        }
    }

    /**
     * Posts under the push_id extra as tag with the fixed id 3, so a repeated push_id replaces its
     * earlier notification while different push_ids stack.
     */
    private void showNotification(Context context, Intent intent, Bitmap image) {
        String title = intent.getStringExtra("title");
        // An empty title falls back to the app label only below API 24; from API 24 on it stays
        // empty.
        if (TextUtils.isEmpty(title) && Build.VERSION.SDK_INT < 24) {
            title = context.getString(context.getApplicationInfo().labelRes);
        }
        String message = intent.getStringExtra("message");
        PendingIntent contentIntent = createPendingIntent(context, intent);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).a(R.drawable.icon_notification).c(ViewHelper.getColor(context, R.color.dodgerblue_1)).c(true).c(message).a((CharSequence) title).b(message).a(contentIntent).b(1);
        // Big-picture style is attached only when a bitmap was loaded.
        if (image != null) {
            builder.a(new NotificationCompat.BigPictureStyle().a(message).a(image));
        }
        ((NotificationManager) context.getSystemService("notification")).notify(intent.getStringExtra("push_id"), 3, builder.a());
    }

    private PendingIntent createPendingIntent(Context context, Intent intent) {
        Intent broadcastIntent = new Intent("com.solnovex.ridi.action.GCM_NOTIFICATION");
        broadcastIntent.putExtra("gcm_info", intent.getExtras());
        // Every call uses request code 0 and the same action, and Intent matching ignores extras,
        // so the system treats each result as the same PendingIntent.
        return PendingIntent.getBroadcast(context, 0, broadcastIntent, 134217728);
    }

    private boolean isPushEnabled() {
        return HighlightColorStore.isPushNotificationEnabled();
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        Logger.info(getClass(), "GCM registration id : " + registrationId);
        try {
            // The request runs synchronously through execute(). A null body is ignored and any
            // exception is only logged, so the registered-on-server flag is set only on an
            // explicit success.
            ApiResponse result = (ApiResponse) RidibooksApp.getApiService().getPushDeviceService().registerPushDevice(RidibooksApp.getDeviceIdValue(), registrationId).execute().body();
            if (result != null) {
                if (result.success) {
                    GCMRegistrar.setRegisteredOnServer(this, true);
                    Logger.info(getClass(), "Google Cloud Messaging server registration success");
                } else {
                    Logger.error(getClass(), "Google Cloud Messaging server registration failed : " + result.reason);
                }
            }
        } catch (Exception e) {
            Logger.error(getClass(), e);
        }
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
    }
}
