package app.library;

import io.realm.J0_2;
import io.realm.t0_2;

import com.jalvinor.books.viewer.reader.epub.ActionCallback;

import kotlin.Lazy;

/**
 * Registering the three change listeners forces all three lazies. The first access to this class
 * therefore opens the app, library and book realms.
 */
public abstract class RealmListenerRegistrar {
    public static final Lazy appLazy$delegate = kotlin.j.b(new ActionCallback(5));
    public static final Lazy bookRealmLazy$delegate = kotlin.j.b(new ActionCallback(6));
    public static final Lazy libraryRealmLazy$delegate = kotlin.j.b(new ActionCallback(7));

    static {
        ((RealmOwner) appLazy$delegate.getValue()).realm.a(new RealmEventPoster(0));

        ((t0_2) libraryRealmLazy$delegate.getValue()).g(new RealmEventPoster(1));

        ((J0_2) bookRealmLazy$delegate.getValue()).e(new WorkModelPoster());
    }
}
