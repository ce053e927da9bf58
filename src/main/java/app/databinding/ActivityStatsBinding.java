/*
 * Holds the views built from R.layout.dialog_library_overflow as fields, so screens can reach each
 * view directly instead of searching the tree. The constructor receives the views in one fixed
 * order and stores each under a positional name. It then stores many of the same views a second
 * time under sort, filter and shelf menu names. The sort button is the only view looked up by id,
 * after all the others are stored. inflate creates the binding without a parent, and
 * ActivityStatsBindingImpl supplies the flag methods.
 */
package app.databinding;

import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import com.jalvinor.books.viewer.R;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.g_2;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityStatsBinding extends ViewDataBinding {

  public static final int sRowCount = 0;

  @NonNull
  public final TextView noneFilterButton;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final LinearLayout row1;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelFive;

  @NonNull
  public final TextView valueSix;

  @NonNull
  public final LinearLayout row2;

  @NonNull
  public final TextView labelSeven;

  @NonNull
  public final TextView labelEleven;

  @NonNull
  public final LinearLayout row3;

  @NonNull
  public final TextView labelTwelve;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView text5;

  @NonNull
  public final LinearLayout row4;

  @NonNull
  public final TextView time4;

  @NonNull
  public final TextView date5;

  @NonNull
  public final TextView text6;

  @NonNull
  public final TextView text7;

  @NonNull
  public final LinearLayout row5;

  @NonNull
  public final TextView time5;

  @NonNull
  public final TextView text8;

  @NonNull
  public final TextView text9;

  @NonNull
  public final LinearLayout row6;

  @NonNull
  public final TextView time6;

  @NonNull
  public final TextView date7;

  @NonNull
  public final TextView text10;

  @NonNull
  public final LinearLayout row7;

  /** The books list and the top sub bar of layout_library_edit (LibraryEditBinding). */
  public LibraryApiBooksBinding apiBooks;
  /**
   * Neither this field nor apiBooks is set by the constructor, so both stay null until other code
   * assigns them.
   */
  public com.jalvinor.books.viewer.main.view.library.LibraryTopSubBar topSubBar;

  /** The names the library screens read the overflow dialog's views under. */
  public final TextView sortByRegisterDateButton;
  public final TextView sortByTitleButton;
  public final TextView sortByAddedDateButton;
  public final TextView sortByAuthorButton;
  public final TextView sortByPurchaseDateButton;
  public final TextView sortByRecentReadButton;
  public final TextView sortByExpiryDateButton;
  public final LinearLayout sortOptionsContainer;
  public final TextView firstOptionRow;
  public final TextView fifthOptionRow;
  public final LinearLayout groupOptionsContainer;
  public final LinearLayout extraOptionsContainer;
  public final LinearLayout readingStateFilterLayout;
  public final TextView allFilterButton;
  public final TextView readFilterButton;
  public final TextView unreadFilterButton;
  public final LinearLayout downloadPausedBooksButtonsContainer;
  public final TextView downloadAllPausedBooksButton;
  public final TextView removeAllPausedBooksButton;
  public final LinearLayout shelfMenuLayout;
  public final TextView renameShelfButton;
  public final TextView removeShelfButton;
  /** The sheet's own sort button (its heading row), hidden where another button opens the sheet. */
  public final TextView sortButton;

  /**
   * The 27 views arrive in one fixed order, and ActivityStatsBindingImpl forwards them unchanged.
   * The assignments below, not the parameter names, decide which field holds which view: date1
   * ends up in noneFilterButton and text4 in nameText. Adding or moving a view means changing this
   * list, the subclass call and the assignments together.
   */
  public ActivityStatsBinding(@NonNull g_2 bindingComponent, @NonNull View root,
      @NonNull TextView date1, @NonNull TextView time1, @NonNull LinearLayout row1,
      @NonNull TextView text1, @NonNull TextView text2, @NonNull TextView text3,
      @NonNull LinearLayout row2, @NonNull TextView time2, @NonNull TextView date3,
      @NonNull LinearLayout row3, @NonNull TextView time3, @NonNull TextView text4,
      @NonNull TextView text5, @NonNull LinearLayout row4, @NonNull TextView time4,
      @NonNull TextView date5, @NonNull TextView text6, @NonNull TextView text7,
      @NonNull LinearLayout row5, @NonNull TextView time5, @NonNull TextView text8,
      @NonNull TextView text9, @NonNull LinearLayout row6, @NonNull TextView time6,
      @NonNull TextView date7, @NonNull TextView text10, @NonNull LinearLayout row7) {
    super(root, 0, bindingComponent);
    this.noneFilterButton = date1;
    this.labelOne = time1;
    this.row1 = row1;
    this.labelTwo = text1;
    this.labelFive = text2;
    this.valueSix = text3;
    this.row2 = row2;
    this.labelSeven = time2;
    this.labelEleven = date3;
    this.row3 = row3;
    this.labelTwelve = time3;
    this.nameText = text4;
    this.text5 = text5;
    this.row4 = row4;
    this.time4 = time4;
    this.date5 = date5;
    this.text6 = text6;
    this.text7 = text7;
    this.row5 = row5;
    this.time5 = time5;
    this.text8 = text8;
    this.text9 = text9;
    this.row6 = row6;
    this.time6 = time6;
    this.date7 = date7;
    this.text10 = text10;
    this.row7 = row7;
    // From here each sort, filter and menu name is another reference to a view already stored
    // above: row1 also serves as sortOptionsContainer, and row7 as shelfMenuLayout. Nothing is
    // copied, and one view can stand behind several names, so a listener or visibility change made
    // through any of them acts on that single view.
    this.sortByRegisterDateButton = time1;
    this.sortByTitleButton = text3;
    this.sortByAddedDateButton = time1;
    this.sortByAuthorButton = text4;
    this.sortByPurchaseDateButton = text2;
    this.sortByRecentReadButton = date3;
    this.sortByExpiryDateButton = text1;
    this.sortOptionsContainer = row1;
    this.firstOptionRow = time3;
    this.fifthOptionRow = date3;
    this.groupOptionsContainer = row2;
    this.extraOptionsContainer = row3;
    this.readingStateFilterLayout = row4;
    this.allFilterButton = date1;
    this.readFilterButton = text5;
    this.unreadFilterButton = time5;
    this.downloadPausedBooksButtonsContainer = row5;
    this.downloadAllPausedBooksButton = text8;
    this.removeAllPausedBooksButton = text9;
    this.shelfMenuLayout = row7;
    this.renameShelfButton = date7;
    this.removeShelfButton = text10;
    // findViewById returns null when the inflated tree has no R.id.sort_button. Unlike the fields
    // above, this one carries no @NonNull mark, so check it before use.
    this.sortButton = root.findViewById(R.id.sort_button);
  }

    /**
     * Passes no parent and false for attaching, so the returned root is detached and gets no
     * layout params from a container. The caller adds it to a dialog or view itself.
     */
    public static ActivityStatsBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.dialog_library_overflow, null, false);
    }
}
