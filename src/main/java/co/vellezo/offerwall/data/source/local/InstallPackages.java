/*
 * Static entry points record, remove and look up install records, each building a fresh
 * InstallPackageDbHelper from the given Context. Writes open a writable database directly and
 * close it and the helper afterward, on success or failure. Reads delegate to the helper's query
 * methods, which close themselves. Exceptions are swallowed here, so callers see a missing write
 * or a null result instead of an error.
 */
package co.vellezo.offerwall.data.source.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class InstallPackages {
    //////////////////////////////////////////////////////////////////////////////////////////////
    // METHOD // - insertPackageInfo(Context context, int adId, String packageName, String clickKey) //
    // - deletePackageInfo(Context context, String packageName)
    //////////////////////////////////////////////////////////////////////////////////////////////
    public static void insertPackageInfo(Context context, int adId, String packageName, String clickKey) {
        InstallPackageDbHelper packageDbHelper = null;
        SQLiteDatabase db = null;

        try {
            packageDbHelper = new InstallPackageDbHelper(context);
            db = packageDbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            // The same millisecond is used for both created_at and updated_at, so a fresh record
            // starts the 24-hour window read by getClickKey and getPackages.
            long time = System.currentTimeMillis();
            values.put(InstallPackageDbHelper.AD_ID, adId);
            values.put(InstallPackageDbHelper.PACKAGE_NAME, packageName);
            values.put(InstallPackageDbHelper.CLICK_KEY, clickKey);
            values.put(InstallPackageDbHelper.CREATED_AT, time);
            values.put(InstallPackageDbHelper.UPDATED_AT, time);

            // replace deletes any row with the same ad_id primary key and then inserts, so
            // recording an ad again refreshes its click key and both times.
            db.replace(InstallPackageDbHelper.TABLE_NAME, null, values);

            db.close();
            packageDbHelper.close();
        } catch (Exception e) {
            // On failure the closing lines inside the try were skipped, so the handles that were
            // opened are closed here.
            if (db != null) {
                db.close();
            }

            if (packageDbHelper != null) {
                packageDbHelper.close();
            }
        }
    }

    public static void deletePackageInfo(Context context, String packageName) {
        InstallPackageDbHelper packageDbHelper = null;
        SQLiteDatabase db = null;

        try {
            packageDbHelper = new InstallPackageDbHelper(context);
            db = packageDbHelper.getWritableDatabase();

            // Removes every row for the package across all ad ids.
            db.delete(InstallPackageDbHelper.TABLE_NAME, InstallPackageDbHelper.PACKAGE_NAME + " = ?", new String[]{String.valueOf(packageName)});

            db.close();
            packageDbHelper.close();
        } catch (Exception e) {
            if (db != null) {
                db.close();
            }

            if (packageDbHelper != null) {
                packageDbHelper.close();
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    // METHOD // - getClickKey(Context context, String packageName) // - getPackages(Context context)
    //////////////////////////////////////////////////////////////////////////////////////////////
    public static String getClickKey(Context context, String packageName) {
        // Stays null when no key from the last 24 hours exists or when the lookup throws.
        String data = null;
        InstallPackageDbHelper packageDbHelper = null;

        try {
            packageDbHelper = new InstallPackageDbHelper(context);
            data = packageDbHelper.getClickKey(packageName);
        } catch (Exception e) {
            if (packageDbHelper != null) {
                packageDbHelper.close();
            }
        }

        return data;
    }

    public static List<String> getPackages(Context context) {
        // Stays null only when the lookup throws, which differs from an empty list meaning no
        // recent installs.
        List<String> packages = null;
        InstallPackageDbHelper packageDbHelper = null;

        try {
            packageDbHelper = new InstallPackageDbHelper(context);
            packages = packageDbHelper.getPackages();
        } catch (Exception e) {
            if (packageDbHelper != null) {
                packageDbHelper.close();
            }
        }

        return packages;
    }
}
