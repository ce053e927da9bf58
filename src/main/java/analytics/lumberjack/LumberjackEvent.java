package analytics.lumberjack;

import org.json.JSONObject;

/** One tracked event on its way to the worker: its type, name, parent label, data and session. */
public final class LumberjackEvent {
	public final String type;
	public final String name;
	public final String parent;
	public final JSONObject data;
	public final Session session;

	public LumberjackEvent(final String type, final String name, final String parent, final JSONObject data, final Session session) {
		this.type = type;
		this.name = name;
		this.parent = parent;
		this.data = data;
		this.session = session;
	}
}
