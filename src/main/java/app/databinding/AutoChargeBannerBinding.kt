/*
 * Binds an auto-charge banner's views to an IapViewModel through four observable fields, each
 * tracked as one bit in mDirtyFlags. j sets bits 0x1, 0x2, 0x4 and 0x8 for the banner, warning
 * message, info icon and info-view visibility. g sets 0x20 to request a full rebind. b snapshots
 * and clears the bits, reads only the fields whose bit or 0x20 is set, and writes only the views
 * those fields feed, while e reports whether any bit is still pending.
 */
package app.databinding

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ObservableField
import androidx.databinding.ViewDataBinding

import androidx.databinding.adapters.TextViewBindingAdapter

import com.jalvinor.books.viewer.common.viewModel.IapViewModel

/**
 * Slots 0 and 3 of the bindings array are not passed to the superclass; init clears the tag of
 * slot 0 and keeps slot 3 as bannerLayout.
 */
class AutoChargeBannerBinding private constructor(root: View, bindings: Array<Any?>) :
    IapDialogBindingBase(null, root, bindings[4] as ConstraintLayout, bindings[12] as Button, bindings[2] as LinearLayout, bindings[8] as ImageView, bindings[5] as ImageView, bindings[6] as TextView, bindings[7] as TextView, bindings[10] as TextView, bindings[11] as Button, bindings[13] as View, bindings[9] as TextView, bindings[1] as TextView) {
    companion object {
        @JvmField
        val viewIds = SparseIntArray()

        /**
         * These ids are passed to q in b and matched in j, and each maps to one dirty bit: 0 to
         * 0x1, 1 to 0x2, 2 to 0x4 and 3 to 0x8.
         */
        private const val LOCAL_FIELD_VIEW_MODEL_AUTO_CHARGE_BANNER = 0
        private const val LOCAL_FIELD_VIEW_MODEL_WARNING_MESSAGE = 1
        private const val LOCAL_FIELD_VIEW_MODEL_INFO_ICON_DRAWABLE = 2
        private const val LOCAL_FIELD_VIEW_MODEL_INFO_VIEW_VISIBLE = 3

        /**
         * Each key is paired with one of slots 9 to 13, the same indexes the class header casts to
         * views for the superclass.
         */
        init {
            viewIds.put(2131363915, 9)
            viewIds.put(2131362110, 10)
            viewIds.put(2131362586, 11)
            viewIds.put(2131361988, 12)
            viewIds.put(2131363658, 13)
        }
    }

    constructor(root: View) : this(root, ViewDataBinding.i(root, 14, null, viewIds))

    /**
     * Starts as all ones, but the call to g at the end of init replaces it with 0x20 before any
     * rebind reads it.
     */
    @JvmField
    var mDirtyFlags = -1L

    @JvmField
    val bannerLayout: ConstraintLayout

    init {
        rootLayout.setTag(null)
        buttonContainer.setTag(null)
        iconLeft.setTag(null)
        iconRight.setTag(null)
        messageText.setTag(null)
        titleText.setTag(null)
        (bindings[0] as LinearLayout).setTag(null)
        bannerLayout = bindings[3] as ConstraintLayout
        bannerLayout.setTag(null)
        noteText.setTag(null)
        // g runs last so that the full-rebind bit is set only after every view field has been
        // assigned.
        o(root)
        g()
    }

    override fun b() {
        var dirtyFlags: Long
        // Snapshot and clear under the lock, so a change flagged while b runs sets a fresh bit and
        // waits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0L
        }
        val viewModel = viewModel
        var banner: IapViewModel.AutoChargeBanner? = null
        var hasBanner = false
        var bannerVisibility = 0
        var warningMessage: String? = null
        var iconRightDrawable: Drawable? = null
        var infoViewVisibility = 0
        var subtitle: String? = null
        var title: String? = null
        var bannerBackground: GradientDrawable? = null
        // 0x3f covers the four field bits plus 0x10 and 0x20, and each inner mask includes 0x20 so
        // that a full rebind reads every field.
        if (dirtyFlags and 0x3fL != 0L) {
            if (dirtyFlags and 0x31L != 0L) {
                val bannerField = viewModel?.autoChargeBanner
                q(LOCAL_FIELD_VIEW_MODEL_AUTO_CHARGE_BANNER, bannerField)
                banner = bannerField?.get()
                hasBanner = banner != null
                // These extra bits live only in the local copy and steer later branches: 0x2880
                // marks a banner as present and gates tint parsing, while 0x1440 marks it absent.
                dirtyFlags = if (hasBanner) {
                    dirtyFlags or 0x2880L
                } else {
                    dirtyFlags or 0x1440L
                }
                val active = banner?.isActive ?: false
                subtitle = banner?.subtitle
                title = banner?.title
                val gradation = banner?.gradation
                dirtyFlags = dirtyFlags or if (active) 0x8000L else 0x4000L
                // A null or inactive banner hides bannerLayout with GONE (8); an active one shows
                // it with VISIBLE (0).
                bannerVisibility = if (active) 0 else 8
                bannerBackground = gradation?.getDrawable()
            }
            if (dirtyFlags and 0x32L != 0L) {
                val warningMessageField = viewModel?.warningMessage
                q(LOCAL_FIELD_VIEW_MODEL_WARNING_MESSAGE, warningMessageField)
                warningMessage = warningMessageField?.get()
            }
            if (dirtyFlags and 0x34L != 0L) {
                val iconDrawableField = viewModel?.infoIconDrawable
                q(LOCAL_FIELD_VIEW_MODEL_INFO_ICON_DRAWABLE, iconDrawableField)
                iconRightDrawable = iconDrawableField?.get()
            }
            if (dirtyFlags and 0x38L != 0L) {
                val infoViewVisibleField = viewModel?.infoViewVisible
                q(LOCAL_FIELD_VIEW_MODEL_INFO_VIEW_VISIBLE, infoViewVisibleField)
                val infoViewVisible = ViewDataBinding.m(infoViewVisibleField?.get())
                dirtyFlags = dirtyFlags or if (infoViewVisible) 0x200L else 0x100L
                // The button container follows the same rule: VISIBLE when the value is true, GONE
                // otherwise.
                infoViewVisibility = if (infoViewVisible) 0 else 8
            }
        }
        var tintColor = 0
        // The tint is parsed only when a banner exists; for example, a tintColor of "#FF0000"
        // colours the title, message and left icon red.
        if (dirtyFlags and 0x2880L != 0L) {
            tintColor = Color.parseColor(banner?.tintColor)
        }
        var subtitleColor = 0
        var titleColor = 0
        var iconColor = 0
        if (dirtyFlags and 0x31L != 0L) {
            // With no banner, tintColor stays 0 and all three colours come from the same fixed
            // colour of the context instead.
            subtitleColor = if (hasBanner) tintColor else messageText.context.getColor(2131101216)
            titleColor = if (hasBanner) tintColor else titleText.context.getColor(2131101216)
            iconColor = if (hasBanner) tintColor else iconLeft.context.getColor(2131101216)
        }
        // Views are written only for groups whose bits are set, so a warning-message change alone
        // touches only noteText.
        if (dirtyFlags and 0x31L != 0L) {
            rootLayout.background = bannerBackground
            iconLeft.setColorFilter(iconColor)
            TextViewBindingAdapter.setText(messageText, subtitle)
            messageText.setTextColor(subtitleColor)
            TextViewBindingAdapter.setText(titleText, title)
            titleText.setTextColor(titleColor)
            bannerLayout.visibility = bannerVisibility
        }
        if (dirtyFlags and 0x38L != 0L) {
            buttonContainer.visibility = infoViewVisibility
        }
        if (dirtyFlags and 0x34L != 0L) {
            iconRight.setImageDrawable(iconRightDrawable)
        }
        if (dirtyFlags and 0x32L != 0L) {
            TextViewBindingAdapter.setText(noteText, warningMessage)
        }
    }

    /**
     * Stays true while any bit is pending, including bits set while b is running.
     */
    override fun e(): Boolean {
        synchronized(this) {
            return if (mDirtyFlags != 0L) {
                true
            } else false
        }
    }

    override fun g() {
        synchronized(this) {
            // Assigns rather than ORs, because 0x20 alone satisfies every mask that b tests.
            mDirtyFlags = 0x20L
        }
        l()
    }

    override fun j(
        localFieldId: Int,
        fieldId: Int,
        sender: Any?
    ): Boolean {
        when (localFieldId) {
            LOCAL_FIELD_VIEW_MODEL_AUTO_CHARGE_BANNER -> {
                return onChangeViewModelField(sender as ObservableField<*>, fieldId, 0x1L)
            }
            LOCAL_FIELD_VIEW_MODEL_WARNING_MESSAGE -> {
                return onChangeViewModelField(sender as ObservableField<*>, fieldId, 0x2L)
            }
            LOCAL_FIELD_VIEW_MODEL_INFO_ICON_DRAWABLE -> {
                return onChangeViewModelField(sender as ObservableField<*>, fieldId, 0x4L)
            }
            LOCAL_FIELD_VIEW_MODEL_INFO_VIEW_VISIBLE -> {
                return onChangeViewModelField(sender as ObservableField<*>, fieldId, 0x8L)
            }
        }
        return false
    }

    private fun onChangeViewModelField(field: ObservableField<*>, fieldId: Int, flag: Long): Boolean {
        // Only fieldId 0 dirties the binding; any other id leaves the flags unchanged and returns
        // false.
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or flag
            }
            return true
        }
        return false
    }
}
