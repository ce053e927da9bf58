/*
 * Binds the AnnotationCollection model to a storage table with two link-list columns, bookmarks
 * and highlights, each pointing at Annotation rows. An instance wraps one row through its
 * ProxyState and column indexes, and its accessors read or rewrite those link lists in place. The
 * static methods set up and check the table layout, build managed objects from JSON, copy
 * unmanaged object graphs in, bulk-insert rows through native pointers, and make unmanaged deep
 * copies. Each path that walks the lists hands every element to the matching AnnotationRealmProxy
 * method and passes one shared cache through the recursion, so an element the cache already maps
 * is reused instead of being handled again.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.solnovex.ridi.reader.annotations.models.Annotation;
import com.solnovex.ridi.reader.annotations.models.AnnotationCollection;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed form of AnnotationCollection: it overrides the realmGet$/realmSet$ accessors so reads
 * and writes go to the row held by proxyState.
 */
public class AnnotationCollectionRealmProxy extends AnnotationCollection
        implements RealmObjectProxy, AnnotationCollectionRealmProxyInterface {

    /**
     * Column indexes for this table, cast from the ColumnInfo given to the constructor;
     * bookmarksIndex and highlightsIndex select the two link-list columns.
     */
    private final AnnotationCollectionColumnInfo columnInfo;
    /**
     * Holds the Realm and row this object wraps; each list accessor calls checkIfValid on its
     * Realm before touching the row.
     */
    private final ProxyState proxyState;
    /**
     * Lazily built list wrappers, one per link column: null until the first realmGet$ call, then
     * returned on every later call.
     */
    private RealmList<Annotation> bookmarksRealmList;
    private RealmList<Annotation> highlightsRealmList;

    /**
     * Field names in column order, handed out read-only through getFieldNames.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames_0 = new ArrayList<String>();
        fieldNames_0.add("bookmarks");
        fieldNames_0.add("highlights");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames_0);
    }

    /**
     * The ColumnInfo passed in must be an AnnotationCollectionColumnInfo, or the cast throws
     * ClassCastException.
     */
    AnnotationCollectionRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (AnnotationCollectionColumnInfo) columnInfo;
        this.proxyState = new ProxyState<AnnotationCollection>(AnnotationCollection.class, this);
    }

    /**
     * checkIfValid runs before the cached list is consulted, so even a cached list is not returned
     * from an invalid Realm. Changes made through the returned list write straight into the
     * bookmarks link list of this row.
     */
    @Override
    @SuppressWarnings("cast")
    public RealmList<Annotation> realmGet$bookmarks() {
        proxyState.getRealm$realm().checkIfValid();
        if (bookmarksRealmList != null) {
            return bookmarksRealmList;
        } else {
            // Reached only on the first call; the LinkView addresses the link-list cell at
            // bookmarksIndex in this row.
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.bookmarksIndex);
            bookmarksRealmList = new RealmList<Annotation>(Annotation.class, linkView, proxyState.getRealm$realm());
            return bookmarksRealmList;
        }
    }

    /**
     * Replaces the whole list: the link list is cleared first, so passing null or an empty list
     * leaves bookmarks empty.
     */
    @Override
    public void realmSet$bookmarks(RealmList<Annotation> value) {
        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.bookmarksIndex);
        // Clearing happens before any element is checked, so if an element fails a check below,
        // the list keeps only the elements linked before the failing one.
        links.clear();
        if (value == null) {
            return;
        }
        // Each element must be a valid managed object of this same Realm, because the link stores
        // only its row index; an unmanaged object fails the isValid check here.
        for (Object linkedObject : (RealmList<?>) value) {
            if (!(RealmObject.isValid((RealmModel) linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // Realms are compared by reference, so an element from another Realm instance is
            // rejected here.
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Same caching and validity check as realmGet$bookmarks, on the highlights column.
     */
    @Override
    @SuppressWarnings("cast")
    public RealmList<Annotation> realmGet$highlights() {
        proxyState.getRealm$realm().checkIfValid();
        if (highlightsRealmList != null) {
            return highlightsRealmList;
        } else {
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.highlightsIndex);
            highlightsRealmList = new RealmList<Annotation>(Annotation.class, linkView, proxyState.getRealm$realm());
            return highlightsRealmList;
        }
    }

    /**
     * Same clear-then-link rules as realmSet$bookmarks, including leaving the list empty when
     * value is null.
     */
    @Override
    public void realmSet$highlights(RealmList<Annotation> value) {
        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.highlightsIndex);
        links.clear();
        if (value == null) {
            return;
        }
        for (Object linkedObject : (RealmList<?>) value) {
            if (!(RealmObject.isValid((RealmModel) linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Adds the AnnotationCollection table with its two link-list columns when transaction.a
     * returns false for its name; otherwise returns transaction.b for that name and leaves its
     * columns untouched.
     */
    public static Table initTable(io.realm.internal.e transaction) {
        if (!transaction.a("class_AnnotationCollection")) {
            Table table = transaction.b("class_AnnotationCollection");
            // The Annotation table is initialised first when missing, because addColumnLink takes
            // that table as the link target; the same check is repeated before the second column.
            if (!transaction.a("class_Annotation")) {
                AnnotationRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.LIST, "bookmarks", transaction.b("class_Annotation"));
            if (!transaction.a("class_Annotation")) {
                AnnotationRealmProxy.initTable(transaction);
            }
            table.addColumnLink(RealmFieldType.LIST, "highlights", transaction.b("class_Annotation"));
            table.setPrimaryKey("");
            return table;
        }
        return transaction.b("class_AnnotationCollection");
    }

    /**
     * Checks an existing file against this model and returns the column indexes to use. Every
     * mismatch throws RealmMigrationNeededException with transaction.f(), so a changed schema
     * cannot be opened without a migration.
     */
    public static AnnotationCollectionColumnInfo validateTable(io.realm.internal.e transaction) {
        if (!transaction.a("class_AnnotationCollection")) {
            throw new RealmMigrationNeededException(transaction.f(), "The 'AnnotationCollection' class is missing from the schema for this Realm.");
        }
        Table table = transaction.b("class_AnnotationCollection");
        // Exactly two columns are required, so an extra or a missing column fails here before any
        // name is looked at.
        if (table.getColumnCount() != 2) {
            throw new RealmMigrationNeededException(transaction.f(), "Field count does not match - expected 2 but was " + table.getColumnCount());
        }
        // Maps each column name to its type so the checks below do not depend on column order; the
        // loop bound 2 matches the count just verified.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < 2; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the name checks because the link-target checks below read bookmarksIndex
        // and highlightsIndex from it.
        final AnnotationCollectionColumnInfo columnInfo = new AnnotationCollectionColumnInfo(transaction.f(), table);

        if (!columnTypes.containsKey("bookmarks")) {
            throw new RealmMigrationNeededException(transaction.f(), "Missing field 'bookmarks'");
        }
        // Only a LIST column passes; a column named bookmarks of any other type fails.
        if (columnTypes.get("bookmarks") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.f(), "Invalid type 'Annotation' for field 'bookmarks'");
        }
        if (!transaction.a("class_Annotation")) {
            throw new RealmMigrationNeededException(transaction.f(), "Missing class 'class_Annotation' for field 'bookmarks'");
        }
        Table table_0 = transaction.b("class_Annotation");
        // The link target of the column must have the same schema as the Annotation table, so a
        // list pointing at a different class is rejected.
        if (!table.getLinkTarget(columnInfo.bookmarksIndex).hasSameSchema(table_0)) {
            throw new RealmMigrationNeededException(transaction.f(), "Invalid RealmList type for field 'bookmarks': '" + table.getLinkTarget(columnInfo.bookmarksIndex).getName() + "' expected - was '" + table_0.getName() + "'");
        }
        // The highlights checks repeat the bookmarks checks in the same order.
        if (!columnTypes.containsKey("highlights")) {
            throw new RealmMigrationNeededException(transaction.f(), "Missing field 'highlights'");
        }
        if (columnTypes.get("highlights") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(transaction.f(), "Invalid type 'Annotation' for field 'highlights'");
        }
        if (!transaction.a("class_Annotation")) {
            throw new RealmMigrationNeededException(transaction.f(), "Missing class 'class_Annotation' for field 'highlights'");
        }
        Table table_1 = transaction.b("class_Annotation");
        if (!table.getLinkTarget(columnInfo.highlightsIndex).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(transaction.f(), "Invalid RealmList type for field 'highlights': '" + table.getLinkTarget(columnInfo.highlightsIndex).getName() + "' expected - was '" + table_1.getName() + "'");
        }
        return columnInfo;
    }

    /**
     * Table name that initTable and validateTable look up.
     */
    public static String getTableName() {
        return "class_AnnotationCollection";
    }

    /**
     * Returns the same unmodifiable list each time, so callers cannot change it.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Makes a new managed object with realm.a and fills only the keys present in json: an absent
     * key leaves that list as created, and a JSON null empties it through the setter. The update
     * flag is passed unchanged to each Annotation.
     */
    @SuppressWarnings("cast")
    public static AnnotationCollection createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        AnnotationCollection obj = realm.a(AnnotationCollection.class);
        final AnnotationCollectionRealmProxyInterface objProxy = (AnnotationCollectionRealmProxyInterface) obj;
        if (json.has("bookmarks")) {
            if (json.isNull("bookmarks")) {
                objProxy.realmSet$bookmarks(null);
            } else {
                // Cleared before appending, so the list ends up holding exactly the array's
                // elements in array order; for example [a, b] gives two links, to the Annotations
                // built from a and then b.
                objProxy.realmGet$bookmarks().clear();
                JSONArray array = json.getJSONArray("bookmarks");
                // Each element must be a JSON object or getJSONObject throws JSONException;
                // AnnotationRealmProxy builds or updates it before it is linked.
                for (int i = 0; i < array.length(); i++) {
                    Annotation item = AnnotationRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$bookmarks().add(item);
                }
            }
        }
        if (json.has("highlights")) {
            if (json.isNull("highlights")) {
                objProxy.realmSet$highlights(null);
            } else {
                objProxy.realmGet$highlights().clear();
                JSONArray array = json.getJSONArray("highlights");
                for (int i = 0; i < array.length(); i++) {
                    Annotation item = AnnotationRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$highlights().add(item);
                }
            }
        }
        return obj;
    }

    /**
     * Streams one JSON object into a new managed object; keys other than bookmarks and highlights
     * are passed over with skipValue so the reader stays aligned on the next name.
     */
    @SuppressWarnings("cast")
    public static AnnotationCollection createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        AnnotationCollection obj = realm.a(AnnotationCollection.class);
        final AnnotationCollectionRealmProxyInterface objProxy = (AnnotationCollectionRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("bookmarks")) {
                // The null token must still be consumed with skipValue, or the next nextName call
                // would meet it instead of a name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$bookmarks(null);
                } else {
                    // Elements are appended in stream order, and each
                    // AnnotationRealmProxy.createUsingJsonStream call must consume exactly one
                    // array element so hasNext then sees the next element or the array end.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Annotation item = AnnotationRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$bookmarks().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("highlights")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$highlights(null);
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Annotation item = AnnotationRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$highlights().add(item);
                    }
                    reader.endArray();
                }
            } else {
                reader.skipValue();
            }
        }
        // endObject succeeds only after every name and value has been consumed, which the
        // skipValue branches ensure.
        reader.endObject();
        return obj;
    }

    /**
     * Copy entry point: refuses an object managed by a Realm on another thread, returns an object
     * already managed by a Realm at this path unchanged, and otherwise reuses a copy from cache or
     * makes a new one.
     */
    public static AnnotationCollection copyOrUpdate(Realm realm, AnnotationCollection object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Compared by path, not by instance, so an object from another Realm instance on the same
        // file and thread is returned as is rather than copied.
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (AnnotationCollection) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Makes one new managed row and fills both lists, recursing into
     * AnnotationRealmProxy.copyOrUpdate for elements; cache maps each source object to its managed
     * copy.
     */
    public static AnnotationCollection copy(Realm realm, AnnotationCollection newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (AnnotationCollection) cachedRealmObject;
        } else {
            AnnotationCollection realmObject = realm.a(AnnotationCollection.class);
            // Registered before the lists are filled, so a reference back to newObject met during
            // the recursion returns this copy instead of starting another.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            AnnotationCollectionRealmProxyInterface realmObjectCopy = (AnnotationCollectionRealmProxyInterface) realmObject;
            AnnotationCollectionRealmProxyInterface newObjectProxy = (AnnotationCollectionRealmProxyInterface) newObject;

            RealmList<Annotation> bookmarksList = newObjectProxy.realmGet$bookmarks();
            // A null list on the source leaves the copy's list as created; an empty one links
            // nothing.
            if (bookmarksList != null) {
                RealmList<Annotation> bookmarksRealmList = realmObjectCopy.realmGet$bookmarks();
                for (int i = 0; i < bookmarksList.size(); i++) {
                    Annotation item = bookmarksList.get(i);
                    // An element the cache already maps is linked to that copy instead of going
                    // through copyOrUpdate again.
                    Annotation cacheitem = (Annotation) cache.get(item);
                    if (cacheitem != null) {
                        bookmarksRealmList.add(cacheitem);
                    } else {
                        bookmarksRealmList.add(AnnotationRealmProxy.copyOrUpdate(realm, bookmarksList.get(i), update, cache));
                    }
                }
            }

            RealmList<Annotation> highlightsList = newObjectProxy.realmGet$highlights();
            if (highlightsList != null) {
                RealmList<Annotation> highlightsRealmList = realmObjectCopy.realmGet$highlights();
                for (int i = 0; i < highlightsList.size(); i++) {
                    Annotation item = highlightsList.get(i);
                    Annotation cacheitem = (Annotation) cache.get(item);
                    if (cacheitem != null) {
                        highlightsRealmList.add(cacheitem);
                    } else {
                        highlightsRealmList.add(AnnotationRealmProxy.copyOrUpdate(realm, highlightsList.get(i), update, cache));
                    }
                }
            }
            return realmObject;
        }
    }

    /**
     * Writes the object as a new row through native table and link-view pointers and returns its
     * row index; cache maps each written model to its row index so an element inserted earlier in
     * the same pass is linked, not inserted again.
     */
    public static long insert(Realm realm, AnnotationCollection object, Map<RealmModel,Long> cache) {
        long tableNativePtr = realm.getTable(AnnotationCollection.class).getNativeTablePointer();
        AnnotationCollectionColumnInfo columnInfo = (AnnotationCollectionColumnInfo)realm.schema.getColumnInfo(AnnotationCollection.class);
        // One empty row is appended and its index put in cache before the lists are written, so
        // recursion that reaches this object again finds its index.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        AnnotationCollectionRealmProxyInterface objProxy = (AnnotationCollectionRealmProxyInterface)object;
        RealmList<Annotation> bookmarksList = objProxy.realmGet$bookmarks();
        if (bookmarksList != null) {
            // The link view is opened only for a non-null list; each element's row index comes
            // from cache or from AnnotationRealmProxy.insert.
            long linkViewNativePtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.bookmarksIndex, rowIndex);
            for (Annotation bookmarksItem : bookmarksList) {
                Long cacheItemIndexBookmarks = cache.get(bookmarksItem);
                if (cacheItemIndexBookmarks == null) {
                    cacheItemIndexBookmarks = AnnotationRealmProxy.insert(realm, bookmarksItem, cache);
                }
                LinkView.nativeAdd(linkViewNativePtr, cacheItemIndexBookmarks.longValue());
            }
            // Every view opened by nativeGetLinkView here is closed after its loop.
            LinkView.nativeClose(linkViewNativePtr);
        }
        RealmList<Annotation> highlightsList = objProxy.realmGet$highlights();
        if (highlightsList != null) {
            long linkViewNativePtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.highlightsIndex, rowIndex);
            for (Annotation highlightsItem : highlightsList) {
                Long cacheItemIndexHighlights = cache.get(highlightsItem);
                if (cacheItemIndexHighlights == null) {
                    cacheItemIndexHighlights = AnnotationRealmProxy.insert(realm, highlightsItem, cache);
                }
                LinkView.nativeAdd(linkViewNativePtr, cacheItemIndexHighlights.longValue());
            }
            LinkView.nativeClose(linkViewNativePtr);
        }
        return rowIndex;
    }

    /**
     * Same row writing as the single-object insert, applied to each object from the iterator, with
     * the table pointer and column info looked up once. Objects already in cache are skipped, so a
     * duplicate in the iterator, or one already inserted as a linked element, gets no second row.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        long tableNativePtr = realm.getTable(AnnotationCollection.class).getNativeTablePointer();
        AnnotationCollectionColumnInfo columnInfo = (AnnotationCollectionColumnInfo)realm.schema.getColumnInfo(AnnotationCollection.class);
        while (objects.hasNext()) {
            // Every element must be an AnnotationCollection, or the cast throws
            // ClassCastException.
            AnnotationCollection object = (AnnotationCollection) objects.next();
            AnnotationCollectionRealmProxyInterface objProxy = (AnnotationCollectionRealmProxyInterface)object;
            if(!cache.containsKey(object)) {
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                RealmList<Annotation> bookmarksList = objProxy.realmGet$bookmarks();
                if (bookmarksList != null) {
                    long linkViewNativePtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.bookmarksIndex, rowIndex);
                    for (Annotation bookmarksItem : bookmarksList) {
                        Long cacheItemIndexBookmarks = cache.get(bookmarksItem);
                        if (cacheItemIndexBookmarks == null) {
                            cacheItemIndexBookmarks = AnnotationRealmProxy.insert(realm, bookmarksItem, cache);
                        }
                        LinkView.nativeAdd(linkViewNativePtr, cacheItemIndexBookmarks.longValue());
                    }
                    LinkView.nativeClose(linkViewNativePtr);
                }
                RealmList<Annotation> highlightsList = objProxy.realmGet$highlights();
                if (highlightsList != null) {
                    long linkViewNativePtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.highlightsIndex, rowIndex);
                    for (Annotation highlightsItem : highlightsList) {
                        Long cacheItemIndexHighlights = cache.get(highlightsItem);
                        if (cacheItemIndexHighlights == null) {
                            cacheItemIndexHighlights = AnnotationRealmProxy.insert(realm, highlightsItem, cache);
                        }
                        LinkView.nativeAdd(linkViewNativePtr, cacheItemIndexHighlights.longValue());
                    }
                    LinkView.nativeClose(linkViewNativePtr);
                }
            }
        }
    }

    /**
     * Appends a new row like insert, but opens both link views whether or not the lists are null,
     * clears them before linking, and hands uncached elements to
     * AnnotationRealmProxy.insertOrUpdate.
     */
    public static long insertOrUpdate(Realm realm, AnnotationCollection object, Map<RealmModel,Long> cache) {
        long tableNativePtr = realm.getTable(AnnotationCollection.class).getNativeTablePointer();
        AnnotationCollectionColumnInfo columnInfo = (AnnotationCollectionColumnInfo)realm.schema.getColumnInfo(AnnotationCollection.class);
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        AnnotationCollectionRealmProxyInterface objProxy = (AnnotationCollectionRealmProxyInterface)object;
        long bookmarksNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.bookmarksIndex, rowIndex);
        // Cleared before linking, so a null list leaves the column empty; the view is closed in
        // either case.
        LinkView.nativeClear(bookmarksNativeLinkViewPtr);
        RealmList<Annotation> bookmarksList = objProxy.realmGet$bookmarks();
        if (bookmarksList != null) {
            for (Annotation bookmarksItem : bookmarksList) {
                Long cacheItemIndexBookmarks = cache.get(bookmarksItem);
                if (cacheItemIndexBookmarks == null) {
                    cacheItemIndexBookmarks = AnnotationRealmProxy.insertOrUpdate(realm, bookmarksItem, cache);
                }
                LinkView.nativeAdd(bookmarksNativeLinkViewPtr, cacheItemIndexBookmarks.longValue());
            }
        }
        LinkView.nativeClose(bookmarksNativeLinkViewPtr);
        long highlightsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.highlightsIndex, rowIndex);
        LinkView.nativeClear(highlightsNativeLinkViewPtr);
        RealmList<Annotation> highlightsList = objProxy.realmGet$highlights();
        if (highlightsList != null) {
            for (Annotation highlightsItem : highlightsList) {
                Long cacheItemIndexHighlights = cache.get(highlightsItem);
                if (cacheItemIndexHighlights == null) {
                    cacheItemIndexHighlights = AnnotationRealmProxy.insertOrUpdate(realm, highlightsItem, cache);
                }
                LinkView.nativeAdd(highlightsNativeLinkViewPtr, cacheItemIndexHighlights.longValue());
            }
        }
        LinkView.nativeClose(highlightsNativeLinkViewPtr);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: objects already in cache are skipped, and each other object
     * gets a new row whose two link lists are cleared and rebuilt from its elements.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        long tableNativePtr = realm.getTable(AnnotationCollection.class).getNativeTablePointer();
        AnnotationCollectionColumnInfo columnInfo = (AnnotationCollectionColumnInfo)realm.schema.getColumnInfo(AnnotationCollection.class);
        while (objects.hasNext()) {
            AnnotationCollection object = (AnnotationCollection) objects.next();
            AnnotationCollectionRealmProxyInterface objProxy = (AnnotationCollectionRealmProxyInterface)object;
            if (!cache.containsKey(object)) {
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                long bookmarksNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.bookmarksIndex, rowIndex);
                LinkView.nativeClear(bookmarksNativeLinkViewPtr);
                RealmList<Annotation> bookmarksList = objProxy.realmGet$bookmarks();
                if (bookmarksList != null) {
                    for (Annotation bookmarksItem : bookmarksList) {
                        Long cacheItemIndexBookmarks = cache.get(bookmarksItem);
                        if (cacheItemIndexBookmarks == null) {
                            cacheItemIndexBookmarks = AnnotationRealmProxy.insertOrUpdate(realm, bookmarksItem, cache);
                        }
                        LinkView.nativeAdd(bookmarksNativeLinkViewPtr, cacheItemIndexBookmarks.longValue());
                    }
                }
                LinkView.nativeClose(bookmarksNativeLinkViewPtr);
                long highlightsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.highlightsIndex, rowIndex);
                LinkView.nativeClear(highlightsNativeLinkViewPtr);
                RealmList<Annotation> highlightsList = objProxy.realmGet$highlights();
                if (highlightsList != null) {
                    for (Annotation highlightsItem : highlightsList) {
                        Long cacheItemIndexHighlights = cache.get(highlightsItem);
                        if (cacheItemIndexHighlights == null) {
                            cacheItemIndexHighlights = AnnotationRealmProxy.insertOrUpdate(realm, highlightsItem, cache);
                        }
                        LinkView.nativeAdd(highlightsNativeLinkViewPtr, cacheItemIndexHighlights.longValue());
                    }
                }
                LinkView.nativeClose(highlightsNativeLinkViewPtr);
            }
        }
    }

    /**
     * Builds an unmanaged deep copy down to maxDepth; cache maps each managed object to its copy
     * and the shallowest depth it was filled at, so an object met twice yields one copy.
     */
    public static AnnotationCollection createDetachedCopy(AnnotationCollection realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Deep copy of realmObject
        if (currentDepth > maxDepth || realmObject == null) {
            // Beyond maxDepth, or for a null input, nothing is copied and null is returned.
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        AnnotationCollection unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object
            if (currentDepth >= cachedObject.minDepth) {
                return (AnnotationCollection)cachedObject.object; // Return unmanaged object directly from cache
            }
            unmanagedObject = (AnnotationCollection)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            // Just create the object. Population of fields happens further down.
            unmanagedObject = new AnnotationCollection();
            // Cached before its lists are filled, so a cycle back to realmObject at the same or a
            // deeper depth returns this object without recursing.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        // Deep copy of bookmarks
        if (currentDepth == maxDepth) {
            ((AnnotationCollectionRealmProxyInterface) unmanagedObject).realmSet$bookmarks(null);
        } else {
            // At maxDepth the lists are set to null instead of copied, so with maxDepth 0 the
            // result has both lists null; below it, each element is copied one level deeper.
            RealmList<Annotation> managedbookmarksList = ((AnnotationCollectionRealmProxyInterface) realmObject).realmGet$bookmarks();
            RealmList<Annotation> unmanagedbookmarksList = new RealmList<Annotation>();
            ((AnnotationCollectionRealmProxyInterface) unmanagedObject).realmSet$bookmarks(unmanagedbookmarksList);
            int nextDepth = currentDepth + 1;
            int size = managedbookmarksList.size();
            // Elements are copied in list order, each at nextDepth.
            for (int i = 0; i < size; i++) {
                Annotation item = AnnotationRealmProxy.createDetachedCopy(managedbookmarksList.get(i), nextDepth, maxDepth, cache);
                unmanagedbookmarksList.add(item);
            }
        }
        // Deep copy of highlights
        if (currentDepth == maxDepth) {
            ((AnnotationCollectionRealmProxyInterface) unmanagedObject).realmSet$highlights(null);
        } else {
            // Highlights follow the same depth rule as bookmarks and share the same cache.
            RealmList<Annotation> managedhighlightsList = ((AnnotationCollectionRealmProxyInterface) realmObject).realmGet$highlights();
            RealmList<Annotation> unmanagedhighlightsList = new RealmList<Annotation>();
            ((AnnotationCollectionRealmProxyInterface) unmanagedObject).realmSet$highlights(unmanagedhighlightsList);
            int nextDepth = currentDepth + 1;
            int size = managedhighlightsList.size();
            for (int i = 0; i < size; i++) {
                Annotation item = AnnotationRealmProxy.createDetachedCopy(managedhighlightsList.get(i), nextDepth, maxDepth, cache);
                unmanagedhighlightsList.add(item);
            }
        }
        return unmanagedObject;
    }

    /**
     * Shows list sizes only, not elements; for example, 3 bookmarks and no highlights print
     * AnnotationCollection =
     * [{bookmarks:RealmList<Annotation>[3]},{highlights:RealmList<Annotation>[0]}]. An object
     * failing RealmObject.isValid prints Invalid object instead.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("AnnotationCollection = [");
        stringBuilder.append("{bookmarks:");
        stringBuilder.append("RealmList<Annotation>[").append(realmGet$bookmarks().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{highlights:");
        stringBuilder.append("RealmList<Annotation>[").append(realmGet$highlights().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives out the Realm and row binding that list setters and copyOrUpdate read from other
     * objects to compare Realms and get row indexes.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the same three parts equals compares (Realm path, table name, row index), folding the
     * 64-bit index by XOR of its two halves; for example, index 5 adds 5 to 31 times the running
     * result.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only exact AnnotationCollectionRealmProxy instances can be equal, so an unmanaged
        // AnnotationCollection never equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        AnnotationCollectionRealmProxy aAnnotationCollection = (AnnotationCollectionRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aAnnotationCollection.proxyState.getRealm$realm().getPath();
        // Null-tolerant comparison: two null paths count as equal, and a null against a non-null
        // path does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aAnnotationCollection.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same path and table still differ if the row indexes differ.
        if (proxyState.getRow$realm().getIndex() != aAnnotationCollection.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
