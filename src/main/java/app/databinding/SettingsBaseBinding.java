package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.x;

import com.jalvinor.books.viewer.common.viewModel.ReplaceDeviceViewModel;

public abstract class SettingsBaseBinding extends x {

  public static final int sDefaultFlag = 0;

  public ReplaceDeviceViewModel viewModel;

  public SettingsBaseBinding(@NonNull View root, int localFieldCount, Object bindingComponent) {
    super(root, localFieldCount, bindingComponent);
  }
}
