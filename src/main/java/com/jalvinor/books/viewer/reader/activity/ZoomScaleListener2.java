/*
 * Listener that turns an absolute animated value into an image translation. Index 0 moves along X
 * and any other index moves along Y. The offset object holds the last value applied, so each
 * update moves the image only by the change since then.
 */
package com.jalvinor.books.viewer.reader.activity;

import com.jalvinor.books.viewer.reader.ScrollOffset;

public final class ZoomScaleListener2 implements A0.e_2
{
    public final int index;
    public final ZoomActivity activity;
    public final ScrollOffset offset;

    public ZoomScaleListener2(ZoomActivity activity, ScrollOffset offset, int index)
    {
        this.index = index;
        this.activity = activity;
        this.offset = offset;
    }

    // Applies only the change since the last update, then remembers the new value.
    @Override
    public void f(float value)
    {
        switch (index)
        {
            case 0:
            {
                // Example: offset.x of 20 and a new value of 35 moves the image 15 along X, then
                // stores 35.
                float xDelta = value - this.offset.x;
                this.activity.translateImage(xDelta, 0);
                this.offset.x = value;
                return;
            }
            default:
            {
                float yDelta = value - this.offset.y;
                this.activity.translateImage(0, yDelta);
                this.offset.y = value;
                // Only the Y path refreshes the image matrix after moving.
                this.activity.updateImageMatrix(true);

            }
        }
    }
}
