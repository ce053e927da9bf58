package com.jalvinor.books.viewer.reader.activity;

import com.jalvinor.books.viewer.reader.PageRange;

import util.TextUtilsKt;

/**
 * Runnable that passes a page range to the reader UI. Index 0 writes the page text to the toolbar,
 * and any other index hands the range to the reader layout.
 */
public final class ToolbarUpdater implements Runnable
{
    public final int index;
    public final BaseReaderActivity activity;
    public final PageRange pageInfo;

    public ToolbarUpdater(BaseReaderActivity activity, PageRange pageInfo, int index)
    {
        this.index = index;
        this.activity = activity;
        this.pageInfo = pageInfo;
    }

    @Override
    public void run()
    {
        switch (index)
        {
            case 0:
                // For start page 3 and end page 10 this builds "<b>3</b> / 10", which shows as a
                // bold 3 followed by "/ 10".
                this.activity.getToolbar().setPageText(TextUtilsKt.htmlToSpanned("<b>" + this.pageInfo.startPage + "</b> / " + this.pageInfo.endPage));
                return;
            default:
                this.activity.getReaderLayout().onReaderEventChanged(this.pageInfo);
        }
    }
}
