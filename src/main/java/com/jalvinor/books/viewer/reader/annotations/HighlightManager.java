/*
 * Keeps an in-memory index of highlight annotations stored in Realm. They are grouped into buckets
 * by an integer key that the AnnotationStore computes, and each bucket is sorted by range string.
 * The constructor and reload fill the index from AnnotationRepository. createAnnotation,
 * changeColor and updateNote write through Realm transactions and then call the store's notify
 * hooks. An Index pairs a bucket key with a range so an annotation can be found again by binary
 * search, and the last color used is persisted by its ordinal.
 */
package com.jalvinor.books.viewer.reader.annotations;

import android.text.TextUtils;
import android.util.SparseArray;

import com.jalvinor.books.viewer.reader.annotations.models.Annotation;
import com.jalvinor.books.viewer.reader.ReaderPreferences;

import io.realm.Realm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("Convert2Diamond")
public class HighlightManager implements Comparator<Annotation> {
    /**
     * Every lookup here depends on hashKeyOf giving the same key for the same annotation each time
     * it is asked.
     */
    interface AnnotationStore {
        int hashKeyOf(final Annotation highlight);
        void notifyChanged(final Annotation annotation);
        void notifyRemoved(final Annotation annotation);
    }
    private final AnnotationStore store;

    public enum Color {
        YELLOW("#55e7d87c"),
        GREEN("#55bed370"),
        PURPLE("#55be93cc"),
        BLUE("#557cb9c8"),
        PINK("#55d6959c"),

        RED_UL("#00c92424");

        public int value;

        Color(final String colorRGA) {
            this.value = android.graphics.Color.parseColor(colorRGA);
        }
    }

    /**
     * A serializable handle to one annotation: the bucket key plus the range string that
     * findAnnotation searches by.
     */
    public static class Index implements Serializable {
        private static final long serialVersionUID = 1995825935173595468L;

        public final int hashKey;
        public final String range;

        public Index(final int hashKey, final String range) {
            this.hashKey = hashKey;
            this.range = range;
        }
    }

    private final Realm realm;
    /**
     * Each list is sorted by compareByRange, and removeAnnotation drops a key once its list
     * empties, so a present key always holds at least one entry.
     */
    private final SparseArray<List<Annotation>> annotationsByHash;

    private Color currentColor;

    HighlightManager(final Realm realm, final AnnotationStore store) {
        this.store = store;
        this.realm = realm;
        this.annotationsByHash = new SparseArray<>();
        // The saved index must lie in 0..5, the six Color constants, or this lookup throws.
        this.currentColor = Color.values()[ReaderPreferences.getHighlightColorIndex()];

        loadAnnotations();
    }

    private void loadAnnotations() {
        for (final Annotation annotation: AnnotationRepository.getAnnotations(this.realm)) {
            insertAnnotation(annotation);
        }
    }

    void reload() {
        annotationsByHash.clear();
        loadAnnotations();
    }

    void insertAnnotation(final Annotation annotation) {
        final int hashKey = store.hashKeyOf(annotation);
        List<Annotation> annotations = annotationsByHash.get(hashKey);
        if (annotations == null) {
            annotations = new ArrayList<>();
            annotationsByHash.put(hashKey, annotations);
        }

        // keep the list ordered by range
        int index = Collections.binarySearch(annotations, annotation, this);
        if (index < 0) { // no such annotation
            index = -index - 1;
        }
        annotations.add(index, annotation);
    }

    void removeAnnotation(final Annotation annotation) {
        final int hashKey = store.hashKeyOf(annotation);
        final List<Annotation> annotations = annotationsByHash.get(hashKey);
        if (annotations != null) {
            for (int i = 0; i < annotations.size(); i++) {
                // Matching uses equalTo rather than range order, and only the first match is
                // removed.
                if (annotations.get(i).equalTo(annotation)) {
                    annotations.remove(i);
                    if (annotations.isEmpty()) {
                        annotationsByHash.remove(hashKey);
                    }

                    return;
                }
            }
        }
    }

    public List<Annotation> getAnnotations(int hashKey) {
        final List<Annotation> annotations = annotationsByHash.get(hashKey);
        // The result is a read-only view of the live bucket, so later inserts and removals show
        // through it; an unknown key yields an empty list.
        return annotations != null ? Collections.unmodifiableList(annotations) : Collections.emptyList();
    }

    public void createAnnotation(String range, String text, String input, Color color) {
        // The object is created, filled and added to the repository list inside one transaction;
        // only after the commit is it indexed in memory.
        realm.beginTransaction();
        final Annotation annotation = realm.createObject(Annotation.class);
        annotation.setTimestamp(System.currentTimeMillis());
        annotation.setText(text);
        annotation.setRange(range);
        annotation.setColor(color.value);
        // type 2 when a memo is attached, 1 otherwise
        if (TextUtils.isEmpty(input)) {
            annotation.setType(1);
        } else {
            annotation.setType(2);
            annotation.setMemo(input);
        }

        AnnotationRepository.getAnnotations(this.realm).add(annotation);
        realm.commitTransaction();

        insertAnnotation(annotation);
        this.setCurrentColor(color);

        this.store.notifyRemoved(annotation);
    }

    void changeColor(final Annotation annotation, final Color color) {
        // The store hears notifyChanged before the write and notifyRemoved after it, the same
        // pairing updateNote uses.
        this.store.notifyChanged(annotation);

        this.realm.executeTransaction(s -> applyColor(annotation, color, s));
        this.setCurrentColor(color);
        this.store.notifyRemoved(annotation);
    }

    private static void applyColor(final Annotation annotation, final Color color, final Realm realm) {
        annotation.setColor(color.value);
        annotation.setTimestamp(System.currentTimeMillis());
    }

    private void updateNote(final Annotation annotation, final String note) {
        this.store.notifyChanged(annotation);

        this.realm.beginTransaction();
        // An empty or null note sets type 1 and a non-empty one type 2, matching createAnnotation;
        // the memo is written either way.
        if (TextUtils.isEmpty(note)) {
            annotation.setType(1);
        } else {
            annotation.setType(2);
        }
        annotation.setMemo(note);
        annotation.setTimestamp(System.currentTimeMillis());
        this.realm.commitTransaction();

        this.store.notifyRemoved(annotation);
    }

    void updateNoteAt(final Index index, final String note) {
        final Annotation annotation = findAnnotation(index);
        if (annotation != null) {
            updateNote(annotation, note);
        }
    }

    void deleteAnnotation(final Annotation annotation) {
        // Removal from the bucket happens before notifyChanged, so the store's handler already
        // sees the bucket without it.
        this.removeAnnotation(annotation);
        this.store.notifyChanged(annotation);
    }

    Color getCurrentColor() {
        return this.currentColor;
    }

    private void setCurrentColor(final Color color) {
        this.currentColor = color;
        // The ordinal is what gets stored, so reordering the Color constants changes which color a
        // saved index restores.
        ReaderPreferences.setHighlightColorIndex(color.ordinal());
    }

    Index toIndex(final Annotation annotation) {
        final int hashKey = store.hashKeyOf(annotation);
        return new Index(hashKey, annotation.getRange());
    }

    Annotation findAnnotation(final Index index) {
        final List<Annotation> annotations = annotationsByHash.get(index.hashKey);
        if (annotations != null) {
            // The comparator reads only the range, so a bare Annotation carrying the wanted range
            // is enough to search the bucket; with several equal ranges any one may be returned.
            final Annotation proxy = new Annotation();
            proxy.setRange(index.range);

            final int search = Collections.binarySearch(annotations, proxy, this);
            if (search >= 0) {
                return annotations.get(search);
            }
        }
        return null;
    }

    @Override
    public int compare(final Annotation a1, final Annotation a2) {
        return compareByRange(a1, a2);
    }

    public int compareByRange(final Annotation a1, final Annotation a2) {
        // Plain String.compareTo, so ranges sort lexicographically, character by character, not by
        // any numbers inside them.
        return a1.getRange().compareTo(a2.getRange());
    }
}
