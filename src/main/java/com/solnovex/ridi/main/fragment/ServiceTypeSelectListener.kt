/*
 * Passes each service type chosen in the menu to the fragment's filter.
 */
package com.solnovex.ridi.main.fragment

import com.solnovex.ridi.main.view.cloud.ServiceSelectListener

class ServiceTypeSelectListener internal constructor(private val fragment: CloudFragment) : ServiceSelectListener {
    override fun onServiceSelected(serviceType: String) {
        fragment.filterByServiceType(serviceType)
    }
}
