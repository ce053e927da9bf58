/*
 * Receives the cloud service types. When the list is non-empty, it resets the navigation to
 * defaults if its service type is not offered, fills the menu bar, then requests books with the
 * page, page size and books callback given at construction. An empty list leaves the spinner
 * running. A failed call shows an error unless cancelled.
 */
package com.solnovex.ridi.main.fragment

import android.view.View
import com.jalvinor.api.ApiCallback
import com.jalvinor.api.service.CloudServiceType
import com.jalvinor.api.service.LibraryService
import retrofit2.Call

class CloudServiceTypeCallback internal constructor(
        private val fragment: CloudFragment,
        private val libraryService: LibraryService, private val page: Int, private val perPage: Int, private val booksCallback: CloudBooksCallback
) : ApiCallback<Array<CloudServiceType>>() {

    override fun onResponse(response: Array<CloudServiceType>) {

        // With no service types, no book request is made and the buttons stay as they were.
        if (response.isEmpty()) {
            fragment.errorView.visibility = View.INVISIBLE
            fragment.spinner.visibility = View.VISIBLE
            fragment.spinner.start()
        } else {
            if (!fragment.isCurrentNavValid(response)) {
                // A fresh Navigation puts page, service type and keyword back to their defaults.
                fragment.navigation = Navigation()
            }
            fragment.menuBar.setServiceTypes(response, fragment.navigation.serviceType)

            // Page and page size are the values captured at construction; service type and keyword
            // come from the navigation, which may just have been reset.
            libraryService.getBooks(page, perPage, fragment.navigation.serviceType, fragment.navigation.keyword)
                    .enqueue(booksCallback)

            // The search and overflow buttons are enabled only here, after service types have
            // arrived.
            fragment.enableSearchButton()
            fragment.enableOverflowButton()
        }
    }

    override fun onFailure(call: Call<Array<CloudServiceType>>, t: Throwable) {
        super.onFailure(call, t)

        if (call.isCanceled) {
            return
        }

        fragment.showError(getApiErrorMessage(t))
    }
}
