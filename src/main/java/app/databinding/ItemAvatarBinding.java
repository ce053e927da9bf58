/*
 * Binds a single avatar view and tracks pending passes with one flag word. It can be built from an
 * already mapped ImageView, or from the root alone, in which case the view is taken from the array
 * that ViewDataBinding.i returns. No values are bound, so the flag methods only set the bit to
 * 0x1, report whether any bit is set, and clear the bits.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.g_2;
import androidx.databinding.ViewDataBinding;

public final class ItemAvatarBinding extends ViewDataBinding {
  // Tells which constructor built this binding; both variants behave alike.
  public final int layoutId;

  public long dirtyFlags;

  @NonNull
  public final View avatarView;

  public ItemAvatarBinding(@NonNull g_2 bindingComponent, @NonNull View root,
      @NonNull ImageView avatarView) {
    super(root, 0, bindingComponent);
    // This constructor sets layoutId to 1, leaves dirtyFlags at 0 and never calls g(). So e()
    // reports nothing pending until g() is called from outside.
    this.layoutId = 1;
    this.avatarView = avatarView;
  }

  public ItemAvatarBinding(@NonNull View root) {
    this(root, ViewDataBinding.i(root, 1, null, null));
  }

  // The views are mapped before the superclass constructor runs.
  private ItemAvatarBinding(@NonNull View root, Object[] bindings) {
    super(root, 0, null);
    this.layoutId = 0;
    // The all-ones value does not outlast this constructor: the g() call at its end replaces it
    // with 0x1.
    dirtyFlags = 0xffffffffffffffffL;
    this.avatarView = (View) bindings[0];
    this.avatarView.setTag(null);
    o(root);
    g();
  }

  @Override
  public final void g() {
    switch(layoutId) {
      case 0: {
        synchronized(this) {
          dirtyFlags = 0x1L;
        }
        l();
        return;
      }
      default: {
        synchronized(this) {
          dirtyFlags = 0x1L;
        }
        l();
        return;
      }
    }
  }

  @Override
  public final boolean e() {
    switch(layoutId) {
      case 0: {
        synchronized(this) {
          if (dirtyFlags != 0) {
            return true;
          }
        }
        return false;
      }
      default: {
        synchronized(this) {
          if (dirtyFlags != 0) {
            return true;
          }
        }
        return false;
      }
    }
  }

  @Override
  public final boolean j(int localFieldId, int fieldId, @Nullable Object object) {
    switch(layoutId) {
      case 0: {
        return false;
      }
      default: {
        return false;
      }
    }
  }

  @Override
  public final void b() {
    switch(layoutId) {
      case 0 : {
        synchronized(this) {
          dirtyFlags = 0x0L;
        }
        break;
      }
      default: {
        synchronized(this) {
          dirtyFlags = 0x0L;
        }
        break;
      }
    }
  }
}
