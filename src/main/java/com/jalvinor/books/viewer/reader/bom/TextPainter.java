/*
 * Collects what a layout pass produces: text and other items go into items, and each text piece
 * also reports its box through addBox. Sizes come from the owning BomReader's font settings.
 * drawWords splits a line into words and either spreads them to the right margin or uses plain
 * spaces. For each token it advances the NodeInfo offset, so boxes map back to text positions.
 */
package com.jalvinor.books.viewer.reader.bom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.jalvinor.books.viewer.reader.bom.engine.NodeInfo;

import java.util.ArrayList;

import layout.LayoutItem;
import layout.TextStyle;

/** Layout의 동작에 따라 출력할 글자 정보를 준비한다 */
public abstract class TextPainter {
    public final ArrayList<LayoutItem> items;
    public final Paint paint;
    public final BomReader layout;
    public Canvas canvas;
    public final ImageCache imageCache;

    /**
     * Indexed by font size level minus one, so levels 1 to 12 are valid.
     */
    public static final float[] FONT_SCALES = {.7f,.7f,.7f,.7f,.7f,.6f,.6f,.5f,.5f,.5f,.5f,.5f};

    public TextPainter(BomReader layout, ImageCache imageCache) {
        this.layout = layout;
        this.imageCache = imageCache;
        // Subpixel text, anti-aliasing and bitmap filtering keep text and scaled images smooth.
        paint = new Paint(Paint.SUBPIXEL_TEXT_FLAG |
                Paint.ANTI_ALIAS_FLAG | // anti-aliased drawing
                Paint.FILTER_BITMAP_FLAG);
        items = new ArrayList<>();
    }

    public abstract void addBox(RectF rect, NodeInfo nodeInfo);

    public final void addText(TextStyle style, String content, float x, float y, float w, NodeInfo info) {
        LayoutItem i = new LayoutItem(1);
        i.text = content;
        i.style = style;
        i.rect = new RectF(x, y, 0, 0);
        items.add(i);
        // The box is the measured width by 1.4 times the text size, e.g. size 20 gives height 28.
        // The item itself keeps only left and top.
        addBox(new RectF(x, y, x+w, y+paint.getTextSize()*1.4f), info);
    }

    public final void setFontSize(int relativeSize, int style) {
        // Relative size 3 keeps the base size and each step adds 2 px. Example: base 30 and
        // relative 5 give 34, and style 1 then divides by 1.7 to give 20.
        float newFontSize = layout.computeFontSizePx(layout.settings.getFontSizeLevel()) + (relativeSize-3)*2;
        if( style == 1 ) {
            newFontSize /= 1.7;
        } else if( style == 2 ) {
            newFontSize /= 1.5;
        }
        paint.setTextSize(newFontSize);
    }

    public void addItem(String content, RectF rect) {
        LayoutItem i = new LayoutItem(0);
        i.text = content;
        i.rect = rect;
        items.add(i);
    }

    public void drawWords(TextStyle style, String text, float left, float y, NodeInfo result) {
        // Justified mode: the leftover width is shared among the gaps between non-empty words.
        // Empty tokens from repeated spaces keep a normal space width and are not counted as gaps.
        if (style.forceBreak) {
            final String[] words = text.split(" ");
            if( words.length < 2 ) {
                addText(style, text, left, y, paint.measureText(text), new NodeInfo(result));
                return;
            }
            final float widths[] = new float[words.length];
            float normalSpaceWidth = paint.measureText(" ");
            float totalWordWidth = 0;
            int nSpaces = 0;
            for( int i=0; i<words.length; ++i ) {
                if( words[i].length() == 0 ) {
                    widths[i] = normalSpaceWidth;
                    ++nSpaces;
                } else {
                    widths[i] = paint.measureText(words[i]);
                }
                totalWordWidth += widths[i];
            }
            // Example: page width 400, left 20, right offset 20 and three words totalling 60 give
            // (400-20-20-60)/2 = 150 per gap.
            final float spaceWidth = (layout.pageSize.width - left - layout.rightOffset - totalWordWidth) / (words.length-1-nSpaces);
            for( int i=0; i<words.length; ++i ) {
                if( words[i].length() > 0 ) {
                    addText(style, words[i], left, y, widths[i], new NodeInfo(result));
                    left += widths[i] + spaceWidth;
                } else {
                    left += widths[i];
                }
                // Each token moves the offset by its length plus one for the split space,
                // including the last token. The single-word path above moves nothing.
                result.moveOffset(words[i].length()+1);
            }
        } else {
            // Plain mode places words one normal space apart. Empty tokens still add a space and
            // one offset character.
            final String[] words = text.split(" ");
            final float spaceWidth = paint.measureText(" ");
            if( words.length < 2 ) {
                addText(style, text, left, y, paint.measureText(text), new NodeInfo(result));
                return;
            }
            for( String word : words ) {
                if( word.length() > 0 ) {
                    float measuredWidth = paint.measureText(word);
                    addText(style, word, left, y, measuredWidth, new NodeInfo(result));
                    left += measuredWidth;
                }
                left += spaceWidth;
                result.moveOffset(word.length()+1);
            }
        }
    }

    public void drawImage(String imagePath, float left, float top, float right, float bottom) {
        final Rect targetRect = new Rect((int)left, (int)top, (int)right, (int)bottom);

        final Bitmap bm;
        // Locked because getImage reads and writes the shared cache. decode picks a sample size
        // that keeps the bitmap at least the target rect's size.
        synchronized (imageCache) {
            bm = imageCache.getImage(imagePath).decode(targetRect.width(), targetRect.height());
        }
        if (bm == null) {
            return;
        }
        canvas.drawBitmap(bm, null, targetRect, paint);
        // The bitmap exists only for this draw and is recycled right after.
        bm.recycle();
    }

    public final float getLineHeight() {
        // Line height is the level's scale times the level's pixel size, e.g. level 6 gives 0.6
        // times that size.
        return FONT_SCALES[layout.settings.getFontSizeLevel()-1]*layout.computeFontSizePx(layout.settings.getFontSizeLevel());
    }
}
