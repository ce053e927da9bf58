package analytics.lumberjack;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

/**
 * Holds queued events in the "vellezo.lumberjack" database.
 */
public final class EventDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Location of the database file, so it can be deleted when the database has to be re-initialized.
	 */
	public final File databaseFile;
	
	public EventDatabaseHelper(final Context context) {
		super(context, "vellezo.lumberjack", null, 4 /* version */);
		this.databaseFile = context.getDatabasePath("vellezo.lumberjack");
	}
	
	@Override
	public final void onCreate(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, data STRING NOT NULL, created_at INTEGER NOT NULL);");
		// Indexes created_at so time-based cleanup needs no full scan.
		db.execSQL("CREATE INDEX IF NOT EXISTS time_idx ON events (created_at);");
	}
	
	@Override
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS events");
		db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, data STRING NOT NULL, created_at INTEGER NOT NULL);");
		db.execSQL("CREATE INDEX IF NOT EXISTS time_idx ON events (created_at);");
	}

	
}
