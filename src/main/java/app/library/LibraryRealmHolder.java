package app.library;

import android.content.SharedPreferences;

import app.login.LoginIntentFactory;
import app.text.StyleStringUtils;
import app.util.CursorUtil;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvinor.books.viewer.RidibooksApp;
import com.jalvinor.books.viewer.ViewerUtils;
import com.jalvinor.books.viewer.common.library.models.LibraryRealmModule;
import com.jalvinor.books.viewer.reader.epub.ActionCallback;

import io.realm.exceptions.RealmFileException;
import io.realm.o0;
import io.realm.p0_2;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.Unit;

/**
 * Chooses and migrates the library Realm file once, at class initialization. The result is stored
 * in libraryRealm.
 */
public final class LibraryRealmHolder {
    public static final Lazy encryptionKey$delegate = kotlin.j.b(new ActionCallback(16));
    public static final p0_2 libraryRealm;

    static {
        String baseUrl = RidibooksApp.baseUrl;
        SharedPreferences preferences = ViewerUtils.getPreferences();
        p0_2 legacyConfig = openRealm("RidibooksV2.db", false);
        File legacyFile = new File(legacyConfig.c);
        File sourceFile = new File(openRealm("Library.db", false).c);
        File targetFile = new File(sourceFile.getParentFile(), "Library.db.archived");
        p0_2 config;
        // An existing Library.db is moved over to Library.realm; an encrypted one is first copied without a key
        if (sourceFile.exists()) {
            config = openRealm("Library.realm", false);
            File realmFile = new File(config.c);
            // Library.realm already exists, so Library.db is only archived. Encryption follows the
            // saved flag, which defaults to false here.
            if (realmFile.exists()) {
                sourceFile.renameTo(targetFile);
                config = openRealm("Library.realm", preferences.getBoolean("library_realm_using_encryption", false));
            } else if (preferences.getBoolean("library_realm_using_encryption", true)) {
                io.realm.e_2 sourceRealm = io.realm.d0_2.v1(openRealm("Library.db", true));

                try {
                    sourceRealm.m();
                    sourceRealm.e.writeCopy(realmFile, (byte[]) null);
                    Unit unit = Unit.a;
                } catch (Throwable e) {
                    try {
                        // The realm is closed with the failure attached, and then the original
                        // error is rethrown.
                        throw e;
                    } finally {
                        kotlin.io.o_2.a(sourceRealm, e);
                    }
                }


                kotlin.io.o_2.a(sourceRealm, (Throwable) null);

                // A test open of the new file confirms the copy. Only then is the source archived
                // and the flag cleared.
                try {
                    io.realm.d0_2.v1(config).close();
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
                sourceFile.renameTo(realmFile);
                SharedPreferences.Editor editor = preferences.edit();
                editor.remove("library_realm_using_encryption");
                editor.apply();
            }
        } else {
            config = openRealm("Library.realm", preferences.getBoolean("library_realm_using_encryption", false));
            if (legacyFile.exists()) {
                legacyFile.renameTo(new File(config.c));
            }
        }

        libraryRealm = config;
    }

    /**
     * Builds a Realm config for filename in the app's module with schema version 31. An empty
     * filename throws IllegalArgumentException.
     */
    public static p0_2 openRealm(String filename, boolean useEncryption) {
        o0 builder = new o0();
        if (filename.isEmpty()) {
            throw new IllegalArgumentException("A non-empty filename must be provided");
        }
        builder.b = filename;
        LibraryRealmModule module = LibraryRealmModule.instance;
        builder.g.clear();
        builder.a(module);
        builder.d = 31L;
        builder.e = new LoginIntentFactory(0);
        // The lazy key must be exactly 64 bytes. A copy is stored, so later changes to the lazy
        // array don't reach the config.
        if (useEncryption) {
            byte[] key = (byte[]) encryptionKey$delegate.getValue();
            if (key == null) {
                throw new IllegalArgumentException("A non-null key must be provided");
            }

            if (key.length != 64) {
                Locale locale = Locale.US;
                String message = StyleStringUtils.concat("The provided key must be 64 bytes. Yours was: ", key.length);
                throw new IllegalArgumentException(message);
            }

            builder.c = Arrays.copyOf(key, key.length);
        }

        builder.l = true;
        return builder.b();
    }
}
