package app.library

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver
import io.sentry.android.ndk.SentryNdk

/**
 * Runnable tasks; kind 0 and kind 2 need the instance set by kind 1 first.
 */
class DeferredAction(@JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                (AppLazyHolder.instance ?: throw UninitializedPropertyAccessException("lateinit property instance has not been initialized")).stateMachine.L0(InitEvent)
            }
            1 -> {
                val repo = AppComponentFactory.libraryStore()
                // Replaces the singleton, so a new state machine starts in IdleState.
                AppLazyHolder.instance = AppLazyHolder(repo)
            }
            2 -> {
                (AppLazyHolder.instance ?: throw UninitializedPropertyAccessException("lateinit property instance has not been initialized")).stateMachine.L0(SyncStartEvent)
            }
            3 -> {
                SentryNdk.a()
            }
            else -> {
                AlarmManagerSchedulerBroadcastReceiver.a
            }
        }
    }
}
