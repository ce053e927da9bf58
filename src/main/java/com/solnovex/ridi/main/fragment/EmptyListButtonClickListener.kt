/*
 * Opens the store URL that the given service type sets for its empty-list button, using the
 * fragment's activity.
 */
package com.solnovex.ridi.main.fragment

import android.view.View
import com.solnovex.ridi.RidibooksApp
import com.jalvinor.api.service.CloudServiceType

internal class EmptyListButtonClickListener internal constructor(
        private val fragment: CloudFragment, private val cloudServiceType: CloudServiceType
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The URL is read at click time from the service type captured at construction.
        RidibooksApp.getInstance().openStoreUrl(fragment.activity, cloudServiceType.emptyList.buttonUrl)
    }
}
