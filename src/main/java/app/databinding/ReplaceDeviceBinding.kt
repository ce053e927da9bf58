/*
 * Binds a device-replacement screen to a ReplaceDeviceViewModel. The observable deviceSelection
 * supplies the RecyclerView's adapter and decides whether the change button is enabled. A change
 * to that field sets bit 0x1, g sets 0x4, and b reads the field whenever any of the low three bits
 * is set. A tap on the button goes through clickListener to onClick, which asks the view model to
 * replace with the selected device.
 */
package app.databinding

import android.view.View
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ObservableField
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

import callback.ClickCallback
import callback.OnClickListener

import com.jalvinor.books.viewer.common.viewModel.ReplaceDeviceViewModel

import app.viewer.download.DeviceListAdapter

class ReplaceDeviceBinding private constructor(
    root: View,
    bindings: Array<Any?>
) : ViewDataBinding(root, 1, null), ClickCallback {

    @JvmField
    val deviceListRecyclerView: RecyclerView = bindings[1] as RecyclerView

    @JvmField
    val changeButton: Button = bindings[2] as Button

    @JvmField
    var viewModel: ReplaceDeviceViewModel? = null

    @JvmField
    var mDirtyFlags: Long = -1L

    @JvmField
    val clickListener: OnClickListener

    /**
     * The three slots are cast as follows: slot 0 to a ConstraintLayout, slot 1 to the list and
     * slot 2 to the button.
     */
    constructor(root: View) : this(root, ViewDataBinding.i(root, 3, null, null))

    init {
        deviceListRecyclerView.setTag(null)
        (bindings[0] as ConstraintLayout).setTag(null)
        changeButton.setTag(null)
        o(root)
        // The listener is created before g so that it exists before any rebind; the 1 is the
        // source id handed back to onClick, which ignores it.
        clickListener = OnClickListener(this, 1)
        g()
    }

    override fun onClick(sourceId: Int) {
        // With no view model bound, a tap does nothing.
        val viewModel = viewModel
        viewModel?.replaceToSelectedDevice()
    }

    override fun b() {
        val dirtyFlags: Long
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        val viewModel = viewModel
        var viewModelDeviceSelection: ObservableField<DeviceListAdapter>? = null
        var viewModelDeviceSelectionGet: DeviceListAdapter? = null
        var hasSelection = false
        // A null view model or an empty selection leaves the adapter null and the button disabled,
        // so the button is enabled only while an adapter is present.
        if (dirtyFlags and 0x7L != 0L) {
            if (viewModel != null) {
                viewModelDeviceSelection = viewModel.deviceSelection
            }
            q(LOCAL_FIELD_VIEW_MODEL_DEVICE_SELECTION, viewModelDeviceSelection)
            if (viewModelDeviceSelection != null) {
                viewModelDeviceSelectionGet = viewModelDeviceSelection.get()
            }
            if (viewModelDeviceSelectionGet != null) {
                hasSelection = true
            }
        }
        if (dirtyFlags and 0x7L != 0L) {
            deviceListRecyclerView.setAdapter(viewModelDeviceSelectionGet)
            changeButton.isEnabled = hasSelection
        }
        // The listener is attached only on a full rebind (0x4), since it does not change after
        // init.
        if (dirtyFlags and 0x4L != 0L) {
            changeButton.setOnClickListener(clickListener)
        }
    }

    override fun e(): Boolean {
        synchronized(this) {
            return if (mDirtyFlags != 0L) {
                true
            } else false
        }
    }

    override fun g() {
        synchronized(this) {
            mDirtyFlags = 0x4L
        }
        l()
    }

    override fun j(
        localFieldId: Int,
        fieldId: Int,
        sender: Any?
    ): Boolean {
        when (localFieldId) {
            LOCAL_FIELD_VIEW_MODEL_DEVICE_SELECTION -> {
                return onChangeViewModelDeviceSelection(sender as ObservableField<*>, fieldId)
            }
        }
        return false
    }

    private fun onChangeViewModelDeviceSelection(field: ObservableField<*>, fieldId: Int): Boolean {
        if (fieldId == 0) {
            synchronized(this) {
                // Only fieldId 0 marks the selection bit; any other id is ignored.
                mDirtyFlags = mDirtyFlags or 0x1L
            }
            return true
        }
        return false
    }

    companion object {
        private const val LOCAL_FIELD_VIEW_MODEL_DEVICE_SELECTION = 0
    }
}
