/*
 * Writes a device's nickname into the row's name text. g() sets bit 0x2 and calls l(). b() takes
 * and clears the flags under the lock; when bit 0x1 or 0x2 was set, it reads the nickname from the
 * device field and writes it to nameText. No values are observed, so j() handles no change
 * notices.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.g_2;

import com.jalvinor.books.viewer.R;
import com.jalvinor.books.viewer.api.AccountApi;

import androidx.databinding.adapters.TextViewBindingAdapter;

public final class DeviceItemBindingImpl extends DeviceItemBinding {
  @Nullable
  public static final SparseIntArray viewIdMap;

  public long dirtyFlags;

  public DeviceItemBindingImpl(@NonNull g_2 bindingComponent, @NonNull View root,
      @NonNull View layout, @NonNull TextView nameText, @NonNull ImageView typeImage,
      @NonNull TextView dateText, @NonNull TextView versionText, @NonNull RadioButton radio) {
    super(bindingComponent, root, layout, nameText, typeImage, dateText, versionText, radio);
  }

  @Override
  public final void g() {
    synchronized(this) {
      // 0x2 falls inside the 0x3 mask tested in b(), so the next pass rewrites the name.
      dirtyFlags = 0x2L;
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
    long dirtyFlags;
    synchronized(this) {
      // Copying and clearing inside one lock means bits set by a g() call during the pass stay set
      // for the next pass instead of being lost.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0x0L;
    }
    @Nullable
    String nameTextToDeviceNick = null;
    @Nullable
    AccountApi.UserDevice device = this.device;
      if((dirtyFlags & 0x3L) != 0) {
      // A null device gives null text instead of a NullPointerException.
      nameTextToDeviceNick = device == null ? null : device.getDeviceNick();
    }
      if((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.nameText, nameTextToDeviceNick);
    }
  }

  static {
    viewIdMap = new SparseIntArray();
    viewIdMap.put(R.id.radio, 2);
    viewIdMap.put(R.id.layout, 3);
    viewIdMap.put(R.id.device_icon, 4);
    viewIdMap.put(R.id.name_text, 5);
    viewIdMap.put(R.id.date_text, 6);
    viewIdMap.put(R.id.size_text, 7);
    viewIdMap.put(R.id.divider, 8);
    viewIdMap.put(R.id.view17, 9);
    viewIdMap.put(R.id.view18, 10);
    viewIdMap.put(R.id.view19, 11);
  }
}
