/*
 * Backs a UserShelf with one row of a Realm table, so each getter and setter reads or writes a
 * column of that row through proxyState instead of a Java field. Static members create and check
 * the table schema (title, remoteId, createdAt, a link list of Book rows, and sortingType), build
 * objects from a JSONObject or a JsonReader, copy objects into a Realm, write rows straight
 * through native Table and LinkView calls, and build unmanaged copies down to a depth limit. Book
 * elements are handed to the matching BookRealmProxy method, which receives the caller's cache
 * map, so one Book reached twice is converted once. Equality and hashing use the string from
 * proxyState.a().g(), the table name and the row index, not the field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.solnovex.ridi.common.database.models.Book;
import com.solnovex.ridi.common.database.models.UserShelf;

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
 * Overrides the UserShelf field accessors so that reads and writes go to the row held by
 * proxyState, and adds the static schema and copy helpers that work on UserShelf rows.
 */
public class UserShelfRealmProxy extends UserShelf
    implements RealmObjectProxy, UserShelfRealmProxyInterface {

    /**
     * Column indexes cast from the ColumnInfo given to the constructor; by their use below, a is
     * title, b is remoteId, c is createdAt, d is books and e is sortingType.
     */
    private final as columnInfo;
    /**
     * Created once per proxy with UserShelf.class and this; every accessor calls
     * proxyState.a().f() before it touches the row returned by proxyState.b().
     */
    private final ProxyState proxyState;
    /**
     * Filled on the first realmGet$books call and returned by later calls, so callers share one
     * RealmList instance for this proxy.
     */
    private RealmList<Book> booksRealmList;
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("title");
        fieldNames.add("remoteId");
        fieldNames.add("createdAt");
        fieldNames.add("books");
        fieldNames.add("sortingType");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The argument must be an instance of as, or the cast throws ClassCastException; proxyState is
     * bound to this proxy at construction.
     */
    UserShelfRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (as) columnInfo;
        this.proxyState = new ProxyState(UserShelf.class, this);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$title() {
        // Each accessor in this class makes this call first, before any column is read or written.
        proxyState.a().f();
        return (java.lang.String) proxyState.b().getString(columnInfo.a);
    }

    @Override
    public void realmSet$title(String value) {
        proxyState.a().f();

        // Null is refused before any write, so a null title from JSON, a stream or an unmanaged
        // source passed to copy also fails here with IllegalArgumentException.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'title' to null.");
        }
        proxyState.b().setString(columnInfo.a, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$remoteId() {
        proxyState.a().f();
        // The column holds a long, and the cast keeps only its low 32 bits; for example, a stored
        // 4294967297 (2^32 + 1) reads back as 1.
        return (int) proxyState.b().getLong(columnInfo.b);
    }

    @Override
    public void realmSet$remoteId(int value) {
        proxyState.a().f();
        // The int is widened to long on write, so any value set here reads back unchanged through
        // realmGet$remoteId.
        proxyState.b().setLong(columnInfo.b, value);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$createdAt() {
        proxyState.a().f();
        // createdAt keeps the full long width, so unlike remoteId and sortingType no narrowing
        // happens on read.
        return (long) proxyState.b().getLong(columnInfo.c);
    }

    @Override
    public void realmSet$createdAt(long value) {
        proxyState.a().f();
        proxyState.b().setLong(columnInfo.c, value);
    }

    @Override
    public RealmList<Book> realmGet$books() {
        proxyState.a().f();
        // use the cached value if available
        if (booksRealmList != null) {
            return booksRealmList;
        } else {
            LinkView linkView = proxyState.b().getLinkList(columnInfo.d);
            booksRealmList = new RealmList<Book>(Book.class, linkView, proxyState.a());
            return booksRealmList;
        }
    }

    @Override
    public void realmSet$books(RealmList<Book> value) {
        proxyState.a().f();
        LinkView links = proxyState.b().getLinkList(columnInfo.d);
        // This runs before the null check, so it happens even when value is null; a null value
        // ends the method right after it.
        links.a();
        if (value == null) {
            return;
        }
        // Elements are checked one at a time while links are added, so when a later element fails,
        // the links added for earlier elements stay in place when the exception is thrown.
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            if (!(RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // The two proxy states are compared by reference with !=, not with equals, so both
            // objects must return the identical instance from a().
            if (((RealmObjectProxy)linkedObject).realmGet$proxyState().a() != proxyState.a()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // The link stores the row index of the linked Book, taken from that Book's own proxy
            // state.
            links.b(((RealmObjectProxy)linkedObject).realmGet$proxyState().b().getIndex());
        }
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$sortingType() {
        proxyState.a().f();
        // The same narrowing from long to int applies as for remoteId.
        return (int) proxyState.b().getLong(columnInfo.e);
    }

    @Override
    public void realmSet$sortingType(int value) {
        proxyState.a().f();
        proxyState.b().setLong(columnInfo.e, value);
    }

    /**
     * The table and its five columns are created only when class_UserShelf is absent; an existing
     * table is returned as it is, with no check of its columns, which is the job of validateTable.
     */
    public static Table initTable(io.realm.internal.e sharedRealm) {
        if (!sharedRealm.a("class_UserShelf")) {
            Table table = sharedRealm.b("class_UserShelf");
            table.a(RealmFieldType.STRING, "title", false);
            table.a(RealmFieldType.INTEGER, "remoteId", false);
            table.a(RealmFieldType.INTEGER, "createdAt", false);
            // The Book table is made first when it is missing, because the books link column below
            // is created against the table returned by sharedRealm.b("class_Book").
            if (!sharedRealm.a("class_Book")) {
                BookRealmProxy.initTable(sharedRealm);
            }
            table.a(RealmFieldType.LIST, "books", sharedRealm.b("class_Book"));
            table.a(RealmFieldType.INTEGER, "sortingType", false);
            table.b("");
            return table;
        }
        return sharedRealm.b("class_UserShelf");
    }

    /**
     * Throws RealmMigrationNeededException at the first mismatch and returns column info only when
     * all five fields pass their presence, type and nullability checks.
     */
    public static as validateTable(io.realm.internal.e sharedRealm) {
        if (sharedRealm.a("class_UserShelf")) {
            Table table = sharedRealm.b("class_UserShelf");
            final long columnCount = table.d();
            // The count must be exactly 5, so a file with a sixth column fails here before any
            // field name is checked, even when all five expected names are present.
            if (columnCount != 5) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Field count does not match - expected 5 but was " + columnCount);
            }
            // A name-to-type map lets the checks below find each field by name whatever position
            // its column has.
            Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
            for (long i = 0; i < columnCount; i++) {
                columnTypes.put(table.c(i), table.d(i));
            }

            // Built before the name checks; the nullability checks read its indexes, and each of
            // them runs only after the presence and type checks for that field have passed.
            final as columnInfo = new as(sharedRealm.f(), table);

            if (!columnTypes.containsKey("title")) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'title' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("title") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'String' for field 'title' in existing Realm file.");
            }
            // A true result from table.b for the title column counts as a nullable column here and
            // is rejected, matching the null check in realmSet$title.
            if (table.b(columnInfo.a)) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'title' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'title' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("remoteId")) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'remoteId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("remoteId") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'int' for field 'remoteId' in existing Realm file.");
            }
            if (table.b(columnInfo.b)) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'remoteId' does support null values in the existing Realm file. Use corresponding boxed type for field 'remoteId' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("createdAt")) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'createdAt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("createdAt") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'long' for field 'createdAt' in existing Realm file.");
            }
            if (table.b(columnInfo.c)) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'createdAt' does support null values in the existing Realm file. Use corresponding boxed type for field 'createdAt' or migrate using RealmObjectSchema.setNullable().");
            }
            // The books field must be a LIST, the Book table must exist, and the table returned by
            // table.g for the books column must pass a(booksTable); on a mismatch, both table
            // names appear in the message.
            if (!columnTypes.containsKey("books")) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'books'");
            }
            if (columnTypes.get("books") != RealmFieldType.LIST) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'Book' for field 'books'");
            }
            if (!sharedRealm.a("class_Book")) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Missing class 'class_Book' for field 'books'");
            }
            Table booksTable = sharedRealm.b("class_Book");
            if (!table.g(columnInfo.d).a(booksTable)) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid RealmList type for field 'books': '" + table.g(columnInfo.d).l() + "' expected - was '" + booksTable.l() + "'");
            }
            if (!columnTypes.containsKey("sortingType")) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Missing field 'sortingType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("sortingType") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Invalid type 'int' for field 'sortingType' in existing Realm file.");
            }
            if (table.b(columnInfo.e)) {
                throw new RealmMigrationNeededException(sharedRealm.f(), "Field 'sortingType' does support null values in the existing Realm file. Use corresponding boxed type for field 'sortingType' or migrate using RealmObjectSchema.setNullable().");
            }
            return columnInfo;
        } else {
            // Reached when the UserShelf table does not exist at all.
            throw new RealmMigrationNeededException(sharedRealm.f(), "The 'UserShelf' class is missing from the schema for this Realm.");
        }
    }

    public static String getTableName() {
        return "class_UserShelf";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static UserShelf createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final UserShelf obj = realm.a(UserShelf.class);
        final UserShelfRealmProxyInterface objProxy = (UserShelfRealmProxyInterface) obj;
        if (json.has("title")) {
            if (json.isNull("title")) {
                // This call throws inside realmSet$title, so a JSON null title fails just as the
                // int fields below do.
                objProxy.realmSet$title(null);
            } else {
                objProxy.realmSet$title((String) json.getString("title"));
            }
        }
        if (json.has("remoteId")) {
            if (json.isNull("remoteId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'remoteId' to null.");
            } else {
                // getInt coerces a numeric string or a double, so "7" and 7.9 both store 7.
                objProxy.realmSet$remoteId((int) json.getInt("remoteId"));
            }
        }
        if (json.has("createdAt")) {
            if (json.isNull("createdAt")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createdAt' to null.");
            } else {
                objProxy.realmSet$createdAt((long) json.getLong("createdAt"));
            }
        }
        if (json.has("books")) {
            if (json.isNull("books")) {
                objProxy.realmSet$books(null);
            } else {
                // Clearing first makes the JSON array replace the list instead of extending it; a
                // two-element array leaves exactly two links.
                objProxy.realmGet$books().clear();
                JSONArray array = json.getJSONArray("books");
                for (int i = 0; i < array.length(); i++) {
                    // Each array element must be a JSON object, or getJSONObject throws
                    // JSONException.
                    Book item = BookRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$books().a(item);
                }
            }
        }
        if (json.has("sortingType")) {
            if (json.isNull("sortingType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'sortingType' to null.");
            } else {
                objProxy.realmSet$sortingType((int) json.getInt("sortingType"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static UserShelf createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        final UserShelf obj = realm.a(UserShelf.class);
        final UserShelfRealmProxyInterface objProxy = (UserShelfRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("title")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$title(null);
                } else {
                    objProxy.realmSet$title((String) reader.nextString());
                }
            } else if (name.equals("remoteId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'remoteId' to null.");
                } else {
                    // nextInt throws NumberFormatException when the token cannot be read as an
                    // int, for example 3000000000.
                    objProxy.realmSet$remoteId((int) reader.nextInt());
                }
            } else if (name.equals("createdAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'createdAt' to null.");
                } else {
                    objProxy.realmSet$createdAt((long) reader.nextLong());
                }
            } else if (name.equals("books")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$books(null);
                } else {
                    // Parsed Books are appended to the list; unlike the JSONObject path, the list
                    // is not cleared first.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Book item = BookRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$books().a(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("sortingType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'sortingType' to null.");
                } else {
                    objProxy.realmSet$sortingType((int) reader.nextInt());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Objects that are not proxies, or whose proxy state returns null from a(), skip both checks
     * and are copied or taken from the cache.
     */
    public static UserShelf copyOrUpdate(Realm realm, UserShelf object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // Refuses a proxy whose c value differs from realm.c, with the message given; this runs
        // before the same-Realm shortcut below.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().c != realm.c) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // When the g() strings match, the object is returned as it is and no copy is made.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().g().equals(realm.g())) {
            return object;
        }
        final UserShelf realmObject;
        // The cache is keyed by the source object, so a source already copied during this
        // operation maps to the same result.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            realmObject = (UserShelf) cachedRealmObject;
        } else {
            realmObject = copy(realm, object, update, cache);
        }
        return realmObject;
    }

    /**
     * Copies each field of newObject into the object from realm.a(UserShelf.class), converting
     * Books through the shared cache, and returns that object.
     */
    public static UserShelf copy(Realm realm, UserShelf newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (UserShelf) cachedRealmObject;
        }

        UserShelf realmObject = realm.a(UserShelf.class);
        // Registering the new object before the Book loop means any later lookup of newObject in
        // this cache during the loop returns this copy and does not start another.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        UserShelfRealmProxyInterface realmObjectSource = (UserShelfRealmProxyInterface) newObject;
        UserShelfRealmProxyInterface realmObjectCopy = (UserShelfRealmProxyInterface) realmObject;

        realmObjectCopy.realmSet$title(realmObjectSource.realmGet$title());
        realmObjectCopy.realmSet$remoteId(realmObjectSource.realmGet$remoteId());
        realmObjectCopy.realmSet$createdAt(realmObjectSource.realmGet$createdAt());

        RealmList<Book> booksList = realmObjectSource.realmGet$books();
        if (booksList != null) {
            RealmList<Book> booksRealmList = realmObjectCopy.realmGet$books();
            for (int i = 0; i < booksList.size(); i++) {
                // A Book found in the cache is linked again; otherwise BookRealmProxy.copyOrUpdate
                // converts it, and that call may return a Book unchanged when the Book already
                // belongs to this Realm.
                Book booksItem = booksList.b(i);
                Book cachebooks = (Book) cache.get(booksItem);
                if (cachebooks != null) {
                    booksRealmList.a(cachebooks);
                } else {
                    booksRealmList.a(BookRealmProxy.copyOrUpdate(realm, booksList.b(i), update, cache));
                }
            }
        }

        realmObjectCopy.realmSet$sortingType(realmObjectSource.realmGet$sortingType());
        return realmObject;
    }

    /**
     * Adds exactly one new row through native calls without creating a proxy, records its index in
     * cache before the Books are handled, and returns that index.
     */
    public static long insert(Realm realm, UserShelf object, Map<RealmModel,Long> cache) {
        long tableNativePtr = realm.c(UserShelf.class).a();
        as columnInfo = (as) realm.f.a(UserShelf.class);
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
        cache.put(object, rowIndex);
        UserShelfRealmProxyInterface object_UserShelf = (UserShelfRealmProxyInterface) object;
        String realmGet$title = object_UserShelf.realmGet$title();
        // The title is written only when it is non-null; otherwise the new row keeps its default
        // title value.
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a, rowIndex, realmGet$title);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, object_UserShelf.realmGet$remoteId());
        Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, object_UserShelf.realmGet$createdAt());

        RealmList<Book> booksList = object_UserShelf.realmGet$books();
        if (booksList != null) {
            // The native link view is opened only for a non-null list and released with
            // nativeClose after the loop.
            long booksNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.d, rowIndex);
            for (Book bookUserShelf : booksList) {
                // A Book already in the cache reuses its row index; otherwise it is inserted now
                // and its new index is linked.
                Long cacheBook = cache.get(bookUserShelf);
                if (cacheBook == null) {
                    cacheBook = BookRealmProxy.insert(realm, bookUserShelf, cache);
                }
                LinkView.nativeAdd(booksNativeLinkViewPtr, cacheBook);
            }
            LinkView.nativeClose(booksNativeLinkViewPtr);
        }

        Table.nativeSetLong(tableNativePtr, columnInfo.e, rowIndex, object_UserShelf.realmGet$sortingType());
        return rowIndex;
    }

    /**
     * Objects already in cache are skipped, so the same shelf appearing twice in the iterator, or
     * inserted earlier with this map, adds only one row.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        long tableNativePtr = realm.c(UserShelf.class).a();
        as columnInfo = (as) realm.f.a(UserShelf.class);
        UserShelf object = null;
        while (objects.hasNext()) {
            object = (UserShelf) objects.next();
            if(!cache.containsKey(object)) {
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
                cache.put(object, rowIndex);
                UserShelfRealmProxyInterface object_UserShelf = (UserShelfRealmProxyInterface) object;
                String realmGet$title = object_UserShelf.realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.a, rowIndex, realmGet$title);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, object_UserShelf.realmGet$remoteId());
                Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, object_UserShelf.realmGet$createdAt());

                RealmList<Book> booksList = object_UserShelf.realmGet$books();
                if (booksList != null) {
                    long booksNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.d, rowIndex);
                    for (Book bookUserShelf : booksList) {
                        Long cacheBook = cache.get(bookUserShelf);
                        if (cacheBook == null) {
                            cacheBook = BookRealmProxy.insert(realm, bookUserShelf, cache);
                        }
                        LinkView.nativeAdd(booksNativeLinkViewPtr, cacheBook);
                    }
                    LinkView.nativeClose(booksNativeLinkViewPtr);
                }

                Table.nativeSetLong(tableNativePtr, columnInfo.e, rowIndex, object_UserShelf.realmGet$sortingType());
            }
        }
    }

    /**
     * Differs from insert in three ways: a null title is written as an explicit null, the link
     * list is always opened and cleared, and Books go through BookRealmProxy.insertOrUpdate.
     */
    public static long insertOrUpdate(Realm realm, UserShelf object, Map<RealmModel,Long> cache) {
        long tableNativePtr = realm.c(UserShelf.class).a();
        as columnInfo = (as) realm.f.a(UserShelf.class);
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
        cache.put(object, rowIndex);
        UserShelfRealmProxyInterface object_UserShelf = (UserShelfRealmProxyInterface) object;
        String realmGet$title = object_UserShelf.realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.a, rowIndex, realmGet$title);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.a, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, object_UserShelf.realmGet$remoteId());
        Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, object_UserShelf.realmGet$createdAt());

        // The link view is opened, cleared and closed even when the source list is null, so such a
        // row ends with no links.
        long booksNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.d, rowIndex);
        LinkView.nativeClear(booksNativeLinkViewPtr);
        RealmList<Book> booksList = object_UserShelf.realmGet$books();
        if (booksList != null) {
            for (Book bookUserShelf : booksList) {
                Long cacheBook = cache.get(bookUserShelf);
                if (cacheBook == null) {
                    cacheBook = BookRealmProxy.insertOrUpdate(realm, bookUserShelf, cache);
                }
                LinkView.nativeAdd(booksNativeLinkViewPtr, cacheBook);
            }
        }
        LinkView.nativeClose(booksNativeLinkViewPtr);

        Table.nativeSetLong(tableNativePtr, columnInfo.e, rowIndex, object_UserShelf.realmGet$sortingType());
        return rowIndex;
    }

    /**
     * Skips objects already in cache, as the batch insert does, and handles each remaining object
     * with the same steps as the single insertOrUpdate.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        long tableNativePtr = realm.c(UserShelf.class).a();
        as columnInfo = (as) realm.f.a(UserShelf.class);
        UserShelf object = null;
        while (objects.hasNext()) {
            object = (UserShelf) objects.next();
            if(!cache.containsKey(object)) {
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
                cache.put(object, rowIndex);
                UserShelfRealmProxyInterface object_UserShelf = (UserShelfRealmProxyInterface) object;
                String realmGet$title = object_UserShelf.realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.a, rowIndex, realmGet$title);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.a, rowIndex);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.b, rowIndex, object_UserShelf.realmGet$remoteId());
                Table.nativeSetLong(tableNativePtr, columnInfo.c, rowIndex, object_UserShelf.realmGet$createdAt());

                long booksNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.d, rowIndex);
                LinkView.nativeClear(booksNativeLinkViewPtr);
                RealmList<Book> booksList = object_UserShelf.realmGet$books();
                if (booksList != null) {
                    for (Book bookUserShelf : booksList) {
                        Long cacheBook = cache.get(bookUserShelf);
                        if (cacheBook == null) {
                            cacheBook = BookRealmProxy.insertOrUpdate(realm, bookUserShelf, cache);
                        }
                        LinkView.nativeAdd(booksNativeLinkViewPtr, cacheBook);
                    }
                }
                LinkView.nativeClose(booksNativeLinkViewPtr);

                Table.nativeSetLong(tableNativePtr, columnInfo.e, rowIndex, object_UserShelf.realmGet$sortingType());
            }
        }
    }

    /**
     * Returns null when realmObject is null or currentDepth is greater than maxDepth; the cache
     * lets an object reached again reuse its first unmanaged copy.
     */
    public static UserShelf createDetachedCopy(UserShelf realmObject, int currentDepth, int maxDepth, Map<RealmModel, io.realm.internal.j<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        io.realm.internal.j<RealmModel> cachedObject = cache.get(realmObject);
        UserShelf unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.a) {
                return (UserShelf)cachedObject.b;
            } else {
                unmanagedObject = (UserShelf)cachedObject.b;
                cachedObject.a = currentDepth;
            }
        } else {
            unmanagedObject = new UserShelf();
            cache.put(realmObject, new io.realm.internal.j<RealmModel>(currentDepth, unmanagedObject));
        }
        UserShelfRealmProxyInterface unmanagedCopy = (UserShelfRealmProxyInterface) unmanagedObject;
        UserShelfRealmProxyInterface realmSource = (UserShelfRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$title(realmSource.realmGet$title());
        unmanagedCopy.realmSet$remoteId(realmSource.realmGet$remoteId());
        unmanagedCopy.realmSet$createdAt(realmSource.realmGet$createdAt());

        // Deep copy of books
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$books(null);
        } else {
            RealmList<Book> managedbooksList = realmSource.realmGet$books();
            RealmList<Book> unmanagedbooksList = new RealmList<Book>();
            unmanagedCopy.realmSet$books(unmanagedbooksList);
            // Each Book is copied one level deeper; with currentDepth 0 and maxDepth 1, the Books
            // are copied at depth 1, which is the limit.
            int nextDepth = currentDepth + 1;
            int size = managedbooksList.size();
            for (int i = 0; i < size; i++) {
                Book item = BookRealmProxy.createDetachedCopy(managedbooksList.b(i), nextDepth, maxDepth, cache);
                unmanagedbooksList.a(item);
            }
        }

        unmanagedCopy.realmSet$sortingType(realmSource.realmGet$sortingType());
        return unmanagedObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An object that fails RealmObject.isValid is shown as "Invalid object" without touching
        // its columns.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("UserShelf = [");
        stringBuilder.append("{title:");
        stringBuilder.append(realmGet$title());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{remoteId:");
        stringBuilder.append(realmGet$remoteId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createdAt:");
        stringBuilder.append(realmGet$createdAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{books:");
        // Only the size of the list is printed, for example RealmList<Book>[3], and not the Books
        // themselves.
        stringBuilder.append("RealmList<Book>[").append(realmGet$books().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sortingType:");
        stringBuilder.append(realmGet$sortingType());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Other proxies read this state in copyOrUpdate and realmSet$books to compare where objects
     * belong and to get their row index.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the same three parts that equals compares, so equal proxies always get equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.a().g();
        String tableName = proxyState.b().getTable().l();
        long rowIndex = proxyState.b().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The row index is folded to 32 bits by XORing its high and low halves; for index 5, the
        // term added is 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when their g() strings, table names and row indexes all match, even if
     * they are different Java objects.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required, so a plain UserShelf is never equal to a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        UserShelfRealmProxy aUserShelf = (UserShelfRealmProxy)o;

        String path = proxyState.a().g();
        String otherPath = aUserShelf.proxyState.a().g();
        // The comparison is null-safe: two null strings count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().getTable().l();
        String otherTableName = aUserShelf.proxyState.b().getTable().l();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.b().getIndex() != aUserShelf.proxyState.b().getIndex()) return false;

        return true;
    }

}
