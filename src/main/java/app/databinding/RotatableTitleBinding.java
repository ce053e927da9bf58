/*
 * Shows a TitleState in a title row: the text view gets the state's title, and the arrow image is
 * rotated 180 degrees while the state is open and 0 otherwise. No fields are observed, so j()
 * always returns false, and assigning state sets no dirty bit. The views reflect state only on a
 * b() pass that finds bit 0x1 or 0x2 set, the latter coming from g().
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;

import shelf.TitleState;

public final class RotatableTitleBinding extends androidx.databinding.ViewDataBinding {
    public TitleState state;

    // 0x1: state changed, 0x2: full rebind
    public long dirtyFlags = -1L;

    public final TextView titleText;

    public final ImageView arrowImage;

    public RotatableTitleBinding(View _root) {
        this(_root, androidx.databinding.ViewDataBinding.i(_root, 3, null, null));
    }

    /**
     * Three slots come from the root: the LinearLayout at 0, which is not kept in a field, the
     * title at 1 and the arrow at 2; g() replaces the initial -1 flags with 0x2.
     */
    private RotatableTitleBinding(View _root, Object[] bindings) {
        super(_root, 0, null);
        ((LinearLayout) bindings[0]).setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.arrowImage = (ImageView) bindings[2];
        this.arrowImage.setTag(null);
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
            dirtyFlags = 0x2L;
        }
        l();
    }

    @Override
    public final boolean j(int localFieldId, int fieldId, Object object) {
        return false;
    }

    @Override
    public final void b() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        TitleState state = this.state;
        long stateDirty = dirtyFlags & 0x3L;
        int arrowRotation = 0;
        String stateTitle = null;
        // With a null state the title is written as null and the rotation as 0, the same as a
        // closed state.
        if (stateDirty != 0L) {
            boolean stateIsOpen;
            if (state != null) {
                stateIsOpen = state.isOpen();
                stateTitle = state.getTitle();
            } else {
                stateTitle = null;
                stateIsOpen = false;
            }
            if (stateDirty != 0L) {
                dirtyFlags |= stateIsOpen ? 0x8L : 0x4L;
            }
            // the arrow points the other way while the title is open
            if (stateIsOpen) {
                arrowRotation = 180;
            }
        }
        if ((dirtyFlags & 0x3L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, stateTitle);
            if (androidx.databinding.ViewDataBinding.m >= 11) {
                this.arrowImage.setRotation(arrowRotation);
            }
        }
    }
}
