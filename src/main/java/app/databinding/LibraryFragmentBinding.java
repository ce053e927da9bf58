/*
 * Binds the library screen's pager and top sub bar, and passes lifecycle owners, pending checks
 * and rebinds on to two included bindings, the top bar and the offline banner. Three Boolean
 * LiveData values from the shared view model, shelf selection, selection and edit mode, decide
 * whether the top sub bar shows. b() reads them in a chain that stops once the answer is known.
 * j() turns change reports for local field ids 0 to 4 into dirty bits. g() runs at the end of
 * construction and sets the full-rebind bit, so the first pass also disables pager swiping.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentContainerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.jalvinor.books.viewer.main.view.library.LibraryBottomToolBar;
import com.jalvinor.books.viewer.main.view.library.LibraryTopSubBar;
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel;

public final class LibraryFragmentBinding extends app.databinding.FragmentLibraryBinding {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        // The array has thirteen slots: 5 and 6 hold the two includes, 7 to 12 hold the views
        // listed in sViewsWithIds, and 0 to 4 hold the remaining views, which the constructor
        // reads by index.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0,
            new String[] {"library_top_bar"},
            new int[] {5},
            new int[] {2131558636});
        sIncludes.setIncludes(1,
            new String[] {"library_offline_mode_banner"},
            new int[] {6},
            new int[] {2131558632});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363513, 7);
        sViewsWithIds.put(2131363717, 8);
        sViewsWithIds.put(2131362046, 9);
        sViewsWithIds.put(2131362398, 10);
        sViewsWithIds.put(2131362401, 11);
        sViewsWithIds.put(2131362399, 12);
    }
    // 0x1 offline banner, 0x2 selection enabled, 0x4 shelf selection enabled, 0x8 edit mode,
    // 0x10 top bar, 0x40 full rebind
    public long mDirtyFlags = -1L;
    public final FrameLayout mboundView1;
    public final FrameLayout mboundView3;

    public LibraryFragmentBinding(View root) {
        this(root, androidx.databinding.ViewDataBinding.i(root, 13, sIncludes, sViewsWithIds));
    }
    private LibraryFragmentBinding(View root, Object[] bindings) {
        super(null, root
            , (LibraryBottomToolBar) bindings[9]
            , (RelativeLayout) bindings[10]
            , (TextView) bindings[12]
            , (TextView) bindings[11]
            , (ViewPager2) bindings[4]
            , (app.databinding.LibrarySharedBinding) bindings[6]
            , (SwipeRefreshLayout) bindings[7]
            , (app.databinding.LibrarySearchBinding) bindings[5]
            , (LibraryTopSubBar) bindings[2]
            );
        FragmentContainerView fragmentContainer = (FragmentContainerView) bindings[8];
        this.libraryPager.setTag(null);
        ((LinearLayout) bindings[0]).setTag(null);
        this.mboundView1 = (FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (FrameLayout) bindings[3];
        this.mboundView3.setTag(null);
        // This binding is stored in each include's i field only when that include is present.
        if (this.offlineBanner != null) {
            this.offlineBanner.i = this;
        }
        if (this.topBar != null) {
            this.topBar.i = this;
        }
        this.topSubBar.setTag(null);
        o(root);
        g();
    }

    @Override
    public final void g() {
        synchronized(this) {
                // Any partial bits are replaced by 0x40, which lies inside both the 0x6e mask and
                // the pager mask.
                mDirtyFlags = 0x40L;
        }
        topBar.g();
        offlineBanner.g();
        l();
    }

    @Override
    public final boolean e() {
        // The check stops at the first source with work pending: this binding's own flags, then
        // the top bar, then the offline banner.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (topBar.e()) {
            return true;
        }
        if (offlineBanner.e()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean j(int localFieldId, int fieldId, Object object) {
        // Ids 0 to 4 with field id 0 set bit 1 << id. For example, an edit mode change (id 3) sets
        // 0x8, which falls inside 0x6e and recomputes the sub bar.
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
        topBar.setLifecycleOwner(lifecycleOwner);
        offlineBanner.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final void b() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are read and cleared under the lock, so a change reported during the pass
            // is kept for the next pass.
            mDirtyFlags = 0;
        }
        LibrarySharedViewModel viewModel = mViewModel;

        boolean shelfSelectionEnabled;
        // Shelf selection is read first. 0x80 is set only when it is false, so selection enabled
        // is read only on that path.
        if ((dirtyFlags & 0x6eL) != 0) {
            androidx.lifecycle.LiveData viewModelShelfSelectionEnabledView = viewModel != null ? viewModel.shelfSelectionEnabledView : null;
            p(2, viewModelShelfSelectionEnabledView);
            shelfSelectionEnabled = androidx.databinding.ViewDataBinding.m(viewModelShelfSelectionEnabledView != null ? (Boolean) viewModelShelfSelectionEnabledView.getValue() : null);
            if (shelfSelectionEnabled) {
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
        }
        else {
            shelfSelectionEnabled = false;
        }

        boolean selectionEnabled;
        if ((dirtyFlags & 0x80L) != 0) {
            androidx.lifecycle.LiveData viewModelSelectionEnabled = viewModel != null ? viewModel.selectionEnabled : null;
            p(1, viewModelSelectionEnabled);
            selectionEnabled = androidx.databinding.ViewDataBinding.m(viewModelSelectionEnabled != null ? (Boolean) viewModelSelectionEnabled.getValue() : null);
        }
        else {
            selectionEnabled = false;
        }

        boolean anySelectionEnabled;
        if ((dirtyFlags & 0x6eL) != 0) {
            // Both inputs default to false when their branch is skipped, so a true shelf selection
            // on its own makes this true.
            anySelectionEnabled = shelfSelectionEnabled || selectionEnabled;
            if (anySelectionEnabled) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
        }
        else {
            anySelectionEnabled = false;
        }

        boolean notInEditMode;
        // 0x200 means neither selection is on, which is the only case in which edit mode is read.
        // Otherwise notInEditMode stays false, and the earlier true already decides the result.
        if ((dirtyFlags & 0x200L) != 0) {
            androidx.lifecycle.LiveData viewModelEditMode = viewModel != null ? viewModel.editMode : null;
            p(3, viewModelEditMode);
            notInEditMode = !androidx.databinding.ViewDataBinding.m(viewModelEditMode != null ? (Boolean) viewModelEditMode.getValue() : null);
        }
        else {
            notInEditMode = false;
        }

        // the top sub bar is hidden while selecting, or while not editing
        int topSubBarVisibility;
        // Worked cases: no selection with edit mode on gives VISIBLE; no selection with edit mode
        // off gives GONE; shelf selection on gives GONE without reading the other two values.
        if ((dirtyFlags & 0x6eL) != 0) {
            boolean hideTopSubBar = anySelectionEnabled || notInEditMode;
            dirtyFlags |= hideTopSubBar ? 0x1000L : 0x800L;
            topSubBarVisibility = hideTopSubBar ? View.GONE : View.VISIBLE;
        }
        else {
            topSubBarVisibility = 0;
        }

        if ((dirtyFlags & 0x40L) != 0) {
            // This is applied only on a full rebind because its argument is a constant. With
            // false, the pager ignores swipe gestures.
            this.libraryPager.setUserInputEnabled(false);
        }
        if ((dirtyFlags & 0x6eL) != 0) {
            this.topSubBar.setVisibility(topSubBarVisibility);
        }
        // Both includes are reached on every pass, whatever this binding's own bits are.
        topBar.c();
        offlineBanner.c();
    }
}
