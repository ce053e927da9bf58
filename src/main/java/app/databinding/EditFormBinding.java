/*
 * Data-binding class for a form built from two TextView and EditText pairs that keeps a single
 * dirty flag but has no bound expressions. g sets the flag and then calls l, b only clears the
 * flag without touching any view, e reports whether the flag is set, and j ignores every
 * observed-field change.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvinor.books.viewer.R;

public final class EditFormBinding extends DualInputFormBindingBase {
    /**
     * Maps four layout view ids to positions 1 to 4 of the bindings array; the static block fills
     * it once.
     */
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    static {
        final SparseIntArray sparseIntArray = new SparseIntArray();
        (sViewsWithIds = sparseIntArray).put(R.id.layoutRoot, 1);
        EditFormBinding.sViewsWithIds.put(R.id.labelConversationTitle, 2);
        EditFormBinding.sViewsWithIds.put(R.id.inputConversationTitle, 3);
        EditFormBinding.sViewsWithIds.put(R.id.inputConversationContent, 4);
    }

    @Override
    public final void b() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public final boolean e() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public final void g() {
        synchronized (this) {
            // The flag is set before l is called.
            this.mDirtyFlags = 1L;
        }
        this.l();
    }

    @Override
    public final boolean j(final int localFieldId, final int fieldId, final Object object) {
        // Always false, so no observed field ever marks this binding dirty.
        return false;
    }

    public EditFormBinding(final androidx.databinding.g_2 bindingComponent, final View view, final TextView textView, final EditText editText, final TextView textView2, final EditText editText2) {
        super(bindingComponent, view, textView, editText, textView2, editText2);
    }
}
