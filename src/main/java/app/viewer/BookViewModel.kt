package app.viewer

import androidx.lifecycle.N_2
import androidx.lifecycle.ViewModel
import androidx.work.impl.model.e_2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.common.util.BackgroundTask
import com.jalvinor.books.viewer.reader.BookDataLoader
import com.jalvinor.books.viewer.reader.BookLoadTask
import com.jalvinor.books.viewer.reader.viewModel.BookDataState

open class BookViewModel : ViewModel() {
    @JvmField var bookId: String? = null
    var isReady: Boolean = false
    var isLoadingStarted: Boolean = false

    /**
     * Starts in INIT so loadBook can tell a fresh model from one already loading.
     */
    val dataState: N_2<BookDataState> = N_2<BookDataState>(BookDataState.INIT)
    val pageCountLive: N_2<Int> = N_2<Int>(0)
    val messages: N_2<*> = N_2<Any>()

    var dataSource: BookDataLoader? = null

    var retryCount: Int = 0

    init {
        logState(BookDataState.INIT, "from init")
    }

    open fun reset() {}

    private val isBookDataLoaded: Boolean
        get() = dataSource != null

    fun loadBook(dataSourceClass: Class<out BookDataLoader>, bookId: String) {
        // A loaded data source or an in-flight load makes repeated calls no-ops, so one model runs
        // at most one load.
        if (isBookDataLoaded) {
            logState(BookDataState.LOADED, "from isBookDataLoaded")
            return
        } else if (this.dataState.d() === BookDataState.LOADING) {
            logState(BookDataState.LOADING, "already BookDataState.LOADING")
            return
        }
        // The loader class needs a public no-argument constructor or this throws.
        val dataLoader = dataSourceClass.getDeclaredConstructor().newInstance()

        val bookLoadTask = BookLoadTask(dataLoader, e_2(this, 3, dataLoader, false))

        logState(BookDataState.LOADING, "")
        // The state is set to LOADING before the task starts, so a second call arriving meanwhile
        // is rejected.
        dataState.j(BookDataState.LOADING)
        bookLoadTask.executeOnExecutor(BackgroundTask.EXECUTOR, bookId)
    }

    fun logState(state: BookDataState, state2: String) {
        // Only writes a Crashlytics breadcrumb; a null bookId prints as "null".
        FirebaseCrashlytics.getInstance().log("bookId=" + this.bookId + " state=" + state + " " + state2)
    }
}
