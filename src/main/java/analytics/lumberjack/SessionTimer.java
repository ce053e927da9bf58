package analytics.lumberjack;

import java.util.ArrayList;
import java.util.Timer;

public final class SessionTimer {
	public static SessionTimer instance;
	public final ArrayList listeners;
	
	public Session session;
	public Timer timer;
	
	{
		listeners = new ArrayList<>();
	}
	
	// Cancels a pending timer, or starts a new session when none is pending
	public final synchronized void toggleSession() {
		final Timer existingTimer = this.timer;
		if(existingTimer != null) {
			existingTimer.cancel();
			this.timer = null;
			return;
		}
		this.session = new Session();
	}
	
}
