/*
 * Binds a title, a subtitle and a divider with no bound values. It keeps only one dirty bit, which
 * g() sets and b() clears, and j() ignores every change report.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

public final class TextPairBinding extends app.databinding.TextPairBindingBase {

    /**
     * Three distinct keys, paired with the values 1, 2 and 3.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(2131362632, 1);
        sViewsWithIds.put(2131363747, 2);
        sViewsWithIds.put(2131362537, 3);
    }
    /**
     * The field starts at 0 because it has no initializer, and the constructor requests no bind,
     * so e() returns false until g() is called.
     */
    public long mDirtyFlags;

    public TextPairBinding(androidx.databinding.g_2 bindingComponent, View root, TextView subtitle,
            TextView title, View divider) {
        super(bindingComponent, root, subtitle, title, divider);
    }

    @Override
    public final void g() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        l();
    }

    @Override
    public final boolean e() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean j(int localFieldId, int fieldId, Object object) {
        return false;
    }

    @Override
    public final void b() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
