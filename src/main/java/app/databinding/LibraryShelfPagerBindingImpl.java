/*
 * Turns user swiping in the pager on or off, following the edit-available LiveData of the shared
 * view model. The constructor fills four view slots through i() and sViewsWithIds, clears the tags
 * and calls g(). b() follows viewModel, then sharedViewModel, then getEditAvailable(). It
 * registers that LiveData as local field 0 with p(), turns its Boolean into a boolean through m()
 * and passes the result to setUserInputEnabled. A later change reaches j(), whose handler sets bit
 * 0x1 so the next b() reads the value again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.library.baseAdapters.BR;
import androidx.viewpager2.widget.ViewPager2;

import com.jalvinor.books.viewer.R;
import com.jalvinor.books.viewer.main.viewModel.LibraryBaseViewModel;
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel;

public final class LibraryShelfPagerBindingImpl extends LibraryShelfPagerBinding {
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.rootView, 2);
        sViewsWithIds.put(R.id.placeholder, 3);
    }

    /**
     * The -1 start is replaced by 0x4 when the constructor calls g().
     */
    public long mDirtyFlags = -1L;

    public final FrameLayout container;

    public LibraryShelfPagerBindingImpl(View view) {
        // Four slots: the container is at 0, the pager is at 1, and the two ids in sViewsWithIds
        // are at 2 and 3.
        this(view, androidx.databinding.ViewDataBinding.i(view, 4, null, sViewsWithIds));
    }

    private LibraryShelfPagerBindingImpl(View view, Object[] bindings) {
        super(null, view, (View) bindings[2], (ViewPager2) bindings[1]);
        this.container = (FrameLayout) bindings[0];
        this.container.setTag(null);
        this.pager.setTag(null);
        o(view);
        g();
    }

    @Override
    public final void b() {
        // The flags are copied and cleared under the lock. A change that arrives while the rest of
        // the method runs then sets a fresh bit for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LibraryBaseViewModel viewModel = this.viewModel;
        boolean viewModelSharedViewModelEditAvailableGetValue = false;
        LibrarySharedViewModel viewModelSharedViewModel = null;
        androidx.lifecycle.LiveData viewModelSharedViewModelEditAvailable = null;
        java.lang.Boolean viewModelSharedViewModelEditAvailableGetValue1 = null;
        // Any bit in 0x7 triggers the work, including 0x1 from the change handler and 0x4 from
        // g().
        if ((dirtyFlags & 0x7L) != 0) {

                // Each null link yields null instead of throwing, so a missing view model or
                // shared view model passes a null LiveData on to p().
                viewModelSharedViewModel = viewModel != null ? viewModel.sharedViewModel : null;


                viewModelSharedViewModelEditAvailable = viewModelSharedViewModel != null ? viewModelSharedViewModel.getEditAvailable() : null;


                // Local id 0 is the id that j() switches on to reach the edit-available handler.
                p(0, viewModelSharedViewModelEditAvailable);


                viewModelSharedViewModelEditAvailableGetValue1 = viewModelSharedViewModelEditAvailable != null ? (java.lang.Boolean) viewModelSharedViewModelEditAvailable.getValue() : null;


                viewModelSharedViewModelEditAvailableGetValue = androidx.databinding.ViewDataBinding.m(viewModelSharedViewModelEditAvailableGetValue1);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            this.pager.setUserInputEnabled(viewModelSharedViewModelEditAvailableGetValue);
        }
    }

    @Override
    public final boolean e() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final void g() {
        synchronized (this) {
            // 0x4 lies inside the 0x7 mask that b() tests, so the first pass does the full read.
            mDirtyFlags = 0x4L;
        }
        l();
    }

    @Override
    public final boolean j(int localFieldId, int fieldId, Object observable) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModelSharedViewModelEditAvailable((androidx.lifecycle.LiveData) observable, fieldId);
        }
        return false;
    }

    /**
     * Only a whole-object change (BR._all) sets 0x1 and returns true. Any other field id leaves
     * the flags alone.
     */
    private boolean onChangeViewModelSharedViewModelEditAvailable(androidx.lifecycle.LiveData EditAvailable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
