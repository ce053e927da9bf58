/*
 * Margin layout parameters with four extra public fields: gravity, weight, spanSize and expanded.
 */
package app.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class WeightedLayoutParams extends ViewGroup.MarginLayoutParams {
    public int gravity;

    public float weight;

    public int spanSize;

    public boolean expanded;

    public WeightedLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    /**
     * Copies only what MarginLayoutParams copies. Here, as in every constructor, the four extra
     * fields start at 0, 0f and false.
     */
    public WeightedLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    public WeightedLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public WeightedLayoutParams(int width, int height) {
        super(width, height);
    }
}
