/*
 * Concrete binding for the card layout of ItemLibraryCardBinding, forwarding its four views
 * unchanged. No expressions are bound: g() replaces the flag word with 0x1 and calls l(), e() is
 * true while any bit is set, b() clears the word, and j() declines every change notice. The static
 * map numbers the frame, the column-type text and the cover view 1 to 3. That order differs from
 * the constructor's order of frame, coverView, columnTypeText.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.g_2;

import com.jalvinor.books.viewer.R;

public final class ItemSectionBinding extends ItemLibraryCardBinding {
  public static final SparseIntArray viewIdMap;

  public long dirtyFlags;

  public ItemSectionBinding(@NonNull g_2 bindingComponent, @NonNull View root,
      @NonNull FrameLayout frame, @NonNull CardView coverView, @NonNull TextView columnTypeText,
      @NonNull ConstraintLayout layout) {
    super(bindingComponent, root, frame, coverView, columnTypeText, layout);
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
    viewIdMap.put(R.id.frame, 1);
    viewIdMap.put(R.id.column_type_text, 2);
    viewIdMap.put(R.id.cover_view, 3);
  }
}
