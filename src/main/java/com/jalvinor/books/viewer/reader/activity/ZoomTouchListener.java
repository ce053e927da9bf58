/*
 * Touch handler for the zoom screen. It ignores input once exiting, stops any running animations,
 * and feeds each event to the scale detector and then the gesture detector. On finger-up in the
 * pending-exit state it chooses one of two animations. If the exiting flag is set it animates back
 * to the start position and scale and enters ON_EXIT. Otherwise it animates to the fit position
 * and scale and enters ON_FIT. The handler shares state fields with ZoomActivity that both sides
 * read and write.
 */
package com.jalvinor.books.viewer.reader.activity;

import android.graphics.Matrix;
import android.os.Looper;
import android.util.AndroidRuntimeException;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public final class ZoomTouchListener implements View.OnTouchListener
{
    public final ZoomActivity activity;
    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;

    public ZoomTouchListener(ZoomActivity activity, ScaleGestureDetector scaleDetector, GestureDetector gestureDetector)
    {
        this.activity = activity;
        this.scaleDetector = scaleDetector;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Once in ON_EXIT every touch is consumed unhandled, so gestures cannot disturb the exit
        // animation.
        if (activity.state == ZoomActivity.ZoomState.ON_EXIT)
        {
            return true;
        }

        // Running animations are stopped on touch; this is only allowed on the main thread.
        if (activity.touchHandler != null)
        {
            if (Looper.myLooper() != Looper.getMainLooper())
            {
                throw new AndroidRuntimeException("Animations may only be canceled on the main thread");
            }
            if (activity.touchHandler.isRunning())
            {
                activity.touchHandler.cancel();
            }
        }

        // The click animation is checked with the same main-thread rule before it is cancelled.
        if (activity.clickHandler != null)
        {
            if (Looper.myLooper() != Looper.getMainLooper())
            {
                throw new AndroidRuntimeException("Animations may only be canceled on the main thread");
            }
            if (activity.clickHandler.isRunning())
            {
                activity.clickHandler.cancel();
            }
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Each new gesture starts with pendingExit cleared.
            activity.pendingExit = false;
        }

        // The scale detector always sees the event; its result is kept to combine below.
        boolean eventProcessed = this.scaleDetector.onTouchEvent(event);
        // While pendingExit is true the gesture detector is skipped by short-circuit, and the
        // event counts as handled.
        eventProcessed = activity.pendingExit || this.gestureDetector.onTouchEvent(event) || eventProcessed;
        if (event.getAction() == MotionEvent.ACTION_UP)
        {
            float[] matrixValues = activity.getMatrixValues();
            float currentScale = matrixValues[Matrix.MSCALE_X];
            // Outside PENDING_EXIT, finger-up leaves the state unchanged.
            if (activity.state == ZoomActivity.ZoomState.PENDING_EXIT)
            {
                if (activity.exiting)
                {
                    float currentX = matrixValues[Matrix.MTRANS_X];
                    float currentY = matrixValues[Matrix.MTRANS_Y];
                    activity.state = ZoomActivity.ZoomState.ON_EXIT;
                    // Animates from the current translation and scale back to the start position
                    // and original scale.
                    activity.animateTo(activity.startX, activity.startY, activity.originalScale, currentX, currentY, currentScale, true, false);
                }
                else
                {
                    activity.state = ZoomActivity.ZoomState.ON_FIT;
                    activity.animateZoom(activity.offsetX, activity.offsetY, activity.fitScale, false, true);
                }
            }
        }

        return eventProcessed;
    }

}
