/*
 * Turns key events into reader actions, picking the paging key mode from whether the book reads
 * right to left. A primary paging key calls initReader and a secondary one calls onReaderStarted,
 * unless the key guide is still due, in which case the guide is shown instead. Paging keys are
 * always consumed, even when ignored. Two timers gate a turn: a key within 10 ms of the last
 * non-paging key-up is ignored, and isKeyTurnAllowed spaces held-key repeats. Any non-paging key
 * resets that spacing.
 */
package com.jalvinor.books.viewer.reader;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.jalvinor.books.viewer.reader.activity.BaseReaderActivity;
import com.jalvinor.books.viewer.reader.view.PageControlGuideView;

import input.BaseKeyHandler;

public abstract class PagingKeyHandler extends BaseKeyHandler
{
    public final BaseReaderActivity activity;

    /**
     * Elapsed-realtime millis of the last ACTION_UP of a non-paging key; paging keys never update
     * it.
     */
    public long lastKeyUpTime;
    /**
     * Elapsed-realtime millis when the current run of paging keys began, or 0 when no run is
     * active.
     */
    public long debounceStart;

    public PagingKeyHandler(BaseReaderActivity activity)
    {
        this.activity = activity;
    }

    public boolean handleKeyEvent(KeyEvent event)
    {
        // Manga and right-to-left books use the reverse key mode, so the same physical key pages
        // the other way.
        CommonReaderSettings.PagingMoveMode PagingMoveMode;
        if (this.activity.getBook().isManga() || this.activity.getSettings().isPageDirectionRTL())
        {
            PagingMoveMode = this.activity.getSettings().getReversePagingKeyMode();
        }
        else
        {
            PagingMoveMode = this.activity.getSettings().getPagingKeyMode();
        }

        if (this.isPrimaryPagingKey(event, PagingMoveMode))
        {
            // The 10 ms check runs first, so a rejected key does not start the debounce timer.
            // Example: a key-up at 5000 and a paging key at 5008 gives 8, which is not above 10,
            // so the key is consumed and nothing happens.
            if (SystemClock.elapsedRealtime() - this.lastKeyUpTime > 10L && this.isKeyTurnAllowed())
            {
                // While the guide is still needed, a paging key only shows the guide and does not
                // turn the page.
                if (this.shouldShowKeyGuide())
                {
                    this.activity.showPageControlGuide(PageControlGuideView.Type.KEY);
                }
                else
                {
                    this.activity.initReader();
                }
            }

            return true;
        }
        else if (this.isSecondaryPagingKey(event, PagingMoveMode))
        {
            if (SystemClock.elapsedRealtime() - this.lastKeyUpTime > 10L && this.isKeyTurnAllowed())
            {
                if (this.shouldShowKeyGuide())
                {
                    this.activity.showPageControlGuide(PageControlGuideView.Type.KEY);
                }
                else
                {
                    this.activity.onReaderStarted();
                }
            }

            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_UP)
        {
            this.lastKeyUpTime = SystemClock.elapsedRealtime();
        }

        // A non-paging key ends the run, so the next paging key is accepted at once again.
        this.debounceStart = 0;
        return false;
    }

    // The first press is accepted at once; a held key only repeats after one second.
    public final boolean isKeyTurnAllowed()
    {
        if (this.debounceStart == 0)
        {
            this.debounceStart = SystemClock.elapsedRealtime();
            return true;
        }

        return SystemClock.elapsedRealtime() - this.debounceStart > 1000L;
    }

    /**
     * Uses the same manga or right-to-left test as handleKeyEvent, so the guide flag always
     * matches the mode in use.
     */
    public final boolean shouldShowKeyGuide()
    {
        if (this.activity.getBook().isManga() || this.activity.getSettings().isPageDirectionRTL())
        {
            return ReaderPreferences.INSTANCE.isReversePagingKeyGuideNeeded();
        }
        else
        {
            return ReaderPreferences.INSTANCE.isPagingKeyGuideNeeded();
        }
    }
}
