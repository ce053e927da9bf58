/*
 * A background task whose mode picks one of two actions on target. Mode 0 treats target as a
 * LibraryBooksViewModel: it leaves edit mode and posts a success snackbar reporting that the
 * selected titles were marked read or unread, depending on flag. Any other mode treats target as
 * an EPubReaderActivity and resets its reader with flag.
 */
package com.jalvinor.books.viewer.main.viewModel;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.main.SnackBarMessage;
import com.jalvinor.books.viewer.main.view.library.CustomSnackBar;
import com.jalvinor.books.viewer.reader.epub.EPubReaderActivity;

import helpers.StringHelpers;
import tasks.BackgroundTask;

public final class BookActionRunnable implements BackgroundTask {
    public final boolean flag;
    public final int mode;
    public final Object target;

    public BookActionRunnable(Object obj, boolean z, int i) {
        this.mode = i;
        this.target = obj;
        this.flag = z;
    }

    @Override // tasks.BackgroundTask
    public final void run() {
        boolean z = this.flag;
        Object obj = this.target;
        switch (this.mode) {
            case 0:
                // The cast throws ClassCastException if mode and target type don't match.
                LibraryBooksViewModel libraryBooksViewModel = (LibraryBooksViewModel) obj;
                libraryBooksViewModel.exitEditMode();
                RxBus.post(new SnackBarMessage(StringHelpers.concatThree("선택한 작품을 \"", z ? "읽음" : "읽지 않음", "\" 상태로 변경했습니다."), CustomSnackBar.Type.SUCCESS, 4));
                break;
            default:
                Object companion = EPubReaderActivity.Companion;
                EPubReaderActivity ePubReaderActivity = (EPubReaderActivity) obj;
                // Skipped while the view model reports a reset in progress; otherwise
                // prepareForReset runs before resetReader.
                if (!ePubReaderActivity.getViewModel().resetting) {
                    ePubReaderActivity.prepareForReset();
                    ePubReaderActivity.resetReader(z);
                }
                break;
        }
    }
}
