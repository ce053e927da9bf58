/*
 * TimerTask that closes out the current session when its delay elapses. It records the session
 * length as the milliseconds since the session was created and, if flushOnRun is set, asks
 * AOLumberjack to flush. It then clears the SessionTimer's timer reference, so a later
 * startSession begins a new session instead of cancelling this timer.
 */
package analytics.lumberjack;

import co.vellezo.offerwall.lumberjack.AOLumberjack;

import java.util.TimerTask;

public final class FlushTimerTask extends TimerTask {
	public final SessionTimer sessionTimer;
	public final boolean flushOnRun;
	
	public FlushTimerTask(final SessionTimer sessionTimer, final boolean flushOnRun) {
		super();
		this.sessionTimer = sessionTimer;
		this.flushOnRun = flushOnRun;
	}
	
	@Override
	public final void run() {
		final SessionTimer timer = this.sessionTimer;
		Session session = timer.currentSession;
		if(session != null) {
			session.sessionLength = System.currentTimeMillis() - timer.currentSession.createdAt;
		}
		if(this.flushOnRun) {
			AOLumberjack.getInstance().flush();
		}
		final SessionTimer timer2 = this.sessionTimer;
		timer2.getClass();
		timer2.timer = null;
	}
	
}
