/*
 * Reacts to a checked change in one of two ways chosen by kind: for kind 0 it stores the
 * auto-next-book setting, refreshes the owning LastPageView and logs the new state with the
 * tracking source and book id; for any other kind it hands the change on to the listener held by
 * the Chip it was built with. The view passed in must match the kind, as each branch casts it.
 */
package com.jalvinor.books.viewer.reader.lastpage;

import android.view.View;
import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.common.tracker.AnalyticsEvents;
import com.jalvinor.books.viewer.reader.ReaderSettingsHolder;

public final class AutoNextCheckListener implements CompoundButton.OnCheckedChangeListener {
    // 0: auto-next toggle of the last page, otherwise forwards a Chip's checked change
    public final int kind;
    public final View view;

    public AutoNextCheckListener(View view, int i) {
        this.kind = i;
        this.view = view;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        switch (this.kind) {
            case 0: {
                ReaderSettingsHolder.settings.setAutoNextBookEnabled(z);
                LastPageView lastPageView = (LastPageView) this.view;
                lastPageView.refreshAutoNext();
                RxBus.postAnalytics(AnalyticsEvents.LogEvent.LastPage.INSTANCE.toggleAuto(lastPageView.viewModel.getTrackingSource(),
                        lastPageView.book.getBookId(), z));
                return;
            }
            default: {
                // Nothing is forwarded when the chip holds no listener.
                CompoundButton.OnCheckedChangeListener listener = ((Chip) this.view).i;
                if (listener != null) {
                    listener.onCheckedChanged(compoundButton, z);
                }
                return;
            }
        }
    }
}
