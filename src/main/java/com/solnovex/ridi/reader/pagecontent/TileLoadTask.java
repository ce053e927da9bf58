/*
 * Renders a sharper image of part of a PageContentView's page on a background thread, for the area
 * and full size given in a TileRequest. The same request object carries the inputs in and the
 * bitmap out. The result is shown over the full-page image only while this task is still the
 * view's tileTask.
 */
package com.solnovex.ridi.reader.pagecontent;

import android.view.View;

class TileLoadTask extends BitmapRenderTask<TileRequest, Void, TileRequest>
{


    final PageContentView pageView;


    TileLoadTask(PageContentView pageView)
    {
        super(pageView);
        this.pageView = pageView;
    }


    @Override
    protected void onPreExecute()
    {
        // tileView is never null here, because updateTile creates it before executing this task.
        pageView.tileView.reset();
    }


    @Override
    protected TileRequest doInBackground(TileRequest... args)
    {
        renderTile(args);
        // The same request goes back, now holding the bitmap, which stays unset when the view had
        // no page.
        return args[0];
    }


    @Override
    protected void onPostExecute(TileRequest args)
    {
        onTileRendered(args);
    }


    protected TileRequest renderTile(TileRequest... args)
    {
        TileRequest task = args[0];

        if (pageView.page != null)
        {
            // render receives the area's size, the negated area origin and the full target size,
            // in the same argument order BitmapLoadTask uses with a zero offset. An area of
            // (200,0,1280,1820) at 2160x2794 gives a 1080x1820 bitmap offset by -200,0.
            int viewWidth = task.area.width();
            int viewHeight = task.area.height();
            int areaLeft = -task.area.left;
            int areaTop = -task.area.top;
            int tileWidth = task.size.width;
            int tileHeight = task.size.height;
            task.bitmap = prepareBitmap(pageView.page.render(viewWidth, viewHeight, areaLeft, areaTop, tileWidth, tileHeight, true));
        }

        return task;
    }


    protected void onTileRendered(TileRequest task)
    {
        // A task that has been replaced or cleared leaves the view untouched.
        if (pageView.tileTask == this)
        {
            pageView.tile = task;
            pageView.tileView.setImageBitmap(task.bitmap);
            pageView.tileView.setVisibility(View.VISIBLE);
            // The tile is positioned immediately. A later onLayout keeps it at this area, or drops
            // it if the view's size changes.
            pageView.tileView.layout(pageView.tile.area.left, pageView.tile.area.top, pageView.tile.area.right, pageView.tile.area.bottom);
            pageView.invalidate();
        }
    }


}
