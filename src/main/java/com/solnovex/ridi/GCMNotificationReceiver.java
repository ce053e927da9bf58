/*
 * Handles the broadcast fired when a push notification is tapped, reading the push extras stored
 * under gcm_info. A browser-type push opens a server URL built from the target URL, the device id
 * and the push id. Any other push is posted on the EventBus as DownloadNotificationData, and if no
 * subscriber marks it handled, the app is relaunched with the original extras.
 */
package com.solnovex.ridi;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.solnovex.ridi.common.DownloadNotificationData;
import com.solnovex.ridi.common.EventBus;

public class GCMNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle info = intent.getBundleExtra("gcm_info");
        // Without the gcm_info bundle the broadcast is ignored.
        if (info != null) {
            Logger.info(getClass(), "gcmInfo = " + info.toString());
            if ("PUSH_TYPE_OPEN_URL_IN_BROWSER".equals(info.getString("push_type"))) {
                String targetUrl = info.getString("url");
                if (targetUrl == null) {
                    targetUrl = "http://store.example";
                }
                // Only the target URL is encoded; for example, a target of "a b" ends up as
                // url=a%20b.
                openBrowser(context, RidibooksApp.getServerUrl("/v2/AppPush/open") + "?url=" + Uri.encode(targetUrl) + "&device_id=" + RidibooksApp.getDeviceIdValue() + "&push_id=" + info.getString("push_id"));
                return;
            }
            DownloadNotificationData data = new DownloadNotificationData(intent);
            EventBus.post(data);
            if (!data.isHandled()) {
                context.startActivity(RidibooksApp.getLaunchIntent().putExtras(intent).addFlags(67141632));
            }
        }
    }

    private void openBrowser(Context context, String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.addFlags(268435456);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Crashlytics.logException(e);
        }
    }
}
