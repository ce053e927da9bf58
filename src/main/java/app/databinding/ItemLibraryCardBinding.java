/*
 * Holds three views of a card layout: the outer FrameLayout as frame, the CardView passed as
 * coverView as container, and the TextView passed as columnTypeText as messageText. inflate builds
 * it from R.layout.custom_toast and hands the parent and attach flag to the inflater.
 * ItemSectionBinding supplies the flag methods for the same constructor arguments.
 */
package app.databinding;

import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import com.jalvinor.books.viewer.R;
import android.view.ViewGroup;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.g_2;
import androidx.databinding.ViewDataBinding;

public abstract class ItemLibraryCardBinding extends ViewDataBinding {


  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final CardView container;

  @NonNull
  public final TextView messageText;

  public ItemLibraryCardBinding(@NonNull g_2 bindingComponent, @NonNull View root,
      @NonNull FrameLayout frame, @NonNull CardView coverView, @NonNull TextView columnTypeText,
      @NonNull ConstraintLayout layout) {
    super(root, 0, bindingComponent);
    this.frame = frame;
    this.container = coverView;
    this.messageText = columnTypeText;
  }

    public static ItemLibraryCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.custom_toast, root, attachToRoot);
    }
}
