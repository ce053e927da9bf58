/*
 * Handles the response holding a series' book ids: on success it hands the ids to the shared
 * download manager, and whenever a response arrives it drops the call from the fragment's pending
 * series calls.
 */
package com.solnovex.ridi.main.fragment

import com.solnovex.ridi.common.library.book.download.DownloadManager
import com.jalvinor.api.ApiCallback
import com.jalvinor.api.service.SeriesBookIdsResponse
import retrofit2.Call
import retrofit2.Response

class BookDownloadCallback internal constructor(private val fragment: CloudFragment) : ApiCallback<SeriesBookIdsResponse>() {

    override fun onResponse(response: SeriesBookIdsResponse) {
        if (response.success) {
            // An unsuccessful response downloads nothing.
            DownloadManager.getInstance().download(response.bookIds)
        }
    }

    override fun onResponse(call: Call<SeriesBookIdsResponse>, response: Response<SeriesBookIdsResponse>) {
        super.onResponse(call, response)
        // Runs after the inherited handling, whether or not the response succeeded.
        fragment.seriesCalls.remove(call)
    }
}
