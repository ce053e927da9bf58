/*
 * Binds a LibraryBooksViewModel to a book list screen made of an included loading spinner, an
 * empty-state view and a book grid. Six observed sources (loading, books, book adapter, the
 * spinner binding, the toolbar action and the pending-sync flag) each set one dirty bit through
 * j(), and setViewModel and g() set the view-model and full-rebind bits. b() snapshots and clears
 * the flags, reads only the sources behind dirty views, records each branch it takes as a higher
 * bit in its local copy, then writes each view only if that view's mask intersects the snapshot.
 * g() and setLifecycleOwner() are forwarded to the included spinner binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import com.jalvinor.books.viewer.R;
import android.view.ViewGroup;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.jalvinor.books.viewer.main.view.library.LibraryEmptyStateView;
import com.jalvinor.books.viewer.main.view.library.book.LibraryBookAdapter;
import com.jalvinor.books.viewer.main.view.library.book.LibraryBookGridView;
import com.jalvinor.books.viewer.main.viewModel.BookListActionBase;
import com.jalvinor.books.viewer.main.viewModel.LibraryBooksViewModel;

import java.util.List;

public final class LibraryBooksBinding extends LibraryBooksBindingBase {
    /**
     * One include group on the root, index 0: the center_loading_spinner layout fills binding slot
     * 3, which the constructor casts to CircularProgressBinding.
     */
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
    static {
        sIncludes.setIncludes(0, new String[]{"center_loading_spinner"}, new int[]{3}, new int[]{2131558504});
    }

    // bits 0x1-0x20 track the observed fields, 0x40 the view model, 0x80 a full rebind
    public long dirtyFlags = -1L;

    public final FrameLayout rootLayout;

    public LibraryBooksBinding(View _root) {
        this(_root, androidx.databinding.ViewDataBinding.i(_root, 4, sIncludes, null));
    }

    /**
     * Slot 1 holds the empty state, slot 2 the grid and slot 0 the root frame; the g() at the end
     * replaces the initial -1 flags with 0x80 and also calls the spinner's g().
     */
    private LibraryBooksBinding(View _root, Object[] bindings) {
        super(null, _root, (CircularProgressBinding) bindings[3], (LibraryEmptyStateView) bindings[1], (LibraryBookGridView) bindings[2]);
        androidx.databinding.ViewDataBinding includedSpinner = this.loadingSpinner;
        if (includedSpinner != null) {
            includedSpinner.i = this;
        }
        this.emptyState.setTag(null);
        this.bookGrid.setTag(null);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        o(_root);
        g();
    }

    /**
     * Pending work in the included spinner binding also counts, so this binding reports pending
     * when either one has dirty flags.
     */
    @Override
    public final boolean e() {
        synchronized(this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        if (loadingSpinner.e()) {
            return true;
        }
        return false;
    }

    /**
     * The full-rebind bit alone is enough, because every view mask used in b() contains 0x80.
     */
    @Override
    public final void g() {
        synchronized(this) {
            dirtyFlags = 0x80L;
        }
        loadingSpinner.g();
        l();
    }

    /**
     * Slots are 0 loading, 1 books, 2 adapter, 3 spinner, 4 action and 5 pending sync; 0, 1, 2, 4
     * and 5 match the numbers b() passes to p() and q(). Each handler accepts only fieldId 0 and
     * returns false otherwise, so other property changes set no bit.
     */
    @Override
    public final boolean j(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoading(fieldId);
            case 1 :
                return onChangeBooks(fieldId);
            case 2 :
                return onChangeBookAdapter(fieldId);
            case 3 :
                return onChangeLoadingSpinner(fieldId);
            case 4 :
                return onChangeAction(fieldId);
            case 5 :
                return onChangeOpenLibraryWithPendingSync(fieldId);
        }
        return false;
    }

    /**
     * Forwarding the owner keeps the included spinner binding on the same lifecycle owner as this
     * one.
     */
    @Override
    public final void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.loadingSpinner.setLifecycleOwner(lifecycleOwner);
    }

    private boolean onChangeLoading(int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeBooks(int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeBookAdapter(int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeLoadingSpinner(int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeAction(int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onChangeOpenLibraryWithPendingSync(int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The spinner can show only while pending sync is true, and then it follows loading. The grid
     * hides when books is null or empty. The empty state is hidden during a pending sync;
     * otherwise it shows only when an action is set and books is null or empty. The view masks
     * are: spinner 0xe1, empty-state visibility 0xf2, empty-state type 0xd0, grid visibility 0xc2
     * and adapter 0xc4.
     */
    @Override
    public final void b() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        LibraryBooksViewModel viewModel = this.viewModel;
        boolean emptyStateHidden = true;
        List books;
        boolean booksNull;
        LibraryBookAdapter bookAdapter;
        ObservableField action;
        BookListActionBase actionValue;
        boolean openLibraryWithPendingSync;
        // Bit 0x8 alone (the spinner binding changed) lies outside 0xf7 and every view mask, so
        // such a pass skips all reads and writes and only reaches loadingSpinner.c() at the end.
        if ((dirtyFlags & 0xf7L) != 0L) {
            // Books depend on their own bit 0x2 plus 0x40 (view model) and 0x80 (full rebind); the
            // empty state, which reads them too, also on 0x10 (action) and 0x20 (pending sync).
            long booksDirty = dirtyFlags & 0xf2L;
            if (booksDirty != 0L) {
                androidx.lifecycle.LiveData booksData;
                if (viewModel != null) {
                    booksData = viewModel.books;
                } else {
                    booksData = null;
                }
                p(1, booksData);
                if (booksData != null) {
                    books = (List) booksData.getValue();
                } else {
                    books = null;
                }
                booksNull = books == null;
                // 0x20000 marks books as null and 0x10000 as present; only the latter lets
                // isEmpty() run further down.
                if (booksDirty != 0L) {
                    if (booksNull) {
                        dirtyFlags |= 0x20000L;
                    } else {
                        dirtyFlags |= 0x10000L;
                    }
                }
            } else {
                books = null;
                booksNull = false;
            }
            // 0xc4 is the adapter bit plus view model and full rebind; the adapter read here is
            // handed to the grid at the end under the same mask.
            if ((dirtyFlags & 0xc4L) != 0L) {
                ObservableField bookAdapterField;
                if (viewModel != null) {
                    bookAdapterField = viewModel.getBookAdapter();
                } else {
                    bookAdapterField = null;
                }
                q(2, bookAdapterField);
                if (bookAdapterField != null) {
                    bookAdapter = (LibraryBookAdapter) bookAdapterField.get();
                } else {
                    bookAdapter = null;
                }
            } else {
                bookAdapter = null;
            }
            // The action is read for its own bit 0x10 with view model and full rebind; the empty
            // state's use of it is handled again under 0x40000.
            if ((dirtyFlags & 0xd0L) != 0L) {
                if (viewModel != null) {
                    action = viewModel.getToolbarState();
                } else {
                    action = null;
                }
                q(4, action);
                if (action != null) {
                    actionValue = (BookListActionBase) action.get();
                } else {
                    actionValue = null;
                }
            } else {
                action = null;
                actionValue = null;
            }
            // 0xf3 is exactly 0xe1 | 0xf2, so the flag is read again whenever either of the two
            // views that depend on it will be written.
            if ((dirtyFlags & 0xf3L) != 0L) {
                ObservableBoolean pendingSyncField;
                if (viewModel != null) {
                    pendingSyncField = new ObservableBoolean(viewModel.sharedViewModel.pendingSync);
                } else {
                    pendingSyncField = null;
                }
                q(5, pendingSyncField);
                if (pendingSyncField != null) {
                    openLibraryWithPendingSync = pendingSyncField.get();
                } else {
                    openLibraryWithPendingSync = false;
                }
                // The pending-sync value feeds both the spinner mask 0xe1 and the empty-state mask
                // 0xf2, so each branch is recorded separately.
                if ((dirtyFlags & 0xe1L) != 0L) {
                    if (openLibraryWithPendingSync) {
                        dirtyFlags |= 0x800L;
                    } else {
                        dirtyFlags |= 0x400L;
                    }
                }
                if ((dirtyFlags & 0xf2L) != 0L) {
                    if (openLibraryWithPendingSync) {
                        dirtyFlags |= 0x80000L;
                    } else {
                        dirtyFlags |= 0x40000L;
                    }
                }
            } else {
                openLibraryWithPendingSync = false;
            }
        } else {
            bookAdapter = null;
            books = null;
            openLibraryWithPendingSync = false;
            action = null;
            actionValue = null;
            booksNull = false;
        }
        int emptyStateVisibility;
        boolean showSpinner;
        // Loading is only read on the 0x800 branch, where pending sync is true; otherwise
        // showSpinner stays false and the loading field is not passed to q(). For example, pending
        // sync false with loading true still hides the spinner.
        if ((dirtyFlags & 0x800L) != 0L) {
            ObservableBoolean loading;
            if (viewModel != null) {
                loading = viewModel.loading;
            } else {
                loading = null;
            }
            emptyStateVisibility = 0;
            q(0, loading);
            // The spinner shows while loading is true; a null value or a missing LiveData counts
            // as not loading.
            showSpinner = androidx.databinding.ViewDataBinding.m(loading != null ? (Boolean) loading.get() : null);
        } else {
            emptyStateVisibility = 0;
            showSpinner = false;
        }
        boolean booksEmpty;
        // isEmpty() runs only when books was read and is non-null; a null list is treated as empty
        // later, through booksNull.
        if ((dirtyFlags & 0x10000L) != 0L && books != null) {
            booksEmpty = books.isEmpty();
        } else {
            booksEmpty = false;
        }
        boolean actionNull;
        // 0x40000 means the empty state is dirty and pending sync is false, the only case in which
        // the action decides visibility. The action is fetched again because the 0xd0 block may
        // have skipped it, for example on a books-only change (bit 0x2).
        if ((dirtyFlags & 0x40000L) != 0L) {
            if (viewModel != null) {
                action = viewModel.getToolbarState();
            }
            q(4, action);
            if (action != null) {
                actionValue = (BookListActionBase) action.get();
            }
            actionNull = actionValue == null;
        } else {
            actionNull = false;
        }
        long spinnerDirty = dirtyFlags & 0xe1L;
        int spinnerVisibility;
        // Even when loading was read, a false pending-sync flag forces the spinner off; 0x8000 and
        // 0x4000 record shown or hidden in the local snapshot only.
        if (spinnerDirty != 0L) {
            if (!openLibraryWithPendingSync) {
                showSpinner = false;
            }
            if (spinnerDirty != 0L) {
                dirtyFlags |= showSpinner ? 0x8000L : 0x4000L;
            }
            if (!showSpinner) {
                spinnerVisibility = View.GONE;
            } else {
                spinnerVisibility = 0;
            }
        } else {
            spinnerVisibility = 0;
        }
        // Example: null books gives booksNull true, so booksEmpty is forced true and the grid goes
        // GONE, recording 0x200; a list of three books keeps it VISIBLE, recording 0x100.
        long gridDirty = dirtyFlags & 0xc2L;
        int gridVisibility;
        if (gridDirty != 0L) {
            if (booksNull) {
                booksEmpty = true;
            }
            if (gridDirty != 0L) {
                dirtyFlags |= booksEmpty ? 0x200L : 0x100L;
            }
            if (booksEmpty) {
                gridVisibility = View.GONE;
            } else {
                gridVisibility = 0;
            }
        } else {
            gridVisibility = 0;
        }
        long emptyStateDirty = dirtyFlags & 0xf2L;
        if (emptyStateDirty != 0L) {
            // With a pending sync the empty state stays hidden; otherwise it is hidden when there
            // is no action or the list has books (null books count as empty, as for the grid).
            if (!openLibraryWithPendingSync) {
                emptyStateHidden = actionNull || !(booksNull || booksEmpty);
            }
            // Example: pending sync false, action set and an empty list give hidden = false ||
            // !(false || true) = false, so the view stays VISIBLE and 0x1000 is recorded.
            if (emptyStateDirty != 0L) {
                dirtyFlags |= emptyStateHidden ? 0x2000L : 0x1000L;
            }
            if (emptyStateHidden) {
                emptyStateVisibility = View.GONE;
            }
        }
        // Each write is guarded by the same mask used to compute its value, so a view whose inputs
        // did not change keeps its current state.
        if ((dirtyFlags & 0xe1L) != 0L) {
            this.loadingSpinner.getRoot().setVisibility(spinnerVisibility);
        }
        if ((dirtyFlags & 0xf2L) != 0L) {
            this.emptyState.setVisibility(emptyStateVisibility);
        }
        if ((dirtyFlags & 0xd0L) != 0L) {
            this.emptyState.setEmptyStateType(actionValue);
        }
        if ((dirtyFlags & 0xc2L) != 0L) {
            this.bookGrid.setVisibility(gridVisibility);
        }
        if ((dirtyFlags & 0xc4L) != 0L) {
            this.bookGrid.setAdapter(bookAdapter);
        }
        // Reached on every pass, including one triggered only by the spinner binding.
        this.loadingSpinner.c();
    }

    /**
     * Bit 0x40 is in every view mask, so a new view model rebinds all views on the next pass;
     * property id 5 is announced to listeners before l() is called.
     */
    @Override
    public final void setViewModel(LibraryBooksViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            this.dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(5);
        l();
    }

    /**
     * DataBindingUtil.inflate returns the binding for the library_books layout; the return type
     * supplies the cast to LibraryBooksBinding.
     */
    public static LibraryBooksBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.library_books, root, attachToRoot);
    }
}
