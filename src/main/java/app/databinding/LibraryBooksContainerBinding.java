/*
 * Binds a FrameLayout container around one included books list layout and hands nearly all of its
 * work to that included binding. Construction resolves the views into a three-slot array and
 * stores the include. It ends with g(), which marks a full rebind. Rebinds, pending-change checks
 * and lifecycle owners go through this binding first and then through the included one, and this
 * binding updates none of its own views.
 */
package app.databinding;

import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import com.jalvinor.books.viewer.R;
import android.view.ViewGroup;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

public final class LibraryBooksContainerBinding extends app.databinding.LibraryBooksContainerBindingBase {

    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slot 2 of the resolved array holds the include and slot 1 holds the single view listed
        // in sViewsWithIds; the private constructor reads them back from those same indexes.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0,
            new String[] {"library_books"},
            new int[] {2},
            new int[] {2131558626});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363607, 1);
    }
    public long mDirtyFlags = -1L;
    public final FrameLayout mboundView0;

    public LibraryBooksContainerBinding(View root) {
        this(root, androidx.databinding.ViewDataBinding.i(root, 3, sIncludes, sViewsWithIds));
    }
    private LibraryBooksContainerBinding(View root, Object[] bindings) {
        super(null, root
            , (app.databinding.LibraryBooksBindingBase) bindings[2]
            , (View) bindings[1]
            );
        // The include may be missing from the array, so this binding is stored in the include's i
        // field only when the include exists.
        if (this.booksBinding != null) {
            this.booksBinding.i = this;
        }
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        o(root);
        g();
    }

    @Override
    public final void g() {
        synchronized(this) {
                // The flag is assigned rather than or-ed, so any partial bits are replaced by 0x4,
                // the full-rebind bit of this binding.
                mDirtyFlags = 0x4L;
        }
        booksBinding.g();
        l();
    }

    @Override
    public final boolean e() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (booksBinding.e()) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean j(int localFieldId, int fieldId, Object object) {
        switch (localFieldId) {
            case 0 :
                if (fieldId == 0) {
                    synchronized(this) {
                            mDirtyFlags |= 0x1L;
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
        booksBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final void b() {
        synchronized(this) {
            // The flags are cleared without being read because no view of this binding depends on
            // them. The included binding is still reached on every pass.
            mDirtyFlags = 0;
        }
        booksBinding.c();
    }

    public static LibraryBooksContainerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.fragment_library_downloaded_group_books, root, attachToRoot);
    }
}
