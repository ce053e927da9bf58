/*
 * Holds one device row's binding, a date formatter and a "now" timestamp that is fixed once. A tap
 * stores the row's position as the adapter's selection and redraws every row.
 */
package app.viewer.download

import androidx.recyclerview.widget.RecyclerView
import app.databinding.DeviceItemBinding
import java.text.SimpleDateFormat
import java.util.Locale

class DeviceViewHolder(val adapter: DeviceListAdapter, val binding: DeviceItemBinding) : RecyclerView.ViewHolder(binding.root) {
    val nowMillis by lazy { System.currentTimeMillis() }
    val dateFormat = SimpleDateFormat("yyyy.MM.dd.", Locale.KOREAN)

    init {
        binding.root.setOnClickListener {
            adapter.selectedPosition = adapterPosition
            adapter.notifyDataSetChanged()
        }
    }
}
