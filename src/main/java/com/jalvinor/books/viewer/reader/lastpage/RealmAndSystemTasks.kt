/*
 * Implements many single-method callback interfaces in one class, branching on type inside each
 * method. The branches report listener lifecycle events, map a throwable to a fixed default, and
 * read device, package and label information from a Context. Others reset download flags or empty
 * shelf tables in a Realm transaction, report whether analytics is ready, and migrate single Realm
 * fields. The rest clear a scope, create instances or check for the foreground. A type value only
 * matters to the method the caller actually invokes, and each method's else branch catches every
 * type it does not list.
 */
package com.jalvinor.books.viewer.reader.lastpage

import analytics.AnalyticsLogger
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.provider.Settings
import android.util.Log
import app.callback.Listener
import app.callback.Provider2
import app.library.AppLazyHolder
import app.library.findAllBooks
import com.jalvinor.books.viewer.api.InterestContentsApi
import com.jalvinor.books.viewer.common.library.models.Book
import com.jalvinor.books.viewer.common.library.models.Shelf
import com.jalvinor.books.viewer.common.library.models.ShelfBook
import com.jalvinor.books.viewer.common.library.models.ShelfOperation
import com.jalvinor.books.viewer.reader.RealmObjectValues
import com.jalvinor.books.viewer.reader.bom.TaskRunnable
import io.realm.DynamicRealmObject
import io.realm.H0_2
import io.realm.S_2
import io.realm.c0_2
import io.realm.d0_2
import io.sentry.C0_2
import io.sentry.D0_2
import io.sentry.L0_2
import io.sentry.V_2
import listeners.ListenerNotification
import listeners.StateListener
import listeners.StateSource
import mapping.Mapper
import packagequery.PackageQueryFlags
import tasks.FailureListener

/**
 * Groups several small callbacks; [type] selects which behavior runs.
 * */
class RealmAndSystemTasks(val type: Int): Mapper<Throwable, Any>, c0_2, io.reactivex.rxjava3.core.C_2<Boolean>,
    ListenerNotification, H0_2, Listener, FailureListener, D0_2, V_2, io.sentry.util.c_2<Any?>,
    io.sentry.android.core.util.a_2<Any?> {

    override fun notifyListener(listener: StateListener, source: StateSource, isReverse: Boolean) {
        // Types 5 to 8 are listed. Every other type, including 0, calls onResume.
        when (type) {
            5 -> listener.onStart(source)
            6 -> listener.onEnd(source)
            7 -> listener.onCancel(source)
            8 -> listener.onPause()
            else -> listener.onResume()
        }
    }

    /**
     * The throwable itself is ignored. Type 0 yields the empty add response, and any other type
     * yields Triple(0, 0, 0).
     */
    override fun apply(e: Throwable): Any {
        return when (type) {
            0 -> InterestContentsApi.AddResponse.EMPTY
            else -> return Triple(0, 0, 0)
        }
    }

    override fun c(): Any? = null

    /**
     * Types 24, 26, 27 and 28 are listed, and every other type returns ApplicationInfo. Any
     * throwable is swallowed, so the result is then null.
     */
    override fun h(context: Context): Any? {
        return when (type) {
            24 -> Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME)
            26 -> {
                var info: PackageInfo? = null
                try {
                    // Type 26 differs from 27 only in the flags passed to getPackageInfo.
                    info = context.packageManager.getPackageInfo(context.packageName, PackageQueryFlags.packageInfoFlags())
                } catch (exception: Throwable) {
                }
                info
            }
            27 -> {
                var info: PackageInfo? = null
                try {
                    info = context.packageManager.getPackageInfo(context.packageName, 0)
                } catch (exception: Throwable) {
                }
                info
            }
            28 -> {
                var label: String? = null
                try {
                    val applicationInfo = context.applicationInfo
                    val labelRes = applicationInfo.labelRes
                    // A labelRes of 0 means there is no label resource, so it falls back to
                    // nonLocalizedLabel and then to the PackageManager label.
                    label = if (labelRes == 0) {
                        applicationInfo.nonLocalizedLabel?.toString()
                            ?: context.packageManager.getApplicationLabel(applicationInfo).toString()
                    } else {
                        context.getString(labelRes)
                    }
                } catch (exception: Throwable) {
                }
                label
            }
            else -> {
                var info: ApplicationInfo? = null
                try {
                    info = context.packageManager
                        .getApplicationInfo(context.packageName, com.braze.ui.contentcards.b_2.b())
                } catch (exception: Throwable) {
                }
                info
            }
        }
    }

    /**
     * Type 1 marks every book as not downloaded, and every other type empties the shelf tables.
     */
    override fun j(realm: d0_2) {
        when (type) {
            1 -> {
                // 모든 Book의 다운로드 상태를 해제
                val iterator = S_2(findAllBooks(realm))
                // Every element is cast to Book before its flag is cleared.
                while (iterator.hasNext()) {
                    (iterator.next() as Book).isDownloaded = false
                }
            }
            else -> {
                // Shelf, ShelfBook, ShelfOperation 테이블을 모두 비움
                realm.m()
                val schema = realm.k
                schema.g(Shelf::class.java).e()
                realm.m()
                schema.g(ShelfBook::class.java).e()
                realm.m()
                schema.g(ShelfOperation::class.java).e()
            }
        }
    }

    /**
     * This emits true at once if analytics is initialized, and false if there is no
     * AppLazyHolder.current. Otherwise the emitter is handed to TaskRunnable on the analytics
     * scheduler, which then owns the result.
     */
    override fun k(emitter: io.reactivex.rxjava3.core.A_2<Boolean>) {
        if (AnalyticsLogger.isInitialized()) {
            emitter.onSuccess(true)
        } else if (AppLazyHolder.current != null) {
            AnalyticsLogger.scheduler().scheduleDirect(TaskRunnable(emitter, 5))
        } else {
            emitter.onSuccess(false)
        }
    }

    /**
     * Each call migrates one object. Types 10 to 14 are listed, and any other type runs the
     * lastOpenDate step.
     */
    override fun m(realmObject: DynamicRealmObject) {
        when (type) {
            10 -> migrateFormat(realmObject)
            11 -> migrateIsRead(realmObject)
            12 -> migrateSeriesVolume(realmObject)
            13 -> migrateFileSize(realmObject)
            14 -> migrateComicQuality(realmObject)
            else -> migrateLastOpenDate(realmObject)
        }
    }

    private fun migrateFormat(realmObject: DynamicRealmObject) {
        val format = realmObject.get<Number>("format").toInt()
        val formatVersion = realmObject.get<Number>("formatVersion").toDouble()
        // Exact equality is used: format 0 with formatVersion 3.0 becomes 3, while format 0 with
        // 2.0 is left unchanged.
        if (format == 0 && formatVersion == 3.0) {
            realmObject.set("format", 3)
        }
    }

    private fun migrateIsRead(realmObject: DynamicRealmObject) {
        // isRead becomes true only for a positive lastOpenTime, so 0 gives false.
        realmObject.set("isRead", RealmObjectValues.getLong("lastOpenTime", realmObject) > 0L)
    }

    private fun migrateSeriesVolume(realmObject: DynamicRealmObject) {
        val seriesVolume = realmObject.get<Number>("seriesVolume").toInt()
        // For example, −5 becomes 5 with isTrial true. Zero or positive values leave both fields
        // untouched.
        if (seriesVolume < 0) {
            // 음수 seriesVolume은 양수로 바꾸고 isTrial을 true로 설정
            realmObject.set("seriesVolume", -seriesVolume)
            realmObject.set("isTrial", true)
        }
    }

    private fun migrateFileSize(realmObject: DynamicRealmObject) {
        val fileSize = realmObject.get<Number>("fileSizeInBytes").toLong()
        // The value is scaled on every call, for example 300 becomes 307200, so each object must
        // pass through this step only once.
        realmObject.set("fileSizeInBytes", fileSize * 1024L)
    }

    private fun migrateComicQuality(realmObject: DynamicRealmObject) {
        val comicQuality = realmObject.get<String>("comicQuality")
        // An empty value becomes "recommended", and any other value is written back unchanged.
        val newQuality = if (comicQuality.isEmpty()) {
            "recommended"
        } else {
            comicQuality
        }
        realmObject.set("comicQuality", newQuality)
    }

    private fun migrateLastOpenDate(realmObject: DynamicRealmObject) {
        // lastOpenDate is nulled only for hidden books and is otherwise kept.
        if (realmObject.get<Boolean>("isHiddenInRecentBooks")) {
            realmObject.setNull("lastOpenDate")
        }
    }

    override fun n(scope: C0_2) {
        scope.b = null
        scope.d = null
        scope.c = null
        scope.e.clear()
        // The collection is cleared before the loop, so each scope observer receives it already
        // empty.
        val breadcrumbs = scope.f
        breadcrumbs.clear()
        for (observer in scope.j.scopeObservers) {
            observer.a(breadcrumbs)
        }
        scope.g.clear()
        scope.h.clear()
        scope.i.clear()
        scope.b()
        scope.p.clear()
    }

    /**
     * Types 20 and 21 return new instances, and every other type reports whether the process is in
     * the foreground.
     */
    override fun o(): Any? {
        return when (type) {
            20 -> L0_2()
            21 -> io.sentry.metrics.b_2()
            else -> {
                try {
                    val runningAppProcess = ActivityManager.RunningAppProcessInfo()
                    // getMyMemoryState fills in the passed object, whose importance is then
                    // compared. Any throwable yields false.
                    ActivityManager.getMyMemoryState(runningAppProcess)
                    runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                } catch (exception: Throwable) {
                    false
                }
            }
        }
    }

    /**
     * The failure is only logged, and nothing is retried or rethrown.
     */
    override fun onFailure(exception: Exception) {
        Log.e("FirebaseCrashlytics", "Error fetching settings.", exception)
    }

    /**
     * This does nothing for any type.
     */
    override fun dispatch(profiler: Provider2) {}
}
