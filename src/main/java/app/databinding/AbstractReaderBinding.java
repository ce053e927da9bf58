/*
 * Base for the reader screen binding: it exposes an image switcher, a web view, a view flipper,
 * page text, navigation, menu, bookmark, settings and share buttons, two share text buttons, a
 * nested ItemCoverBinding and a public ShareViewModel.
 */
package app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalvinor.books.viewer.reader.viewModel.ShareViewModel;

public abstract class AbstractReaderBinding extends androidx.databinding.ViewDataBinding {
    public ShareViewModel viewModel;
    public final ImageSwitcher switcher;
    public final FrameLayout panel;
    public final WebView webView;
    public final TextView instagramButton;
    public final TextView facebookButton;
    public final ImageView prevButton;
    public final ImageView nextButton;
    public final ImageView menuButton;
    public final ImageView bookmarkButton;
    public final TextView thirdText;
    public final View divider;
    public final ViewFlipper flipper;
    public final FrameLayout container;
    public final TextView pageText;
    public final ItemCoverBinding bottomBar;
    public final ImageView settingsButton;
    public final ImageView shareButton;

    /**
     * Views are stored strictly by position and the parameter names do not carry over:
     * bottomBarView becomes panel, menuListItemView the nested bottomBar binding, firstTextView
     * and secondTextView instagramButton and facebookButton, the first four ImageViews the prev,
     * next, menu and bookmark buttons, and fifthImageView and sixthImageView settingsButton and
     * shareButton.
     */
    public AbstractReaderBinding(androidx.databinding.g_2 _bindingComponent, View _root, ImageSwitcher imageSwitcherView, FrameLayout bottomBarView, WebView webViewView, TextView firstTextView, TextView secondTextView, ImageView firstImageView, ImageView secondImageView, ImageView thirdImageView, ImageView fourthImageView, TextView thirdTextView, View dividerView, ViewFlipper flipperView, FrameLayout containerView, TextView pageTextView, ItemCoverBinding menuListItemView, ImageView fifthImageView, ImageView sixthImageView) {
        super(_root, 6, _bindingComponent);
        this.switcher = imageSwitcherView;
        this.panel = bottomBarView;
        this.webView = webViewView;
        this.instagramButton = firstTextView;
        this.facebookButton = secondTextView;
        this.prevButton = firstImageView;
        this.nextButton = secondImageView;
        this.menuButton = thirdImageView;
        this.bookmarkButton = fourthImageView;
        this.thirdText = thirdTextView;
        this.divider = dividerView;
        this.flipper = flipperView;
        this.container = containerView;
        this.pageText = pageTextView;
        // bottomBar holds a whole child binding rather than a view, so its own views are reached
        // through it.
        this.bottomBar = menuListItemView;
        this.settingsButton = fifthImageView;
        this.shareButton = sixthImageView;
    }
}
