/*
 * Binds a screen that has a network error view, a pagination bar and an included books grid, all
 * driven by a LibraryApiBooksViewModel. Observable changes arrive through j(), which turns a local
 * field id into a dirty bit, and setViewModel() and g() set bits of their own. b() then takes a
 * snapshot of the bits and recomputes only the values whose masks match. The downloaded flag and
 * the error code together decide whether the error view shows, and the total page count decides
 * whether the pagination bar shows. g(), e() and setLifecycleOwner() all pass on to the included
 * grid binding as well.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;

import com.jalvinor.books.viewer.common.view.NetworkErrorView;
import com.jalvinor.books.viewer.main.view.library.LibraryPaginationBar;
import com.jalvinor.books.viewer.main.viewModel.LibraryApiBooksViewModel;

public final class LibraryBooksFragmentBinding extends app.databinding.LibraryApiBooksBinding {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        // The array has six slots: 0 is the root frame, 1 a LinearLayout, 2 the pagination bar, 3
        // the error view, 4 the view listed in sViewsWithIds and 5 the included books layout.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0,
            new String[] {"library_books"},
            new int[] {5},
            new int[] {2131558626});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363607, 4);
    }
    // 0x1 downloaded, 0x2 total pages, 0x4 included list, 0x8 current page, 0x10 error code,
    // 0x20 view model, 0x40 full rebind
    public long mDirtyFlags = -1L;
    public final FrameLayout mboundView0;

    public LibraryBooksFragmentBinding(View root) {
        this(root, androidx.databinding.ViewDataBinding.i(root, 6, sIncludes, sViewsWithIds));
    }
    private LibraryBooksFragmentBinding(View root, Object[] bindings) {
        super(null, root
            , (NetworkErrorView) bindings[3]
            , (app.databinding.LibraryBooksBindingBase) bindings[5]
            , (LibraryPaginationBar) bindings[2]
            , (View) bindings[4]
            );
        this.networkErrorView.setTag(null);
        if (this.gridView != null) {
            this.gridView.i = this;
        }
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        ((LinearLayout) bindings[1]).setTag(null);
        this.paginationBar.setTag(null);
        o(root);
        // g() is the last step, so the first pass binds every view while the view model is still
        // null, and the error view and the pagination bar both start hidden.
        g();
    }

    @Override
    public final void g() {
        synchronized(this) {
                // The bit is assigned instead of or-ed. Pending partial bits are replaced by 0x40,
                // which lies inside every mask that b() tests.
                mDirtyFlags = 0x40L;
        }
        gridView.g();
        l();
    }

    @Override
    public final boolean e() {
        synchronized(this) {
            // This binding's own bits are checked under the lock first, and the included grid is
            // asked only when this binding has nothing pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (gridView.e()) {
            return true;
        }
        return false;
    }

    @Override
    public final void setViewModel(LibraryApiBooksViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x20 is part of every view-model-dependent mask, so replacing the view model
            // re-reads all of its observables on the next pass.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        l();
    }

    @Override
    public final boolean j(int localFieldId, int fieldId, Object object) {
        // Each local field id from 0 to 4 sets bit 1 << id when the changed field id is 0. For
        // example, id 3 sets 0x8, which the 0x68 mask turns into a new current page. Any other
        // pair returns false and marks nothing.
        switch (localFieldId) {
            case 0 :
                if (fieldId == 0) {
                    synchronized(this) {
                            mDirtyFlags |= 0x1L;
                    }
                    return true;
                }
                return false;
            case 1 :
                if (fieldId == 0) {
                    synchronized(this) {
                            mDirtyFlags |= 0x2L;
                    }
                    return true;
                }
                return false;
            case 2 :
                if (fieldId == 0) {
                    synchronized(this) {
                            mDirtyFlags |= 0x4L;
                    }
                    return true;
                }
                return false;
            case 3 :
                if (fieldId == 0) {
                    synchronized(this) {
                            mDirtyFlags |= 0x8L;
                    }
                    return true;
                }
                return false;
            case 4 :
                if (fieldId == 0) {
                    synchronized(this) {
                            mDirtyFlags |= 0x10L;
                    }
                    return true;
                }
                return false;
        }
        return false;
    }

    @Override
    public final void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        gridView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final void b() {
        long dirtyFlags;
        synchronized(this) {
            // The flags are read and cleared under the lock, so a change reported while the views
            // are being updated marks the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LibraryApiBooksViewModel viewModel = this.viewModel;
        androidx.lifecycle.LiveData errorCodeLiveData = null;
        boolean downloaded;
        int totalPage;
        int paginationVisibility;
        int currentPage;
        String errorCode;

        // 0x7b covers every input bit except 0x4. When none of its bits is set, every value falls
        // back to a default that is never written, because each view update below checks a mask
        // inside 0x7b or 0x40.
        if ((dirtyFlags & 0x7bL) != 0) {
            // This block also runs when the error code changes (0x10), because the error
            // visibility below needs both values. Its false branch sets 0x800, which makes the
            // error code be read for that test.
            if ((dirtyFlags & 0x71L) != 0) {
                ObservableBoolean downloadedObservable = viewModel != null ? viewModel.downloaded : null;
                q(0, downloadedObservable);
                downloaded = downloadedObservable != null ? downloadedObservable.get() : false;
                if (downloaded) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            }
            else {
                downloaded = false;
            }
            if ((dirtyFlags & 0x62L) != 0) {
                ObservableInt totalPageObservable = viewModel != null ? viewModel.totalPageNumber : null;
                q(1, totalPageObservable);
                totalPage = totalPageObservable != null ? totalPageObservable.get() : 0;
                // A single page hides the bar: a total of 1 gives GONE, a total of 3 gives
                // VISIBLE, and a null view model gives 0 pages and GONE.
                boolean hasSeveralPages = totalPage > 1;
                dirtyFlags |= hasSeveralPages ? 0x400L : 0x200L;
                paginationVisibility = hasSeveralPages ? View.VISIBLE : View.GONE;
            }
            else {
                paginationVisibility = 0;
                totalPage = 0;
            }
            if ((dirtyFlags & 0x68L) != 0) {
                androidx.lifecycle.LiveData livePage = viewModel != null ? viewModel.getLivePage() : null;
                p(3, livePage);
                Integer livePageValue = livePage != null ? (Integer) livePage.getValue() : null;
                // A page LiveData that holds no value yet shows page 0.
                currentPage = livePageValue != null ? livePageValue : 0;
            }
            else {
                currentPage = 0;
            }
            if ((dirtyFlags & 0x70L) != 0) {
                errorCodeLiveData = viewModel != null ? viewModel.errorCodeLiveData : null;
                p(4, errorCodeLiveData);
                errorCode = errorCodeLiveData != null ? (String) errorCodeLiveData.getValue() : null;
            }
            else {
                errorCode = null;
            }
        }
        else {
            errorCode = null;
            paginationVisibility = 0;
            totalPage = 0;
            downloaded = false;
            currentPage = 0;
        }

        // the error code only matters while the books are not downloaded
        boolean noErrorCode;
        // This block runs only when the books are not downloaded. Reading the code again here lets
        // a change to the downloaded flag alone (0x1, outside 0x70) still see the current error
        // code. With a null view model the source stays null, errorCode keeps its null default and
        // the error view hides.
        if ((dirtyFlags & 0x800L) != 0) {
            androidx.lifecycle.LiveData errorCodeSource = viewModel != null ? viewModel.errorCodeLiveData : errorCodeLiveData;
            p(4, errorCodeSource);
            if (errorCodeSource != null) {
                errorCode = (String) errorCodeSource.getValue();
            }
            noErrorCode = errorCode == null;
        }
        else {
            noErrorCode = false;
        }
        int errorVisibility;
        if ((dirtyFlags & 0x71L) != 0) {
            // Worked cases: downloaded true hides the view whatever the code is; not downloaded
            // with a null code hides it; not downloaded with a non-null code shows it.
            boolean hideError = downloaded || noErrorCode;
            dirtyFlags |= hideError ? 0x100L : 0x80L;
            errorVisibility = hideError ? View.GONE : View.VISIBLE;
        }
        else {
            errorVisibility = 0;
        }

        if ((dirtyFlags & 0x71L) != 0) {
            this.networkErrorView.setVisibility(errorVisibility);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // This is applied only on a full rebind, because the value is a constant that depends
            // on no observable.
            this.networkErrorView.setShowDownloaded(Boolean.TRUE);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            this.networkErrorView.setErrorCode(errorCode);
        }
        if ((dirtyFlags & 0x62L) != 0) {
            this.paginationBar.setVisibility(paginationVisibility);
            this.paginationBar.setTotalPage(totalPage);
        }
        if ((dirtyFlags & 0x68L) != 0) {
            this.paginationBar.setCurrentPage(currentPage);
        }
        // This call runs on every pass, even when none of this binding's own bits were set.
        gridView.c();
    }
}
