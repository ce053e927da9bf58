package app.viewer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.common.util.BackgroundTask
import com.jalvinor.books.viewer.reader.BookDataLoader
import com.jalvinor.books.viewer.reader.BookLoadTask
import com.jalvinor.books.viewer.reader.ReaderCallback
import com.jalvinor.books.viewer.reader.viewModel.BookDataState

open class BookViewModel : ViewModel() {
    @JvmField var bookId: String? = null
    var isReady: Boolean = false
    var isLoadingStarted: Boolean = false

    /**
     * Starts in INIT so loadBook can tell a fresh model from one already loading.
     */
    val dataState: MutableLiveData<BookDataState> = MutableLiveData<BookDataState>(BookDataState.INIT)
    val pageCountLive: MutableLiveData<Int> = MutableLiveData<Int>(0)

    /** The loading messages to show in the progress dialog. */
    val messages: MutableLiveData<CharSequence?> = MutableLiveData()

    /** The loading progress, 0 to 10000; negative while it cannot be told. */
    val progress: MutableLiveData<Int> = MutableLiveData()

    var dataSource: BookDataLoader? = null

    var retryCount: Int = 0

    /** Bumped by reload so callbacks of an earlier load are ignored. */
    private var loadGeneration: Int = 0

    init {
        logState(BookDataState.INIT, "from init")
    }

    open fun reset() {}

    // The same under the names the reader screen reads.
    var currentBookId: String?
        get() = bookId
        set(value) {
            bookId = value
        }
    val bookDataState: LiveData<BookDataState> get() = dataState
    val messageEvent: LiveData<CharSequence?> get() = messages
    val bookEvent: LiveData<Int> get() = progress

    /** True until the reader screen that started the first load goes away. */
    var isInitialLoading: Boolean = true
    val isLoading: Boolean get() = dataState.value == BookDataState.LOADING

    /** The loaded book data; null until the load has finished. */
    val bookData: BookDataLoader? get() = dataSource

    /** The loaded data source (EPUB or BOM); null until loaded or once dropped. */
    var bookDataSource: BookDataLoader?
        get() = dataSource
        set(value) {
            dataSource = value
        }

    fun setBookDataState(state: BookDataState, message: String) {
        logState(state, message)
        dataState.value = state
    }

    /** The data state under the name of the stream that the reader emits to. */
    val bookDataStateObservable: StateEmitter = StateEmitter(dataState)

    class StateEmitter(private val target: MutableLiveData<BookDataState>) {
        fun emit(state: BookDataState) {
            target.value = state
        }
    }

    /** The message of the failed load (a string resource). */
    var errorMessageResId: Int = 0

    /** Forgets the loaded book, so the next loadBook loads it again (e.g. for another book). */
    fun reload() {
        loadGeneration++
        dataSource = null
        isReady = false
        isLoadingStarted = false
        errorMessageResId = 0
        dataState.value = BookDataState.INIT
    }

    private val isBookDataLoaded: Boolean
        get() = dataSource != null

    fun loadBook(dataSourceClass: Class<out BookDataLoader>, bookId: String) {
        // A loaded data source or an in-flight load makes repeated calls no-ops, so one model runs
        // at most one load.
        if (isBookDataLoaded) {
            logState(BookDataState.LOADED, "from isBookDataLoaded")
            return
        } else if (this.dataState.value === BookDataState.LOADING) {
            logState(BookDataState.LOADING, "already BookDataState.LOADING")
            return
        }
        // The loader class needs a public no-argument constructor or this throws.
        val dataLoader = dataSourceClass.getDeclaredConstructor().newInstance()
        val generation = loadGeneration

        val bookLoadTask = BookLoadTask(dataLoader, object : ReaderCallback {
            override fun showMessage(msg: CharSequence?) {
                if (generation != loadGeneration) return
                messages.value = msg
            }

            override fun onPageChanged(newIndex: Int) {
                if (generation != loadGeneration) return
                progress.value = newIndex
            }

            override fun onSuccess() {
                if (generation != loadGeneration) return
                dataSource = dataLoader
                isReady = true
                logState(BookDataState.LOADED, "")
                dataState.value = BookDataState.LOADED
            }

            // Called with the string resource of the failure.
            override fun onProgressChanged(progress: Int) {
                if (generation != loadGeneration) return
                errorMessageResId = progress
                logState(BookDataState.FAILED, "")
                dataState.value = BookDataState.FAILED
            }
        })

        logState(BookDataState.LOADING, "")
        // The state is set to LOADING before the task starts, so a second call arriving meanwhile
        // is rejected.
        isLoadingStarted = true
        dataState.value = BookDataState.LOADING
        bookLoadTask.executeOnExecutor(BackgroundTask.EXECUTOR, bookId)
    }

    fun logState(state: BookDataState, state2: String) {
        // Only writes a Crashlytics breadcrumb; a null bookId prints as "null".
        FirebaseCrashlytics.getInstance().log("bookId=" + this.bookId + " state=" + state + " " + state2)
    }
}
