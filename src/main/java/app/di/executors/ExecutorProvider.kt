/*
 * Turns a kind number into a coroutine dispatcher by looking up an Executor in the container
 * passed to e, keyed by an n_2 that pairs a qualifier class with Executor. The four companion
 * instances fix kinds 0 to 3, and each call to e wraps the found executor in a fresh dispatcher.
 */
package app.di.executors

import f5.a_2
import f5.b_2
import f5.c_2
import g5.d_2
import g5.n_2
import g5.p_2
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executor

// Wraps the executor registered under the qualifier chosen by kind as a coroutine dispatcher.
class ExecutorProvider(val kind: Int) : d_2 {
	override fun e(container: p_2): Any {
		when (kind) {
			0 -> {
				return container.f(n_2(a_2::class.java, Executor::class.java)).asCoroutineDispatcher()
			}

			1 -> {
				return container.f(n_2(c_2::class.java, Executor::class.java)).asCoroutineDispatcher()
			}

			2 -> {
				return container.f(n_2(b_2::class.java, Executor::class.java)).asCoroutineDispatcher()
			}

			else -> {
				// Kind 3, and any value outside 0..2, uses the f5.d_2 qualifier; the full name
				// keeps it apart from the imported g5.d_2 interface.
				return container.f(n_2(f5.d_2::class.java, Executor::class.java)).asCoroutineDispatcher()
			}
		}
	}

	// region Companion object
	companion object {
		/**
		 * Kinds follow the when branches: 0 uses a_2, 1 uses c_2, 2 uses b_2 and 3 uses f5.d_2.
		 */
		val defaultExecutor = ExecutorProvider(0)
		val ioExecutor = ExecutorProvider(1)
		val blockingExecutor = ExecutorProvider(2)
		val scheduledExecutor = ExecutorProvider(3)
	}
	// endregion
}
