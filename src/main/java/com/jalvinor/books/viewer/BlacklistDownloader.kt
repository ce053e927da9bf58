/*
 * Picks the entry named "blacklists.yml" from the given file list and compares its sha with the
 * one saved in AppPreferences. When they differ, it downloads the file over OkHttp into
 * "spine_blacklists" in the default book directory and then saves the new sha.
 */
package com.jalvinor.books.viewer

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.jalvinor.books.viewer.api.GitHubApi
import com.jalvinor.books.viewer.main.AppPreferences
import functions.ValueConsumer
import java.io.File
import okhttp3.Request

object BlacklistDownloader : ValueConsumer<List<GitHubApi.FileInfo>> {

    override fun accept(fileInfos: List<GitHubApi.FileInfo>) {
        // first throws NoSuchElementException when no entry has this name, and that happens
        // outside runCatching, so the exception reaches the caller.
        val blacklist = fileInfos.first { it.name == "blacklists.yml" }
        if (AppPreferences.spineBlacklistsSha != blacklist.sha) {
            val request = Request.Builder()
                .url(blacklist.downloadUrl)
                .build()
            // A network or IO failure is swallowed here, and so is a non-success response, so the
            // saved sha stays as it was and the next call tries again.
            runCatching {
                FirebasePerfOkHttpClient.execute(HttpClientHolder.httpClient.newCall(request)).let {
                    if (!it.isSuccessful) {
                        return@runCatching
                    }
                    it.body?.use { body ->
                        body.byteStream().use { stream ->
                            blacklistsFile.outputStream().use { stream.copyTo(it) }
                            // The sha is saved only after the copy has finished, so a download
                            // that breaks partway is never marked as current.
                            AppPreferences.spineBlacklistsSha = blacklist.sha
                        }
                    }
                }
            }
        }
    }

    private val blacklistsFile: File
        get() = File(ViewerUtils.getDefaultBookDir(), "spine_blacklists")
}
