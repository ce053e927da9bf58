/*
 * Concrete binding for a layout holding one book-count text view, which is passed up to
 * AbstractTitleBinding. Nothing is bound: g() replaces the flags with 0x1 and calls l(), e()
 * reports any set bit, b() clears the bits, and j() declines every change notice. The static map
 * pairs R.id.book_count_text with 1.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.g_2;

import com.jalvinor.books.viewer.R;

public final class ItemBookCountBinding extends AbstractTitleBinding {
  public static final SparseIntArray viewIdMap;

  public long dirtyFlags;

  public ItemBookCountBinding(@NonNull g_2 bindingComponent, @NonNull View root,
      @NonNull TextView bookCountText) {
    super(bindingComponent, root, bookCountText);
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
    viewIdMap.put(R.id.book_count_text, 1);
  }
}
