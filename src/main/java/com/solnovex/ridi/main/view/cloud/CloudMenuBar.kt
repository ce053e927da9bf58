/*
 * Builds a horizontal strip of clickable text items from a tree of cloud service types and tracks
 * which item is selected. populate clears the strip and walks the root types in order, adding a
 * divider before each root after the first. addServiceItem then adds each root followed by all of
 * its descendants, depth first. serviceViews and cloudServiceTypes grow in step, and each view's
 * tag holds its type's serviceType string, which is how clicks and updateSelection map views back
 * to types. A click notifies onActionListener with the tag and then restyles the items.
 */
package com.solnovex.ridi.main.view.cloud

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solnovex.ridi.R
import com.solnovex.ridi.RidibooksApp
import com.solnovex.ridi.common.EventLogger
import com.solnovex.ridi.common.helper.ViewHelper
import com.jalvinor.api.service.CloudServiceType

class CloudMenuBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    private val cloudMenuContainer: LinearLayout by ViewHelper.bindView(this, R.id.cloud_menu_container)
    /**
     * Flat list of every added type, roots and children alike, in the same order as serviceViews.
     */
    val cloudServiceTypes = ArrayList<CloudServiceType>()
    private val serviceViews = ArrayList<TextView>()
    private lateinit var currentServiceView: TextView
    var onActionListener: ServiceSelectListener? = null
    /**
     * Resolved once, on first use. The wide dimension is used when either
     * RidibooksApp.appLockManager or RidibooksApp.paymentManager is true.
     */
    private val padding: Int by lazy {
        if (RidibooksApp.appLockManager || RidibooksApp.paymentManager) {
            resources.getDimensionPixelSize(R.dimen.cloud_service_type_wide_padding)
        } else {
            resources.getDimensionPixelSize(R.dimen.cloud_service_type_padding)
        }
    }
    /**
     * Follows the same rule as padding, but applies to the outer sides of each group made of a
     * root and its children.
     */
    private val edgePadding: Int by lazy {
        if (RidibooksApp.appLockManager || RidibooksApp.paymentManager) {
            resources.getDimensionPixelSize(R.dimen.cloud_service_type_wide_edge_padding)
        } else {
            resources.getDimensionPixelSize(R.dimen.cloud_service_type_edge_padding)
        }
    }

    init {
        orientation = LinearLayout.VERTICAL

        ViewHelper.inflateLayout(this, R.layout.cloud_menu)
    }

    fun populate(rootCloudServiceTypes: Array<CloudServiceType>, currentServiceType: String) {
        // Removing the old items first stops the two lists and the container from carrying items
        // over from an earlier call.
        clearMenu()

        for (cloudServiceType in rootCloudServiceTypes) {
            if (cloudServiceType != rootCloudServiceTypes.first()) {
                val divider = ImageView(context)
                divider.setImageResource(ViewHelper.getAttrResource(this, R.attr.cloudServiceTypeDivider))
                divider.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                cloudMenuContainer.addView(divider)
            }

            val startPadding = edgePadding
            // A root with children ends with normal padding, and its last child closes the group
            // with edgePadding. For root A with children B and C the start and end pairs are A
            // (edge, padding), B (padding, padding) and C (padding, edge); a root D with no
            // children gets (edge, edge).
            val endPadding = if (cloudServiceType.children.isEmpty()) edgePadding else padding
            addServiceItem(cloudServiceType, startPadding, endPadding)
        }

        updateSelection(currentServiceType)
    }

    private fun addServiceItem(cloudServiceType: CloudServiceType, start: Int, end: Int) {
        val serviceView = TextView(context)
        serviceView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        serviceView.setPadding(start, 0, end, 0)
        serviceView.gravity = Gravity.CENTER
        serviceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewHelper.getDimension(this, R.dimen.cloud_service_type_text_size).toFloat())
        serviceView.text = cloudServiceType.displayName
        serviceView.tag = cloudServiceType.serviceType
        serviceView.setOnClickListener(ServiceClickListener(this@CloudMenuBar))
        serviceViews.add(serviceView)
        cloudServiceTypes.add(cloudServiceType)
        // Children are added right after their parent, so nested types are handled before the next
        // sibling.
        cloudMenuContainer.addView(serviceView)

        for (childCloudServiceType in cloudServiceType.children) {
            addServiceItem(childCloudServiceType, padding, if (childCloudServiceType == cloudServiceType.children.last()) edgePadding else padding)
        }
    }

    fun hasServices(): Boolean {
        return serviceViews.isNotEmpty()
    }

    /**
     * Call this before adding a new set of items, because addServiceItem only appends.
     */
    fun clearMenu() {
        serviceViews.clear()
        cloudServiceTypes.clear()
        cloudMenuContainer.removeAllViews()
    }

    private fun updateSelection(serviceType: String) {
        var selectedView: TextView? = null
        for (serviceView in serviceViews) {
            // The tag is compared as a string. If no item matches, selectedView stays null and no
            // child is recolored.
            if (serviceType == serviceView.tag.toString()) {
                currentServiceView = serviceView
                selectedView = serviceView
                serviceView.setTextColor(ViewHelper.getColor(this, ViewHelper.getAttrResource(this, R.attr.cloudServiceSelectedTextColor)))
                serviceView.setTypeface(null, Typeface.BOLD)
                // 선택된 뷰에 해당하는 서비스 타입이 있는지 확인한다
                findServiceType(serviceView)
            } else {
                serviceView.setTextColor(ViewHelper.getColor(this, ViewHelper.getAttrResource(this, R.attr.cloudServiceTextColor)))
                serviceView.setTypeface(null, Typeface.NORMAL)
            }
        }
        val selectedServiceType = selectedView?.let { findServiceType(it) }
        // Direct children of the selected type also get the selected text color but keep the
        // normal typeface; deeper descendants are not recolored.
        selectedServiceType?.children?.forEach {
            val serviceView = findServiceView(it)
            serviceView.setTextColor(ViewHelper.getColor(this, ViewHelper.getAttrResource(this, R.attr.cloudServiceSelectedTextColor)))
        }

        // An empty service type is logged as "all".
        EventLogger.logEvent("Cloud", "Select", if (serviceType == "") "all" else serviceType)
    }

    /**
     * first() throws NoSuchElementException when no view has a matching tag; findServiceType below
     * behaves the same way.
     */
    private fun findServiceView(cloudServiceType: CloudServiceType) = serviceViews.filter { it.tag == cloudServiceType.serviceType }.first()

    private fun findServiceType(serviceView: TextView) = cloudServiceTypes.filter { it.serviceType == serviceView.tag }.first()

    private class ServiceClickListener internal constructor(private val menuBar: CloudMenuBar) : OnClickListener {

        override fun onClick(v: View) {
            val serviceType = v.tag.toString()

            // The listener learns of the choice before the bar restyles its items.
            if (menuBar.onActionListener != null) {
                menuBar.onActionListener?.onServiceSelected(serviceType)
            }
            menuBar.updateSelection(serviceType)
        }
    }
}
