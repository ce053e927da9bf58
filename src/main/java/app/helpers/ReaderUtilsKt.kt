/*
 * Small top-level helpers that share no state, so each call stands alone. Most build text with a
 * StringBuilder: they either start a new builder from a prefix or append to one the caller passes
 * in, and then return its contents or the builder itself. The rest do fixed integer, long or float
 * arithmetic, fill an Entry or a map, forward values to composer and metric objects, or check
 * several dimensions one after another.
 */
package app.helpers

import android.net.Uri
import androidx.compose.runtime.n_2
import androidx.compose.runtime.x
import androidx.compose.ui.layout.J_2
import app.entries.Entry
import app.handlers.IndexedHandler
import app.perf.MetricBuilder
import app.perfutil.MetricLogger
import com.google.firebase.perf.util.h_2
import com.jalvinor.books.viewer.reader.DimensionUtils
import kotlinx.coroutines.internal.e_2

fun <T> rememberAndApply(
    key: Int,
    composer: n_2,
    value: Int,
    block: Function2<T, Int, Unit>,
) {
    // e0 gets the key before b gets the value and block, and nothing is returned to the caller.
    composer.e0(key)
    composer.b(value, block)
}

fun addStrings(entry: Entry, first: String, second: String, third: String, fourth: String) {
    // The strings are added in argument order, one add call each, so the entry receives first
    // through fourth in that sequence.
    entry.add(first)
    entry.add(second)
    entry.add(third)
    entry.add(fourth)
}

fun browserImpressionManager(timer: h_2, builder: MetricBuilder, errorBuilder: MetricBuilder) {
    // builder is updated with the timer's a() reading, but it is errorBuilder, not builder, that
    // goes to MetricLogger.report.
    builder.update(timer.a())
    MetricLogger.report(errorBuilder)
}

fun putDefault(
    map: HashMap<Entry, IndexedHandler>,
    entry: Entry,
) {
    // HashMap.put replaces any handler already mapped to an equal entry, so repeated calls leave
    // one fresh IndexedHandler per entry.
    map.put(entry, IndexedHandler(18))
}

fun scaleAndShift(
    value: Float,
    offset: Float,
    scale: Float,
    shift: Float,
): Float {
    // Example: value 5, offset 1, scale 2, shift 3 gives (5 - 1) * 2 + 3 = 11.
    return (value - offset) * scale + shift
}

fun hashCombine(
    value: Float,
    seed: Int,
    multiplier: Int,
): Int {
    // Float.hashCode is the float's bit pattern as an Int, and the sum and product wrap on
    // overflow. For example, 0f hashes to 0, so seed 7 and multiplier 31 give 217.
    return (value.hashCode() + seed) * multiplier
}

fun divideAndAdd(
    value: Int,
    offset: Int,
    divisor: Int,
    addend: Int,
): Int {
    // Integer division truncates toward zero, so value 10, offset 3, divisor 2, addend 1 gives 7 /
    // 2 = 3, plus 1 = 4. A divisor of 0 throws ArithmeticException.
    return (value - offset) / divisor + addend
}

fun measureInto(
    measurable: J_2,
    constraints: Long,
    placeables: ArrayList<Any?>,
    width: Int,
    extra: Int,
): Int {
    // The measured result is appended to the caller's list as a side effect, and the returned
    // width does not depend on it.
    placeables.add(measurable.E(constraints))
    return width + extra
}

fun multiplyAdd(
    value: Long,
    factor: Long,
    first: Long,
    second: Long,
): Long {
    // Long arithmetic wraps on overflow. For example, 3 * 4 + 1 + 2 = 15.
    return (value * factor) + first + second
}

fun createEntry(text: String): Entry {
    return Entry(text).finish()
}

fun rememberScope(
    scope: e_2,
    composer: n_2,
): x {
    // The same instance handed to composer.e0 is returned, so the caller holds the object the
    // composer received.
    val canceller = x(scope)
    composer.e0(canceller)
    return canceller
}

fun nextClassCastException(iterator: Iterator<*>): ClassCastException {
    // Dereferences the next element so a null element fails here
    iterator.next()!!.javaClass
    // The iterator stays advanced by one element, and the exception is only built, not thrown.
    return ClassCastException()
}

fun fromEnd(
    offset: Int,
    list: List<*>,
): Any? {
    // An offset of 1 gives the last element, and [a, b, c] with offset 2 reads index 1, which is
    // b. An offset of 0 or above the size throws IndexOutOfBoundsException.
    return list[list.size - offset]
}

fun concatLong(
    value: Long,
    prefix: String,
): String {
    // The builder starts with the prefix, so prefix "id=" and value 42 give "id=42".
    return StringBuilder(prefix).append(value).toString()
}

fun appendLongAndString(
    value: Long,
    suffix: String?,
    builder: StringBuilder,
): String {
    // The caller's builder keeps both appends, and a null suffix is written as "null".
    builder.append(value)
    builder.append(suffix)
    return builder.toString()
}

fun concatObject(value: Any?, prefix: String): String {
    // A null value is appended as the text "null".
    return StringBuilder(prefix).append(value).toString()
}

fun concatUri(prefix: String, uri: Uri?): String {
    return StringBuilder(prefix).append(uri).toString()
}

fun concat3(first: String, second: String?, third: String?): String {
    return StringBuilder(first).append(second).append(third).toString()
}

fun appendListAndString(
    suffix: String?,
    builder: StringBuilder,
    list: List<*>?,
): String {
    // The list is written through its toString, for example "[1, 2]", and a null list or suffix is
    // written as "null".
    builder.append(list)
    builder.append(suffix)
    return builder.toString()
}

fun wrapList(
    prefix: String,
    list: List<*>?,
    suffix: String?,
): String {
    return StringBuilder(prefix).append(list).append(suffix).toString()
}

fun appendFloatAndChar(
    builder: StringBuilder,
    value: Float,
    c: Char,
): String {
    builder.append(value)
    // The returned string holds everything already in the builder, not just the two appended
    // values.
    builder.append(c)
    return builder.toString()
}

fun appendIntAndChar(
    builder: StringBuilder,
    value: Int,
    c: Char,
): String {
    builder.append(value)
    builder.append(c)
    return builder.toString()
}

fun appendStrings(
    builder: StringBuilder,
    first: String?,
    second: String?,
    third: String?,
    fourth: String?,
): String {
    // Each null argument is written as "null" instead of being skipped.
    builder.append(first)
    builder.append(second)
    builder.append(third)
    builder.append(fourth)
    return builder.toString()
}

fun appendBooleanAndString(
    builder: StringBuilder,
    z: Boolean,
    suffix: String?,
): String {
    builder.append(z)
    builder.append(suffix)
    return builder.toString()
}

fun appendKotlinClass(
    reflection: kotlin.jvm.internal.x,
    type: Class<*>,
    builder: StringBuilder,
): String {
    builder.append(reflection.b(type))
    return builder.toString()
}

fun builderWithInt(
    value: Int,
    prefix: String,
    suffix: String?,
): StringBuilder {
    // This returns the builder rather than a String so callers can keep appending.
    return StringBuilder(prefix).append(value).append(suffix)
}

fun builderWithIntAfter(prefix: String, value: Int, first: String?, second: String?, suffix: String?): StringBuilder {
    // The int goes after first and second even though it is passed before them: "p", 5, "a", "b",
    // "s" gives "pab5s".
    return StringBuilder(prefix).append(first).append(second).append(value).append(suffix)
}

fun startBuilder(first: String?, second: String?): StringBuilder {
    return StringBuilder().append(first).append(second)
}

fun prefixedBuilder(
    prefix: String,
    first: String?,
    second: String?,
): StringBuilder {
    return StringBuilder(prefix).append(first).append(second)
}

fun validateAll(i: Int, i2: Int, i3: Int, i4: Int, i5: Int) {
    // The values are checked in argument order, and if one validate call throws, the later ones
    // are never checked.
    DimensionUtils.validate(i)
    DimensionUtils.validate(i2)
    DimensionUtils.validate(i3)
    DimensionUtils.validate(i4)
    DimensionUtils.validate(i5)
}
