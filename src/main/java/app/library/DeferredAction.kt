/*
 * Runs a deferred step picked by kind: 1 stores a new AppLazyHolder built from the repository, 0
 * sends InitEvent to its state machine, and any other kind sends SyncStartEvent.
 */
package app.library


class DeferredAction(@JvmField val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                (AppLazyHolder.instance ?: throw UninitializedPropertyAccessException("lateinit property instance has not been initialized")).stateMachine.transition(InitEvent)
            }
            1 -> {
                val repo = AppComponentFactory.create()
                AppLazyHolder.instance = AppLazyHolder(repo)
            }
            else -> {
                (AppLazyHolder.instance ?: throw UninitializedPropertyAccessException("lateinit property instance has not been initialized")).stateMachine.transition(SyncStartEvent)
            }
        }
    }
}
