/*
 * Keeps a local SQLite record of ad-driven package installs: one row per ad id, holding the
 * package name, a click key, and creation and update times in epoch milliseconds. Each read or
 * write method opens the database through this helper, runs one statement, and then closes both
 * the database handle and the helper. A later call on the same instance therefore reopens the
 * file. The click-key and package-list reads only see rows created in the last 24 hours, while the
 * installed-time and updated-time lookups ignore age and return NO_RECORD when no row matches.
 */
package co.vellezo.offerwall.data.source.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class InstallPackageDbHelper extends SQLiteOpenHelper {
    //////////////////////////////////////////////////////////////////////////////////////////////
    // Database Configure
    //////////////////////////////////////////////////////////////////////////////////////////////
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_NAME = "installed_packages";
    public static final String AD_ID = "ad_id";
    public static final String PACKAGE_NAME = "package_name";
    public static final String CLICK_KEY = "click_key";
    public static final String CREATED_AT = "created_at";
    public static final String UPDATED_AT = "updated_at";

    /**
     * Sentinel returned by the time lookups when no row exists for the package or the stored value
     * can't be read.
     */
    public static final int NO_RECORD = -1;

    private Context mContext;

    //////////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    //////////////////////////////////////////////////////////////////////////////////////////////
    public InstallPackageDbHelper(Context context) {
        // The database file is install_packages, while the table inside it is installed_packages;
        // passing a null cursor factory gives SQLite's default cursors.
        super(context, "install_packages", null, DATABASE_VERSION);

        mContext = context;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // OVERRIDE // - onCreate() // - onUpgrade()
    //////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only creates the table if it is missing, so existing rows and columns stay as they are;
        // a schema change needs more than raising DATABASE_VERSION.
        createTable(db);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // METHOD // - createTable(SQLiteDatabase db) // - dropTable(SQLiteDatabase db) //
    // - getClickKey(String packageName) // - getPackageInstalledTime(String packageName) //
    // - getPackages() // - getUpdatedTime(String packageName) // -
    // setUpdatedTime(String packageName, long updatedAt)
    //////////////////////////////////////////////////////////////////////////////////////////////
    public void createTable(SQLiteDatabase db) {
        // ad_id is the primary key, so a replace with the same ad id overwrites the old row, while
        // one package can still appear under several ad ids.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + AD_ID + " INT PRIMARY KEY," + PACKAGE_NAME + " TEXT," + CLICK_KEY + " TEXT," + CREATED_AT + " LONG," + UPDATED_AT + " LONG" + ")");
    }

    /**
     * A SQLException from the drop is swallowed, so the caller gets no signal when the table
     * remains.
     */
    public void dropTable(SQLiteDatabase db) {
        try {
            db.execSQL("drop table if exists " + TABLE_NAME);
        } catch (SQLException e) {
        }
    }

    /**
     * Returns the click key of the first row for packageName created within the last 24 hours, or
     * null when none matches or the read fails.
     */
    public String getClickKey(String packageName) {
        String data = null;

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        // The cutoff is now minus 86,400,000 ms; at now = 1,000,000,000,000 the cutoff is
        // 999,913,600,000, and only rows whose created_at is above it count.
        long TTL = System.currentTimeMillis() - (24 * 60 * 60 * 1000);

        try {
            // packageName is passed as a bound argument, while the cutoff is concatenated into the
            // SQL text as a quoted literal.
            cursor = db.rawQuery("SELECT click_key FROM " + TABLE_NAME + " WHERE " + PACKAGE_NAME + " = ?" + " AND " + CREATED_AT + " > " + "'" + TTL + "'", new String[]{String.valueOf(packageName)});

            // When several ad ids share the package, only the first matching row is used.
            if (cursor.moveToFirst() == true) {
                try {
                    data = cursor.getString(0);
                } catch (Exception e) {
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            db.close();
            // Closing the helper drops the database it cached, so the next call on this instance
            // opens it again.
            close();
        }

        return data;
    }

    /**
     * Returns created_at of the first row for packageName regardless of age, unlike getClickKey,
     * or NO_RECORD when there is none.
     */
    public long getPackageInstalledTime(String packageName) {
        long time = NO_RECORD;

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;

        cursor = db.rawQuery("SELECT created_at FROM " + TABLE_NAME + " WHERE " + PACKAGE_NAME + " = ?", new String[]{String.valueOf(packageName)});

        if (cursor.moveToFirst() == true) {
            try {
                time = cursor.getLong(0);
            } catch (Exception e) {
            }
        }

        db.close();
        close();

        return time;
    }

    /**
     * Returns the package names of all rows created in the last 24 hours, one entry per row, so a
     * package recorded under two ad ids appears twice; the list is empty when nothing matches.
     */
    public List<String> getPackages() {
        List<String> packageNames = null;

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        long TTL = System.currentTimeMillis() - (24 * 60 * 60 * 1000);

        try {
            // Uses the same 24-hour cutoff as getClickKey, also concatenated as a quoted literal.
            cursor = db.rawQuery("SELECT " + PACKAGE_NAME + " FROM " + TABLE_NAME + " WHERE " + CREATED_AT + " > " + "'" + TTL + "'", null);
            packageNames = new ArrayList<>();

            // Every matching row is read, so the list holds one entry per row.
            while (cursor.moveToNext() == true) {
                try {
                    // A value that can't be read is skipped instead of ending the loop.
                    packageNames.add(cursor.getString(0));
                } catch (Exception e) {
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

            db.close();
            close();
        }

        return packageNames;
    }

    /**
     * Returns updated_at of the first row for packageName, or NO_RECORD when there is none.
     */
    public long getUpdatedTime(String packageName) {
        long time = NO_RECORD;

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;

        cursor = db.rawQuery("SELECT updated_at FROM " + TABLE_NAME + " WHERE " + PACKAGE_NAME + " = ?", new String[]{String.valueOf(packageName)});

        if (cursor.moveToFirst() == true) {
            try {
                time = cursor.getLong(0);
            } catch (Exception e) {
            }
        }

        db.close();
        close();

        return time;
    }

    /**
     * Sets updated_at on every row for packageName; it creates no row, so it has no effect before
     * insertPackageInfo has recorded the package.
     */
    public void setUpdatedTime(String packageName, long updatedAt) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(UPDATED_AT, updatedAt);

        db.update(TABLE_NAME, values, PACKAGE_NAME + " = ?", new String[]{String.valueOf(packageName)});

        db.close();
        close();
    }
}
