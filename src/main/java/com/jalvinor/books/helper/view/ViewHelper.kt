/*
 * Helpers that take an untyped owner and turn it into a Context (contextOf) or a view root
 * (findView), then read views, resources, dimensions, colours and theme attributes through it.
 * Many methods only call another one, such as getColorCompat, getColorFromRes and the resolveAttr
 * family, so a change in behaviour belongs in the method they call. An owner of an unsupported
 * type fails at run time, not at compile time.
 */
package com.jalvinor.books.helper.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * View and resource helpers. The owner arguments may be a context, a view, an activity, a dialog or
 * a fragment; resources are read through the owner's context.
 */
object ViewHelper {

    /**
     * A Fragment goes through requireContext, which throws IllegalStateException when the fragment
     * is detached. An owner of none of these types makes the cast throw ClassCastException.
     */
    @JvmStatic
    fun contextOf(owner: Any): Context = when (owner) {
        is View -> owner.context
        is Fragment -> owner.requireContext()
        is Dialog -> owner.context
        else -> owner as Context
    }

    /** A view looked up by id when first read; the owner's views must exist by then. */
    @JvmStatic
    fun <T : View?> bindView(owner: Any, id: Int): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { findView<T>(owner, id) }

    /**
     * The cast to T is unchecked. Asking for a TextView where the id names an ImageView compiles,
     * then fails with ClassCastException where the result is used. A missing id gives null, and a
     * Fragment without a view throws from requireView.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T : View?> findView(owner: Any, id: Int): T = when (owner) {
        is View -> owner.findViewById<View>(id)
        is Activity -> owner.findViewById<View>(id)
        is Fragment -> owner.requireView().findViewById<View>(id)
        is Dialog -> owner.findViewById<View>(id)
        else -> throw IllegalArgumentException("No views in $owner")
    } as T

    @JvmStatic fun findById(owner: Any, id: Int): View? = findView<View?>(owner, id)

    /**
     * Throws IllegalStateException naming the id when the lookup gives null.
     */
    @JvmStatic fun requireView(owner: Any, id: Int): View = checkNotNull(findView<View?>(owner, id)) { "No view $id" }

    @JvmStatic fun findChildView(parent: View, id: Int): View? = parent.findViewById(id)

    @JvmStatic
    fun inflateLayout(parent: ViewGroup, layoutId: Int): View = LayoutInflater.from(parent.context).inflate(layoutId, parent, true)

    @JvmStatic
    fun dpToPx(owner: Any, dp: Int): Int = toPixel(owner, dp.toFloat())

    @JvmStatic fun viewDpToPx(view: View, dp: Int): Int = dpToPx(view, dp)

    @JvmStatic fun dipToPixel(owner: Any, dp: Int): Int = dpToPx(owner, dp)

    /**
     * Math.round of the float result: 10 dp at density 1.5 gives 15, and 1 dp at 0.75 gives 0.75,
     * which rounds to 1.
     */
    @JvmStatic
    fun toPixel(owner: Any, dp: Float): Int =
        Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, contextOf(owner).resources.displayMetrics))

    /**
     * Unlike toPixel, this keeps the unrounded float.
     */
    @JvmStatic
    fun spToPx(owner: Any, sp: Int): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp.toFloat(), contextOf(owner).resources.displayMetrics)

    @JvmStatic fun getColor(owner: Any, colorRes: Int): Int = ContextCompat.getColor(contextOf(owner), colorRes)

    @JvmStatic fun getColorCompat(owner: Any, colorRes: Int): Int = getColor(owner, colorRes)

    @JvmStatic fun getColorFromRes(owner: Any, colorRes: Int): Int = getColor(owner, colorRes)

    @JvmStatic
    fun getColorStateList(owner: Any, colorRes: Int): ColorStateList? = ContextCompat.getColorStateList(contextOf(owner), colorRes)

    @JvmStatic fun getDrawable(owner: Any, drawableRes: Int): Drawable? = ContextCompat.getDrawable(contextOf(owner), drawableRes)

    @JvmStatic fun getDrawableFromRes(owner: Any, drawableRes: Int): Drawable? = getDrawable(owner, drawableRes)

    /**
     * Rounds the dimension to whole pixels, and any nonzero size comes back as at least 1 pixel.
     */
    @JvmStatic
    fun getDimensionPixelSize(owner: Any, dimenRes: Int): Int = contextOf(owner).resources.getDimensionPixelSize(dimenRes)

    /** The resource id that the theme attribute points at (or its plain value when it holds no resource). */
    @JvmStatic
    fun resolveAttr(owner: Any, attr: Int): Int {
        // When the theme lacks the attribute, this TypedValue stays empty and the method returns
        // 0.
        val value = TypedValue()
        contextOf(owner).theme.resolveAttribute(attr, value, true)
        // With resolveRefs set to true, references are followed. A final value that is not a
        // resource, such as a literal colour, leaves resourceId at 0, so data is returned, and
        // callers cannot tell a resource id from a literal.
        return if (value.resourceId != 0) value.resourceId else value.data
    }

    @JvmStatic fun resolveAttribute(owner: Any, attr: Int): Int = resolveAttr(owner, attr)

    @JvmStatic fun resolveAttributeResourceId(owner: Any, attr: Int): Int = resolveAttr(owner, attr)

    @JvmStatic fun resolveAttributeResId(owner: Any, attr: Int): Int = resolveAttr(owner, attr)

    @JvmStatic fun getThemedResourceId(owner: Any, attr: Int): Int = resolveAttr(owner, attr)

    /** The view's width less the given offset, never below zero. */
    @JvmStatic fun getLimitedWidth(view: View, offset: Int): Int = maxOf(0, view.width - offset)
}
