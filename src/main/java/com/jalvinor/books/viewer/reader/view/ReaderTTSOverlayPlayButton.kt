/*
 * Builds an overlay play button in code once the view is inflated. The foreground is a play icon
 * tinted with the theme's secondary normal color at reduced alpha. The background layers a fixed
 * underlay icon under a ripple that uses the highlight color and a highlight-tinted icon.
 */
package com.jalvinor.books.viewer.reader.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.widget.ImageView
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.reader.loadColor
import com.jalvinor.books.viewer.reader.loadDrawable
import com.jalvinor.books.viewer.reader.resolveAttrResId

class ReaderTTSOverlayPlayButton(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    override fun onFinishInflate() {
        super.onFinishInflate()
        //Button Image
        val normalIcon = loadDrawable(R.drawable.ic_tts_play_on, this)
        val highlightIcon = loadDrawable(R.drawable.ic_tts_play_off, this)
        val colorSecondaryNormal = resolveAttrResId(R.attr.colorSecondaryNormal, this)
        val normalColor = loadColor(colorSecondaryNormal, this)
        // Alpha 191 of 255 keeps about 75% opacity while the RGB comes from the theme color;
        // SRC_IN then paints that color only where the icon itself has pixels.
        val normalAlphaColor = Color.argb(191, Color.red(normalColor), Color.green(normalColor), Color.blue(normalColor))
        normalIcon.colorFilter = PorterDuffColorFilter(normalAlphaColor, PorterDuff.Mode.SRC_IN)
        scaleType = ImageView.ScaleType.CENTER
        setImageDrawable(normalIcon)

        //Button Focus
        val colorSecondaryHighlight = resolveAttrResId(R.attr.colorSecondaryHighlight, this)
        val highlightColor = loadColor(colorSecondaryHighlight, this)
        val highlightAlphaColor = Color.argb(191, Color.red(highlightColor), Color.green(highlightColor), Color.blue(highlightColor))
        highlightIcon.colorFilter = PorterDuffColorFilter(highlightAlphaColor, PorterDuff.Mode.SRC_IN)
        // A single empty state set matches every state, so the ripple always uses the full
        // highlight color.
        val colorStateList = ColorStateList(arrayOf(intArrayOf()), intArrayOf(highlightColor))
        // The highlight icon serves as both content and mask, so the ripple is clipped to the
        // icon's shape.
        val ripple = RippleDrawable(colorStateList, highlightIcon, highlightIcon)

        //Button Background
        val underlayIcon = loadDrawable(R.drawable.ic_tts_overlay_play, this)
        val drawables = arrayOf(underlayIcon, ripple)
        // Array order puts the underlay first, so it is drawn beneath the ripple.
        val buttonBackground = LayerDrawable(drawables)
        this.background = buttonBackground
    }
}
