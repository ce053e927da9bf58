/*
 * Handles a notification broadcast that carries an fcm_info bundle. An open-URL push is turned
 * into a redirect link and opened in a browser. Any other push type is forwarded on RxBus, wrapped
 * in an IntentHolder. An intent without the bundle is ignored.
 */
package com.jalvinor.books.viewer;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.common.ViewerUrls;
import com.jalvinor.books.viewer.common.IntentHolder;

public class FcmNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle fcmInfo = intent.getBundleExtra("fcm_info");
        if (fcmInfo == null) return;

        // Parsing
        String pushType = fcmInfo.getString("push_type");
        if ("PUSH_TYPE_OPEN_URL_IN_BROWSER".equals(pushType)) {
            String url = fcmInfo.getString("url");
            if (url == null) {
                url = "https://store.example";
            }
            String pushId = fcmInfo.getString("push_id");
            // The target is encoded because it travels as the url query parameter of the redirect
            // link, next to the device id and push id.
            String openUrl = ViewerUrls.PUSH_REDIRECT_URL + "?url=" + Uri.encode(url) + "&device_id=" + RidibooksApp.getDeviceId() + "&push_id=" + pushId;
            openInBrowser(context, openUrl);
        } else {
            RxBus.post(new IntentHolder(intent));
        }
    }

    private void openInBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Needed because the activity is started from a receiver's context rather than from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can show the link, the failure is only logged and the push is dropped.
            Crashlytics.logException(e);
        }
    }
}
