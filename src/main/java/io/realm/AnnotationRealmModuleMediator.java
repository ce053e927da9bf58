/*
 * Links the two annotation models, AnnotationCollection and Annotation, to Realm by mapping each
 * to a table name, column info, expected schema and generated proxy class. Every per-class method
 * compares its argument against both models and otherwise throws the exception built by B_2.g, or
 * by B_2.h for an unmatched name. The static class set, the names in l and e, and the branches of
 * every method must therefore list the same two classes. The o method fills a shared object
 * context before building a proxy and resets it afterwards.
 */
package io.realm;

import com.jalvinor.books.viewer.reader.annotations.models.Annotation;
import com.jalvinor.books.viewer.reader.annotations.models.AnnotationCollection;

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
class AnnotationRealmModuleMediator extends B_2 {
    /**
     * Read-only view over exactly the two model classes. i returns this same instance on every
     * call, so the wrapper keeps callers from changing the module's class list.
     */
    public static final Set ANNOTATION_MODEL_CLASSES;

    static {
        Set hashSet = new HashSet(2);
        hashSet.add(AnnotationCollection.class);
        hashSet.add(Annotation.class);
        ANNOTATION_MODEL_CLASSES = Collections.unmodifiableSet(hashSet);
    }

    public AnnotationRealmModuleMediator() {
    }

    @Override
    public final boolean p() {
        return true;
    }

    /**
     * Uses exact equality, so a subclass of a model falls through to B_2.g. The names are the
     * inverse of e: l(Annotation.class) gives "Annotation", and e("Annotation") gives
     * Annotation.class back.
     */
    @Override
    public final String l(Class cls) {
        if (cls.equals(AnnotationCollection.class)) {
            return "AnnotationCollection";
        }
        if (cls.equals(Annotation.class)) {
            return "Annotation";
        }
        throw B_2.g(cls);
    }

    @Override
    public final b_2 c(Class cls, OsSchemaInfo osSchemaInfo) {
        B_2.a(cls);
        if (cls.equals(AnnotationCollection.class)) {
            return com_jalvinor_books_viewer_reader_annotations_models_AnnotationCollectionRealmProxy.createColumnInfo(osSchemaInfo);
        }
        if (cls.equals(Annotation.class)) {
            return com_jalvinor_books_viewer_reader_annotations_models_AnnotationRealmProxy.createColumnInfo(osSchemaInfo);
        }
        throw B_2.g(cls);
    }

    @Override
    public final Class e(String className) {
        // A null or empty name fails here with NullPointerException before any comparison, so only
        // a non-empty unmatched name reaches B_2.h.
        if (className == null || className.isEmpty()) {
            throw new NullPointerException("A class extending RealmObject must be provided");
        }
        if (className.equals("AnnotationCollection")) {
            return AnnotationCollection.class;
        }
        if (className.equals("Annotation")) {
            return Annotation.class;
        }
        throw B_2.h(className);
    }

    @Override
    public final HashMap f() {
        // Built fresh on each call, so a caller that changes the returned map does not affect
        // later calls.
        HashMap hashMap = new HashMap(2);
        hashMap.put(AnnotationCollection.class, com_jalvinor_books_viewer_reader_annotations_models_AnnotationCollectionRealmProxy.getExpectedObjectSchemaInfo());
        hashMap.put(Annotation.class, com_jalvinor_books_viewer_reader_annotations_models_AnnotationRealmProxy.getExpectedObjectSchemaInfo());
        return hashMap;
    }

    @Override
    public final Set i() {
        return ANNOTATION_MODEL_CLASSES;
    }

    @Override
    public final B0_2 b(d0_2 baseRealm, B0_2 realmObject, boolean update, HashMap hashMap, Set set) {
        // For an A_2 instance the superclass is matched, so a subclass of a model, such as a
        // generated proxy, lands on its model's branch. Any other object is matched by its own
        // class.
        Class superclass = realmObject instanceof A_2 ? realmObject.getClass().getSuperclass() : realmObject.getClass();
        if (superclass.equals(AnnotationCollection.class)) {
            // update, hashMap and set are handed to copyOrUpdate unchanged, and the result is cast
            // back through the model class.
            return (B0_2) superclass.cast(com_jalvinor_books_viewer_reader_annotations_models_AnnotationCollectionRealmProxy.copyOrUpdate(baseRealm, (c1_2) baseRealm.k.d(AnnotationCollection.class), (AnnotationCollection) realmObject, update, hashMap, set));
        } else if (superclass.equals(Annotation.class)) {
            return (B0_2) superclass.cast(com_jalvinor_books_viewer_reader_annotations_models_AnnotationRealmProxy.copyOrUpdate(baseRealm, (d1_2) baseRealm.k.d(Annotation.class), (Annotation) realmObject, update, hashMap, set));
        } else {
            throw B_2.g(superclass);
        }
    }

    @Override
    public final B0_2 d(B0_2 realmObject, int maxDepth, HashMap hashMap) {
        // Unlike b, the superclass is taken with no A_2 check, so only an object whose direct
        // superclass is one of the two models reaches a copy branch.
        Class superclass = realmObject.getClass().getSuperclass();
        if (superclass.equals(AnnotationCollection.class)) {
            return (B0_2) superclass.cast(com_jalvinor_books_viewer_reader_annotations_models_AnnotationCollectionRealmProxy.createDetachedCopy((AnnotationCollection) realmObject, 0, maxDepth, hashMap));
        } else if (superclass.equals(Annotation.class)) {
            return (B0_2) superclass.cast(com_jalvinor_books_viewer_reader_annotations_models_AnnotationRealmProxy.createDetachedCopy((Annotation) realmObject, 0, maxDepth, hashMap));
        } else {
            throw B_2.g(superclass);
        }
    }

    @Override
    public final B0_2 o(Class cls, e_2 download, C_2 proxy, b_2 columnInfo, boolean acceptDefaultValue, List list) {
        // The context is fetched before the try and filled with all five arguments. It is then
        // reset by objectContext.a() in the finally block, even when the class is rejected and
        // B_2.g's exception is thrown.
        d_2 objectContext = (d_2) e_2.j.get();
        try {
            objectContext.b(download, proxy, columnInfo, acceptDefaultValue, list);
            B_2.a(cls);
            if (cls.equals(AnnotationCollection.class)) {
                return (B0_2) cls.cast(new com_jalvinor_books_viewer_reader_annotations_models_AnnotationCollectionRealmProxy());
            } else if (cls.equals(Annotation.class)) {
                return (B0_2) cls.cast(new com_jalvinor_books_viewer_reader_annotations_models_AnnotationRealmProxy());
            } else {
                throw B_2.g(cls);
            }
        } finally {
            objectContext.a();
        }
    }

    /**
     * Returns false for every class, including classes outside this module, without throwing.
     */
    @Override
    public final boolean m(Class cls) {
        return false;
    }

    /**
     * Unlike m, this answers false only for the two model classes and throws for any other class.
     */
    @Override
    public final boolean n(Class cls) {
        if (cls.equals(AnnotationCollection.class)) {
            return false;
        }
        if (cls.equals(Annotation.class)) {
            return false;
        }
        throw B_2.g(cls);
    }

    @Override
    public final void q(d0_2 baseRealm, B0_2 realmObject, B0_2 realmObject2, HashMap map, Set set) {
        // Every path throws. A model class yields the exception from B_2.j carrying its fully
        // qualified name, and anything else yields the one from B_2.g.
        Class superclass = realmObject2.getClass().getSuperclass();
        if (superclass.equals(AnnotationCollection.class)) {
            throw B_2.j("com.jalvinor.books.viewer.reader.annotations.models.AnnotationCollection");
        } else if (superclass.equals(Annotation.class)) {
            throw B_2.j("com.jalvinor.books.viewer.reader.annotations.models.Annotation");
        } else {
            throw B_2.g(superclass);
        }
    }
}
