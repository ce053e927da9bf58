/*
 * One class serves as the implementation of many unrelated interfaces: choosing a dynamic module
 * version, summarising a list preference, looking up a key factory, logging profile-installer
 * results, mapping protobuf enum numbers, padding a view for window insets and acting as an
 * identity function. Its companion adds static helpers for Crashlytics logging, running SQLite
 * work with foreign keys switched off, and showing an indeterminate progress dialog. Only toString
 * and zza read kind; every other method acts the same for all kinds. The companion's instance slot
 * is shared static state.
 */
package app.support

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.compose.ui.graphics.w_2
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.A_2
import androidx.databinding.ViewDataBinding
import androidx.preference.ListPreference
import androidx.preference.Preference

import android.content.DialogInterface
import com.google.android.gms.internal.measurement.U2
import com.google.android.gms.internal.measurement.U3
import com.google.android.gms.internal.measurement.V3_2
import com.google.android.gms.internal.measurement.W2_2
import com.google.android.gms.internal.measurement.X2_2
import com.google.android.gms.internal.measurement.X3
import com.google.android.gms.internal.measurement.a4_2
import com.google.android.gms.internal.measurement.b4_2
import com.google.android.gms.internal.measurement.d4_2
import com.google.android.gms.internal.measurement.e3_2
import com.google.android.gms.internal.measurement.f3_2
import com.google.android.gms.internal.measurement.h3_2
import com.google.android.gms.internal.measurement.k3_2
import com.google.android.gms.internal.measurement.l3_2
import com.google.android.gms.internal.measurement.m3_2
import com.google.android.gms.internal.measurement.n3_2
import com.google.android.gms.internal.measurement.o3
import com.google.android.gms.internal.measurement.p3_2
import com.google.android.gms.internal.measurement.s3_2
import com.google.android.gms.internal.measurement.u3_2
import com.google.android.gms.internal.measurement.v3_2
import com.google.android.gms.internal.measurement.w3_2
import com.google.android.gms.internal.measurement.x3_2
import com.google.android.gms.internal.measurement.z3_2
import com.google.android.gms.measurement.internal.z_2
import com.google.android.material.internal.ViewUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.jalvinor.books.viewer.common.iap.IapManager

import com.google.android.gms.dynamite.DynamiteModule
import com.google.crypto.tink.subtle.EngineWrapper
import io.reactivex.rxjava3.functions.Function

import java.io.Serializable
import java.lang.ref.ReferenceQueue
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.Provider

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.protobuf.Internal
import androidx.profileinstaller.ProfileInstaller
import androidx.sqlite.db.SupportSQLiteDatabase

import app.viewer.zoom.LoginNavigator

class AppUtils(val kind: Int) : DynamiteModule.VersionPolicy, Preference.SummaryProvider<Preference>, EngineWrapper<Any>, androidx.databinding.e_2, ProfileInstaller.DiagnosticsCallback, Internal.EnumLiteMap<Internal.EnumLite>,
    z_2, Function<Any, Any>, ViewUtils.OnApplyWindowInsetsListener {
    companion object {
        /**
         * Starts as null and nothing in this class assigns it, so every reader must handle null.
         */
        var instance: AppUtils? = null

        /**
         * The tag is taken from the IapManager class name, so these lines group with that helper in
         * logcat and in Crashlytics breadcrumbs.
         */
        fun logDebug(message: String) {
            val tag = IapManager::class.java.simpleName
            Log.d(tag, message, null)
            // The breadcrumb carries the tag as a prefix, so a message such as "query failed" is
            // recorded as "IapManager.query failed".
            FirebaseCrashlytics.getInstance().log("${IapManager::class.java.simpleName}.$message")
        }

        fun reportException(e: Exception) {
            // Records the exception as a non-fatal report without rethrowing it, so the caller
            // carries on afterwards.
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        fun runWithForeignKeysOff(
            db: SupportSQLiteDatabase,
            updateOperations: (SupportSQLiteDatabase) -> Unit,
        ) {
            try {
                db.execSQL("PRAGMA foreign_keys=OFF")
                db.beginTransaction()
                try {
                    // If the operations throw, setTransactionSuccessful is skipped and
                    // endTransaction rolls all of them back; the exception still propagates once
                    // both finally blocks have run.
                    updateOperations(db)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            } finally {
                // Runs on every exit path, including a failure in beginTransaction or a rollback,
                // so foreign keys are switched back on whether or not the update succeeded.
                db.execSQL("PRAGMA foreign_keys=ON")
            }
        }

        fun getDefaultDuration(): Long = w_2.b

        fun getMaxDuration(): Long = w_2.i

        fun showProgressDialogWithListener(
            context: Context,
            message: String?,
            shouldCancelOnTouchOutside: Boolean,
            deathListener: DialogInterface.OnCancelListener?,
        ): LoginNavigator {
            // The dialog has no title and an indeterminate indicator, and it is already showing
            // when returned, so the caller must dismiss it.
            val progressDialog = LoginNavigator(context)
            progressDialog.setTitle(null as CharSequence?)
            progressDialog.setMessage(message)
            progressDialog.isIndeterminate = true
            progressDialog.setCancelable(shouldCancelOnTouchOutside)
            progressDialog.setOnCancelListener(deathListener)
            progressDialog.show()
            return progressDialog
        }

        @JvmStatic
        fun showProgressDialog(
            context: Context,
            message: String?,
            style: Int,
        ): LoginNavigator {
            // Only bit 16 of style matters here: style 0 or 1 leaves the dialog cancelable, while
            // 16 or 17 makes it non-cancelable, and no cancel listener is set.
            return showProgressDialogWithListener(context, message, (style and 16) == 0, null)
        }
    }

    override fun provideSummary(preference: Preference): CharSequence? {
        val listPreference = preference as ListPreference
        // A null or empty entry falls back to a string resource, so a list with nothing selected
        // still shows a summary; a preference that is not a ListPreference throws
        // ClassCastException at the cast above.
        return if (TextUtils.isEmpty(listPreference.entry)) listPreference.context.getString(2132021837) else listPreference.entry
    }

    /**
     * Returns its argument unchanged; with kind 27, toString reports this object as
     * IdentityFunction.
     */
    override fun apply(o: Any): Any {
        return o
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun getInstance(algorithm: String, provider: Provider?): Any {
        return if (provider == null) KeyFactory.getInstance(algorithm) else KeyFactory.getInstance(algorithm, provider)
    }

    override fun onResultReceived(code: Int, data: Any?) {
        // Codes without a name, such as 9, map to an empty log message.
        val result = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6, 7 and 8 are failures and go to the error log with data as the throwable, so
        // data must be a Throwable or null for them; code 1 logs RESULT_INSTALL_SUCCESS at debug
        // level, while code 7 logs RESULT_IO_EXCEPTION with its stack trace.
        if (code != 6 && code != 7 && code != 8) {
            Log.d("ProfileInstaller", result)
        } else {
            Log.e("ProfileInstaller", result, data as Throwable?)
        }
    }

    override fun findValueByNumber(number: Int): Internal.EnumLite? {
        // Turns a wire number into a MemberKind constant; the result is whatever
        // MemberKind.valueOf gives for that number.
        return ProtoBuf.MemberKind.valueOf(number)
    }

    override fun onDiagnosticReceived(code: Int, data: Any?) {
        // Code and data are ignored, so every diagnostic logs the same line.
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Fills localVersion with the local version and remoteVersion with the remote one, then selection with
     * the choice. A local version of 0 asks for the remote lookup with the flag true.
     */
    override fun selectModule(context: Context, moduleId: String, versions: DynamiteModule.VersionPolicy.IVersions): DynamiteModule.VersionPolicy.SelectionResult {
        val result = DynamiteModule.VersionPolicy.SelectionResult()
        val localVersion = versions.zza(context, moduleId)
        result.localVersion = localVersion
        // -1 selects the local version, 1 the remote one, 0 neither
        var selection = 1
        var comparedLocal = 0
        val remoteVersion: Int
        if (localVersion != 0) {
            remoteVersion = versions.zzb(context, moduleId, false)
            result.remoteVersion = remoteVersion
        } else {
            remoteVersion = versions.zzb(context, moduleId, true)
            result.remoteVersion = remoteVersion
        }
        val local = result.localVersion
        // With both versions at 0 neither module exists, so the result returns early with
        // selection 0.
        if (local == 0) {
            if (remoteVersion == 0) {
                selection = 0
                result.selection = selection
                return result
            }
        } else {
            comparedLocal = local
        }
        // A local version of 0 compares as 0, so any positive remote version wins, and ties go to
        // local: local 3 and remote 3 give -1, local 2 and remote 5 give 1, local 0 and remote 4
        // give 1.
        if (comparedLocal >= remoteVersion) {
            selection = -1
        }
        result.selection = selection
        return result
    }

    override fun h(binding: ViewDataBinding, localFieldId: Int, referenceQueue: ReferenceQueue<ViewDataBinding>): A_2 {
        // Builds a b_2 from the three arguments and returns its b field; the cast throws
        // ClassCastException if that field holds anything other than an A_2.
        return androidx.databinding.b_2(binding, localFieldId, referenceQueue).b as A_2
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat, padding: ViewUtils.RelativePadding): WindowInsetsCompat {
        val bottom = padding.bottom
        // The bottom edge adds the bottom inset to the stored bottom padding.
        padding.bottom = insets.systemWindowInsetBottom + bottom
        // Layout direction 1 is right-to-left, where start is the right edge. With a left inset of
        // 0 and a right inset of 48, a left-to-right view adds 48 to end and a right-to-left view
        // adds 48 to start.
        val isRtl = view.layoutDirection == 1
        val left = insets.systemWindowInsetLeft
        val right = insets.systemWindowInsetRight
        padding.start += if (isRtl) right else left
        padding.end += if (isRtl) left else right
        // The padding object is changed in place before it is applied, so the insets add to
        // whatever values it held on entry, and the insets are returned without being consumed.
        view.setPaddingRelative(padding.start, padding.top, padding.end, padding.bottom)
        return insets
    }

    override fun toString(): String {
        return when (kind) {
            // Every kind except 27 uses the default class-name-and-hash string.
            27 -> "IdentityFunction"
            else -> super.toString()
        }
    }

    override fun zza(): Any? {
        // Each branch casts a static holder's get() result only as a type check, discarding it,
        // and then returns one value read from a static field; a holder of another type throws
        // ClassCastException.
        return when (kind) {
            12 -> {
                b4_2.b.get() as a4_2 as d4_2
                d4_2.j.a() as Boolean
            }
            13 -> {
                l3_2.b.get() as k3_2 as n3_2
                n3_2.b.a() as Boolean
            }
            14 -> {
                f3_2.b.get() as e3_2 as h3_2
                h3_2.b.a() as Boolean
            }
            15 -> {
                // Kind 15 and the fallback narrow a Long to Int, keeping only the low 32 bits when
                // the value is outside Int range.
                U2.b.get() as X2_2 as W2_2
                (W2_2.S.a() as Long).toInt()
            }
            16 -> {
                U2.b.get() as X2_2 as W2_2
                W2_2.B.a() as Long
            }
            17 -> {
                U2.b.get() as X2_2 as W2_2
                W2_2.y.a() as Long
            }
            18 -> {
                V3_2.b.get() as U3 as X3
                X3.b.a() as Long
            }
            19 -> {
                x3_2.b.get() as w3_2 as z3_2
                z3_2.a.a() as Boolean
            }
            20 -> {
                U2.b.get() as X2_2 as W2_2
                W2_2.j.a() as String?
            }
            21 -> {
                s3_2.b.get() as v3_2 as u3_2
                u3_2.b.a() as Boolean
            }
            22 -> {
                m3_2.b.get() as p3_2 as o3
                o3.b.a() as Boolean
            }
            else -> {
                U2.b.get() as X2_2 as W2_2
                (W2_2.Z.a() as Long).toInt()
            }
        }
    }
}
