/*
 * Runnable for work posted by the reader activity, chosen by index. Index 0 does the deferred
 * reader setup, index 1 feeds the current book data state to the load observer, and any other
 * index closes the overlay fragment.
 */
package com.jalvinor.books.viewer.reader.activity;

import androidx.lifecycle.LifecycleRegistry;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvinor.books.viewer.common.ViewerUtilsKt;

public final class ReaderRunnable implements Runnable
{
    public final int index;
    public final BaseReaderActivity activity;

    public ReaderRunnable(BaseReaderActivity activity, int index)
    {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void run()
    {
        switch (index)
        {
            case 0:
            {
                // Skip setup once the activity is gone; only record the state for diagnosis.
                if (ViewerUtilsKt.isFinishingOrDestroyed(this.activity))
                {
                    // The log line holds the activity's log tag and its lifecycle state at the
                    // moment setup was skipped.
                    FirebaseCrashlytics.getInstance()
                            .log(ViewerUtilsKt.getLogTag(this.activity)
                                    + " proceeding to subscribeTextSearchEvent in state="
                                    + ((LifecycleRegistry) this.activity.getLifecycle()).getCurrentState());
                }
                else
                {
                    // Text-search events are subscribed first. Webtoon viewer setup runs only for
                    // webtoon or web novel books, before prepareReader.
                    this.activity.subscribeTextSearchEvent();
                    if (this.activity.getBook().isWebtoonOrWebnovel())
                    {
                        BaseReaderActivity.prepareWebtoonViewer(this.activity);
                    }
                    this.activity.prepareReader();
                }
                return;
            }
            case 1:
            {
                // The book is already loaded: the load observer runs at once with the current state.
                this.activity.getBookStateObserver().onChanged(this.activity.getViewModel().getBookDataState().getValue());
                return;
            }
            default:
                this.activity.closeOverlayFragment();
        }
    }
}
