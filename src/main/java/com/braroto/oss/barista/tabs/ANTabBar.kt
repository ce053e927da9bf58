/*
 * Renders a horizontally scrolling row of tabs from items, which rearrangeViews rebuilds from
 * scratch inside one ConstraintLayout child: first a bottom divider, then one inflated view per
 * item, linked into a horizontal chain. A rebuild runs on every measure pass, on adding an item
 * and on any assignment to selectedItem. Tapping a tab goes through selectTab, which sets
 * selectedItem (restyling the whole row) and then notifies the single listener. Spacing depends on
 * showType and the tab count, and the dp fields are converted to pixels at each rebuild.
 */
package com.braroto.oss.barista.tabs

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.viewpager.widget.ViewPager
import com.braroto.oss.barista.R
import java.util.concurrent.atomic.AtomicInteger

class ANTabBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : HorizontalScrollView(context, attrs, defStyleAttr) {
    /**
     * Horizontal edge margin in dp; it is also used as the scroll view's end padding.
     */
    var MIN_HORITONTAL_MARGIN = 15
    /**
     * Bottom padding in dp; when null, MIN_VERTICAL_MARGIN is used.
     */
    var BOTTOM_MARGIN: Int? = null
    var TOP_MARGIN: Int? = null
    var MIN_VERTICAL_MARGIN = 0
    var GAP_BETWEEN_TAB_FOUR_OR_LESS = 37
    var GAP_BETWEEN_TAB_FIVE_OR_LESS = 27
    var GAP_BETWEEN_TAB_SIX_OR_MORE = 20

    /**
     * The scroll view's only child; every tab view and the divider are re-added to it on each
     * rebuild.
     */
    val constraintLayout: ConstraintLayout = ConstraintLayout(context)

    var divider: View? = null

    /**
     * Order here is display order, and scrollToCenter positions index into it.
     */
    var items: ArrayList<ANTabBarItem> = ArrayList()
    var selectedItem: ANTabBarItem? = null
        set(value) {
            field = value
            // Any assignment, even of the same tab, triggers a full rebuild.
            rearrangeViews()
        }

    /**
     * 0 picks the spacing by tab count, 2 stretches tabs to share the width, and any other value
     * packs them with the smallest gap.
     */
    var showType: Int = 0
    var dividerShown: Boolean = false
    var indicatorShown: Boolean = true
    var selectedBold = false
    /**
     * The layout must contain a TextView with id text, plus a view with id indicator while
     * indicatorShown is true.
     */
    var customTabViewRedId: Int = R.layout.an_view_tab

    /**
     * The result is truncated, so 15 dp at density 2.625 gives 39.375, which becomes 39 px.
     */
    fun dpToPx(dp: Int): Int {
        val r = resources
        val px = dp * r.displayMetrics.density
        return px.toInt()
    }

    init {
        addView(constraintLayout, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Children are cleared before the first measure, so rearrangeViews reads a measuredWidth taken
     * without tabs and uses it as the content's minimum width.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        constraintLayout.removeAllViews()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        rearrangeViews()
        // invoke measurement again since children has been changed
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    interface OnANTabSelectedListener {
        fun onTabSelected(tab: ANTabBarItem)
        fun onTabUnselected(tab: ANTabBarItem?)
        fun onTabReselected(tab: ANTabBarItem)
    }

    var onTabSelectedListener: OnANTabSelectedListener? = null

    var viewPager: ViewPager? = null

    companion object {
        fun generateViewId(): Int {
            return View.generateViewId()
        }

        val sNextGeneratedId = AtomicInteger(1)

        /**
         * Increments the shared counter with compare-and-set, so concurrent callers each get a
         * distinct value.
         */
        fun generateViewIdSdk17Under(): Int {
            // gives up after 11 failed attempts and falls back to a fixed id
            for (attempt in 0 until 11) {
                val result = sNextGeneratedId.get()
                var newValue = result + 1
                if (newValue > 0x00FFFFFF)
                    newValue = 1 // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result
                }
            }
            return 432432532
        }
    }

    fun isVisible(): Boolean {
        // A bar with zero or one tab is treated as hidden.
        return items.size > 1
    }

    fun rearrangeViews() {
        // A single tab hides the bar with GONE, which also frees its space in the parent.
        visibility = if (isVisible()) View.VISIBLE else View.GONE
        val parentWidth = measuredWidth
        constraintLayout.minWidth = parentWidth
        constraintLayout.removeAllViews()
        setBackgroundColor(resources.getColor(R.color.ui_gray_00))

        // The divider is added before any tab, so it is always child 0 and tab n is child n + 1.
        val divider = View(context)
        divider.id = generateViewId()
        divider.setBackgroundColor(divider.resources.getColor(R.color.ui_gray_05))
        ConstraintSet().apply {
            clone(constraintLayout)
            // One pixel tall and pinned to the bottom, start and end of the parent.
            constrainHeight(divider.id, 1)
            connect(divider.id, ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0)
            connect(divider.id, ConstraintSet.START, 0, ConstraintSet.START, 0)
            connect(divider.id, ConstraintSet.END, 0, ConstraintSet.END, 0)
            constraintLayout.addView(divider)
            applyTo(constraintLayout)
        }
        divider.visibility = if (dividerShown) View.VISIBLE else View.INVISIBLE
        this.divider = divider

        var refs = ArrayList<Int>()

        for (tab in items) {
            val view = createTabView(tab.name)
            // The slug is stored as the tag, so callers can look a tab view up by slug.
            view.tag = tab.slug
            view.id = generateViewId()
            refs.add(view.id)
            constraintLayout.addView(view)
            view.setOnClickListener { selectTab(tab) }
            if (showType == 2) {
                val icon = view.findViewById<ViewGroup>(R.id.icon)
                icon?.apply {
                    // The icon is given an equal share of the width inside both edge margins; at
                    // 1080 px with 45 px margins and 3 tabs, (1080 - 90) / 3 = 330.
                    minimumWidth = (parentWidth - dpToPx(MIN_HORITONTAL_MARGIN).times(2)).div(items.size)
                }
            }

            // Compares by identity, since ANTabBarItem does not override equals.
            if (selectedItem == tab) {
                view.findViewById<TextView>(R.id.text).apply {
                    setTypeface(typeface, Typeface.BOLD)
                    setTextColor(resources.getColor(R.color.ui_red))
                }
                if(indicatorShown) {
                    view.findViewById<View>(R.id.indicator).apply {
                        visibility = View.VISIBLE
                    }
                }
            } else {
                view.findViewById<TextView>(R.id.text).apply {
                    if(!selectedBold) {
                        setTypeface(typeface, Typeface.NORMAL) // non bold
                    } else {
                        setTypeface(typeface, Typeface.BOLD)
                    }
                    setTextColor(resources.getColor(R.color.ui_red_light))
                }
                if(indicatorShown) {
                    view.findViewById<View>(R.id.indicator).apply {
                        visibility = View.INVISIBLE
                    }
                }
            }
        }

        ConstraintSet().apply {
            clone(constraintLayout)
            var edgeMargin = 0
            var margin = 0
            val vm = dpToPx(MIN_VERTICAL_MARGIN)
            // TOP_MARGIN and BOTTOM_MARGIN, when set, override the shared vertical margin on their
            // own side.
            val tm = if (TOP_MARGIN != null) dpToPx(TOP_MARGIN!!) else vm
            val bm = if (BOTTOM_MARGIN != null) dpToPx(BOTTOM_MARGIN!!) else vm
            // setPadding and clipToPadding act on the scroll view itself: start padding is 0 here
            // and end padding is the edge margin, and content may draw into the padding.
            setPadding(edgeMargin, tm, dpToPx(MIN_HORITONTAL_MARGIN), bm)
            clipToPadding = false
            // From here on edgeMargin is the chain's outer margin in pixels, unless the
            // two-or-fewer-tabs case sets it back to 0.
            edgeMargin = dpToPx(MIN_HORITONTAL_MARGIN)
            for (i in 0 until refs.size) {
                if (showType == 0) {
                    // With one or two tabs each view is at least half or all of the width, for
                    // example 540 px each at 1080 px, with no edge margins.
                    if (refs.size <= 2) {
                        constraintLayout.getViewById(refs[i]).apply {
                            val width = parentWidth / refs.size
                            minimumWidth = width
                        }
                        edgeMargin = 0
                    } else if (refs.size <= 4) {
                        setHorizontalChainStyle(refs[i], 1)
                        margin = dpToPx(GAP_BETWEEN_TAB_FOUR_OR_LESS)
                    } else if (refs.size <= 5) {
                        setHorizontalChainStyle(refs[i], 2)
                        margin = dpToPx(GAP_BETWEEN_TAB_FIVE_OR_LESS)
                    } else {
                        setHorizontalChainStyle(refs[i], 2)
                        getConstraint(refs[i]).layout.horizontalWeight = 0f
                        margin = dpToPx(GAP_BETWEEN_TAB_SIX_OR_MORE)
                    }
                } else if (showType == 2) {
                    setHorizontalChainStyle(refs[i], 1)
                    margin = 0
                } else {
                    setHorizontalChainStyle(refs[i], 2)
                    getConstraint(refs[i]).layout.horizontalWeight = 0f
                    margin = dpToPx(GAP_BETWEEN_TAB_SIX_OR_MORE)
                }
                connect(refs[i], ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
                connect(refs[i], ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
                // The first tab holds only the start link; with a single tab no end link is made,
                // and the bar is hidden in that case anyway.
                if (i == 0) {
                    connect(refs[i], ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, edgeMargin)
                } else if (i == refs.size - 1) {
                    // Each later tab links both ways to its neighbour, which is what makes the
                    // views form a chain; the gap goes on the later tab's start.
                    connect(refs[i - 1], ConstraintSet.END, refs[i], ConstraintSet.START, 0)
                    connect(refs[i], ConstraintSet.START, refs[i - 1], ConstraintSet.END, margin)
                    connect(refs[i], ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, edgeMargin)
                } else {
                    connect(refs[i - 1], ConstraintSet.END, refs[i], ConstraintSet.START, 0)
                    connect(refs[i], ConstraintSet.START, refs[i - 1], ConstraintSet.END, margin)
                }
            }
            applyTo(constraintLayout)
        }
    }

    private fun createTabView(tabName: String): View {
        val tabView = View.inflate(context, customTabViewRedId, null)
        val tabTitle = tabView.findViewById<TextView>(R.id.text) as TextView
        tabTitle.text = tabName
        tabView.setBackgroundColor(Color.TRANSPARENT)
        return tabView
    }

    /**
     * Unlike the other overload, this keeps the layout's own background.
     */
    private fun createTabView(tabName: String, resId: Int): View {
        val tabView = View.inflate(context, resId, null)
        val tabTitle = tabView.findViewById<TextView>(R.id.text) as TextView
        tabTitle.text = tabName
        return tabView
    }

    /**
     * Returns null for any index outside 0 until items.size.
     */
    fun getTabAt(position: Int): ANTabBarItem? {
        if (position >= 0 && position < items.size) {
            return items[position]
        }
        return null
    }

    /**
     * Returns -1 when the tab is absent; matching is by identity.
     */
    fun getIndexAt(tab: ANTabBarItem): Int {
        for ((index, item) in items.withIndex()) {
            if (tab == item) {
                return index
            }
        }
        return -1
    }

    /**
     * Replaces any earlier listener, so only one is ever notified.
     */
    fun addOnTabSelectedListener(listener: OnANTabSelectedListener) {
        onTabSelectedListener = listener
    }

    fun selectTab(tab: ANTabBarItem) {
        // A repeated tap only reports a reselect and does not rebuild.
        if (selectedItem == tab) {
            if (selectedItem != null) onTabSelectedListener?.onTabReselected(tab)
        } else {
            val oldTab = selectedItem
            // The row is rebuilt with the new selection before onTabUnselected and then
            // onTabSelected fire.
            selectedItem = tab
            if (oldTab != null) onTabSelectedListener?.onTabUnselected(oldTab)
            onTabSelectedListener?.onTabSelected(tab)
        }
    }

    /**
     * Scroll selected tab to center (as much as possible)
     */
    fun scrollToCenter(position: Int) {
        post {
            // Posted so it runs after layout gives real sizes; a negative position, or one past
            // the last tab, returns without scrolling.
            val locatedView = constraintLayout.getChildAt(position + 1)?.takeIf { position >= 0 } ?: return@post
            // It only scrolls when the content is wider than the viewport, aiming to put the tab's
            // centre at the viewport's centre plus a margin-based offset; for example, left 600,
            // width 200 and viewport 1080 give 160 before the offset.
            if (constraintLayout.width > width) {
                var scrollX = locatedView.left + (locatedView.width / 2) - (width / 2) +
                        3.coerceIn(0, constraintLayout.width - width) * dpToPx(MIN_HORITONTAL_MARGIN)
                if (position == 0) {
                    scrollX = 0
                }
                smoothScrollTo(scrollX, 0)
            }
        }
    }

    fun addTabBarItem(tabBarItem: ANTabBarItem) {
        items.add(tabBarItem)
        // Each add rebuilds immediately, so adding n tabs one by one rebuilds n times.
        rearrangeViews()
    }

    fun removeAllTabBarItems() {
        // Only the list is cleared; the views remain until the next rebuild.
        items.clear()
    }

    fun setupWithViewPager(viewPager: ViewPager, autoRefresh: Boolean = true, implicitSetup: Boolean = false) {
        this.viewPager = viewPager
    }
}
