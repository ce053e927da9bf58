/*
 * Pairs a value with a time and a TimeUnit, and gives them value-based equality, hashing and a
 * readable string form.
 */
package app.schedulers;

import io.reactivex.internal.functions.ObjectHelper;

import java.util.concurrent.TimeUnit;

public final class TimedValue {
    public final Object value;
    public final long time;
    public final TimeUnit unit;

    public TimedValue(Object obj, long j, TimeUnit timeUnit) {
        this.value = obj;
        this.time = j;
        // A null unit throws NullPointerException with the message "unit is null"; the value may
        // be null.
        ObjectHelper.requireNonNull(timeUnit, "unit is null");
        this.unit = timeUnit;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TimedValue)) {
            return false;
        }
        TimedValue timedValue = (TimedValue) obj;
        return ObjectHelper.equals(this.value, timedValue.value) && this.time == timedValue.time && ObjectHelper.equals(this.unit, timedValue.unit);
    }

    @Override
    public final int hashCode() {
        Object obj = this.value;
        int hashCode = obj != null ? obj.hashCode() : 0;
        long j = this.time;
        // Example: a null value and time 5 give unit.hashCode() + (0*31 + 5)*31, which is
        // unit.hashCode() + 155.
        return this.unit.hashCode() + (((hashCode * 31) + ((int) ((j >>> 31) ^ j))) * 31);
    }

    @Override
    public final String toString() {
        // Example output: Timed[time=5, unit=SECONDS, value=null].
        return "Timed[time=" + this.time + ", unit=" + this.unit + ", value=" + this.value + "]";
    }
}
