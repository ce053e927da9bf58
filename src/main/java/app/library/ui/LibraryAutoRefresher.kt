package app.library.ui

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.jalvinor.books.viewer.main.viewModel.LibraryBooksViewModel

/**
 * Observes a lifecycle so the library is refreshed on each resume and the delayed task is
 * cancelled on pause.
 */
class LibraryAutoRefresher(val viewModel: LibraryBooksViewModel) : DefaultLifecycleObserver {
    val handler = Handler(Looper.getMainLooper())

    /** Refreshes the list every minute while the screen is resumed. */
    private val refreshTask: Runnable = object : Runnable {
        override fun run() {
            // Drops any queued refresh first so there is never more than one pending.
            handler.removeCallbacksAndMessages(null)
            client.refresh()
            handler.postDelayed(this, 60_000L)
        }
    }

    /** The list that is refreshed. */
    val client: LibraryBooksViewModel
        get() = viewModel

    override fun onResume(owner: LifecycleOwner) {
        // Clears any pending delayed task first so repeated resumes never stack up several timers.
        handler.removeCallbacksAndMessages(null)
        viewModel.refresh()
        handler.postDelayed(refreshTask, 60_000L)
    }

    override fun onPause(owner: LifecycleOwner) {
        handler.removeCallbacksAndMessages(null)
    }
}
