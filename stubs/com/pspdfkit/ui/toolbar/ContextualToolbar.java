// Stand-in for the PDF SDK (not served; its renderer is native and its licence is refused, so
// no PDF view exists here): a toolbar of the PDF screen; its callbacks that the app's merged lambda classes call cannot
// be reached without a PDF view.
package com.pspdfkit.ui.toolbar;

public final class ContextualToolbar {
    private ContextualToolbar() {
    }

    public static void d(ContextualToolbarSubMenu subMenu) {
        throw new UnsupportedOperationException("The PDF viewer is not available.");
    }
}
