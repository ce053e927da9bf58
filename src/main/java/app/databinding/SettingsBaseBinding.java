/*
 * Base binding for the device list header, which inflate builds from
 * R.layout.replace_device_list_header. It only passes its constructor arguments on to
 * ViewDataBinding and holds a mutable viewModel field. ToolbarCountBindingImpl reads that field on
 * each pass, and assigning it sets no pending flag.
 */
package app.databinding;

import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import com.jalvinor.books.viewer.R;
import android.view.ViewGroup;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.jalvinor.books.viewer.common.viewModel.ReplaceDeviceViewModel;

public abstract class SettingsBaseBinding extends ViewDataBinding {

  public static final int sDefaultFlag = 0;

  public ReplaceDeviceViewModel viewModel;

  public SettingsBaseBinding(@NonNull View root, int localFieldCount, Object bindingComponent) {
    super(root, localFieldCount, bindingComponent);
  }

    public static SettingsBaseBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.replace_device_list_header, root, attachToRoot);
    }
}
