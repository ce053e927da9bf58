/*
 * A binding that only holds a CircularProgressBar and binds no expressions: b() just clears the
 * dirty flags, g() sets flag 1 and calls l(), e() reports whether any flag remains, and j()
 * rejects every change report.
 */
package app.databinding;

import android.view.View;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public final class CircularProgressBinding extends androidx.databinding.ViewDataBinding {
    public long dirtyFlags;
    public final CircularProgressBar progressBar;

    public CircularProgressBinding(androidx.databinding.g_2 bindingComponent, View root, CircularProgressBar progressBar) {
        super(root, 0, bindingComponent);
        this.progressBar = progressBar;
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

    /**
     * Returning false for every field means no observable change ever marks this binding dirty.
     */
    @Override
    public final boolean j(int localFieldId, int fieldId, Object object) {
        return false;
    }
}
