/*
 * Performs one sync step for a book, chosen by action, and chains later steps by scheduling new
 * SyncTask instances on the main thread. Step 2 rebuilds the annotation lists and then queues step
 * 3, which posts the book id on RxBus. Step 4 uploads annotations needing sync, settles them
 * locally and queues step 1, which calls runWhenOnline. Step 5 and any unknown value also start
 * the online action.
 */
package app.sync

import actions.TaggedAction
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.api.ReadingDataApi
import com.jalvinor.books.viewer.common.util.UnhandledException
import com.jalvinor.books.viewer.reader.BookIdHolder
import com.jalvinor.books.viewer.reader.tts.TtsChunkTransform
import logging.AnalyticsLogger
import rx.MainSchedulers

class SyncTask(val job: BookSyncJob, val action: Int) : Runnable {
    override fun run() = when(action) {
        0 -> {
            calculateNextSyncJob()
        }
        1 -> {
            startOnlineAction()
        }
        2 -> {
            refreshAnnotations()
        }
        3 -> {
            postNotifyAnnotations()
        }
        4 -> {
            syncAnnotations()
        }
        else -> {
            startOnlineAction()
        }
    }

    private fun calculateNextSyncJob() {
        val queryResult = io.reactivex.rxjava3.internal.operators.single.b_2(
            QueryMaybe(job, TtsChunkTransform(27)), 0
        ).c() as Boolean
        MainSchedulers.mainThread().scheduleDirect(com.facebook.react.modules.core.b_2(queryResult, job, 7))
    }

    private fun startOnlineAction() = job.runWhenOnline(TaggedAction(10))

    private fun refreshAnnotations() {
        runCatching {
            io.reactivex.rxjava3.internal.operators.completable.c_2(
                QueryMaybe(job, AnnotationRealmAction(job, 0)), 0
            ).d()
        }.onSuccess {
            MainSchedulers.mainThread().scheduleDirect(SyncTask(job, 3))
        }.onFailure {
            AnalyticsLogger.toReportable(it)?.let { error ->
                FirebaseCrashlytics.getInstance().recordException(UnhandledException(error))
            }
        }
    }

    private fun postNotifyAnnotations() {
        RxBus.post(BookIdHolder(job.bookId))
    }

    private fun syncAnnotations() {
        val annotations = io.reactivex.rxjava3.internal.operators.single.b_2(
            QueryMaybe(job, AnnotationRealmAction(job, 1)), 0
        ).c() as List<*>
        // With nothing to upload, step 5 leads straight to the online action, and the loading flag
        // is left untouched.
        if (annotations.isEmpty()) {
            MainSchedulers.mainThread().scheduleDirect(SyncTask(job, 5))
            return
        } else {
            job.setLoading(true)
        }
        // Upload and local settling share one runCatching, so annotations are settled only if
        // postAnnotations does not throw.
        val syncResult = runCatching {
            ReadingDataApi.getAnnotationService().postAnnotations(
                job.bookId,
                ReadingDataApi.AnnotationPostBody(annotations)
            ).d()

            io.reactivex.rxjava3.internal.operators.completable.c_2(
                QueryMaybe(job, AnnotationRealmAction(job, 2)), 0
            ).d()
        }
        syncResult.onFailure {
            AnalyticsLogger.toReportable(it)?.let { error ->
                FirebaseCrashlytics.getInstance().recordException(UnhandledException(error))
            }
        }.also {
            // The loading flag is cleared on both success and failure; only success queues step 1.
            job.setLoading(false)
        }.onSuccess {
            MainSchedulers.mainThread().scheduleDirect(SyncTask(job, 1))
        }
    }
}
