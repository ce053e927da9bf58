/*
 * Concrete library books binding whose constructor takes the list, title label and empty view
 * directly and passes them to the base. With no bound expressions, b() only clears the flags, g()
 * sets flag 1 and then calls l(), and j() declines every change report.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class LibraryBooksBinding2 extends AbstractLibraryBooksBinding {
    public long dirtyFlags;
    public static final SparseIntArray viewIdIndex = new SparseIntArray();

    static {
        // Maps two view ids to slots 1 and 2.
        viewIdIndex.put(2131363621, 1);
        viewIdIndex.put(2131363620, 2);
    }

    public LibraryBooksBinding2(androidx.databinding.g_2 bindingComponent, View root, RecyclerView recyclerView, TextView textView, LinearLayout linearLayout) {
        super(bindingComponent, root, recyclerView, textView, linearLayout);
    }

    @Override
    public final void b() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public final boolean e() {
        // Reports true while any flag remains set, such as the 1 that g() leaves before the next
        // b().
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
