/*
 * One-argument callback for the grouped-books activity, with its behaviour chosen by mode. Mode 0
 * reacts to an edit-action change, mode 1 to a boolean by moving the download-status margin, and
 * any other mode shows an info snackbar when its boolean is true. Each branch returns
 * Unit.INSTANCE, as Function1 callers expect.
 */
package app.main;

import android.os.Build;

import com.jalvinor.books.viewer.main.activity.LibraryGroupBooksActivity;
import com.jalvinor.books.viewer.main.view.library.CustomSnackBar;
import com.jalvinor.books.viewer.main.viewModel.EditActionBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LibraryGroupBooksCallback implements Function1 {
    public final int mode;
    public final LibraryGroupBooksActivity activity;

    public LibraryGroupBooksCallback(LibraryGroupBooksActivity libraryGroupBooksActivity, int i) {
        this.mode = i;
        this.activity = libraryGroupBooksActivity;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        LibraryGroupBooksActivity libraryGroupBooksActivity = this.activity;
        switch (mode) {
            case 0:
                EditActionBase editActionBase = (EditActionBase) obj;
                // Only API 35 and above re-lay the bottom bars; on older versions this branch does
                // nothing.
                if (Build.VERSION.SDK_INT >= 35) {
                    libraryGroupBooksActivity.updateBottomBarsLayout();
                }
                return Unit.INSTANCE;
            case 1:
                Boolean bool = (Boolean) obj;
                libraryGroupBooksActivity.updateDownloadStatusMargin();
                if (Build.VERSION.SDK_INT >= 35) {
                    libraryGroupBooksActivity.updateBottomBarsLayout();
                }
                return Unit.INSTANCE;
            default:
                Boolean bool2 = (Boolean) obj;
                // Unboxing throws NullPointerException for a null argument, and false shows
                // nothing.
                if (bool2.booleanValue()) {
                    libraryGroupBooksActivity.showSnackBar("다운로드할 수 있는 작품이 없습니다.", CustomSnackBar.Type.INFO, null);
                }
                return Unit.INSTANCE;
        }
    }
}
