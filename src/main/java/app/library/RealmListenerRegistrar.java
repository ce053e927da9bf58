package app.library;

import io.realm.RealmResults;
import io.realm.RealmList;


import kotlin.Lazy;

/**
 * Registering the three change listeners forces all three lazies. The first access to this class
 * therefore opens the app, library and book realms.
 */
public abstract class RealmListenerRegistrar {
    public static final Lazy appLazy$delegate = kotlin.LazyKt.lazy(AppComponentFactory::create);
    public static final Lazy bookRealmLazy$delegate = kotlin.LazyKt.lazy(() -> ((LibraryRepository) appLazy$delegate.getValue()).getCachedPrimaryShelfBooks().where().findAll());
    public static final Lazy libraryRealmLazy$delegate = kotlin.LazyKt.lazy(() -> ((LibraryRepository) appLazy$delegate.getValue()).getCachedPrimaryShelfBooks());

    static {
        ((LibraryRepository) appLazy$delegate.getValue()).getRealm().addChangeListener(new RealmEventPoster(0));

        ((RealmList) libraryRealmLazy$delegate.getValue()).addChangeListener(new RealmEventPoster(1));

        ((RealmResults) bookRealmLazy$delegate.getValue()).addChangeListener(new WorkModelPoster());
    }

    /**
     * Starts the library's change broadcasts (the static block above), once; the main screen calls
     * it when it is created. Must run on a thread with a looper.
     */
    public static void start() {
    }
}
