/*
 * Shows a magnifier above a touch point by copying part of another view's drawing cache.
 * setCaptureContainer must be called first; showAt does nothing without a container or when the
 * resource flag turns the magnifier off. showAt crops a cropWidth by cropHeight region centred on
 * (x, y), keeps it inside the container, and hands the bitmap to the inner image view. It then
 * makes itself visible and moves its margins so it sits above the point. hide turns the
 * container's drawing cache off again and releases it, and the overridden setVisibility animates
 * both showing and hiding.
 */
package com.solnovex.ridi.reader.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.solnovex.ridi.R;
import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.animation.AnimationEndListener;

public class ReaderMagnifyView extends FrameLayout {
    // 타이핑되어 있는 글자의 수직 중점과 돋보기 하단 사이의 간격.
    private static final int magnifierOffset = RidibooksApp.toPixels(30.0F);
    private ReaderMagnifyImageView magnifyImageView;
    // 돋보기로 캡처할 영역의 가로/세로 길이.
    private int cropWidth;
    private int cropHeight;
    /**
     * Read from a boolean resource; when false, showAt returns before touching the drawing cache.
     */
    private boolean magnifierUsable;
    private View captureContainer;

    public ReaderMagnifyView(Context context) {
        this(context, null);
    }

    public ReaderMagnifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReaderMagnifyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();

        Resources resources = context.getResources();
        this.cropWidth = resources.getDimensionPixelSize(R.dimen.reader_magnifier_crop_width);
        this.cropHeight = resources.getDimensionPixelSize(R.dimen.reader_magnifier_crop_height);
        this.magnifierUsable = resources.getBoolean(R.bool.reader_magnifier_usable);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.reader_magnify_view, this);
        magnifyImageView = (ReaderMagnifyImageView)this.findViewById(R.id.magnify_image_view);
    }

    public void setCaptureContainer(View view) {
        captureContainer = view;
    }

    public void hide() {
        setVisibility(GONE);
        captureContainer.setDrawingCacheEnabled(false);
        captureContainer.destroyDrawingCache();
    }

    public void showAt(int x, int y) {
        if(captureContainer == null || !magnifierUsable)
            return;

        if(!captureContainer.isDrawingCacheEnabled())
            captureContainer.setDrawingCacheEnabled(true);

        Bitmap capture;

        // 드로잉 캐시를 가져오고, 만들 수 없으면 돋보기를 띄우지 않는다.
        if((capture = captureContainer.getDrawingCache()) == null)
            return;

        // Centre the crop on the touch point and clamp at the left and top edges, e.g. x=10 with
        // cropWidth=100 gives max(0, -40) = 0.
        int cropX = Math.max(0, x - (cropWidth/2));
        int cropY = Math.max(0, y - (cropHeight/2));
        int containerWidth = captureContainer.getWidth();
        int containerHeight = captureContainer.getHeight();

        // 영역이 화면을 벗어나는 경우를 방어한다. 아예 기본 위치가 화면을 벗어나는 경우는 아직 방어하지 않음.
        cropX = (cropX + cropWidth > containerWidth) ? cropX - (cropX + cropWidth - containerWidth) : cropX;
        // When the crop runs past the far edge it is shifted back by the overflow, e.g.
        // containerHeight=800, cropHeight=120, cropY=750 gives 750 - 70 = 680, so the crop ends
        // exactly at 800.
        cropY = (cropY + cropHeight > containerHeight) ? cropY - (cropY + cropHeight - containerHeight) : cropY;

        // The crop is taken from the cache at this moment, so the magnifier shows a snapshot that
        // each showAt call refreshes.
        magnifyImageView.setSource(Bitmap.createBitmap(capture, cropX, cropY, cropWidth, cropHeight));

        // Visibility is set before positioning because a deferred updatePositionIfShown only moves
        // the view while it is shown.
        setVisibility(VISIBLE);
        updatePosition(x, y);
    }

    @Override
    public void setVisibility(final int visibility) {
        // Ignoring an unchanged value keeps repeated showAt calls during a drag from restarting
        // the scale-up animation.
        if(visibility == getVisibility())
            return;

        Animation animation = AnimationUtils.loadAnimation(getContext(),
                visibility == VISIBLE ? R.anim.scale_up_from_bottom : R.anim.scale_down_to_bottom);

        // Showing takes effect at once so the scale-up is visible; hiding waits for the scale-down
        // to end, otherwise the view would vanish before the animation plays.
        if(visibility == VISIBLE)
            super.setVisibility(visibility);
        else {
            animation.setAnimationListener(new AnimationEndListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    // Calls FrameLayout's setVisibility directly so the deferred hide does not
                    // re-enter this override and start another animation.
                    ReaderMagnifyView.super.setVisibility(visibility);
                }
            });
        }

        animation.setDuration(150);
        this.startAnimation(animation);
    }

    /**
     * Places the magnifier horizontally centred on x and magnifierOffset pixels above y, clamped
     * inside the capture container.
     */
    private void updatePosition(int x, int y) {
        // 내 높이가 0이라는 건 아직 내 레이아웃 파라미터도 계산되지 않았다는 뜻이므로, 이때는 post 로 기다린다.
        if(getHeight() == 0)
            post(() -> updatePositionIfShown(x, y));
        else {
            FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();

            // For example x=300, own width 200 and container width 1080 give min(max(0, 200), 880)
            // = 200.
            params.leftMargin = Math.min(Math.max(0, x - getWidth() / 2), captureContainer.getWidth() - getWidth());
            // The bottom edge is lifted magnifierOffset above y; near the top it clamps to 0, e.g.
            // y=100 with height 150 gives a negative value and therefore 0.
            params.topMargin = Math.min(Math.max(0, y - getHeight() - magnifierOffset), captureContainer.getHeight() - getHeight());

            setLayoutParams(params);
        }
    }

    /**
     * The posted callback checks isShown so that a hide between the post and its run does not move
     * a hidden magnifier.
     */
    final void updatePositionIfShown(int x, int y) {
        if(isShown())
            updatePosition(x, y);
    }
}
