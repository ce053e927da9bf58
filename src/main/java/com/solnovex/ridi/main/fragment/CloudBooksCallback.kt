/*
 * Applies a page of cloud books to the fragment. It computes the page count, resets an
 * out-of-range page to the first and reloads, updates the pagination bar, then replaces the shown
 * books and notifies the adapter. An unsuccessful response makes the fragment go back, and a
 * failed call shows an error unless it was cancelled.
 */
package com.solnovex.ridi.main.fragment

import android.view.View
import com.jalvinor.api.ApiCallback
import com.jalvinor.api.service.CloudBookPage
import retrofit2.Call

class CloudBooksCallback internal constructor(private val fragment: CloudFragment) : ApiCallback<CloudBookPage>() {

    override fun onResponse(response: CloudBookPage) {
        if (response.success) {
            val totalCount = response.totalCount
            // Rounds up: 45 books at 20 per page give 2 full pages and a remainder, so 3 pages.
            var pages = totalCount / fragment.perPage
            if (totalCount % fragment.perPage > 0)
                pages++

            if (fragment.navigation.page >= pages) {
                fragment.navigation.page = 0

                if (pages >= 1) {
                    fragment.reload()
                    return
                }
            }

            // With no pages the bar's visibility is left as it was.
            if (pages >= 1) {
                fragment.paginationBar.setTotalPage(pages)
                fragment.paginationBar.setCurrentPage(fragment.navigation.page)
                fragment.paginationBar.visibility = View.VISIBLE
            }

            fragment.cloudBooks.clear()
            fragment.cloudBooks.addAll(response.books)
            fragment.adapter.notifyDataSetChanged()
            fragment.onDataLoaded()
        } else {
            fragment.handleBack()
        }
    }

    override fun onFailure(call: Call<CloudBookPage>, t: Throwable) {
        super.onFailure(call, t)

        // Cancelled calls show no error.
        if (call.isCanceled) return

        fragment.showError(getApiErrorMessage(t))
    }
}
