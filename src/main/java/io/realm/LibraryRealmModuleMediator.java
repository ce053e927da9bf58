/*
 * Connects the seven library models (ShelfOperation, ShelfCollection, ShelfBook, Shelf,
 * SearchBookUnit, DisplayBookUnit and Book) to Realm by mapping each to a table name, column info,
 * expected schema and generated proxy class. Each per-class method compares its argument against
 * the seven models in the same order. For anything else it throws the exception built by B_2.g, or
 * by B_2.h for an unmatched name. The static class set, the names in l and e, the entries of f and
 * the branches of b, c, d, o, n and q therefore have to name the same seven classes. The o method
 * fills a shared object context before creating a proxy and resets it afterwards.
 */
package io.realm;

import com.jalvinor.books.viewer.common.library.models.Book;
import com.jalvinor.books.viewer.common.library.models.DisplayBookUnit;
import com.jalvinor.books.viewer.common.library.models.SearchBookUnit;
import com.jalvinor.books.viewer.common.library.models.Shelf;
import com.jalvinor.books.viewer.common.library.models.ShelfBook;
import com.jalvinor.books.viewer.common.library.models.ShelfCollection;
import com.jalvinor.books.viewer.common.library.models.ShelfOperation;

import io.realm.annotations.RealmModule;
import io.realm.internal.A_2;
import io.realm.internal.B_2;
import io.realm.internal.C_2;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.b_2;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RealmModule
class LibraryRealmModuleMediator extends B_2 {
    /**
     * Read-only view over exactly the seven model classes. i returns this one instance each time,
     * and the wrapper stops callers from altering the module's class list.
     */
    public static final Set LIBRARY_MODEL_CLASSES;

    static {
        // Capacity 7 equals the number of classes added below. Adding a model means adding it here
        // and in every dispatch chain.
        Set hashSet = new HashSet(7);
        hashSet.add(ShelfOperation.class);
        hashSet.add(ShelfCollection.class);
        hashSet.add(ShelfBook.class);
        hashSet.add(Shelf.class);
        hashSet.add(SearchBookUnit.class);
        hashSet.add(DisplayBookUnit.class);
        hashSet.add(Book.class);
        LIBRARY_MODEL_CLASSES = Collections.unmodifiableSet(hashSet);
    }

    public LibraryRealmModuleMediator() {
    }

    @Override
    public final boolean p() {
        return true;
    }

    /**
     * Uses exact equality, so a subclass of a model is not accepted and falls through to B_2.g.
     * Each returned name is the simple class name that e maps back: l(ShelfBook.class) gives
     * "ShelfBook", and e("ShelfBook") returns ShelfBook.class.
     */
    @Override
    public final String l(Class cls) {
        // Because every test is an exact match, the order of the branches changes no result, and
        // Shelf and ShelfBook cannot shadow each other.
        if (cls.equals(ShelfOperation.class)) {
            return "ShelfOperation";
        }
        if (cls.equals(ShelfCollection.class)) {
            return "ShelfCollection";
        }
        if (cls.equals(ShelfBook.class)) {
            return "ShelfBook";
        }
        if (cls.equals(Shelf.class)) {
            return "Shelf";
        }
        if (cls.equals(SearchBookUnit.class)) {
            return "SearchBookUnit";
        }
        if (cls.equals(DisplayBookUnit.class)) {
            return "DisplayBookUnit";
        }
        if (cls.equals(Book.class)) {
            return "Book";
        }
        throw B_2.g(cls);
    }

    /**
     * B_2.a(cls) runs before any branch, so it is reached even for a class that ends in the final
     * throw.
     */
    @Override
    public final b_2 c(Class cls, OsSchemaInfo osSchemaInfo) {
        B_2.a(cls);
        if (cls.equals(ShelfOperation.class)) {
            return com_jalvinor_books_viewer_common_library_models_ShelfOperationRealmProxy.createColumnInfo(osSchemaInfo);
        }
        if (cls.equals(ShelfCollection.class)) {
            return com_jalvinor_books_viewer_common_library_models_ShelfCollectionRealmProxy.createColumnInfo(osSchemaInfo);
        }
        if (cls.equals(ShelfBook.class)) {
            return com_jalvinor_books_viewer_common_library_models_ShelfBookRealmProxy.createColumnInfo(osSchemaInfo);
        }
        if (cls.equals(Shelf.class)) {
            return com_jalvinor_books_viewer_common_library_models_ShelfRealmProxy.createColumnInfo(osSchemaInfo);
        }
        if (cls.equals(SearchBookUnit.class)) {
            return com_jalvinor_books_viewer_common_library_models_SearchBookUnitRealmProxy.createColumnInfo(osSchemaInfo);
        }
        if (cls.equals(DisplayBookUnit.class)) {
            return com_jalvinor_books_viewer_common_library_models_DisplayBookUnitRealmProxy.createColumnInfo(osSchemaInfo);
        }
        if (cls.equals(Book.class)) {
            return com_jalvinor_books_viewer_common_library_models_BookRealmProxy.createColumnInfo(osSchemaInfo);
        }
        throw B_2.g(cls);
    }

    @Override
    public final Class e(String className) {
        // A null or empty name fails here with NullPointerException before any comparison. Only a
        // non-empty name matching none of the seven reaches B_2.h; for example, "book" fails
        // because the match is case-sensitive.
        if (className == null || className.isEmpty()) {
            throw new NullPointerException("A class extending RealmObject must be provided");
        }
        if (className.equals("ShelfOperation")) {
            return ShelfOperation.class;
        }
        if (className.equals("ShelfCollection")) {
            return ShelfCollection.class;
        }
        if (className.equals("ShelfBook")) {
            return ShelfBook.class;
        }
        if (className.equals("Shelf")) {
            return Shelf.class;
        }
        if (className.equals("SearchBookUnit")) {
            return SearchBookUnit.class;
        }
        if (className.equals("DisplayBookUnit")) {
            return DisplayBookUnit.class;
        }
        if (className.equals("Book")) {
            return Book.class;
        }
        throw B_2.h(className);
    }

    @Override
    public final HashMap f() {
        // A new map is built on every call and keyed by model class, so a caller changing it does
        // not affect later calls or the static set.
        HashMap hashMap = new HashMap(7);
        hashMap.put(ShelfOperation.class, com_jalvinor_books_viewer_common_library_models_ShelfOperationRealmProxy.getExpectedObjectSchemaInfo());
        hashMap.put(ShelfCollection.class, com_jalvinor_books_viewer_common_library_models_ShelfCollectionRealmProxy.getExpectedObjectSchemaInfo());
        hashMap.put(ShelfBook.class, com_jalvinor_books_viewer_common_library_models_ShelfBookRealmProxy.getExpectedObjectSchemaInfo());
        hashMap.put(Shelf.class, com_jalvinor_books_viewer_common_library_models_ShelfRealmProxy.getExpectedObjectSchemaInfo());
        hashMap.put(SearchBookUnit.class, com_jalvinor_books_viewer_common_library_models_SearchBookUnitRealmProxy.getExpectedObjectSchemaInfo());
        hashMap.put(DisplayBookUnit.class, com_jalvinor_books_viewer_common_library_models_DisplayBookUnitRealmProxy.getExpectedObjectSchemaInfo());
        hashMap.put(Book.class, com_jalvinor_books_viewer_common_library_models_BookRealmProxy.getExpectedObjectSchemaInfo());
        return hashMap;
    }

    @Override
    public final Set i() {
        return LIBRARY_MODEL_CLASSES;
    }

    @Override
    public final B0_2 b(d0_2 baseRealm, B0_2 realmObject, boolean update, HashMap hashMap, Set set) {
        // For an A_2 instance the superclass is matched, so a subclass of a model, such as a
        // generated proxy, reaches its model's branch. An object that is not an A_2 is matched by
        // its own class.
        Class superclass = realmObject instanceof A_2 ? realmObject.getClass().getSuperclass() : realmObject.getClass();
        if (superclass.equals(ShelfOperation.class)) {
            // Each branch looks up baseRealm.k.d with its own model class and casts the result to
            // the type its proxy's copyOrUpdate takes, so the class literal and the cast must stay
            // paired. update, hashMap and set are passed through unchanged.
            return (B0_2) superclass.cast(com_jalvinor_books_viewer_common_library_models_ShelfOperationRealmProxy.copyOrUpdate(baseRealm, (Z0_2) baseRealm.k.d(ShelfOperation.class), (ShelfOperation) realmObject, update, hashMap, set));
        } else if (superclass.equals(ShelfCollection.class)) {
            return (B0_2) superclass.cast(com_jalvinor_books_viewer_common_library_models_ShelfCollectionRealmProxy.copyOrUpdate(baseRealm, (Y0_2) baseRealm.k.d(ShelfCollection.class), (ShelfCollection) realmObject, update, hashMap, set));
        } else if (superclass.equals(ShelfBook.class)) {
            return (B0_2) superclass.cast(com_jalvinor_books_viewer_common_library_models_ShelfBookRealmProxy.copyOrUpdate(baseRealm, (X0_2) baseRealm.k.d(ShelfBook.class), (ShelfBook) realmObject, update, hashMap, set));
        } else if (superclass.equals(Shelf.class)) {
            return (B0_2) superclass.cast(com_jalvinor_books_viewer_common_library_models_ShelfRealmProxy.copyOrUpdate(baseRealm, (b1_2) baseRealm.k.d(Shelf.class), (Shelf) realmObject, update, hashMap, set));
        } else if (superclass.equals(SearchBookUnit.class)) {
            return (B0_2) superclass.cast(com_jalvinor_books_viewer_common_library_models_SearchBookUnitRealmProxy.copyOrUpdate(baseRealm, (W0_2) baseRealm.k.d(SearchBookUnit.class), (SearchBookUnit) realmObject, update, hashMap, set));
        } else if (superclass.equals(DisplayBookUnit.class)) {
            return (B0_2) superclass.cast(com_jalvinor_books_viewer_common_library_models_DisplayBookUnitRealmProxy.copyOrUpdate(baseRealm, (V0_2) baseRealm.k.d(DisplayBookUnit.class), (DisplayBookUnit) realmObject, update, hashMap, set));
        } else if (superclass.equals(Book.class)) {
            return (B0_2) superclass.cast(com_jalvinor_books_viewer_common_library_models_BookRealmProxy.copyOrUpdate(baseRealm, (T0_2) baseRealm.k.d(Book.class), (Book) realmObject, update, hashMap, set));
        } else {
            throw B_2.g(superclass);
        }
    }

    @Override
    public final B0_2 d(B0_2 realmObject, int maxDepth, HashMap hashMap) {
        // Unlike b, the superclass is taken with no A_2 check. Only an object whose direct
        // superclass is one of the seven models reaches a copy branch, and any other object ends
        // at B_2.g.
        Class superclass = realmObject.getClass().getSuperclass();
        if (superclass.equals(ShelfOperation.class)) {
            // Each detached copy starts at depth 0 with maxDepth as the limit and hashMap passed
            // through unchanged, the same for all seven models.
            return (B0_2) superclass.cast(com_jalvinor_books_viewer_common_library_models_ShelfOperationRealmProxy.createDetachedCopy((ShelfOperation) realmObject, 0, maxDepth, hashMap));
        } else if (superclass.equals(ShelfCollection.class)) {
            return (B0_2) superclass.cast(com_jalvinor_books_viewer_common_library_models_ShelfCollectionRealmProxy.createDetachedCopy((ShelfCollection) realmObject, 0, maxDepth, hashMap));
        } else if (superclass.equals(ShelfBook.class)) {
            return (B0_2) superclass.cast(com_jalvinor_books_viewer_common_library_models_ShelfBookRealmProxy.createDetachedCopy((ShelfBook) realmObject, 0, maxDepth, hashMap));
        } else if (superclass.equals(Shelf.class)) {
            return (B0_2) superclass.cast(com_jalvinor_books_viewer_common_library_models_ShelfRealmProxy.createDetachedCopy((Shelf) realmObject, 0, maxDepth, hashMap));
        } else if (superclass.equals(SearchBookUnit.class)) {
            return (B0_2) superclass.cast(com_jalvinor_books_viewer_common_library_models_SearchBookUnitRealmProxy.createDetachedCopy((SearchBookUnit) realmObject, 0, maxDepth, hashMap));
        } else if (superclass.equals(DisplayBookUnit.class)) {
            return (B0_2) superclass.cast(com_jalvinor_books_viewer_common_library_models_DisplayBookUnitRealmProxy.createDetachedCopy((DisplayBookUnit) realmObject, 0, maxDepth, hashMap));
        } else if (superclass.equals(Book.class)) {
            return (B0_2) superclass.cast(com_jalvinor_books_viewer_common_library_models_BookRealmProxy.createDetachedCopy((Book) realmObject, 0, maxDepth, hashMap));
        } else {
            throw B_2.g(superclass);
        }
    }

    @Override
    public final B0_2 o(Class cls, e_2 download, C_2 proxy, b_2 columnInfo, boolean acceptDefaultValue, List list) {
        // The context comes from e_2.j before the try and is filled with all five arguments before
        // the class is checked. The finally block's objectContext.a() therefore runs for every
        // later outcome, so o(String.class, ...) still resets the context before B_2.g's exception
        // leaves.
        d_2 objectContext = (d_2) e_2.j.get();
        try {
            objectContext.b(download, proxy, columnInfo, acceptDefaultValue, list);
            B_2.a(cls);
            // Each branch constructs its proxy with no arguments, only after objectContext.b has
            // run, and casts it through cls.
            if (cls.equals(ShelfOperation.class)) {
                return (B0_2) cls.cast(new com_jalvinor_books_viewer_common_library_models_ShelfOperationRealmProxy());
            } else if (cls.equals(ShelfCollection.class)) {
                return (B0_2) cls.cast(new com_jalvinor_books_viewer_common_library_models_ShelfCollectionRealmProxy());
            } else if (cls.equals(ShelfBook.class)) {
                return (B0_2) cls.cast(new com_jalvinor_books_viewer_common_library_models_ShelfBookRealmProxy());
            } else if (cls.equals(Shelf.class)) {
                return (B0_2) cls.cast(new com_jalvinor_books_viewer_common_library_models_ShelfRealmProxy());
            } else if (cls.equals(SearchBookUnit.class)) {
                return (B0_2) cls.cast(new com_jalvinor_books_viewer_common_library_models_SearchBookUnitRealmProxy());
            } else if (cls.equals(DisplayBookUnit.class)) {
                return (B0_2) cls.cast(new com_jalvinor_books_viewer_common_library_models_DisplayBookUnitRealmProxy());
            } else if (cls.equals(Book.class)) {
                return (B0_2) cls.cast(new com_jalvinor_books_viewer_common_library_models_BookRealmProxy());
            } else {
                throw B_2.g(cls);
            }
        } finally {
            objectContext.a();
        }
    }

    /**
     * Unlike the other methods, this uses isAssignableFrom, so a subclass of a listed model also
     * counts, and an unknown class gives false instead of an exception. It is true for ShelfBook,
     * Shelf, SearchBookUnit, DisplayBookUnit, Book and their subclasses, and false for
     * ShelfOperation, ShelfCollection and classes outside the module. For example, m(Shelf.class)
     * is true, while m(ShelfOperation.class) and m(String.class) are false.
     */
    @Override
    public final boolean m(Class cls) {
        return ShelfBook.class.isAssignableFrom(cls) || Shelf.class.isAssignableFrom(cls) || SearchBookUnit.class.isAssignableFrom(cls) || DisplayBookUnit.class.isAssignableFrom(cls) || Book.class.isAssignableFrom(cls);
    }

    /**
     * Returns false for each of the seven models and throws B_2.g's exception for any other class,
     * so unlike m it rejects classes outside the module.
     */
    @Override
    public final boolean n(Class cls) {
        if (cls.equals(ShelfOperation.class)) {
            return false;
        }
        if (cls.equals(ShelfCollection.class)) {
            return false;
        }
        if (cls.equals(ShelfBook.class)) {
            return false;
        }
        if (cls.equals(Shelf.class)) {
            return false;
        }
        if (cls.equals(SearchBookUnit.class)) {
            return false;
        }
        if (cls.equals(DisplayBookUnit.class)) {
            return false;
        }
        if (cls.equals(Book.class)) {
            return false;
        }
        throw B_2.g(cls);
    }

    @Override
    public final void q(d0_2 baseRealm, B0_2 realmObject, B0_2 realmObject2, HashMap map, Set set) {
        // Never returns normally. A model class throws the exception from B_2.j carrying its fully
        // qualified name, and any other class throws the one from B_2.g, judged by realmObject2's
        // superclass.
        Class superclass = realmObject2.getClass().getSuperclass();
        if (superclass.equals(ShelfOperation.class)) {
            throw B_2.j("com.jalvinor.books.viewer.common.library.models.ShelfOperation");
        } else if (superclass.equals(ShelfCollection.class)) {
            throw B_2.j("com.jalvinor.books.viewer.common.library.models.ShelfCollection");
        } else if (superclass.equals(ShelfBook.class)) {
            throw B_2.j("com.jalvinor.books.viewer.common.library.models.ShelfBook");
        } else if (superclass.equals(Shelf.class)) {
            throw B_2.j("com.jalvinor.books.viewer.common.library.models.Shelf");
        } else if (superclass.equals(SearchBookUnit.class)) {
            throw B_2.j("com.jalvinor.books.viewer.common.library.models.SearchBookUnit");
        } else if (superclass.equals(DisplayBookUnit.class)) {
            throw B_2.j("com.jalvinor.books.viewer.common.library.models.DisplayBookUnit");
        } else if (superclass.equals(Book.class)) {
            throw B_2.j("com.jalvinor.books.viewer.common.library.models.Book");
        } else {
            throw B_2.g(superclass);
        }
    }
}
