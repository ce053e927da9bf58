/*
 * Top bar of the main screen with a logo that selects the first main tab, a notification button
 * with an unread-count badge, and a notification popover. The popover is shown in a container
 * found through the bar's parent and is closed by touching the mask, by a configuration change, or
 * by a key event the popover handles. The badge is restored from launch preferences at creation
 * and updated from unread-count events received on the main thread while the bar is attached, each
 * update being stored back.
 */
package com.solnovex.ridi.main.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solnovex.ridi.R;
import com.solnovex.ridi.common.EventBusHelper;
import com.solnovex.ridi.common.UnreadCountEvent;
import com.solnovex.ridi.common.helper.KeyboardHelper;
import com.solnovex.ridi.common.helper.ViewHelper;
import com.solnovex.ridi.main.LaunchPrefs;
import com.solnovex.ridi.main.MainTabSelectEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTopBar extends FrameLayout {
    private NotificationPopover popover;

    public MainTopBar(Context context) {
        this(context, null);
    }

    public MainTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setBackgroundResource(ViewHelper.getAttrResourceId(this, R.attr.navigationBarBackground));
        // Inflation must precede bindClickListeners and updateBadge, which look up views from this
        // layout.
        LayoutInflater.from(getContext()).inflate(R.layout.main_top_bar, this);
        bindClickListeners();

        updateBadge(LaunchPrefs.getUnreadNotificationCount());
    }

    private void bindClickListeners() {
        findViewById(R.id.ridibooks_logo_button).setOnClickListener(MainTopBar::onLogoClick);
        findViewById(R.id.noticenter_mask).setOnTouchListener(this::onMaskTouch);
        findViewById(R.id.notification_button).setOnClickListener(this::showNotification);
    }

    static void onLogoClick(View v) {
        EventBusHelper.post(new MainTabSelectEvent(0));
    }

    /**
     * Consumes the touch only to close an open popover; otherwise the touch passes on to the views
     * beneath the mask.
     */
    final boolean onMaskTouch(View view, MotionEvent motionEvent) {
        if (isPopoverShowing()) {
            dismissPopover();
            return true;
        }

        return false;
    }

    final void showNotification(View view) {
        if (popover == null || !popover.isShown()) {
            showPopover(view);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The popover's size and position come from screen metrics taken when it was shown, so it
        // is closed rather than left with stale values.
        if (isPopoverShowing()) {
            dismissPopover();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Events arrive only while the bar is attached; onDetachedFromWindow unregisters before
        // calling the superclass.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBusHelper.unregister(this);

        super.onDetachedFromWindow();
    }

    private void showPopover(View sourceView) {
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        Rect sourceRect = NotificationPopover.getSourceRect(sourceView);

        // Requires the parent to be a ViewGroup that holds the notification container.
        ViewGroup dimView = (ViewGroup) ((ViewGroup) getParent()).findViewById(R.id.main_notification_container);
        popover = new NotificationPopover(getContext());
        // Height is 80% of the screen height capped at 900, e.g. 2000 gives 900 and 1000 gives
        // 800.
        popover.setContentSizeForViewInPopover(new Point(NotificationPopover.contentWidth,
                Math.min(900, (int) (screenHeight * 0.8))));
        popover.setPopoverArrowUpDrawable(ViewHelper.getAttrResourceId(this, R.attr.notificationArrowUpDrawable));
        popover.showInView(dimView, sourceRect, 1, true);

        // The popover's background fades from transparent to a translucent black over 300 ms.
        TransitionDrawable dimDrawable = new TransitionDrawable(
                new Drawable[] {
                        new ColorDrawable(Color.TRANSPARENT),
                        new ColorDrawable(Color.parseColor("#55000000"))
                });
        ViewHelper.setBackgroundCompat(popover, dimDrawable);
        dimDrawable.startTransition(300);

        KeyboardHelper.hideKeyboard(popover);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnreadCountEvent event) {
        updateBadge(event.getUnreadCount());
    }

    private void updateBadge(int unreadCount) {
        TextView text = (TextView) findViewById(R.id.noticenter_badge);
        text.setText(String.valueOf(unreadCount));
        text.setVisibility(unreadCount > 0 ? VISIBLE : GONE);

        // Every update, including the one at construction, is stored so the next bar starts with
        // the latest count.
        LaunchPrefs.setUnreadNotificationCount(unreadCount);
    }

    private boolean isPopoverShowing() {
        return popover != null && popover.isShowing();
    }

    private void dismissPopover() {
        popover.dismiss(true);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the popover is open every key event is consumed here, and one the popover handles
        // also closes it.
        if (isPopoverShowing()) {
            if (popover.dispatchKeyEvent(event)) {
                dismissPopover();
            }
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
}
