/*
 * Supplies a list widget with one PageContentView per page position. getCount sizes the list from
 * the page controller. getView either builds a view or reuses a recycled one, then asks it to
 * render that position. Subclasses provide the page controller and the container. They must also
 * be ReaderPageAdapter instances, because getCount and getView cast this to reach the reader
 * activity.
 */
package com.jalvinor.books.viewer.reader.pagecontent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.storage.ReaderPageAdapter;
import app.reader.PageContentReaderActivity;

public abstract class PageContentAdapter extends BaseAdapter {
    public final PageContentReaderActivity activity;

    public PageContentAdapter(PageContentReaderActivity reader) {
        activity = reader;
    }

    public abstract PageContentProvider getPageController();
    public abstract PageContentMarker getContainer();

    @Override
    public final int getCount() {
        ReaderPageAdapter reader = (ReaderPageAdapter) this;
        // With 10 pages and a next book available, the count is 11. The extra last position still
        // reaches renderPage, with index 10.
        return reader.readerActivity.canGoToNextBook()
                ? getPageController().getPageCount() + 1
                : getPageController().getPageCount();
    }

    @Override
    public final Object getItem(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        PageContentView pageContentView;

        if (null == convertView) {
            // The parent's width and height are read only when a view is created, so a recycled
            // view keeps the base size it was built with.
            int containerWidth = parent.getWidth();
            int containerHeight = parent.getHeight();

            PageContentReaderActivity reader = ((ReaderPageAdapter) this).readerActivity;
            ScaleCalculator scale = reader.getFitPolicy();

            PageContentMarker containerPage = getContainer();
            PageContentReaderActivity activity = this.activity;

            pageContentView = new PageContentView(
                activity,
                containerWidth,
                containerHeight,
                0,
                scale,
                containerPage
            );
        } else {
            pageContentView = (PageContentView) convertView;
        }
        pageContentView.renderPage(getPageController(), index);
        return pageContentView;
    }
}
