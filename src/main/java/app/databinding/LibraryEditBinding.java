/*
 * Builds the edit screen's binding from a layout of three bound views and hands most of its work
 * to the included books list. The static tables put the included list layout in slot 1 and the top
 * sub bar in slot 2, and the constructor casts those slots of the bindings array. Its own dirty
 * flag is set to 1 by g() and cleared by b(). e() reports pending work when either this flag or
 * the included list's e() does.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.jalvinor.books.viewer.R;
import com.jalvinor.books.viewer.main.view.library.LibraryTopSubBar;

/**
 * Binding of layout_library_edit, the screen that adds books to a shelf: the included books list
 * (apiBooks) under the top sub bar. The overflow dialog's views of the base class stay empty here.
 */
public final class LibraryEditBinding extends ActivityStatsBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(3);
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slot 0 is the root LinearLayout, and its include of fragment_library_api_books fills
        // slot 1.
        sIncludes.setIncludes(0, new String[] {"fragment_library_api_books"},
            new int[] {1},
            new int[] {R.layout.fragment_library_api_books});
        sViewsWithIds.put(R.id.top_sub_bar, 2);
    }
    public long mDirtyFlags;

    public LibraryEditBinding(View root) {
        this(root, ViewDataBinding.i(root, 3, sIncludes, sViewsWithIds));
    }

    private LibraryEditBinding(View root, Object[] bindings) {
        super(null, root, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null, null, null);
        this.apiBooks = (LibraryApiBooksBinding) bindings[1];
        this.topSubBar = (LibraryTopSubBar) bindings[2];
        apiBooks.i = this;
        ((LinearLayout) bindings[0]).setTag(null);
        o(root);
        g();
    }

    @Override
    public final void b() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        apiBooks.c();
    }

    @Override
    public final boolean e() {
        synchronized (this) {
            // A nonzero flag of this binding answers true without asking the included list.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return apiBooks.e();
    }

    @Override
    public final void g() {
        synchronized (this) {
            // The included list is marked too, so both bindings have pending work after this call.
            mDirtyFlags = 0x1L;
        }
        apiBooks.g();
        l();
    }

    @Override
    public final boolean j(int localFieldId, int fieldId, Object object) {
        // No local field change is handled here, so false is returned for every id.
        return false;
    }

    @Override
    public final void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The owner is passed on so the included list binding uses the same lifecycle owner as
        // this screen.
        apiBooks.setLifecycleOwner(lifecycleOwner);
    }
}
