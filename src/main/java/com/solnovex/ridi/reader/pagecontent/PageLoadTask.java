/*
 * Fetches one page from a PageContent on a background thread and passes it to its PageContentView.
 * The view's load start and end callbacks bracket the work, including on cancellation.
 */
package com.solnovex.ridi.reader.pagecontent;

import android.os.AsyncTask;

/**
 *
 * This class is an async task that loads a page in the background.
 *
 */


class PageLoadTask extends AsyncTask<Void, Void, RenderablePage>
{


    final PageContentView pageView;
    final PageContent pageContent;
    final int pageNumber;


    PageLoadTask(PageContentView pageView, PageContent pageContent, int pageNumber)
    {
        this.pageView = pageView;
        this.pageContent = pageContent;
        this.pageNumber = pageNumber;
    }


    @Override
    protected void onPreExecute()
    {
        pageView.onLoadStart();
    }


    @Override
    protected RenderablePage doInBackground(Void... args)
    {
        // The page may be null, and setPageContent ignores a null page.
        return pageContent.getPage(pageNumber);
    }


    @Override
    protected void onPostExecute(RenderablePage page)
    {
        // The end is reported first because setPageContent immediately starts a BitmapLoadTask,
        // which reports its own load start.
        pageView.onLoadEnd();
        pageView.setPageContent(page);
    }


    @Override
    protected void onCancelled()
    {
        // Cancellation keeps the listener's start and finish calls paired.
        pageView.onLoadEnd();
    }


}
