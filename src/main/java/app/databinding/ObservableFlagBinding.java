/*
 * A binding with no bound values: j() ignores every field change and b() only clears the flags, so
 * the only state is the 0x1 bit that g() sets and e() reports. Flags start at 0 and the
 * constructor does not call g(), so nothing is pending at first.
 */
package app.databinding;

import android.view.View;

public final class ObservableFlagBinding extends androidx.databinding.ViewDataBinding {
    public long dirtyFlags;

    public ObservableFlagBinding(View _root, int _localFieldCount, Object bindingComponent) {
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
