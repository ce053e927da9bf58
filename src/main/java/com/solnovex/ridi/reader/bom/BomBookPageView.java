/*
 * Paints one book page into an offscreen bitmap and copies it to the screen on every draw. Each
 * frame clears the bitmap, draws the current selection, then annotation and search-result
 * highlights, then the page content from the renderer, and finally the selection range.
 * setBookControl and setSelectionManager must be called before the view draws or shows a node,
 * since both paths use them. showNode moves the node cursor to a node, resets the selection,
 * recomputes which annotations touch the visible nodes and rebuilds the search highlight;
 * annotation rectangles come from matching each annotation's range against the selection manager's
 * node rectangles.
 */
package com.solnovex.ridi.reader.bom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.solnovex.ridi.R;
import com.solnovex.ridi.reader.BookReaderSettings;
import com.solnovex.ridi.reader.annotations.models.Annotation;
import com.solnovex.ridi.reader.bom.engine.BomContentRenderer;
import com.solnovex.ridi.reader.bom.engine.BomLocation;
import com.solnovex.ridi.reader.bom.engine.BomNodeCursor;
import com.solnovex.ridi.reader.bom.engine.NodeInfo;
import com.solnovex.ridi.reader.bom.engine.NodeRange;
import com.solnovex.ridi.reader.bom.engine.NodeRects;
import com.solnovex.ridi.reader.view.AnnotationMarker;
import com.solnovex.ridi.reader.view.BasePageView;
import com.solnovex.ridi.common.helper.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class BomBookPageView extends BasePageView {
    private BomContentRenderer contentRenderer;

    private Canvas bitmapCanvas;
    private Bitmap pageBitmap;

    private boolean cursorVisible;

    private List<Annotation> visibleAnnotations = new ArrayList<>();
    private Annotation searchResult;

    private SelectionManager selectionManager;

    private PointF selectionStart;
    private float selectionStartHeight;
    private PointF selectionEnd;
    private float selectionEndHeight;

    private BomBookControl bookControl;

    public BomBookPageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        bitmapCanvas = new Canvas();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The old bitmap has the previous size, so it is recycled and replaced.
        if (pageBitmap != null) {
            pageBitmap.recycle();
            pageBitmap = null;
        }

        // onDraw draws into pageBitmap, which exists only after a size change with a book control
        // already attached.
        if (bookControl != null) {
            pageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmapCanvas.setBitmap(pageBitmap);
            bookControl.setSize(w, h);
            bookControl.refresh();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clearing to transparent each frame keeps highlights from earlier frames out of the new
        // one.
        bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

        // Highlights go down before the content so the text is drawn over them.
        drawSelection(bitmapCanvas);
        drawSearchResults(bitmapCanvas);

        contentRenderer.render(bitmapCanvas);

        // The selection range is drawn after the content so it sits on top of the text.
        drawSelectionRange(bitmapCanvas);

        canvas.drawBitmap(pageBitmap, 0, 0, null);
    }

    public void setCursorVisible(boolean cursorVisible) {
        this.cursorVisible = cursorVisible;
    }

    public boolean isCursorVisible() {
        return cursorVisible;
    }

    private void drawSelection(Canvas canvas) {
        // While the cursor is visible the theme's selection color is used; otherwise the selection
        // is painted in the currently chosen highlight color.
        int color = isCursorVisible()
                ? ViewHelper.getThemeColor(this, R.color.reader_text_selection)
                : bookControl.getAnnotationManager().getColor().value;

        drawSelection(canvas, selectionManager.getSelection(), color, bookControl.getSettings().getFontSizeLevel());
    }

    private void drawSearchResults(Canvas canvas) {
        // A copy is used so that the search result is never added to visibleAnnotations itself.
        List<Annotation> drawTargets = new ArrayList<>(visibleAnnotations);
        BookReaderSettings settings = bookControl.getSettings();
        if (searchResult != null) {
            searchResult.setColor(settings.searchResultHighlightColor());
            drawTargets.add(searchResult);
        }
        for (Annotation annotation : drawTargets) {
            drawSelection(canvas, getAnnotationRects(annotation), annotation.getColor(), settings.getFontSizeLevel());
        }
    }

    private void drawSelectionRange(Canvas canvas) {
        // Nothing is drawn unless both endpoints are set and the cursor is visible.
        if (selectionStart == null || selectionEnd == null || !isCursorVisible()) return;
        drawSelection(canvas, selectionStart, selectionEnd, selectionStartHeight, selectionEndHeight);
    }

    public void showNode(int nodeIndex) {
        contentRenderer.clear();
        BomNodeCursor nodeCursor = bookControl.getNodeCursor();
        NodeInfo node = (NodeInfo) bookControl.getNodeAt(nodeIndex);
        nodeCursor.moveTo(node);
        nodeCursor.updateNode(node);

        selectionManager.clearSelection();
        // The node rects must be in place before refreshAnnotations and setSearchResult run,
        // because both read them.
        selectionManager.setNodeRects(((NodeListProvider) contentRenderer).getNodes());

        refreshAnnotations();
        // Cleared so a result from the previous node does not remain when no search query is
        // active.
        searchResult = null;

        if (bookControl.getSearchQuery() != null) {
            setSearchResult(bookControl.getSearchQuery(), bookControl.getSearchLocation());
        }

        invalidate();
    }

    private void setSearchResult(String query, BomLocation location) {
        int rawStart = location.getRawOffset();
        // The end is inclusive: offset 100 with a 5-character query gives rawEnd 104.
        int rawEnd = rawStart + query.length() - 1;

        NodeInfo startNode = null;
        NodeInfo endNode = null;
        List<NodeRects> nodeRectsList = selectionManager.getNodeRects();
        // The start node is the one before the first node that begins after rawStart, and the end
        // node is found the same way for rawEnd. With nodes at raw offsets 0, 50 and 120 and the
        // range 100 to 104, i = 2 sets both to the node at 50 and stops.
        for (int i = 1; i < nodeRectsList.size(); ++i) {
            int nodeStart = nodeRectsList.get(i).getNodeInfo().getRawOffset();
            if (startNode == null && rawStart < nodeStart) {
                startNode = nodeRectsList.get(i - 1).getNodeInfo();
            }
            if (rawEnd < nodeStart) {
                endNode = nodeRectsList.get(i - 1).getNodeInfo();
                break;
            }
        }
        // When no later node exists, the range extends into the last node; an empty node list
        // would make this index -1 and throw.
        if (startNode == null) startNode = nodeRectsList.get(nodeRectsList.size() - 1).getNodeInfo();
        if (endNode == null) endNode = nodeRectsList.get(nodeRectsList.size() - 1).getNodeInfo();
        searchResult = AnnotationRangeMatcher.createAnnotation(new NodeRange(startNode, endNode));
    }

    public void setSelection(PointF screenSelectionStart, float screenSelectionStartHeight, PointF screenSelectionEnd, float screenSelectionEndHeight) {
        this.selectionStart = screenSelectionStart;
        this.selectionStartHeight = screenSelectionStartHeight;
        this.selectionEnd = screenSelectionEnd;
        this.selectionEndHeight = screenSelectionEndHeight;
    }

    public void clearSelection() {
        this.selectionStart = null;
        this.selectionEnd = null;
    }

    public void setBookControl(BomBookControl bookControl) {
        this.bookControl = bookControl;
        this.contentRenderer = bookControl.getContentRenderer();
    }

    public void setSelectionManager(SelectionManager selectionManager) {
        this.selectionManager = selectionManager;
    }

    public void refreshAnnotations() {
        visibleAnnotations.clear();
        List<NodeRects> nodes = ((NodeListProvider) contentRenderer).getNodes();
        // Only the bucket with key 0 is read.
        List<Annotation> annotations = bookControl.getAnnotationManager().getAnnotations(0);
        List<AnnotationMarker> markers = new ArrayList<>();
        for (Annotation annotation : annotations) {
            AnnotationRangeMatcher matcher = AnnotationRangeMatcher.forAnnotation(annotation);
            for (NodeRects rects : nodes) {
                if (matcher.matches(rects.getNodeInfo())) {
                    visibleAnnotations.add(annotation);
                    // type 2 is a memo, which gets a marker at the end of its last rect
                    if (annotation.getType() == 2) {
                        List<RectF> annotationRects = getAnnotationRects(annotation);
                        if (!annotationRects.isEmpty()) {
                            RectF rect = annotationRects.get(annotationRects.size() - 1);
                            markers.add(new AnnotationMarker(annotation, (int) rect.right, (int) rect.bottom));
                        }
                    }
                    // Stops at the first matching node, so each annotation is added to
                    // visibleAnnotations and gets a marker at most once.
                    break;
                }
            }
        }
        setMarkers(markers);
    }

    /**
     * Collects the rect of every node the annotation's range matches. As a side effect each call
     * replaces the selection manager's rects with this annotation's, so the last call decides what
     * the manager holds.
     */
    private List<RectF> getAnnotationRects(Annotation annotation) {
        List<RectF> rects = new ArrayList<>();
        AnnotationRangeMatcher matcher = AnnotationRangeMatcher.forAnnotation(annotation);

        for (NodeRects nodeRects : selectionManager.getNodeRects()) {
            if (matcher.matches(nodeRects.getNodeInfo())) {
                rects.add(nodeRects.getRect());
            }
        }
        selectionManager.setRects(rects);
        return rects;
    }


    public Annotation findAnnotationAt(float x, float y) {
        // Returns the first annotation, in visibleAnnotations order, that has a rect containing
        // the point, or null when none does.
        for (Annotation annotation : visibleAnnotations) {
            List<RectF> rects = getAnnotationRects(annotation);
            for (RectF r : rects) {
                if (r.contains(x, y)) {
                    return annotation;
                }
            }
        }
        return null;
    }
}
