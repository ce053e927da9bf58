/*
 * Extension and top-level wrappers over ViewHelper, so lookups, inflation, dp and dimension
 * conversion, theme attributes and colours read as calls on an Activity, Fragment, View or
 * Context. Most only pass their arguments on; the keyboard functions call InputMethodManager
 * directly.
 */
package com.jalvinor.books.helper.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

/**
 * The view is looked up on first read rather than at this call, so the property can be declared
 * before the layout exists.
 */
fun <T : View?> Activity.bindView(id: Int): Lazy<T> = ViewHelper.bindView(this, id)

fun <T : View?> Fragment.bindView(id: Int): Lazy<T> = ViewHelper.bindView(this, id)

fun <T : View?> View.bindView(id: Int): Lazy<T> = ViewHelper.bindView(this, id)

/**
 * owner must be a View, Activity, Fragment or Dialog; any other type throws
 * IllegalArgumentException on first read.
 */
fun <T : View?> bindView(owner: Any, id: Int): Lazy<T> = ViewHelper.bindView(owner, id)

fun <T : View> Activity.findView(id: Int): T = ViewHelper.findView(this, id)

/**
 * Unlike the other findView forms, this one returns a plain View and throws IllegalStateException
 * when no view has the id.
 */
fun Fragment.findView(id: Int): View = ViewHelper.requireView(this, id)

fun <T : View> View.findView(id: Int): T = ViewHelper.findView(this, id)

fun <T : View> View.findChild(id: Int): T = ViewHelper.findView(this, id)

/** Inflates the layout into this group and gives the group back. */
fun ViewGroup.inflate(layoutId: Int): View = LayoutInflater.from(context).inflate(layoutId, this, true)

/**
 * The layout is attached to parent, so the returned View is parent itself, not the inflated root.
 */
fun inflateLayout(parent: ViewGroup, layoutId: Int): View = ViewHelper.inflateLayout(parent, layoutId)

/**
 * The result is rounded to the nearest pixel. For example, 3 dp at density 2.75 is 8.25, which
 * gives 8.
 */
fun View.dpToPx(dp: Int): Int = ViewHelper.dpToPx(this, dp)

fun dpToPx(owner: Any, dp: Int): Int = ViewHelper.dpToPx(owner, dp)

fun viewDpToPx(view: View, dp: Int): Int = ViewHelper.dpToPx(view, dp)

fun View.dimen(dimenRes: Int): Int = ViewHelper.getDimensionPixelSize(this, dimenRes)

fun Context.dimensionPixelSize(dimenRes: Int): Int = ViewHelper.getDimensionPixelSize(this, dimenRes)

fun dimensionPx(owner: Any, dimenRes: Int): Int = ViewHelper.getDimensionPixelSize(owner, dimenRes)

fun viewDimensionPx(view: View, dimenRes: Int): Int = ViewHelper.getDimensionPixelSize(view, dimenRes)

/**
 * Gives the resource id the attribute points at, or its raw data when it holds no resource.
 */
fun Context.resolveAttribute(attr: Int): Int = ViewHelper.resolveAttr(this, attr)

fun View.resolveAttribute(attr: Int): Int = ViewHelper.resolveAttr(this, attr)

fun resolveAttribute(owner: Any, attr: Int): Int = ViewHelper.resolveAttr(owner, attr)

fun View.getAttrResource(attr: Int): Int = ViewHelper.resolveAttr(this, attr)

fun Context.getColorCompat(colorRes: Int): Int = ViewHelper.getColor(this, colorRes)

fun colorOf(owner: Any, colorRes: Int): Int = ViewHelper.getColor(owner, colorRes)

fun drawableOf(owner: Any, drawableRes: Int): Drawable? = ViewHelper.getDrawable(owner, drawableRes)

/**
 * The return value of showSoftInput is dropped, so a failure to show the keyboard goes unnoticed.
 */
fun View.showKeyboard() {
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun View.hideKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
}

/**
 * toggleSoftInput flips the keyboard between shown and hidden instead of setting either state.
 */
@Suppress("DEPRECATION")
fun Context.toggleKeyboard() {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}
