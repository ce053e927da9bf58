/*
 * Shows the selected device index in the header's count text. The constructor maps the views from
 * the bindings array and then calls g(), which sets bit 0x4; a later notice for local field 0 sets
 * 0x1. b() takes and clears the flags. When any bit of 0x7 was set, it reads the ObservableInt
 * from the view model, formats R.string.toolbar_count_device_name_placeholder with its value, and
 * writes the result to deviceCountText.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;

import com.jalvinor.books.viewer.R;
import com.jalvinor.books.viewer.common.viewModel.ReplaceDeviceViewModel;

import androidx.databinding.adapters.TextViewBindingAdapter;

public final class ToolbarCountBindingImpl extends SettingsBaseBinding {
  @Nullable
  public static final SparseIntArray viewIdMap;

  public long dirtyFlags = 0xffffffffffffffffL;

  @NonNull
  public final TextView deviceCountText;

  public ToolbarCountBindingImpl(@NonNull View root) {
    // The static block fills viewIdMap during class initialisation, before any instance exists, so
    // the map is ready when this constructor runs.
    this(root, ViewDataBinding.i(root, 3, null, viewIdMap));
  }

  // The views are mapped before the superclass constructor runs.
  private ToolbarCountBindingImpl(@NonNull View root, Object[] bindings) {
    super(root, 1, null);
    @NonNull
    ImageView buttonDropDown = (ImageView) bindings[2];
    @NonNull
    ConstraintLayout layout = (ConstraintLayout) bindings[0];
    layout.setTag(null);
    this.deviceCountText = (TextView) bindings[1];
    this.deviceCountText.setTag(null);
    o(root);
    g();
  }

  @Override
  public final void g() {
    synchronized(this) {
      dirtyFlags = 0x4L;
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
    switch(localFieldId) {
      case 0 :
        return onChangeViewModelSelectedDeviceIndex((ObservableInt) object, fieldId);
      default:
        return false;
    }
    
  }

  
  private boolean onChangeViewModelSelectedDeviceIndex(@Nullable ObservableInt ViewModel, int fieldId) {
    switch(fieldId) {
      case 0:
        synchronized(this) {
          dirtyFlags |=  0x1L;
        }
        return true;
    }
    return false;
  }

  @Override
  public final void b() {
    long dirtyFlags;
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0x0L;
    }
    @Nullable
    String deviceCountTextResourcesGetString1Integer = null;
    int viewModelSelectedDeviceIndexGet = 0;
    @Nullable
    ReplaceDeviceViewModel viewModel = this.viewModel;
    @Nullable
    ObservableInt viewModelSelectedDeviceIndex = null;
      // Example: an index holding 2 formats the placeholder with 2. With no view model or no
      // ObservableInt, the value stays 0 and 0 is formatted.
      if((dirtyFlags & 0x7L) != 0) {
      if(viewModel != null) {
        // read viewModel.selectedDeviceIndex
        viewModelSelectedDeviceIndex = viewModel.getSelectedDeviceIndex();
      }
        q(0, viewModelSelectedDeviceIndex);

      if(viewModelSelectedDeviceIndex != null) {
        // read viewModel.selectedDeviceIndex.get()
        viewModelSelectedDeviceIndexGet = viewModelSelectedDeviceIndex.get();
      }
        // The string is rebuilt from the view's own resources on every pass that reaches here, so
        // it follows the current configuration.
        deviceCountTextResourcesGetString1Integer = this.deviceCountText.getResources().getString(R.string.toolbar_count_device_name_placeholder, Integer.valueOf(viewModelSelectedDeviceIndexGet));
    }
      if((dirtyFlags & 0x7L) != 0) {
      TextViewBindingAdapter.setText(this.deviceCountText, deviceCountTextResourcesGetString1Integer);
    }
  }

  static {
    viewIdMap = new SparseIntArray();
    // The value 2 matches the bindings slot from which the constructor reads the drop-down
    // ImageView.
    viewIdMap.put(R.id.button_drop_down, 2);
  }
}
