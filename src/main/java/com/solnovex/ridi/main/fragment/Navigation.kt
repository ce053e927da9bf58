/*
 * Holds the list's page, service type filter and search keyword; being Serializable, it can go
 * into a Bundle.
 */
package com.solnovex.ridi.main.fragment

import java.io.Serializable

class Navigation @JvmOverloads constructor(
        var page: Int = 0,
        var serviceType: String = CloudFragment.DEFAULT_SERVICE_TYPE,
        var keyword: String = ""
) : Serializable {

    /**
     * Copies all three values from another navigation.
     */
    constructor(nav: Navigation) : this(nav.page, nav.serviceType, nav.keyword)

    /**
     * An empty keyword means not searching.
     */
    val isSearchMode: Boolean
        get() = keyword.isNotEmpty()
}
