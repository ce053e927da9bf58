/*
 * A BottomButtonBinding with nothing bound: b() only clears the dirty flags, g() sets flag 1
 * before calling l(), e() reports whether flags are pending and j() ignores every change report.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

public final class BottomButtonBinding extends AbstractBottomButtonBinding {
    public long dirtyFlags;
    public static final SparseIntArray viewIdIndex = new SparseIntArray();

    static {
        // Maps a single view id to slot 1.
        viewIdIndex.put(2131362004, 1);
    }

    public BottomButtonBinding(androidx.databinding.g_2 bindingComponent, View root, LinearLayout linearLayout) {
        super(bindingComponent, root, linearLayout);
    }

    @Override
    public final void b() {
        // Clears the flags under the lock; with no expressions to evaluate, no view changes.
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
