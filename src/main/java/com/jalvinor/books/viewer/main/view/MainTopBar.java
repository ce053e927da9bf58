/*
 * The main screen's top bar: it inflates its own layout, offers visibility toggles for its
 * buttons, and shows one popover at a time below the notification or MyRidi button. Those button
 * clicks are ignored while a popover is showing. A touch on the mask view, a configuration change
 * or hiding the right buttons closes the popover. While attached it listens on RxBus for
 * CountEvent, shows the count as a badge and saves it to MainPrefs.
 */
package com.jalvinor.books.viewer.main.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solnovex.ridi.R;
import com.jalvinor.books.rxbus.RxBus;
import com.jalvinor.books.helper.view.InputMethodUtils;
import com.jalvinor.books.helper.view.ViewHelper;
import com.jalvinor.books.viewer.common.Events;
import com.jalvinor.books.viewer.main.MainPrefs;
import com.jalvinor.books.viewer.main.activity.ReadingNoteWebViewActivity;
import com.jalvinor.books.viewer.main.event.NavigationEvent;
import com.uber.autodispose.a_2;

public class MainTopBar extends FrameLayout {
    private View backButtonContainer;
    private View logoButton;
    private View rightButtonsContainer;
    private TopBarPopover popover;
    private View readingNoteButton;
    private View myRidiButton;
    private TextView badgeText;

    public MainTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The background is resolved from a theme attribute, so it follows the current theme.
        setBackgroundResource(ViewHelper.resolveAttr(this, R.attr.navigationBarBackground));

        // This must run before the findViewById calls below, which look up children of the
        // inflated layout.
        inflate(context, R.layout.main_top_bar, this);

        backButtonContainer = findViewById(R.id.back_button_with_title_container);
        logoButton = findViewById(R.id.ridibooks_logo_button);
        rightButtonsContainer = findViewById(R.id.right_buttons_container);
        readingNoteButton = findViewById(R.id.reading_note_button);
        myRidiButton = findViewById(R.id.my_ridi_button);
        badgeText = findViewById(R.id.noticenter_badge);

        bindClicks();
        // The initial logo visibility comes from saved prefs; setLogoVisible can change it later.
        setLogoVisible(MainPrefs.isLogoVisible());

        // My리디 기능은 API 레벨이 19 이상일 때만 제공한다.
        if (Build.VERSION.SDK_INT < 19) {
            myRidiButton.setVisibility(View.GONE);
        }
    }

    private void bindClicks() {
        logoButton.setOnClickListener(v -> {onLogoClick(v);});
        findViewById(R.id.top_bar_popover_mask).setOnTouchListener((v, ev) -> {return onPopoverMaskTouch(v, ev);});
        readingNoteButton.setOnClickListener(v -> {onReadingNoteClick(v);});
        findViewById(R.id.notification_button).setOnClickListener(v -> {onNotificationClick(v);});
        myRidiButton.setOnClickListener(v -> {onMyRidiClick(v);});
    }

    private static void onLogoClick(View view) {
        RxBus.post(new NavigationEvent(0));
    }

    private boolean onPopoverMaskTouch(View view, MotionEvent event) {
        // Returning false when no popover is shown lets the touch pass through the mask.
        if (!isPopoverShowing()) {
            return false;
        }
        // Consuming the touch that closes the popover keeps it from reaching the views beneath.
        hidePopover();
        return true;
    }

    private void onReadingNoteClick(View view) {
        Context context = getContext();
        context.startActivity(new Intent(context, ReadingNoteWebViewActivity.class));
    }

    private void onNotificationClick(View view) {
        if (!isPopoverShowing()) {
            // Ignored while another popover is open, so only one is created at a time.
            showPopover(view, NotificationPopover.class);
        }
    }

    private void onMyRidiClick(View view) {
        if (!isPopoverShowing()) {
            showPopover(view, MyRidiPopover.class);
        }
    }

    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A popover that is open during a configuration change is closed rather than repositioned.
        if (isPopoverShowing()) {
            hidePopover();
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        MainTopBar mainTopBar = this;
        RxBus.observe(Events.CountEvent.class)
                .a(io.reactivex.a.b.a.a())
                .a(a_2.a(com.uber.autodispose.android.c.a(this)))
                .a(event -> mainTopBar.onNoticenterEvent(event));
    }

    private void onNoticenterEvent(Events.CountEvent event) throws Exception {
        setBadgeCount(event.getCount());
    }

    public void setLogoVisible(boolean visible) {
        logoButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBackButtonVisible(boolean visible) {
        backButtonContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightButtonsVisible(boolean visible) {
        // Hiding the buttons also closes a popover anchored to them.
        if (!visible && isPopoverShowing()) {
            hidePopover();
        }
        rightButtonsContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setReadingNoteVisible(boolean visible) {
        readingNoteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void showPopover(View anchor, Class<? extends TopBarPopover> type) {
        Rect rect = TopBarPopover.getAnchorRect(anchor);
        // Extends the anchor rect 5dp downward, so the popover opens slightly below the button.
        rect.bottom += ViewHelper.dpToPx(this, 5);
        // The container is looked up through the parent, so the bar must sit in a layout that
        // holds main_top_bar_popover_container.
        ViewGroup container = (ViewGroup) ((ViewGroup) getParent()).findViewById(R.id.main_top_bar_popover_container);
        if (NotificationPopover.class.isAssignableFrom(type)) {
            this.popover = new NotificationPopover(getContext());
        } else if (MyRidiPopover.class.isAssignableFrom(type)) {
            this.popover = new MyRidiPopover(getContext());
        } else {
            // Any other type shows nothing and keeps the previous popover reference.
            return;
        }
        this.popover.show(container, rect, 1, true);
        // The popover background fades from transparent to the theme's dim colour over 300 ms.
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{new ColorDrawable(0), new ColorDrawable(ViewHelper.getColor(this, ViewHelper.resolveAttr(this, R.attr.mainTopBarPopoverDimColor)))});
        this.popover.setBackground(transitionDrawable);
        transitionDrawable.startTransition(300);
        InputMethodUtils.hideKeyboard(this.popover);
    }

    private void setBadgeCount(int count) {
        this.badgeText.setText(String.valueOf(count));
        // The text is always updated, but counts of zero or less hide the badge.
        this.badgeText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        MainPrefs.setBadgeCount(count);
    }

    private boolean isPopoverShowing() {
        // A popover that exists but is not shown counts as closed.
        return this.popover != null && this.popover.isShown();
    }

    private void hidePopover() {
        // Every caller checks isPopoverShowing first, so popover is non-null here.
        popover.hide(true);
    }
}
