/*
 * Lists an account's devices in a RecyclerView, after one header row at position 0. The header row
 * inflates a settings layout bound to a ReplaceDeviceViewModel. Each device row shows an icon
 * picked by device code, a registration date, a relative last-used time, and a radio button
 * checked when its position equals selectedPosition. DeviceViewHolder writes selectedPosition on
 * tap and refreshes the whole list, so the two classes share that field. Adapter positions run one
 * ahead of deviceList indices.
 */
package app.viewer.download

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.databinding.DeviceItemBinding
import app.databinding.SettingsBaseBinding
import co.vellezo.offerwall.ui.renew.RenewViewHolder
import com.jalvinor.books.viewer.api.AccountApi
import com.jalvinor.books.viewer.common.viewModel.ReplaceDeviceViewModel
import com.jalvinor.books.viewer.reader.ViewUtils2
import java.util.concurrent.TimeUnit

class DeviceListAdapter(val deviceList: List<AccountApi.UserDevice>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is an adapter position, not a deviceList index. The starting value of 1 checks the
     * first device, since 0 is the header.
     */
    var selectedPosition: Int = 1

    /**
     * One extra row for the header at position 0.
     */
    override fun getItemCount(): Int = deviceList.size + 1

    /**
     * Ids equal adapter positions, so a row's id changes if the list order changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            DEVICE_RENEW
        } else {
            DEVICE_ITEM
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // position - 1 maps an adapter row to its device; for example, position 1 reads
        // deviceList[0].
        if (holder is DeviceViewHolder && position < deviceList.size + 1) {
            holder.binding.device = holder.adapter.deviceList[position - 1]
            holder.binding.apply {
                val device = holder.binding.device!!
                val deviceCode = device.deviceCode

                // set image
                val deviceIcon = when (deviceCode) {
                    in arrayOf("PC") -> {
                        // "PC" gets its own icon attribute, the listed tablet codes share another,
                        // and every other code falls to the mobile icon.
                        R.attr.iconPCDevice
                    }
                    in arrayOf("AndroidTab", "iPad") -> {
                        R.attr.iconTouchIdDevice
                    }
                    else -> {
                        R.attr.iconMobileDevice
                    }
                }
                // The icons are theme attributes, so they are resolved to a drawable resource id
                // through the row's context before use.
                val iconResourceId = ViewUtils2.resolveAttributeValue(deviceIcon, root.context)
                iconImage.setImageResource(iconResourceId)
                dateText.text = "${holder.dateFormat.format(device.created)} 등록"
                sizeText.text = device.lastUsed?.let {
                    // diff is measured from holder.nowMillis, which is fixed on the holder's first
                    // access. A reused holder therefore keeps counting from that earlier moment.
                    val diff = holder.nowMillis - it.time
                    // Thresholds are checked from largest to smallest and the first match wins.
                    // For example, 10 days is under 21 but at least 7, so 10/7 gives 1 week; 3
                    // hours gives the hours label. Anything under 10 seconds, including a negative
                    // diff, gives the just-now label.
                    val lastUsedText = when {
                        // At 21 days or more, the absolute date is shown instead of a relative
                        // one.
                        diff >= TimeUnit.MILLISECONDS.toMillis(TimeUnit.DAYS.toMillis(21)) -> {
                            holder.dateFormat.format(it)
                        }
                        diff >= TimeUnit.MILLISECONDS.toMillis(TimeUnit.DAYS.toMillis(7)) -> {
                            "${(TimeUnit.MILLISECONDS.toDays(diff) / 7)}주 전"
                        }
                        diff >= TimeUnit.MILLISECONDS.toMillis(TimeUnit.HOURS.toMillis(24)) -> {
                            "${TimeUnit.MILLISECONDS.toDays(diff)}일 전"
                        }
                        diff >= TimeUnit.MILLISECONDS.toMillis(TimeUnit.HOURS.toMillis(1)) -> {
                            "${TimeUnit.MILLISECONDS.toHours(diff)}시간 전"
                        }
                        diff >= TimeUnit.MILLISECONDS.toMillis(TimeUnit.MINUTES.toMillis(1)) -> {
                            "${TimeUnit.MILLISECONDS.toMinutes(diff)}분 전"
                        }
                        diff >= TimeUnit.MILLISECONDS.toMillis(
                            TimeUnit.SECONDS.toMillis(
                                10
                            )
                        ) -> {
                            "${TimeUnit.MILLISECONDS.toSeconds(diff)}초 전"
                        }
                        else -> "방금 전"
                    } + " 사용"

                    lastUsedText
                } ?: "최근 사용일 미지원"

                // Marks every binding expression dirty so that layout expressions using device are
                // evaluated again with the new item.
                holder.binding.invalidateAll()

                // The checked state is set on every bind because recycled holders keep the
                // previous row's radio state.
                holder.binding.radioButton.setChecked(holder.adapter.selectedPosition == position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == DEVICE_RENEW) {
            val renewView = SettingsBaseBinding.inflate(inflater, parent, false).apply {
                // Casts parent.context to ViewModelStoreOwner, so the list must be hosted in such
                // a context; the view model is then shared with other users of that owner.
                viewModel = ViewModelProvider(parent.context as ViewModelStoreOwner)[ReplaceDeviceViewModel::class.java]
            }.root
            return RenewViewHolder(renewView)
        } else {
            return DeviceViewHolder(
                this,
                DeviceItemBinding.inflate(inflater, parent, false)
            )
        }
    }

    companion object {
        /**
         * DEVICE_RENEW is returned only for position 0; every other position is DEVICE_ITEM.
         */
        private const val DEVICE_RENEW = 0
        private const val DEVICE_ITEM = 1
    }
}
