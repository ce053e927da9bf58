/*
 * No-argument callback for the paging touch mode screen: index 0 recreates it, and any other index
 * reads the reverse_mode flag from its launch intent.
 */
package com.jalvinor.books.viewer.reader.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReverseModeCallback implements Function0
{
    public final int index;
    public final PagingTouchModeSettingActivity activity;

    public ReverseModeCallback(PagingTouchModeSettingActivity activity, int index)
    {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public Object invoke()
    {
        switch (index)
        {
            case 0:
            {
                this.activity.recreate();
                return Unit.INSTANCE;
            }
            default:
            {
                // A missing extra reads as false; the value comes back boxed as a Boolean.
                return this.activity.getIntent().getBooleanExtra("reverse_mode", false);
            }
        }
    }

}
