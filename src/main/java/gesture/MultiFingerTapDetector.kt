/*
 * Recognizes a tap repeated requiredTapCount times with at least requiredPointerCount fingers, and
 * fails when drift from an anchor passes an optional threshold or when timeoutTask fires.
 * onPointerEvent tracks drift, calls begin on a down at state 0, and counts each up at state 2
 * until both counts are met. Both timeouts share handler and end through the same onMoveExceeded
 * call as excessive drift.
 */
package gesture

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import com.bumptech.glide.d_2
import kotlin.math.abs

/**
 * Detects multi-finger tap gestures (e.g. 2-finger double-tap).
 *
 * Pointer movement is accumulated across ACTION_POINTER_DOWN/UP events.
 */
class MultiFingerTapDetector : PointerTrackingDetector() {

    var handler: Handler? = null

    var requiredTapCount = 1
    var requiredPointerCount = 1

    var tapCount = 0
    var maxPointerCount = 1

    // Movement tracking with cross-pointer-event accumulation
    var anchorX = 0f
    var anchorY = 0f
    /**
     * Drift carried over from earlier pointer-count segments, so total drift is lastX - anchorX +
     * accumulatedX.
     */
    var accumulatedX = 0f
    var accumulatedY = 0f
    var lastX = 0f
    var lastY = 0f

    var tapTimeoutMs = 500L
    var doubleTapTimeoutMs = 200L

    /**
     * Float.MIN_VALUE means unset, and any check whose threshold equals it is skipped;
     * moveThresholdSquared is compared with dx*dx + dy*dy.
     */
    var moveThresholdX = Float.MIN_VALUE
    var moveThresholdY = Float.MIN_VALUE
    var moveThresholdSquared = Float.MIN_VALUE

    val timeoutTask = Runnable { onMoveExceeded() }

    init {
        shouldCancelWhenOutside = true
    }

    /**
     * Removes every pending callback first, creating handler on the main looper if absent, so only
     * one tap timeout from this class is pending.
     */
    fun revertTimeout() {
        handler?.let {
            handler?.removeCallbacksAndMessages(null)
        } ?: let {
            handler = Handler(Looper.getMainLooper())
        }

        handler?.postDelayed(timeoutTask, tapTimeoutMs)
    }

    override fun cancelTimeout() {
        handler?.removeCallbacksAndMessages(null)
    }

    override fun complete(isFinished: Boolean) {
        super.complete(isFinished)
        finish()
    }

    override fun onPointerEvent(event: MotionEvent, sourceEvent: MotionEvent) {
        if (!isTrackedEvent(sourceEvent)) return

        val s = state
        val action = sourceEvent.actionMasked

        if (s == 0) {
            accumulatedX = 0f
            accumulatedY = 0f
            anchorX = d_2.F(sourceEvent, true)
            anchorY = d_2.G(sourceEvent, true)
        }

        val isTransition = action == MotionEvent.ACTION_POINTER_DOWN ||
            action == MotionEvent.ACTION_POINTER_UP

        // At a pointer down or up, the drift so far is banked and the anchor jumps to the new
        // reading, so the jump between readings is not counted. Example: anchor 100, last 130, new
        // reading 160 gives accumulatedX 30 and dx 30, not 60.
        if (isTransition) {
            accumulatedX += lastX - anchorX
            accumulatedY += lastY - anchorY
            lastX = d_2.F(sourceEvent, true)
            lastY = d_2.G(sourceEvent, true)
            anchorX = lastX
            anchorY = lastY
        } else {
            lastX = d_2.F(sourceEvent, true)
            lastY = d_2.G(sourceEvent, true)
        }

        if (maxPointerCount < sourceEvent.pointerCount) {
            maxPointerCount = sourceEvent.pointerCount
        }

        val dx = lastX - anchorX + accumulatedX
        val dy = lastY - anchorY + accumulatedY

        val movedTooFar = (moveThresholdX != Float.MIN_VALUE && abs(dx) > moveThresholdX) ||
            (moveThresholdY != Float.MIN_VALUE && abs(dy) > moveThresholdY) ||
            (moveThresholdSquared != Float.MIN_VALUE && (dx * dx + dy * dy) > moveThresholdSquared)

        if (movedTooFar) {
            onMoveExceeded()
            return
        }

        if (s == 0) {
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_BUTTON_PRESS) {
                begin()
            }
            revertTimeout()
        } else if (s == 2) {
            if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_BUTTON_RELEASE
            ) {
                handler?.let {
                    handler?.removeCallbacksAndMessages(null)
                } ?: let {
                    handler = Handler(Looper.getMainLooper())
                }

                tapCount += 1

                // Example with 2 taps of 2 fingers: the first up makes tapCount 1 and posts the
                // 200 ms timeout, the next down swaps in the 500 ms one, and the second up
                // completes. Equality is checked, so once tapCount is past requiredTapCount only a
                // timeout ends the gesture.
                if (tapCount == requiredTapCount && maxPointerCount >= requiredPointerCount) {
                    complete(false)
                } else {
                    handler?.postDelayed(timeoutTask, doubleTapTimeoutMs)
                }
            } else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_BUTTON_PRESS) {
                revertTimeout()
            }
        }
    }

    override fun onReset() {
        tapCount = 0
        maxPointerCount = 0
        handler?.removeCallbacksAndMessages(null)
    }

    override fun resetDefaults() {
        super.resetDefaults()
        moveThresholdX = Float.MIN_VALUE
        moveThresholdY = Float.MIN_VALUE
        moveThresholdSquared = Float.MIN_VALUE
        tapTimeoutMs = 500L
        doubleTapTimeoutMs = 200L
        requiredTapCount = 1
        requiredPointerCount = 1
    }
}
