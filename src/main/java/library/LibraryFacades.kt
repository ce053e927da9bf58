package library

import android.os.HandlerThread
import app.library.AppComponentFactory
import app.library.LibraryRepository
import com.jalvinor.books.viewer.common.util.SemaphoreHandlerThread
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler

/**
 * Opens a library repository on its own Realm instance, for the calling thread. The caller closes
 * it (for example with `use`).
 */
object Libraries {
    @JvmStatic
    fun open(): LibraryRepository = AppComponentFactory.create()
}

/** The same opener under the names the reader uses. */
typealias LibraryRepositories = Libraries
typealias LibraryRepositoryFactory = Libraries

/** The library repository under the name the download dispatcher uses (`getInstance().findBook(id)`). */
typealias BookRepository = LibraryRepository

/** The repository of the main thread, opened on first use and kept for the life of the process. */
object LibraryRepositoryHolder {
    @JvmStatic
    val repository: LibraryRepository
        get() = LibraryRepository.instance
}

/** Thread and scheduler on which fetched purchase records are written into the library. */
object LibraryItemsUpdater {
    @JvmStatic
    val handlerThread: HandlerThread by lazy { SemaphoreHandlerThread("LibraryItemsUpdater", 0) }

    @JvmStatic
    val scheduler: Scheduler by lazy { AndroidSchedulers.from(handlerThread.looper) }
}

/** Thread and scheduler on which library queries are observed for changes. */
object LibraryObservatory {
    @JvmStatic
    val handlerThread: HandlerThread by lazy { SemaphoreHandlerThread("LibraryObservatory", 1) }

    @JvmStatic
    val scheduler: Scheduler by lazy { AndroidSchedulers.from(handlerThread.looper) }
}

/** Thread and scheduler of the library that other screens share through a proxy. */
object LibraryProxy {
    @JvmStatic
    val handlerThread: HandlerThread by lazy { SemaphoreHandlerThread("LibraryProxy", 0) }

    @JvmStatic
    val scheduler: Scheduler by lazy { AndroidSchedulers.from(handlerThread.looper) }
}

/** Thread and scheduler on which the shelves are synchronized with the server. */
object ShelfSynchronizer {
    @JvmStatic
    val handlerThread: HandlerThread by lazy { SemaphoreHandlerThread("ShelfSynchronizer", 10) }

    @JvmStatic
    val scheduler: Scheduler by lazy { AndroidSchedulers.from(handlerThread.looper) }
}

/**
 * The library of the library thread and that thread's scheduler, for observers that attach to the
 * library there: use [library] only in work run on [eventScheduler].
 */
object LibraryComponent {
    @JvmStatic
    val library: LibraryRepository
        get() = app.library.LibraryHelper.getLibrary()

    @JvmStatic
    val eventScheduler: Scheduler
        get() = app.library.LibraryHelper.getScheduler()
}

/** The same pair under another name. */
typealias LibraryProvider = LibraryComponent

/** Opens a library repository for the calling thread; the same as [Libraries.open]. */
fun openLibraryRepository(): LibraryRepository = Libraries.open()
