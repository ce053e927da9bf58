/*
 * A vertical bar with two parts: a row of service-type tabs and a sort-order label that opens a
 * dropdown list. renderServiceTypes rebuilds the tabs from a tree, placing each root and its
 * children depth-first into menuContainer and into two parallel lists, then highlights the current
 * type. Tapping a tab asks onActionListener, and the highlight moves only when it answers true.
 * setOrderOptions creates the adapter that setCurrentOrderType and the popup dereference with !!,
 * so it must run before either of them. Selecting the rent tab can show a tooltip once.
 */
package com.jalvinor.books.viewer.main.view.purchased

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.solnovex.ridi.R
import com.jalvinor.books.helper.view.bindView
import com.jalvinor.books.helper.view.colorOf
import com.jalvinor.books.helper.view.dimensionPx
import com.jalvinor.books.helper.view.dpToPx
import com.jalvinor.books.helper.view.drawableOf
import com.jalvinor.books.helper.view.inflateLayout
import com.jalvinor.books.helper.view.resolveAttribute
import com.jalvinor.books.helper.view.viewDimensionPx
import com.jalvinor.books.helper.view.viewDpToPx
import com.jalvinor.books.viewer.api.LibraryLegacyApi
import com.jalvinor.books.viewer.common.util.tracking.EventTracker
import com.jalvinor.books.viewer.main.MainPrefs
import com.jalvinor.books.viewer.main.fragment.PurchasedFragment
import com.jalvinor.books.viewer.main.view.Tooltip

class PurchasedMenuBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * Assigned only in selectServiceType, when a tab's tag matches the requested type. It is then
     * read to colour that type's children and to anchor the rent tooltip.
     */
    private lateinit var currentServiceView: TextView

    private val currentOrderView: TextView by bindView(this, R.id.sorting_type_text)
    private val menuContainer: LinearLayout by bindView(this, R.id.menu_container)
    private val orderContainer: LinearLayout by bindView(this, R.id.order_container)
    /**
     * Both paddings are lazy, so the dimension is resolved on first use rather than during
     * construction.
     */
    private val padding: Int by lazy {  viewDimensionPx(this, R.dimen.purchased_service_type_padding) }
    private val edgePadding: Int by lazy {  viewDimensionPx(this, R.dimen.purchased_service_type_edge_padding) }

    /**
     * Kept index-aligned with serviceTypeViews: addServiceTypeView appends to both in the same
     * step, and clearServiceTypes empties both together.
     */
    val serviceTypes: MutableList<LibraryLegacyApi.ServiceType> = arrayListOf()
    private val serviceTypeViews: MutableList<TextView> = arrayListOf()
    var onActionListener: OnActionListener? = null

    private var orderAdapter: OrderAdapter? = null

    init {
        orientation = VERTICAL

        inflateLayout(this, R.layout.purchased_menu)
    }

    fun renderServiceTypes(rootServiceTypes: List<LibraryLegacyApi.ServiceType>, currentServiceType: String) {
        clearServiceTypes()

        rootServiceTypes.forEach {
            // Root tabs are compared by equality with the last root. For roots A, B and C the
            // order is divider, A and its children, divider, B and its children, then C with no
            // divider before it.
            if (it != rootServiceTypes.last()) {
                ImageView(context).let { v ->
                    v.setImageResource(resolveAttribute(this, R.attr.purchasedServiceTypeDivider))
                    v.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)

                    menuContainer.addView(v)
                }
            }
            // A root with no children gets edgePadding on both sides. A root that has children
            // ends with the normal padding, because its children follow it and the last child
            // carries the edge padding.
            addServiceTypeView(it, edgePadding, if (it.children.isEmpty()) edgePadding else padding)
        }

        selectServiceType(currentServiceType)
    }

    fun setOrderOptions(orderOptions: List<PurchasedFragment.SortOption>, currentOrderType: String) {
        orderAdapter = OrderAdapter(orderOptions).apply { setSelectedOrderType(currentOrderType) }

        // single throws if no option, or more than one option, has currentOrderType.
        val currentOrder = orderOptions.single { it.orderType == currentOrderType }

        currentOrderView.text = currentOrder.displayName
        currentOrderView.setOnClickListener { v -> showOrderPopup(v) }
    }

    fun setCurrentOrderType(currentOrderType: String) {
        // Throws if setOrderOptions has not been called first.
        orderAdapter!!.setSelectedOrderType(currentOrderType)

        orderContainer.visibility = View.VISIBLE
    }

    fun hideOrderContainer() {
        orderContainer.visibility = View.GONE
    }

    private fun addServiceTypeView(serviceType: LibraryLegacyApi.ServiceType, start: Int, end: Int) {
        TextView(context).let {
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setPadding(start, 0, end, 0)
            it.gravity = Gravity.CENTER
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewDimensionPx(this, R.dimen.purchased_service_type_text_size).toFloat())
            it.text = serviceType.displayName
            // The tag holds the service-type key. The click handler, selectServiceType and both
            // find methods all match on this tag.
            it.tag = serviceType.serviceType
            // Does nothing when no listener is set. Otherwise the tab is highlighted only if the
            // listener returns true.
            it.setOnClickListener { v -> onActionListener?.let { if (it.onServiceTypeSelected(v.tag as String)) selectServiceType(v.tag as String) } }

            serviceTypeViews.add(it)
            serviceTypes.add(serviceType)

            menuContainer.addView(it)
        }

        // Children recurse in order, each starting with padding. Only the last child ends with
        // edgePadding, so for children X and Y the padding is X(padding, padding), Y(padding,
        // edgePadding).
        serviceType.children.forEachIndexed { index, subServiceType ->
            addServiceTypeView(subServiceType, padding, if (index == serviceType.children.size - 1) edgePadding else padding)
        }
    }

    fun hasServiceTypeViews() = serviceTypeViews.isNotEmpty()

    fun clearServiceTypes() {
        serviceTypeViews.clear()
        serviceTypes.clear()
        menuContainer.removeAllViews()
    }

    private fun selectServiceType(serviceType: String) {
        // The matching tab becomes bold with the selected colour, and every other tab is reset to
        // the normal colour and typeface.
        serviceTypeViews.forEach {
            if (serviceType == it.tag.toString()) {
                currentServiceView = it
                it.setTextColor(colorOf(this, resolveAttribute(this, R.attr.purchasedServiceSelectedTextColor)))
                it.setTypeface(null, Typeface.BOLD)

                findServiceType(it).let {
                    if (serviceType == "rent") {
                        showSortingTooltip()
                    }
                }
            } else {
                it.setTextColor(colorOf(this, resolveAttribute(this, R.attr.purchasedServiceTextColor)))
                it.setTypeface(null, Typeface.NORMAL)
            }
        }

        // The selected type's direct children keep the selected colour but not the bold face, so a
        // parent tab shows its sub-tabs as part of the selection.
        findServiceType(currentServiceView).children.forEach {
            findServiceTypeView(it).setTextColor(colorOf(this, resolveAttribute(this, R.attr.purchasedServiceSelectedTextColor)))
        }

        // The empty key is logged as "all".
        EventTracker.logServiceType(if (serviceType == "") "all" else serviceType)
    }

    /**
     * Both lookups use first, which throws when no entry matches the tag.
     */
    private fun findServiceTypeView(serviceType: LibraryLegacyApi.ServiceType) = serviceTypeViews.first { it.tag == serviceType.serviceType }
    private fun findServiceType(view: TextView) = serviceTypes.first { it.serviceType == view.tag }

    /**
     * The popup is 180dp wide and focusable, and tapping outside it dismisses it. Picking an item
     * updates the adapter's selection, the label and the listener, then closes the popup; the
     * listener's Boolean result is ignored here.
     */
    private fun showOrderPopup(view: View) {
        PopupWindow(dpToPx(context, 180), LayoutParams.WRAP_CONTENT).let {
            it.isOutsideTouchable = true
            it.isFocusable = true
            it.setBackgroundDrawable(drawableOf(this, resolveAttribute(this, R.attr.popupBackground)))
            it.setAnimationStyle(R.style.RidiPurchasedOrderMenuAnimation)

            ListView(context).let { listView ->
                listView.adapter = orderAdapter!!

                listView.setOnItemClickListener { _, _, position, _ ->
                    val selectedOption = orderAdapter!!.getOption(position)

                    orderAdapter!!.setSelectedOrderType(selectedOption.orderType)
                    currentOrderView.text = selectedOption.displayName
                    onActionListener?.onOrderSelected(selectedOption)
                    it.dismiss()
                }
                listView.divider = ColorDrawable(colorOf(listView, R.color.black_50))
                listView.dividerHeight = viewDimensionPx(listView, R.dimen.purchased_order_list_popup_divider_height)

                it.contentView = listView
            }

            // Offset right by the left-margin dimension and up by 35dp from the label's bottom
            // edge.
            it.showAsDropDown(view, dimensionPx(context, R.dimen.purchased_order_list_popup_margin_left), -viewDpToPx(this, 35))
        }
    }

    private fun showSortingTooltip() {
        // Shown at most once, since the preference is set right after the tooltip is first
        // displayed.
        if (MainPrefs.isRentSortingTooltipShown()) {
            return
        }
        Tooltip(context, "<b>최근 대여순 / 만료임박순</b><br/>으로 정렬할 수 있어요!", 3, R.drawable.tooltip_top_middle).let {
            it.setTextSize(dimensionPx(context, R.dimen.shelf_reading_state_tooltip_text_size))
            it.setScale(1.15f)

            // Measuring with 0, 0 (unspecified) gives a width before showing. The x offset centres
            // the tooltip on the tab: a 300px tooltip over a 100px tab gives -(300-100)/2 = -100.
            // The y offset lifts it 12dp.
            it.contentView.measure(0, 0)
            it.showAsDropDown(currentServiceView, -((it.contentView.measuredWidth - currentServiceView.width) / 2), -dpToPx(context, 12))
        }
        MainPrefs.setRentSortingTooltipShown(true)
    }

    /**
     * True once setOrderOptions has run. The adapter is never reset to null.
     */
    fun hasOrderOptions() = orderAdapter != null

    interface OnActionListener {
        /**
         * Returning true lets the bar move its highlight to the tapped tab.
         */
        fun onServiceTypeSelected(serviceType: String): Boolean
        fun onOrderSelected(option: PurchasedFragment.SortOption): Boolean
    }
}
