package com.jalvinor.books.viewer.common.util

import android.os.HandlerThread
import java.util.concurrent.Semaphore

/**
 * 스레드가 시작되면서 Looper 를 생성하는데 객체 생성 시 호출한 스레드를 바로 sleep 시키면
 * Looper 가 생성된 후에 스레드를 wake up 할 수 있다.
 */
class SemaphoreHandlerThread(name: String, priority: Int) : HandlerThread(name, priority) {

    val readySignal = Semaphore(0)

    /**
     * Blocks the constructing thread until onLooperPrepared runs, so the looper is ready once the
     * constructor returns.
     */
    init {
        start()
        readySignal.acquireUninterruptibly()
    }

    override fun onLooperPrepared() {
        readySignal.release()
    }
}
