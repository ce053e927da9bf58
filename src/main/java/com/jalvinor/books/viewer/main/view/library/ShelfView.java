/*
 * Grid of books that paints shelf-board bitmaps under each row when in grid mode and calls
 * drawListDividers otherwise. applyPaddingForMode or applyLayout sets the column count, stretch
 * mode and padding and turns grid mode on or off, and onDraw reads that flag. In grid mode a row
 * is painted every cellHeight pixels starting at the first visible child, so the boards scroll
 * with the books. Each row is a left bitmap, a clipped run of repeated centre bitmaps and a right
 * bitmap placed against the right edge.
 */
package com.jalvinor.books.viewer.main.view.library;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.solnovex.ridi.R;
import com.jalvinor.books.helper.view.ViewHelper;
import com.jalvinor.books.viewer.main.view.library.book.BookGridView;
import com.jalvinor.books.viewer.settings.AppSettings;

public class ShelfView extends BookGridView {
    private Bitmap dividerLeft;
    private Bitmap dividerCenter;
    private Bitmap dividerRight;
    private int coverStrokeWidth;
    private int cellHeight;
    private boolean gridMode;
    
    public ShelfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFastScrollEnabled(AppSettings.isFastScrollEnabled());
        setFastScrollAlwaysVisible(false);

        Resources res = getResources();
        // The three bitmaps are decoded once from theme attributes, so a theme change needs a new
        // view.
        dividerLeft = BitmapFactory.decodeResource(res, ViewHelper.resolveAttributeResourceId(this, R.attr.shelfBookDividerLeft));
        dividerCenter = BitmapFactory.decodeResource(res, ViewHelper.resolveAttributeResourceId(this, R.attr.shelfBookDividerCenter));
        dividerRight = BitmapFactory.decodeResource(res, ViewHelper.resolveAttributeResourceId(this, R.attr.shelfBookDividerRight));

        coverStrokeWidth = res.getDimensionPixelSize(R.dimen.book_cover_stroke_width);
        // Rows are spaced by this fixed height, so it has to match the real grid cell height or
        // the boards will drift away from the books.
        cellHeight = res.getDimensionPixelSize(R.dimen.shelf_cell_height_grid);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The boards are drawn after super.onDraw, so they are painted on top of the items.
        super.onDraw(canvas);
        if (gridMode)
            drawRows(canvas);
        else
            drawListDividers(canvas);
    }

    private void drawRows(Canvas canvas) {
        int currentTop;
        View firstChild = getChildAt(0);
        // get the first visible view's top
        if (firstChild != null)
            currentTop = firstChild.getTop();
        else
            currentTop = getPaddingTop();

        // Steps one cellHeight at a time until a row would start below the view. Example: first
        // child top -30, stroke 2, cellHeight 300, height 1000 gives rows at -28, 272, 572 and
        // 872, so the partly scrolled-off first row is still drawn.
        int y = currentTop + coverStrokeWidth;
        int height = getHeight();
        while (y < height) {
            drawRow(canvas, y);
            y += cellHeight;
        }
    }

    private void drawRow(final Canvas canvas, int top) {
            // Chains the three parts: each draw returns the x where the next one starts, and the
            // centre run always returns the right bitmap's position, whatever its tiles covered.
            drawRightDivider(canvas, drawCenterDividers(canvas, drawLeftDivider(canvas, ViewHelper.getDimensionPixelSize(this, R.dimen.shelf_drawing_side_margin), top), top), top);
    }

    private int drawLeftDivider(final Canvas canvas, int x, int top) {
        return drawDivider(canvas, dividerLeft, x, top);
    }

    private int drawCenterDividers(final Canvas canvas, int x, int top) {
        // Where the right bitmap begins: the view width minus that bitmap's width and the side
        // margin, so both ends are inset by the same margin.
        int endX = getWidth() - dividerRight.getWidth() - ViewHelper.getDimensionPixelSize(this, R.dimen.shelf_drawing_side_margin);

        // Creating a clipping prevents the dividers from spilling over the bounds
        canvas.save();
        Rect bounds = canvas.getClipBounds();
        bounds.right = endX;
        canvas.clipRect(bounds);

        // draw the center dividers
        while (x < endX) {
            // Tiles until x reaches endX; the last tile may run past endX, but the clip cuts it
            // off before the right bitmap is drawn.
            x = drawDivider(canvas, dividerCenter, x, top);
        }
        canvas.restore();
        return endX;
    }

    private int drawRightDivider(final Canvas canvas, int x, int top) {
        return drawDivider(canvas, dividerRight, x, top);
    }

    private int drawDivider(final Canvas canvas, final Bitmap divider, int x, int top) {
        // Lines the bitmap's bottom up with the row's bottom edge, whatever its height.
        canvas.drawBitmap(divider, x, top + (cellHeight - divider.getHeight()), null);
        return x + divider.getWidth();
    }

    public void applyPaddingForMode(int mode) {
        int paddingLeft;
        int paddingTop;
        int paddingRight;
        int paddingBottom;

        Resources res = getResources();
        // Mode 0 selects the grid dimensions; any other value uses the list ones.
        if (mode == 0) {
            paddingLeft = res.getDimensionPixelSize(R.dimen.shelf_padding_left_grid);
            paddingTop = res.getDimensionPixelSize(R.dimen.shelf_padding_top_grid);
            paddingRight = res.getDimensionPixelSize(R.dimen.shelf_padding_right_grid);
            paddingBottom = res.getDimensionPixelSize(R.dimen.shelf_padding_bottom_grid);
        } else {
            paddingLeft = res.getDimensionPixelSize(R.dimen.shelf_padding_left_list);
            paddingTop = res.getDimensionPixelSize(R.dimen.shelf_padding_top_list);
            paddingRight = res.getDimensionPixelSize(R.dimen.shelf_padding_right_list);
            paddingBottom = res.getDimensionPixelSize(R.dimen.shelf_padding_bottom_list);
        }

        applyLayout(mode, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public void applyLayout(int mode, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (mode == 0) {
            gridMode = true;
            setNumColumns(AppSettings.getGridColumnCount());
            setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
        } else {
            gridMode = false;
            setNumColumns(AppSettings.getListColumnCount(getContext()));
            setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            // The list layout zeroes horizontal spacing, but the grid branch leaves it unchanged.
            setHorizontalSpacing(0);
        }
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
