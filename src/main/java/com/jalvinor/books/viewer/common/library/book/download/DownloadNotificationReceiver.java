/*
 * Forwards every received broadcast unchanged onto RxBus, wrapped in an IntentHolder, and leaves
 * all handling to subscribers.
 */
package com.jalvinor.books.viewer.common.library.book.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.common.IntentHolder;

public class DownloadNotificationReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        RxBus.post(new IntentHolder(intent));
    }
}
