/*
 * A single Callable runs one of several unrelated jobs picked by the tag a: reading a boolean
 * through a Room query, two measurement-service lookups, a consent-gated app instance id read, a
 * batch insert or a keyed delete on a Storage table, or running a BackgroundTask. Each branch
 * casts the receiver c and the argument b to the types it expects, so a tag paired with the wrong
 * objects fails with ClassCastException inside call. finalize undoes setup only for tag 0,
 * releasing its query.
 */
package androidx.work.impl.model

import android.database.Cursor
import android.os.Binder
import android.os.Process
import androidx.compose.animation.H_2
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.work.impl.WorkDatabase_Impl
import checks.ArgumentChecks
import com.google.android.gms.measurement.internal.m0_2
import com.google.android.gms.measurement.internal.o1_2
import com.google.android.gms.measurement.internal.r1_2
import com.google.android.gms.measurement.internal.v0_2
import com.google.android.gms.measurement.internal.zzje
import com.jalvinor.books.viewer.common.util.BackgroundTask
import database.QueryRunner
import sql.PlaceholderWriter
import java.util.concurrent.Callable

/** Callable whose work is chosen by [a]; [c] is the receiver and [b] the argument. */
public class s_2(@JvmField val a: Int, @JvmField val c: Any?, @JvmField var b: Any?) : Callable<Any?> {

    /**
     * Tag 6 has no branch of its own and falls into the else branch; b starts null, so
     * doInBackground gets null unless b is assigned later.
     */
    constructor(c: BackgroundTask) : this(6, c, null)

    public override fun call(): Any? {
        when (a) {
            0 -> {
                val __db: WorkDatabase_Impl = (c as v_2).a_4
                val statement: RoomSQLiteQuery = b as RoomSQLiteQuery
                val cursor: Cursor = QueryRunner.query(__db, statement, false)
                return try {
                    // Reads column 0 of the first row as an int: no row gives false, 0 gives
                    // false, and any nonzero value such as 2 gives true; the finally closes the
                    // cursor even if reading throws.
                    if (cursor.moveToFirst()) (if (cursor.getInt(0) != 0) true else false) else false
                } finally {
                    cursor.close()
                }
            }
            1 -> {
                val service: m0_2 = c as m0_2
                service.a.c0()
                return com.google.android.gms.measurement.internal.g_2(service.a.b((b as r1_2).a_4))
            }
            2 -> {
                val service: m0_2 = c as m0_2
                service.a.c0()
                val store = service.a.c
                o1_2.s(store)
                return store.w2(b as String)
            }
            3 -> {
                val appInfo: r1_2 = b as r1_2
                val string = appInfo.a_4
                // An empty app id fails here, before any consent lookup.
                ArgumentChecks.checkNotEmpty(string)
                val scion: o1_2 = c as o1_2
                val consent: v0_2 = scion.G(string)
                val analyticsStorage = zzje.zza.ANALYTICS_STORAGE
                // Consent must allow analytics storage twice, once in the consent stored for the
                // app id and once in the consent built from appInfo.v; if either denies, a message
                // is logged and null is returned.
                return if (consent.i(analyticsStorage) && v0_2.c(100, appInfo.v).i(analyticsStorage)) {
                    scion.d(appInfo).g()
                } else {
                    scion.q().p.b("Analytics storage consent denied. Returning null app instance id")
                    null
                }
            }
            4 -> {
                val dao = c as com.reactnativecommunity.asyncstorage.next.h_2
                val _db: RoomDatabase = dao.a
                // All inserts share one transaction, so if any insert throws,
                // setTransactionSuccessful is skipped and endTransaction rolls the batch back; an
                // empty list commits nothing.
                _db.beginTransaction()
                try {
                    val adapter: b_2 = dao.b
                    val entities = b as List<*>
                    val stmt = adapter.a()
                    try {
                        // bind and insert each entity with the shared statement
                        for (entity in entities) {
                            adapter.d(stmt, entity)
                            stmt.executeInsert()
                        }
                    } finally {
                        // The shared statement is handed back through c whether the loop finishes
                        // or throws.
                        adapter.c(stmt)
                    }
                    _db.setTransactionSuccessful()
                    return Unit
                } finally {
                    _db.endTransaction()
                }
            }
            5 -> {
                val stringBuilder: StringBuilder = H_2.v("DELETE FROM Storage WHERE `key` in (")
                val keys = b as ArrayList<*>
                // Writes one placeholder per key, so three keys bind indices 1 to 3, with SQLite's
                // first index being 1.
                PlaceholderWriter.appendPlaceholders(stringBuilder, keys.size)
                stringBuilder.append(")")
                val dao = c as com.reactnativecommunity.asyncstorage.next.h_2
                val _stmt = dao.a.compileStatement(stringBuilder.toString())
                var _argIndex: Int = 1
                for (_item in keys) {
                    _stmt.bindString(_argIndex, _item as String?)
                    _argIndex++
                }
                val _db: RoomDatabase = dao.a
                // The statement is compiled outside the transaction, but the delete itself runs
                // inside it.
                _db.beginTransaction()
                try {
                    _stmt.executeUpdateDelete()
                    _db.setTransactionSuccessful()
                    return Unit
                } finally {
                    _db.endTransaction()
                }
            }
            else -> {
                val task = c as BackgroundTask
                // The task is marked as invoked before the work starts.
                task.taskInvoked.set(true)
                var operationResult: Any? = null
                try {
                    // Priority 10 is Android's background thread priority.
                    Process.setThreadPriority(10)
                    operationResult = task.doInBackground(b as Array<Any?>?)
                    Binder.flushPendingCommands()
                } catch (e: Throwable) {
                    // On failure the task is marked cancelled, the result (still null) is posted,
                    // and the throwable is rethrown; the success path posts the result once, after
                    // the try.
                    try {
                        task.cancelled.set(true)
                        throw e
                    } finally {
                        task.postResult(operationResult)
                    }
                }
                task.postResult(operationResult)
                return operationResult
            }
        }
    }

    @Throws(Throwable::class)
    fun finalize() {
        when (a) {
            // Only tag 0 holds a RoomSQLiteQuery that needs releasing.
            0 -> (b as RoomSQLiteQuery).release()
            else -> {
                // nothing to release
            }
        }
    }
}
