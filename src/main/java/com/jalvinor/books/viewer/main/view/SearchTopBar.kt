/*
 * Turns a clearable text field into a search bar whose look switches between two styles as its
 * selected state changes. Two TransitionDrawables hold the background and search icon, with the
 * selected style as the first layer and the normal style as the second. setSelected drives both,
 * plus text, hint and cursor styling, and onFinishInflate selects the bar once without animating.
 */
package com.jalvinor.books.viewer.main.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import com.solnovex.ridi.R
import com.jalvinor.books.helper.view.ViewHelper
import com.jalvinor.books.viewer.AppConfig
import org.droidparts.widget.ClearableEditText

class SearchTopBar @JvmOverloads constructor(context: Context, set: AttributeSet? = null) : ClearableEditText(context, set) {
    private val backgroundDrawable = TransitionDrawable(arrayOf<Drawable>(
            ViewHelper.getDrawable(this, ViewHelper.resolveAttr(this, R.attr.topToolBarBackground)),
            ViewHelper.getDrawable(this, ViewHelper.resolveAttr(this, R.attr.searchTopBarNormalBackgroundColor))))

    private val searchIconDrawable = TransitionDrawable(arrayOf<Drawable>(
            ViewHelper.getDrawable(this, R.drawable.main_search_icon_search_active),
            ViewHelper.getDrawable(this, ViewHelper.resolveAttr(this, R.attr.searchTopBarNormalSearchIcon))))

    /**
     * 0 ms when app animations are off or smoothTransitionEnabled is false, otherwise 100 ms.
     */
    private val transitionDuration: Int
        get() = if (!AppConfig.AppSettings.isAnimationEnabled() || !smoothTransitionEnabled) 0 else 100

    var smoothTransitionEnabled = true

    /**
     * With reverse true, resetTransition follows at once, so the drawable lands on the first
     * layer; with reverse false it restarts from the first layer and fades to the second.
     */
    private fun applyTransition(drawable: TransitionDrawable, reverse: Boolean) {
        if (reverse) {
            drawable.reverseTransition(transitionDuration)
            drawable.resetTransition()
        } else {
            drawable.resetTransition()
            drawable.startTransition(transitionDuration)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        gravity = Gravity.CENTER_VERTICAL
        setSingleLine()
        imeOptions = imeOptions or EditorInfo.IME_ACTION_SEARCH or
                EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_FLAG_NO_FULLSCREEN
        isFocusable = true
        isFocusableInTouchMode = true

        background = backgroundDrawable
        setPadding(ViewHelper.dpToPx(this, 16), 0, ViewHelper.dpToPx(this, 16), 0)
        setCompoundDrawablesWithIntrinsicBounds(searchIconDrawable,
                null,
                ViewHelper.getDrawable(this, R.drawable.main_search_icon_clear),
                null)

        // Apply the initial selected state without animating
        smoothTransitionEnabled = false
        // A new view starts unselected, so this call passes the change check in setSelected and
        // runs both transitions with duration 0.
        isSelected = true
        smoothTransitionEnabled = true
    }

    override fun setClearIconVisible(visible: Boolean) {
        // Requiring both selection and focus keeps the clear icon hidden in the normal style even
        // when text is present.
        super.setClearIconVisible(isSelected && isFocused && visible)
    }

    override fun setSelected(selected: Boolean) {
        val wasSelected = isSelected
        super.setSelected(selected)

        // super.setSelected runs first, so isSelected already holds the new value when
        // setClearIconVisible reads it; a repeat of the same state stops here without restarting
        // animations.
        if (wasSelected == selected) {
            return
        }

        applyTransition(backgroundDrawable, selected)
        applyTransition(searchIconDrawable, selected)

        setTextColor(ViewHelper.getColorStateList(this,
                ViewHelper.resolveAttr(this, if (selected) R.attr.topToolBarTextColor else R.attr.searchTopBarNormalTextColor)))
        setHintTextColor(ViewHelper.getColorStateList(this,
                if (selected) R.color.dodgerblue_20 else ViewHelper.resolveAttr(this, R.attr.searchTopBarNormalTextHintColor)))
        isCursorVisible = selected

        // Null text counts as empty, which hides the clear icon.
        val hasText = text?.isNotBlank() ?: false
        setClearIconVisible(hasText)
    }
}
