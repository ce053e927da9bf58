/*
 * Binding for a layout that embeds fragment_library_api_books and keeps that inner binding,
 * includedBar, in step with its own state. b() clears the outer flags and calls includedBar.c().
 * e(), g() and setLifecycleOwner call the same-named method on includedBar. j() sets bit 0x1 when
 * the included binding reports a whole-object change as local field 0.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.library.baseAdapters.BR;

import com.jalvinor.books.viewer.main.view.library.LibraryTopSubBar;

public final class LibraryTopSubBarBinding extends LibraryBindingBase {
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    static {
        // IncludedLayouts(3) sizes the table for slots 0 to 2. setIncludes(0, ...) records the
        // included layout at slot 1 of the layout at slot 0, and sViewsWithIds places one more id
        // at slot 2.
        sIncludes.setIncludes(0, new String[] {"fragment_library_api_books"},
            new int[] {1},
            new int[] {2131558588});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131363945, 2);
    }

    /**
     * No expressions are bound here, so this only clears the outer flags and hands on to
     * includedBar.
     */
    @Override
    public final void b() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        includedBar.c();
    }

    /**
     * Pending work in either binding counts. The outer flags are checked under the lock, and
     * includedBar.e() is called outside it.
     */
    @Override
    public final boolean e() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedBar.e()) {
            return true;
        }
        return false;
    }

    /**
     * Both bindings are marked before l() runs: 0x2 outside and includedBar.g() inside.
     */
    @Override
    public final void g() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        includedBar.g();
        l();
    }

    @Override
    public final boolean j(int localFieldId, int fieldId, Object observable) {
        switch (localFieldId) {
            case 0:
                return onChangeLibrary((LibraryApiBooksBinding) observable, fieldId);
        }
        return false;
    }

    private boolean onChangeLibrary(LibraryApiBooksBinding Library, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * The same owner is also given to includedBar, so the inner binding is never left with a
     * different owner.
     */
    @Override
    public final void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includedBar.setLifecycleOwner(lifecycleOwner);
    }

    public LibraryTopSubBarBinding(androidx.databinding.g_2 component, View view, LibraryApiBooksBinding libraryBinding, LibraryTopSubBar topSubBar) {
        super(component, view, libraryBinding, topSubBar);
    }
}
