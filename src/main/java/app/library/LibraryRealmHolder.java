/*
 * Builds the library's RealmConfiguration during static initialization, moving an older database
 * file into place first when one is found. Three names are involved: "RidibooksV2.db",
 * "Library.db" and "Library.realm", and each is located through the path of an openRealm
 * configuration. The preference "library_realm_using_encryption" records whether Library.realm
 * needs the key. openRealm loads that key only when asked for encryption. An exception that is not
 * caught here escapes the static block and makes class initialization fail.
 */
package app.library;

import android.content.SharedPreferences;

import util.StyleStringUtils;
import logging.CursorUtil;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvinor.books.viewer.RidibooksApp;
import com.jalvinor.books.viewer.ViewerUtils;
import com.jalvinor.books.viewer.common.library.models.LibraryRealmModule;

import io.realm.exceptions.RealmFileException;

import io.realm.RealmConfiguration;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.Unit;

/**
 * Chooses and migrates the library Realm file once, at class initialization. The result is stored
 * in configuration.
 */
public final class LibraryRealmHolder {
    /**
     * LibraryRealmKey.load runs on first use only, so configurations built without encryption
     * never load the key.
     */
    public static final Lazy encryptionKey$delegate = kotlin.LazyKt.lazy(LibraryRealmKey::load);
    public static final RealmConfiguration configuration;

    static {
        String baseUrl = RidibooksApp.baseUrl;
        SharedPreferences preferences = ViewerUtils.getPreferences();
        // Only getPath is used from these configurations, to test for files and to rename them.
        RealmConfiguration legacyConfig = openRealm("RidibooksV2.db", false);
        File legacyFile = new File(legacyConfig.getPath());
        File sourceFile = new File(openRealm("Library.db", false).getPath());
        // Library.db.archived sits beside Library.db and receives it once its contents are kept in
        // Library.realm.
        File targetFile = new File(sourceFile.getParentFile(), "Library.db.archived");
        RealmConfiguration config;
        // An existing Library.db is moved over to Library.realm; an encrypted one is first copied without a key
        if (sourceFile.exists()) {
            config = openRealm("Library.realm", false);
            File realmFile = new File(config.getPath());
            // When Library.realm already exists, Library.db is only archived, and the stored flag
            // (default false) decides whether the existing file is opened with the key.
            if (realmFile.exists()) {
                sourceFile.renameTo(targetFile);
                config = openRealm("Library.realm", preferences.getBoolean("library_realm_using_encryption", false));
            } else if (preferences.getBoolean("library_realm_using_encryption", true)) {
                io.realm.Realm sourceRealm = io.realm.Realm.getInstance(openRealm("Library.db", true));

                try {
                    sourceRealm.writeCopyTo(realmFile);
                    Unit unit = Unit.INSTANCE;
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        kotlin.io.CloseableKt.closeFinally(sourceRealm, e);
                    }
                }


                // On the success path the source Realm is closed here; on failure, the catch above
                // closes it and rethrows.
                kotlin.io.CloseableKt.closeFinally(sourceRealm, (Throwable) null);

                // Library.realm is opened and closed once with the keyless config from above. Only
                // if that open succeeds is Library.db archived and the flag removed.
                try {
                    io.realm.Realm.getInstance(config).close();
                    sourceFile.renameTo(targetFile);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.remove("library_realm_using_encryption");
                    editor.apply();
                } catch (RealmFileException e) {
                    CursorUtil.logException(e, LibraryRealmHolder.class);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    sourceFile.renameTo(realmFile);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("library_realm_using_encryption", true);
                    editor.apply();
                    config = openRealm("Library.realm", true);
                }
            } else {
                // With the flag stored as false, Library.db is taken as keyless, renamed to
                // Library.realm and the flag removed; config keeps its keyless value.
                sourceFile.renameTo(realmFile);
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("library_realm_using_encryption");
                editor.apply();
            }
        } else {
            // With no Library.db, the flag (default false) chooses encryption, and a
            // RidibooksV2.db, if present, is renamed onto Library.realm's path.
            config = openRealm("Library.realm", preferences.getBoolean("library_realm_using_encryption", false));
            if (legacyFile.exists()) {
                legacyFile.renameTo(new File(config.getPath()));
            }
        }

        configuration = config;
    }

    public static RealmConfiguration openRealm(String filename, boolean useEncryption) {
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        // An empty name is rejected before the builder is given any setting.
        if (filename.isEmpty()) {
            throw new IllegalArgumentException("A non-empty filename must be provided");
        }
        builder.name(filename);
        LibraryRealmModule module = LibraryRealmModule.INSTANCE;
        builder.modules(module);
        // Every configuration from this method uses schema version 31 and only LibraryRealmModule.
        builder.schemaVersion(31L);
        if (useEncryption) {
            // The key must be non-null and exactly 64 bytes, or IllegalArgumentException is
            // thrown; a 32-byte key, for example, is rejected by the length check.
            byte[] key = (byte[]) encryptionKey$delegate.getValue();
            if (key == null) {
                throw new IllegalArgumentException("A non-null key must be provided");
            }

            if (key.length != 64) {
                Locale locale = Locale.US;
                String message = StyleStringUtils.concat("The provided key must be 64 bytes. Yours was: ", key.length);
                throw new IllegalArgumentException(message);
            }

            // The builder receives a copy, so the array held by the lazy delegate is never the one
            // passed to Realm.
            builder.encryptionKey(Arrays.copyOf(key, key.length));
        }

        // Writes on the UI thread are allowed for every configuration from this method.
        builder.allowWritesOnUiThread(true);
        return builder.build();
    }
}
