/*
 * Bundles unrelated interface implementations into one class, and a mode integer decides which
 * behaviour equals, hashCode and zza take. It builds Java signatures, parses a crash-reporting
 * settings JSON into a settings object with a computed expiry, creates an open helper from a
 * configuration, and migrates a Realm schema step by step from an old version. It also writes Data
 * Matrix Base 256 codewords into a shared EncodingState. Preference getters and setters all go
 * through the shared c_2.d holder, and every put method except putRawStringPreference needs that
 * holder set first. Companion helpers pick a view child by z-index, build typefaces and feed Realm
 * object keys into a table query.
 */
package app.support2

import sessions.SessionSettings

import events.ScreenEvent

import sqlitecallback.OpenHelperCallback

import factory.InstanceFactory

import sqliteconfig.OpenHelperConfiguration

import engine.EngineFactory

import drawing.CanvasCallback

import options.OptionsBuilder

import datamatrix.CodewordEncoder
import datamatrix.EncodingState

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.text.font.r_2
import androidx.compose.ui.text.font.v_2
import androidx.sqlite.db.framework.g_2

import sqlitehelper.OpenHelper
import sqlitehelper.OpenHelperFactory

import co.vellezo.offerwall.PreferenceManager.Companion.Field
import co.vellezo.offerwall.c_2

import com.facebook.react.views.view.ReactViewGroup
import com.google.android.gms.internal.measurement.A3_2
import com.google.android.gms.internal.measurement.B3_2
import com.google.android.gms.internal.measurement.E3_2
import com.google.android.gms.internal.measurement.G3
import com.google.android.gms.internal.measurement.H3_2
import com.google.android.gms.internal.measurement.I3_2
import com.google.android.gms.internal.measurement.J3_2
import com.google.android.gms.internal.measurement.L3_2
import com.google.android.gms.internal.measurement.Q3_2
import com.google.android.gms.internal.measurement.S3_2
import com.google.android.gms.internal.measurement.T3_2
import com.google.android.gms.internal.measurement.U2
import com.google.android.gms.internal.measurement.W2_2
import com.google.android.gms.internal.measurement.X2_2
import com.google.android.gms.internal.measurement.a4_2
import com.google.android.gms.internal.measurement.b4_2
import com.google.android.gms.internal.measurement.d4_2
import com.google.android.gms.internal.measurement.i4_2
import com.google.android.gms.internal.measurement.k4_2
import com.google.android.gms.internal.measurement.l4_2
import com.google.android.gms.internal.measurement.y3_2
import com.google.android.gms.measurement.internal.z_2
import com.jalvinor.books.viewer.reader.ViewUtils2
import com.jalvinor.books.viewer.reader.annotations.models.Annotation
import com.jalvinor.books.viewer.reader.KeyboardUtils

import io.realm.A0_2
import io.realm.FieldAttribute
import io.realm.RealmQuery
import io.realm.e0_2
import io.realm.internal.TableQuery
import io.realm.internal.objectstore.OsKeyPathMapping
import io.sentry.hints.h_2

import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.security.Signature
import java.util.ArrayList
import java.util.Date

import org.apache.commons.io.function.y
import org.apache.commons.lang3.function.N_2
import org.json.JSONException
import org.json.JSONObject

/**
 * mode is read only by equals, hashCode and zza. A value of 0 makes instances compare by class, 12
 * to 22 each pick a zza branch, and any other value uses the zza else branch and identity
 * equality.
 */
class AppBridge(public val mode: Int) : A0_2, EngineFactory, ScreenEvent, InstanceFactory, CanvasCallback,
    OpenHelperFactory, z_2, com.google.firebase.crashlytics.internal.settings.c_2, OptionsBuilder, CodewordEncoder {

    /**
     * Always yields mode 11, so such instances use identity equality and the else branch of zza.
     */
    constructor(source: com.google.android.gms.internal.location.b_2) : this(11)

    /**
     * With a null provider the algorithm is looked up across the installed providers, otherwise
     * only the given provider is asked. Either path throws NoSuchAlgorithmException when the
     * algorithm is unavailable.
     */
    @Throws(NoSuchAlgorithmException::class)
    public override fun createSignature(algorithm: String, provider: Provider?): Any {
        return if (provider == null) {
            Signature.getInstance(algorithm)
        } else {
            Signature.getInstance(algorithm, provider)
        }
    }

    /**
     * Every field except features falls back to a default. A missing "features" object makes
     * getJSONObject throw JSONException, which this method passes on to the caller.
     */
    @Throws(JSONException::class)
    public override fun c(
        kind: h_2,
        settingsJson: JSONObject,
    ): com.google.firebase.crashlytics.internal.settings.a_2 {
        val sessionData: SessionSettings
        val settingsVersion = settingsJson.optInt("settings_version", 0)
        val cacheDuration = settingsJson.optInt("cache_duration", 3600)
        val onDemandUploadRatePerMinute =
            settingsJson.optDouble("on_demand_upload_rate_per_minute", 10.0.toDouble())
        val onDemandBackoffBase =
            settingsJson.optDouble("on_demand_backoff_base", 1.2.toDouble())
        val onDemandBackoffStepDurationSeconds =
            settingsJson.optInt("on_demand_backoff_step_duration_seconds", 60)
        // Without a "session" object an empty one is read, so both branches end with
        // SessionSettings(8, 8) unless max_custom_exception_events is given.
        if (settingsJson.has("session")) {
            val sessionJson = settingsJson.getJSONObject("session")
            val maxCustomExceptionEvents =
                sessionJson.optInt("max_custom_exception_events", 8)
            sessionData = SessionSettings(maxCustomExceptionEvents, 8)
        } else {
            val sessionJson = JSONObject()
            val maxCustomExceptionEvents =
                sessionJson.optInt("max_custom_exception_events", 8)
            sessionData = SessionSettings(maxCustomExceptionEvents, 8)
        }
        val featuresJson = settingsJson.getJSONObject("features")
        val collectReports = featuresJson.optBoolean("collect_reports", true)
        val collectAnrs = featuresJson.optBoolean("collect_anrs", false)
        val collectBuildIds = featuresJson.optBoolean("collect_build_ids", false)
        val featureFlagData = com.bumptech.glide.load.engine.j(collectReports, collectAnrs, collectBuildIds)
        // An explicit expires_at wins. Otherwise expiry is now plus cache_duration seconds, so the
        // default 3600 gives now + 3,600,000 ms. Multiplying by 1000L keeps the product in Long.
        val expiresAtMillis: Long = if (settingsJson.has("expires_at")) {
            settingsJson.optLong("expires_at")
        } else {
            val cacheDurationMillis: Long = cacheDuration * 1000L
            System.currentTimeMillis() + cacheDurationMillis
        }
        return com.google.firebase.crashlytics.internal.settings.a_2(
            expiresAtMillis,
            sessionData,
            featureFlagData,
            onDemandUploadRatePerMinute,
            onDemandBackoffBase,
            onDemandBackoffStepDurationSeconds
        )
    }

    /**
     * Each configuration field is cast to a non-null type, so a null context, name or callback
     * throws before any g_2 is built.
     */
    public override fun createOpenHelper(configuration: OpenHelperConfiguration): OpenHelper {
        val swapKey: g_2 =
            g_2(
                configuration.context as Context,
                configuration.name as String,
                configuration.callback as OpenHelperCallback,
                configuration.useNoBackupDirectory,
                configuration.allowDataLossOnRecovery
            )
        return swapKey
    }

    /**
     * Returns a fresh empty list on each call, so callers never share one.
     */
    public override fun create(): Any {
        return ArrayList<Any>()
    }

    /**
     * Steps are keyed by oldVersion and run cumulatively. A version 1 database passes through both
     * blocks in order, while a version 2 database runs only the second.
     */
    public override fun d(realm: io.realm.r_2, oldVersion: Long, newVersion: Long) {
        val schema = realm.k

        if (oldVersion < 2) {
            KeyboardUtils.objectSchemaOf(schema!!, Annotation::class)!!
                .i("zombie", "isZombie")

            schema.c("AnnotationChunk")!!
                .i("alive", "isAlive")
        }

        if (oldVersion < 3) {
            // Annotation rows with isZombie set to true are queried and handled before the
            // Annotation schema chain below, which is the next place "isZombie" is touched.
            val annotationQuery: RealmQuery<*> = realm.K0("Annotation")
            annotationQuery.d("isZombie", true)
            annotationQuery.g().c()

            KeyboardUtils.objectSchemaOf(schema!!, Annotation::class)!!
                .a("id", Long::class.javaPrimitiveType).j("id")
                .a("isDeleted", Boolean::class.javaPrimitiveType)
                .a("isLegacy", Boolean::class.javaPrimitiveType).a(
                    "isSyncRequired",
                    Boolean::class.javaPrimitiveType
                ).a("styleColor", String::class.java).a("styleDecoration", String::class.java)
                .a("createdAt", Date::class.java, FieldAttribute.REQUIRED)
                .a("tempType", String::class.java, FieldAttribute.REQUIRED).i("range", "selectedTextRange")
                .i("text", "selectedText").k(N_2(18)).h("type")
                .i("tempType", "type").h("isZombie").h("color").h("timestamp")

            schema.c("AnnotationChunk")!!.k(y(16, this, realm))

            schema.i("AnnotationChunk")
        }
    }

    /**
     * Always returns true, so every canvas is drawn.
     */
    public override fun shouldDraw(canvas: Canvas) = true

    /**
     * The builder setters ignore their argument and return this, so chained calls keep working but
     * change nothing.
     */
    public override fun setScale(scale: Float): OptionsBuilder {
        return this
    }

    public override fun setZoomIn(zoomIn: Boolean): OptionsBuilder {
        return this
    }

    public override fun setZoomOut(zoomOut: Boolean): OptionsBuilder {
        return this
    }

    public override fun reset() {}

    public override fun setRotation(rotation: Int): OptionsBuilder {
        return this
    }

    /**
     * With mode 0 any two AppBridge instances are equal, and hashCode returns the class hash to
     * match. Other modes fall back to identity, which keeps equals and hashCode consistent.
     */
    public override fun equals(other: Any?): Boolean {
        return when (mode) {
            0 -> other?.javaClass == AppBridge::class.java
            else -> super.equals(other)
        }
    }

    public override fun hashCode(): Int {
        return when (mode) {
            0 -> AppBridge::class.java.hashCode()
            else -> super.hashCode()
        }
    }


    /**
     * Int.MIN_VALUE comes back both when the key is absent and when c_2.d is null, so callers
     * cannot tell these cases apart. Each method here locks on this AppBridge instance.
     */
    @Synchronized
    public fun getIntPreference(
        field: Field,
    ): Int {
        return c_2.d?.getInt(field.value, Int.MIN_VALUE)
            ?: Int.MIN_VALUE
    }

    /**
     * Works like the int getter, with 0L as the shared value for a missing key and an unset
     * holder.
     */
    @Synchronized
    public fun getLongPreference(
        field: Field,
    ): Long {
        return c_2.d?.getLong(field.value, 0L)
            ?: 0L
    }

    @Synchronized
    public fun getStringPreference(
        field: Field,
    ): String? = c_2.d?.getString(field.value, null)

    /**
     * Takes the raw key string instead of a Field's value.
     */
    @Synchronized
    public fun getRawStringPreference(
        field: String,
    ): String? = c_2.d?.getString(field, null)

    @Synchronized
    public fun putIntPreference(
        field: Field,
        value: Int,
    ) {
        // The !! throws NullPointerException when c_2.d has not been set, unlike
        // putRawStringPreference, which silently skips the write.
        val editor = c_2.d!!.edit()
        editor.putInt(field.value, value)
        editor.apply()
    }

    @Synchronized
    public fun putLongPreference(
        field: Field,
        value: Long,
    ) {
        val editor = c_2.d!!.edit()
        editor.putLong(field.value, value)
        editor.apply()
    }

    @Synchronized
    public fun putStringPreference(
        field: Field,
        value: String?,
    ) {
        val editor = c_2.d!!.edit()
        editor.putString(field.value, value)
        editor.apply()
    }

    @Synchronized
    public fun putRawStringPreference(
        field: String,
        value: String?,
    ) {
        // Every step is null-safe, so this does nothing when there is no c_2.d.
        c_2.d?.edit()?.putString(field, value)?.apply()
    }

    override fun destroy() {}

    /**
     * Collects characters for one Base 256 run and writes a length header unless the run simply
     * fills the rest of the symbol. It then writes every byte through the position-based
     * randomising below.
     */
    public override fun encodeMessage(dataCodewords: EncodingState) {
        val padCodewords = StringBuilder()

        padCodewords.append('\u0000') // placeholder for the length, filled in below
        // Characters are taken until the message ends or the look-ahead from the new position
        // returns anything other than 5. In that case newEncoding is set to 0 before the loop
        // stops.
        while (dataCodewords.hasMoreCharacters()) {
            padCodewords.append(dataCodewords.getCurrentChar())
            dataCodewords.pos += 1
            val c40Codewords: Int = ViewUtils2.lookAheadTest(dataCodewords.pos, 5, dataCodewords.message)
            if (c40Codewords != 5) {
                dataCodewords.newEncoding = 0
                break
            }
        }
        // The count excludes the placeholder. restBytes adds the codewords already written, plus
        // one for the length byte.
        val originalDataCodewords = padCodewords.length - 1
        val restBytes: Int = originalDataCodewords + dataCodewords.codewords.length + 1
        dataCodewords.updateSymbolInfo(restBytes)
        val mustPad: Boolean = (dataCodewords.symbolInfo.dataCapacity - restBytes) > 0
        // The length is written only if characters remain or the symbol still has free capacity.
        // Otherwise the placeholder stays 0.
        if (dataCodewords.hasMoreCharacters() || mustPad) {
            // Lengths up to 249 take one byte, and longer ones take two. For example, 600 gives
            // 249 + 2 = 251, then 600 % 250 = 100. The largest allowed length, 1555, gives 255 and
            // 5, and anything beyond that makes check throw IllegalStateException.
            if (originalDataCodewords <= 249) {
                padCodewords[0] = originalDataCodewords.toChar()
            } else {
                check(!(originalDataCodewords > 1555)) { "Message length not in valid ranges: $originalDataCodewords" }
                padCodewords.setCharAt(0, ( 249+(originalDataCodewords / 250)).toChar())
                padCodewords.insert(1, (originalDataCodewords % 250).toChar())
            }
        }
        // each byte is randomised by the position of the codeword it is written to
        for (i in 0..<padCodewords.length) {
            val c = padCodewords[i]
            val randomCodewordValue: Int = 149
            // With 4 codewords already written, 149 * 5 = 745, 745 % 255 = 235, and adding 1 gives
            // 236. A byte of 10 then gives 246, which is kept, while a byte of 30 gives 266, which
            // wraps to 10. The position is read from codewords.length on each pass.
            val pseudoRandom: Int = ((randomCodewordValue * (dataCodewords.codewords.length + 1)) % 255) + 1 + c.code
            var tempVariable: Int
            tempVariable = if (pseudoRandom > 255) {
                pseudoRandom - 256
            } else {
                pseudoRandom
            }
            dataCodewords.writeCodeword(tempVariable.toChar())
        }
    }

    /**
     * Only the last expression of each branch is returned. The cast expression before it is
     * evaluated and dropped, and a failing cast throws ClassCastException. Modes outside 12 to 22,
     * including 11, take the else branch.
     */
    public override fun zza(): Any? {
        return when (mode) {
            12 -> {
                (b4_2.b.get() as a4_2) as d4_2
                d4_2.a.a() as Boolean
            }
            13 -> {
                (J3_2.b.get() as I3_2) as L3_2
                L3_2.b.a() as Boolean
            }
            14 -> {
                (E3_2.b.get() as H3_2) as G3
                G3.a.a() as Boolean
            }
            15 -> {
                (U2.b.get() as X2_2) as W2_2
                W2_2.l.a() as String?
            }
            16 -> {
                (U2.b.get() as X2_2) as W2_2
                W2_2.F.a() as Long
            }
            // toInt keeps the low 32 bits of the Long, so values outside the Int range wrap.
            17 -> {
                (U2.b.get() as X2_2) as W2_2
                (W2_2.r.a() as Long).toInt()
            }
            18 -> {
                (U2.b.get() as X2_2) as W2_2
                (W2_2.q.a() as Long).toInt()
            }
            19 -> {
                (U2.b.get() as X2_2) as W2_2
                W2_2.g.a() as String?
            }
            20 -> {
                (U2.b.get() as X2_2) as W2_2
                (W2_2.u.a() as Long).toInt()
            }
            21 -> {
                (Q3_2.b.get() as T3_2) as S3_2
                S3_2.a.a() as Boolean
            }
            22 -> {
                (i4_2.b.get() as l4_2) as k4_2
                k4_2.b.a() as Boolean
            }
            else -> {
                (y3_2.b.get() as B3_2) as A3_2
                A3_2.a.a() as Boolean
            }
        }
    }

    companion object {
        /**
         * For a ReactViewGroup the index is first mapped through its z-index ordering, and !!
         * throws if no child is found there. Other groups use the index directly.
         */
        @JvmStatic
        public fun getChildAtZIndex(parent: ViewGroup, reverseZIndex: Int): View {
            val child: View
            if (parent is ReactViewGroup) {
                child = parent.getChildAt(parent.getZIndexMappedChildIndex(reverseZIndex))!!
            } else {
                child = parent.getChildAt(reverseZIndex)
            }
            return child
        }

        /**
         * The early return needs r_2.a(style, 0), a weight equal to v_2.e, and a null or empty
         * family name. Otherwise an empty but non-null name still goes to Typeface.create by name,
         * and weight.a and the style-1 test are then applied on top.
         */
        @JvmStatic
        public fun createTypeface(familyName: String?, weight: v_2, style: Int): Typeface {
            if (r_2.a(style, 0) && weight == v_2.e && (familyName == null || familyName.length == 0)) {
                return Typeface.DEFAULT
            }
            val baseTypeface = if (familyName == null) {
                Typeface.DEFAULT
            } else {
                Typeface.create(familyName, Typeface.NORMAL)
            }
            // style 1 selects italic
            return Typeface.create(baseTypeface, weight.a, r_2.a(style, 1))
        }

        /**
         * All keys are read before the query is touched. An unmanaged object's
         * IllegalStateException is rethrown as IllegalArgumentException, and the query stays
         * unchanged. With no values, an empty key array is passed on.
         */
        @JvmStatic
        public fun appendRealmObjectIds(
            query: TableQuery,
            columnKeyMapping: OsKeyPathMapping,
            columnName: String,
            vararg values: e0_2,
        ) {
            val realmObjectKeys = LongArray(values.size)
            try {
                for (i in values.indices) {
                    realmObjectKeys[i] = values[i].a()
                }
            } catch (e:IllegalStateException) {
                throw IllegalArgumentException("Unmanaged Realm objects are not valid query arguments", e)
            }
            query.n(columnKeyMapping, columnName, realmObjectKeys)
        }

    }

    /**
     * Both event names are fixed constants returned on every call.
     */
    public override fun getEventName() = "topWillDisappear"
    public override fun getWillDisappearEvent() = "onWillDisappear"
}
