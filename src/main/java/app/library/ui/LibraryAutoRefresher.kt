package app.library.ui

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.jalvinor.books.viewer.main.viewModel.LibraryBooksViewModel
import com.jalvinor.books.viewer.reader.bom.TaskRunnable

/**
 * Observes a lifecycle so the library is refreshed on each resume and the delayed task is
 * cancelled on pause.
 */
class LibraryAutoRefresher(val viewModel: LibraryBooksViewModel) : DefaultLifecycleObserver {
    val handler = Handler(Looper.getMainLooper())

    override fun onResume(owner: LifecycleOwner) {
        // Clears any pending delayed task first so repeated resumes never stack up several timers.
        handler.removeCallbacksAndMessages(null)
        viewModel.refresh()
        handler.postDelayed(TaskRunnable(this, 26), 60_000L)
    }

    override fun onPause(owner: LifecycleOwner) {
        handler.removeCallbacksAndMessages(null)
    }
}
