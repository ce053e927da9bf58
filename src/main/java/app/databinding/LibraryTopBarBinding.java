/*
 * Binds a top bar layout that is inflated as several root views rather than one. The constructor
 * gathers bound views from every root into one 19-slot array and passes 17 of them to the base in
 * a fixed order. It keeps slot 0 as container and slot 1 as divider, then tags each root with this
 * binding and calls g(). No expressions are bound, so b() only clears the flags and j() ignores
 * all change reports.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvinor.books.viewer.R;
import com.jalvinor.books.viewer.main.view.library.LibraryTopToolBar;

public final class LibraryTopBarBinding extends AbstractLibraryTopBarBinding {
    public final FrameLayout container;
    public long dirtyFlags;
    public final View divider;
    public static final SparseIntArray viewIdIndex = new SparseIntArray();

    static {
        // Ids are mapped to slots 2 to 18; slots 0 and 1, which are read as container and divider,
        // have no entry.
        viewIdIndex.put(2131363918, 2);
        viewIdIndex.put(2131362781, 3);
        viewIdIndex.put(2131363915, 4);
        viewIdIndex.put(2131362026, 5);
        viewIdIndex.put(2131362411, 6);
        viewIdIndex.put(2131363946, 7);
        viewIdIndex.put(2131362504, 8);
        viewIdIndex.put(2131362505, 9);
        viewIdIndex.put(2131361904, 10);
        viewIdIndex.put(2131362393, 11);
        viewIdIndex.put(2131362432, 12);
        viewIdIndex.put(2131362706, 13);
        viewIdIndex.put(2131363947, 14);
        viewIdIndex.put(R.id.add_button, 15);
        viewIdIndex.put(R.id.menu_bar, 16);
        viewIdIndex.put(R.id.download_all_button, 17);
        viewIdIndex.put(R.id.overflow_button, 18);
    }

    public LibraryTopBarBinding(View[] rootArr) {
        // rootArr must hold at least one view, because rootView[0] becomes the binding's root.
        this(rootArr, mapBindings(rootArr));
    }

    private LibraryTopBarBinding(View[] rootView, Object[] bindings) {
        super(null, rootView[0], (TextView) bindings[10], (TextView) bindings[5], (TextView) bindings[11], (TextView) bindings[6], (TextView) bindings[12], (FrameLayout) bindings[8], (TextView) bindings[9], (ImageView) bindings[13], (ImageView) bindings[3], (TextView) bindings[4], (LinearLayout) bindings[2], (LibraryTopToolBar) bindings[14],
                (LinearLayout) bindings[7], (View) bindings[15], (View) bindings[16], (View) bindings[17], (View) bindings[18]);
        this.dirtyFlags = -1L;
        FrameLayout frameLayout = (FrameLayout) bindings[0];
        this.container = frameLayout;
        frameLayout.setTag(null);
        View view = (View) bindings[1];
        this.divider = view;
        view.setTag(null);
        // Every root is tagged with this binding under the same key, not just the first, so
        // reading that tag on any root returns this binding.
        for (View root : rootView) {
            root.setTag(2131362326, this);
        }
        g();
    }

    // collects the bound views of every root into one array
    private static Object[] mapBindings(View[] roots) {
        // Nineteen entries cover slot indexes 0 through 18, the highest index in viewIdIndex.
        Object[] bindings = new Object[19];
        for (int i = 0; i < roots.length; i++) {
            androidx.databinding.ViewDataBinding.h(roots[i], bindings, null, viewIdIndex, true);
        }
        return bindings;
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
