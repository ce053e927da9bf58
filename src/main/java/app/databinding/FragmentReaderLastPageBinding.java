/*
 * Holds the views of the reader's last page, which inflate builds from R.layout.view_last_page.
 * The constructor receives 48 views in one fixed order and stores each in a field whose name
 * usually differs from its parameter. So the assignment list, not the parameter names, decides
 * which view a field holds. Two of the views are stored under a second name as well. The class has
 * no view model field and no logic beyond storing the views.
 */
package app.databinding;

import android.view.LayoutInflater;
import androidx.databinding.DataBindingUtil;
import com.jalvinor.books.viewer.R;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.g_2;
import androidx.databinding.ViewDataBinding;

import com.jalvinor.books.viewer.reader.lastpage.ControllableScrollView;
import com.jalvinor.books.viewer.reader.view.SwipeRatingView;

public abstract class FragmentReaderLastPageBinding extends ViewDataBinding {

  public static final int sDefaultFlag = 0;

  @NonNull
  public final ImageView adultBadgeImageView;

  @NonNull
  public final ImageView adultPlaceholderImageView;

  @NonNull
  public final LinearLayout recommendationsContainerView;

  @NonNull
  public final TextView authorLabel;

  @NonNull
  public final LinearLayout etcContainerView;

  @NonNull
  public final ImageView authorIconView;

  @NonNull
  public final ImageView authorInfoMoreIcon;

  @NonNull
  public final FrameLayout contentContainerView;

  @NonNull
  public final TextView autoNextLabel;

  @NonNull
  public final TextView bookInfoLabel;

  /**
   * The one SwitchCompat on the page, received as didFinishReadingSwitch.
   */
  @NonNull
  public final SwitchCompat toggleSwitch;

  @NonNull
  public final View dividerView;

  @NonNull
  public final LinearLayout headerLayout;

  /**
   * One of two CardView fields: this one receives infoLayout, while bookCover receives cardView.
   * Because both share a type, swapping those two constructor arguments would still compile but
   * would cross the views.
   */
  @NonNull
  public final CardView eventBannerView;

  @NonNull
  public final ImageView bookCoverImageView;

  @NonNull
  public final LinearLayout bookInfoLayout;

  @NonNull
  public final TextView bookInfoWaitForFreeAvailableLabel;

  @NonNull
  public final TextView bookTitleLabel;

  @NonNull
  public final ImageView bookTitleFreeBadgeImageView;

  @NonNull
  public final TextView errorLabel;

  @NonNull
  public final ImageView bookTitleRecentBadgeImageView;

  @NonNull
  public final ImageView bookTitleWaitForFreeBadgeImageView;

  /**
   * The single ConstraintLayout of the page, received as scoreContainer.
   */
  @NonNull
  public final ConstraintLayout lastPageNextBookContainerView;

  @NonNull
  public final TextView eventBannerCopyrightLabel;

  @NonNull
  public final LinearLayout authorInfoContainerView;

  @NonNull
  public final TextView eventBannerTitleLabel;

  @NonNull
  public final ImageView eventBannerImageView;

  @NonNull
  public final TextView guideLabel;

  @NonNull
  public final CardView bookCover;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final View separatorOne;

  @NonNull
  public final ImageView infoIconView;

  @NonNull
  public final LinearLayout bookContainerView;

  @NonNull
  public final ImageView interestIconView;

  @NonNull
  public final TextView interestLabel;

  @NonNull
  public final View separatorTwo;

  @NonNull
  public final LinearLayout interestContentsOff;

  @NonNull
  public final ImageView networkErrorIconView;

  @NonNull
  public final View lastPageDivider;

  @NonNull
  public final LinearLayout interestContentsOnWrapper;

  @NonNull
  public final ImageView notificationIconView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView titleLabel;

  /** The header title and the date line under it, as the reader's layout listener reads them. */
  public final TextView titleView;

  public final TextView dateAndPercentage;

  /**
   * Receives swipeRatingView, and it is the only SwipeRatingView field.
   */
  @NonNull
  public final SwipeRatingView ratingView;

  @NonNull
  public final LinearLayout reviewContainerView;

  @NonNull
  public final ImageButton refreshButton;

  @NonNull
  public final LinearLayout linearLayout5;

  /**
   * scrollView and linearLayout5 are the only fields whose names match their constructor
   * parameters.
   */
  @NonNull
  public final ControllableScrollView scrollView;

  /**
   * Parameter names follow the layout's view ids, while field names follow the page's roles, and
   * the two rarely agree. For example, percentageText lands in bookTitleLabel,
   * progressTimeLeftTextView in errorLabel, and logo in bookCoverImageView. Before renaming or
   * reordering either side, trace the assignments below. A view of the wrong type would not
   * compile, but two views of the same type can be swapped without any error.
   */
  public FragmentReaderLastPageBinding(@NonNull g_2 bindingComponent, @NonNull View root,
      @NonNull ImageView actionViewMoreView, @NonNull ImageView actionViewRecommendView,
      @NonNull LinearLayout actionViewReportLayout, @NonNull TextView actionViewReportTextView,
      @NonNull LinearLayout actionViewScoreLayout, @NonNull ImageView actionViewStar1,
      @NonNull ImageView actionViewStar2, @NonNull FrameLayout content,
      @NonNull TextView descriptionDescriptionTextView, @NonNull TextView descriptionTitleTextView,
      @NonNull SwitchCompat didFinishReadingSwitch, @NonNull View divider,
      @NonNull LinearLayout header, @NonNull CardView infoLayout, @NonNull ImageView logo,
      @NonNull LinearLayout moreImage, @NonNull TextView moreText,
      @NonNull TextView percentageText, @NonNull ImageView previousBook,
      @NonNull TextView progressTimeLeftTextView, @NonNull ImageView recommendImage,
      @NonNull ImageView reportImage, @NonNull ConstraintLayout scoreContainer,
      @NonNull TextView scoreTextView, @NonNull LinearLayout scoreView,
      @NonNull TextView sectionProgressTextView, @NonNull ImageView shareImage,
      @NonNull TextView textView1, @NonNull CardView cardView,
      @NonNull ImageButton imageButton1, @NonNull View separator1,
      @NonNull ImageView imageView1, @NonNull LinearLayout linearLayout1,
      @NonNull ImageView imageView2, @NonNull TextView textView2, @NonNull View separator2,
      @NonNull LinearLayout linearLayout2, @NonNull ImageView imageView3,
      @NonNull View separator3, @NonNull LinearLayout linearLayout3,
      @NonNull ImageView imageView4, @NonNull Button button, @NonNull TextView textView3,
      @NonNull SwipeRatingView swipeRatingView, @NonNull LinearLayout linearLayout4,
      @NonNull ImageButton imageButton2, @NonNull LinearLayout linearLayout5,
      @NonNull ControllableScrollView scrollView) {
    super(root, 0, bindingComponent);
    this.adultBadgeImageView = actionViewMoreView;
    this.adultPlaceholderImageView = actionViewRecommendView;
    this.recommendationsContainerView = actionViewReportLayout;
    this.authorLabel = actionViewReportTextView;
    this.etcContainerView = actionViewScoreLayout;
    this.authorIconView = actionViewStar1;
    this.authorInfoMoreIcon = actionViewStar2;
    this.contentContainerView = content;
    this.autoNextLabel = descriptionDescriptionTextView;
    this.bookInfoLabel = descriptionTitleTextView;
    this.toggleSwitch = didFinishReadingSwitch;
    this.dividerView = divider;
    this.headerLayout = header;
    this.eventBannerView = infoLayout;
    this.bookCoverImageView = logo;
    this.bookInfoLayout = moreImage;
    this.bookInfoWaitForFreeAvailableLabel = moreText;
    this.bookTitleLabel = percentageText;
    this.bookTitleFreeBadgeImageView = previousBook;
    this.errorLabel = progressTimeLeftTextView;
    this.bookTitleRecentBadgeImageView = recommendImage;
    this.bookTitleWaitForFreeBadgeImageView = reportImage;
    this.lastPageNextBookContainerView = scoreContainer;
    this.eventBannerCopyrightLabel = scoreTextView;
    this.authorInfoContainerView = scoreView;
    this.eventBannerTitleLabel = sectionProgressTextView;
    this.eventBannerImageView = shareImage;
    this.guideLabel = textView1;
    this.bookCover = cardView;
    this.menuButton = imageButton1;
    this.separatorOne = separator1;
    this.infoIconView = imageView1;
    this.bookContainerView = linearLayout1;
    this.interestIconView = imageView2;
    this.interestLabel = textView2;
    this.separatorTwo = separator2;
    this.interestContentsOff = linearLayout2;
    this.networkErrorIconView = imageView3;
    this.lastPageDivider = separator3;
    this.interestContentsOnWrapper = linearLayout3;
    this.notificationIconView = imageView4;
    this.submitButton = button;
    // textView3 is stored as both titleLabel and titleView, and textView1 as both guideLabel and
    // dateAndPercentage. Each pair is one view object, so text or visibility set under one name
    // shows under the other.
    this.titleLabel = textView3;
    this.titleView = textView3;
    this.dateAndPercentage = textView1;
    this.ratingView = swipeRatingView;
    this.reviewContainerView = linearLayout4;
    this.refreshButton = imageButton2;
    this.linearLayout5 = linearLayout5;
    this.scrollView = scrollView;
  }

    /**
     * Passes no parent and false for attaching, so the caller adds the returned root to its
     * container and supplies its layout params.
     */
    public static FragmentReaderLastPageBinding inflate(LayoutInflater inflater) {
        return DataBindingUtil.inflate(inflater, R.layout.view_last_page, null, false);
    }
}
