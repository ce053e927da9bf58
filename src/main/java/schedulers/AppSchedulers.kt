package schedulers

import android.os.Looper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

/** The RxJava schedulers the app's jobs use: Android's main thread, or the I/O pool for background work. */
object AppSchedulers {
    @JvmStatic fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
    @JvmStatic fun main(): Scheduler = mainThread()
    @JvmStatic fun get(): Scheduler = mainThread()
    @JvmStatic fun scheduler(): Scheduler = mainThread()
    @JvmStatic fun getScheduler(): Scheduler = mainThread()
    @JvmStatic fun defaultScheduler(): Scheduler = mainThread()
    @JvmStatic fun observeScheduler(): Scheduler = mainThread()
    @JvmStatic fun background(): Scheduler = Schedulers.io()
    /** Runs the work on [looper]'s thread. */
    @JvmStatic fun from(looper: Looper): Scheduler = AndroidSchedulers.from(looper)
}

// Other names under which the app's files use these schedulers.
typealias UiSchedulers = AppSchedulers
typealias SchedulerProvider = AppSchedulers
typealias MainSchedulers = AppSchedulers
typealias LooperSchedulers = AppSchedulers
typealias MainThreadSchedulers = AppSchedulers
