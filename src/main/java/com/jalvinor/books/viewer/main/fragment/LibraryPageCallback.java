/*
 * Function1 callback bound to a library page, with kind choosing the job: kind 0 clears the shared
 * edit-pending flag when a non-null edit action arrives, kind 1 shows the work-in-progress dialog
 * for a string, and any other kind shows or hides the recent book bar from a Boolean.
 */
package com.jalvinor.books.viewer.main.fragment;

import com.jalvinor.books.viewer.main.viewModel.EditActionBase;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LibraryPageCallback implements Function1 {
    public final int kind;

    public final LibraryBaseFragment page;

    public LibraryPageCallback(LibraryBaseFragment page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // A null action leaves the pending flag untouched.
                boolean selectionActive = !((EditActionBase) obj == null);

                if (selectionActive) {

                    this.page.getSharedViewModel().editActionPending.k(Boolean.valueOf(false));
                }

                return Unit.INSTANCE;
            case 1:
                return LibraryBaseFragment.showWorkInProgressDialog(this.page, (String) obj);
            default:
                // Unboxing a null Boolean here throws NullPointerException.
                boolean visible = (Boolean) obj;

                if (visible) {
                    this.page.showRecentBookBar();
                } else {
                    this.page.hideRecentBookBar();
                }
                return Unit.INSTANCE;
        }
    }

}
