/*
 * Takes a new batch of items, runs each through the interceptor, optionally assigns identifiers
 * with idDistributor, and passes the batch to itemList with a start position. That position is the
 * attached fastAdapter's global position for insertPosition, or 0 when no adapter is attached.
 */
package app.items

import androidx.work.impl.model.c_2
import app.util.cache.PageListener
import fastadapter.AdapterDefaults
import fastadapter.FastAdapter
import fastadapter.Item

class ItemAdapter {

    val interceptor: (Item) -> Item? = com.mikepenz.fastadapter.utils.b_2.a as (Item) -> Item?
    val itemList = c_2(11).also { it.c = ArrayList<Item>() }
    val idDistributor = AdapterDefaults.defaultIdDistributor as PageListener
    val itemListEnabled = true
    val identifyItems = true
    var fastAdapter: FastAdapter? = null
    var insertPosition = -1

    init {
        val filter = ItemFilter(this)
    }

    fun setItems(items: List<Item>) {
        // mapNotNull drops every item the interceptor maps to null, so list can be shorter than
        // items.
        val list = items.mapNotNull(interceptor)
        if (identifyItems) {
            idDistributor.identify(list)
        }

        fastAdapter?.let {
            var position = it.getGlobalPosition(insertPosition)
            itemList.f(position, list)
        } ?: itemList.f(0, list)
    }

    fun getItemCount() : Int {
        return if (!itemListEnabled) 0 else (itemList.c as ArrayList<*>).size
    }
}
