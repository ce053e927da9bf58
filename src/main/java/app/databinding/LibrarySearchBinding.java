/*
 * Shows or hides the search bar and the search container from two LiveData booleans of a
 * LibrarySharedViewModel. The public constructor gets a twelve-slot array from ViewDataBinding.i
 * with viewIdIndex, and the private one casts slots 1 to 4 and 6 to 11 into the base fields and
 * keeps slot 0 as container. b() passes selectionEnabled to p with slot 0 for the search bar, and
 * shelfSelectionEnabledView with slot 1 for the search container. j() turns a change on slot 0
 * into flag 1 and on slot 1 into flag 2, and g() sets flag 8 so that both are recomputed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import org.droidparts.widget.ClearableEditText;
import com.jalvinor.books.viewer.common.view.UnderlineTextButton;
import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel;

public final class LibrarySearchBinding extends AbstractLibrarySearchBinding {
    public final FrameLayout container;
    /** The scroller the fragment puts its tab layout into and scrolls. */
    public final HorizontalScrollView tabLayoutContainer;
    public long dirtyFlags;
    public static final SparseIntArray viewIdIndex = new SparseIntArray();

    static {
        // Ids are mapped to slots 3 to 11; slots 0, 1 and 2 have no entry here.
        viewIdIndex.put(2131363852, 3);
        viewIdIndex.put(2131363941, 4);
        viewIdIndex.put(2131363942, 5);
        viewIdIndex.put(2131363597, 6);
        viewIdIndex.put(2131362708, 7);
        viewIdIndex.put(2131361905, 8);
        viewIdIndex.put(2131361907, 9);
        viewIdIndex.put(2131363711, 10);
        viewIdIndex.put(2131363706, 11);
    }

    public LibrarySearchBinding(View view) {
        this(view, androidx.databinding.ViewDataBinding.i(view, 12, null, viewIdIndex));
    }

    private LibrarySearchBinding(View root, Object[] bindings) {
        // Slots go to the base parameters in this order: 8 back button, 1 search container, 9 sort
        // icon, 7 filter icon, 6 menu icon, 11 title button, 2 search bar, 10 search input, 3
        // scroller, 4 more icon.
        super(null, root, (ImageButton) bindings[8], (RelativeLayout) bindings[1], (ImageView) bindings[9], (ImageView) bindings[7], (ImageView) bindings[6], (UnderlineTextButton) bindings[11], (RelativeLayout) bindings[2], (ClearableEditText) bindings[10], (HorizontalScrollView) bindings[3], (ImageView) bindings[4]);
        // This must follow super(), which is where tabLayoutFrame is assigned; both names then
        // refer to the same scroller.
        this.tabLayoutContainer = this.tabLayoutFrame;
        this.dirtyFlags = -1L;
        this.searchContainer.setTag(null);
        FrameLayout frameLayout = (FrameLayout) bindings[0];
        this.container = frameLayout;
        frameLayout.setTag(null);
        this.searchBar.setTag(null);
        o(root);
        g();
    }

    @Override
    public final void b() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        LibrarySharedViewModel viewModel = this.viewModel;
        int searchContainerViewVisibility = 0;
        int searchBarViewVisibility;
        // Flag bits: 1 means selectionEnabled changed, 2 means shelfSelectionEnabledView changed,
        // and 8 is the full rebind from g(). Mask 13 (1, 4, 8) drives the search bar and mask 14
        // (2, 4, 8) the search container.
        if ((dirtyFlags & 15) != 0) {
            long selectionMask = dirtyFlags & 13;
            if (selectionMask != 0) {
                LiveData objectField;
                if (viewModel != null) {
                    objectField = viewModel.selectionEnabled;
                } else {
                    objectField = null;
                }
                p(0, objectField);
                // The LiveData value is read directly, so a LiveData that has no value yet passes
                // null to m.
                boolean selectionEnabled = androidx.databinding.ViewDataBinding.m(objectField != null ? (Boolean) objectField.getValue() : null);
                if (selectionMask != 0) {
                    dirtyFlags |= selectionEnabled ? 128L : 64L;
                }
                // With selection off the bar is GONE (8); with it on the bar is VISIBLE (0).
                if (!selectionEnabled) {
                    searchBarViewVisibility = 8;
                } else {
                    searchBarViewVisibility = 0;
                }
            } else {
                searchBarViewVisibility = 0;
            }
            long shelfSelectionMask = dirtyFlags & 14;
            if (shelfSelectionMask != 0) {
                LiveData selectionMode;
                if (viewModel != null) {
                    selectionMode = viewModel.shelfSelectionEnabledView;
                } else {
                    selectionMode = null;
                }
                p(1, selectionMode);
                boolean shelfSelectionEnabled = androidx.databinding.ViewDataBinding.m(selectionMode != null ? (Boolean) selectionMode.getValue() : null);
                if (shelfSelectionMask != 0) {
                    dirtyFlags |= shelfSelectionEnabled ? 32L : 16L;
                }
                if (!shelfSelectionEnabled) {
                    // With shelf selection off the container is GONE; otherwise it stays 0,
                    // VISIBLE.
                    searchContainerViewVisibility = 8;
                }
            }
        } else {
            searchBarViewVisibility = 0;
        }
        // Example: with only flag 1 set, 1 & 14 = 0 and 1 & 13 = 1, so only the search bar is
        // touched; flag 8 from g() passes both masks.
        if ((dirtyFlags & 14) != 0) {
            this.searchContainer.setVisibility(searchContainerViewVisibility);
        }
        if ((dirtyFlags & 13) != 0) {
            this.searchBar.setVisibility(searchBarViewVisibility);
        }
    }

    @Override
    public final boolean e() {
        synchronized (this) {
            if (this.dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void g() {
        synchronized (this) {
            this.dirtyFlags = 8L;
        }
        l();
    }

    @Override
    public final boolean j(int localFieldId, int fieldId, Object object) {
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                return false;
            }
            LiveData shelfSelection = (LiveData) object;
            if (fieldId == 0) {
                synchronized (this) {
                    this.dirtyFlags |= 2;
                }
                return true;
            }
            return false;
        }
        MutableLiveData selection = (MutableLiveData) object;
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }
}
