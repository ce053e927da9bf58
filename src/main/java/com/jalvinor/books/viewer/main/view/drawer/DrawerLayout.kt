package com.jalvinor.books.viewer.main.view.drawer

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout as AndroidDrawerLayout

/**
 * The main screen's drawer layout; it also finds the drawer on a given side.
 */
class DrawerLayout(context: Context, attrs: AttributeSet?) : AndroidDrawerLayout(context, attrs) {

    /** The drawer child on the given side (START, END, LEFT or RIGHT), or null. */
    fun findDrawerWithGravity(gravity: Int): View? {
        val side = GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(this)) and
            Gravity.HORIZONTAL_GRAVITY_MASK
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childGravity = (child.layoutParams as? LayoutParams)?.gravity ?: continue
            val childSide = GravityCompat.getAbsoluteGravity(childGravity, ViewCompat.getLayoutDirection(this)) and
                Gravity.HORIZONTAL_GRAVITY_MASK
            if (childSide == side) return child
        }
        return null
    }

    fun getDrawerView(gravity: Int): View? = findDrawerWithGravity(gravity)

    companion object {
        fun isDrawerOpen(drawer: View): Boolean = (drawer.parent as? AndroidDrawerLayout)?.isDrawerOpen(drawer) == true
    }
}
