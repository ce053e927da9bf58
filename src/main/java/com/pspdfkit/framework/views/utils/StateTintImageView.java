package com.pspdfkit.framework.views.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pspdfkit.R;

/**
 * Image view that allows specifying a tint color state list.
 * <p/>
 * This class implements state-aware image tinting by specifying a "pspdf__tint" state list through XML.
 * <p/>
 * Internally, it will simply set the color filter of the drawable set through setImageDrawable.
 */
public class StateTintImageView extends ImageView {

    private ColorStateList tintStateList;

    public StateTintImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateTintImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // defStyle is passed as the default style attribute and 0 as the default style resource,
        // so only the theme attribute can supply a fallback tint.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.pspdf__StateTintImageView, defStyle, 0);
        readTintAttributes(typedArray);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StateTintImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.pspdf__StateTintImageView, defStyle, defStyleRes);
        readTintAttributes(typedArray);
    }

    /**
     * The TypedArray is always recycled here, so callers must not touch it after this call.
     */
    private void readTintAttributes(TypedArray typedArray) {
        tintStateList = typedArray.getColorStateList(R.styleable.pspdf__StateTintImageView_pspdf__tint);
        typedArray.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Each state change, such as pressed or selected, sets a new color filter. The default
        // color is used when no state in the list matches, and with no tint attribute the filter
        // is never changed.
        if (tintStateList != null) setColorFilter(tintStateList.getColorForState(getDrawableState(), tintStateList.getDefaultColor()));
    }
}
