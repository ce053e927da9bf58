/*
 * Lays out selectable tags inside one ConstraintLayout that scrolls sideways, either as a single
 * row or, when toggled, wrapped onto several rows. Items are kept in a list. Every add, every
 * toggle change and every measure pass calls rearrangeViews, which inflates a new view for each
 * item, connects the views with a ConstraintSet, counts the rows and shows or hides an outside
 * toggle button. A tap goes through selectTab, which updates selectedItem, changes each item's
 * state and tells the single listener about the unselect before the select. The scroll position
 * follows the selection through scrollToSelected and through selectedIdPos, which onLayout writes
 * to scrollX.
 */
package com.braroto.oss.barista.tabs

import com.braroto.oss.barista.R

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.TextView
import android.widget.ToggleButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import java.util.concurrent.atomic.AtomicInteger

class ANTagListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    /**
     * The only direct child of this view; isMultiline reads it as child 0, and every tag view is
     * placed inside it.
     */
    private val constraintLayout = ConstraintLayout(context)

    init {
        addView(constraintLayout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    interface OnANTagSelectedListener {
        fun onTagSelected(tab: ANTagItem)
        fun onTagUnselected(tab: ANTagItem)
        fun onTagReselected(tab: ANTagItem)
    }

    companion object {
        /**
         * Counter shared by all instances; only generateViewIdSdk17Under advances it.
         */
        val sNextGeneratedId = AtomicInteger(1)

        fun generateViewId(): Int {
            return View.generateViewId()
        }

        /**
         * Makes up to eleven compare-and-set attempts. A winning attempt returns the current
         * counter value and stores the next one, wrapping back to 1 past the limit so the value
         * stays positive. If every attempt loses a race, the fixed fallback is returned.
         */
        fun generateViewIdSdk17Under(): Int {
            for (i in 0..10) {
                val result = sNextGeneratedId.get()
                var newValue = result + 1
                if (newValue > 0x00FFFFFF) newValue = 1 // Roll over to 1, not 0
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result
                }
            }
            return 432432532 // Magic number
        }
    }

    private var items = arrayListOf<ANTagItem>()
    /**
     * These values are in dp; rearrangeViews converts them with dpToPx on each pass, so the
     * setters take effect at the next rebuild.
     */
    private var MIN_VERTICAL_MARGIN = 8
    private var MIN_HORITONTAL_MARGIN = 10
    private var GAP_BETWEEN_BUTTON = 4
    private val DEFAULT_GAP_TEXT_ICON = 8
    /**
     * When null, the matching vertical edge uses MIN_VERTICAL_MARGIN instead.
     */
    private var TOP_MARGIN: Int? = null
    private var BOTTOM_MARGIN: Int? = null
    private var rowCount = 0
    private val FIXED_WRAP_GUTTER_MIN = 16

    private val INVALID_WIDTH = -1
    var selectedItem: ANTagItem? = null
    /**
     * Horizontal offset in px, worked out for the selected tag in rearrangeViews and written to
     * scrollX on every layout.
     */
    private var selectedIdPos: Int = -1
    /**
     * When true, tags wrap onto new rows, the last tag is not tied to the parent end, and
     * scrollToSelected does nothing.
     */
    private var toggled = false
    private var selectedBold = false
    private var lastPosition = 0
    private var wrapper: View? = null
    var toggleButton: ToggleButton? = null
    private var mOnScrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    fun addTabBarItem(tabBarItem: ANTagItem) {
        items.add(tabBarItem)
        // Rebuilds every tag view, not only the new one.
        rearrangeViews()
    }

    fun removeAllTabBarItems() {
        // Only clears the list; the tag views already on screen stay until the next rearrangeViews
        // call, such as the one onMeasure makes.
        items.clear()
    }

    fun addOnTagSelectedListener(listener: OnANTagSelectedListener) {
        // Replaces any earlier listener, because only one listener is kept.
        onTagSelectedListener = listener
    }

    private var onTagSelectedListener: OnANTagSelectedListener? = null

    private val DEFAULT_HEIGHT_WITH_TEXT_ICON = 72

    private val DEFAULT_HEIGHT = 48
    private val TAB_MIN_WIDTH_MARGIN = 56
    private val MIN_INDICATOR_WIDTH = 24

    private var multiline: Boolean = true

    private var tabBarViews = arrayListOf<View>()

    private var rowViews = arrayListOf<ConstraintLayout>()

    internal fun calculateRectOnScreen(view: View): Rect {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Uses the measured size rather than the laid-out size, so the result only makes sense
        // after the view has been measured.
        return Rect(location[0], location[1], location[0] + view.measuredWidth, location[1] + view.measuredHeight)
    }

    internal fun HorizontalScrollView.computeDistanceToView(view: View): Int {
        // Absolute gap between the scroll view's left edge on screen and the target's left edge on
        // screen plus the current scrollX.
        return Math.abs((calculateRectOnScreen(this).left - (this.scrollX + calculateRectOnScreen(view).left)))
    }

    fun HorizontalScrollView.scrollToView(view: View) {
        scrollTo(computeDistanceToView(view),0)
    }

    private fun createTagView(title:String): View {
        val rootView = View.inflate(context, R.layout.item_tag, null)
        val titleTextView = rootView.findViewById<TextView>(R.id.title)
        titleTextView?.text = title
        return rootView
    }

    fun dpToPx(dp: Int): Int {
        // The result is cut toward zero: at density 1.5, 3 dp gives 4.5 and returns 4.
        return (dp * resources.displayMetrics.density).toInt()
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Clearing the children first lets the first measure give this view's width without the
        // old tags. rearrangeViews reads that measuredWidth to wrap rows, and the second measure
        // sizes the new children.
        constraintLayout.removeAllViews()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        rearrangeViews()
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        scrollX = selectedIdPos
    }

    fun rearrangeViews() {
        val layoutWidth = measuredWidth
        var rowNumber = 0
        var previousRow = 0
        // Keeps the content at least as wide as the scroll view itself.
        constraintLayout.minWidth = layoutWidth

        constraintLayout.removeAllViews()

        val IDList = arrayListOf<Int>()
        tabBarViews.clear()
        var XPos = 0
        var selectedOrderIdPosition = 0

        items.forEach { tabBarItem ->
            val view = createTagView(tabBarItem.name)
            view.tag = tabBarItem.slug
            // New ids are made on each pass because every view is recreated; IDList keeps them in
            // item order for the ConstraintSet.
            view.id = generateViewId()
            tabBarItem.view = view
            IDList.add(view.id)
            constraintLayout.addView(view)
            tabBarViews.add(view)
            view.setOnClickListener {
                selectTab(tabBarItem)
            }
            // check the selected item and sign it as selected
            if (selectedItem == tabBarItem) {
                // The selected tag is bold only when selectedBold is set; all other tags are set
                // back to normal weight.
                tabBarItem.select()
                selectedOrderIdPosition = view.id
                val textView = view.findViewById<TextView>(R.id.title)
               if(getSelectedBold()){
                   textView.setTypeface(textView.typeface, Typeface.BOLD)
               }else{
                   textView.setTypeface(textView.typeface, Typeface.NORMAL)
               }
            } else {
                tabBarItem.unselect()
                val textView = view.findViewById<TextView>(R.id.title)
                textView.setTypeface(textView.typeface, Typeface.NORMAL)
            }
        }

        val cs = ConstraintSet()
        // Cloned after all views are added, so the set has an entry for each id.
        cs.clone(constraintLayout)

        val minVerticalMargin = dpToPx(MIN_VERTICAL_MARGIN)
        val topMargin = if(TOP_MARGIN != null) dpToPx(TOP_MARGIN!!) else minVerticalMargin
        val bottomMargin = if(BOTTOM_MARGIN != null) dpToPx(BOTTOM_MARGIN!!) else minVerticalMargin
        val minHorizontalMargin = dpToPx(MIN_HORITONTAL_MARGIN)
        val gapBetweenButton = dpToPx(GAP_BETWEEN_BUTTON)

        // Sides: 3 = top, 4 = bottom, 6 = start, 7 = end; id 0 = parent
        for (currentIndex in 0 until IDList.size) {
            // The set took its state from the layout before any change is made; each tag gets a
            // packed chain style and no weight before its new connections are set.
            cs.setHorizontalChainStyle(IDList[currentIndex], 2)
            val currentConstraint = cs.getConstraint(IDList[currentIndex]).layout
            currentConstraint.horizontalWeight = 0f
            // An unconstrained measure gives the tag's natural width, which is what the wrap test
            // uses.
            tabBarViews[currentIndex].measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val thisWidth = tabBarViews[currentIndex].measuredWidth
            val ViewRowMaxWidth = if (rowNumber == 1) {
                measuredWidth
            } else {
                measuredWidth
            }
            // selectedOrderIdPosition holds the selected view's id, or 0 when no item matched.
            if(IDList[currentIndex] == selectedOrderIdPosition){
                selectedIdPos = (XPos - minHorizontalMargin)
            }
            // Example with a view width of 300 px, a margin of 20 px, a gap of 8 px, tags 100, 120
            // and 150 wide, and toggled on. Tag 0 starts row 1 with XPos 120. Tag 1 fits
            // (120+120=240), so XPos becomes 248. Tag 2 overflows (248+150=398), so it starts row
            // 2 with XPos 170.
            if (currentIndex == 0 || (toggled && (XPos + thisWidth) > ViewRowMaxWidth)) {
                // Create a new row
                rowNumber++

                if (currentIndex == 0) {
                    cs.connect(IDList[currentIndex], 3, 0, 3, topMargin)
                } else {
                    // previousRow holds the id of the previous row's first tag, so the new row
                    // hangs below that tag with the button gap between them.
                    cs.connect(IDList[currentIndex], 3, previousRow, 4, gapBetweenButton)
                }
                cs.connect(IDList[currentIndex], 6, 0, 6, minHorizontalMargin)
                previousRow = IDList[currentIndex]
                XPos = thisWidth + minHorizontalMargin
            } else {
                // Continues the same row
                cs.connect(IDList[currentIndex], 3, previousRow, 3, 0)
                // Chained to the end of the tag just before it, one button gap away.
                cs.connect(IDList[currentIndex], 6, IDList[currentIndex - 1], 7, gapBetweenButton)
                XPos += thisWidth + gapBetweenButton
            }
            // Constrain the last view to the parent bottom and end
            if (currentIndex == constraintLayout.childCount - 1) {
                //bottom margin
                cs.connect(IDList[currentIndex], 4, 0, 4, bottomMargin)
                // Only in single-row mode is the last tag tied to the parent end, which closes the
                // horizontal chain.
                if(!toggled)
                    cs.connect(IDList[currentIndex], 7, 0, 7, minHorizontalMargin)
                // XPos now holds the full content width, including both side margins.
                XPos += minHorizontalMargin
            }
        }
        rowCount = rowNumber
        cs.applyTo(constraintLayout)
        // The toggle button is shown when the tags wrapped onto several rows or when a single row
        // is wider than the view.
        if(rowCount > 1 || measuredWidth < XPos){
            toggleButton?.visibility = View.VISIBLE
        }else{
            toggleButton?.visibility = View.GONE
        }
        requestLayout()
    }

    fun selectTab(item: ANTagItem) {
        if(selectedItem == item){
            // The same item was tapped again: only the reselect callback fires, and the state is
            // left as it is.
            selectedItem?.let { onTagSelectedListener?.onTagReselected(item) }
        }else{
            val previousTab = selectedItem
            // Setting the new item first makes scrollToSelected move toward its view. The typeface
            // changes only at the next rearrangeViews.
            setSelectedItem(item)
            previousTab?.let {
                previousTab.unselect()
                onTagSelectedListener?.onTagUnselected(previousTab)
            }
            item.select()
            onTagSelectedListener?.onTagSelected(item)
        }
    }

    fun isMultiline(): Boolean {
        // True when the content is wider than this view or has wrapped onto more than one row.
        return measuredWidth < this.getChildAt(0).measuredWidth || rowCount > 1
    }

    fun isVisible(): Boolean {
        return items.size>1
    }

    fun getTabAt(position:Int):ANTagItem?{
        if(position >=0 && position < items.size){
            return items[position]
        }
        return null
    }

    fun getIndexAt(tab:ANTagItem) : Int{
        var index = 0
        items.forEach { currentItem ->
            if(currentItem == tab){
                // The return exits getIndexAt from inside the inline forEach, so the first equal
                // item wins; the result is -1 when no item matches.
                return index
            }
            index++
        }
        return -1
    }

    fun scrollToSelected(force: Boolean = false) {
        selectedItem?.view?.let {
            // Example with scrollX 0, width 300 px and margin 20 px: a view at x 280 that is 60
            // wide has its right edge at 360, which is past 300, so the scroll goes to 60.
            val viewX = it.x.toInt()
            if(!toggled){
                if(viewX < scrollX || force){
                    smoothScrollTo(viewX - dpToPx(MIN_HORITONTAL_MARGIN), 0)
                }else if(viewX + it.measuredWidth + dpToPx(MIN_HORITONTAL_MARGIN) > scrollX + measuredWidth) {
                    smoothScrollTo(viewX + it.measuredWidth + dpToPx(MIN_HORITONTAL_MARGIN) - measuredWidth, 0)
                }else{
                    // The view is already fully visible, so the scroll stays where it is.
                    smoothScrollTo(scrollX, 0)
                }
            }
        }
    }

    fun getConstraintLayout(): ConstraintLayout {
        return constraintLayout
    }

    fun getTabBarViews(): ArrayList<View> {
        return tabBarViews
    }

    fun getWrapper(): View? {
        return wrapper
    }

    fun setWrapper(wrapper: View?) {
        this.wrapper = wrapper
    }

    @JvmName("toggleButton")
    fun getToggleButton(): ToggleButton? {
        return toggleButton
    }

    @JvmName("toggleButton")
    fun setToggleButton(toggleButton: ToggleButton?) {
        this.toggleButton = toggleButton
    }

    fun getToggled(): Boolean {
        return toggled
    }

    fun getItems(): ArrayList<ANTagItem> {
        return items
    }

    @JvmName("selectedItem")
    fun getSelectedItem(): ANTagItem? {
        return selectedItem
    }

    @JvmName("selectedItem")
    fun setSelectedItem(value: ANTagItem?) {
        selectedItem = value
        // Scrolls at once, using whatever view the item currently holds.
        scrollToSelected()
    }

    fun getSelectedBold(): Boolean {
        return selectedBold
    }

    fun getMultiline(): Boolean {
        return multiline
    }

    fun getRowCount(): Int {
        return rowCount
    }

    fun getLastPosition(): Int {
        return lastPosition
    }

    fun getMOnScrollChangedListener(): ViewTreeObserver.OnScrollChangedListener? {
        return mOnScrollChangedListener
    }

    fun getRowViews(): ArrayList<ConstraintLayout> {
        return rowViews
    }

    fun getOnTagSelectedListener(): OnANTagSelectedListener? {
        return onTagSelectedListener
    }

    fun getDEFAULT_GAP_TEXT_ICON(): Int {
        return DEFAULT_GAP_TEXT_ICON
    }

    fun getTOP_MARGIN(): Int? {
        return TOP_MARGIN
    }

    fun getBOTTOM_MARGIN(): Int? {
        return BOTTOM_MARGIN
    }

    fun getFIXED_WRAP_GUTTER_MIN(): Int {
        return FIXED_WRAP_GUTTER_MIN
    }

    fun getSelectedIdPos(): Int {
        return selectedIdPos
    }

    fun getMIN_VERTICAL_MARGIN(): Int {
        return MIN_VERTICAL_MARGIN
    }

    fun getMIN_HORITONTAL_MARGIN(): Int {
        return MIN_HORITONTAL_MARGIN
    }

    fun getGAP_BETWEEN_BUTTON(): Int {
        return GAP_BETWEEN_BUTTON
    }

    fun setLastPosition(lastPosition: Int) {
        this.lastPosition = lastPosition
    }

    fun setTOP_MARGIN(TOP_MARGIN: Int?) {
        this.TOP_MARGIN = TOP_MARGIN
    }

    fun setBOTTOM_MARGIN(BOTTOM_MARGIN: Int?) {
        this.BOTTOM_MARGIN = BOTTOM_MARGIN
    }

    fun setSelectedIdPos(selectedIdPos: Int) {
        this.selectedIdPos = selectedIdPos
    }

    fun setMIN_VERTICAL_MARGIN(MIN_VERTICAL_MARGIN: Int) {
        this.MIN_VERTICAL_MARGIN = MIN_VERTICAL_MARGIN
    }

    fun setMIN_HORITONTAL_MARGIN(MIN_HORITONTAL_MARGIN: Int) {
        this.MIN_HORITONTAL_MARGIN = MIN_HORITONTAL_MARGIN
    }

    fun setGAP_BETWEEN_BUTTON(GAP_BETWEEN_BUTTON: Int) {
        this.GAP_BETWEEN_BUTTON = GAP_BETWEEN_BUTTON
    }

    fun setTabBarViews(tabBarViews: ArrayList<View>) {
        this.tabBarViews = tabBarViews
    }

    fun setItems(items: ArrayList<ANTagItem>) {
        // Swaps the list without rebuilding the views; they change at the next rearrangeViews.
        this.items = items
    }

    fun setToggled(value: Boolean) {
        toggled = value
        // Rebuilds right away so the rows wrap or unwrap.
        rearrangeViews()
    }

    fun setSelectedBold(selectedBold: Boolean) {
        // Takes effect at the next rearrangeViews.
        this.selectedBold = selectedBold
    }

    fun setMultiline(multiline: Boolean) {
        this.multiline = multiline
    }

    fun setRowCount(rowCount: Int) {
        this.rowCount = rowCount
    }

    fun setMOnScrollChangedListener(mOnScrollChangedListener: ViewTreeObserver.OnScrollChangedListener?) {
        this.mOnScrollChangedListener = mOnScrollChangedListener
    }

    fun setRowViews(rowViews: ArrayList<ConstraintLayout>) {
        this.rowViews = rowViews
    }

    fun setOnTagSelectedListener(onTagSelectedListener: OnANTagSelectedListener?) {
        this.onTagSelectedListener = onTagSelectedListener
    }
}
