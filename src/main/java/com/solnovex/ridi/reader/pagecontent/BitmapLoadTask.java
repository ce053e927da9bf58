/*
 * Renders a PageContentView's whole page into a bitmap on a background thread and then installs it
 * in the view's main image. The view's listener is told when loading starts and ends, whether the
 * task finishes or is cancelled.
 */
package com.solnovex.ridi.reader.pagecontent;

import android.graphics.Bitmap;

class BitmapLoadTask extends BitmapRenderTask<Void, Void, Bitmap>
{


    final PageContentView pageView;


    BitmapLoadTask(PageContentView pageView)
    {
        super(pageView);
        this.pageView = pageView;
    }


    @Override
    protected void onPreExecute()
    {
        pageView.onLoadStart();
    }


    @Override
    protected Bitmap doInBackground(Void... v)
    {
        return renderBitmap();
    }


    @Override
    protected void onPostExecute(Bitmap b)
    {
        onBitmapRendered(b);
    }


    protected Bitmap renderBitmap(Void... v)
    {
        RenderablePage page = pageView.page;
        Bitmap bitmap = null;
        if (page != null)
        {
            // Asks for the full page at the scaled pageSize with a zero offset and the last flag
            // false, where TileLoadTask passes true.
            bitmap = prepareBitmap(page.render(pageView.pageSize.width, pageView.pageSize.height, 0, 0, pageView.pageSize.width, pageView.pageSize.height, false));
        }
        return bitmap;
    }


    protected void onBitmapRendered(Bitmap b)
    {
        pageView.onLoadEnd();
        pageView.pageImage.setImageBitmap(b);
        // Marks the page as drawn, which is what isPageDrawn reports until the next reset.
        pageView.bitmapReady = true;
        pageView.invalidate();
    }


    @Override
    protected void onCancelled()
    {
        // A cancelled task still reports the end, so each load start is matched by a finish.
        pageView.onLoadEnd();
    }
}
