/*
 * No-argument callback for the memo editor that reads launch extras or recreates the activity.
 * Index 0 gives the memo text, index 1 gives the type, and any other index recreates the screen.
 */
package com.jalvinor.books.viewer.reader.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MemoEditorCallback implements Function0
{
    public final int index;
    public final MemoEditorActivity activity;

    public MemoEditorCallback(MemoEditorActivity activity, int index)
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
                String memo = activity.getIntent().getStringExtra("memo");
                // A missing memo extra becomes an empty string, so callers never get null from
                // this index.
                return memo != null ? memo : "";
            }
            case 1:
            {
                // Unlike the memo, a missing type extra is returned as null.
                return activity.getIntent().getStringExtra("type");
            }
            default:
            {
                activity.recreate();
                return Unit.INSTANCE;
            }
        }
    }

}
