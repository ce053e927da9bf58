package app.library

import com.jalvinor.books.rxbus.RxBus
import com.jalvinor.books.viewer.common.AuthManager
import com.jalvinor.books.viewer.common.EmptyMarkerFour
import app.widget.recentbooks.RealmChangeListener
import kotlin.jvm.functions.Function2

/**
 * Transition actions that also touch the view model; kind 0 starts a sync from idle, any other
 * kind handles a retry.
 */
class SetupHandler(
    @JvmField val viewModel: AppLazyHolder,
    @JvmField val builder: com.tinder.d_2<*>,
    @JvmField val kind: Int,
) : Function2<Any, Any, Any> {
    override fun invoke(s: Any, e: Any): Any {
        return when (kind) {
            0 -> {
                s as IdleState
                e as InitEvent
                // A new subject for each sync, so disposal from an earlier idle entry does not
                // affect this run.
                val subject = io.reactivex.rxjava3.subjects.d_2()
                val outer = viewModel
                outer.terminatedSubject = subject
                val realm = outer.shelfOperations
                realm.e(RealmChangeListener(outer, 3))
                com.tinder.d_2.c(builder, s, CleanupState)
            }
            else -> {
                s as LoadAndOverwriteState
                e as RetryEvent
                // A logged-in user whose local store is empty after a retry gets a notification
                // event.
                if (AuthManager.getAccessToken() != null && viewModel.store.loadItems().isEmpty()) {
                    RxBus.post(EmptyMarkerFour())
                }
                com.tinder.d_2.c(builder, s, IdleState)
            }
        }
    }
}
