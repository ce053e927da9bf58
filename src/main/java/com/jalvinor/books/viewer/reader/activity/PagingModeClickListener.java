/*
 * Click listener for the paging-mode choices. Index 0 applies NORMAL, index 1 applies REVERSE, and
 * any other index applies NEXT_ONLY.
 */
package com.jalvinor.books.viewer.reader.activity;

import android.view.View;

import com.jalvinor.books.viewer.reader.CommonReaderSettings;

public final class PagingModeClickListener implements View.OnClickListener
{
    public final int index;
    public final PagingTouchModeSettingActivity activity;

    public PagingModeClickListener(PagingTouchModeSettingActivity activity, int index)
    {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        switch (index)
        {
            case 0:
                activity.applyPagingMode(CommonReaderSettings.PagingMoveMode.NORMAL);
                return;
            case 1:
                activity.applyPagingMode(CommonReaderSettings.PagingMoveMode.REVERSE);
                return;
            // Every index other than 0 and 1 falls through to NEXT_ONLY.
            default:
                activity.applyPagingMode(CommonReaderSettings.PagingMoveMode.NEXT_ONLY);
        }
    }
}
