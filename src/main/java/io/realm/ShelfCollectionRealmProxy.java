/*
 * Backs the ShelfCollection model with a Realm table named "class_ShelfCollection" whose three
 * columns are link lists to UserShelf, CategoryShelf and StatusShelf rows. Instances read and
 * write those lists through proxyState's row, using the column indexes held in columnInfo, and
 * each getter keeps the list wrapper it builds. Static helpers build or check the table's schema
 * and create rows from JSON, from an unmanaged object graph, or through native insert calls. They
 * also produce detached copies. The copy, insert and detach paths pass an identity-keyed cache
 * down into the nested proxies, so an object met twice maps to one row or one copy, and a
 * reference back to an object already being handled stops instead of recursing again.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.solnovex.ridi.common.database.models.CategoryShelf;
import com.solnovex.ridi.common.database.models.ShelfCollection;
import com.solnovex.ridi.common.database.models.StatusShelf;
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
 * Subclass of the model whose list accessors bypass the inherited fields and go to the database
 * row. All three lists follow the same get and set pattern, differing only in the column index and
 * element type.
 */
public class ShelfCollectionRealmProxy extends com.solnovex.ridi.common.database.models.ShelfCollection
    implements RealmObjectProxy, ShelfCollectionRealmProxyInterface {

    /**
     * Column indexes for the three link-list columns. The constructor casts the ColumnInfo it is
     * given, so passing any other ColumnInfo subclass fails there with a ClassCastException.
     */
    private final ShelfCollectionColumnInfo columnInfo;
    /**
     * Supplies both the owning Realm and the row for every accessor. hashCode and equals also read
     * their identity values from it.
     */
    private final ProxyState proxyState;
    /**
     * Each of these three fields is filled on the first getter call and returned unchanged
     * afterwards. The setters never assign them; they work on a freshly fetched LinkView of the
     * same column.
     */
    private RealmList<UserShelf> userShelvesRealmList;
    private RealmList<CategoryShelf> categoryShelvesRealmList;
    private RealmList<StatusShelf> statusShelvesRealmList;
    /**
     * Field names in the same order as the columns that initTable adds, exposed through
     * getFieldNames.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // Wrapping the list as unmodifiable keeps callers of getFieldNames from altering the
        // shared static list.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("userShelves");
        fieldNames.add("categoryShelves");
        fieldNames.add("statusShelves");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Package-private. The proxyState created here carries only the model class and this instance;
     * the accessors rely on its Realm and row being supplied before they run.
     */
    ShelfCollectionRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (ShelfCollectionColumnInfo) columnInfo;
        this.proxyState = new ProxyState<>(ShelfCollection.class, this);
    }

    @Override
    @SuppressWarnings("cast")
    public RealmList<UserShelf> realmGet$userShelves() {
        // Runs before the cache check, so even a cached list is not returned once the Realm is
        // closed or is being used from another thread.
        proxyState.getRealm$realm().checkIfValid();
        if (userShelvesRealmList != null) {
            return userShelvesRealmList;
        } else {
            // The LinkView is fetched from the current row by the column index that validateTable
            // recorded.
            LinkView linkView = proxyState.getRow$realm().getLinkList(this.columnInfo.userShelvesIndex);
            userShelvesRealmList = new RealmList<UserShelf>(UserShelf.class, linkView, proxyState.getRealm$realm());
            return userShelvesRealmList;
        }
    }

    @Override
    public void realmSet$userShelves(RealmList<UserShelf> value) {
        // The setter checks the Realm in the same way as the getter.
        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(this.columnInfo.userShelvesIndex);
        // The list is cleared before the null check, so passing null leaves the column empty
        // rather than keeping its old links.
        links.clear();
        if (value == null) {
            return;
        }
        // Elements are checked and linked one at a time. An exception on a later element leaves
        // the earlier ones already added after the clear.
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            if (!(RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // The Realm instances are compared by reference. An element from a different Realm
            // instance is rejected even if that instance was opened on the same file.
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // The link stores only the row index of the element's own row.
            links.add(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    @Override
    @SuppressWarnings("cast")
    public RealmList<CategoryShelf> realmGet$categoryShelves() {
        proxyState.getRealm$realm().checkIfValid();
        if (categoryShelvesRealmList != null) {
            return categoryShelvesRealmList;
        } else {
            // This getter follows the same lazy pattern as realmGet$userShelves, using the
            // categoryShelves column.
            LinkView linkView = proxyState.getRow$realm().getLinkList(this.columnInfo.categoryShelvesIndex);
            categoryShelvesRealmList = new RealmList<CategoryShelf>(CategoryShelf.class, linkView, proxyState.getRealm$realm());
            return categoryShelvesRealmList;
        }
    }

    @Override
    public void realmSet$categoryShelves(RealmList<CategoryShelf> value) {
        proxyState.getRealm$realm().checkIfValid();
        // This setter has the same clear, check and add order as realmSet$userShelves.
        LinkView links = proxyState.getRow$realm().getLinkList(this.columnInfo.categoryShelvesIndex);
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            if (!(RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    @Override
    @SuppressWarnings("cast")
    public RealmList<StatusShelf> realmGet$statusShelves() {
        proxyState.getRealm$realm().checkIfValid();
        if (statusShelvesRealmList != null) {
            return statusShelvesRealmList;
        } else {
            // This getter follows the same lazy pattern as realmGet$userShelves, using the
            // statusShelves column.
            LinkView linkView = proxyState.getRow$realm().getLinkList(this.columnInfo.statusShelvesIndex);
            statusShelvesRealmList = new RealmList<StatusShelf>(StatusShelf.class, linkView, proxyState.getRealm$realm());
            return statusShelvesRealmList;
        }
    }

    @Override
    public void realmSet$statusShelves(RealmList<StatusShelf> value) {
        proxyState.getRealm$realm().checkIfValid();
        // This setter has the same clear, check and add order as realmSet$userShelves.
        LinkView links = proxyState.getRow$realm().getLinkList(this.columnInfo.statusShelvesIndex);
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            if (!(RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.add(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Builds the table only when schema.a returns false for its name. Each target class's
     * initTable runs before its link column is added, because addColumnLink needs the target
     * table. The columns go in as userShelves, categoryShelves, then statusShelves, which matches
     * FIELD_NAMES.
     */
    public static Table initTable(io.realm.internal.e schema) {
        if (!schema.a("class_ShelfCollection")) {
            Table table = schema.b("class_ShelfCollection");
            if (!schema.a("class_UserShelf")) {
                UserShelfRealmProxy.initTable(schema);
            }
            table.addColumnLink(RealmFieldType.LIST, "userShelves", schema.b("class_UserShelf"));
            if (!schema.a("class_CategoryShelf")) {
                CategoryShelfRealmProxy.initTable(schema);
            }
            table.addColumnLink(RealmFieldType.LIST, "categoryShelves", schema.b("class_CategoryShelf"));
            if (!schema.a("class_StatusShelf")) {
                StatusShelfRealmProxy.initTable(schema);
            }
            table.addColumnLink(RealmFieldType.LIST, "statusShelves", schema.b("class_StatusShelf"));
            // this model has no primary key
            table.setPrimaryKey("");
            return table;
        }
        // When schema.a returns true, nothing is added and the result of schema.b for the same
        // name is returned.
        return schema.b("class_ShelfCollection");
    }

    /**
     * Checks the existing table against this model and returns the column indexes the proxies
     * need. Each check throws a RealmMigrationNeededException at its first mismatch, so the
     * exception reports only one problem even when several exist.
     */
    public static ShelfCollectionColumnInfo validateTable(io.realm.internal.e schema) {
        if (!schema.a("class_ShelfCollection")) {
            throw new RealmMigrationNeededException(schema.f(), "The 'ShelfCollection' class is missing from the schema for this Realm.");
        }
        Table table = schema.b("class_ShelfCollection");
        // The count must be exactly 3. For example, a table with the three expected columns plus
        // one extra fails here with "expected 3 but was 4" before any name is checked.
        if (table.getColumnCount() != 3) {
            throw new RealmMigrationNeededException(schema.f(), "Field count does not match - expected 3 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Builds a name-to-type map for columns 0 to 2, so the later checks do not depend on
        // column order.
        for (long i = 0; i < 3; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The column info is built before the per-field checks because getLinkTarget needs its
        // indexes.
        final ShelfCollectionColumnInfo columnInfo = new ShelfCollectionColumnInfo(schema.f(), table);

        // For each field the checks run in this order: the name is present, the type is LIST, the
        // target class exists, and the link target has the same schema as that class.
        if (!columnTypes.containsKey("userShelves")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'userShelves'");
        }
        if (columnTypes.get("userShelves") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'UserShelf' for field 'userShelves'");
        }
        if (!schema.a("class_UserShelf")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing class 'class_UserShelf' for field 'userShelves'");
        }
        Table table_0 = schema.b("class_UserShelf");
        if (!table.getLinkTarget(columnInfo.userShelvesIndex).hasSameSchema(table_0)) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid RealmList type for field 'userShelves': '" + table.getLinkTarget(columnInfo.userShelvesIndex).getName() + "' expected - was '" + table_0.getName() + "'");
        }

        // These are the same four checks, for categoryShelves.
        if (!columnTypes.containsKey("categoryShelves")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'categoryShelves'");
        }
        if (columnTypes.get("categoryShelves") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'CategoryShelf' for field 'categoryShelves'");
        }
        if (!schema.a("class_CategoryShelf")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing class 'class_CategoryShelf' for field 'categoryShelves'");
        }
        Table table_1 = schema.b("class_CategoryShelf");
        if (!table.getLinkTarget(columnInfo.categoryShelvesIndex).hasSameSchema(table_1)) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid RealmList type for field 'categoryShelves': '" + table.getLinkTarget(columnInfo.categoryShelvesIndex).getName() + "' expected - was '" + table_1.getName() + "'");
        }

        // These are the same four checks, for statusShelves.
        if (!columnTypes.containsKey("statusShelves")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'statusShelves'");
        }
        if (columnTypes.get("statusShelves") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'StatusShelf' for field 'statusShelves'");
        }
        if (!schema.a("class_StatusShelf")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing class 'class_StatusShelf' for field 'statusShelves'");
        }
        Table table_2 = schema.b("class_StatusShelf");
        if (!table.getLinkTarget(columnInfo.statusShelvesIndex).hasSameSchema(table_2)) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid RealmList type for field 'statusShelves': '" + table.getLinkTarget(columnInfo.statusShelvesIndex).getName() + "' expected - was '" + table_2.getName() + "'");
        }
        // Reached only if all twelve per-field checks passed.
        return columnInfo;
    }

    /**
     * Matches the name used by initTable and validateTable.
     */
    public static String getTableName() {
        return "class_ShelfCollection";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Always adds a new row through realm.createObject, whatever the value of update. The update
     * flag is only forwarded to the nested proxies. A key missing from the JSON leaves that list
     * as the new row has it, a JSON null clears it through the setter, and keys other than the
     * three list names are ignored.
     */
    @SuppressWarnings("cast")
    public static ShelfCollection createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        ShelfCollection obj = realm.createObject(ShelfCollection.class);
        final ShelfCollectionRealmProxyInterface objProxy = (ShelfCollectionRealmProxyInterface) obj;
        if (json.has("userShelves")) {
            if (json.isNull("userShelves")) {
                objProxy.realmSet$userShelves(null);
            } else {
                // The list is cleared, then each array element is built by the nested proxy and
                // handed to a() on the list. For example, an array of two objects makes two nested
                // calls. An element that is not an object makes getJSONArray or getJSONObject
                // throw JSONException, and the row created above stays in place.
                objProxy.realmGet$userShelves().clear();
                JSONArray array = json.getJSONArray("userShelves");
                for (int i = 0; i < array.length(); i++) {
                    UserShelf item = UserShelfRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$userShelves().a(item);
                }
            }
        }
        if (json.has("categoryShelves")) {
            if (json.isNull("categoryShelves")) {
                objProxy.realmSet$categoryShelves(null);
            } else {
                // This branch handles categoryShelves with the same steps.
                objProxy.realmGet$categoryShelves().clear();
                JSONArray array = json.getJSONArray("categoryShelves");
                for (int i = 0; i < array.length(); i++) {
                    CategoryShelf item = CategoryShelfRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$categoryShelves().a(item);
                }
            }
        }
        if (json.has("statusShelves")) {
            if (json.isNull("statusShelves")) {
                objProxy.realmSet$statusShelves(null);
            } else {
                // This branch handles statusShelves with the same steps.
                objProxy.realmGet$statusShelves().clear();
                JSONArray array = json.getJSONArray("statusShelves");
                for (int i = 0; i < array.length(); i++) {
                    StatusShelf item = StatusShelfRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$statusShelves().a(item);
                }
            }
        }
        return obj;
    }

    /**
     * The reader must sit at the start of a JSON object. This method consumes everything up to and
     * including its closing brace. A new row is created first, and values are applied in the order
     * the names appear in the stream.
     */
    @SuppressWarnings("cast")
    public static ShelfCollection createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        ShelfCollection obj = realm.createObject(ShelfCollection.class);
        final ShelfCollectionRealmProxyInterface objProxy = (ShelfCollectionRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("userShelves")) {
                // A null value is consumed with skipValue before the setter runs, so the reader
                // moves past the token.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$userShelves(null);
                } else {
                    // Unlike the JSONObject version, this does not clear first. If the same name
                    // appears twice, the second array's items are added after the first array's.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // The nested createUsingJsonStream reads exactly one element object,
                        // leaving the reader at the next element or at the array end.
                        UserShelf item = UserShelfRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$userShelves().a(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("categoryShelves")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$categoryShelves(null);
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        CategoryShelf item = CategoryShelfRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$categoryShelves().a(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("statusShelves")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$statusShelves(null);
                } else {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        StatusShelf item = StatusShelfRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$statusShelves().a(item);
                    }
                    reader.endArray();
                }
            } else {
                // Unknown names have their whole value skipped, including nested objects or
                // arrays, so parsing stays aligned.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Entry point for putting an object into this Realm, used by the nested copy logic. An object
     * managed by a Realm on another thread is rejected. An object already managed by a Realm with
     * the same path is returned as is. Otherwise a cached copy is returned, or copy builds a new
     * one.
     */
    public static ShelfCollection copyOrUpdate(Realm realm, ShelfCollection object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Path equality, not instance identity, decides this. An object from another Realm
        // instance on the same file and thread is returned without copying.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        // An object with no Realm, such as a plain unmanaged ShelfCollection, reaches this lookup
        // directly.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ShelfCollection) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row and copies the three lists into it. Each list element comes either from
     * the cache or from that element type's copyOrUpdate.
     */
    public static ShelfCollection copy(Realm realm, ShelfCollection newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ShelfCollection) cachedRealmObject;
        }
        ShelfCollection realmObject = realm.createObject(ShelfCollection.class);
        // The new row is put in the cache before any children are copied. If a child leads back to
        // newObject, it then resolves to this row instead of creating another.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        RealmList<UserShelf> userShelvesNewList = ((ShelfCollectionRealmProxyInterface) newObject).realmGet$userShelves();
        // A null list on the source is skipped, so the new row's list stays empty.
        if (userShelvesNewList != null) {
            RealmList<UserShelf> userShelvesList = ((ShelfCollectionRealmProxyInterface) realmObject).realmGet$userShelves();
            for (int i = 0; i < userShelvesNewList.size(); i++) {
                UserShelf userShelfItem = userShelvesNewList.b(i);
                // An element already copied earlier in this call tree is reused, so a shelf listed
                // twice links to one row twice.
                UserShelf cacheuserShelves = (UserShelf) cache.get(userShelfItem);
                if (cacheuserShelves != null) {
                    userShelvesList.a(cacheuserShelves);
                } else {
                    userShelvesList.a(UserShelfRealmProxy.copyOrUpdate(realm, userShelvesNewList.b(i), update, cache));
                }
            }
        }
        RealmList<CategoryShelf> categoryShelvesNewList = ((ShelfCollectionRealmProxyInterface) newObject).realmGet$categoryShelves();
        // The categoryShelves elements are handled the same way as userShelves.
        if (categoryShelvesNewList != null) {
            RealmList<CategoryShelf> categoryShelvesList = ((ShelfCollectionRealmProxyInterface) realmObject).realmGet$categoryShelves();
            for (int i = 0; i < categoryShelvesNewList.size(); i++) {
                CategoryShelf categoryShelfItem = categoryShelvesNewList.b(i);
                CategoryShelf cachecategoryShelves = (CategoryShelf) cache.get(categoryShelfItem);
                if (cachecategoryShelves != null) {
                    categoryShelvesList.a(cachecategoryShelves);
                } else {
                    categoryShelvesList.a(CategoryShelfRealmProxy.copyOrUpdate(realm, categoryShelvesNewList.b(i), update, cache));
                }
            }
        }
        RealmList<StatusShelf> statusShelvesNewList = ((ShelfCollectionRealmProxyInterface) newObject).realmGet$statusShelves();
        // The statusShelves elements are handled the same way as userShelves.
        if (statusShelvesNewList != null) {
            RealmList<StatusShelf> statusShelvesList = ((ShelfCollectionRealmProxyInterface) realmObject).realmGet$statusShelves();
            for (int i = 0; i < statusShelvesNewList.size(); i++) {
                StatusShelf statusShelfItem = statusShelvesNewList.b(i);
                StatusShelf cachestatusShelves = (StatusShelf) cache.get(statusShelfItem);
                if (cachestatusShelves != null) {
                    statusShelvesList.a(cachestatusShelves);
                } else {
                    statusShelvesList.a(StatusShelfRealmProxy.copyOrUpdate(realm, statusShelvesNewList.b(i), update, cache));
                }
            }
        }
        return realmObject;
    }

    /**
     * A faster path that writes through native table and link-view pointers instead of proxy
     * accessors. It always adds one new row, records its index in the cache before handling the
     * lists, and returns that index.
     */
    public static long insert(Realm realm, ShelfCollection object, Map<RealmModel, Long> cache) {
        long tableNativePtr = realm.getTable(ShelfCollection.class).getNativeTablePointer();
        ShelfCollectionColumnInfo columnInfo = (ShelfCollectionColumnInfo) realm.schema.getColumnInfo(ShelfCollection.class);
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        // Recording the row first lets a nested insert that reaches this object again find its
        // index instead of adding a second row.
        cache.put(object, rowIndex);
        RealmList<UserShelf> userShelvesList = ((ShelfCollectionRealmProxyInterface) object).realmGet$userShelves();
        if (userShelvesList != null) {
            // A LinkView pointer is opened only when the list is non-null. Each opened pointer is
            // released by nativeClose once its list is filled.
            long userShelvesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.userShelvesIndex, rowIndex);
            for (UserShelf userShelvesItem : userShelvesList) {
                // A cached element contributes its existing row index. Otherwise the element
                // type's insert adds its row and returns the index that gets linked.
                Long cacheItemIndexuserShelves = cache.get(userShelvesItem);
                if (cacheItemIndexuserShelves == null) {
                    cacheItemIndexuserShelves = UserShelfRealmProxy.insert(realm, userShelvesItem, cache);
                }
                LinkView.nativeAdd(userShelvesNativeLinkViewPtr, cacheItemIndexuserShelves);
            }
            LinkView.nativeClose(userShelvesNativeLinkViewPtr);
        }
        RealmList<CategoryShelf> categoryShelvesList = ((ShelfCollectionRealmProxyInterface) object).realmGet$categoryShelves();
        // The categoryShelves list goes through the same open, fill and close sequence.
        if (categoryShelvesList != null) {
            long categoryShelvesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.categoryShelvesIndex, rowIndex);
            for (CategoryShelf categoryShelvesItem : categoryShelvesList) {
                Long cacheItemIndexcategoryShelves = cache.get(categoryShelvesItem);
                if (cacheItemIndexcategoryShelves == null) {
                    cacheItemIndexcategoryShelves = CategoryShelfRealmProxy.insert(realm, categoryShelvesItem, cache);
                }
                LinkView.nativeAdd(categoryShelvesNativeLinkViewPtr, cacheItemIndexcategoryShelves);
            }
            LinkView.nativeClose(categoryShelvesNativeLinkViewPtr);
        }
        RealmList<StatusShelf> statusShelvesList = ((ShelfCollectionRealmProxyInterface) object).realmGet$statusShelves();
        // The statusShelves list goes through the same open, fill and close sequence.
        if (statusShelvesList != null) {
            long statusShelvesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.statusShelvesIndex, rowIndex);
            for (StatusShelf statusShelvesItem : statusShelvesList) {
                Long cacheItemIndexstatusShelves = cache.get(statusShelvesItem);
                if (cacheItemIndexstatusShelves == null) {
                    cacheItemIndexstatusShelves = StatusShelfRealmProxy.insert(realm, statusShelvesItem, cache);
                }
                LinkView.nativeAdd(statusShelvesNativeLinkViewPtr, cacheItemIndexstatusShelves);
            }
            LinkView.nativeClose(statusShelvesNativeLinkViewPtr);
        }
        return rowIndex;
    }

    /**
     * Looks up the table pointer and column info once and reuses them for every object from the
     * iterator. Each element is cast to ShelfCollection, so any other model type throws
     * ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        long tableNativePtr = realm.getTable(ShelfCollection.class).getNativeTablePointer();
        ShelfCollectionColumnInfo columnInfo = (ShelfCollectionColumnInfo) realm.schema.getColumnInfo(ShelfCollection.class);
        ShelfCollection object = null;
        while (objects.hasNext()) {
            object = (ShelfCollection) objects.next();
            // An object already in the cache is skipped. An object appearing twice in the
            // iterator, or inserted earlier as a nested item, gets only one row.
            if(!cache.containsKey(object)) {
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                RealmList<UserShelf> userShelvesList = ((ShelfCollectionRealmProxyInterface) object).realmGet$userShelves();
                if (userShelvesList != null) {
                    long userShelvesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.userShelvesIndex, rowIndex);
                    for (UserShelf userShelvesItem : userShelvesList) {
                        Long cacheItemIndexuserShelves = cache.get(userShelvesItem);
                        if (cacheItemIndexuserShelves == null) {
                            cacheItemIndexuserShelves = UserShelfRealmProxy.insert(realm, userShelvesItem, cache);
                        }
                        LinkView.nativeAdd(userShelvesNativeLinkViewPtr, cacheItemIndexuserShelves);
                    }
                    LinkView.nativeClose(userShelvesNativeLinkViewPtr);
                }
                RealmList<CategoryShelf> categoryShelvesList = ((ShelfCollectionRealmProxyInterface) object).realmGet$categoryShelves();
                if (categoryShelvesList != null) {
                    long categoryShelvesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.categoryShelvesIndex, rowIndex);
                    for (CategoryShelf categoryShelvesItem : categoryShelvesList) {
                        Long cacheItemIndexcategoryShelves = cache.get(categoryShelvesItem);
                        if (cacheItemIndexcategoryShelves == null) {
                            cacheItemIndexcategoryShelves = CategoryShelfRealmProxy.insert(realm, categoryShelvesItem, cache);
                        }
                        LinkView.nativeAdd(categoryShelvesNativeLinkViewPtr, cacheItemIndexcategoryShelves);
                    }
                    LinkView.nativeClose(categoryShelvesNativeLinkViewPtr);
                }
                RealmList<StatusShelf> statusShelvesList = ((ShelfCollectionRealmProxyInterface) object).realmGet$statusShelves();
                if (statusShelvesList != null) {
                    long statusShelvesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.statusShelvesIndex, rowIndex);
                    for (StatusShelf statusShelvesItem : statusShelvesList) {
                        Long cacheItemIndexstatusShelves = cache.get(statusShelvesItem);
                        if (cacheItemIndexstatusShelves == null) {
                            cacheItemIndexstatusShelves = StatusShelfRealmProxy.insert(realm, statusShelvesItem, cache);
                        }
                        LinkView.nativeAdd(statusShelvesNativeLinkViewPtr, cacheItemIndexstatusShelves);
                    }
                    LinkView.nativeClose(statusShelvesNativeLinkViewPtr);
                }
            }
        }
    }

    /**
     * Adds a new row every time, with no lookup of an existing row, because this model has no
     * primary key. Nested elements go through their own insertOrUpdate.
     */
    public static long insertOrUpdate(Realm realm, ShelfCollection object, Map<RealmModel, Long> cache) {
        long tableNativePtr = realm.getTable(ShelfCollection.class).getNativeTablePointer();
        ShelfCollectionColumnInfo columnInfo = (ShelfCollectionColumnInfo) realm.schema.getColumnInfo(ShelfCollection.class);
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        // Each LinkView is opened and cleared even when the source list is null. The column is
        // then left empty, and the pointer is still closed afterwards.
        long userShelvesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.userShelvesIndex, rowIndex);
        LinkView.nativeClear(userShelvesNativeLinkViewPtr);
        RealmList<UserShelf> userShelvesList = ((ShelfCollectionRealmProxyInterface) object).realmGet$userShelves();
        if (userShelvesList != null) {
            for (UserShelf userShelvesItem : userShelvesList) {
                // A cached element reuses its row index. Otherwise the element type's
                // insertOrUpdate supplies the index to link.
                Long cacheItemIndexuserShelves = cache.get(userShelvesItem);
                if (cacheItemIndexuserShelves == null) {
                    cacheItemIndexuserShelves = UserShelfRealmProxy.insertOrUpdate(realm, userShelvesItem, cache);
                }
                LinkView.nativeAdd(userShelvesNativeLinkViewPtr, cacheItemIndexuserShelves);
            }
        }
        LinkView.nativeClose(userShelvesNativeLinkViewPtr);
        // The categoryShelves column goes through the same open, clear, fill and close steps.
        long categoryShelvesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.categoryShelvesIndex, rowIndex);
        LinkView.nativeClear(categoryShelvesNativeLinkViewPtr);
        RealmList<CategoryShelf> categoryShelvesList = ((ShelfCollectionRealmProxyInterface) object).realmGet$categoryShelves();
        if (categoryShelvesList != null) {
            for (CategoryShelf categoryShelvesItem : categoryShelvesList) {
                Long cacheItemIndexcategoryShelves = cache.get(categoryShelvesItem);
                if (cacheItemIndexcategoryShelves == null) {
                    cacheItemIndexcategoryShelves = CategoryShelfRealmProxy.insertOrUpdate(realm, categoryShelvesItem, cache);
                }
                LinkView.nativeAdd(categoryShelvesNativeLinkViewPtr, cacheItemIndexcategoryShelves);
            }
        }
        LinkView.nativeClose(categoryShelvesNativeLinkViewPtr);
        // The statusShelves column goes through the same open, clear, fill and close steps.
        long statusShelvesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.statusShelvesIndex, rowIndex);
        LinkView.nativeClear(statusShelvesNativeLinkViewPtr);
        RealmList<StatusShelf> statusShelvesList = ((ShelfCollectionRealmProxyInterface) object).realmGet$statusShelves();
        if (statusShelvesList != null) {
            for (StatusShelf statusShelvesItem : statusShelvesList) {
                Long cacheItemIndexstatusShelves = cache.get(statusShelvesItem);
                if (cacheItemIndexstatusShelves == null) {
                    cacheItemIndexstatusShelves = StatusShelfRealmProxy.insertOrUpdate(realm, statusShelvesItem, cache);
                }
                LinkView.nativeAdd(statusShelvesNativeLinkViewPtr, cacheItemIndexstatusShelves);
            }
        }
        LinkView.nativeClose(statusShelvesNativeLinkViewPtr);
        return rowIndex;
    }

    /**
     * The iterator version of insertOrUpdate. It shares one table pointer and column info across
     * all objects and skips objects already in the cache.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        long tableNativePtr = realm.getTable(ShelfCollection.class).getNativeTablePointer();
        ShelfCollectionColumnInfo columnInfo = (ShelfCollectionColumnInfo) realm.schema.getColumnInfo(ShelfCollection.class);
        ShelfCollection object = null;
        while (objects.hasNext()) {
            object = (ShelfCollection) objects.next();
            if(!cache.containsKey(object)) {
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                // The steps for each object match the single-object insertOrUpdate above.
                long userShelvesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.userShelvesIndex, rowIndex);
                LinkView.nativeClear(userShelvesNativeLinkViewPtr);
                RealmList<UserShelf> userShelvesList = ((ShelfCollectionRealmProxyInterface) object).realmGet$userShelves();
                if (userShelvesList != null) {
                    for (UserShelf userShelvesItem : userShelvesList) {
                        Long cacheItemIndexuserShelves = cache.get(userShelvesItem);
                        if (cacheItemIndexuserShelves == null) {
                            cacheItemIndexuserShelves = UserShelfRealmProxy.insertOrUpdate(realm, userShelvesItem, cache);
                        }
                        LinkView.nativeAdd(userShelvesNativeLinkViewPtr, cacheItemIndexuserShelves);
                    }
                }
                LinkView.nativeClose(userShelvesNativeLinkViewPtr);
                long categoryShelvesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.categoryShelvesIndex, rowIndex);
                LinkView.nativeClear(categoryShelvesNativeLinkViewPtr);
                RealmList<CategoryShelf> categoryShelvesList = ((ShelfCollectionRealmProxyInterface) object).realmGet$categoryShelves();
                if (categoryShelvesList != null) {
                    for (CategoryShelf categoryShelvesItem : categoryShelvesList) {
                        Long cacheItemIndexcategoryShelves = cache.get(categoryShelvesItem);
                        if (cacheItemIndexcategoryShelves == null) {
                            cacheItemIndexcategoryShelves = CategoryShelfRealmProxy.insertOrUpdate(realm, categoryShelvesItem, cache);
                        }
                        LinkView.nativeAdd(categoryShelvesNativeLinkViewPtr, cacheItemIndexcategoryShelves);
                    }
                }
                LinkView.nativeClose(categoryShelvesNativeLinkViewPtr);
                long statusShelvesNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.statusShelvesIndex, rowIndex);
                LinkView.nativeClear(statusShelvesNativeLinkViewPtr);
                RealmList<StatusShelf> statusShelvesList = ((ShelfCollectionRealmProxyInterface) object).realmGet$statusShelves();
                if (statusShelvesList != null) {
                    for (StatusShelf statusShelvesItem : statusShelvesList) {
                        Long cacheItemIndexstatusShelves = cache.get(statusShelvesItem);
                        if (cacheItemIndexstatusShelves == null) {
                            cacheItemIndexstatusShelves = StatusShelfRealmProxy.insertOrUpdate(realm, statusShelvesItem, cache);
                        }
                        LinkView.nativeAdd(statusShelvesNativeLinkViewPtr, cacheItemIndexstatusShelves);
                    }
                }
                LinkView.nativeClose(statusShelvesNativeLinkViewPtr);
            }
        }
    }

    /**
     * Builds an unmanaged ShelfCollection whose lists hold detached copies, down to maxDepth
     * levels. It returns null for a null input or when currentDepth is already past maxDepth.
     */
    public static ShelfCollection createDetachedCopy(ShelfCollection realmObject, int currentDepth, int maxDepth, Map<RealmModel, io.realm.internal.j<RealmModel>> cache) {
        ShelfCollection unmanagedObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache entry's a field is compared with currentDepth and overwritten by it, and its b
        // field is the ShelfCollection that gets returned.
        io.realm.internal.j<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // If a is 2 and the object is met again at depth 3, the existing copy is returned
            // untouched. If the object is met at depth 1, the code falls through, sets a to 1, and
            // rebuilds that same copy's lists with children at depth 2.
            if (currentDepth >= cachedObject.a) {
                return (ShelfCollection) cachedObject.b;
            }
            unmanagedObject = (ShelfCollection) cachedObject.b;
            cachedObject.a = currentDepth;
        } else {
            // The cache entry is added before the lists are filled, so a cycle back to realmObject
            // ends at the check above.
            unmanagedObject = new ShelfCollection();
            cache.put(realmObject, new io.realm.internal.j<RealmModel>(currentDepth, unmanagedObject));
        }
                // At the last allowed depth the lists are set to null rather than to empty lists.
                // A copy made with maxDepth 0 therefore has three null lists.
                if (currentDepth == maxDepth) {
                    ((ShelfCollectionRealmProxyInterface) unmanagedObject).realmSet$userShelves(null);
                } else {
                    RealmList<UserShelf> managediserShelvesList = ((ShelfCollectionRealmProxyInterface) realmObject).realmGet$userShelves();
                    RealmList<UserShelf> unmanageduserShelvesList = new RealmList<UserShelf>();
                    ((ShelfCollectionRealmProxyInterface) unmanagedObject).realmSet$userShelves(unmanageduserShelvesList);
                    // Children are always copied at currentDepth plus one. Since currentDepth is
                    // below maxDepth here, no child is past the limit.
                    int nextDepth = currentDepth + 1;
                    int size = managediserShelvesList.size();
                    for (int i = 0 ; i < size ; i++ ) {
                        UserShelf item = UserShelfRealmProxy.createDetachedCopy(managediserShelvesList.b(i), nextDepth, maxDepth, cache);
                        unmanageduserShelvesList.a(item);
                    }
                }
                // The categoryShelves list follows the same depth rule.
                if (currentDepth == maxDepth) {
                    ((ShelfCollectionRealmProxyInterface) unmanagedObject).realmSet$categoryShelves(null);
                } else {
                    RealmList<CategoryShelf> manageategoryShelvesList = ((ShelfCollectionRealmProxyInterface) realmObject).realmGet$categoryShelves();
                    RealmList<CategoryShelf> unmanagedcategoryShelvesList = new RealmList<CategoryShelf>();
                    ((ShelfCollectionRealmProxyInterface) unmanagedObject).realmSet$categoryShelves(unmanagedcategoryShelvesList);
                    int nextDepth = currentDepth + 1;
                    int size = manageategoryShelvesList.size();
                    for (int i = 0 ; i < size ; i++ ) {
                        CategoryShelf item = CategoryShelfRealmProxy.createDetachedCopy(manageategoryShelvesList.b(i), nextDepth, maxDepth, cache);
                        unmanagedcategoryShelvesList.a(item);
                    }
                }
                // The statusShelves list follows the same depth rule.
                if (currentDepth == maxDepth) {
                    ((ShelfCollectionRealmProxyInterface) unmanagedObject).realmSet$statusShelves(null);
                } else {
                    RealmList<StatusShelf> manageatusShelvesList = ((ShelfCollectionRealmProxyInterface) realmObject).realmGet$statusShelves();
                    RealmList<StatusShelf> unmanagedstatusShelvesList = new RealmList<StatusShelf>();
                    ((ShelfCollectionRealmProxyInterface) unmanagedObject).realmSet$statusShelves(unmanagedstatusShelvesList);
                    int nextDepth = currentDepth + 1;
                    int size = manageatusShelvesList.size();
                    for (int i = 0 ; i < size ; i++ ) {
                        StatusShelf item = StatusShelfRealmProxy.createDetachedCopy(manageatusShelvesList.b(i), nextDepth, maxDepth, cache);
                        unmanagedstatusShelvesList.a(item);
                    }
                }
        return unmanagedObject;
    }

    /**
     * Lists only the sizes, never the elements. For example, two user shelves, no category shelves
     * and one status shelf give "ShelfCollection =
     * [{userShelves:RealmList<UserShelf>[2]},{categoryShelves:RealmList<CategoryShelf>[0]},{statusShelves:RealmList<StatusShelf>[1]}]".
     */
    @Override
    public String toString() {
        // The early return keeps the getters below, and their checkIfValid calls, from running on
        // a deleted row or a closed Realm.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("ShelfCollection = [");
        stringBuilder.append("{userShelves:");
        // Calling the getters here also fills the cached list fields.
        stringBuilder.append("RealmList<UserShelf>[").append(realmGet$userShelves().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{categoryShelves:");
        stringBuilder.append("RealmList<CategoryShelf>[").append(realmGet$categoryShelves().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{statusShelves:");
        stringBuilder.append("RealmList<StatusShelf>[").append(realmGet$statusShelves().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines the Realm path, table name and row index, the same three values equals compares, so
     * equal proxies hash alike. The row index is folded by XORing its high and low 32 bits. For
     * example, row 5 adds 5 to the running total after the two string steps.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // For indexes below 2^32, the shift contributes 0 and the int cast keeps the index itself.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row of the same table in a Realm with the
     * same path, even if they are separate instances.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an unmanaged ShelfCollection is never equal to a proxy, even if
        // its lists match.
        if (o == null || getClass() != o.getClass()) return false;
        ShelfCollectionRealmProxy aShelfCollection = (ShelfCollectionRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aShelfCollection.proxyState.getRealm$realm().getPath();
        // A null path is equal only to another null path. The table name check on the next lines
        // uses the same rule.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aShelfCollection.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, after the path and table name checks have passed.
        if (proxyState.getRow$realm().getIndex() != aShelfCollection.proxyState.getRow$realm().getIndex()) return false;
        return true;
    }

}
