/*
 * Concrete binding for the library bars layout. The public constructor gets a four-slot array from
 * ViewDataBinding.i with viewIdIndex, and the private one passes slot 3 to the base as the bottom
 * tool bar and slot 1 as the top sub bar, and keeps slot 0 as container. No expressions are bound,
 * so b() only clears the flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentContainerView;

import com.jalvinor.books.viewer.main.view.library.LibraryBottomToolBar;
import com.jalvinor.books.viewer.main.view.library.LibraryTopSubBar;

public final class LibraryBarsBinding extends AbstractLibraryBarsBinding {
    public final FrameLayout container;
    public long dirtyFlags;
    public static final SparseIntArray viewIdIndex = new SparseIntArray();

    static {
        // View ids are mapped to slots 1 to 3; slot 0 has no entry in this map.
        viewIdIndex.put(2131363945, 1);
        viewIdIndex.put(2131362539, 2);
        viewIdIndex.put(2131362046, 3);
    }

    public LibraryBarsBinding(View view) {
        this(view, androidx.databinding.ViewDataBinding.i(view, 4, null, viewIdIndex));
    }

    private LibraryBarsBinding(View root, Object[] bindings) {
        super(null, root, (LibraryBottomToolBar) bindings[3], (LibraryTopSubBar) bindings[1]);
        // Every bit is set here until the g() call below resets the flags to 1.
        this.dirtyFlags = -1L;
        FragmentContainerView fragmentContainerView = (FragmentContainerView) bindings[2];
        FrameLayout frameLayout = (FrameLayout) bindings[0];
        this.container = frameLayout;
        frameLayout.setTag(null);
        o(root);
        g();
    }

    @Override
    public final void b() {
        synchronized (this) {
            this.dirtyFlags = 0L;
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
            this.dirtyFlags = 1L;
        }
        l();
    }

    @Override
    public final boolean j(int localFieldId, int fieldId, Object object) {
        return false;
    }
}
