/*
 * Collects top-level helpers for a reader screen, plus an object that exposes them again under
 * many alias names. The view helpers find views lazily, convert between dp and px through display
 * density, resolve theme attributes, colors, drawables and dimensions, capture views into bitmaps
 * and test whether a view is on screen. Most ViewUtils2 members call straight into these top-level
 * functions, so a change in behavior belongs in the top-level version. The URL helpers all build
 * their query strings through appendQueryParams. findLineBreakType uses minCostIndex and the
 * character-class checks to choose one of six schemes, indexed 0 to 5, by adding up a cost per
 * character; a few other helpers work on fixed-size byte and long blocks.
 */
package com.jalvinor.books.viewer.reader

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.VectorDrawable
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.platform.LocalContext
import co.vellezo.offerwall.ui.web.VellezoOfwWebActivity
import com.jalvinor.books.viewer.R
import com.jalvinor.books.viewer.isTablet
import com.jalvinor.books.viewer.main.AppPreferences
import com.jalvinor.books.viewer.main.ThemeStyles
import java.io.File
import java.security.MessageDigest
import java.util.Arrays
import java.util.Locale
import java.util.UUID
import kotlin.experimental.or
import kotlin.math.ceil
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.reflect.jvm.internal.impl.resolve.jvm.JvmPrimitiveType
import kotlin.reflect.jvm.internal.impl.types.Variance
import kotlin.reflect.jvm.internal.impl.types.model.TypeVariance
import org.json.JSONException
import org.json.JSONObject

fun View.findViewById2(id: Int): View? = findViewById(id)
fun Activity.findActivityView(id: Int): View? = findViewById(id)
fun androidx.fragment.app.Fragment.findFragmentView(id: Int): View? = requireView().findViewById(id)
/**
 * The lookup runs on the first read of the Lazy, not when it is created. The cast is unchecked, so
 * a view of the wrong type only fails where the caller uses it as T.
 */
@Suppress("UNCHECKED_CAST")
fun <T : View?> View.lazyFindView(id: Int): Lazy<T> = lazy { findViewById2(id) as T }
fun Activity.lazyFindActivityView(id: Int) = lazy { findActivityView(id) }
fun androidx.fragment.app.Fragment.lazyFindFragmentView(id: Int) = lazy { findFragmentView(id) }

/**
 * Rounds each of the first six costs up into best and returns the smallest rounded value, not an
 * index. penalties ends with a 1 at every index tied at that minimum and 0 elsewhere. Example:
 * cost [1.2, 2.0, 1.5, 3.0, 2.9, 2.25] gives best [2, 2, 2, 3, 3, 3], returns 2 and leaves
 * penalties [1, 1, 1, 0, 0, 0]. All three arrays need at least six slots.
 */
fun minCostIndex(cost: FloatArray, best: IntArray, penalties: ByteArray): Int {
    Arrays.fill(penalties, 0.toByte())
    var min = Int.MAX_VALUE
    for (i in 0..5) {
        best[i] = Math.ceil(cost[i].toDouble()).toInt()
        if (min > best[i]) {
            // A new, lower minimum makes every earlier tie stale, so the marks are cleared before
            // this index is counted.
            Arrays.fill(penalties, 0.toByte())
            min = best[i]
        }
        if (min == best[i])
            ++penalties[i]
    }
    return min
}

/**
 * Packs eight bytes big-endian, with b0 as the most significant byte. Example: b0 = 0x01 and the
 * rest 0 gives 1 shl 56.
 */
fun bytesToLong(
    b0: Byte,
    b1: Byte,
    b2: Byte,
    b3: Byte,
    b4: Byte,
    b5: Byte,
    b6: Byte,
    b7: Byte
): Long {
    var b0l: Long = b0.toLong()
    // The mask removes sign extension. Without it, a byte of -1 would become 0xFFFF_FFFF_FFFF_FFFF
    // and overwrite every higher byte in the OR chain below.
    b0l = b0l and 0xFF
    val b1l: Long = b1.toLong() and 0xFF
    val b2l: Long = b2.toLong() and 0xFF
    val b3l: Long = b3.toLong() and 0xFF
    val b4l: Long = b4.toLong() and 0xFF
    val b5l: Long = b5.toLong() and 0xFF
    val b6l: Long = b6.toLong() and 0xFF
    val b7l: Long = b7.toLong() and 0xFF
    return (b0l shl 56) or
            (b1l shl 48) or
            (b2l shl 40) or
            (b3l shl 32) or
            (b4l shl 24) or
            (b5l shl 16) or
            (b6l shl 8) or
            b7l
}

/**
 * The target activity reads the page and its heading back from the "url" and "title" extras, so
 * those keys must match what it expects.
 */
fun createOfferwallIntent(context: Context, url: String, title: String): Intent {
    val intent = Intent(context, VellezoOfwWebActivity::class.java)
    intent.putExtra("title", title)
    intent.putExtra("url", url)
    return intent
}

fun Context.getStatusBarHeight(): Int {
    // Looks up the platform dimension by name at run time. An id of 0 means the name is missing,
    // and the height then falls back to 0.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else {
        0
    }
}

fun throwIllegalCharacter(c: Char): Nothing {
    // Pads the hex code to four digits. For example, a character with code 0xE9 is reported as
    // 0x00e9, because toHexString writes lowercase.
    val unicodeHex = Integer.toHexString(c.code).padStart(4, '0')
    throw IllegalArgumentException("Illegal character: $c (0x$unicodeHex)")
}

/**
 * Adds fixed client parameters (device type from isTablet, version, OS and the name of the current
 * theme option) to the URL. Caller entries with a null value are dropped. Caller entries come
 * second in the map sum, so they replace a default with the same key. override = true appends
 * every entry, even one whose name the URL already has.
 */
fun buildAppUri(
    url: String,
    query: Map<String, String?>,
): Uri {
    val inAppType = if (isTablet()) "tablet" else "mobile"
    return appendQueryParams(
        target = url,
        query = mapOf(
            "in_app_type" to inAppType,
            "in_app_version" to "25.11.1",
            "in_app_os" to "android",
            "in_app_theme" to ThemeStyles.themeOptions[AppPreferences.themeIndex].name,
        ) + query.mapNotNull { (key, value) -> value?.let { key to it } }.toMap(),
        override = true,
    )
}

fun String.buildAppUri() = buildAppUri(
    url = this,
    query = emptyMap(),
)

fun ViewGroup.inflateInto(@LayoutRes id: Int) {
    LayoutInflater.from(context).inflate(id, this)
}

fun Char.isAsciiDigit() = this in '0'..'9'
fun Char.isExtendedLatin() = this in '\u0080'..'\u00FF'

/**
 * The view counts as visible only if it is VISIBLE, has alpha of at least 0.01, has been laid out,
 * has a non-zero size and its screen rectangle overlaps the display rectangle. Example: on a
 * 1080x1920 display, a view whose top is at 2000 does not overlap, so the result is false.
 */
fun ViewGroup.isVisibleOnScreen(): Boolean {
    if (visibility == View.VISIBLE && !(alpha < 0.01) && isLaidOut && width != 0 && height != 0) {
        val metrics = DisplayMetrics()
        // The metrics are copied into a fresh object rather than read from the shared resources
        // instance directly.
        metrics.setTo(context.resources.displayMetrics)
        val screen = Rect(0, 0, metrics.widthPixels, metrics.heightPixels)
        val location = IntArray(2)
        getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        // Rect.intersects needs a non-empty overlap, so a view that only touches the screen edge
        // counts as off screen.
        return Rect.intersects(screen, Rect(left, top, width + left, height + top))
    }
    return false
}

private val simpleChars = charArrayOf('\r', '*', '>', ' ')
/**
 * The simple class is carriage return, '*', '>', space, ASCII digits and uppercase A to Z.
 * findLineBreakType gives these the lowest cost in scheme 3.
 */
fun Char.isSimpleChar() = this in simpleChars ||
        this in '0'..'9' ||
        this in 'A'..'Z'

/**
 * Checks only the first nine elements, and throws IndexOutOfBoundsException on a shorter array.
 */
fun LongArray.allZero() =  (0 until 9).all { this[it] == 0L }

/**
 * Starting at start, adds a running cost per character for each of six schemes and returns the
 * index of the scheme that wins. breakIdx is the current scheme: it starts at cost 0 while the
 * others start one unit higher, and it is returned as is when start is already past the text.
 * Example: breakIdx 0 and text "1234" gives scheme 0 the cost 4 × 0.5 = 2. The others come to
 * about 3.67, 3.67, 3.67, 4 and 5.25, which round up to 4, 4, 4, 4 and 6, so 0 is returned after
 * the fourth character.
 */
fun findLineBreakType(start: Int, breakIdx: Int, text: CharSequence): Int {
    if (start >= text.length) {
        return breakIdx
    }
    val cost =
        if (breakIdx == 0)
            floatArrayOf(0.0f,  1.0f,  1.0f,  1.0f,  1.0f,  1.25f)
        else
            floatArrayOf(1.0f,  2.0f,  2.0f,  2.0f,  2.0f,  2.25f).also { it[breakIdx] = 0.0f }
    var counter = 0;
    var ch: Char
    var result: Int
    while (true) {
        // At the end of the text, the decision uses the rounded-up totals. Scheme 0 wins any tie
        // it is part of. Otherwise a single winner among 5, 4, 2 and 3 is returned, and anything
        // else falls back to 1.
        if (start + counter == text.length) {
            val byteArray = ByteArray(6)
            val intArray = IntArray(6)
            val min = minCostIndex(
                cost = cost,
                best = intArray,
                penalties = byteArray,
            )
            val penaltySum = byteArray.sum()
            result = when {
                intArray[0] == min -> 0
                penaltySum == 1 && byteArray[5] > 0 -> 5
                penaltySum == 1 && byteArray[4] > 0 -> 4
                penaltySum == 1 && byteArray[2] > 0 -> 2
                penaltySum == 1 && byteArray[3] > 0 -> 3
                else -> 1
            }
            break;
        }
        ch = text[start + counter];
        counter++

        if (ch.isAsciiDigit()) {
            cost[0] += 0.5f
        } else cost[0] = ceil(cost[0].toDouble()).toFloat() + if (ch.isExtendedLatin()) {
            2.0f
        } else {
            1.0f
        }
        // Schemes 1 and 2 differ only in which letter case is cheap: uppercase in 1, lowercase in
        // 2. Space, digits and that case cost two-thirds, a byte in 0x80..0xFF costs eight-thirds,
        // and everything else costs four-thirds.
        cost[1] += if ((ch == ' ') || (ch in '0'..'9') || (ch in 'A'..'Z')) {
            0.6666667f
        } else {
            if (ch.isExtendedLatin()) {
                2.6666667f
            } else {
                1.3333334f
            }
        }
        cost[2] += if ((ch == ' ') || (ch in '0'..'9') || (ch in 'a'..'z')) {
            0.6666667f
        } else {
            if (ch.isExtendedLatin()) {
                2.6666667f
            } else {
                1.3333334f
            }
        }
        cost[3] += if (ch.isSimpleChar()) {
            0.6666667f
        } else if (ch.isExtendedLatin()) {
            4.3333335f
        } else {
            3.3333333f
        }
        // In scheme 4, characters from space through '^' cost 0.75. Everything else costs 3.25, or
        // 4.25 for a byte in 0x80..0xFF.
        cost[4] += if (ch !in ' '..'^') {
            if (ch.isExtendedLatin()) {
                4.25f
            } else {
                3.25f
            }
        } else {
            0.75f
        }

        cost[5] += 1.0f
        // No early decision is made until at least four characters have been costed.
        if (counter < 4) {
            continue;
        }
        val bestIdx = IntArray(6)
        val penalties = ByteArray(6)
        minCostIndex(
            cost = cost,
            best = bestIdx,
            penalties = penalties,
        )
        val penaltySum = penalties.sum()
        // Scheme 0 ends the search as soon as its rounded cost is strictly below all five others.
        if ((bestIdx[0] < bestIdx[5]) && (bestIdx[0] < bestIdx[1]) && (bestIdx[0] < bestIdx[2]) && (bestIdx[0] < bestIdx[3]) && (bestIdx[0] < bestIdx[4])) {
            return 0
        }
        // When any of schemes 1 to 4 shares the minimum and scheme 5 is not cheaper than scheme 0,
        // a single tied winner among 4, 2 and 3 is returned. Otherwise the loop goes on unless
        // scheme 1 leads clearly. If this condition fails, the result is 5.
        if ((bestIdx[5] >= bestIdx[0]) && (penalties[1] + penalties[2] + penalties[3] + penalties[4] != 0)) {
            if (penaltySum == 1 && penalties[4] > 0) {
                return 4
            }
            if (penaltySum == 1 && penalties[2] > 0) {
                return 2
            }
            if (penaltySum == 1 && penalties[3] > 0) {
                return 3
            }
            var temp = bestIdx[1];
            // Scheme 1 must beat schemes 0, 5, 4 and 2 by more than one unit. A tie with scheme 3
            // is then settled by scanning ahead: a carriage return, '*' or '>' before the first
            // non-simple character picks 3, and otherwise 1 is picked.
            if (((temp + 1) < bestIdx[0]) && ((temp + 1) < bestIdx[5]) && ((temp + 1) < bestIdx[4]) && ((temp + 1) < bestIdx[2])) {
                if (temp < bestIdx[3]) {
                    return 1;
                }
                if (temp == bestIdx[3]) {
                    for (index in ((counter + 1)+ start) until text.length) {
                        ch = text[index]
                        if ((ch == '\r') || (ch == '*') || (ch == '>')) {
                            return 3
                        }
                        if (!ch.isSimpleChar()) {
                            break;
                        }
                    }
                    result = 1
                    break;
                }
            }
            continue;
        }
        result = 5
        break
    }
    return result
}

/**
 * Adds a no-op animator at the front of the list that runs as long as the latest startDelay plus
 * duration, then plays everything together. The caller's list is changed in place. Example:
 * animators with delay 100 and duration 200, and with delay 0 and duration 250, give a filler of
 * 300 ms.
 */
fun playTogetherWithDelay(animatorSet: AnimatorSet, animators: ArrayList<Animator>) {
    val count = animators.size
    var maxEndTime = 0L
    for (i in 0 until count) {
        val anim = animators[i]
        val endTime = anim.startDelay + anim.duration
        maxEndTime = Math.max(maxEndTime, endTime)
    }
    val delayAnimation = ValueAnimator.ofInt(0, 0)
    delayAnimation.duration = maxEndTime
    animators.add(0, delayAnimation)
    animatorSet.playTogether(animators)
}

/**
 * Divides by the display density. Example: 48 px at density 2.0 is 24 dp.
 */
fun Context.pxToDp(value: Number) = value.toFloat() / resources.displayMetrics.density

fun WebView.pxToDp(value: Int) = context.pxToDp(value)

fun Int.toLongPair(): Long =
    (toLong() shl 32) or (0L and 0xFFFFFFFF)

fun resolveThemeAttr(
    @AttrRes resId: Int,
    context: Context
): Int {
    // Attribute 0 is skipped without asking the theme.
    if (resId == 0) return 0
    val value = TypedValue()
    // With resolveRefs true, references are followed to the end. resourceId stays 0 when the
    // attribute is not in the theme or ends in a literal value instead of a resource.
    context.theme.resolveAttribute(resId, value, true)
    return value.resourceId
}

fun View.resolveViewThemeAttr(
    @AttrRes resId: Int
): Int = resolveThemeAttr(resId, context)

fun failWith(message: String): Nothing {
    throw IllegalArgumentException(message)
}

/**
 * A null scheme fails the equals check too, so only URIs whose scheme is exactly "file" and that
 * have a path become a File.
 */
fun Uri.uriToFile(): File {
    if (!this.scheme.equals("file")) {
        throw IllegalArgumentException("Uri lacks 'file' scheme: $this")
    }
    val filePath = this.path ?: throw IllegalArgumentException("Uri path is null: $this")
    return File(filePath)
}

/**
 * NaN and infinities come back as fixed text. Other values round to one decimal place, with a
 * fraction of .5 or more rounding up after the value is scaled. Example: 2.46 scales to 24.6,
 * rounds to 25 and is returned as "2.5".
 */
fun Float.formatFloat(): String = when {
    this.isNaN() -> "NaN"
    this.isInfinite() -> if (this < 0) "-Infinity" else "Infinity"
    else -> {
        val precision = Math.max(1, 0)
        val multiplier = 10.0.pow(precision.toDouble()).toFloat()
        val scaled = this * multiplier
        val truncated = scaled.toInt()
        val rounded = (if (scaled - truncated >= 0.5f) truncated + 1 else truncated) / multiplier
        if (precision > 0) {
            rounded.toString()
        } else {
            rounded.toInt().toString()
        }
    }
}

/**
 * Throws NullPointerException with the given message when value is null. This function has no
 * contract, so the caller's variable is not smart-cast to non-null afterwards.
 */
fun requireNotNull(value: Any?, message: String) {
    if (value == null) {
        throw NullPointerException(message)
    }
}

/**
 * Parameter names are compared in lowercase under the English locale, so a name already in the URL
 * blocks a new one regardless of case, unless override is set. Matching entries are appended,
 * never replaced.
 */
fun appendQueryParams(
    target: String,
    query: Map<String, String>,
    override: Boolean,
): Uri = Uri.parse(target).let { uri ->
    val queryParams = uri.queryParameterNames
        .map { it.lowercase(Locale.ENGLISH) }

    uri.buildUpon().also { builder ->
        query.forEach { (key, value) ->
            if (override || key.lowercase(Locale.ENGLISH) !in queryParams) {
                builder.appendQueryParameter(key, value)
            }
        }
    }.build()
}

/**
 * A getter, not a stored value, so every use gets a fresh MessageDigest and no digest state is
 * shared between calls.
 */
private val SHA512 get() = MessageDigest.getInstance("SHA-512")

/**
 * Hashes a random UUID string with SHA-512. The 64-byte digest is encoded as Base64 without line
 * breaks or padding, which always gives 86 characters.
 */
fun generateNonce(): String {
    val digest = SHA512.digest(UUID.randomUUID().toString().toByteArray())
    return Base64.encodeToString(digest, Base64.NO_WRAP or Base64.NO_PADDING)
}

fun getContextColor(@ColorRes resId: Int, context: Context): Int = context.getColor(resId)

/**
 * override = false keeps any utm parameter already in the URL, whatever its case. Example: a URL
 * that already has Utm_Source only gains the other three.
 */
fun addUtmParams(url: String, campaign: String) = appendQueryParams(
    target = url,
    query = mapOf(
        "utm_source" to "ridibooks_app",
        "utm_medium" to "android",
        "utm_campaign" to campaign,
        "utm_term" to "25.11.1",
    ),
    override = false,
)

fun getViewColor(@ColorRes resId: Int, view: View): Int = getContextColor(resId, view.context)

/**
 * Maps each of the three Variance constants to the matching TypeVariance. The when has no else
 * branch, so a new constant would stop this from compiling.
 */
fun Variance.toTypeVariance(): TypeVariance = when (this) {
    Variance.INVARIANT -> TypeVariance.INV
    Variance.IN_VARIANCE -> TypeVariance.IN
    Variance.OUT_VARIANCE -> TypeVariance.OUT
}

/**
 * Copies exactly nine longs from the start of inputLongBlock into this array from position on.
 * Both arrays must be long enough, or the copy throws partway through.
 */
fun LongArray.copyLongBlock(position: Int, inputLongBlock: LongArray) {
    for (i in 0..8) {
        this[position + i] = inputLongBlock[i]
    }
}

/**
 * Doubles a 16-byte big-endian value in GF(2^128). Every byte shifts left by one and takes the top
 * bit of the next byte. The bit shifted out of byte 0 then decides whether 0x87 is XORed into the
 * last byte.
 */
fun ByteArray.doubleGf128Block(): ByteArray {
    require(size == 16) { "value must be a block." }
    val result = ByteArray(16)
    for (i in 0 until 16) {
        result[i] = ((this[i].toInt() shl 1) and 0xFE).toByte()
        if (i < 15) {
            result[i] = result[i] or (((this[i + 1].toInt() shr 7) and 0x01).toByte())
        }
    }
    // The byte is sign-extended before the shift, so shr 7 gives -1 when the top bit is set and 0
    // when it is not. Masking with 0x87 then gives either 0x87 or 0.
    result[15] = result[15].toInt().xor((this[0].toInt() shr 7 and 0x87)).toByte()
    return result
}

fun Int.getDimenPixelSize(context: Context): Int {
    return context.resources.getDimensionPixelSize(this)
}

fun Int.getViewDimenPixelSize(view: View): Int {
    return getDimenPixelSize(view.context)
}

/**
 * Multiplies by the display density. Example: 16 dp at density 3.0 is 48 px.
 */
fun Context.dpToPx(value: Number): Float = value.toFloat() * resources.displayMetrics.density

fun View.dpToPx(value: Number): Float = context.dpToPx(value)

/**
 * Returns null for a view that has no width or height yet. Otherwise it creates an ARGB_8888
 * bitmap sized width × scale by height × scale, truncated to whole pixels, and draws the view
 * through a canvas scaled the same way. Example: a 300x200 view at scale 0.5 gives a 150x100
 * bitmap.
 */
fun captureViewBitmap(
    view: View,
    scale: Float = 1f
): android.graphics.Bitmap? {
    return when {
        (view.width != 0 && view.height != 0) -> {
            android.graphics.Bitmap.createBitmap(
                (view.width * scale).toInt(),
                (view.height * scale).toInt(),
                android.graphics.Bitmap.Config.ARGB_8888
            ).also {
                // With DENSITY_NONE, the bitmap is not rescaled for screen density when it is
                // drawn later.
                it.setDensity(android.graphics.Bitmap.DENSITY_NONE)
            }.also {
                view.draw(
                    android.graphics.Canvas(it).apply {
                        this.scale(scale, scale)
                    }
                )
            }
        }
        else -> null
    }
}

fun Int.getDrawableOrThrow(context: Context): Drawable {
    // The !! throws NullPointerException if the platform returns no drawable for the id.
    return context.getDrawable(this)!!
}

fun Int.getViewDrawable(view: View): Drawable {
    return getDrawableOrThrow(view.context)
}

/**
 * A view looked up once on first access. As a delegate (`val x: T by`) it reads the found view as
 * the property's type; the value is null when the layout has no view with the id.
 */
class BoundViewLazy(find: () -> View?) : Lazy<View?> by lazy(find) {
    /**
     * The cast is unchecked, so a view of another type only fails where the property is used as
     * its declared type.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun <T> getValue(thisRef: Any?, property: kotlin.reflect.KProperty<*>): T = value as T
}

@Suppress("UNCHECKED_CAST")
fun <T : View?> Activity.bindView(id: Int): Lazy<T> = lazy { findViewById<View>(id) as T }

@Suppress("UNCHECKED_CAST")
fun <T : View?> androidx.fragment.app.Fragment.bindView(id: Int): Lazy<T> =
    lazy { requireView().findViewById<View>(id) as T }

/**
 * Unlike the Lazy-based bindView functions, this returns a BoundViewLazy, which can be used
 * directly as a property delegate of any view type.
 */
fun bindView(id: Int, view: View): BoundViewLazy = BoundViewLazy { view.findViewById2(id) }

fun findChildById(id: Int, view: View): View? = view.findViewById2(id)

fun resolveAttr(@AttrRes attr: Int, view: View): Int = view.resolveViewThemeAttr(attr)

fun resolveAttrResId(@AttrRes attr: Int, view: View): Int = view.resolveViewThemeAttr(attr)

fun resolveAttributeResId(@AttrRes attr: Int, context: Context): Int = resolveThemeAttr(attr, context)

fun resolveContextAttr(@AttrRes attr: Int, context: Context): Int = resolveThemeAttr(attr, context)

fun colorOf(@ColorRes id: Int, view: View): Int = getViewColor(id, view)

fun loadColor(@ColorRes id: Int, view: View): Int = getViewColor(id, view)

fun loadDrawable(id: Int, context: Context): Drawable = id.getDrawableOrThrow(context)

fun loadDrawable(id: Int, view: View): Drawable = id.getViewDrawable(view)

fun loadViewDrawable(id: Int, view: View): Drawable = id.getViewDrawable(view)

fun drawableOf(id: Int, context: Context): Drawable = id.getDrawableOrThrow(context)

fun dimensionPixelSize(id: Int, context: Context): Int = id.getDimenPixelSize(context)

fun dimenPx(id: Int, context: Context): Int = id.getDimenPixelSize(context)

fun dimenPixelSize(id: Int, view: View): Int = id.getViewDimenPixelSize(view)

fun statusBarHeight(context: Context): Int = context.getStatusBarHeight()

fun View.captureBitmap(): android.graphics.Bitmap? = captureViewBitmap(this)

fun String.encodeUrl(): Uri = buildAppUri()

/**
 * The view, dimension, color and drawable helpers above, under the names their callers use.
 */
object ViewUtils2 {
    // Each bindView defers the lookup to the first read, so it can be declared before the layout
    // is inflated, but it must not be read until the view exists.
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> bindView(@androidx.annotation.IdRes id: Int, view: View): Lazy<T> =
        lazy { view.findViewById<View>(id) as T }

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> bindView(activity: Activity, @androidx.annotation.IdRes id: Int): Lazy<T> =
        lazy { activity.findActivityView(id) as T }

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> bindView(fragment: androidx.fragment.app.Fragment, @androidx.annotation.IdRes id: Int): Lazy<T> =
        lazy { fragment.requireView().findViewById<View>(id) as T }

    fun <T : View?> findViewLazy(id: Int, view: View): Lazy<T> = bindView(id, view)

    fun <T : View?> findViewLazy(activity: Activity, id: Int): Lazy<T> = bindView(activity, id)

    fun <T : View?> lazyFindView(id: Int, view: View): Lazy<T> = bindView(id, view)

    fun <T : View?> viewById(id: Int, view: View): Lazy<T> = bindView(id, view)

    fun findView(id: Int, view: View): View? = view.findViewById2(id)

    // requireViewById throws when the id is missing, while the findView overload above returns
    // null.
    fun findView(fragment: androidx.fragment.app.Fragment, id: Int): View =
        fragment.requireView().requireViewById(id)

    fun findChild(id: Int, view: View): View = view.requireViewById(id)

    /** Throws when the layout has no view with the id. */
    fun findRequiredView(id: Int, view: View): View =
        view.findViewById2(id) ?: throw NullPointerException("Missing required view with ID: $id")

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findViewIn(id: Int, view: View): T = view.findViewById<View>(id) as T

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findViewInFragment(fragment: androidx.fragment.app.Fragment, id: Int): T =
        fragment.requireView().findViewById<View>(id) as T

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findActivityView(activity: Activity, id: Int): T = activity.findActivityView(id) as T

    // @JvmStatic makes the method callable from Java as a static method on ViewUtils2.
    @JvmStatic
    fun getOptionView(id: Int, view: View): View = view.requireViewById(id)

    fun inflateInto(group: ViewGroup, @LayoutRes id: Int) = group.inflateInto(id)

    fun inflateLayout(group: ViewGroup, @LayoutRes id: Int) = group.inflateInto(id)

    fun dpToPx(context: Context, value: Number): Float = context.dpToPx(value)
    fun dpToPx(view: View, value: Number): Float = view.dpToPx(value)
    fun viewDpToPx(view: View, value: Number): Float = view.dpToPx(value)
    fun dp(view: View, value: Number): Float = view.dpToPx(value)
    fun dpForContext(context: Context, value: Number): Float = context.dpToPx(value)
    fun dipToPixel(context: Context, value: Number): Float = context.dpToPx(value)
    fun dipToPixels(context: Context, value: Number): Float = context.dpToPx(value)
    fun toPixels(context: Context, value: Number): Float = context.dpToPx(value)
    fun getPixelSize(context: Context, value: Number): Float = context.dpToPx(value)
    fun pxToDp(context: Context, value: Number): Float = context.pxToDp(value)
    fun dpToF(context: Context, value: Number): Float = context.dpToPx(value)
    fun dpToPxForView(view: View, value: Number): Float = view.dpToPx(value)
    fun dpToPxForContext(context: Context, value: Number): Float = context.dpToPx(value)

    /** Rounds a pixel value to the nearest whole pixel. */
    fun round(value: Float): Int = value.roundToInt()
    // Every rounding alias behaves the same way. Halves round toward positive infinity, so 2.5
    // gives 3 and -2.5 gives -2, and NaN throws IllegalArgumentException.
    fun roundToInt(value: Float): Int = value.roundToInt()
    fun toPx(value: Float): Int = value.roundToInt()
    fun roundToPx(value: Float): Int = value.roundToInt()
    fun roundPx(value: Float): Int = value.roundToInt()
    fun toPixelSize(value: Float): Int = value.roundToInt()

    /** A size may not be negative. */
    fun validate(size: Int) = require(size >= 0) { "size ($size) must be >= 0" }

    fun getStatusBarHeightPx(context: Context): Int = context.getStatusBarHeight()

    fun getDimensionPixelSize(id: Int, context: Context): Int = id.getDimenPixelSize(context)
    fun getDimensionPixelSize(id: Int, view: View): Int = id.getViewDimenPixelSize(view)
    fun dimensionPixelSize(id: Int, view: View): Int = id.getViewDimenPixelSize(view)
    fun getViewDimenPixelSize(id: Int, view: View): Int = id.getViewDimenPixelSize(view)
    fun dimenFromContext(id: Int, context: Context): Int = id.getDimenPixelSize(context)
    fun dimen(id: Int, context: Context): Int = id.getDimenPixelSize(context)
    fun dimenPx(id: Int, context: Context): Int = id.getDimenPixelSize(context)
    fun dimenPx(id: Int, view: View): Int = id.getViewDimenPixelSize(view)
    fun dimenFromView(id: Int, view: View): Int = id.getViewDimenPixelSize(view)
    fun dimenOf(id: Int, view: View): Int = id.getViewDimenPixelSize(view)
    fun dimenPxForView(id: Int, view: View): Int = id.getViewDimenPixelSize(view)
    fun getDimenPixels(id: Int, context: Context): Int = id.getDimenPixelSize(context)
    fun getDimenPx(id: Int, context: Context): Int = id.getDimenPixelSize(context)
    fun getPixelSize(id: Int, context: Context): Int = id.getDimenPixelSize(context)

    /** The resource id that a theme attribute points at, 0 when it holds none. */
    @JvmStatic
    fun resolveAttr(@AttrRes attr: Int, context: Context): Int = resolveThemeAttr(attr, context)
    @JvmStatic
    fun resolveAttr(@AttrRes attr: Int, view: View): Int = view.resolveViewThemeAttr(attr)
    fun resolveAttribute(@AttrRes attr: Int, context: Context): Int = resolveThemeAttr(attr, context)
    fun resolveAttribute(@AttrRes attr: Int, view: View): Int = view.resolveViewThemeAttr(attr)
    fun resolveAttrResId(@AttrRes attr: Int, context: Context): Int = resolveThemeAttr(attr, context)
    fun resolveResourceId(@AttrRes attr: Int, context: Context): Int = resolveThemeAttr(attr, context)
    fun resolveResourceId(@AttrRes attr: Int, view: View): Int = view.resolveViewThemeAttr(attr)
    fun resolveAttributeValue(@AttrRes attr: Int, context: Context): Int = resolveThemeAttr(attr, context)
    fun resolveThemeColor(@AttrRes attr: Int, context: Context): Int = resolveThemeAttr(attr, context)
    fun getResolvedColorRes(@AttrRes attr: Int, context: Context): Int = resolveThemeAttr(attr, context)
    fun themeAttr(@AttrRes attr: Int, view: View): Int = view.resolveViewThemeAttr(attr)
    fun resolveViewAttribute(@AttrRes attr: Int, view: View): Int = view.resolveViewThemeAttr(attr)
    fun resolveViewThemeAttr(@AttrRes attr: Int, view: View): Int = view.resolveViewThemeAttr(attr)
    fun resolveThemeAttr(@AttrRes attr: Int, context: Context): Int =
        com.jalvinor.books.viewer.reader.resolveThemeAttr(attr, context)

    @JvmStatic
    fun getColor(@ColorRes id: Int, context: Context): Int = getContextColor(id, context)
    @JvmStatic
    fun getColor(@ColorRes id: Int, view: View): Int = getViewColor(id, view)
    fun color(@ColorRes id: Int, view: View): Int = getViewColor(id, view)
    fun colorFromView(@ColorRes id: Int, view: View): Int = getViewColor(id, view)
    fun getColorCompat(@ColorRes id: Int, context: Context): Int = getContextColor(id, context)
    fun colorOf(@ColorRes id: Int, view: View): Int = getViewColor(id, view)
    fun resolveColor(@ColorRes id: Int, view: View): Int = getViewColor(id, view)
    fun getViewColor(@ColorRes id: Int, view: View): Int = com.jalvinor.books.viewer.reader.getViewColor(id, view)

    fun getDrawable(id: Int, context: Context): Drawable = id.getDrawableOrThrow(context)
    fun getDrawable(id: Int, view: View): Drawable = id.getViewDrawable(view)
    fun drawable(id: Int, view: View): Drawable = id.getViewDrawable(view)
    fun drawableFromView(id: Int, view: View): Drawable = id.getViewDrawable(view)
    fun drawableFrom(id: Int, context: Context): Drawable = id.getDrawableOrThrow(context)
    fun resolveDrawable(id: Int, context: Context): Drawable = id.getDrawableOrThrow(context)
    fun resolveDrawable(id: Int, view: View): Drawable = id.getViewDrawable(view)
    fun loadDrawable(id: Int, context: Context): Drawable = id.getDrawableOrThrow(context)
    // The only drawable helper here that returns null instead of throwing when the platform gives
    // no drawable.
    fun getDrawableCompat(id: Int, context: Context): Drawable? = context.getDrawable(id)
    fun drawableOf(id: Int, view: View): Drawable = id.getViewDrawable(view)
    fun getDrawableOrThrow(id: Int, context: Context): Drawable = id.getDrawableOrThrow(context)

    /**
     * Draws the view into a bitmap. [defaults] is the default mask of the call: bit 2 leaves the
     * scale at 1.
     */
    fun captureBitmap(view: View, scale: Float = 1f, defaults: Int = 0): android.graphics.Bitmap =
        com.jalvinor.books.viewer.reader.captureViewBitmap(view, if (defaults and 2 != 0) 1f else scale)!!
    // These aliases pass every argument through to captureBitmap. Its !! turns the null returned
    // for a zero-sized view into a NullPointerException.
    fun captureViewBitmap(view: View, scale: Float, defaults: Int): android.graphics.Bitmap =
        captureBitmap(view, scale, defaults)
    fun captureToBitmap(view: View, scale: Float, defaults: Int): android.graphics.Bitmap =
        captureBitmap(view, scale, defaults)

    fun isVisibleOnScreen(group: ViewGroup): Boolean = group.isVisibleOnScreen()
    fun getStatusBarHeight(context: Context): Int = context.getStatusBarHeight()
    // Uses the status bar height from resources as the top inset, not insets measured from the
    // window.
    fun getTopInset(activity: Activity): Int = activity.getStatusBarHeight()

    fun isAsciiDigit(c: Char): Boolean = c.isAsciiDigit()
    fun isExtendedLatin(c: Char): Boolean = c.isExtendedLatin()
    fun findLineBreakType(start: Int, breakIdx: Int, text: CharSequence): Int =
        com.jalvinor.books.viewer.reader.findLineBreakType(start, breakIdx, text)
    // Another name for findLineBreakType, with the same arguments and result.
    fun lookAheadTest(start: Int, breakIdx: Int, text: CharSequence): Int =
        com.jalvinor.books.viewer.reader.findLineBreakType(start, breakIdx, text)

    fun toFile(uri: Uri): File = uri.uriToFile()
    fun parseUri(url: String): Uri = url.buildAppUri()
    fun buildUrl(url: String): Uri = url.buildAppUri()
    fun appendPath(uri: Uri, segment: String): Uri = uri.buildUpon().appendPath(segment).build()
    // Keys and values are converted with toString. Null values survive this step and are dropped
    // inside buildAppUri.
    fun buildUri(url: String, params: Map<*, *>): Uri =
        buildAppUri(url, params.entries.associate { (key, value) -> key.toString() to value?.toString() })
    fun createWebIntent(context: Context, url: String, title: String): Intent =
        createOfferwallIntent(context, url, title)
}
