/*
 * Wraps single platform calls in static helpers so that API-level gating sits on each method; the
 * two corner lookups and the expedited-job flag are marked for Android 12 (S) and later.
 */
package com.jalvinor.books.viewer.reader.epub;

import android.app.job.JobInfo;
import android.graphics.Rect;
import android.os.Build;
import android.view.RoundedCorner;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public abstract class AndroidApiCompat {

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.S)
    public static RoundedCorner getTopLeftCorner(@NonNull WindowInsets rootWindowInsets) {
        return rootWindowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public static void setJobExpedited(@NonNull JobInfo.Builder builder) {
        builder.setExpedited(true);
    }

    /**
     * Pulls in only the right edge, by width, and leaves the other three edges alone; e.g. a rect
     * spanning 0 to 100 with width 20 ends at 80.
     */
    public static void insetRect(int width, @NonNull Rect rect) {
        rect.inset(0, 0, width, 0);
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.S)
    public static RoundedCorner getTopRightCorner(@NonNull WindowInsets rootWindowInsets) {
        return rootWindowInsets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }
}
