// Stand-in for the PDF SDK (not served; its renderer is native): a page size in PDF points.
package com.pspdfkit.utils;

public final class Size {
    public final float width;
    public final float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
