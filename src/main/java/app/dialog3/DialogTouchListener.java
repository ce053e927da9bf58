/*
 * Touch listener for a dialog's window view that lets touches inside the content area pass
 * through. It hands every other touch to Dialog.onTouchEvent and turns a release outside the
 * content area into ACTION_OUTSIDE. The content bounds are the content view's position and size,
 * shifted by the left and top of the decor rectangle given at construction.
 */
package app.dialog3;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 弹窗触摸监听
 */
public final class DialogTouchListener implements View.OnTouchListener {
    public final Dialog dialog;
    public final int left;
    public final int top;

    public DialogTouchListener(Dialog dialog, Rect decorRect) {
        this.dialog = dialog;
        left = decorRect.left;
        top = decorRect.top;
        ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override public final boolean onTouch(View v, MotionEvent event) {
        // v must contain a view with the content id; if it does not, decorView is null and the
        // next line throws.
        View decorView = v.findViewById(android.R.id.content);
        // 内容区域
        int l = decorView.getLeft() + left;
        int r = decorView.getWidth() + l;

        int t = top + decorView.getTop();
        int b = decorView.getHeight() + t;
        RectF rect = new RectF(l, t, r, b);
        // 当触摸点落在内容区域中，则不拦截触摸事件
        if (rect.contains(event.getX(), event.getY())) return false;
        // 未落在内容区域时则交给弹窗处理触摸事件
        MotionEvent shadow = MotionEvent.obtain(event);
        if (event.getAction() == MotionEvent.ACTION_UP) shadow.setAction(MotionEvent.ACTION_OUTSIDE);
        v.performClick();
        return dialog.onTouchEvent(shadow);
    }
}
