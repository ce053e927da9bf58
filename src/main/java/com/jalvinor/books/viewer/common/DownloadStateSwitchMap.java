/*
 * Maps each DownloadTask.State ordinal to a case number for switching over download states:
 * PENDING 1, WAITING 2, DOWNLOADING 3, and unlisted states 0. A constant absent at run time throws
 * NoSuchFieldError, which is caught so the other slots still fill.
 */
package com.jalvinor.books.viewer.common;

import com.jalvinor.books.viewer.main.download.DownloadTask;

public abstract class DownloadStateSwitchMap
{
    public static final int[] $SwitchMap$com$ridi$books$viewer$main$download$DownloadTask$State;

    static
    {
        int[] is = new int[DownloadTask.State.values().length];
        try {
            is[DownloadTask.State.PENDING.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            is[DownloadTask.State.WAITING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            is[DownloadTask.State.DOWNLOADING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$ridi$books$viewer$main$download$DownloadTask$State = is;
    }
}
