// Stand-in for the PDF SDK (not served; its renderer is native): goes to a page of the same document.
package com.pspdfkit.annotations.actions;

public abstract class GoToAction extends Action {
    public abstract int getPageIndex();
}
