/*
 * Function1 adapter that routes view-model updates to static LibraryFragment handlers, always
 * passing the fragment and both toolbars. The two constructors take the same three types in
 * different orders, and that order alone decides kind: fragment first gives kind 0 for
 * EditActionBase changes, bottom bar first gives kind 1 for EditActionInfo changes.
 */
package com.jalvinor.books.viewer.main.fragment;

import com.jalvinor.books.viewer.main.view.library.LibraryBottomToolBar;
import com.jalvinor.books.viewer.main.view.library.LibraryTopSubBar;
import com.jalvinor.books.viewer.main.viewModel.EditActionBase;
import com.jalvinor.books.viewer.main.viewModel.EditActionInfo;

import kotlin.jvm.functions.Function1;

public final class LibraryFragmentCallback implements Function1 {
    public final int kind;

    public final LibraryFragment fragment;

    public final LibraryBottomToolBar bottomBar;

    public final LibraryTopSubBar topBar;

    public LibraryFragmentCallback(LibraryFragment fragment, LibraryBottomToolBar bottomBar, LibraryTopSubBar topBar) {
        this.kind = 0;
        this.fragment = fragment;
        this.bottomBar = bottomBar;
        this.topBar = topBar;
    }

    public LibraryFragmentCallback(LibraryBottomToolBar bottomBar, LibraryFragment fragment, LibraryTopSubBar topBar) {
        this.kind = 1;
        this.bottomBar = bottomBar;
        this.fragment = fragment;
        this.topBar = topBar;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The argument is cast unchecked, so a value of the wrong type throws
                // ClassCastException here.
                return LibraryFragment.onBottomToolBarStateChanged(this.fragment, this.bottomBar, this.topBar, (EditActionBase) obj);
            default:
                return LibraryFragment.onEditInfoChanged(this.bottomBar, this.fragment, this.topBar, (EditActionInfo) obj);
        }
    }

}
