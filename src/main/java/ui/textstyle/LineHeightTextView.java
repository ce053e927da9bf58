/*
 * Text view that, after applying a text appearance, also reads a line height from it and sets it.
 * This step is skipped when a boolean resolved from the context, with true as fallback, is false.
 */
package ui.textstyle;

import util.ClassMappingUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import styleable.Styleables;

public final class LineHeightTextView extends AppCompatTextView {

    public LineHeightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);

        final boolean flagsEnabled = ClassMappingUtils.resolveBoolean(context, 2130970812, true);
        if (flagsEnabled) {
            final TypedArray appearance = context.getTheme().obtainStyledAttributes(resid, Styleables.TEXT_APPEARANCE);
            // Index 1 is tried first and index 2 only if index 1 gives no size; a result of -1
            // leaves the current line height untouched.
            int lineHeight = resolveFirstDimensionPixelSize(getContext(), appearance, 1, 2);
            appearance.recycle();
            if (lineHeight >= 0) {
                setLineHeight(lineHeight);
            }
        }
    }

    /**
     * Returns the first non-negative pixel size among the given indices, or -1 if none, which
     * includes an empty indices list. A value that is a theme attribute reference is resolved
     * through the context's theme. For indices {1, 2}: if index 1 is missing it yields -1, then
     * index 2 holding 24px yields 24 and the loop stops.
     */
    public static int resolveFirstDimensionPixelSize(Context context, TypedArray array, int... indices) {
        int i = -1;
        for (int j = 0; j < indices.length && i < 0; j++) {
            int index = indices[j];
            TypedValue value = new TypedValue();
            if (array.getValue(index, value) && value.type == TypedValue.TYPE_ATTRIBUTE) {
                TypedArray themeArray = context.getTheme().obtainStyledAttributes(new int[]{value.data});
                i = themeArray.getDimensionPixelSize(0, -1);
                themeArray.recycle();
            } else {
                i = array.getDimensionPixelSize(index, -1);
            }
        }
        return i;
    }
}
