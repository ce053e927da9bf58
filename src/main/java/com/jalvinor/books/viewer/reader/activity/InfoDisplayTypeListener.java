/*
 * Listener for the two radio groups that choose what info is shown in the left and right slots of
 * the reader. Index 0 handles the left group and any other index the right group. Each change
 * writes the picked type to the settings, then checks it against the other slot. On a match, the
 * other slot is set to NONE and the screen's selection is updated.
 */
package com.jalvinor.books.viewer.reader.activity;

import android.widget.RadioGroup;

import com.jalvinor.books.viewer.reader.CommonReaderSettings;

public final class InfoDisplayTypeListener implements RadioGroup.OnCheckedChangeListener
{
    public final int index;
    public final ReaderInfoSettingsActivity activity;

    public InfoDisplayTypeListener(ReaderInfoSettingsActivity activity, int index)
    {
        this.index = index;
        this.activity = activity;
    }

    // Left and right slots may not show the same info; the other slot is cleared on a clash.
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int resId)
    {
        switch (index)
        {
            case 0:
            {
                // The new type is stored first, then compared, so the check sees the value just
                // chosen.
                activity.getReaderSettings().setLeftInfoDisplayType(ReaderInfoSettingsActivity.fromResourceId(resId));
                // Picking NONE while the right slot is already NONE also counts as a match; the
                // right slot stays NONE and the selection refresh still runs.
                if (activity.getReaderSettings().getLeftInfoDisplayType() == activity.getReaderSettings().getRightInfoDisplayType())
                {
                    activity.getReaderSettings().setRightInfoDisplayType(CommonReaderSettings.InfoDisplayType.NONE);
                    // The selection refresh runs only after the other slot has been cleared.
                    activity.selectCurrentInfoTypes();
                }
                return;
            }
            default:
            {
                // Mirror of the left case, with the roles of the two slots swapped.
                activity.getReaderSettings().setRightInfoDisplayType(ReaderInfoSettingsActivity.fromResourceId(resId));
                if (activity.getReaderSettings().getRightInfoDisplayType() == activity.getReaderSettings().getLeftInfoDisplayType())
                {
                    activity.getReaderSettings().setLeftInfoDisplayType(CommonReaderSettings.InfoDisplayType.NONE);
                    activity.selectCurrentInfoTypes();
                }
            }
        }
    }
}
