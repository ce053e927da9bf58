/*
 * Creates threads from the JDK default factory. Each thread gets the same fixed name and runs its
 * task inside a mode 0 PriorityRunnable, which resets the thread to default priority before the
 * task starts.
 */
package concurrency;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
	public final String threadName;
	public final ThreadFactory defaultFactory;

	public NamedThreadFactory(String threadName) {
		super();
		this.threadName = threadName;
		this.defaultFactory = Executors.defaultThreadFactory();
	}

	@Override
	public final Thread newThread(Runnable runnable) {
		Runnable prioritizedRunnable = new PriorityRunnable(runnable, 0);
		Thread thread = defaultFactory.newThread(prioritizedRunnable);
		thread.setName(threadName);
		return thread;
	}
}
