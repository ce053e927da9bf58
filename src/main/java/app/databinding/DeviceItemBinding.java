/*
 * Base binding for one row of the device list. It holds the row's views and the device the row
 * shows. The constructor stores some views under names unlike their parameters: typeImage becomes
 * iconImage, versionText becomes sizeText, and radio becomes radioButton. inflate builds it from
 * R.layout.replace_device_item and passes the parent and attach flag on to the inflater.
 */
package app.databinding;

import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import com.jalvinor.books.viewer.R;
import android.view.ViewGroup;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.g_2;
import androidx.databinding.ViewDataBinding;

import com.jalvinor.books.viewer.api.AccountApi;

public abstract class DeviceItemBinding extends ViewDataBinding {

  public static final int sDefaultFlag = 0;

  /**
   * DeviceItemBindingImpl.b() reads this field on each pass. Assigning it sets no pending flag, so
   * the name text changes only after g() is called.
   */
  public AccountApi.UserDevice device;

  @NonNull
  public final View layout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final RadioButton radioButton;

  public DeviceItemBinding(@NonNull g_2 bindingComponent, @NonNull View root,
      @NonNull View layout, @NonNull TextView nameText, @NonNull ImageView typeImage,
      @NonNull TextView dateText, @NonNull TextView versionText, @NonNull RadioButton radio) {
    super(root, 0, bindingComponent);
    this.layout = layout;
    this.nameText = nameText;
    this.iconImage = typeImage;
    this.dateText = dateText;
    this.sizeText = versionText;
    this.radioButton = radio;
  }

    public static DeviceItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.replace_device_item, root, attachToRoot);
    }
}
