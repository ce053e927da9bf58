// Stand-in for the PDF SDK (not served; its renderer is native): an annotation on a page, in page coordinates.
package com.pspdfkit.annotations;

import android.graphics.RectF;

public abstract class Annotation {
    public abstract RectF getBoundingBox();

    public abstract void generateAppearanceStream();
}
