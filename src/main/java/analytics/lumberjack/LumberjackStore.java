package analytics.lumberjack;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import co.vellezo.offerwall.lumberjack.AOLumberjack;

import java.io.File;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Storage of the event logger, by constructor: the process-wide configuration (no arguments),
 * the queue of events waiting to be sent (kind 1, an SQLite table), or the logger's own settings
 * (kind 2, shared preferences). backend holds the database helper or the preferences.
 */
public final class LumberjackStore {
	public static final Object instanceLock = new Object();
	public static LumberjackStore sharedInstance;

	/** The most events sent in one batch. */
	private static final int BATCH_SIZE = 50;

	public final Object backend;

	public LumberjackStore() {
		this.backend = null;
	}

	public LumberjackStore(final Context context, final int kind) {
		if (kind == 1) {
			this.backend = new EventDatabaseHelper(context);
		} else {
			this.backend = context.getSharedPreferences("vellezo.lumberjack", Context.MODE_PRIVATE);
		}
	}

	/** The socket factory of the upload requests: the platform's default. */
	public SSLSocketFactory requestOptions() {
		return (SSLSocketFactory) SSLSocketFactory.getDefault();
	}

	/**
	 * Queues one event. Returns the number of queued events, -2 when the database has outgrown the
	 * configured limit (nothing is added), or -1 when the write fails.
	 */
	public synchronized int addEvent(final JSONObject json) {
		final EventDatabaseHelper helper = (EventDatabaseHelper) this.backend;
		final File file = helper.databaseFile;
		final AOLumberjack lumberjack = AOLumberjack.getInstance();
		if (lumberjack != null && file.exists() && file.length() > lumberjack.getParams().minimumDatabaseLimit) {
			return -2;
		}
		try {
			final SQLiteDatabase db = helper.getWritableDatabase();
			final ContentValues values = new ContentValues();
			values.put("data", json.toString());
			values.put("created_at", System.currentTimeMillis());
			db.insert("events", null, values);
			try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM events", null)) {
				cursor.moveToFirst();
				return cursor.getInt(0);
			}
		} catch (final SQLiteException ex) {
			helper.close();
			file.delete();
			return -1;
		} finally {
			helper.close();
		}
	}

	/**
	 * The oldest queued events, at most BATCH_SIZE: the id of the last one, the events as a JSON
	 * array, and their count. Null when the queue is empty or cannot be read.
	 */
	public synchronized String[] nextBatch() {
		final EventDatabaseHelper helper = (EventDatabaseHelper) this.backend;
		try (Cursor cursor = helper.getReadableDatabase().rawQuery(
				"SELECT _id, data FROM events ORDER BY created_at ASC LIMIT ?", new String[] { String.valueOf(BATCH_SIZE) })) {
			final JSONArray events = new JSONArray();
			String lastId = null;
			while (cursor.moveToNext()) {
				lastId = cursor.getString(0);
				try {
					events.put(new JSONObject(cursor.getString(1)));
				} catch (final JSONException ignored) {
					// An unreadable row is skipped; it is deleted with the batch.
				}
			}
			if (lastId == null) {
				return null;
			}
			return new String[] { lastId, events.toString(), String.valueOf(events.length()) };
		} catch (final SQLiteException ex) {
			return null;
		} finally {
			helper.close();
		}
	}

	/** Drops the events created before [time] (milliseconds). */
	public synchronized void cleanupEvents(final long time) {
		final EventDatabaseHelper helper = (EventDatabaseHelper) this.backend;
		try {
			helper.getWritableDatabase().delete("events", "created_at <= ?", new String[] { String.valueOf(time) });
		} catch (final SQLiteException ex) {
			helper.close();
			helper.databaseFile.delete();
		} finally {
			helper.close();
		}
	}
}
