/*
 * Reacts to two kinds of result for an ApiBooksFragment, chosen by action code. A loaded list may
 * reset the book grid to its top, and a non-null error string switches the network error view to
 * offline wording. Both paths return Unit, so the function acts only through side effects.
 */
package com.jalvinor.books.viewer.main.fragment;

import android.view.View;

import com.jalvinor.books.viewer.common.view.NetworkErrorView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LibraryShelvesResultHandler implements Function1 {

    public final int action;
    public final ApiBooksFragment fragment;

    public LibraryShelvesResultHandler(ApiBooksFragment apiBooksFragment, int i) {
        this.action = i;
        this.fragment = apiBooksFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.action) {
            case 0:
                // The list's contents are not read, and its arrival only triggers the check on
                // whether the layout needs a reset.
                List it = (List) obj;
                ApiBooksFragment apiBooksFragment = this.fragment;
                if (apiBooksFragment.getViewModel().shouldRequestLayout()) {
                    View root = apiBooksFragment.getBooksBinding().root;
                    // Posting defers setSelection(0) to a later turn of the root view's message
                    // queue, and the cast requires the root to be a LibraryBookGridView.
                    root.post(() -> ((com.jalvinor.books.viewer.main.view.library.book.LibraryBookGridView) root).setSelection(0));
                }
                return Unit.INSTANCE;
            default:
                String it2 = (String) obj;
                // A null string means there is no error, so the view's texts are left as they are.
                if (it2 != null) {
                    NetworkErrorView networkErrorView = this.fragment.getApiBooksBinding().networkErrorView;
                    // The title and instruction are fixed Korean strings, not taken from the
                    // incoming value.
                    networkErrorView.setErrorTitle("오프라인 상태입니다.");
                    networkErrorView.setErrorInstruction("네트워크 연결 확인 후 다시 시도해주세요.");
                }
                return Unit.INSTANCE;
        }
    }
}
