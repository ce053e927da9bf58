/*
 * Value object for one app session. It holds an id of the form "t<seconds>-<random UUID>", the
 * creation time in milliseconds, a length that FlushTimerTask fills in later, and a count that
 * toString reports.
 */
package analytics.lumberjack;

import java.util.UUID;

public final class Session {
	public final String sessionId;
	public final long createdAt;
	public int userSessionCount;
	public long sessionLength;
	
	public Session() {
		super();
		this.userSessionCount = 0;
		this.sessionLength = 0L;
		// The id embeds the creation time in whole seconds, e.g. 5000 ms gives "t5-…". createdAt
		// reads the clock again a moment later, so the two can differ slightly.
		this.sessionId = new StringBuilder("t").append(System.currentTimeMillis() / 1000L).append("-")
				.append(UUID.randomUUID().toString()).toString();
		this.createdAt = System.currentTimeMillis();
	}
	
	@Override
	public final String toString() {
		return "SessionId: " + this.sessionId + "\n" +
				"createdDate: " + this.createdAt + "\n" +
				"sessionLength: " + this.sessionLength + "\n" +
				"lastSessionDate: " + 0 + "\n" +
				"userSessionCount: " + this.userSessionCount;
	}
}
