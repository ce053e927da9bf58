package analytics.lumberjack;

import android.os.HandlerThread;
import android.os.Process;

/**
 * Owns the worker thread of one config holder: its handler takes the tracked events and flushes.
 * Posting to the handler happens under handlerLock; a stopped worker sets handler to null.
 */
public final class HandlerHolder {
	public final Object handlerLock = new Object();
	public final LumberjackConfigHolder config;
	public LumberjackWorker handler;

	public HandlerHolder(final LumberjackConfigHolder config) {
		this.config = config;
		final HandlerThread thread = new HandlerThread("Lumberjack.Worker", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		this.handler = new LumberjackWorker(this, thread.getLooper());
	}
}
