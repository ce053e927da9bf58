/*
 * Carries the main, hint, floating hint and error colors and an optional icon resource id for the
 * password view, exposed by getters on an abstract Parcelable. Its Builder first resolves the
 * theme's colorPrimaryDark and colorPrimary as fallbacks and then reads the
 * pspdf__passwordViewStyle style. As a result, the main and floating hint colors follow the
 * theme's primary colors unless that style overrides them. Setters replace single values before
 * build() passes them to AutoParcel_PasswordViewThemeConfiguration.
 */
package com.pspdfkit.configuration.theming;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.pspdfkit.R;

/**
 * Contains the theme configuration for the {@link PasswordView}.
 */
public abstract class PasswordViewThemeConfiguration implements Parcelable {
    public abstract int getColor();

    public abstract int getHintColor();

    public abstract int getFloatingHintColor();

    public abstract int getErrorColor();

    public abstract int getIconResourceId();

    public static class Builder {
        private static final int[] styleableAttrs = R.styleable.pspdf__PasswordView;
        private static final int defStyleAttr = R.attr.pspdf__passwordViewStyle;

        private int color;
        private int hintColor;
        private int floatingHintColor;
        private int errorColor;
        private int iconResourceId;

        @SuppressLint("PrivateResource")
        public Builder(Context context) {
            // With resolveRefs set to true, resolveAttribute follows theme references to the final
            // value. data then holds the color itself rather than the id of a color resource.
            final TypedValue colorPrimaryDarkValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorPrimaryDark, colorPrimaryDarkValue, true);
            int defaultColor = colorPrimaryDarkValue.data;

            final TypedValue colorPrimaryValue = new TypedValue();
            // Same lookup for colorPrimary, used below only as the floating hint fallback.
            context.getTheme().resolveAttribute(R.attr.colorPrimary, colorPrimaryValue, true);
            int defaultFloatingColor = colorPrimaryValue.data;

            final TypedArray a = context.getTheme().obtainStyledAttributes(null, styleableAttrs, defStyleAttr, 0);

            color = a.getColor(R.styleable.pspdf__PasswordView_pspdf__color, defaultColor);
            // The hint and error fallbacks come from library color resources through
            // ContextCompat.getColor, which works the same way on all platform levels.
            hintColor = a.getColor(R.styleable.pspdf__PasswordView_pspdf__hintColor, ContextCompat.getColor(context, R.color.pspdf__color_gray));
            errorColor = a.getColor(R.styleable.pspdf__PasswordView_pspdf__errorColor, ContextCompat.getColor(context, R.color.pspdf__color_error));
            floatingHintColor = a.getColor(R.styleable.pspdf__PasswordView_pspdf__floatingHintColor, defaultFloatingColor);
            // Falls back to -1 rather than 0 when the style names no icon, so getIconResourceId
            // returns -1 in that case.
            iconResourceId = a.getResourceId(R.styleable.pspdf__PasswordView_pspdf__icon, -1);

            // Every read of a happens above this line, because the array must not be used after
            // recycling.
            a.recycle();
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setHintColor(int hintColor) {
            this.hintColor = hintColor;
            return this;
        }

        public Builder setFloatingHintColor(int floatingHintColor) {
            this.floatingHintColor = floatingHintColor;
            return this;
        }

        public Builder setErrorColor(int errorColor) {
            this.errorColor = errorColor;
            return this;
        }

        public Builder setIconResourceId(int iconResourceId) {
            this.iconResourceId = iconResourceId;
            return this;
        }

        public PasswordViewThemeConfiguration build() {
            return new AutoParcel_PasswordViewThemeConfiguration(color, hintColor, errorColor, floatingHintColor, iconResourceId);
        }
    }
}
