/*
 * Animator listener that snaps the zoom image to its exact target when an animation ends, reading
 * back the live matrix. It shifts the image by the gap between target and current translation, and
 * scales by the ratio of target to current scale. It then updates the matrix, optionally
 * publishing an image event. The start, cancel and repeat callbacks do nothing.
 */
package com.jalvinor.books.viewer.reader.activity;

import android.animation.Animator;
import android.graphics.Matrix;

public final class ZoomAnimationEndListener implements Animator.AnimatorListener
{
    public final ZoomActivity activity;
    public final float translateX;
    public final float translateY;
    public final float targetScale;
    /**
     * Passed to updateImageMatrix once the snap is done.
     */
    public final boolean fitToBounds;
    /**
     * When true, an image event is published after the snap.
     */
    public final boolean recenter;

    public ZoomAnimationEndListener(ZoomActivity activity, float translateX, float translateY,
                                    float targetScale, boolean fitToBounds, boolean recenter)
    {
        this.activity = activity;
        this.translateX = translateX;
        this.translateY = translateY;
        this.targetScale = targetScale;
        this.fitToBounds = fitToBounds;
        this.recenter = recenter;
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
    }

    @Override
    public void onAnimationCancel(Animator animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        float[] matrixValues = activity.getMatrixValues();
        float currentX = matrixValues[Matrix.MTRANS_X];
        float currentY = matrixValues[Matrix.MTRANS_Y];
        float currentScale = matrixValues[Matrix.MSCALE_X];
        // Moves by the difference, not to an absolute spot. Example: current X 40 and target 50
        // gives a shift of 10.
        activity.translateImage(this.translateX - currentX, this.translateY - currentY);
        // The scale factor is a ratio about the origin. Example: current scale 2 and target 1
        // gives a factor of 0.5.
        activity.scaleImage(this.targetScale / currentScale, 0, 0);
        activity.updateImageMatrix(this.fitToBounds);
        if (this.recenter)
        {
            activity.publishImageEvent();
        }
    }
}
