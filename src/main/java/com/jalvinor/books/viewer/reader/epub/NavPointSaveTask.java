/*
 * Runs one of two jobs chosen by kind. Kind 0 saves the controller's current nav point together
 * with its location; any other kind completes the target emitter with false.
 */
package com.jalvinor.books.viewer.reader.epub;

import android.text.TextUtils;

import com.jalvinor.books.viewer.reader.epub.data.EpubNavPoint;
import functions.BackgroundTask;
import io.reactivex.rxjava3.core.A_2;

public final class NavPointSaveTask implements BackgroundTask {
    public final int kind;
    public final Object target;

    public NavPointSaveTask(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        Object obj;
        switch (this.kind) {
            case 0:
                EpubPageController epubPageController = (EpubPageController) this.target;
                EpubNavPoint epubNavPoint = epubPageController.currentNavPoint;
                // With no current nav point, nothing is saved.
                if (epubNavPoint != null) {
                    String str = epubNavPoint.label;
                    // A null or empty label falls back to the book title.
                    if (TextUtils.isEmpty(str)) {
                        str = epubPageController.book.getTitle();
                    }
                    // Saves the location without its top-node part; e.g. spine 3 at progress 0.25
                    // is stored as "3:0.250000".
                    epubPageController.highlights.saveNavPoint(new EpubLocation(epubPageController.getSpineIndex(), epubPageController.spineProgress).toStringWithoutTopNodeLocation(), str);
                    return;
                }
                return;
            default:
                // Any kind other than 0 treats the target as an emitter, so the target's type must
                // match the kind it was built with.
                A_2 emitter = (A_2) this.target;
                obj = Boolean.FALSE;
                emitter.onSuccess(obj);
                return;
        }
    }
}
