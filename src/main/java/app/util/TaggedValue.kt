/*
 * A single class whose role is chosen by `kind` at construction, with `count` and `value` holding
 * that role's state. Its roles include a growable char buffer, a small set of longs, a bounded
 * list of assignments, a reflective serializer with cycle and depth tracking, a keyed hash, a
 * bottom-sheet command and a download consumer. Most methods cast `value` to the type their role
 * expects, so calling a method meant for another role fails with ClassCastException. The
 * constructors fix `kind` once, while `count` and `value` change as the methods run.
 */
package app.util

import accessibility.CommandArguments
import accessibility.ViewCommand
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import com.bumptech.glide.load.engine.Resource
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.encoders.proto.Protobuf
import app.helpers.ReaderUtilsKt
import app.main.LibraryGroupBooksCallback
import asn1.ObjectIdentifier
import buffers.BufferWrapper
import com.jalvinor.books.viewer.main.activity.LibraryGroupBooksActivity
import com.jalvinor.books.viewer.main.download.DownloadManager
import elements.Element
import io.sentry.ILogger
import io.sentry.SentryLevel
import java.io.ByteArrayOutputStream
import java.lang.reflect.Modifier
import java.net.InetAddress
import java.net.URI
import java.util.Calendar
import java.util.Collections
import java.util.Currency
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicIntegerArray
import kotlin.math.max
import options.LoadOptions
import org.bson.X_2
import protobuf.ProtoEncoder
import reactive.ValueConsumer
import transcode.Transcoder

class TaggedValue : ViewCommand, ValueConsumer, Transcoder {
    // Selects which of the roles below this instance serves.
    @JvmField
    val kind: Int
    /**
     * Its meaning depends on the role: used length for the buffers and long set, output byte
     * length for the hash, depth limit for the serializer, size cap for assignments, the argument
     * sent to the bottom sheet, or the lookup key for downloads.
     */
    @JvmField
    var count = 0
    /**
     * Holds the role's backing object, which each method casts on every use.
     */
    @JvmField
    var value: Any? = null

    companion object {
        @JvmStatic
        fun createDefault(): TaggedValue {
            val char = '\u0000'

            return TaggedValue(char, 16).apply {
                value = Protobuf.IntEncoding.DEFAULT
            }
        }
    }

    /**
     * Sets up the hash role; `count` becomes the output length that `hashKeyWithAddress` also
     * demands of keys.
     */
    constructor(int: Int, digest: ObjectIdentifier?) {
        kind = 12
        if (digest == null) {
            throw NullPointerException("digest == null")
        }
        value = org.bouncycastle.pqc.crypto.xmss.c_2.a(digest)
        this.count = int
    }

    /**
     * Sets only `kind`, leaving `count` at 0 and `value` null.
     */
    constructor(char: Char, int: Int) {
        kind = int
    }

    constructor(int: Int, any: Any?, int2: Int) {
        kind = int2
        this.count = int
        this.value = any
    }

    /**
     * `kind` is always 10 here whatever the arguments, and only `int` and `any` are stored.
     */
    constructor(int: Int, string: String?, any: TaggedValue?) {
        kind = 10

        this.count = int
        this.value = any
    }

    /**
     * Sets up the serializer: `value` is the set of objects on the current path and `count` is the
     * depth limit.
     */
    constructor(int: Int) {
        kind = 6
        value = HashSet<Any?>()
        this.count = int
    }

    constructor(byte: Byte, int: Int) {
        kind = int

        // Role 9 gives an assignment list capped at 128, role 15 gives JPEG with 100, and role 13
        // gives a one-element list holding null. Any other role gets a 256-slot array that `push`
        // fills.
        when (int) {
            9 -> {
                this.value = ArrayList<Any?>()
                this.count = 128
            }

            15 -> {
                this.value = Bitmap.CompressFormat.JPEG
                this.count = 100
            }

            13 -> {
                count = 1
                value = listOf(null)
            }
            else -> this.value = arrayOfNulls<Any?>(256)
        }
    }

    constructor(any: Any?, int: Int, int2: Int) {
        kind = int2
        value = any
        this.count = int
    }

    constructor(any: ArrayList<*>?) {
        kind = 13
        value = any
        this.count = 0
    }

    constructor(any: BufferWrapper) {
        kind = 14
        this.value = any
        // Records the wrapped input's position at construction; later reads of the buffer do not
        // change `count`.
        this.count = (any.input as X_2).a.position()
    }

    override fun accept(any: Any?) {
        val eligibleBooks = (any as Map<*, *>)["result"]
        // `count` picks the map key as a decimal string, so count 3 reads "3"; a missing key sends
        // an empty list to the download request.
        val urlList = (eligibleBooks as Map<String, List<String>>)[count.toString()] ?: emptyList()
        DownloadManager.requestDownload(urlList, false, LibraryGroupBooksCallback(value as LibraryGroupBooksActivity, 2), 2)
    }

    override fun perform(view: View, event: CommandArguments?): Boolean {
        ((value as BottomSheetBehavior<*>)).D(count)
        // Always reports the command as handled, after passing `count` to the behavior.
        return true
    }

    fun hashKeyWithAddress(key: ByteArray, address: ByteArray): ByteArray {

        if (key.size != count) {
            throw IllegalArgumentException("wrong key length")
        }

        if (address.size != 32) {
            throw IllegalArgumentException("wrong address length")
        }

        // The key goes in as `dig`'s second argument and the address as its third, both after the
        // prefix derived from `count` and 3. For example, with count 32 a 32-byte key and 32-byte
        // address give 32 output bytes.
        return dig(3, key, address)
    }

    fun addIfAbsent(key: Long) {
        // The linear duplicate check runs before any growth, so repeated keys leave both the array
        // and `count` unchanged.
        if (contains(key)) return
        val index = count
        if (index >= (value as LongArray).size) {
            // Growth doubles the array but is at least one slot, so size 4 becomes 8 and size 0
            // becomes 1.
            val newValue = (value as LongArray).copyOf(max(index + 1, (value as LongArray).size * 2))
            value = newValue
        }
        (value as LongArray)[index] = key
        if (index >= count) count++
    }

    fun appendText(text: String) {
        val length = text.length
        // An empty string returns before the buffer is touched or resized.
        if (length == 0) return
        ensureCapacity(count, length)
        text.toCharArray(value as CharArray, count, 0, text.length)
        count += length
    }

    fun build(): ProtoEncoder {
        return ProtoEncoder(count, value as Protobuf.IntEncoding)
    }

    fun contains(key: Long): Boolean {
        val length = count
        // Only the first `count` slots are searched; stale values beyond them, left by `removeAt`,
        // never match.
        for (i in 0 until length) if ((value as LongArray)[i] == key) return true
        return false
    }

    // Hashes a prefix built from the output size and xi, followed by both inputs, into count bytes.
    fun dig(xi: Int, address: ByteArray, r: ByteArray): ByteArray {
        val hash = io.sentry.config.a_2.t0(count, xi)
        val hashSize = hash.size
        val digest: org.bouncycastle.crypto.g_2 = value as org.bouncycastle.crypto.h_2
        // The prefix, address and `r` are fed in that fixed order, and reordering them changes the
        // output.
        digest.update(hash, 0, hashSize)
        digest.update(address, 0, address.size)
        digest.update(r, 0, r.size)
        val digestSize = count
        val out = ByteArray(digestSize)

        // One digest type is asked for exactly `digestSize` bytes; any other digest writes its own
        // full output into `out`.
        if (digest is org.bouncycastle.crypto.digests.g_2) {
            digest.l(0, digestSize, out)
        } else {
            digest.d(0, out)
        }
        return out
    }

    // Grows the buffer to at least twice the current length when it cannot take the extra chars.
    fun ensureCapacity(index: Int, increase: Int) {
        val requiredSize = index + increase
        // Growth happens even when the array is exactly full. For example, size 10, index 8 and
        // increase 5 give required 13 against 16, so the new size is 16.
        if ((value as CharArray).size <= requiredSize) {
            val currentSize = index * 2
            value = (value as CharArray).copyOf(
                if (requiredSize < currentSize) currentSize else requiredSize
            )
        }
    }

    @Synchronized
    fun snapshot(): List<*> {
        // Copies under the same lock as `setAssignments`, so callers get a read-only view that
        // later replacements do not affect.
        return Collections.unmodifiableList(ArrayList<Any?>(value as ArrayList<Any?>))
    }

    fun serializeFields(logger: ILogger, any: Any): HashMap<String, Any?> {
        val declaredFields = any.javaClass.declaredFields
        val map = HashMap<String, Any?>()
        for (field in declaredFields) {
            // Transient and static fields are skipped; each kept value goes through
            // `serializeValue` and shares its visited set.
            if (!Modifier.isTransient(field.modifiers) && !Modifier.isStatic(field.modifiers)) {
                val fieldName = field.name
                try {
                    field.isAccessible = true
                    val field2 = field[any]
                    map[fieldName] = serializeValue(logger, field2)
                    field.isAccessible = false
                } catch (e: Exception) {
                    // A field that fails is logged and left out of the map, and its accessibility
                    // is not reset on this path.
                    logger.log(SentryLevel.INFO, ReaderUtilsKt.concatThree("Cannot access field ", fieldName, "."))
                }
            }
        }
        return map
    }

    fun serializeMap(logger: ILogger, any: Map<*, *>): HashMap<String, Any?> {
        val hashMap = HashMap<String, Any?>()
        for (next in any.keys) {
            val value2 = any[next]
            if (value2 != null) {
                // Keys become strings via toString, so a null key throws here, while null values
                // are kept as explicit nulls.
                hashMap[next!!.toString()] = serializeValue(logger, value2)
            } else {
                hashMap[next!!.toString()] = null
            }
        }
        return hashMap
    }

    // Turns an object into JSON-friendly values; the set in value tracks objects being visited.
    fun serializeValue(logger: ILogger, any: Any?): Any? {
        // Simple values return before the cycle check, so they never add to the depth count.
        if (any == null) return null
        if (any is Char) return any.toString()
        if (any is Number) return any
        if (any is Boolean) return any
        if (any is String) return any
        if (any is Locale) return any.toString()
        if (any is AtomicIntegerArray) return io.sentry.util.b_2.a(any)
        if (any is AtomicBoolean) return any.get()
        if (any is URI) return any.toString()
        if (any is InetAddress) return any.toString()
        if (any is UUID) return any.toString()
        if (any is Currency) return any.toString()
        if (any is Calendar) return io.sentry.util.b_2.c(any)
        if (any.javaClass.isEnum) return any.toString()

        // An object already on the current path is cut off with toString instead of recursing
        // without end.
        if ((value as HashSet<Any?>).contains(any)) {
            logger.log(SentryLevel.INFO, "Cyclic reference detected. Calling toString() on object.")
            return any.toString()
        }

        (value as HashSet<Any?>).add(any)

        // Each object leaves the set when its own call finishes, so the set size equals the
        // nesting depth. With count 3, a fourth nested object is rendered with toString.
        if ((value as HashSet<Any?>).size > count) {
            (value as HashSet<Any?>).remove(any)
            logger.log(SentryLevel.INFO, "Max depth exceeded. Calling toString() on object.")
            return any.toString()
        }

        // Stays null if a nested step throws, so the failing sub-object serializes as null.
        var obj3: Any? = null
        try {
            if (any.javaClass.isArray) {
                val arrayList = ArrayList<Any?>()
                for (item in any as Array<*>) {
                    arrayList.add(serializeValue(logger, item))
                }
                obj3 = arrayList
            } else if (any is Collection<*>) {
                val arrayList = ArrayList<Any?>()
                for (item in any) {
                    arrayList.add(serializeValue(logger, item))
                }
                obj3 = arrayList
            } else if (any is Map<*, *>) {
                obj3 = serializeMap(logger, any)
            } else {
                val serializeFields = serializeFields(logger, any)
                // An object with no serializable fields falls back to its toString text.
                obj3 = if (!serializeFields.isEmpty()) serializeFields else any.toString()
            }
        } catch (e: Exception) {
            logger.log(SentryLevel.INFO, "Not serializing object due to throwing sub-path.", e)
        } finally {
            (value as HashSet<Any?>).remove(any)
        }
        return obj3
    }

    @Synchronized
    fun setAssignments(list: List<Any?>): Boolean {
        (value as ArrayList<Any?>).clear()
        // Existing entries are cleared first, then at most `count` entries are kept. The result is
        // that of addAll, so it is false for an empty list.
        if (list.size > count) {
            Log.w("FirebaseCrashlytics", "Ignored 0 entries when adding rollout assignments. Maximum allowable: $count", null)
            return (value as ArrayList<Any?>).addAll(list.subList(0, count))
        }
        return (value as ArrayList<Any?>).addAll(list)
    }

    fun recycle() {

        val array = kotlinx.serialization.json.internal.c_2.c

        synchronized(array) {

            val totalSize = value as CharArray

            // The buffer joins the shared pool only while the pool's total stays under its limit;
            // otherwise it is dropped. Both the check and the update happen under the pool's lock.
            if (array.totalChars + totalSize.size < kotlinx.serialization.json.internal.b_2.a) {

                array.totalChars += totalSize.size

                (array.arrays as kotlin.collections.q_2).addLast(totalSize)
            }
        }
    }

    fun push(int: Element) {
        // When the array is full, for example 256 slots from the byte constructor, the element is
        // silently not added.
        if (count < (value as Array<Any?>).size) {
            (value as Array<Any?>)[count] = int
            count++
        }
    }

    fun removeAt(index: Int) {
        // `count` drops first, so the shift stops at the new last entry; an index at or past
        // `count` changes nothing.
        if (index < count) {
            count--
            for (i in index until count) {
                (value as LongArray)[i] = (value as LongArray)[i + 1]
            }
        }
    }

    override fun toString(): String {
        // Only kind 8 renders the first `count` chars of the buffer; every other kind uses the
        // default text.
        return when (kind) {
            8 -> {
                String(value as CharArray, 0, count)
            }

            else -> {
                super.toString()
            }
        }
    }
}
