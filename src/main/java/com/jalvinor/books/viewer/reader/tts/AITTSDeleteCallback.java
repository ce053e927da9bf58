/*
 * Handles the buttons of a voice data delete popup and the result of the delete, chosen by kind.
 * Kind 0 logs a cancel event and reports false. Kind 1 logs a delete event and starts clearing
 * voice data with a kind 2 callback that carries the same handler. Kind 2 shows a success or
 * failure toast, then passes the outcome on.
 */
package com.jalvinor.books.viewer.reader.tts;

import android.widget.Toast;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.RidibooksApp;
import com.jalvinor.books.viewer.ViewerUtils;
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AITTSDeleteCallback implements Function1 {
    public final int kind;
    public final Function1<Boolean, Unit> resultHandler;

    public AITTSDeleteCallback(Function1<Boolean, Unit> resultHandler, int kind) {
        this.kind = kind;
        this.resultHandler = resultHandler;
    }

    @Override
    public final Object invoke(Object u) {
        Function1<Boolean, Unit> resultHandler = this.resultHandler;
        switch (kind) {
            case 0: {
                String name = (String) u;
                RxBus.post(AnalyticsEvents.LogEvent.AittsEventFactory.INSTANCE.aittsDeletePopupSelectButton("cancel"));
                Boolean b = Boolean.FALSE;
                resultHandler.invoke(b);
                return Unit.INSTANCE;
            }
            case 1: {
                String name = (String) u;
                RxBus.post(AnalyticsEvents.LogEvent.AittsEventFactory.INSTANCE.aittsDeletePopupSelectButton("delete"));
                AITTSDownloadType downloadType = AITTSVoiceDownloader.downloadType;
                // The result handler is reached from here only through the kind 2 callback handed
                // to clearVoiceData.
                AITTSVoiceDownloader.clearVoiceData(new AITTSDeleteCallback(resultHandler, 2));
                return Unit.INSTANCE;
            }
            default: {
                // Kind 2 expects a non-null Boolean; unboxing null throws before any toast is
                // shown.
                Boolean success = (Boolean) u;
                if (success) {
                    String tag = RidibooksApp.TAG;
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(ViewerUtils.getInstance(), "삭제되었습니다.", 0).show();
                } else {
                    String tag = RidibooksApp.TAG;
                    Toast.makeText(ViewerUtils.getInstance(), "삭제에 실패했습니다.", 0).show();
                }
                resultHandler.invoke(success);
                return Unit.INSTANCE;
            }
        }
    }
}
