/*
 * Wraps a download notification broadcast in a DownloadNotificationData and posts it on the event
 * bus. If no subscriber marks the data consumed, it starts the app's launch intent with the
 * broadcast's extras copied in.
 */
package com.solnovex.ridi.common.library.book.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.DownloadNotificationData;
import com.solnovex.ridi.common.EventBus;

public class DownloadNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadNotificationData data = new DownloadNotificationData(intent);

        EventBus.post(data);

        if (!data.isConsumed()) {
            Intent launchIntent = RidibooksApp.getLaunchIntent().putExtras(intent);
            context.startActivity(launchIntent);
        }
    }
}
