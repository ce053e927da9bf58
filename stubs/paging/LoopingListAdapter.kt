// Stand-in for the offerwall SDK (not served): a list adapter whose pages go round: with more than one item it offers the list many
// times over, so paging works both ways; getRealPosition maps a position back into the list.
package paging

import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

abstract class LoopingListAdapter<T, VH : RecyclerView.ViewHolder>(diffCallback: DiffUtil.ItemCallback<T>) :
    RecyclerView.Adapter<VH>() {
    val differ = AsyncListDiffer(this, diffCallback)

    fun submitList(list: List<T>?) = differ.submitList(list)

    fun getRealPosition(position: Int): Int = position % differ.currentList.size

    fun getItem(position: Int): T = differ.currentList[getRealPosition(position)]

    override fun getItemCount(): Int = differ.currentList.size.let { if (it > 1) it * LOOPS else it }

    private companion object {
        const val LOOPS = 400
    }
}
