package layout;

import android.graphics.RectF;

/** One laid-out piece of a page: an image (type 0, text holds its source) or a run of text (type 1). */
public final class LayoutItem {
    public final int type;
    public String text;
    public TextStyle style;
    public RectF rect;

    public LayoutItem(int type) {
        this.type = type;
    }

    public final String getContent() {
        return text;
    }
}
