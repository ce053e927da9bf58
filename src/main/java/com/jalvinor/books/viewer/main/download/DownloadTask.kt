package com.jalvinor.books.viewer.main.download

import app.library.LibraryCompletables
import app.viewer.download.DownloadState
import com.jalvinor.books.viewer.main.download.BookDownloadTask.Companion.isNetworkError
import io.reactivex.rxjava3.core.Single
import java.io.File

/**
 * A book download as the manager and the screens see it: its state and error kinds, and the
 * steps both download kinds share.
 */
abstract class DownloadTask(
    bookId: String,
    isFreeBook: Boolean,
    listener: DownloadManager,
) : BookDownloadTask(bookId, isFreeBook, listener) {

    enum class State {
        STOPPED, PENDING, WAITING, DOWNLOADING, PAUSED, FAILED, COMPLETED
    }

    enum class Error(val description: String, val detailDescription: String) {
        NONE("", ""),
        FILE("파일 생성 실패", "파일 생성에 실패했습니다. 다시 시도해주세요."),
        NETWORK("네트워크 오류", "네트워크 연결을 확인해주세요."),
        INSUFFICIENT_SPACE("저장 공간 부족", "여유 저장 공간을 확인해주세요."),
        METADATA("메타데이터 오류", "메타데이터 오류가 발생했습니다. 재시도 후 문제가 지속되면 고객센터에 문의해주세요."),
    }

    /**
     * Setting the state goes through updateState, so listeners hear of it.
     */
    var state: State
        get() = currentState()
        set(value) = updateState(value)

    val isFreeBook: Boolean
        get() = isFree

    /**
     * Makes the book's folder and records it as the saved path; emits the folder.
     */
    /** Stops a running download where it is; the manager's resume queues the book again. */
    fun pause() {
        if (isDownloading()) {
            updateState(State.PAUSED)
            onStopped()
        }
    }

    /** The errors of a paused run's cancelled calls leave the task paused. */
    override fun fail(error: Error) {
        if (state != State.PAUSED) super.fail(error)
    }

    /** The same for [book]. */
    fun createZipFile(book: com.jalvinor.books.viewer.common.library.models.Book): Single<File> = createZipFile(book.bookId)

    fun createZipFile(bookId: String): Single<File> =
        LibraryCompletables.single<File> { emitter, library -> BookDownloadAction(bookId, BookDownloadAction.TYPE_EPUB).invoke(emitter, library) }

    /** A snapshot of the task for the views; progress is the percentage while downloading. */
    fun toDownloadState(): DownloadState = DownloadState(
        bookId,
        state,
        retryCount.get(),
        currentError()?.description,
        isDownloading(),
        isWaiting(),
        this is StreamingDownloadTask,
    )

    companion object {
        @JvmStatic
        fun isNetworkError(throwable: Throwable): Boolean = throwable.isNetworkError()
    }
}
