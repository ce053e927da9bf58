/*
 * Supplies two zero-argument actions for ApiBooksFragment, picked by action code. One confirms
 * that the selected books were hidden and clears the selection, and the other yields the
 * recent-book bar or null.
 */
package com.jalvinor.books.viewer.main.fragment;

import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.viewer.main.SnackBarMessage;
import com.jalvinor.books.viewer.main.view.library.CustomSnackBar;
import com.jalvinor.books.viewer.main.view.library.RecentBookBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LibraryShelvesSnackAction implements Function0 {
    public final int action;
    public final ApiBooksFragment fragment;

    public LibraryShelvesSnackAction(ApiBooksFragment apiBooksFragment, int i) {
        this.action = i;
        this.fragment = apiBooksFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.action) {
            case 0:
                // The success message is posted over RxBus, so displaying it is left to whatever
                // receives SnackBarMessage, not to this class.
                RxBus.post(new SnackBarMessage("선택한 작품을 숨겼습니다.", CustomSnackBar.Type.SUCCESS, null));
                // Clearing the selection after posting the message ends the current multi-select
                // state in the shared view model.
                this.fragment.getSharedViewModel().clearSelection();
                return Unit.INSTANCE;
            default:
                ApiBooksFragment apiBooksFragment = this.fragment;
                // The result is null when the view model's showRecentBookBar flag is false, so
                // callers get no bar to work with.
                RecentBookBar recentBookBar = (RecentBookBar) (apiBooksFragment.getViewModel().showRecentBookBar ? apiBooksFragment.getApiBooksBinding().recentBookBar : null);
                return recentBookBar;
        }
    }
}
