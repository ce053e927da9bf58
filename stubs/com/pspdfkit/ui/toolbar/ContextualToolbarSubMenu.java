// Stand-in for the PDF SDK (not served; its renderer is native): a sub-menu of a PDF toolbar.
package com.pspdfkit.ui.toolbar;

public final class ContextualToolbarSubMenu {
    private ContextualToolbarSubMenu() {
    }
}
