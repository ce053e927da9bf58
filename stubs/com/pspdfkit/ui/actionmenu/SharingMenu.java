// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): the share menu of the PDF screen, with the callbacks the app's merged
// lambda classes call; none of them can be reached without a PDF view.
package com.pspdfkit.ui.actionmenu;

import java.util.List;

public final class SharingMenu {
    private SharingMenu() {
    }

    public static Object e(List<?> targets) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }

    public static void b(Throwable error) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }
}
