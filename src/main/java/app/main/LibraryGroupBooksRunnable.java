/*
 * Layout work for the grouped-books activity, chosen by mode. On API 35 and above, mode 0 hooks
 * the pagination bar so the download-status margin follows its layout. Any other mode updates that
 * margin and then the bottom-bar layout once.
 */
package app.main;

import android.os.Build;

import com.jalvinor.books.viewer.main.activity.LibraryGroupBooksActivity;
import com.jalvinor.books.viewer.main.view.library.LibraryPaginationBar;

public final class LibraryGroupBooksRunnable implements Runnable {
    public final int mode;
    public final LibraryGroupBooksActivity activity;

    public LibraryGroupBooksRunnable(LibraryGroupBooksActivity libraryGroupBooksActivity, int i) {
        this.mode = i;
        this.activity = libraryGroupBooksActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        LibraryGroupBooksActivity libraryGroupBooksActivity = this.activity;
        switch (mode) {
            case 0:
                // Below API 35, mode 0 does nothing, and a missing pagination bar also leaves no
                // listener attached.
                if (Build.VERSION.SDK_INT >= 35) {
                    LibraryPaginationBar paginationBar = libraryGroupBooksActivity.getPaginationBar();
                    if (paginationBar != null) {
                        // The download status sits above the bar, so each new layout of the bar moves it.
                        paginationBar.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> libraryGroupBooksActivity.updateDownloadStatusMargin());
                    }
                }
                break;
            default:
                // The margin is updated first and the bottom bars second, on every API level.
                libraryGroupBooksActivity.updateDownloadStatusMargin();
                libraryGroupBooksActivity.updateBottomBarsLayout();
                break;
        }
    }
}
