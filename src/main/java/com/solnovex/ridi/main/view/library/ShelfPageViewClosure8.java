/*
 * Bottom toolbar actions in shelf edit mode. Sort posts events. The reading-status and move
 * buttons each open a modal 130-pixel-wide popup anchored to the pressed view. A pick in the
 * status popup applies that status to the selected books through shelfManager. A pick in the move
 * popup moves the selected books to the top or bottom. The selection is cleared, and the list's
 * selected position is restored later through the handler.
 */
package com.solnovex.ridi.main.view.library;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.solnovex.ridi.R;
import com.solnovex.ridi.common.EventDispatcher;
import com.solnovex.ridi.common.database.models.Book;
import com.solnovex.ridi.common.database.models.StatusShelf;
import com.solnovex.ridi.common.helper.ViewHelper;
import com.solnovex.ridi.main.SortMenuEvent;
import com.solnovex.ridi.main.SortRequestEvent;

import java.util.ArrayList;
import java.util.List;

class ShelfPageViewClosure8 implements BottomToolBarListener {
    final ShelfPageView pageView;
    /**
     * Created in the constructor, so it posts to the looper of the thread that built this
     * listener.
     */
    private Handler handler;

    ShelfPageViewClosure8(final ShelfPageView pageView) {
        this.pageView = pageView;
        this.handler = new Handler();
    }

    @Override
    public void onSortClick(final View view) {
        EventDispatcher.post(new SortRequestEvent());
        // The second event carries whether search mode is current.
        EventDispatcher.post(new SortMenuEvent(this.pageView.getCurrentViewMode() == ShelfPageView$ViewMode.SEARCH));
    }

    @Override
    public void onReadingStatusClick(final View anchorView) {
        final List<String> list = new ArrayList<String>();
        list.add(Book.getReadingStatusString(0));
        list.add(Book.getReadingStatusString(1));
        list.add(Book.getReadingStatusString(2));
        // Holds the status shown by the current status shelf, or -1 when no status shelf is
        // showing. It is given to the adapter and used to ignore a pick of that same status.
        final int n = this.pageView.isShowingStatusShelf() ? ((StatusShelf) this.pageView.getCurrentViewContext().getShelf()).getStatus() : -1;
        final ListPopupWindow popupWindow = new ListPopupWindow(this.pageView.getContext());
        popupWindow.setAdapter(new StatusListAdapter(this.pageView.getContext(), R.layout.simple_list_item_1, list, n));
        popupWindow.setAnchorView(anchorView);
        popupWindow.setWidth(ViewHelper.dpToPx((View) this.pageView, 130));
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener((adapterView, view, position, id) -> onStatusItemClick(n, popupWindow, adapterView, view, position, id));
        popupWindow.show();
    }

    final void onStatusItemClick(final int n, final ListPopupWindow popupWindow, final AdapterView adapterView, final View view, final int n2, final long n3) {
        // Picking the status that is already shown does nothing and leaves the popup open.
        if (n2 == n) {
            return;
        }
        int n4 = 0;
        // Positions 0 to 2 map to the same reading status; any other position leaves the status at
        // 0.
        switch (n2) {
            case 0: {
                n4 = 0;
                break;
            }
            case 1: {
                n4 = 1;
                break;
            }
            case 2: {
                n4 = 2;
                break;
            }
        }
        // The selected books are fetched before the selection is cleared.
        final List<Book> editSelectedBooks = this.pageView.getEditSelectedBooks();
        this.pageView.selectedPositions.clear();
        // The last argument is false only in series mode.
        this.pageView.shelfManager.setReadingStatus(editSelectedBooks, n4, this.pageView.getCurrentViewMode() != ShelfPageView$ViewMode.SERIES);
        ShelfPageView.access$3400(this.pageView, n4, false, editSelectedBooks);
        popupWindow.dismiss();
    }

    @Override
    public void onDeleteClick(final View view) {
        this.pageView.confirmDeleteSelected();
    }

    @Override
    public void onMoveClick(final View anchorView) {
        final ListPopupWindow popupWindow = new ListPopupWindow(this.pageView.getContext());
        popupWindow.setAdapter(new ArrayAdapter<>(this.pageView.getContext(), R.layout.simple_list_item_1, new String[]{"\ub9e8 \uc704\ub85c", "\ub9e8 \uc544\ub798\ub85c"}));
        popupWindow.setAnchorView(anchorView);
        popupWindow.setWidth(ViewHelper.dpToPx((View) this.pageView, 130));
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener((adapterView, view, position, id) -> onMoveItemClick(popupWindow, adapterView, view, position, id));
        popupWindow.show();
    }

    final void onMoveItemClick(final ListPopupWindow popupWindow, final AdapterView adapterView, final View view, final int n, final long n2) {
        final List<Book> editSelectedBooks = this.pageView.getEditSelectedBooks();
        // Clears the list selection before the books are reordered.
        this.pageView.shelfView.setSelection(-1);
        if (n == 0) {
            this.pageView.shelfManager.moveToTop(editSelectedBooks);
            // The first popup entry moves to the top and the other moves to the bottom. The new
            // selection is computed in a posted runnable, which runs after this click handler
            // returns. It uses the position returned by access$4100 or access$3000 for the moved
            // books.
            this.handler.post(() -> moveBooks(editSelectedBooks));
        } else {
            this.pageView.shelfManager.moveToBottom(editSelectedBooks);
            this.handler.post(() -> moveBooksBottom(editSelectedBooks));
        }
        this.pageView.selectedPositions.clear();
        popupWindow.dismiss();
        this.pageView.updateEditUi();
    }

    private void moveBooks(final List<Book> list) {
        this.pageView.shelfView.setSelection(ShelfPageView.access$4100(this.pageView, list));
    }

    private void moveBooksBottom(final List<Book> list) {
        this.pageView.shelfView.setSelection(ShelfPageView.access$3000(this.pageView, list));
    }
}
