/*
 * Keeps an in-memory index of the annotations stored in a Realm, grouped into buckets by an
 * integer key that the listener computes and sorted by range string inside each bucket. The
 * constructor restores the last chosen highlight color and fills the index from
 * AnnotationRepository, and reload rebuilds it from scratch. Adding a highlight, changing a color
 * and updating a memo write inside Realm transactions and then call the listener's onAfterChange;
 * color and memo changes also call onBeforeChange first. An Index pairs a key with a range so that
 * findAnnotation can locate the annotation again by binary search in its bucket.
 */
package com.solnovex.ridi.reader.annotations;

import android.text.TextUtils;
import android.util.SparseArray;

import com.solnovex.ridi.R;
import com.solnovex.ridi.RidibooksApp;
import com.solnovex.ridi.common.helper.ViewHelper;
import com.solnovex.ridi.reader.HighlightColorStore;
import com.solnovex.ridi.reader.annotations.models.Annotation;

import io.realm.Realm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HighlightManager implements Comparator<Annotation> {
    private final Realm realm;
    private final AnnotationChangeListener listener;

    private final SparseArray<List<Annotation>> annotationsByHash;
    private Color color;

    HighlightManager(Realm realm, AnnotationChangeListener listener) {
        this.listener = listener;
        this.realm = realm;
        annotationsByHash = new SparseArray<>();
        // The saved index is used directly as an ordinal into Color.values(), so it must lie
        // between 0 and 5.
        color = Color.values()[HighlightColorStore.getSavedColorIndex()];
        // Runs last because addAnnotation asks the listener for each key, so the listener field
        // has to be assigned already.
        loadAnnotations();
    }

    private void loadAnnotations() {
        for (Annotation annotation : AnnotationRepository.of(realm)) {
            addAnnotation(annotation);
        }
    }

    void reload() {
        // Clearing first matters because addAnnotation never checks for duplicates, so loading on
        // top of the old buckets would insert every annotation twice.
        annotationsByHash.clear();
        loadAnnotations();
    }

    void addAnnotation(Annotation annotation) {
        int hash = listener.getHashKey(annotation);
        List<Annotation> items = annotationsByHash.get(hash);
        if (items == null) {
            items = new ArrayList<>();
            annotationsByHash.put(hash, items);
        }
        // Keep each bucket sorted by range so lookups can binary search
        int index = Collections.binarySearch(items, annotation, this);
        // A miss returns -(insertion point) - 1, so for example -3 becomes position 2; a hit
        // inserts at the matching position, so annotations with equal ranges can share a bucket.
        if (index < 0) {
            index = -index - 1;
        }
        items.add(index, annotation);
    }

    /**
     * Scans linearly and compares with equalTo, removing only the first match; a bucket left empty
     * is dropped so that getAnnotations then returns the empty list.
     */
    void removeFromIndex(Annotation annotation) {
        int key = listener.getHashKey(annotation);
        List<Annotation> items = annotationsByHash.get(key);
        if (items == null) return;

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equalTo(annotation)) {
                items.remove(i);
                if (items.isEmpty()) {
                    annotationsByHash.remove(key);
                }
                return;
            }
        }
    }

    public List<Annotation> getAnnotations(int hashKey) {
        List<Annotation> annotations = annotationsByHash.get(hashKey);
        // The wrapper is a read-only view backed by the bucket, so later adds and removes show
        // through it; an unknown key gives an empty list.
        return (annotations != null) ? Collections.unmodifiableList(annotations) : Collections.<Annotation>emptyList();
    }

    public void addHighlight(String bookmark, String text, String memo, Color color) {
        realm.beginTransaction();
        Annotation annotation = realm.createObject(Annotation.class);
        annotation.setTimestamp(System.currentTimeMillis());
        annotation.setText(text);
        annotation.setRange(bookmark);
        annotation.setColor(color.value);
        // A null or empty memo makes a plain highlight (type 1); any other text makes a memo (type
        // 2) and stores the text.
        if (TextUtils.isEmpty(memo)) {
            annotation.setType(1);
        } else {
            annotation.setType(2);
            annotation.setMemo(memo);
        }

        AnnotationRepository.of(realm).add(annotation);

        realm.commitTransaction();
        // The in-memory index, saved color and listener are updated only after the commit
        // succeeds.
        addAnnotation(annotation);
        saveColor(color);
        listener.onAfterChange(annotation);
    }

    void changeColor(Annotation annotation, Color color) {
        listener.onBeforeChange(annotation);
        // executeTransaction commits when the lambda returns and cancels the transaction if it
        // throws.
        realm.executeTransaction(r -> setAnnotationColor(annotation, color, r));
        saveColor(color);
        listener.onAfterChange(annotation);
    }

    static void setAnnotationColor(Annotation annotation, Color color, Realm realm) {
        annotation.setColor(color.value);
    }

    private void updateMemo(Annotation annotation, String memo) {
        listener.onBeforeChange(annotation);

        realm.beginTransaction();

        // An empty memo turns the annotation back into type 1; otherwise the text is stored and
        // the type set to 2.
        if (TextUtils.isEmpty(memo)) {
            annotation.setType(1);
        } else {
            annotation.setMemo(memo);
            annotation.setType(2);
        }

        realm.commitTransaction();
        listener.onAfterChange(annotation);
    }

    void updateMemoAt(Index index, String memo) {
        Annotation toUpdate = findAnnotation(index);

        // An Index that no longer matches any indexed annotation leaves everything unchanged.
        if (toUpdate != null) {
            updateMemo(toUpdate, memo);
        }
    }

    void removeAnnotation(Annotation annotation) {
        // Only the in-memory index is changed here, and the listener gets onBeforeChange with no
        // following onAfterChange.
        removeFromIndex(annotation);
        listener.onBeforeChange(annotation);
    }

    Color getColor() {
        return color;
    }

    private void saveColor(Color color) {
        this.color = color;
        HighlightColorStore.saveColorIndex(color.ordinal());
    }

    Index toIndex(Annotation annotation) {
        // The Index captures the key and range as they are now, so it is found again only while
        // both stay the same.
        int hash = listener.getHashKey(annotation);
        return new Index(hash, annotation.getRange());
    }

    Annotation findAnnotation(Index index) {
        List<Annotation> items = annotationsByHash.get(index.hashKey);
        if (items != null) {
            // Probe object used only as the binary search key
            Annotation key = new Annotation();
            key.setRange(index.range);

            // compare reads only the range, so a probe carrying just the range is enough; with
            // several equal ranges any one of them may be returned.
            int i = Collections.binarySearch(items, key, this);
            if (i >= 0) return items.get(i);
        }

        return null;
    }

    @Override
    public int compare(Annotation lhs, Annotation rhs) {
        return compareByRange(lhs, rhs);
    }

    /**
     * Plain String order on the range, so for example "10" sorts before "9"; every bucket must
     * stay sorted by this order for the binary searches to work.
     */
    public int compareByRange(Annotation a1, Annotation a2) {
        return a1.getRange().compareTo(a2.getRange());
    }

    public enum Color {
        YELLOW(R.color.highlighter_yellow, 0x55),
        GREEN(R.color.highlighter_green, 0x55),
        PURPLE(R.color.highlighter_purple, 0x55),
        BLUE(R.color.highlighter_blue, 0x55),
        PINK(R.color.highlighter_pink, 0x55),
        RED_UL(R.color.highlighter_red, 0x00);

        public int value;

        Color(int color_res, int alpha) {
            // The alpha goes into the top byte and the resource color supplies the low 24 bits, so
            // alpha 0x55 yields 0x55RRGGBB and RED_UL with 0x00 is fully transparent. The values
            // are computed when the enum is first used, which requires the application instance to
            // be available.
            value = ((alpha << 24) | (ViewHelper.getColor(RidibooksApp.getApplication(), color_res) & 0xffffff));
        }
    }

    public static class Index implements Serializable {
        /**
         * A fixed serialVersionUID keeps serialized Index values readable as long as the fields
         * stay the same.
         */
        private static final long serialVersionUID = 1995825935173595468L;

        public final int hashKey;
        public final String range;

        public Index(int hashKey, String range) {
            this.hashKey = hashKey;
            this.range = range;
        }
    }
}
