package com.jalvinor.books.viewer.reader.activity

import java.util.Collections

/**
 * The state of a reader's annotation sync session: paused while the reader is away, and at most
 * one running session per id.
 */
class SyncState(val sessionId: String) {
    @Volatile
    var paused = false

    companion object {
        /** The ids of the sessions that were started. */
        @JvmField
        val activeSessions: MutableSet<String> = Collections.synchronizedSet(HashSet())
    }
}

/** Starts the session of [state] (kind 0): it counts as active from then on. */
class SyncStartTask(private val state: SyncState, private val kind: Int) : Runnable {
    override fun run() {
        SyncState.activeSessions.add(state.sessionId)
    }
}
