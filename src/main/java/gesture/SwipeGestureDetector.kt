/*
 * Recognises a fast swipe in allowed directions. In state 0 the first accepted event obtains a
 * VelocityTracker, calls begin() and posts timeoutRunnable on a main-looper Handler after
 * tapTimeout ms. In state 2 each event goes through checkFling, which activates once pointer
 * count, direction and speed all match. An ACTION_UP that fails the check fails the gesture.
 * onReset recycles the tracker, so state 0 must run again before checkFling can use it.
 */
package gesture

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.VelocityTracker
import app.dispatch.TocItem
import kotlin.math.cos

class SwipeGestureDetector : PointerTrackingDetector() {

    @JvmField
    var velocityTracker: VelocityTracker? = null
    @JvmField
    var handler: Handler? = null

    // Variables for config
    @JvmField
    var requiredPointers = 1
    /**
     * Direction bit mask: 1 right, 2 left, 4 up, 8 down, and diagonals combine two bits. The
     * default of 1 accepts only right.
     */
    @JvmField
    var allowedDirections = 1
    @JvmField
    val timeoutRunnable = TocItem(this, 13)

    /**
     * Must equal requiredPointers exactly, so a two-finger swipe never matches a one-pointer
     * config.
     */
    @JvmField
    var maxPointerCount = 0

    @JvmField
    val tapTimeout = 800L
    @JvmField
    val flingSpeedThreshold = 2000L

    fun checkFling(event: MotionEvent): Boolean {
        val velocityTracker = this.velocityTracker

        // Offset event location to raw to track velocity in screen space
        val deltaX = event.rawX - event.x
        val deltaY = event.rawY - event.y
        event.offsetLocation(deltaX, deltaY)

        velocityTracker!!.addMovement(event)

        // Restore location
        event.offsetLocation(-deltaX, -deltaY)

        val v1 = Vector2.LEFT
        val vt = this.velocityTracker!!
        vt.computeCurrentVelocity(1000) // Pixels per second

        val vX = vt.xVelocity.toDouble()
        val vY = vt.yVelocity.toDouble()

        val velocityVec = Vector2(vX, vY)
        val angles = arrayOf(2, 1, 4, 8)

        // Check "Flat" axes (Up, Down, Left, Right)
        val isFlatMatch = (0 until 4).any {
            isDirectionMatch(this, velocityVec, angles[it], NARROW_COS)
        }

        // Each is one vertical plus one horizontal bit (5 = 4 + 1, up-right), so a diagonal needs
        // both of its bits allowed; these get the wider cone.
        val diagnalAngles = arrayOf(5, 9, 6, 10)
        // Check diagonal axes (for diagonal fling)
        val isDiagonalMatch = (0 until 4).any {
            isDirectionMatch(this, velocityVec, diagnalAngles[it], WIDE_COS)
        }

        return if (maxPointerCount == requiredPointers &&
            (isFlatMatch || isDiagonalMatch) &&
            velocityVec.magnitude > flingSpeedThreshold.toDouble()) {
            // Cancels the pending timeout so it cannot fire after the fling is accepted.
            handler!!.removeCallbacksAndMessages(null)
            activate(false)
            true
        } else {
            false
        }
    }

    override fun activate(resetState: Boolean) {
        super.activate(resetState)
        end()
    }

    public override fun onCancel() {
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onHandle(event: MotionEvent, sourceEvent: MotionEvent) {
        if (!acceptsEvent(sourceEvent)) return

        when (this.state) {
            2 -> {
                // Checked on every event so a fling can complete before the finger lifts; the
                // result is ignored here.
                checkFling(sourceEvent)
                if (sourceEvent.pointerCount > this.maxPointerCount) {
                    this.maxPointerCount = sourceEvent.pointerCount
                }
                // Action 1 is ACTION_UP.
                if (sourceEvent.actionMasked == 1 && !this.checkFling(sourceEvent)) {
                    this.fail()
                }
            }
            0 -> {
                velocityTracker = VelocityTracker.obtain()
                begin()
                maxPointerCount = 1
                // The handler is created once and reused; clearing it first leaves only this
                // gesture's timeout pending.
                if (handler == null) {
                    handler = Handler(Looper.getMainLooper())
                } else {
                    handler!!.removeCallbacksAndMessages(null)
                }
                handler!!.postDelayed(timeoutRunnable, tapTimeout)
            }
        }
    }

    public override fun onReset() {
        this.velocityTracker?.recycle()
        this.velocityTracker = null
        this.handler?.removeCallbacksAndMessages(null)
    }

    public override fun resetConfig() {
        super.resetConfig()
        this.requiredPointers = 1
        this.allowedDirections = 1
    }

    companion object {
        @JvmField
        val WIDE_COS: Double
        @JvmField
        val NARROW_COS: Double

        init {
            // Gives WIDE_COS = cos 30° ≈ 0.866 and NARROW_COS = cos 15° ≈ 0.966.
            val wideHalfAngle = (60.0 / 2.0)
            WIDE_COS = cos(Math.toRadians(wideHalfAngle))
            val narrowHalfAngle = 30.0 / 2.0
            NARROW_COS = cos(Math.toRadians(narrowHalfAngle))
        }

        @JvmStatic
        fun isDirectionMatch(
            detector: SwipeGestureDetector,
            vector: Vector2,
            directionFlag: Int,
            threshold: Double
        ): Boolean {
            // Every bit of the flag must be allowed: with allowedDirections 1, flag 2 gives 1 and
            // 2 = 0, so it is rejected.
            if (detector.allowedDirections and directionFlag != directionFlag) return false

            val unitVector = when (directionFlag) {
                1 -> Vector2.RIGHT
                2 -> Vector2.LEFT
                4 -> Vector2.UP
                5 -> Vector2.UP_RIGHT
                6 -> Vector2.UP_LEFT
                8 -> Vector2.DOWN
                9 -> Vector2.DOWN_RIGHT
                10 -> Vector2.DOWN_LEFT
                else -> Vector2.NONE
            }

            // Dot product of the direction's unit vector and the velocity
            val projection = (unitVector.x * vector.x) + (unitVector.y * vector.y)

            // For a unit-length direction, projection divided by magnitude is the cosine of the
            // angle between them, so this passes within ±15° or ±30°. A zero velocity never
            // passes, since 0 > 0 is false.
            return projection > threshold * vector.magnitude
        }
    }
}
