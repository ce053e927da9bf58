/*
 * Shows the controller's ReaderMagnifyView at a stored point. Mode 0 always shows it; any other
 * mode shows it only while the controller is not active.
 */
package com.jalvinor.books.viewer.reader.bom;

import com.jalvinor.books.viewer.reader.view.ReaderMagnifyView;

import reader.selection.SelectionController;

public final class MagnifyTask implements Runnable {
    public final int mode;
    public final float x;
    public final float y;
    public final SelectionController target;

    public MagnifyTask(SelectionController target, float x, float y, int mode) {
        this.mode = mode;
        this.target = target;
        this.x = x;
        this.y = y;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ((ReaderMagnifyView) this.target.magnifier).showAt((int) this.x, (int) this.y);
                return;
            default:
                SelectionController selectionController = this.target;
                if (!selectionController.active) {
                    ((ReaderMagnifyView) selectionController.magnifier).showAt((int) this.x, (int) this.y);
                    return;
                }
                return;
        }
    }
}
