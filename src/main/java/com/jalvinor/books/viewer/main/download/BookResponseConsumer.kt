/*
 * Checks a metadata response against the library items it was requested for. When the counts
 * match, the response, the items and the tasks go to a MetadataFetchAction, run through
 * DownloadManager's comic-quality onboarding step. When they differ, the mismatch is recorded as
 * an exception, and a DownloadRunnable on the main thread fails the metadata for the tasks.
 */
package com.jalvinor.books.viewer.main.download

import com.google.firebase.crashlytics.FirebaseCrashlytics
import functions.ValueConsumer
import schedulers.AppSchedulers

class BookResponseConsumer(val tasks: ArrayList<BookDownloadTask>, val items: List<*>?) : ValueConsumer<Any?> {

    override fun accept(response: Any?) {
        val bookResponse = response as List<*>
        // items must be non-null here; a null list throws before either branch runs.
        if (bookResponse.size == items!!.size) {
            DownloadManager.showComicQualityOnboardingOrRun(
                bookResponse,
                MetadataFetchAction(
                    items = bookResponse,
                    metadata = items,
                    tasks = tasks,
                    actionType = MetadataFetchAction.INVOKE_WHEN_COMIC_QUALITY_ONBOARDING_VALUE_IS_EXIST
                )
            )
        } else {
            FirebaseCrashlytics.getInstance().recordException(Throwable(message = "Library item count and book metadata count are not equal."))
            AppSchedulers.mainThread().scheduleDirect(
                DownloadRunnable(tasks, DownloadRunnable.RUN_BY_BOOKCOMPLETE_AND_TASK_RETRY)
            )
        }
    }
}
