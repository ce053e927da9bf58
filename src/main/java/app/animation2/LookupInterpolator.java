/*
 * Maps animation time to a value by interpolating between evenly spaced stops, clamping input at
 * or beyond 0 and 1 to exactly 0 and 1.
 */
package app.animation2;

import android.view.animation.Interpolator;

import app.helpers.ReaderUtilsKt;

public abstract class LookupInterpolator implements Interpolator {
    public final float step;
    public final float[] stops;

    /**
     * Assumes at least two stops, so that every segment has both ends; step is the width of one
     * segment in input units.
     */
    public LookupInterpolator(float[] stops) {
        this.stops = stops;
        this.step = 1.0f / (stops.length - 1);
    }

    @Override // android.animation.TimeInterpolator
    public final float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0.0f) {
            return 0.0f;
        }
        // Segment index, capped at length minus 2 so min plus 1 stays in range; with five stops,
        // input 0.6 gives min 2 and a fraction of (0.6 - 0.5) / 0.25 = 0.4 within that segment.
        int min = Math.min((int) ((this.stops.length - 1) * input), this.stops.length - 2);
        float f = this.step;
        float f2 = this.stops[min];
        return ReaderUtilsKt.lerp(this.stops[min + 1], f2, (input - (min * f)) / f, f2);
    }
}
