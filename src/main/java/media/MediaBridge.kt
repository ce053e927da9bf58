/*
 * Most overrides give fixed answers: they return a constant, do nothing or throw. The working
 * parts are zza, which reads one value chosen by kind; apply, which unpacks an array into a
 * Triple; and the two media setters. The companion holds one helper that opens an instrumented GET
 * connection and another that computes reduceTerm, which the integer constructor runs over shifts
 * derived from its argument.
 */
package media

import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import androidx.fragment.app.K_2
import app.util.cache.DownloadCounter
import co.vellezo.offerwall.i
import co.vellezo.offerwall.p_2
import com.bumptech.glide.load.resource.bitmap.A_2
import com.bumptech.glide.load.resource.bitmap.B_2
import com.google.android.gms.internal.measurement.U2
import com.google.android.gms.internal.measurement.W2_2
import com.google.android.gms.internal.measurement.b4_2
import com.google.android.gms.internal.measurement.d4_2
import com.google.android.gms.internal.measurement.i4_2
import com.google.android.gms.internal.measurement.k4_2
import com.google.android.gms.internal.measurement.n4_2
import com.google.android.gms.internal.measurement.p4_2
import com.google.android.gms.internal.measurement.r3_2
import com.google.android.gms.internal.measurement.t3_2
import com.google.android.gms.measurement.internal.z_2
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.jalvinor.books.viewer.common.viewModel.IapViewModel
import frame.Frame
import function.ValueMapper
import io.reactivex.rxjava3.internal.operators.flowable.L_2
import io.sentry.DataCategory
import io.sentry.V0_2
import io.sentry.a1_2
import io.sentry.clientreport.DiscardReason
import io.sentry.clientreport.e_2
import parser.ParserContext
import runtime.dispatch.DispatchTarget
import source.SourceHandle
import toc.TocItem
import toc.TocNode
import util.ColorUtils
import viewmodel.CreationExtrasKey
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.util.HashMap
import kotlin.Triple

// Shared implementation of several callback interfaces; [kind] selects the value returned by [zza].
class MediaBridge :
    DispatchTarget,
    ParserContext,
    TocItem,
    CreationExtrasKey,
    p_2,
    B_2,
    z_2,
    ValueMapper,
    e_2 {

    /**
     * Set to the selector, or to 3 or 9 by the other constructors; 3 and 9 both reach the last
     * branch of zza.
     */
    @JvmField
    val kind: Int

    constructor(ignored: Byte, selector: Int) {
        kind = selector
    }

    // Builds a table of reduceTerm values for the powers of two below codePoint - 2; the table is not kept.
    constructor(codePoint: Int) {
        kind = 3
        val cache = HashMap<Int, Int>()
        val limit = codePoint - 2
        // Bit length of limit: for codePoint 1000, limit 998 is 1111100110, so bitCount is 10 and
        // i runs from 1 to 9. A codePoint of 2 gives limit 0 and no iterations.
        val bitCount = 32 - Integer.numberOfLeadingZeros(limit)
        val m = ColorUtils.inverse(-codePoint)

        var i = 1
        while (i < bitCount) {
            // Shifts below 64 are skipped, so for 998 this caches 64, 128 and 256.
            val lower = 1 shl (i - 1)
            if (lower >= 64 && !cache.containsKey(lower)) {
                cache[lower] = reduceTerm(codePoint, m, lower)
            }
            val bit = 1 shl i
            // masked keeps the bits of limit below the set bit: for 998, bits 7, 8 and 9 give 102,
            // 230 and 486, while the lower set bits give values under 64.
            if ((limit and bit) != 0) {
                val masked = (bit - 1) and limit
                if (masked >= 64 && !cache.containsKey(masked)) {
                    cache[masked] = reduceTerm(codePoint, m, masked)
                }
            }
            ++i
        }
    }

    constructor(ignored: SourceHandle, worker: L_2) {
        kind = 9
    }

    /**
     * hasChanged and currentFrame throw; the other progress and node overrides return fixed
     * values.
     */
    override fun hasChanged(progress: Float): Boolean {
        throw IllegalStateException("not implemented")
    }

    override fun onClose(token: TocNode, removed: Boolean) {
    }

    override fun onOpen(key: TocNode): Boolean {
        return false
    }

    override fun currentFrame(): Frame {
        throw IllegalStateException("not implemented")
    }

    override fun isCached(gain: Float): Boolean {
        return false
    }

    override fun startProgress(): Float {
        return 0.0f
    }

    override fun endProgress(): Float {
        return 1.0f
    }

    /**
     * Each branch calls get() on one holder, then casts one read value; a value of another type
     * throws ClassCastException.
     */
    override fun zza(): Any? {
        return when (kind) {
            12 -> {
                U2.b.get()
                W2_2.a.a() as Long
            }
            13 -> {
                U2.b.get()
                (W2_2.Q.a() as Long).toInt()
            }
            14 -> {
                r3_2.b.get()
                t3_2.b.a() as Boolean
            }
            15 -> {
                b4_2.b.get()
                d4_2.f.a() as Boolean
            }
            16 -> {
                U2.b.get()
                W2_2.N.a() as Long
            }
            17 -> {
                U2.b.get()
                W2_2.C.a() as Long
            }
            18 -> {
                U2.b.get()
                W2_2.D.a() as Long
            }
            19 -> {
                U2.b.get()
                (W2_2.s.a() as Long).toInt()
            }
            20 -> {
                U2.b.get()
                W2_2.G.a() as String?
            }
            21 -> {
                U2.b.get()
                (W2_2.t.a() as Long).toInt()
            }
            22 -> {
                n4_2.b.get()
                p4_2.a.a() as Boolean
            }
            else -> {
                i4_2.b.get()
                k4_2.c.a() as Boolean
            }
        }
    }

    /**
     * The discard callbacks do nothing; isEmpty always answers true and q returns its envelope
     * unchanged.
     */
    override fun b(reason: DiscardReason, category: DataCategory) {
    }

    override fun h(reason: DiscardReason, category: DataCategory, count: Long) {
    }

    override fun isEmpty(): Boolean = true

    override fun i(reason: DiscardReason, item: V0_2) {
    }

    override fun l(reason: DiscardReason, envelope: a1_2) {
    }

    override fun q(envelope: a1_2): a1_2 = envelope

    /**
     * Clears i.e before calling i.m(), so m runs with that field already null.
     */
    override fun k() {
        i.e = null
        i.m()
    }

    override fun attach(host: K_2) {
    }

    /**
     * Needs exactly three elements in the order Boolean, Boolean, AutoChargeBanner. A wrong size
     * fails require, and a wrong element type throws ClassCastException.
     */
    override fun apply(input: Any?): Any? {
        val values = input as Array<*>
        require(values.size == 3) { "Array of size 3 expected but got ${values.size}" }
        return Triple(
            values[0] as Boolean,
            values[1] as Boolean,
            values[2] as IapViewModel.AutoChargeBanner,
        )
    }

    /**
     * source must be a ByteBuffer, which is wrapped in A_2; setDataSource may throw IOException. o
     * does the same for a retriever.
     */
    @Throws(IOException::class)
    override fun m(extractor: MediaExtractor, source: Any?) {
        extractor.setDataSource(
            A_2((source as ByteBuffer))
        )
    }

    override fun o(retriever: MediaMetadataRetriever, source: Any?) {
        retriever.setDataSource(A_2((source as ByteBuffer)))
    }

    companion object {
        @JvmField
        var instance: MediaBridge? = null

        @JvmStatic
        @Throws(IOException::class)
        fun openGetConnection(hostname: String): DownloadCounter {
            // The argument is parsed as a full URL, so a string without a scheme throws
            // MalformedURLException, which is an IOException.
            val connection = FirebasePerfUrlConnection.instrument(URL(hostname).openConnection()) as HttpURLConnection
            connection.requestMethod = "GET"
            connection.connect()
            return DownloadCounter(connection)
        }

        // Folds the shift in 32-bit steps using the precomputed inverse.
        @JvmStatic
        fun reduceTerm(value: Int, inverse: Int, shift: Int): Int {
            var remaining = shift
            var result = 1
            // Each 32-bit step multiplies inverse by result with Int wraparound, widens the low 32
            // bits as unsigned, multiplies by value, adds result and keeps the high 32 bits.
            while (remaining >= 32) {
                result = ((((inverse * result).toLong() and 0xffffffffL) * value + result) ushr 32).toInt()
                remaining -= 32
            }
            // Int shift counts use only their low five bits, so -1 ushr -remaining is -1 ushr (32
            // - remaining); for remaining 5 that is 31. The last step then shifts by remaining,
            // and a shift of 0 returns 1.
            return if (remaining > 0) {
                (((((inverse * result) and (-1 ushr -remaining)).toLong() and 0xffffffffL) * value + result) ushr remaining).toInt()
            } else {
                result
            }
        }
    }
}
