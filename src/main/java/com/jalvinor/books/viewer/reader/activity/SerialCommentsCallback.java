/*
 * No-argument callback for the serial comments screen. Index 0 recreates the activity, and any
 * other index returns the web view held by its web view fragment.
 */
package com.jalvinor.books.viewer.reader.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SerialCommentsCallback implements Function0
{
    public final int index;
    public final SerialCommentsActivity activity;

    public SerialCommentsCallback(SerialCommentsActivity activity, int index)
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
                return this.activity.getWebViewFragment().getWebView();
            }
        }
    }

}
