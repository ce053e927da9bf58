/*
 * Holds the four views of a cover item: the outer LinearLayout, the rounded avatar image, the
 * FrameLayout kept as customBackgroundLayout, and the check icon. The constructor only stores
 * them, and ItemCoverBindingImpl supplies the flag methods.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.g_2;
import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;

public abstract class ItemCoverBinding extends ViewDataBinding {


  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RoundedImageView avatarView;

  @NonNull
  public final FrameLayout customBackgroundLayout;

  @NonNull
  public final ImageView checkIcon;

  public ItemCoverBinding(@NonNull g_2 bindingComponent, @NonNull View root,
      @NonNull LinearLayout container, @NonNull RoundedImageView avatarView,
      @NonNull FrameLayout frame, @NonNull ImageView checkIcon) {
    super(root, 0, bindingComponent);
    this.container = container;
    this.avatarView = avatarView;
    this.customBackgroundLayout = frame;
    this.checkIcon = checkIcon;
  }
}
