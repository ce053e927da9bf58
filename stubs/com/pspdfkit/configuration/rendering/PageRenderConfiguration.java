// Stand-in for the PDF SDK (not served; its renderer is native): how a page is drawn into a
// bitmap. Pages are never drawn here (see PdfDocumentLoader), so the builder keeps nothing.
package com.pspdfkit.configuration.rendering;

import android.graphics.Bitmap;

public final class PageRenderConfiguration {
    private PageRenderConfiguration() {
    }

    public static final class Builder {
        public Builder invertColors(boolean invertColors) {
            return this;
        }

        public Builder paperColor(int paperColor) {
            return this;
        }

        public Builder reuseBitmap(Bitmap bitmap) {
            return this;
        }

        public Builder region(int left, int top, int right, int bottom) {
            return this;
        }

        public PageRenderConfiguration build() {
            return new PageRenderConfiguration();
        }
    }
}
