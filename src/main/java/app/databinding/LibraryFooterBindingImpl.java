/*
 * Binds the selection footer: a text showing how many books are selected, a toggle text, and an
 * action button. b() reads the selected-books LiveData from the view model and writes the size of
 * its set to footerText. On a pass after g(), b() also attaches the two click listeners. Clicks
 * come back through onClick with the id each OnClickListener was built with and are forwarded to
 * the view model. Three flag bits drive the passes: 0x1 from a change notice for local field 0,
 * 0x2 from setLibraryViewModel, and 0x4 from g().
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.jalvinor.books.viewer.main.viewModel.LibraryBooksViewModel;
import com.jalvinor.books.viewer.main.viewModel.RecentBooksViewModel;

import java.util.Set;

import androidx.databinding.adapters.TextViewBindingAdapter;
import callback.ClickCallback;
import callback.OnClickListener;

public final class LibraryFooterBindingImpl extends ViewDataBinding implements ClickCallback {
  /**
   * Starts with every bit set, and the constructor's g() call narrows it to 0x4.
   */
  public long dirtyFlags = 0xffffffffffffffffL;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView textView3;

  /** The select-all toggle (textView3), under the name the footer's observer reads. */
  @NonNull
  public final TextView emptyText;

  @NonNull
  public final OnClickListener actionButtonClickListener;

  @NonNull
  public final OnClickListener textViewClickListener;

  public static final int sDefaultFlag = 0;

  @Nullable
  public RecentBooksViewModel libraryViewModel;

  public LibraryFooterBindingImpl(@NonNull View root) {
    this(root, ViewDataBinding.i(root, 4, null, null));
  }

  // The views are mapped before the superclass constructor runs.
  private LibraryFooterBindingImpl(@NonNull View root, Object[] bindings) {
    super(root, 1, null);
    this.footerText = (TextView) bindings[1];
    this.textView3 = (TextView) bindings[2];
    this.emptyText = this.textView3;
    @NonNull
    RelativeLayout layout = (RelativeLayout) bindings[0];
    layout.setTag(null);
    this.actionButton = (Button) bindings[3];
    this.actionButton.setTag(null);
    this.footerText.setTag(null);
    this.textView3.setTag(null);
    o(root);
    // The ids 1 and 2 are the cases onClick switches on. Id 1 sends the toggle to
    // onFooterTextClick, and id 2 sends the action button to onFooterButtonClick.
    actionButtonClickListener = new OnClickListener(this, 2);
    textViewClickListener = new OnClickListener(this, 1);
    g();
  }

  /**
   * The view model is stored before the bit is set and l() is called, so a pass started from here
   * reads the new one.
   */
  public void setLibraryViewModel(@Nullable RecentBooksViewModel libraryViewModel) {
    this.libraryViewModel = libraryViewModel;
    synchronized(this) {
      // 0x2 marks the view model itself as changed.
      dirtyFlags |= 0x2L;
    }
    l();
  }

  @Override
  public final void g() {
    synchronized(this) {
      // Replaces any pending bits with 0x4 alone. 0x4 sits inside the 0x7 mask, so the next pass
      // both recomputes the count and attaches the listeners.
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
    // Local field 0 is the selected-books LiveData that b() hands to p(0, ...). Any other index is
    // ignored.
    switch(localFieldId) {
      case 0 :
        return onChangeLibraryViewModelCheckedBooks((LiveData) object, fieldId);
      default:
        return false;
    }
    
  }

  
  private boolean onChangeLibraryViewModelCheckedBooks(@Nullable LiveData ViewModel,
      int fieldId) {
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
      // Copying and clearing in one lock means bits set while the pass runs remain for the next
      // pass.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0x0L;
    }
    @Nullable
    String checkedBooksDSize = null;
    @Nullable
    LiveData libraryViewModelCheckedBooks = null;
    @Nullable
    Set checkedBooksD = null;
    @Nullable
    LibraryBooksViewModel libraryViewModel = this.libraryViewModel;
      // Example: a view model whose selection holds 3 books gives the text "3". With no view
      // model, the LiveData stays null and the text becomes "0".
      if((dirtyFlags & 0x7L) != 0) {
      if(libraryViewModel != null) {
        // read libraryViewModel.checkedBooks
        libraryViewModelCheckedBooks = libraryViewModel.getSelectedBooks();
      }
        p(0, libraryViewModelCheckedBooks);

      if(libraryViewModelCheckedBooks != null) {
        // read libraryViewModel.checkedBooks.getValue()
        checkedBooksD = (Set) libraryViewModelCheckedBooks.getValue();
      }

      // read libraryViewModel.checkedBooks.getValue().size(); no value counts as zero
      checkedBooksDSize = String.valueOf(checkedBooksD != null ? checkedBooksD.size() : 0);
    }

      // After construction only g() sets 0x4, so listeners are attached on the pass after g(). A
      // selection change or setLibraryViewModel does not re-attach them.
      if((dirtyFlags & 0x4L) != 0) {
      this.actionButton.setOnClickListener(actionButtonClickListener);
      this.textView3.setOnClickListener(textViewClickListener);
    }

      if((dirtyFlags & 0x7L) != 0) {
      TextViewBindingAdapter.setText(this.footerText, checkedBooksDSize);
    }
  }

  @Override
  public final void onClick(int id) {
    switch (id) {
      case 1: {
        @Nullable
        LibraryBooksViewModel libraryViewModel = this.libraryViewModel;

        boolean libraryViewModelJavaLangObjectNull = false;



        // A null view model makes the click do nothing, and ids other than 1 and 2 fall through
        // the switch unhandled.
        libraryViewModelJavaLangObjectNull = (libraryViewModel) != (null);
        if (libraryViewModelJavaLangObjectNull) {

            libraryViewModel.onFooterTextClick();
        }
        break;
      }
      case 2: {
        @Nullable
        LibraryBooksViewModel libraryViewModel = this.libraryViewModel;

        boolean libraryViewModelJavaLangObjectNull = false;



        libraryViewModelJavaLangObjectNull = (libraryViewModel) != (null);
        if (libraryViewModelJavaLangObjectNull) {

            libraryViewModel.onFooterButtonClick();
        }
        break;
      }
    }
  }
}
