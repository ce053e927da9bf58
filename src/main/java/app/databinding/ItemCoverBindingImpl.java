/*
 * Concrete cover-item binding that binds no expressions. It forwards the four views to
 * ItemCoverBinding and keeps one flag word. g() replaces the word with 0x1 and calls l(), and e()
 * reports whether any bit is set. b() clears the bits without touching a view, and j() declines
 * every change notice.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.g_2;

import com.makeramen.roundedimageview.RoundedImageView;
import com.jalvinor.books.viewer.R;

public final class ItemCoverBindingImpl extends ItemCoverBinding {
  @Nullable
  public static final SparseIntArray viewIdMap;

  public long dirtyFlags;

  public ItemCoverBindingImpl(@NonNull g_2 bindingComponent, @NonNull View root,
      @NonNull LinearLayout container, @NonNull RoundedImageView avatarView,
      @NonNull FrameLayout frame, @NonNull ImageView checkIcon) {
    super(bindingComponent, root, container, avatarView, frame, checkIcon);
  }

  @Override
  public final void g() {
    synchronized(this) {
      dirtyFlags = 0x1L;
    }
    l();
  }

  @Override
  public final boolean e() {
    synchronized(this) {
      if(dirtyFlags != 0) {
      return true;
      }
    }
    return false;
  }

  @Override
  public final boolean j(int localFieldId, int fieldId, @Nullable Object object) {
    return false;
  }

  @Override
  public final void b() {
    synchronized(this) {
      dirtyFlags = 0x0L;
    }
  }

  static {
    viewIdMap = new SparseIntArray();
    // Maps the four view ids to 1 through 4, in the same order the constructor takes the views.
    viewIdMap.put(R.id.container, 1);
    viewIdMap.put(R.id.cover_avatar_view, 2);
    viewIdMap.put(R.id.cover_frame, 3);
    viewIdMap.put(R.id.check_icon, 4);
  }
}
