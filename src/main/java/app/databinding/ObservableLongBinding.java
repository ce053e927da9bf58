/*
 * Carries no bindings of its own: the constructor passes its field count and component straight to
 * the superclass, j() rejects every change, b() clears the flags, and g() sets bit 0x1, which e()
 * then reports until the next b().
 */
package app.databinding;

import android.view.View;

public final class ObservableLongBinding extends androidx.databinding.ViewDataBinding {
    public long dirtyFlags;

    public ObservableLongBinding(View _root, int _localFieldCount, Object bindingComponent) {
        super(_root, _localFieldCount, bindingComponent);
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
