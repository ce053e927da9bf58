/*
 * Book grid view for the shelf page. Its padding, column count and stretch mode depend on a mode
 * value: 0 means grid, anything else means list. In grid mode, after the children are drawn, it
 * paints a row of divider bitmaps at the bottom of each cell row. Each row has a left cap, a
 * repeated center piece clipped before the right cap, and the right cap. The three bitmaps, stroke
 * width and cell height are loaded once in the constructor.
 */
package com.solnovex.ridi.main.view.library;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.solnovex.ridi.R;
import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.helper.ViewHelper;
import com.solnovex.ridi.main.view.library.book.BookGridView;

public class ShelfView extends BookGridView {
    /**
     * Horizontal inset of the divider rows, computed once from RidibooksApp.toPixels(8.0f).
     */
    public static final int DIVIDER_MARGIN;
    private Bitmap leftDivider;
    private Bitmap centerDivider;
    private Bitmap rightDivider;
    private int strokeWidth;
    private int cellHeight;
    /**
     * Set only by applyPadding; dividers are drawn only while it is true.
     */
    private boolean gridMode;

    public ShelfView(final Context context, final AttributeSet set) {
        super(context, set);
        final Resources resources = this.getResources();
        this.setFastScrollEnabled(resources.getBoolean(R.bool.shelf_fast_scroll_enabled));
        this.setFastScrollAlwaysVisible(false);
        this.leftDivider = BitmapFactory.decodeResource(resources, ViewHelper.resolveAttribute((View) this, R.attr.shelfBookDividerLeft));
        this.centerDivider = BitmapFactory.decodeResource(resources, ViewHelper.resolveAttribute((View) this, R.attr.shelfBookDividerCenter));
        this.rightDivider = BitmapFactory.decodeResource(resources, ViewHelper.resolveAttribute((View) this, R.attr.shelfBookDividerRight));
        this.strokeWidth = resources.getDimensionPixelSize(R.dimen.book_cover_stroke_width);
        this.cellHeight = resources.getDimensionPixelSize(R.dimen.shelf_cell_height_grid);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (this.gridMode) {
            this.drawDividers(canvas);
        }
    }

    private void drawDividers(final Canvas canvas) {
        final View childAt = this.getChildAt(0);
        // Rows start at the first child's top, or the top padding when there are no children, plus
        // the stroke width. They step by one cell height while above the view's height. Example:
        // top 10, stroke 2, cell 300, height 700 gives rows at 12, 312 and 612.
        for (int top = ((childAt != null) ? childAt.getTop() : this.getPaddingTop()) + this.strokeWidth, height = this.getHeight(), i = top; i < height; i += this.cellHeight) {
            this.drawDividerRow(canvas, i);
        }
    }

    private void drawDividerRow(final Canvas canvas, final int n) {
        int n2 = 0;
        // The left cap starts at DIVIDER_MARGIN, and each draw returns the x where the next piece
        // begins.
        n2 += ShelfView.DIVIDER_MARGIN;
        final int drawLeftDivider = this.drawLeftDivider(canvas, n2, n);
        this.drawRightDivider(canvas, this.drawCenterDividers(canvas, drawLeftDivider, n), n);
    }

    private int drawLeftDivider(final Canvas canvas, final int n, final int n2) {
        return this.drawDividerBitmap(canvas, this.leftDivider, n, n2);
    }

    private int drawCenterDividers(final Canvas canvas, final int n, final int n2) {
        // The center pieces stop at the right cap's start, the width minus the cap and the margin.
        // The clip cuts off the last tile where it crosses that line. Example: width 1000, cap 40,
        // margin 24 gives 936, where the right cap is then drawn.
        final int n3 = this.getWidth() - this.rightDivider.getWidth() - ShelfView.DIVIDER_MARGIN;
        canvas.save();
        final Rect clipBounds = canvas.getClipBounds();
        clipBounds.right = n3;
        canvas.clipRect(clipBounds);
        // Each pass draws one tile and advances x by its width until the end x is reached.
        for (int n4 = n; n4 < n3; n4 = this.drawDividerBitmap(canvas, this.centerDivider, n4, n2)) {}
        canvas.restore();
        return n3;
    }

    private int drawRightDivider(final Canvas canvas, final int n, final int n2) {
        return this.drawDividerBitmap(canvas, this.rightDivider, n, n2);
    }

    private int drawDividerBitmap(final Canvas canvas, final Bitmap bitmap, final int n, final int n2) {
        // Bottom-aligns the bitmap in the cell: for row top 12, cell 300 and bitmap height 20 it
        // is drawn at y 292. Returns x plus the bitmap width.
        canvas.drawBitmap(bitmap, (float) n, (float) (this.cellHeight - bitmap.getHeight() + n2), null);
        return bitmap.getWidth() + n;
    }

    public void applyPaddingForMode(final int n) {
        final Resources resources = this.getResources();
        int dimensionPixelSize;
        int dimensionPixelSize2;
        int dimensionPixelSize3;
        int dimensionPixelSize4;
        // Mode 0 reads the grid padding dimensions, and any other mode reads the list dimensions.
        if (n == 0) {
            dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.shelf_padding_left_grid);
            dimensionPixelSize2 = resources.getDimensionPixelSize(R.dimen.shelf_padding_top_grid);
            dimensionPixelSize3 = resources.getDimensionPixelSize(R.dimen.shelf_padding_right_grid);
            dimensionPixelSize4 = resources.getDimensionPixelSize(R.dimen.shelf_padding_bottom_grid);
        } else {
            dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.shelf_padding_left_list);
            dimensionPixelSize2 = resources.getDimensionPixelSize(R.dimen.shelf_padding_top_list);
            dimensionPixelSize3 = resources.getDimensionPixelSize(R.dimen.shelf_padding_right_list);
            dimensionPixelSize4 = resources.getDimensionPixelSize(R.dimen.shelf_padding_bottom_list);
        }
        this.applyPadding(n, dimensionPixelSize, dimensionPixelSize2, dimensionPixelSize3, dimensionPixelSize4);
    }

    public void applyPadding(final int n, final int n2, final int n3, final int n4, final int n5) {
        // Grid mode passes -1 to setNumColumns and stretch mode 3. List mode uses one column, or
        // two when RidibooksApp.isFullScreen() is true, with stretch mode 2 and no horizontal
        // spacing.
        if (n == 0) {
            this.gridMode = true;
            this.setNumColumns(-1);
            this.setStretchMode(3);
        } else {
            this.gridMode = false;
            int numColumns = 1;
            if (com.solnovex.ridi.RidibooksApp.isFullScreen()) {
                numColumns = 2;
            }
            this.setNumColumns(numColumns);
            this.setStretchMode(2);
            this.setHorizontalSpacing(0);
        }
        this.setPadding(n2, n3, n4, n5);
    }

    static {
        // Evaluated once when the class loads.
        DIVIDER_MARGIN = RidibooksApp.toPixels(8.0f);
    }
}
