/*
 * Concrete binding for a header with two text views, which are passed up to
 * AbstractPairTextBinding. It binds no expressions: g() replaces the flags with 0x1 and calls l(),
 * and e() reports a pending pass while any bit is set. b() only clears the bits, and j() declines
 * every change notice. The static map gives its three view ids the numbers 1 to 3.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.g_2;

import com.jalvinor.books.viewer.R;

public final class ItemLibraryHeaderBinding extends AbstractPairTextBinding {
  public static final SparseIntArray viewIdMap;

  public long dirtyFlags;

  public ItemLibraryHeaderBinding(@NonNull g_2 bindingComponent, @NonNull View root,
      @NonNull TextView primaryText, @NonNull TextView currentPageText) {
    super(bindingComponent, root, primaryText, currentPageText);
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
    viewIdMap.put(R.id.page_header_dash, 1);
    viewIdMap.put(R.id.author_and_publisher_text, 2);
    viewIdMap.put(R.id.file_size_text, 3);
  }
}
