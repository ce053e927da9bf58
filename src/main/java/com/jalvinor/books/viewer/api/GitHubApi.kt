/*
 * Declares one GitHub contents-API call that lists a repository directory, returning each file's
 * name, SHA and download URL.
 */
package com.jalvinor.books.viewer.api

import io.reactivex.rxjava3.core.Single as z_2

import retrofit2.http.GET as f_2

object GitHubApi : Api("https://api.github.com/") {
    val spineBlacklistsService: SpineBlacklistsService by createServiceLazy(SpineBlacklistsService::class.java)

    interface SpineBlacklistsService {
        @f_2("repos/example-org/ePub-Spine-Blacklists/contents/")
        fun check(): z_2<List<FileInfo>>
    }

    data class FileInfo(
        val name: String,
        val sha: String,
        val downloadUrl: String,
    )
}
