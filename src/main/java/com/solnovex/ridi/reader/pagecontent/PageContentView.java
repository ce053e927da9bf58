/*
 * Shows one page as a ViewGroup. loadPage resets the view and starts a PageLoadTask, whose result
 * reaches setPageContent. That method picks a scale from the ScaleMode and starts a BitmapLoadTask
 * for the full-page image. When the view is laid out at a size other than the rendered pageSize,
 * updateTile starts a TileLoadTask that renders the visible region again into a second image view
 * drawn on top. The tasks work on the view's package-private fields page, pageSize, tile, tileTask
 * and bitmapReady, and each new request cancels the older task of the same kind.
 */
package com.solnovex.ridi.reader.pagecontent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 *
 * This class is a view that holds a page being rendered.
 *
 *
 */


public class PageContentView extends ViewGroup
{


    private PageContentListener listener;
    /**
     * Stays null until a page load delivers a page, and each render task checks it before drawing.
     */
    RenderablePage page;
    /**
     * The size the full page is rendered at after scaling, which onMeasure also uses when its size
     * is unspecified.
     */
    PageSize pageSize;
    boolean bitmapReady;
    PageImageView pageImage;
    PageImageView tileView;
    /**
     * The tile currently shown in tileView, set only after a render completes and null when no
     * tile is shown.
     */
    TileRequest tile;
    AsyncTask<TileRequest, Void, TileRequest> tileTask;
    private PageSize maxSize;
    TileInfo[] extraTiles;
    private ScaleMode scaleMode;
    private AsyncTask<Void, Void, RenderablePage> pageLoadTask;
    private AsyncTask<Void, Void, Bitmap> bitmapTask;


    public PageContentView(Context context, PageSize pageSize, ScaleMode scaleMode, PageContentListener listener, TileInfo... viewArgs)
    {
        super(context);
        // The size passed to the constructor is the bound used for scaling. pageSize itself stays
        // null until reset or setPageContent assigns it.
        this.maxSize = pageSize;
        this.scaleMode = scaleMode;
        this.listener = listener;
        extraTiles = viewArgs;

        pageImage = new PageImageView(context);
        pageImage.setBackgroundColor(Color.WHITE);
        pageImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(pageImage);
    }


    @Override
    public boolean isOpaque()
    {
        // The white, full-size pageImage covers the whole view, which makes reporting opaque
        // correct.
        return true;
    }


    /**
     * Cancels the page, bitmap and tile tasks. Because a cancelled AsyncTask gets onCancelled
     * instead of onPostExecute, an older page cannot be installed after this call.
     */
    void reset()
    {
        if (pageLoadTask != null)
        {
            pageLoadTask.cancel(true);
            pageLoadTask = null;
        }
        page = null;
        bitmapReady = false;
        if (bitmapTask != null)
        {
            bitmapTask.cancel(true);
            bitmapTask = null;
        }
        if (tileTask != null)
        {
            tileTask.cancel(true);
            tileTask = null;
        }
        // pageSize carries over from the previous page, and only the first reset seeds it with
        // maxSize.
        if (pageSize == null)
        {
            pageSize = maxSize;
        }
        pageImage.setImageBitmap(null);
        hideTile();
    }


    final void onLoadStart()
    {
        if (listener != null)
        {
            listener.onPageLoadStarted();
        }
    }


    final void onLoadEnd()
    {
        if (listener != null)
        {
            listener.onPageLoadFinished();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = 0;
        int height = 0;

        // In UNSPECIFIED mode the rendered page size is used, and with EXACTLY or AT_MOST the
        // parent's size is taken.
        switch (MeasureSpec.getMode(widthMeasureSpec))
        {
            case MeasureSpec.UNSPECIFIED:
                width = pageSize.width;
                break;
            default:
                width = MeasureSpec.getSize(widthMeasureSpec);
        }
        switch (MeasureSpec.getMode(heightMeasureSpec))
        {
            case MeasureSpec.UNSPECIFIED:
                height = pageSize.height;
                break;
            default:
                height = MeasureSpec.getSize(heightMeasureSpec);
        }

        setMeasuredDimension(width, height);
        requestLayout();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        int width = right - left;
        int height = bottom - top;
        pageImage.layout(0, 0, width, height);

        // A tile rendered for another view size no longer fits, so it is dropped. Otherwise
        // tileView is placed at the tile's area in view coordinates.
        if (tile != null)
        {
            if (tile.size.width != width || tile.size.height != height)
            {
                tile = null;
                hideTile();
            }
            else
            {
                tileView.layout(tile.area.left, tile.area.top, tile.area.right, tile.area.bottom);
            }
        }
    }


    void loadPage(PageContent pageContent, int pageNumber)
    {
        reset();
        pageLoadTask = new PageLoadTask(this, pageContent, pageNumber);
        pageLoadTask.execute();
    }


    final void setPageContent(RenderablePage page)
    {
        // A null page leaves the view empty after its reset.
        if (page != null)
        {
            if (bitmapTask != null)
            {
                bitmapTask.cancel(true);
                bitmapTask = null;
            }

            this.page = page;
            float pageWidth = this.page.getWidth();
            float pageHeight = this.page.getHeight();
            float scale;
            // For example, with maxSize 1080x1920 and a 612x792 page, WIDTH gives a scale of
            // 1080/612 ≈ 1.765 and a size of 1080x1397. HEIGHT gives 1920/792 ≈ 2.424 and
            // 1483x1920. AUTO takes the smaller scale, which is 1080x1397.
            switch (scaleMode)
            {
                case WIDTH:
                    scale = maxSize.width / pageWidth;
                    break;
                case HEIGHT:
                    scale = maxSize.height / pageHeight;
                    break;
                default:
                    scale = Math.min(maxSize.width / pageWidth, maxSize.height / pageHeight);
            }
            // The cast truncates, as in 1397.6 becoming 1397.
            pageSize = new PageSize((int) (pageWidth * scale), (int) (pageHeight * scale));
            bitmapTask = new BitmapLoadTask(this);
            bitmapTask.execute();

            // Another layout pass is needed so that measurement sees the new pageSize.
            requestLayout();
        }
    }


    /**
     * Renders a sharper tile for the visible part of the page when the
     * view is shown at a size other than the rendered page size.
     */
    void updateTile()
    {
        // getLeft and the related getters give the view's rectangle in its parent's coordinates,
        // which changes as the view is scaled or moved.
        Rect viewArea = new Rect(getLeft(), getTop(), getRight(), getBottom());
        // At exactly pageSize the full-page bitmap is already sharp, so no tile is needed.
        if (viewArea.width() == pageSize.width && viewArea.height() == pageSize.height)
        {
            return;
        }
        PageSize targetSize = new PageSize(viewArea.width(), viewArea.height());
        // The area is clipped to the rectangle from 0,0 to maxSize in parent coordinates and then
        // moved into view coordinates. For example, a view at (-200,100) sized 2160x2794 with
        // maxSize 1080x1920 intersects at (0,100,1080,1920), and the offset moves that to
        // (200,0,1280,1820).
        Rect patchArea = new Rect(0, 0, maxSize.width, maxSize.height);
        if (!patchArea.intersect(viewArea))
        {
            return;
        }
        patchArea.offset(-viewArea.left, -viewArea.top);
        // tile is set only once a render finishes, so an identical request made while one is still
        // running cancels it and starts again.
        boolean areaChanged = tile == null || (!patchArea.equals(tile.area) || !targetSize.equals(tile.size));
        if (!areaChanged)
        {
            return;
        }
        if (tileTask != null)
        {
            tileTask.cancel(true);
            tileTask = null;
        }

        // tileView is created on the first tile and added after pageImage, so it draws above it.
        if (tileView == null)
        {
            tileView = new PageImageView(getContext());
            tileView.setBackgroundColor(Color.WHITE);
            tileView.setVisibility(View.INVISIBLE);
            tileView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(tileView);
        }

        tileTask = new TileLoadTask(this);
        tileTask.execute(new TileRequest(targetSize, patchArea));
    }


    /**
     * Unlike hideTile, this also cancels a pending render and forgets the tile, so the next
     * updateTile renders again.
     */
    void clearTile()
    {
        if (tileTask != null)
        {
            tileTask.cancel(true);
            tileTask = null;
        }
        tile = null;
        hideTile();
    }


    private void hideTile()
    {
        if (tileView != null)
        {
            tileView.setImageBitmap(null);
            tileView.setVisibility(View.INVISIBLE);
        }
    }


    boolean isPageDrawn()
    {
        return bitmapReady;
    }


    /**
     *
     * The scale mode of a PageContentView.
     *
     */
    public enum ScaleMode
    {
        /**
         * Scales pages, keeping their aspect ratio, to fit inside the maximum size.
         */
        AUTO,
        /**
         * Scales pages, keeping their aspect ratio, to the maximum width.
         */
        WIDTH,
        /**
         * Scales pages, keeping their aspect ratio, to the maximum height.
         */
        HEIGHT
    }


}
