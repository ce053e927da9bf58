/*
 * Gives the cloud list adapter a row height chosen once from the fragment's cloud type, and the
 * current search keyword read from the fragment's navigation.
 */
package com.solnovex.ridi.main.fragment

import com.solnovex.ridi.R
import com.solnovex.ridi.common.helper.ViewHelper
import com.solnovex.ridi.main.view.cloud.CloudAdapterListener

class CellSizeProvider internal constructor(private val fragment: CloudFragment) : CloudAdapterListener {

    private val cellHeight: Int

    init {
        // The when is an expression over CloudType, so a new constant needs its own branch here.
        cellHeight = when (fragment.cloudType) {
            CloudType.NORMAL -> ViewHelper.getDimensionPixelSize(fragment.activity, R.dimen.cloud_list_cell_height)
            CloudType.SERIES -> ViewHelper.getDimensionPixelSize(fragment.activity, R.dimen.cloud_series_list_cell_height)
        }
    }

    override fun getCellHeight(): Int {
        return cellHeight
    }

    override fun getKeyword(): String {
        // Read on each call, so a new search shows without rebuilding this provider.
        return fragment.navigation.keyword
    }
}
