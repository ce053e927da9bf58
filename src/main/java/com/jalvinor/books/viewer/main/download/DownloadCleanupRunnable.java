/*
 * Deferred task that tidies DownloadManager's shared lookup maps, choosing the work by an
 * operation code and using the payload as the key. Codes 0 to 3 remove entries from the
 * completion, book or unit subject maps, each under a lock on the map object involved. Code 1
 * decrements a reference count and drops the book subject only when the count reaches zero, while
 * code 2 drops it outright. Any other code treats the payload as a list of books, shows a long
 * toast and passes the list to enqueueBooksById.
 */
package com.jalvinor.books.viewer.main.download;

import android.widget.Toast;

import com.jalvinor.books.viewer.ViewerUtils;

import functions.TaskAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public final class DownloadCleanupRunnable implements TaskAction {
    /**
     * Selects the branch in run; any value other than 0 to 3, negatives included, falls to the
     * default branch.
     */
    public final int operation;

    /**
     * A String key for codes 0 to 3 and an ArrayList of books otherwise; a mismatched type fails
     * with ClassCastException at the cast.
     */
    public final Serializable payload;

    public DownloadCleanupRunnable(int operation, Serializable payload) {
        this.operation = operation;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.operation) {
            case 0:
                synchronized (DownloadManager.completionSubjects) {
                    DownloadManager.completionSubjects.remove((String) this.payload);
                }

                return;
            case 1:
                synchronized (DownloadManager.bookSubjects) {
                    // Release one pending reference; drop the subject once none remain
                    Map pendingBookSubjects = DownloadManager.pendingBookSubjects;

                    String key = (String) this.payload;
                    Integer num = (Integer) pendingBookSubjects.get(key);
                    // A missing count becomes 0 rather than -1, so an unknown key is removed at
                    // once by the check below. Example: a count of 2 becomes 1 and the subject
                    // stays; a count of 1 becomes 0 and both entries are removed.
                    pendingBookSubjects.put(key, num != null ? num.intValue() - 1 : 0);

                    Integer num2 = (Integer) pendingBookSubjects.get(key);
                    if (num2 != null && num2.intValue() == 0) {
                        DownloadManager.bookSubjects.remove(key);
                        pendingBookSubjects.remove(key);
                    }
                }

                return;
            case 2:
                synchronized (DownloadManager.bookSubjects) {
                    String key = (String) this.payload;
                    DownloadManager.bookSubjects.remove(key);

                    DownloadManager.pendingBookSubjects.remove(key);
                }

                return;
            case 3:
                synchronized (DownloadManager.unitSubjects) {
                    DownloadManager.unitSubjects.remove((String) this.payload);
                }

                return;
            default:

                ArrayList books = (ArrayList) this.payload;

                // Shows the fixed message on the application context with the long duration,
                // before the books are handed to enqueueBooksById.
                Toast.makeText(ViewerUtils.getInstance(), "\uc791\ud488 \uc815\ubcf4\ub97c \ud655\uc778\ud560 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_LONG).show();

                DownloadManager.enqueueBooksById(books);
                return;
        }
    }
}
