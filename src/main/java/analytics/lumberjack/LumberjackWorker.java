/*
 * Handler on a background looper that turns tracked events into JSON rows, queues them in a
 * LumberjackStore and uploads them in batches. Message 1 builds and stores one event, message 2
 * flushes the queue, and message 5 deletes the database file and stops the looper. After each
 * message the result decides whether to flush now or schedule a flush in one minute. flushQueue
 * keeps posting batches until none are left or a post fails; on failure it reschedules message 2
 * with a growing backoff. Any RuntimeException stops the looper for good.
 */
package analytics.lumberjack;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import co.vellezo.offerwall.lumberjack.AOLumberjack;
import co.vellezo.offerwall.lumberjack.ServiceUnavailableException;

import com.jalvinor.books.viewer.reader.KeyboardUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Iterator;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LumberjackWorker extends Handler {
	public final HandlerHolder container;
	/**
	 * Created in handleMessage on the first message as a type-1 store, and purged of expired
	 * events at that point.
	 */
	public LumberjackStore queue = null;
	/**
	 * Consecutive failed flushes. It is reset to 0 by a successful post, and also when a failure
	 * arrives with the count already at 10, at which point old events are purged.
	 */
	public int failureCount;
	/**
	 * Delay in ms before the retry flush. It is raised by a server retry-after value or by the
	 * backoff schedule in flushQueue, and it carries over between failures.
	 */
	public long backoffMillis;
	
	public LumberjackWorker(final HandlerHolder container, final Looper looper) {
		super(looper);
		this.container = container;
	}
	
	/**
	 * Builds one queued row from the event's session, type, name and parent, then copies every key
	 * of its data object to the top level. It adds device, app and user sub-objects read from the
	 * current params, using "UNKNOWN" for null strings. A data key such as "type" overwrites the
	 * fixed field because data is copied afterwards, while device, app and user are put last and
	 * win over same-named data keys. event.session must be non-null; its session_id later becomes
	 * the record key in flushQueue.
	 */
	public static JSONObject buildEventJson(final LumberjackEvent event) throws JSONException {
		final JSONObject json = new JSONObject();
		final JSONObject eventData = event.data;
		final JSONObject deviceJson = new JSONObject();
		final LumberjackParams params = AOLumberjack.getInstance().getParams();
		deviceJson.put("os", "Android");
		deviceJson.put("os_version", (params.osVersion == null) ? "UNKNOWN" : params.osVersion);
		deviceJson.put("brand", (params.brand == null) ? "UNKNOWN" : params.brand);
		deviceJson.put("model", (params.model == null) ? "UNKNOWN" : params.model);
		deviceJson.put("is_lat", params.limitAdTracking);
		
		final JSONObject appJson = new JSONObject();
		final LumberjackParams params2 = AOLumberjack.getInstance().getParams();
		appJson.put("sdk_platform", "Android");
		appJson.put("sdk_version_name", "0.9.0");
		appJson.put("sdk_version_code", 1);
		appJson.put("package_name", (params2.packageName == null) ? "UNKNOWN" : params2.packageName);
		appJson.put("app_name", (params2.appName == null ) ? "UNKNOWN" : params2.appName);
		appJson.put("install_date", params2.installDate);
		appJson.put("version_code", params2.versionCode);
		appJson.put("version_name", (params2.versionName != null ) ? params2.versionName : "UNKNOWN");
		
		final JSONObject userJson = new JSONObject();
		final LumberjackParams params3 = AOLumberjack.getInstance().getParams();
		userJson.put("tracking_id", params3.getTrackingId());
		if(params3.userId != null) {
			userJson.put("n_uid", params3.userId);
		}
		if(params3.advertisingId != null) {
			userJson.put("n_advertising_id", params3.advertisingId);
		}
		
		final Session eventSession = event.session;
		json.put("session_id", eventSession.sessionId);
		json.put("session_created_at", eventSession.createdAt);
		
		json.put("type", event.type);
		json.put("name", event.name);
		json.put("parent", event.parent);
		if(eventData != null) {
			final Iterator<String> keys = eventData.keys();
			while(keys.hasNext()) {
				final String key = keys.next();
				json.put(key, eventData.get(key));
			}
		}
		
		json.put("device", deviceJson);
		json.put("app", appJson);
		json.put("user", userJson);
		return json;
	}
	
	/** Posts one batch: the response, or null when the server refused it. */
	private static Object post(final String endpoint, final JSONObject payload, final SSLSocketFactory socketFactory)
			throws IOException, ServiceUnavailableException {
		return com.bumptech.glide.d_2.e(endpoint, payload, socketFactory);
	}

	/**
	 * Takes batches from db as rows of [last event id, JSON array text, event count]. Each event
	 * is wrapped as {key: session_id, value: event} under "records", the batch is posted, and on
	 * success every event up to the last id is deleted. The loop ends when nextBatch returns null
	 * or a zero count, or after a failed post, which schedules message 2 after a backoff. A
	 * missing endpoint throws IllegalArgumentException, which handleMessage's catch turns into a
	 * stopped looper.
	 */
	public final void flushQueue(final LumberjackStore db) {
		final LumberjackParams params = AOLumberjack.getInstance().getParams();
		if(params.endPoint == null) {
			throw new IllegalArgumentException("Set up the endpoint first");
		} else {
			final String[] endpoints = new String[] { params.endPoint };
			final HandlerHolder container2 = this.container;
			String[] row = db.nextBatch();
			final EventDatabaseHelper dbHelper = ((EventDatabaseHelper)db.backend);
			// A non-numeric count makes parseInt throw NumberFormatException, a RuntimeException
			// that reaches handleMessage's catch.
			int totalEvents = (row != null) ? Integer.parseInt(row[2]) : 0;
			while(row != null && totalEvents > 0) {
				final String lastEventId = row[0];
				final String data = row[1];
				final JSONObject payload = new JSONObject();
				try {
					final JSONArray unwrapped = new JSONArray(data);
					final JSONArray wrapped = new JSONArray();
					for(int i = 0; i < unwrapped.length(); i++) {
						final JSONObject event = unwrapped.getJSONObject(i);
						final JSONObject container = new JSONObject();
						container.put("key", event.get("session_id"));
						container.put("value", event);
						wrapped.put(container);
					}
					payload.put("records", wrapped);
				} catch (final JSONException ex) {
					
				}
				// Sent rows are deleted unless the request failed or was refused
				boolean deleteEvents = true;
				for(int a = 0; a < 1 /* single endpoint */; a++) {
					final String endpoint = endpoints[a];

					try {
						if(post(endpoint, payload, container2.config.store.requestOptions()) == null) {
							deleteEvents = false;
							break;
						}
						deleteEvents = true;
						
						// A success after earlier failures clears the counter and drops the
						// pending retry message 2, since this flush has already delivered.
						if(this.failureCount > 0) { // failures reset
							this.failureCount = 0;
							this.removeMessages(2);
						}
						break;
					} catch (final OutOfMemoryError ex) {
						KeyboardUtils.logError("Lumberjack.Messages", "Out of memory when posting to " + endpoint + ".", (Throwable)ex);
						// Breaking here leaves deleteEvents true, so this batch is deleted and the
						// loop moves on without retrying it; the MalformedURLException branch
						// behaves the same way.
						break;
	                } catch (final MalformedURLException ex) {
		                KeyboardUtils.logError("Lumberjack.Messages", "Cannot interpret " + endpoint + " as a URL.", (Throwable)ex);
		                break;
					} catch (final ServiceUnavailableException ex) {
						// The retry delay is read as seconds of backoff.
						this.backoffMillis = ((ServiceUnavailableException)ex).mRetryAfter * 1000;
						deleteEvents = false;
					} catch (final IOException ex) {
						deleteEvents = false;
	                }
				}
				if(deleteEvents) {
					try {
						// Deletes by an id bound, so every remaining row up to and including the
						// batch's last id goes, e.g. lastEventId 120 removes any _id from 1 to
						// 120.
						dbHelper.getWritableDatabase().delete("events", "_id <= " + lastEventId, (String[]) null);
					} catch (final SQLiteException ex) {
						KeyboardUtils.logError("Lumberjack.Database", "Could not clean sent Lumberjack records from events. Re-initializing database.", (Throwable)ex);
						// The helper is closed before its file is deleted; this discards every
						// queued event, and SQLiteOpenHelper recreates the table through onCreate
						// on the next open.
						dbHelper.close();
						final File database = dbHelper.databaseFile;
						database.delete();
					} finally {
						dbHelper.close();
					}
					row = db.nextBatch();
					if(row != null) {
						totalEvents = Integer.parseInt(row[2]);
					}
				} else {
					// Drops any pending flush so that only the backoff message scheduled below
					// remains.
					this.removeMessages(2);
					if(this.failureCount < 3) {
						// For the first three failures the wait is 2^failureCount minutes, but
						// never less than a retry-after already set. Counts 0, 1 and 2 give 60000,
						// 120000 and 240000 ms; after a 300-second retry-after the wait stays
						// 300000 ms.
						this.backoffMillis = Math.max((long)Math.pow(2, (double)this.failureCount) * 60000L, this.backoffMillis);
					} else if(this.failureCount < 3 || this.failureCount > 9) {
						if(this.failureCount > 9) {
							this.failureCount = 0;
							this.backoffMillis = 0L;
							db.cleanupEvents((System.currentTimeMillis() - 21600000L));
							break;
						}
					} else { // ~1 hr
						// Counts 3 through 9 wait a fixed hour.
						this.backoffMillis = 3600000L;
					}
					// The retry is scheduled before the increment, so the delay was chosen from
					// the old count.
					this.sendEmptyMessageDelayed(2, this.backoffMillis);
					this.failureCount++;
					break;
				}
			}
		}
	}
	
	/**
	 * Dispatches on msg.what, then uses trackResult for the flush decision. trackResult is
	 * addEvent's result for message 1 and -3 for every other case, including a failed JSON build.
	 */
	@Override
	public final void handleMessage(final Message msg) {
		if(this.queue == null) {
			final LumberjackParams params = AOLumberjack.getInstance().getParams();
			// dataExpiration is in milliseconds; with the default 432000000 the cutoff passed to
			// cleanupEvents is five days before now.
			final int sessionTimeoutMillis = params.dataExpiration;
			final Context context = this.container.config.context;
			this.queue = new LumberjackStore(context, 1);
			this.queue.cleanupEvents((System.currentTimeMillis() - sessionTimeoutMillis));
		}
		try {
			int trackResult = 0;
			switch(msg.what) {
			case 1:
				final LumberjackEvent event = (LumberjackEvent)msg.obj;
				try {
					final JSONObject json = buildEventJson(event);
					trackResult = this.queue.addEvent(json);
				} catch (final JSONException ex) {
					KeyboardUtils.logError("Lumberjack.Messages", "## Exception tracking event " + event.name, (Throwable)ex);
					// -3 is below any positive limit and not positive, so the check after the
					// switch neither schedules nor runs a flush.
					trackResult = -3;
				}
			break;
			case 2:
				KeyboardUtils.logInfo("Lumberjack.Messages", "## Flushing queue due to scheduled or forced flush");
				this.flushQueue(this.queue);
				// After a flush, -3 stops the check below from scheduling or running another one.
				trackResult = -3;
				break;
			case 5:
				KeyboardUtils.logInfo("Lumberjack.Messages",
						"Worker received a hard kill. Dumping all events and force-killing. Thread id " + Thread.currentThread().getId());
				// Under handlerLock the database is closed and deleted, the holder's handler is
				// cleared and this thread's looper quits, which discards the messages still
				// queued.
				final Object queueLock = this.container.handlerLock;
				synchronized(queueLock) {
					final LumberjackStore autoStoreToClose = this.queue;
					final EventDatabaseHelper dbHelper = (EventDatabaseHelper)autoStoreToClose.backend;
					dbHelper.close();
					final File database = dbHelper.databaseFile;
					database.delete();
					this.container.handler = null;
					Looper.myLooper().quit();
				}
				trackResult = -3;
				break;
			default:
				KeyboardUtils.logWarning("Lumberjack.Messages", "Unexpected message received by Lumberjack worker: " + msg);
				trackResult = -3;
				break;
			}
			final LumberjackParams params = AOLumberjack.getInstance().getParams();
			final int bulkUploadLimit = params.bulkUploadLimit;
			// Flushes at once when trackResult reaches bulkUploadLimit or equals -2, but only
			// while failureCount is 0; with failures pending, the backoff retry stays in charge.
			// Otherwise a positive result schedules a flush in one minute unless one is already
			// queued. With the limit at 50: 49 schedules a delayed flush, 50 flushes now, -2
			// flushes now.
			if((trackResult < bulkUploadLimit && trackResult != -2 || this.failureCount > 0) ) {
				if(trackResult > 0 && !this.hasMessages(2)) {
					// Events below the limit are sent a minute later.
					this.sendEmptyMessageDelayed(2, 60000L);
				}
			} else {
				KeyboardUtils.logInfo("Lumberjack.Messages", "## Flushing queue due to bulk upload limit");
				this.flushQueue(this.queue);
			}
		} catch(final RuntimeException ex2) {
			// Any RuntimeException, including flushQueue's missing-endpoint error, clears the
			// holder's handler and quits the looper, so this worker handles nothing further.
			KeyboardUtils.logError("Lumberjack.Messages", "Worker threw an unhandled exception", (Throwable)ex2);
			final Object queueLock = this.container.handlerLock;
			synchronized(queueLock) {
				this.container.handler = null;
				try {
					Looper.myLooper().quit();
					KeyboardUtils.logError("Lumberjack.Messages", "Lumberjack will not process any more analytics messages", (Throwable)ex2);
				} catch(final Exception ex) {
					KeyboardUtils.logError("Lumberjack.Messages", "Could not halt looper", (Throwable)ex);
				}
			}
		}
	}
}
