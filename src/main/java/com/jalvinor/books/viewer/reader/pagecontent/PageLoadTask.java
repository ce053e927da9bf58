package com.jalvinor.books.viewer.reader.pagecontent;

import com.jalvinor.books.viewer.common.util.BackgroundTask;

/**
 * Fetches one page from the provider off the main thread and hands it to
 * PageContentView.applyPageContent, bracketed by the view's load-start and load-finish hooks.
 */
public final class PageLoadTask extends BackgroundTask<Void, Void, PageContent> {
    public final PageContentView view;
    public final PageContentProvider provider;
    public final int pageIndex;

    public PageLoadTask(PageContentView view, PageContentProvider provider, int pageIndex) {
        this.view = view;
        this.provider = provider;
        this.pageIndex = pageIndex;
    }

    @Override
    public final PageContent doInBackground(Void[] params) {
        return provider.getPage(pageIndex);
    }

    @Override
    public final void onCancelled() {
        // A cancelled load still ends the loading state but applies no page.
        view.onLoadFinished();
    }

    @Override
    public final void onPostExecute(PageContent result) {
        PageContentView view = this.view;
        view.onLoadFinished();
        PageContentView.applyPageContent(view, result);
    }

    @Override
    public final void onPreExecute() {
        view.onLoadStarted();
    }
}
