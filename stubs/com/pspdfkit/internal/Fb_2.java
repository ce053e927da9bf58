// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): the callback type of a document view, by its decompiled name.
package com.pspdfkit.internal;

import com.pspdfkit.internal.views.document.DocumentView;

public final class Fb_2 {
    private Fb_2() {
    }

    public interface c_2 {
        void a(DocumentView documentView);
    }
}
