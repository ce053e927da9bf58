/*
 * Wraps a context in a theme overlay read from view attributes, or returns it unchanged. The
 * overlay id comes from styleAttrs. When that id is non-zero and the context is not already a
 * ThemedContextWrapper for it, a new wrapper is built, and android:theme (or the second themeAttrs
 * entry when android:theme is unset) is applied on top.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import wrapper.ThemedContextWrapper;

public abstract class ThemeOverlayUtils {

    public static final int[] themeAttrs = {
            android.R.attr.theme, 2130970853
    };
    public static final int[] styleAttrs = {2130969684};

    public static Context resolveThemeOverlayContext(
            final Context context,
            final AttributeSet attrs,
            final int defStyleAttr,
            final int defStyleRes) {
        TypedArray a =
                context.obtainStyledAttributes(attrs, ThemeOverlayUtils.styleAttrs, defStyleAttr, defStyleRes);
        final int current = a.getResourceId(0, 0);
        a.recycle();
        // Skipping a context that is already a wrapper for this id avoids nesting identical
        // wrappers; a context wrapped with id X that resolves X again is returned as is.
        boolean replace = context instanceof ThemedContextWrapper
                && ((ThemedContextWrapper) context).themeResId == current;
        if(current != 0 && !replace) {
            final ThemedContextWrapper contextThemeWrapper = new ThemedContextWrapper(context, current);
            a = context.obtainStyledAttributes(attrs, themeAttrs);
            int of = a.getResourceId(0, 0);
            int theme = a.getResourceId(1, 0);
            a.recycle();
            if((of == 0)) {
                of = theme;
            }
            if((of != 0)) {
                contextThemeWrapper.getTheme().applyStyle(of, true);
            }
            return contextThemeWrapper;
        } else return context;
    }

}
