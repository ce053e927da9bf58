/*
 * A footnote popover that, when hidden, marks itself not showing and clears the activity's
 * footnotePopover reference to it.
 */
package com.jalvinor.books.viewer.reader.epub;

public final class ReaderDismissTask extends FootnotePopover {
    public final EPubReaderActivity activity;

    public ReaderDismissTask(EPubReaderActivity ePubReaderActivity, EPubFootnote bookmarkData, boolean z) {
        super(ePubReaderActivity, bookmarkData, z);
        this.activity = ePubReaderActivity;
    }

    @Override
    public final void onHide() {
        this.showing = false;
        this.activity.footnotePopover = null;
    }
}
