/*
 * Filters the adapter's items and writes the outcome back into the ArrayList held in itemList.c.
 * performFiltering copies that list into originalItems the first time a non-empty constraint
 * arrives, and returns the current list for any non-empty constraint. Once the constraint is empty
 * again, it returns the saved copy and discards it. publishResults identifies the result items,
 * replaces the list contents and tells the FastAdapter which ranges changed, were inserted or were
 * removed.
 */
package app.items

import android.widget.Filter
import fastadapter.FastAdapter
import fastadapter.Item

class ItemFilter(val itemAdapter: ItemAdapter) : Filter() {

    var originalItems : ArrayList<Any?>? = null

    override fun performFiltering(constraint: CharSequence?): FilterResults {
        val results = FilterResults()
        // With no saved copy and no constraint there is nothing to restore, so an empty
        // FilterResults goes back with null values and count 0.
        if (originalItems == null && (constraint == null || constraint.isEmpty())) {
            return results
        }

        itemAdapter.fastAdapter?.let {
            // registered extensions are not of the expected extension type
            if (it.extensionsCache.values.isNotEmpty()) throw ClassCastException()
        }

        val itemList = itemAdapter.itemList
        // The saved copy is a separate list, so later edits to the backing list do not alter it.
        val items = originalItems ?: ArrayList<Any?>(itemList.c as ArrayList<*>).also { originalItems = it }

        if (constraint == null || constraint.isEmpty()) {
            results.values = items
            results.count = items.size
            // Dropping the copy makes the next non-empty constraint copy whatever the list holds
            // at that time.
            originalItems = null
        } else {
            (itemList.c as ArrayList<*>).also {
                results.values = it
                results.count = it.size
            }
        }

        return results
    }

    override fun publishResults(charSequence: CharSequence?, results: FilterResults) {
        (results.values as List<Item>?)?.apply {
            if (itemAdapter.identifyItems) {
                itemAdapter.idDistributor.identify(this)
            }
            itemAdapter.fastAdapter?.let {
                // registered extensions are not of the expected extension type
                if (it.extensionsCache.values.isNotEmpty()) throw ClassCastException()
            }

            var position = itemAdapter.fastAdapter?.getGlobalPosition(itemAdapter.insertPosition) ?: 0
            val itemList = itemAdapter.itemList
            val size = this.size
            val currentItems = itemList.c as ArrayList<Any?>
            val previousSize = currentItems.size
            // When the result is the backing list itself, clearing it would also empty the result,
            // so the copy step is skipped.
            if (this !== currentItems) {
                if (currentItems.isNotEmpty()) {
                    currentItems.clear()
                }
                currentItems.addAll(this)
            }

            (itemList.b as FastAdapter?)?.let { fastAdapter ->
                if (size > previousSize) {
                    // Growing from 3 to 5 items at position 10 marks 10 to 12 as changed, then
                    // inserts 2 items at 13.
                    if (previousSize > 0) {
                        FastAdapter.notifyAdapterItemRangeChanged(fastAdapter, position, previousSize)
                    }
                    fastAdapter.notifyAdapterItemRangeInserted(position + previousSize, size - previousSize)
                } else if (size > 0) {
                    FastAdapter.notifyAdapterItemRangeChanged(fastAdapter, position, size)
                    // Shrinking from 5 to 2 items at position 10 marks 10 and 11 as changed, then
                    // removes 3 items starting at 12.
                    if (size < previousSize) {
                        fastAdapter.notifyAdapterItemRangeRemoved(position + size, previousSize - size)
                    }
                } else if (size == 0) {
                    fastAdapter.notifyAdapterItemRangeRemoved(position, previousSize)
                } else {
                    if (fastAdapter.extensionsCache.values.isNotEmpty()) throw ClassCastException()
                    fastAdapter.cacheSizes()
                    fastAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
