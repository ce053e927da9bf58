/*
 * Gathers unrelated interface implementations on one class. These include static helpers for
 * velocity tracking, settings creation and emoji-aware deletion, one ASCII step of a Data Matrix
 * encoder, digest and bitmap factories, string preferences, an always-true filter, a ZXing-style
 * Aztec barcode writer and a flag reader chosen by caseId. The members share no mutable state.
 * caseId is read only by zza, and the two preference methods both go through one statically held
 * store. The order of calls matters in two places. addMovementCorrected shifts an event and then
 * restores it. deleteSpansAround acts only on a collapsed cursor and edits inside a batch.
 */
package app.misc2

import android.graphics.Bitmap
import android.text.Editable
import android.text.Selection
import android.view.MotionEvent
import android.view.VelocityTracker
import androidx.compose.animation.H_2
import androidx.compose.ui.text.font.B_2
import aztec.Encoder
import aztec.HighLevelEncoder
import aztec.State
import aztec.Token
import bits.BitArray
import bits.BitMatrix
import cache.KeyUpdater
import callbacks.ValueCallback
import co.vellezo.offerwall.CorePreferenceManager.Companion.Field
import com.google.android.gms.internal.measurement.C3_2
import com.google.android.gms.internal.measurement.D3_2
import com.google.android.gms.internal.measurement.F3_2
import com.google.android.gms.internal.measurement.K3_2
import com.google.android.gms.internal.measurement.M3_2
import com.google.android.gms.internal.measurement.N3
import com.google.android.gms.internal.measurement.U2
import com.google.android.gms.internal.measurement.U3
import com.google.android.gms.internal.measurement.V3_2
import com.google.android.gms.internal.measurement.W2_2
import com.google.android.gms.internal.measurement.X2_2
import com.google.android.gms.internal.measurement.X3
import com.google.android.gms.internal.measurement.a4_2
import com.google.android.gms.internal.measurement.b4_2
import com.google.android.gms.internal.measurement.c4_2
import com.google.android.gms.internal.measurement.d4_2
import com.google.android.gms.internal.measurement.e4_2
import com.google.android.gms.internal.measurement.f4_2
import com.google.android.gms.internal.measurement.k3_2
import com.google.android.gms.internal.measurement.l3_2
import com.google.android.gms.internal.measurement.n3_2
import com.google.android.gms.internal.measurement.s3_2
import com.google.android.gms.internal.measurement.u3_2
import com.google.android.gms.internal.measurement.v3_2
import com.google.android.gms.measurement.internal.z_2
import com.google.firebase.crashlytics.internal.settings.a_2
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.d_2
import com.jalvinor.books.viewer.reader.ViewUtils2
import config.SessionLimits
import crypto.EngineFactory
import datamatrix.EncoderContext
import datamatrix.ModeEncoder
import app.dispatch.EmojiSpan
import emojiview.EmojiInputConnection
import filters.ItemFilter
import screens.ScreenEvent
import sorting.FileSortKey
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.Collections
import java.util.EnumMap
import java.util.LinkedList
import kotlin.coroutines.h_2
import org.json.JSONObject

/**
 * caseId is the only instance state, and only zza reads it, so every other member behaves the same
 * on any instance.
 */
class MiscHelper(@JvmField val caseId: Int) : EngineFactory, KeyUpdater, ScreenEvent, B_2,
    h_2,
    com.bumptech.glide.load.engine.bitmap_recycle.a_2, z_2, com.google.firebase.crashlytics.internal.settings.c_2,
    d_2,
    ItemFilter, ModeEncoder, ValueCallback {

    companion object {
        @JvmStatic
        fun addMovementCorrected(velocityTracker: VelocityTracker?, motionEvent: MotionEvent) {
            // نقل الحدث لإحداثيات الشاشة قبل إضافته
            var dx = motionEvent.rawX - motionEvent.x
            var dy = motionEvent.rawY - motionEvent.y
            motionEvent.offsetLocation(dx, dy)
            // A null tracker throws NullPointerException here.
            velocityTracker!!.addMovement(motionEvent)
            // ضبط القياسات وإعدادها للوضع الاعتيادي
            motionEvent.offsetLocation(-dx, -dy)
        }

        @JvmStatic
        fun createSettings(hint: io.sentry.hints.h_2): a_2 {
            val updateConstraints = SessionLimits(8, 8)
            val features = com.bumptech.glide.load.engine.j(true, false, false)
            val currentTimeMillis = System.currentTimeMillis() + 3600000
            return a_2(
                currentTimeMillis,
                updateConstraints,
                features,
                10.0,
                1.2,
                60
            )
        }

        @JvmStatic
        fun deleteSpansAround(
            inputConnection: EmojiInputConnection,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {
            // A null editable or a negative count returns false without editing.
            if (editable == null || beforeLength < 0 || afterLength < 0) {
                return false
            }
            var start = Selection.getSelectionStart(editable)
            var end = Selection.getSelectionEnd(editable)
            // Only a collapsed cursor is handled; a selected range or a missing selection returns
            // false.
            if (start == -1 || end == -1 || start != end) {
                return false
            }
            // In this branch the counts are code points, so a surrogate pair counts as one step.
            if (inCodePoints) {
                var mask = false
                var maxBefore = maxOf(beforeLength, 0)
                val textLen = editable.length

                // Step back over whole code points; -1 marks a broken surrogate pair
                if (start >= 0 && textLen >= start && maxBefore >= 0) {
                    // For example, with "a😀" and the cursor at 3, beforeLength 1 meets the low
                    // surrogate at 2 (mask set) and then the high surrogate at 1, which completes
                    // the pair, so start ends at 1.
                    while (maxBefore != 0) {
                        // Running past the start of the text is fine unless it happens halfway
                        // through a pair; then start stays at -1.
                        if (--start < 0) {
                            if (!mask) start = 0
                            break
                        }
                        val ch = editable[start]
                        if (mask) {
                            if (!Character.isHighSurrogate(ch)) {
                                start = -1
                                break
                            }
                            maxBefore--
                            mask = false
                        } else if (!Character.isSurrogate(ch)) {
                            maxBefore--
                        } else if (Character.isHighSurrogate(ch)) {
                            start = -1
                            break
                        } else {
                            mask = true
                        }
                    }
                } else {
                    start = -1
                }

                var maxAfter = maxOf(afterLength, 0)
                val limit = editable.length

                // Step forward over whole code points; -1 marks a broken surrogate pair
                mask = false
                if (end >= 0 && limit >= end && maxAfter >= 0) {
                    while (maxAfter != 0) {
                        // Reaching the end of the text stops the walk early, and it is an error
                        // only while waiting for a low surrogate.
                        if (end >= limit) {
                            if (mask) end = -1
                            break
                        }
                        // For example, with "😀b" and the cursor at 0, afterLength 1 reads the high
                        // surrogate (end 1) and then the low one (end 2), so the pair counts as
                        // one.
                        val ch = editable[end]
                        if (mask) {
                            if (!Character.isLowSurrogate(ch)) {
                                end = -1
                                break
                            }
                            end++
                            maxAfter--
                            mask = false
                        } else if (!Character.isSurrogate(ch)) {
                            maxAfter--
                            end++
                        } else {
                            // A low surrogate with no high one before it marks a broken pair.
                            if (Character.isLowSurrogate(ch)) {
                                end = -1
                                break
                            }
                            mask = true
                            end++
                        }
                    }
                } else {
                    end = -1
                }

                if (start == -1 || end == -1) return false
            } else {
                // In this branch the counts are UTF-16 units, clamped to the text. For example,
                // cursor 2 with before 5 gives start 0, and cursor 3 with after 4 in a text of
                // length 5 gives end 5.
                val textLen = editable.length
                start = maxOf(start - beforeLength, 0)
                end = minOf(end + afterLength, textLen)
            }

            val emojiSpans = editable.getSpans(start, end, EmojiSpan::class.java)
            // When no emoji span lies in the range, nothing is deleted and the method returns
            // false.
            if (emojiSpans.isNullOrEmpty()) return false

            // The range grows to the union of itself and each span. For example, 3..4 overlapping
            // a span at 2..6 becomes 2..6.
            for (span in emojiSpans) {
                val spanStart = editable.getSpanStart(span)
                val spanEnd = editable.getSpanEnd(span)
                start = minOf(spanStart, start)
                end = maxOf(spanEnd, end)
            }

            val finalStart = maxOf(start, 0)
            val finalEnd = minOf(end, editable.length)

            // The deletion happens between beginBatchEdit and endBatchEdit, so it reaches the
            // input connection as one grouped change.
            inputConnection.beginBatchEdit()
            editable.delete(finalStart, finalEnd)
            inputConnection.endBatchEdit()
            return true
        }
    }

    /**
     * Encode the string starting at the current position as a series of codeword in
     * high-level mode.
     *
     * @param context The current encoder context.
     */
    override fun encodeHighLevel(context: EncoderContext) {
        // Counts the ASCII digits that follow pos; only whether there are at least two matters
        // below.
        var oldIndex = context.pos
        val str = context.msg
        var numericCount = 0
        var length = str.length
        while (oldIndex < length && ViewUtils2.isAsciiDigit(str[oldIndex])) {
            numericCount++
            oldIndex++
            if (oldIndex >= length) break
        }

        // Two digits pack into one codeword of 130 plus their value. For example, "42" writes 172
        // and advances pos by 2.
        if (numericCount >= 2) {
             val c1 = str[context.pos].code
             val c2 = str[context.pos + 1].code

             if (!ViewUtils2.isAsciiDigit(c1.toChar()) || !ViewUtils2.isAsciiDigit(c2.toChar())) {
                 throw IllegalArgumentException("not digits: ${c1.toChar()}${c2.toChar()}")
             }

             // 48 is the code of '0', so these are the digit values.
             val val1 = c1 - 48
             val val2 = c2 - 48
             context.writeCodeword((130 + (val1 * 10) + val2).toChar())
             context.pos += 2
             return
        }

        var radix = context.currentChar()
        // A result of 0 keeps this encoding. Values 1 to 5 write one switch codeword and set
        // newEncoding without moving pos, so the next encoder consumes the same character. Any
        // other value throws.
        val bt = ViewUtils2.findLineBreakType(context.pos, 0, str)

        when(bt) {
            0 -> {
                 // A character accepted by isExtendedLatin becomes a shift codeword followed by
                 // its code minus 127, so code 200 gives 73. Any other character is written as its
                 // code plus one, so 'A' (65) gives 66.
                 if (ViewUtils2.isExtendedLatin(radix.toChar())) {
                     context.writeCodeword('\u00eb')
                     context.writeCodeword((radix - 127).toChar())
                     context.pos++
                 } else {
                     context.writeCodeword((radix + 1).toChar())
                     context.pos++
                 }
            }
            1 -> { context.writeCodeword('\u00e6'); context.newEncoding = 1 }
            2 -> { context.writeCodeword('\u00ef'); context.newEncoding = 2 }
            3 -> { context.writeCodeword('\u00ee'); context.newEncoding = 3 }
            4 -> { context.writeCodeword('\u00f0'); context.newEncoding = 4 }
            5 -> { context.writeCodeword('\u00e7'); context.newEncoding = 5 }
            else -> throw IllegalStateException("Illegal mode: $bt")
        }
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun getMessageDigest(algorithm: String, provider: Provider?): Any {
        // Each call returns a new MessageDigest. A null provider uses the default provider lookup,
        // and an unknown algorithm throws NoSuchAlgorithmException.
        return if (provider == null) MessageDigest.getInstance(algorithm) else MessageDigest.getInstance(algorithm, provider)
    }

    /**
     * The JSON is ignored; the result is whatever createSettings builds, with a fresh timestamp.
     */
    override fun c(hint: io.sentry.hints.h_2, json: JSONObject): a_2 {
        return createSettings(hint)
    }

    override fun updateDigest(keyBytes: ByteArray, value: Any?, digest: MessageDigest) {
    }

    /**
     * Allocates a new bitmap on every call, and nothing is pooled.
     */
    override fun e(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    /**
     * The bitmap is recycled at once, so the caller must not draw or read it afterwards.
     */
    override fun f(bitmap: Bitmap) {
        bitmap.recycle()
    }

    override fun recycle(value: Any?) {
    }

    override fun getEventName(): String = "topWillAppear"

    override fun h(level: Int) {
    }

    override fun i() {
    }

    override fun getCallbackName(): String = "onWillAppear"

    /**
     * Behaves the same as e: a new bitmap on every request.
     */
    override fun k(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    @Synchronized
    fun getPreference(field: Field): String? {
        return co.vellezo.offerwall.c_2.b?.getString(field.value, null)
    }

    @Synchronized
    fun setPreference(field: Field, value: String?) {
        // Unlike getPreference, a missing store throws NullPointerException here.
        val prefs = co.vellezo.offerwall.c_2.b!!
        val editor = prefs.edit()
        editor.putString(field.value, value)
        editor.apply()
    }

    override fun test(t: Any?): Boolean {
        // Accepts every item, null included.
        return true
    }

    /**
     * @param contents          The contents to encode to a barcode
     * @param format            The barcode format to generate
     * @return                  [BitMatrix] representing the encoded barcode image
     */
    override fun u(contents: String, format: BarcodeFormat, hints: EnumMap<*, *>): BitMatrix {
        // Bytes are encoded as ISO-8859-1 unless the CHARACTER_SET hint names another charset; an
        // unknown name makes Charset.forName throw.
        var charset: Charset = StandardCharsets.ISO_8859_1
        if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
            charset = Charset.forName(hints[EncodeHintType.CHARACTER_SET]!!.toString())
        }

        // Hint values are parsed from their string form, so a non-numeric value throws
        // NumberFormatException. The error-correction percentage defaults to 33.
        val eccPercent = if (hints.containsKey(EncodeHintType.ERROR_CORRECTION))
            hints[EncodeHintType.ERROR_CORRECTION]!!.toString().toInt()
        else
            33

        // A layers value of 0 means pick the size automatically. A negative value means compact
        // and a positive value means full.
        val layers = if (hints.containsKey(EncodeHintType.AZTEC_LAYERS))
            hints[EncodeHintType.AZTEC_LAYERS]!!.toString().toInt()
        else
            0

        if (format != BarcodeFormat.AZTEC) {
            throw IllegalArgumentException("Can only encode AZTEC, but got $format")
        }

        val encoder = HighLevelEncoder(contents.toByteArray(charset))

        // Keeps every cheapest candidate encoding so far. Each byte expands every state into each
        // possible way to emit it, and simplifyStates then prunes states that others beat.
        var states: List<State> = Collections.singletonList(State.INITIAL_STATE)
        var index = 0
        val text = encoder.text
        while (index < text.size) {
            var pairCode = 0
            // At the last byte nextChar is 0, so a pair can never start there.
            val nextChar: Byte = if ((index + 1) < text.size) text[index + 1] else 0

            // The two-byte sequences CR LF, ". ", ", " and ": " get pair codes 2 to 5 and are
            // encoded as one symbol.
            pairCode = when (text[index].toInt()) {
                '\r'.code ->
                    if (nextChar == '\n'.code.toByte()) 2 else 0

                '.'.code ->
                    if (nextChar == ' '.code.toByte()) 3 else 0

                ','.code ->
                    if (nextChar == ' '.code.toByte()) 4 else 0

                ':'.code ->
                    if (nextChar == ' '.code.toByte()) 5 else 0

                else -> 0
            }

            if (pairCode > 0) {
                val newStates = LinkedList<State>()
                for (state in states) {
                    // Any open binary shift is closed before a regular code is appended.
                    val slot = state.endBinaryShift(index)
                    newStates.add(slot.latchAndAppend(4, pairCode))
                    if (state.mode != 4) {
                        newStates.add(slot.shiftAndAppend(4, pairCode))
                    }
                    if (pairCode == 3 || pairCode == 4) {
                        // For ". " and ", " there is also a route that switches to mode 2 with
                        // code 16 minus pairCode (13 or 12), followed by code 1.
                        newStates.add(slot.latchAndAppend(2, 16 - pairCode).latchAndAppend(2, 1))
                    }
                    // A state already in binary shift may instead take both bytes raw.
                    if (state.binaryShiftByteCount > 0) {
                        newStates.add(state.addBinaryShiftChar(index).addBinaryShiftChar(index + 1))
                    }
                }
                states = HighLevelEncoder.simplifyStates(newStates)
                // the pair consumes the next byte as well
                index++
            } else {
                val newStates = LinkedList<State>()
                val ch = (text[index].toInt() and 0xff).toChar()

                for (state in states) {
                    val mode = state.mode
                    // isUpperCase is true when the state's current mode has a nonzero code for
                    // this byte.
                    val isUpperCase = HighLevelEncoder.CHAR_MAP[mode][ch.code] > 0
                    var slot: State? = null

                    // Every mode 0 to 4 that can encode the byte is tried, and slot is computed at
                    // most once per state. When the current mode already encodes the byte, only
                    // latches to the same mode or to mode 2 are kept. Shifts are added only when
                    // the current mode cannot encode the byte and SHIFT_TABLE allows the shift.
                    for (i in 0..4) {
                        val cost = HighLevelEncoder.CHAR_MAP[i][ch.code]
                        if (cost > 0) {
                            if (slot == null) {
                                slot = state.endBinaryShift(index)
                            }
                            if (!isUpperCase || i == mode || i == 2) {
                                newStates.add(slot!!.latchAndAppend(i, cost))
                            }
                            if (!isUpperCase && HighLevelEncoder.SHIFT_TABLE[mode][i] >= 0) {
                                newStates.add(slot!!.shiftAndAppend(i, cost))
                            }
                        }
                    }
                    // A binary-shift continuation is added when one is already open or when the
                    // current mode has no code for the byte.
                    if (state.binaryShiftByteCount > 0 || HighLevelEncoder.CHAR_MAP[mode][ch.code] == 0) {
                        newStates.add(state.addBinaryShiftChar(index))
                    }
                }
                states = HighLevelEncoder.simplifyStates(newStates)
            }
            index++
        }

        // The winner is the smallest state under the FileSortKey(13) comparator.
        val minState = Collections.min(states, FileSortKey(13))

        // Walk the token chain back to front so the tokens are appended in order
        val tokens = LinkedList<Token>()
        // Closing the binary shift at text.size completes the last token before the chain is
        // walked.
        var token: Token? = minState.endBinaryShift(text.size).token
        while (token != null) {
            tokens.addFirst(token)
            token = token.previous
        }
        val bits = BitArray()
        for (item in tokens) {
            item.appendTo(bits, text)
        }

        val totalBits = bits.size
        // The number of error-correction bits is derived from the data bit count and the
        // percentage by a helper.
        val eccBits = androidx.compose.runtime.j.b(totalBits, eccPercent, 100, 11)
        val totalSizeBits = totalBits + eccBits
        val wordSizes = Encoder.WORD_SIZE
        var compact = false
        var layerCount = 0
        var totalBitsInLayer = 0
        var wordSize = 0
        var stuffedBits: BitArray? = null
        if (layers == 0) {
            // Pick the smallest symbol that holds the data
            var found = false
            // i = 0 to 3 try compact symbols with 1 to 4 layers, and i from 4 try full symbols
            // with i layers. Capacity is ((88 or 112) + 16L) × L bits, so compact with 1 layer
            // holds 104 and compact with 2 holds 240.
            for (i in 0..32) {
                compact = i <= 3
                layerCount = if (compact) i + 1 else i
                totalBitsInLayer = ((if (compact) 88 else 112) + (layerCount shl 4)) * layerCount
                if (totalSizeBits <= totalBitsInLayer) {
                    // Bit stuffing is redone only when the word size changes.
                    if (stuffedBits == null || wordSize != wordSizes[layerCount]) {
                        wordSize = wordSizes[layerCount]
                        stuffedBits = Encoder.stuffBits(bits, wordSize)
                    }
                    // Capacity is rounded down to whole words; 104 bits in 6-bit words give 102.
                    val usableBitsInLayers = totalBitsInLayer - totalBitsInLayer % wordSize
                    // Compact symbols also cap the data at 64 words, because their mode message
                    // stores the word count minus one in 6 bits.
                    if ((!compact || stuffedBits!!.size <= wordSize shl 6) && stuffedBits!!.size + eccBits <= usableBitsInLayers) {
                        found = true
                        break
                    }
                }
            }
            if (!found) {
                throw IllegalArgumentException("Data too large for an Aztec code")
            }
        } else {
            // A negative layer count selects the compact format
            compact = layers < 0
            layerCount = Math.abs(layers)
            // Compact symbols allow 1 to 4 layers and full symbols 1 to 32. A value of 0 never
            // reaches this branch.
            if (layerCount > (if (compact) 4 else 32)) {
                throw IllegalArgumentException(H_2.l(layers, "Illegal value ", " for layers"))
            }
            totalBitsInLayer = ((if (compact) 88 else 112) + (layerCount shl 4)) * layerCount
            wordSize = wordSizes[layerCount]
            val usableBitsInLayers = totalBitsInLayer - totalBitsInLayer % wordSize
            stuffedBits = Encoder.stuffBits(bits, wordSize)
            val stuffedSize = stuffedBits!!.size
            if (eccBits + stuffedSize > usableBitsInLayers) {
                throw IllegalArgumentException("Data to large for user specified layer")
            }
            if (compact && stuffedSize > wordSize shl 6) {
                throw IllegalArgumentException("Data to large for user specified layer")
            }
        }

        // The data words are followed by check words that fill the whole layer capacity.
        val messageBits = Encoder.generateCheckWords(stuffedBits!!, totalBitsInLayer, wordSize)
        val messageSizeInWords = stuffedBits.size / wordSize
        val modeMessage = BitArray()
        val modeMessageBits: BitArray
        // The mode message holds the layer count minus one and the word count minus one: 2 + 6
        // bits checked out to 28 for compact, 5 + 11 bits checked out to 40 for full. For example,
        // compact with 2 layers and 10 words appends 01 and 001001.
        if (compact) {
            modeMessage.appendBits(layerCount - 1, 2)
            modeMessage.appendBits(messageSizeInWords - 1, 6)
            modeMessageBits = Encoder.generateCheckWords(modeMessage, 28, 4)
        } else {
            modeMessage.appendBits(layerCount - 1, 5)
            modeMessage.appendBits(messageSizeInWords - 1, 11)
            modeMessageBits = Encoder.generateCheckWords(modeMessage, 40, 4)
        }

        // The logical side is 11 or 14 plus 4 per layer, so compact with 1 layer gives 15 and full
        // with 4 layers gives 30.
        val baseMatrixSize = (if (compact) 11 else 14) + (layerCount shl 2)
        val alignmentMap = IntArray(baseMatrixSize)
        val matrixSize: Int
        if (compact) {
            for (i in 0 until baseMatrixSize) {
                alignmentMap[i] = i
            }
            matrixSize = baseMatrixSize
        } else {
            // Full symbols leave room for the reference grid lines
            val half = baseMatrixSize / 2
            // Full symbols add two physical lines for every 15 logical modules out from the
            // centre, which alignmentMap skips over. For example, base 30 has half 15 and gives
            // matrixSize 31, while base 46 has half 23 and gives 49.
            matrixSize = (half - 1) / 15 * 2 + (baseMatrixSize + 1)
            val origCenter = matrixSize / 2
            for (i in 0 until half) {
                val newOffset = i / 15 + i
                alignmentMap[half - i - 1] = origCenter - newOffset - 1
                alignmentMap[half + i] = newOffset + origCenter + 1
            }
        }
        val matrix = BitMatrix(matrixSize, matrixSize)

        // Draw the data layers from the outside in
        var rowOffset = 0
        // Each layer is two modules thick and is filled on four sides, each side rowSize modules
        // long with two bits per module. A layer therefore uses 8 × rowSize bits. For example,
        // compact with 1 layer has rowSize 13 and uses 104 bits, matching its capacity.
        for (i in 0 until layerCount) {
            val rowSize = ((layerCount - i) shl 2) + (if (compact) 9 else 12)
            for (j in 0 until rowSize) {
                val columnOffset = j shl 1
                for (k in 0 until 2) {
                    if (messageBits.get(rowOffset + columnOffset + k)) {
                        matrix.set(alignmentMap[(i shl 1) + k], alignmentMap[(i shl 1) + j])
                    }
                    if (messageBits.get((rowSize shl 1) + rowOffset + columnOffset + k)) {
                        matrix.set(alignmentMap[(i shl 1) + j], alignmentMap[baseMatrixSize - 1 - (i shl 1) - k])
                    }
                    if (messageBits.get((rowSize shl 2) + rowOffset + columnOffset + k)) {
                        val edge = baseMatrixSize - 1 - (i shl 1)
                        matrix.set(alignmentMap[edge - k], alignmentMap[edge - j])
                    }
                    if (messageBits.get(rowSize * 6 + rowOffset + columnOffset + k)) {
                        matrix.set(alignmentMap[baseMatrixSize - 1 - (i shl 1) - j], alignmentMap[(i shl 1) + k])
                    }
                }
            }
            rowOffset += rowSize shl 3
        }

        // Draw the mode message around the center
        val center = matrixSize / 2
        // The mode message goes around the bullseye at distance 5 (compact, 7 bits per side) or 7
        // (full, 10 bits per side). In the full case i/5 skips the centre reference line.
        if (compact) {
            for (i in 0 until 7) {
                val offset = center - 3 + i
                if (modeMessageBits.get(i)) {
                    matrix.set(offset, center - 5)
                }
                if (modeMessageBits.get(i + 7)) {
                    matrix.set(center + 5, offset)
                }
                if (modeMessageBits.get(20 - i)) {
                    matrix.set(offset, center + 5)
                }
                if (modeMessageBits.get(27 - i)) {
                    matrix.set(center - 5, offset)
                }
            }
        } else {
            for (i in 0 until 10) {
                val offset = i / 5 + (center - 5 + i)
                if (modeMessageBits.get(i)) {
                    matrix.set(offset, center - 7)
                }
                if (modeMessageBits.get(i + 10)) {
                    matrix.set(center + 7, offset)
                }
                if (modeMessageBits.get(29 - i)) {
                    matrix.set(offset, center + 7)
                }
                if (modeMessageBits.get(39 - i)) {
                    matrix.set(center - 7, offset)
                }
            }
        }

        if (compact) {
            Encoder.drawBullsEye(matrix, center, 5)
        } else {
            // Full symbols also get reference grid lines of alternating modules at every 16
            // physical modules from the centre. The line parity follows the centre's parity.
            Encoder.drawBullsEye(matrix, center, 7)
            var i = 0
            var j = 0
            while (i < baseMatrixSize / 2 - 1) {
                var k = center and 1
                while (k < matrixSize) {
                    matrix.set(center - j, k)
                    matrix.set(center + j, k)
                    matrix.set(k, center - j)
                    matrix.set(k, center + j)
                    k += 2
                }
                i += 15
                j += 16
            }
        }

        // Scale the symbol into an output of at least 200 x 200
        val inputWidth = matrix.width
        val outputWidth = maxOf(200, inputWidth)
        val inputHeight = matrix.height
        val outputHeight = maxOf(200, inputHeight)
        // The symbol is scaled by a whole number and centred. For example, a 15×15 symbol scales
        // by 13 to 195 modules with a padding of 2, while a symbol wider than 200 stays at scale 1
        // with no padding.
        val multiple = minOf(outputWidth / inputWidth, outputHeight / inputHeight)
        val leftPadding = (outputWidth - inputWidth * multiple) / 2
        var outputY = (outputHeight - inputHeight * multiple) / 2
        val output = BitMatrix(outputWidth, outputHeight)
        var inputY = 0
        while (inputY < inputHeight) {
            var outputX = leftPadding
            var inputX = 0
            while (inputX < inputWidth) {
                if (matrix.get(inputX, inputY)) {
                    output.setRegion(outputX, outputY, multiple, multiple)
                }
                inputX++
                outputX += multiple
            }
            inputY++
            outputY += multiple
        }
        return output
    }

    /**
     * Reads the measurement flag selected by [caseId].
     */
    override fun zza(): Any {
        // Each branch first casts a static object through several types and discards the result,
        // so a type mismatch throws ClassCastException before any value is read. The value then
        // comes from a() on a static field. Cases 15, 18 and 19 narrow a Long to Int, and any
        // caseId not listed falls to the final branch.
        return when (caseId) {
            12 -> {
                b4_2.b.get() as a4_2 as d4_2
                d4_2.i.a() as Boolean
            }
            13 -> {
                l3_2.b.get() as k3_2 as n3_2
                n3_2.a.a() as Boolean
            }
            14 -> {
                D3_2.b.get() as C3_2 as F3_2
                F3_2.a.a() as Boolean
            }
            15 -> {
                U2.b.get() as X2_2 as W2_2
                (W2_2.Y.a() as Long).toInt()
            }
            16 -> {
                U2.b.get() as X2_2 as W2_2
                W2_2.h.a() as Long
            }
            17 -> {
                U2.b.get() as X2_2 as W2_2
                W2_2.X.a() as Long
            }
            18 -> {
                V3_2.b.get() as U3 as X3
                (X3.d.a() as Long).toInt()
            }
            19 -> {
                U2.b.get() as X2_2 as W2_2
                (W2_2.v.a() as Long).toInt()
            }
            20 -> {
                b4_2.b.get() as a4_2 as d4_2
                d4_2.c.a() as Boolean
            }
            21 -> {
                s3_2.b.get() as v3_2 as u3_2
                u3_2.a.a() as Boolean
            }
            22 -> {
                c4_2.b.get() as f4_2 as e4_2
                e4_2.a.a() as Boolean
            }
            else -> {
                K3_2.b.get() as N3 as M3_2
                M3_2.b.a() as Boolean
            }
        }
    }
}
