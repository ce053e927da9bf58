package app.databinding;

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
import androidx.databinding.x;

import com.jalvinor.books.viewer.reader.lastpage.ControllableScrollView;
import com.jalvinor.books.viewer.reader.view.SwipeRatingView;

/**
 * Abstract binding for the reader's last page, holding every view with no variables or
 * expressions.
 */
public abstract class FragmentReaderLastPageBinding extends x {

  public static final int sDefaultFlag = 0;

  @NonNull
  public final ImageView actionViewMoreView;

  @NonNull
  public final ImageView actionViewRecommendView;

  @NonNull
  public final LinearLayout actionViewReportLayout;

  @NonNull
  public final TextView actionViewReportTextView;

  @NonNull
  public final LinearLayout actionViewScoreLayout;

  @NonNull
  public final ImageView actionViewStar1;

  @NonNull
  public final ImageView actionViewStar2;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final TextView descriptionDescriptionTextView;

  @NonNull
  public final TextView descriptionTitleTextView;

  @NonNull
  public final SwitchCompat didFinishReadingSwitch;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final CardView infoLayout;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final LinearLayout moreImage;

  @NonNull
  public final TextView moreText;

  @NonNull
  public final TextView percentageText;

  @NonNull
  public final ImageView previousBook;

  @NonNull
  public final TextView progressTimeLeftTextView;

  @NonNull
  public final ImageView recommendImage;

  @NonNull
  public final ImageView reportImage;

  @NonNull
  public final ConstraintLayout scoreContainer;

  @NonNull
  public final TextView scoreTextView;

  @NonNull
  public final LinearLayout scoreView;

  @NonNull
  public final TextView sectionProgressTextView;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageButton imageButton1;

  @NonNull
  public final View separator1;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final View separator2;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final View separator3;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final SwipeRatingView swipeRatingView;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final ImageButton imageButton2;

  @NonNull
  public final LinearLayout linearLayout5;

  @NonNull
  public final ControllableScrollView scrollView;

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
    // Zero local fields, so this binding never observes data itself.
    super(root, 0, bindingComponent);
    this.actionViewMoreView = actionViewMoreView;
    this.actionViewRecommendView = actionViewRecommendView;
    this.actionViewReportLayout = actionViewReportLayout;
    this.actionViewReportTextView = actionViewReportTextView;
    this.actionViewScoreLayout = actionViewScoreLayout;
    this.actionViewStar1 = actionViewStar1;
    this.actionViewStar2 = actionViewStar2;
    this.content = content;
    this.descriptionDescriptionTextView = descriptionDescriptionTextView;
    this.descriptionTitleTextView = descriptionTitleTextView;
    this.didFinishReadingSwitch = didFinishReadingSwitch;
    this.divider = divider;
    this.header = header;
    this.infoLayout = infoLayout;
    this.logo = logo;
    this.moreImage = moreImage;
    this.moreText = moreText;
    this.percentageText = percentageText;
    this.previousBook = previousBook;
    this.progressTimeLeftTextView = progressTimeLeftTextView;
    this.recommendImage = recommendImage;
    this.reportImage = reportImage;
    this.scoreContainer = scoreContainer;
    this.scoreTextView = scoreTextView;
    this.scoreView = scoreView;
    this.sectionProgressTextView = sectionProgressTextView;
    this.shareImage = shareImage;
    this.textView1 = textView1;
    this.cardView = cardView;
    this.imageButton1 = imageButton1;
    this.separator1 = separator1;
    this.imageView1 = imageView1;
    this.linearLayout1 = linearLayout1;
    this.imageView2 = imageView2;
    this.textView2 = textView2;
    this.separator2 = separator2;
    this.linearLayout2 = linearLayout2;
    this.imageView3 = imageView3;
    this.separator3 = separator3;
    this.linearLayout3 = linearLayout3;
    this.imageView4 = imageView4;
    this.button = button;
    this.textView3 = textView3;
    this.swipeRatingView = swipeRatingView;
    this.linearLayout4 = linearLayout4;
    this.imageButton2 = imageButton2;
    this.linearLayout5 = linearLayout5;
    this.scrollView = scrollView;
  }
}
