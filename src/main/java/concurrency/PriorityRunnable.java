/*
 * Wraps a task, and the mode fixed at construction decides what happens around it. Modes 0 and 1
 * first set default or background priority. Mode 2 runs the task untouched. Mode 3 logs any
 * Exception instead of letting it escape. Every other mode also sets background priority.
 */
package concurrency;

import android.os.Process;

import com.jalvinor.books.viewer.reader.KeyboardUtils;

public final class PriorityRunnable implements Runnable {
	public final int priorityMode;
	public final Runnable task;

	public PriorityRunnable(Runnable task, int mode) {
		super();
		this.priorityMode = mode;
		this.task = task;
	}

	@Override
	public final void run() {
		switch(priorityMode) {
			case 0:
				Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
				task.run();
				break;
			case 1:
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				task.run();
				break;
			case 2:
				task.run();
				break;
			case 3:
				try {
					task.run();
				} catch(Exception exception) {
					KeyboardUtils.logError("Executor", "Background execution failure.", exception);
				}
				break;
			default:
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				task.run();
		}
	}

	@Override
    public String toString() {
	    // In mode 2 the task's own string is reported instead of the wrapper's.
	    if(priorityMode == 2) {
	    	return task.toString();
		} else {
	    	return super.toString();
		}
    }
}
