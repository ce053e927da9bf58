/*
 * Combines three loosely related jobs whose untyped fields change meaning with the constructor
 * used. The first is a display-month holder that checks each month's year against a year range.
 * The second is a set of static helpers that test a value against numeric or string filters and
 * return true, false or null, where null means the filter cannot be evaluated. The third attaches
 * a session and a handler under a lock. The (Long, IntRange, u2_2, Locale) constructor must have
 * run before setDisplayedMonth, and the no-arg constructor must have run before attach.
 */
package android.support.v4.media.session;

import common.Preconditions;

import android.content.Intent;
import android.os.Handler;

import androidx.compose.material3.u2_2;
import androidx.compose.runtime.T_2;
import androidx.compose.runtime.i0_2;

import com.google.android.gms.internal.measurement.B0_2;
import com.google.android.gms.internal.measurement.y0_2;
import com.google.android.gms.internal.measurement.zzfo$zzd$zzb;
import com.google.android.gms.internal.measurement.zzfo$zzf$zzb;
import com.google.android.gms.measurement.internal.K_2;
import com.google.android.gms.measurement.internal.N_2;

import handlers.CallbackHandler;

import io.realm.internal.OsResults;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import kotlin.ranges.IntRange;

public abstract class DatePickerState {

  /**
   * Holds the IntRange of allowed years in the four-argument constructor, and the lock object that
   * attach synchronizes on in the no-arg constructor.
   */
  public Object yearRange;
  /**
   * Holds the wrapped selectableDates in the four-argument constructor, and a WeakReference to the
   * attached MediaSessionImpl otherwise.
   */
  public Object ownerRef;
  public Object calendarModel;
  /**
   * Holds the state that setDisplayedMonth casts to i0_2 in the four-argument constructor, and the
   * current CallbackHandler (initially null) in the attach path.
   */
  public Object displayedMonthState;

    /**
     * Throws IllegalArgumentException when the initial month's year is outside yearRange; for
     * example, range 1900..2100 with an initial year of 2200 fails.
     */
    public DatePickerState(Long initialMonthMillis, IntRange yearRange, u2_2 selectableDates, Locale locale) {
        this.yearRange = yearRange;
        androidx.compose.material3.internal.p_2 model = new androidx.compose.material3.internal.p_2(locale);
        this.calendarModel = model;
        T_2 policy = T_2.f;
        this.ownerRef = androidx.compose.runtime.c_2.N(selectableDates, policy);
        androidx.compose.material3.internal.q_2 month;
        if (initialMonthMillis != null) {
            month = model.b(initialMonthMillis);
            int year = month.a;
            if (!yearRange.contains(year)) {
                throw new IllegalArgumentException("The initial display month's year (" + year + ") is out of the years range of " + yearRange + ".");
            }
        } else {
            // With no initial month, the first day of today's month is built from fields a and b
            // of model.c().
            androidx.compose.material3.internal.n_2 today = model.c();
            month = model.d(LocalDate.of(today.a, today.b, 1));
        }
        this.displayedMonthState = androidx.compose.runtime.c_2.N(month, policy);
    }

    /**
     * Leaves displayedMonthState null, so the first attach has no earlier handler to clear.
     */
    public DatePickerState() {
        this.yearRange = new Object();
        this.calendarModel = new m_2(this);
        this.ownerRef = new WeakReference<>(null);
    }

    /**
     * The long converts exactly to BigDecimal, and a zero tolerance makes EQUAL an exact
     * comparison.
     */
    public static Boolean matchesNumericFilter(long val, y0_2 numericFilter) {
        try {
            BigDecimal longValue = new BigDecimal(val);
            return compareNumericFilter(longValue, numericFilter, 0.0);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Null stays null; otherwise the result flips when negated is true, so true with negated=true
     * gives false.
     */
    public static Boolean negateResult(Boolean result, boolean negated) {
        if (result == null) {
            return null;
        }
        return result.booleanValue() != negated;
    }

    /**
     * Returns null when val is null, the match type is unset or UNKNOWN, IN_LIST has no entries,
     * or any other type has no expression.
     */
    public static Boolean matchesStringFilter(String val, B0_2 stringFilter, K_2 logger) {
        String str;
        Preconditions.checkNotNull(stringFilter);
        Boolean ret = null;
        if (val == null) {
            return null;
        }
        if (stringFilter.v() && stringFilter.o() != zzfo$zzf$zzb.UNKNOWN_MATCH_TYPE) {
            if (stringFilter.o() != zzfo$zzf$zzb.IN_LIST) {
                if (!stringFilter.u()) {
                    return null;
                }
            } else if (stringFilter.n() == 0) {
                return null;
            }
            zzfo$zzf$zzb matchType = stringFilter.o();
            boolean caseSensitive = stringFilter.s();
            // REGEXP keeps its pattern as is because case is handled by compile flags, and IN_LIST
            // compares against the list rather than this expression.
            if (caseSensitive || matchType == zzfo$zzf$zzb.REGEXP || matchType == zzfo$zzf$zzb.IN_LIST) {
                str = stringFilter.q();
            } else {
                str = stringFilter.q().toUpperCase(Locale.ENGLISH);
            }

            List<String> arrayList = null;

            if (stringFilter.n() == 0) {
                arrayList = null;
            } else {
                // When matching is case-insensitive, list entries are uppercased with the ENGLISH
                // locale to match the uppercased value below.
                arrayList = stringFilter.r();
                if (!caseSensitive) {
                    List arrayList2 = new ArrayList(arrayList.size());
                    for (String item : arrayList) {
                        arrayList2.add(item.toUpperCase(Locale.ENGLISH));
                    }
                    arrayList = Collections.unmodifiableList(arrayList2);
                }
            }

            String val2 = matchType == zzfo$zzf$zzb.REGEXP ? str : null;

            // IN_LIST needs a non-empty list, and every other type needs a non-null expression.
            if ((matchType != zzfo$zzf$zzb.IN_LIST ? str == null : arrayList == null || arrayList.isEmpty())) {
                return ret;
            } else {
                // For case-insensitive BEGINS_WITH, expression "abc" becomes "ABC" and val
                // "AbcDef" becomes "ABCDEF", so startsWith returns true.
                String upperCase = (caseSensitive || matchType == zzfo$zzf$zzb.REGEXP) ? val : val.toUpperCase(Locale.ENGLISH);
                switch (matchType) {
                    case REGEXP:
                        if (val2 == null) {
                            return null;
                        }
                        try {
                            // 66 = Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE
                            return Pattern.compile(val2, caseSensitive ? 0 : 66).matcher(upperCase).matches();
                        } catch (PatternSyntaxException e) {
                            // A malformed pattern is logged and yields null rather than false.
                            logger.k.a(val2, "Invalid regular expression in REGEXP audience filter. expression");
                            return null;
                        }
                    case BEGINS_WITH:
                        return Boolean.valueOf(upperCase.startsWith(str));
                    case ENDS_WITH:
                        return Boolean.valueOf(upperCase.endsWith(str));
                    case PARTIAL:
                        return Boolean.valueOf(upperCase.contains(str));
                    case EXACT:
                        return Boolean.valueOf(upperCase.equals(str));
                    case IN_LIST:
                        return arrayList != null ? Boolean.valueOf(arrayList.contains(upperCase)) : null;
                    default:
                        return ret;
                }
            }
        }
        return null;
    }

    /**
     * BETWEEN needs bound strings r() and q() as lower and upper; other types need p(). Each must
     * pass N_2.c2 and parse as a BigDecimal, otherwise the result is null.
     */
    public static Boolean compareNumericFilter(BigDecimal value, y0_2 numericFilter, double tolerance) {
        Preconditions.checkNotNull(numericFilter);
        if (!numericFilter.t() || numericFilter.n() == zzfo$zzd$zzb.UNKNOWN_COMPARISON_TYPE) {
            return null;
        }
        zzfo$zzd$zzb comparisonType = numericFilter.n();
        if (numericFilter.n() != zzfo$zzd$zzb.BETWEEN) {
            if (!numericFilter.u()) {
                return null;
            }
        } else if (!numericFilter.x() || !numericFilter.w()) {
            return null;
        }
        zzfo$zzd$zzb between = zzfo$zzd$zzb.BETWEEN;
        BigDecimal bound = null;
        BigDecimal upperBound = null;
        if (numericFilter.n() == between) {
            if (!N_2.c2(numericFilter.r()) || !N_2.c2(numericFilter.q())) {
                return null;
            }
            try {
                bound = new BigDecimal(numericFilter.r());
                upperBound = new BigDecimal(numericFilter.q());
            } catch (NumberFormatException e) {
                return null;
            }
        } else {
            if (!N_2.c2(numericFilter.p())) {
                return null;
            }
            try {
                bound = new BigDecimal(numericFilter.p());
            } catch (NumberFormatException e2) {
                return null;
            }
        }
        // Unless one of the early returns above fired, bound is already set at this point.
        if (comparisonType == between) {
            if (bound == null) {
                return null;
            }
        } else if (bound == null) {
            return null;
        }
        boolean result = false;
        switch (comparisonType) {
            case LESS_THAN:
                if (value.compareTo(bound) < 0) {
                    result = true;
                    break;
                }
                break;
            case GREATER_THAN:
                if (value.compareTo(bound) > 0) {
                    result = true;
                    break;
                }
                break;
            case EQUAL:
                // A non-zero tolerance accepts values within twice the tolerance of the bound
                if (tolerance != 0.0) {
                    // Both ends are exclusive: with bound 10 and tolerance 0.5 the window is (9,
                    // 11), so 10.9 matches and 11 does not.
                    if (value.compareTo(bound.subtract(new BigDecimal(tolerance).multiply(new BigDecimal(2)))) > 0 && value.compareTo(bound.add(new BigDecimal(tolerance).multiply(new BigDecimal(2)))) < 0) {
                        result = true;
                        break;
                    }
                } else if (value.compareTo(bound) == 0) {
                    result = true;
                    break;
                }
                break;
            case BETWEEN:
                if (upperBound != null) {
                    // Both ends are inclusive: with bounds 5 and 10, both 5 and 10 match.
                    if (value.compareTo(upperBound) <= 0 && value.compareTo(bound) >= 0) {
                        result = true;
                        break;
                    }
                } else {
                    return null;
                }
                break;
            default:
                return null;
        }
        return result;
    }

    /**
     * Leaves every field null, so neither attach nor setDisplayedMonth can be used on this
     * instance.
     */
    public DatePickerState(int callbackType) {
    }

    /**
     * The lifecycle hooks here and below default to no-ops.
     */
    public void onStart() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public abstract boolean isEnabled();

    public abstract boolean isActive();

    public void onIntent(Intent intent) {
    }

    /**
     * Synchronizes on yearRange, which must be non-null. Pending messages on the old handler are
     * cleared so they are not delivered after re-attaching. A new handler on the given handler's
     * looper is created only when both arguments are non-null, so passing a null session detaches.
     */
    public void attach(MediaSessionImpl sessionImpl, Handler handler) {
        synchronized (this.yearRange) {
            this.ownerRef = new WeakReference<>(sessionImpl);
            // displayedMonthState must be null or a CallbackHandler here, or the cast throws.
            Handler previousHandler = (CallbackHandler) this.displayedMonthState;
            CallbackHandler newHandler = null;
            if (previousHandler != null) {
                previousHandler.removeCallbacksAndMessages(null);
            }
            if (!(sessionImpl == null || handler == null)) {
                newHandler = new CallbackHandler(this, handler.getLooper(), 1);
            }
            this.displayedMonthState = newHandler;
        }
    }

    public abstract int getCount();

    public abstract Object createState();

    public abstract Object getItemAt(int i);

    public abstract Object queryItem(int i, OsResults osResults);

    /**
     * Converts the millis through the calendar model and applies the same year-range check as the
     * constructor before updating the displayed month.
     */
    public void setDisplayedMonth(long timeInMillis) {
        androidx.compose.material3.internal.q_2 month = ((androidx.compose.material3.internal.p_2) this.calendarModel).b(timeInMillis);
        IntRange validYears = (IntRange) this.yearRange;
        int targetYear = month.a;
        if (!validYears.contains(targetYear)) {
            throw new IllegalArgumentException("The display month's year (" + targetYear + ") is out of the years range of " + validYears + ".");
        }
        ((i0_2) this.displayedMonthState).setValue(month);
    }
}
