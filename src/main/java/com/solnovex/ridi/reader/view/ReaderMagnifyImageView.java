/*
 * ImageView for the magnifier. Each source bitmap gets rounded corners of 5 units converted to
 * pixels, then a white gloss fading down from the top is painted onto it. The result is shown
 * center-cropped over a white background drawable.
 */
package com.solnovex.ridi.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solnovex.ridi.R;
import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.animation.BitmapHelper;

public class ReaderMagnifyImageView extends ImageView {
    private static final int cornerRadius;

    static {
        // Computed once when the class loads, so the radius does not follow later density changes.
        cornerRadius = RidibooksApp.toPixels(5f);
    }

    public ReaderMagnifyImageView(Context context) {
        this(context, null);
    }

    public ReaderMagnifyImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderMagnifyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.CENTER_CROP);
        setBackgroundResource(R.drawable.magnify_white_bg);
    }

    public void setSource(Bitmap bitmap) {
        // The gradient is drawn straight into the bitmap returned by getRoundedBitmap, so that
        // bitmap must be mutable; a Canvas cannot wrap an immutable one.
        bitmap = BitmapHelper.getRoundedBitmap(bitmap, cornerRadius, true);
        applyGradientMask(bitmap);
        setImageBitmap(bitmap);
    }

    private void applyGradientMask(Bitmap bitmap) {
        // 0x66 white is about 40% opaque at the top and fades to transparent by 30% of the height,
        // staying clear below; at height 200 the gloss is gone by y=60.
        int[] colors = {0x66ffffff, 0x00ffffff, 0x00ffffff};
        float positions[] = {0f, 0.3f, 1f};
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, bitmap.getHeight(), colors, positions, Shader.TileMode.CLAMP);

        Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setShader(linearGradient);

        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Canvas canvas = new Canvas(bitmap);
        // The gloss uses the same corner radius, so it stays inside the rounded corners, and the
        // default paint mode blends it over the image.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }
}
