/*
 * Wraps a layout whose only binding slot is the root view itself, kept in the view field with its
 * tag cleared. Nothing is observed or written: g() sets bit 0x1, e() reports it, and b() just
 * clears it.
 */
package app.databinding;

import android.view.View;

public final class SingleViewBinding extends androidx.databinding.ViewDataBinding {
    public long dirtyFlags = -1L;

    public final View view;

    public SingleViewBinding(View _root) {
        this(_root, androidx.databinding.ViewDataBinding.i(_root, 1, null, null));
    }

    /**
     * i() is asked for one slot, and the call to g() at the end turns the initial -1 flags into
     * 0x1.
     */
    private SingleViewBinding(View _root, Object[] bindings) {
        super(_root, 0, null);
        this.view = (View) bindings[0];
        this.view.setTag(null);
        o(_root);
        g();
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
            dirtyFlags = 0x1L;
        }
        l();
    }

    @Override
    public final boolean j(int localFieldId, int fieldId, Object object) {
        return false;
    }

    @Override
    public final void b() {
        synchronized(this) {
            dirtyFlags = 0L;
        }
    }
}
