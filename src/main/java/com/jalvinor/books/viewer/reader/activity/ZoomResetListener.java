/*
 * Listener for callback a that zeroes the shared offset's x and y, whatever scale or animated flag
 * it receives.
 */
package com.jalvinor.books.viewer.reader.activity;

import com.jalvinor.books.viewer.reader.ScrollOffset;

public final class ZoomResetListener implements A0.d_2
{
    public final ScrollOffset offset;

    public ZoomResetListener(ScrollOffset offset)
    {
        this.offset = offset;
    }

    @Override
    public void a(float scale, boolean animated)
    {
        this.offset.x = 0;
        this.offset.y = 0;
    }
}
