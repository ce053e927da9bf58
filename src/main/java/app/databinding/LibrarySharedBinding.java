/*
 * Binds a LibrarySharedViewModel to a row whose root visibility follows the view model's
 * bannerVisible LiveData, with a button that closes the filter drawer and sets the view model's
 * pendingSync. A visibility change arrives through j() as bit 0x1, g() requests a full rebind with
 * bit 0x4, and b() snapshots and clears the flags before applying them. The click listener is
 * created once in the constructor and attached in b() only on a full rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callback.ClickCallback;
import callback.OnClickListener;

import com.jalvinor.books.viewer.main.viewModel.LibrarySharedViewModel;

public final class LibrarySharedBinding extends androidx.databinding.ViewDataBinding implements ClickCallback {
    public LibrarySharedViewModel viewModel;

    public final TextView button;

    // 0x1: viewModel's visibility flag changed, 0x4: full rebind
    public long dirtyFlags;

    public final RelativeLayout rootLayout;

    public final OnClickListener buttonClickListener;

    public LibrarySharedBinding(View _root) {
        this(_root, androidx.databinding.ViewDataBinding.i(_root, 2, null, null));
    }

    /**
     * Slot 0 is the root layout and slot 1 the button; the listener is built before g() so that it
     * already exists when b() finds bit 0x4.
     */
    private LibrarySharedBinding(View _root, Object[] bindings) {
        super(_root, 1, null);
        this.button = (TextView) bindings[1];
        this.dirtyFlags = -1L;
        this.button.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        o(_root);
        this.buttonClickListener = new OnClickListener(this, 1);
        g();
    }

    /**
     * sourceId is ignored because the listener created with id 1 is the only click source here;
     * with no view model set, a click does nothing.
     */
    @Override
    public final void onClick(int sourceId) {
        LibrarySharedViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            viewModel.filterDrawerOpenView.setValue(Boolean.FALSE);
            viewModel.pendingSync = true;
        }
    }

    @Override
    public final boolean e() {
        synchronized(this) {
            if (dirtyFlags == 0L) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void g() {
        synchronized(this) {
            dirtyFlags = 0x4L;
        }
        l();
    }

    @Override
    public final boolean j(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0 :
                return onChangeBannerVisible(fieldId);
        }
        return false;
    }

    private boolean onChangeBannerVisible(int fieldId) {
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

    @Override
    public final void b() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        LibrarySharedViewModel viewModel = this.viewModel;
        // Visibility is recomputed under mask 0x7; with a null view model the LiveData is null and
        // m() receives null, and 0x10 or 0x8 records the branch in the local snapshot only.
        long visibilityDirty = dirtyFlags & 0x7L;
        int rootVisibility = 0;
        if (visibilityDirty != 0L) {
            androidx.lifecycle.LiveData bannerVisible;
            if (viewModel != null) {
                bannerVisible = viewModel.bannerVisible;
            } else {
                bannerVisible = null;
            }
            p(0, bannerVisible);
            boolean visible = androidx.databinding.ViewDataBinding.m(bannerVisible != null ? (Boolean) bannerVisible.getValue() : null);
            if (visibilityDirty != 0L) {
                dirtyFlags |= visible ? 0x10L : 0x8L;
            }
            if (!visible) {
                rootVisibility = View.GONE;
            }
        }
        // The listener is set only on a full rebind, since the field holding it never changes
        // after construction.
        if ((dirtyFlags & 0x4L) != 0L) {
            this.button.setOnClickListener(buttonClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0L) {
            this.rootLayout.setVisibility(rootVisibility);
        }
    }
}
