package app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalvinor.books.viewer.reader.viewModel.ShareViewModel;

/**
 * Holds the reader screen views and an included menu item binding; the 6 passed to super is the
 * number of observed fields.
 */
public abstract class AbstractReaderBinding extends androidx.databinding.x {
    public ShareViewModel viewModel;
    public final ImageSwitcher imageSwitcher;
    public final FrameLayout bottomBar;
    public final WebView webView;
    public final TextView firstText;
    public final TextView secondText;
    public final ImageView firstImage;
    public final ImageView secondImage;
    public final ImageView thirdImage;
    public final ImageView fourthImage;
    public final TextView thirdText;
    public final View divider;
    public final ViewFlipper flipper;
    public final FrameLayout container;
    public final TextView pageText;
    public final ItemCoverBinding menuListItem;
    public final ImageView fifthImage;
    public final ImageView sixthImage;

    /**
     * Each argument is stored in the field of the same role, so the caller's order must follow
     * this parameter list, not the field order.
     */
    public AbstractReaderBinding(androidx.databinding.g_2 _bindingComponent, View _root, ImageSwitcher imageSwitcherView, FrameLayout bottomBarView, WebView webViewView, TextView firstTextView, TextView secondTextView, ImageView firstImageView, ImageView secondImageView, ImageView thirdImageView, ImageView fourthImageView, TextView thirdTextView, View dividerView, ViewFlipper flipperView, FrameLayout containerView, TextView pageTextView, ItemCoverBinding menuListItemView, ImageView fifthImageView, ImageView sixthImageView) {
        super(_root, 6, _bindingComponent);
        this.imageSwitcher = imageSwitcherView;
        this.bottomBar = bottomBarView;
        this.webView = webViewView;
        this.firstText = firstTextView;
        this.secondText = secondTextView;
        this.firstImage = firstImageView;
        this.secondImage = secondImageView;
        this.thirdImage = thirdImageView;
        this.fourthImage = fourthImageView;
        this.thirdText = thirdTextView;
        this.divider = dividerView;
        this.flipper = flipperView;
        this.container = containerView;
        this.pageText = pageTextView;
        this.menuListItem = menuListItemView;
        this.fifthImage = fifthImageView;
        this.sixthImage = sixthImageView;
    }
}
