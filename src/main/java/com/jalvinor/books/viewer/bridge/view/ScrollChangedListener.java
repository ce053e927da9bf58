/*
 * On every scroll change reported by the view tree it is registered on, re-runs layoutPages on the
 * held PreviewReaderView.
 */
package com.jalvinor.books.viewer.bridge.view;

import android.view.ViewTreeObserver;

public final class ScrollChangedListener
    implements ViewTreeObserver.OnScrollChangedListener
{
    public ScrollChangedListener(PreviewReaderView a)
    {
        preview = a;
    }

    @Override
    public final void onScrollChanged()
    {
        preview.layoutPages();
    }

    public final PreviewReaderView preview;
}
