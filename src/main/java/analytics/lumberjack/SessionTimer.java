package analytics.lumberjack;

import java.util.ArrayList;
import java.util.Timer;

public final class SessionTimer {
	public static SessionTimer instance;
	public final ArrayList activities;
	
	public Session currentSession;
	public Timer timer;
	
	{
		activities = new ArrayList<>();
	}
	
	// Cancels a pending timer, or starts a new session when none is pending
	public final synchronized void startSession() {
		final Timer existingTimer = this.timer;
		if(existingTimer != null) {
			existingTimer.cancel();
			this.timer = null;
			return;
		}
		this.currentSession = new Session();
	}
	
}
