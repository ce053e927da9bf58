/*
 * Maps the CategoryShelf model onto a Realm table named class_CategoryShelf with seven
 * non-nullable columns: two strings, four integers and one boolean. initTable creates that table,
 * and validateTable checks an existing one and resolves the column indices held in
 * CategoryShelfColumnInfo. Each proxy instance uses those indices in its accessors to read and
 * write its bound row through ProxyState. The static helpers build managed rows from a JSONObject,
 * a JsonReader stream or an unmanaged object, write rows directly through native table calls, and
 * make detached unmanaged copies, using caller-supplied maps that tie each source object to the
 * row or copy already made for it. Proxy equality and hashing rest on the Realm path, table name
 * and row index, not on field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.solnovex.ridi.common.database.models.CategoryShelf;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed subclass of CategoryShelf: every realmGet$/realmSet$ override reads or writes the bound
 * database row through proxyState at the column positions in columnInfo.
 */
public class CategoryShelfRealmProxy extends CategoryShelf
    implements RealmObjectProxy, CategoryShelfRealmProxyInterface {

    /**
     * Order matches the column order used in initTable (title, genre, categoryId, visible,
     * sortingType, depth, genreOrder). The list is wrapped unmodifiable, so callers of
     * getFieldNames cannot alter the shared instance.
     */
    private static final List<String> FIELD_NAMES;
    static {
        final List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("title");
        fieldNames.add("genre");
        fieldNames.add("categoryId");
        fieldNames.add("visible");
        fieldNames.add("sortingType");
        fieldNames.add("depth");
        fieldNames.add("genreOrder");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column positions for this table, resolved once by validateTable; the accessors index columns
     * by these numbers and never look them up by name.
     */
    private final CategoryShelfColumnInfo columnInfo;
    /**
     * Pairs this proxy with its owning Realm and its row; accessors, equals, hashCode and
     * realmGet$proxyState all go through it.
     */
    private final ProxyState proxyState;

    /**
     * Accepts the generic ColumnInfo and casts it, so passing column info built for another model
     * fails here with a ClassCastException.
     */
    CategoryShelfRealmProxy(final ColumnInfo columnInfo) {
        this.columnInfo = (CategoryShelfColumnInfo) columnInfo;
        this.proxyState = new ProxyState<CategoryShelf>(CategoryShelf.class, this);
    }

    @Override
    public String realmGet$title() {
        // Every accessor checks the owning Realm before touching the row; new fields should keep
        // the same check-then-access order.
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.titleIndex);
    }

    @Override
    public void realmSet$title(final String value) {
        this.proxyState.getRealm$realm().checkIfValid();
        // Null is refused because initTable creates this column as non-nullable and validateTable
        // insists it stays so; the JSON helpers reach this branch when a title arrives as null.
        if (value == null) {
            throw new IllegalArgumentException(String.format("Trying to set non-nullable field '%s' to null.", "title"));
        }
        this.proxyState.getRow$realm().setString(this.columnInfo.titleIndex, value);
    }

    @Override
    public String realmGet$genre() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.genreIndex);
    }

    @Override
    public void realmSet$genre(final String value) {
        this.proxyState.getRealm$realm().checkIfValid();
        // Same null rule as title, for the same reason: the genre column is non-nullable.
        if (value == null) {
            throw new IllegalArgumentException(String.format("Trying to set non-nullable field '%s' to null.", "genre"));
        }
        this.proxyState.getRow$realm().setString(this.columnInfo.genreIndex, value);
    }

    @Override
    public int realmGet$categoryId() {
        this.proxyState.getRealm$realm().checkIfValid();
        // Integer columns are stored as long and narrowed to int here, so a stored value outside
        // int range wraps; for example, 4294967301 (2^32 + 5) would read back as 5.
        return (int) this.proxyState.getRow$realm().getLong(this.columnInfo.categoryIdIndex);
    }

    @Override
    public void realmSet$categoryId(final int value) {
        this.proxyState.getRealm$realm().checkIfValid();
        // Widening int to long is lossless, so any int written here reads back unchanged through
        // realmGet$categoryId.
        this.proxyState.getRow$realm().setLong(this.columnInfo.categoryIdIndex, (long) value);
    }

    @Override
    public boolean realmGet$visible() {
        this.proxyState.getRealm$realm().checkIfValid();
        // Boolean column read directly; no narrowing is involved, unlike the integer fields.
        return this.proxyState.getRow$realm().getBoolean(this.columnInfo.visibleIndex);
    }

    @Override
    public void realmSet$visible(final boolean value) {
        this.proxyState.getRealm$realm().checkIfValid();
        this.proxyState.getRow$realm().setBoolean(this.columnInfo.visibleIndex, value);
    }

    @Override
    public int realmGet$sortingType() {
        this.proxyState.getRealm$realm().checkIfValid();
        // Narrowed from long to int, with the same wrap-around as categoryId for stored values
        // outside int range.
        return (int) this.proxyState.getRow$realm().getLong(this.columnInfo.sortingTypeIndex);
    }

    @Override
    public void realmSet$sortingType(final int value) {
        this.proxyState.getRealm$realm().checkIfValid();
        this.proxyState.getRow$realm().setLong(this.columnInfo.sortingTypeIndex, (long) value);
    }

    @Override
    public int realmGet$depth() {
        this.proxyState.getRealm$realm().checkIfValid();
        // Narrowed from long to int, with the same wrap-around as the other integer columns.
        return (int) this.proxyState.getRow$realm().getLong(this.columnInfo.depthIndex);
    }

    @Override
    public void realmSet$depth(final int value) {
        this.proxyState.getRealm$realm().checkIfValid();
        this.proxyState.getRow$realm().setLong(this.columnInfo.depthIndex, (long) value);
    }

    @Override
    public int realmGet$genreOrder() {
        this.proxyState.getRealm$realm().checkIfValid();
        // Narrowed from long to int, with the same wrap-around as the other integer columns.
        return (int) this.proxyState.getRow$realm().getLong(this.columnInfo.genreOrderIndex);
    }

    @Override
    public void realmSet$genreOrder(final int value) {
        this.proxyState.getRealm$realm().checkIfValid();
        this.proxyState.getRow$realm().setLong(this.columnInfo.genreOrderIndex, (long) value);
    }

    /**
     * Returns the table for this model, creating it with its full column set only when the Realm
     * lacks it; an existing table is returned as is and is checked separately by validateTable.
     */
    public static Table initTable(final SharedRealm sharedRealm) {
        if(!sharedRealm.hasTable("class_CategoryShelf")) {
            final Table table = sharedRealm.getTable("class_CategoryShelf");
            // The false argument is the nullability flag; validateTable rejects any of these
            // columns found nullable, so both places must agree on it and on the seven names and
            // types.
            table.addColumn(RealmFieldType.STRING, "title", false);
            table.addColumn(RealmFieldType.STRING, "genre", false);
            table.addColumn(RealmFieldType.INTEGER, "categoryId", false);
            table.addColumn(RealmFieldType.BOOLEAN, "visible", false);
            table.addColumn(RealmFieldType.INTEGER, "sortingType", false);
            table.addColumn(RealmFieldType.INTEGER, "depth", false);
            table.addColumn(RealmFieldType.INTEGER, "genreOrder", false);
            table.setPrimaryKey("");
            return table;
        }
        // An existing table is returned without inspecting its columns, so a mismatched schema is
        // only caught when validateTable runs.
        return sharedRealm.getTable("class_CategoryShelf");
    }

    /**
     * Checks an existing table against this model and returns the column indices the proxies use;
     * any mismatch throws RealmMigrationNeededException carrying the Realm file path.
     */
    public static CategoryShelfColumnInfo validateTable(final SharedRealm sharedRealm) {
        if(!sharedRealm.hasTable("class_CategoryShelf")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'CategoryShelf' class is missing from the schema for this Realm.");
        }
        final Table table = sharedRealm.getTable("class_CategoryShelf");
        final long columnCount = table.getColumnCount();
        // The count must be exactly seven, so an extra column fails as surely as a missing one; a
        // table with eight columns is rejected before any name is examined.
        if (columnCount != 7) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count does not match - expected 7 but was " + columnCount);
        }
        // Building a name-to-type map lets each field be checked by name regardless of where its
        // column sits in the table.
        final Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Created before the per-field checks because the nullability tests below need the column
        // indices this object resolves.
        final CategoryShelfColumnInfo columnInfo = new CategoryShelfColumnInfo(sharedRealm.getPath(), table);

        // Each field passes three checks in order, presence, then type, then non-nullability, and
        // the first failure throws; a missing title stops validation before genre is looked at.
        if (!columnTypes.containsKey("title")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'title' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("title") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'title' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.titleIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'title' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'title' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("genre")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'genre' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("genre") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'genre' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.genreIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'genre' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'genre' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("categoryId")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'categoryId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("categoryId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'categoryId' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.categoryIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'categoryId' does support null values in the existing Realm file. Use corresponding boxed type for field 'categoryId' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("visible")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'visible' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("visible") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'visible' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.visibleIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'visible' does support null values in the existing Realm file. Use corresponding boxed type for field 'visible' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("sortingType")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'sortingType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("sortingType") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'sortingType' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.sortingTypeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'sortingType' does support null values in the existing Realm file. Use corresponding boxed type for field 'sortingType' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("depth")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'depth' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("depth") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'depth' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.depthIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'depth' does support null values in the existing Realm file. Use corresponding boxed type for field 'depth' or migrate using RealmObjectSchema.setNullable().");
        }

        if (!columnTypes.containsKey("genreOrder")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'genreOrder' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("genreOrder") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'genreOrder' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.genreOrderIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'genreOrder' does support null values in the existing Realm file. Use corresponding boxed type for field 'genreOrder' or migrate using RealmObjectSchema.setNullable().");
        }

        // Reached only when all seven fields exist with the right types and none is nullable.
        return columnInfo;
    }

    /**
     * Must match the literal used in initTable and validateTable, or lookups by this name and
     * table creation would refer to different tables.
     */
    public static String getTableName() {
        return "class_CategoryShelf";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new managed row first, then writes only the keys present in json; keys that are
     * absent leave the new row's values as createObject produced them.
     */
    @SuppressWarnings("cast")
    public static CategoryShelf createOrUpdateUsingJsonObject(final Realm realm, final JSONObject json, final boolean update)
        throws JSONException {
        final CategoryShelf obj = realm.createObject(CategoryShelf.class);
        if (json.has("title")) {
            // A JSON null for title is passed to the setter, which throws IllegalArgumentException
            // because the column is non-nullable; the outcome matches the explicit throws used for
            // the numeric fields.
            if (json.isNull("title")) {
                ((CategoryShelfRealmProxyInterface) obj).realmSet$title(null);
            } else {
                ((CategoryShelfRealmProxyInterface) obj).realmSet$title((String) json.getString("title"));
            }
        }
        if (json.has("genre")) {
            // Same path as title: a JSON null genre reaches the setter and is rejected there.
            if (json.isNull("genre")) {
                ((CategoryShelfRealmProxyInterface) obj).realmSet$genre(null);
            } else {
                ((CategoryShelfRealmProxyInterface) obj).realmSet$genre((String) json.getString("genre"));
            }
        }
        // getInt throws JSONException when the value cannot be read as a number, which propagates
        // to the caller through the declared throws clause.
        if (json.has("categoryId")) {
            // Primitive columns cannot hold null, so a null here is rejected explicitly before any
            // setter is called.
            if (json.isNull("categoryId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'categoryId' to null.");
            } else {
                ((CategoryShelfRealmProxyInterface) obj).realmSet$categoryId((int) json.getInt("categoryId"));
            }
        }
        // getBoolean throws JSONException when the value is not a boolean, and a null is rejected
        // explicitly as for the other primitives.
        if (json.has("visible")) {
            if (json.isNull("visible")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'visible' to null.");
            } else {
                ((CategoryShelfRealmProxyInterface) obj).realmSet$visible((boolean) json.getBoolean("visible"));
            }
        }
        if (json.has("sortingType")) {
            if (json.isNull("sortingType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'sortingType' to null.");
            } else {
                ((CategoryShelfRealmProxyInterface) obj).realmSet$sortingType((int) json.getInt("sortingType"));
            }
        }
        if (json.has("depth")) {
            if (json.isNull("depth")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'depth' to null.");
            } else {
                ((CategoryShelfRealmProxyInterface) obj).realmSet$depth((int) json.getInt("depth"));
            }
        }
        if (json.has("genreOrder")) {
            if (json.isNull("genreOrder")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'genreOrder' to null.");
            } else {
                ((CategoryShelfRealmProxyInterface) obj).realmSet$genreOrder((int) json.getInt("genreOrder"));
            }
        }
        // The returned object is the managed proxy from createObject, already holding every field
        // that json supplied.
        return obj;
    }

    /**
     * Streaming counterpart of createOrUpdateUsingJsonObject: the row is created first and fields
     * are applied in the order the keys appear in the stream.
     */
    public static CategoryShelf createUsingJsonStream(final Realm realm, final JsonReader reader)
        throws IOException {
        final CategoryShelf obj = realm.createObject(CategoryShelf.class);
        // The reader must be positioned at the start of a JSON object; a key that appears twice is
        // written twice, so its last value wins.
        reader.beginObject();
        while (reader.hasNext()) {
            final String name = reader.nextName();
            if (name.equals("title")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before the setter is called, and that setter then
                    // rejects null for this non-nullable column.
                    reader.skipValue();
                    ((CategoryShelfRealmProxyInterface) obj).realmSet$title(null);
                } else {
                    ((CategoryShelfRealmProxyInterface) obj).realmSet$title((String) reader.nextString());
                }
            } else if (name.equals("genre")) {
                if (reader.peek() == JsonToken.NULL) {
                    // Same handling as title: the null is consumed and the setter refuses it.
                    reader.skipValue();
                    ((CategoryShelfRealmProxyInterface) obj).realmSet$genre(null);
                } else {
                    ((CategoryShelfRealmProxyInterface) obj).realmSet$genre((String) reader.nextString());
                }
            } else if (name.equals("categoryId")) {
                if (reader.peek() == JsonToken.NULL) {
                    // Skipping first consumes the null token, so the reader sits past this value
                    // when the exception leaves the method.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'categoryId' to null.");
                } else {
                    ((CategoryShelfRealmProxyInterface) obj).realmSet$categoryId((int) reader.nextInt());
                }
            } else if (name.equals("visible")) {
                // For visible, a null token is consumed and rejected explicitly, matching the
                // integer fields.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'visible' to null.");
                } else {
                    ((CategoryShelfRealmProxyInterface) obj).realmSet$visible((boolean) reader.nextBoolean());
                }
            } else if (name.equals("sortingType")) {
                // For sortingType, a null token is consumed and rejected explicitly, as for
                // categoryId.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'sortingType' to null.");
                } else {
                    ((CategoryShelfRealmProxyInterface) obj).realmSet$sortingType((int) reader.nextInt());
                }
            } else if (name.equals("depth")) {
                // For depth, a null token is consumed and rejected explicitly, as for categoryId.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'depth' to null.");
                } else {
                    ((CategoryShelfRealmProxyInterface) obj).realmSet$depth((int) reader.nextInt());
                }
            } else if (name.equals("genreOrder")) {
                // For genreOrder, a null token is consumed and rejected explicitly, as for
                // categoryId.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'genreOrder' to null.");
                } else {
                    ((CategoryShelfRealmProxyInterface) obj).realmSet$genreOrder((int) reader.nextInt());
                }
            } else {
                // Unknown keys are skipped, value and all, so extra fields in the input do not
                // stop parsing.
                reader.skipValue();
            }
        }
        // Closes the object opened by beginObject, leaving the reader positioned after it for any
        // caller that reads on.
        reader.endObject();
        return obj;
    }

    /**
     * Returns a managed object for the given one: an object managed by another thread's Realm is
     * refused, one already in a Realm with the same path is returned unchanged, and anything else
     * is served from the cache or copied.
     */
    public static CategoryShelf copyOrUpdate(final Realm realm, final CategoryShelf object, final boolean update,
        final Map<RealmModel, RealmObjectProxy> cache) {
        // Thread ownership is compared by the threadId of the two Realm instances; unmanaged
        // objects skip this check because their Realm reference is null.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Paths are compared rather than instances, so an object from any Realm instance opened on
        // the same file counts as already present.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        // A hit means this source object was already copied earlier in the same operation, and
        // that managed copy is reused.
        final RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CategoryShelf) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Makes a new managed row and copies all seven fields from newObject through the accessor
     * interface, so it works for unmanaged models and proxies alike.
     */
    public static CategoryShelf copy(final Realm realm, final CategoryShelf newObject, final boolean update,
        final Map<RealmModel, RealmObjectProxy> cache) {
        final RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (CategoryShelf) cachedRealmObject;
        } else {
            // createObject adds the row before any field is set; the string setters then throw if
            // newObject has a null title or genre.
            final CategoryShelf realmObject = realm.createObject(CategoryShelf.class);
            // The mapping is recorded before the fields are copied, so a later lookup with the
            // same source object in this cache returns this row instead of creating another.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((CategoryShelfRealmProxyInterface) realmObject).realmSet$title(((CategoryShelfRealmProxyInterface) newObject).realmGet$title());
            ((CategoryShelfRealmProxyInterface) realmObject).realmSet$genre(((CategoryShelfRealmProxyInterface) newObject).realmGet$genre());
            ((CategoryShelfRealmProxyInterface) realmObject).realmSet$categoryId(((CategoryShelfRealmProxyInterface) newObject).realmGet$categoryId());
            ((CategoryShelfRealmProxyInterface) realmObject).realmSet$visible(((CategoryShelfRealmProxyInterface) newObject).realmGet$visible());
            ((CategoryShelfRealmProxyInterface) realmObject).realmSet$sortingType(((CategoryShelfRealmProxyInterface) newObject).realmGet$sortingType());
            ((CategoryShelfRealmProxyInterface) realmObject).realmSet$depth(((CategoryShelfRealmProxyInterface) newObject).realmGet$depth());
            ((CategoryShelfRealmProxyInterface) realmObject).realmSet$genreOrder(((CategoryShelfRealmProxyInterface) newObject).realmGet$genreOrder());
            // Returned object is the managed proxy, not the source passed in.
            return realmObject;
        }
    }

    /**
     * Writes one object straight into the table through native calls, bypassing proxy setters, and
     * returns the index of the new row.
     */
    public static long insert(final Realm realm, final CategoryShelf object, final Map<RealmModel, Long> cache) {
        // Table pointer and column indices are fetched per call; the iterator overload fetches
        // them once for the whole batch.
        final long tableNativePtr = realm.getTable(CategoryShelf.class).getNativeTablePointer();
        final CategoryShelfColumnInfo columnInfo = (CategoryShelfColumnInfo) realm.schema.getColumnInfo(CategoryShelf.class);
        // Adds exactly one empty row and yields its index, which the cache records against the
        // source object.
        final long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        final String realmGet$title = ((CategoryShelfRealmProxyInterface) object).realmGet$title();
        // A null string is skipped, so no write happens for that column and the new row keeps
        // whatever the empty row held.
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title);
        }
        final String realmGet$genre = ((CategoryShelfRealmProxyInterface) object).realmGet$genre();
        if (realmGet$genre != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.genreIndex, rowIndex, realmGet$genre);
        }
        // Primitive fields are always written, since an int or boolean getter cannot return null.
        Table.nativeSetLong(tableNativePtr, columnInfo.categoryIdIndex, rowIndex, ((CategoryShelfRealmProxyInterface) object).realmGet$categoryId());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.visibleIndex, rowIndex, ((CategoryShelfRealmProxyInterface) object).realmGet$visible());
        Table.nativeSetLong(tableNativePtr, columnInfo.sortingTypeIndex, rowIndex, ((CategoryShelfRealmProxyInterface) object).realmGet$sortingType());
        Table.nativeSetLong(tableNativePtr, columnInfo.depthIndex, rowIndex, ((CategoryShelfRealmProxyInterface) object).realmGet$depth());
        Table.nativeSetLong(tableNativePtr, columnInfo.genreOrderIndex, rowIndex, ((CategoryShelfRealmProxyInterface) object).realmGet$genreOrder());
        return rowIndex;
    }

    /**
     * Batch form of insert: walks the iterator and adds one row per distinct object, with the
     * native pointer and column info shared across the loop.
     */
    public static void insert(final Realm realm, final Iterator<? extends RealmModel> objects, final Map<RealmModel, Long> cache) {
        final long tableNativePtr = realm.getTable(CategoryShelf.class).getNativeTablePointer();
        final CategoryShelfColumnInfo columnInfo = (CategoryShelfColumnInfo) realm.schema.getColumnInfo(CategoryShelf.class);
        CategoryShelf object = null;
        while (objects.hasNext()) {
            // Every element is cast to CategoryShelf, so an iterator holding another model type
            // throws ClassCastException at that element.
            object = (CategoryShelf) objects.next();
            // Objects already in the cache are skipped, so duplicates insert once; an iterator
            // yielding a, b, a adds two rows, mapping a to the first and b to the second.
            if(!cache.containsKey(object)) {
                final long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                // Null strings are skipped exactly as in the single-object insert.
                final String realmGet$title = ((CategoryShelfRealmProxyInterface) object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title);
                }
                final String realmGet$genre = ((CategoryShelfRealmProxyInterface) object).realmGet$genre();
                if (realmGet$genre != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.genreIndex, rowIndex, realmGet$genre);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.categoryIdIndex, rowIndex, ((CategoryShelfRealmProxyInterface) object).realmGet$categoryId());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.visibleIndex, rowIndex, ((CategoryShelfRealmProxyInterface) object).realmGet$visible());
                Table.nativeSetLong(tableNativePtr, columnInfo.sortingTypeIndex, rowIndex, ((CategoryShelfRealmProxyInterface) object).realmGet$sortingType());
                Table.nativeSetLong(tableNativePtr, columnInfo.depthIndex, rowIndex, ((CategoryShelfRealmProxyInterface) object).realmGet$depth());
                Table.nativeSetLong(tableNativePtr, columnInfo.genreOrderIndex, rowIndex, ((CategoryShelfRealmProxyInterface) object).realmGet$genreOrder());
            }
        }
    }

    /**
     * Like insert, but a null title or genre is written as an explicit null through nativeSetNull
     * instead of being skipped; each call adds a new row and returns its index.
     */
    public static long insertOrUpdate(final Realm realm, final CategoryShelf object, final Map<RealmModel, Long> cache) {
        final long tableNativePtr = realm.getTable(CategoryShelf.class).getNativeTablePointer();
        final CategoryShelfColumnInfo columnInfo = (CategoryShelfColumnInfo) realm.schema.getColumnInfo(CategoryShelf.class);
        // One empty row is added per call, and the cache maps the object to its index as in
        // insert.
        final long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        final String realmGet$title = ((CategoryShelfRealmProxyInterface) object).realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title);
        } else {
            // Explicit null write for a missing title, where insert would simply leave the column
            // untouched.
            Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex);
        }
        final String realmGet$genre = ((CategoryShelfRealmProxyInterface) object).realmGet$genre();
        if (realmGet$genre != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.genreIndex, rowIndex, realmGet$genre);
        } else {
            // Explicit null write for a missing genre, mirroring the title branch.
            Table.nativeSetNull(tableNativePtr, columnInfo.genreIndex, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.categoryIdIndex, rowIndex, ((CategoryShelfRealmProxyInterface) object).realmGet$categoryId());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.visibleIndex, rowIndex, ((CategoryShelfRealmProxyInterface) object).realmGet$visible());
        Table.nativeSetLong(tableNativePtr, columnInfo.sortingTypeIndex, rowIndex, ((CategoryShelfRealmProxyInterface) object).realmGet$sortingType());
        Table.nativeSetLong(tableNativePtr, columnInfo.depthIndex, rowIndex, ((CategoryShelfRealmProxyInterface) object).realmGet$depth());
        Table.nativeSetLong(tableNativePtr, columnInfo.genreOrderIndex, rowIndex, ((CategoryShelfRealmProxyInterface) object).realmGet$genreOrder());
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same explicit null writes for strings and the same
     * one-row-per-distinct-object rule.
     */
    public static void insertOrUpdate(final Realm realm, final Iterator<? extends RealmModel> objects, final Map<RealmModel, Long> cache) {
        final long tableNativePtr = realm.getTable(CategoryShelf.class).getNativeTablePointer();
        final CategoryShelfColumnInfo columnInfo = (CategoryShelfColumnInfo) realm.schema.getColumnInfo(CategoryShelf.class);
        CategoryShelf object = null;
        while (objects.hasNext()) {
            object = (CategoryShelf) objects.next();
            // Cached objects are skipped, so an object repeated in the iterator produces only one
            // row.
            if(!cache.containsKey(object)) {
                final long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                final String realmGet$title = ((CategoryShelfRealmProxyInterface) object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex);
                }
                final String realmGet$genre = ((CategoryShelfRealmProxyInterface) object).realmGet$genre();
                if (realmGet$genre != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.genreIndex, rowIndex, realmGet$genre);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.genreIndex, rowIndex);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.categoryIdIndex, rowIndex, ((CategoryShelfRealmProxyInterface) object).realmGet$categoryId());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.visibleIndex, rowIndex, ((CategoryShelfRealmProxyInterface) object).realmGet$visible());
                Table.nativeSetLong(tableNativePtr, columnInfo.sortingTypeIndex, rowIndex, ((CategoryShelfRealmProxyInterface) object).realmGet$sortingType());
                Table.nativeSetLong(tableNativePtr, columnInfo.depthIndex, rowIndex, ((CategoryShelfRealmProxyInterface) object).realmGet$depth());
                Table.nativeSetLong(tableNativePtr, columnInfo.genreOrderIndex, rowIndex, ((CategoryShelfRealmProxyInterface) object).realmGet$genreOrder());
            }
        }
    }

    /**
     * Builds an unmanaged CategoryShelf holding the current field values of realmObject, limited
     * by depth and memoised in the cache per source object.
     */
    public static CategoryShelf createDetachedCopy(final CategoryShelf realmObject, final int currentDepth, final int maxDepth,
        final Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Depth beyond the limit and a null source both yield null; with maxDepth 0 a call at
        // depth 0 copies, while one at depth 1 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        final CategoryShelf unmanagedObject;
        final RealmObjectProxy.CacheData<RealmModel> cachedObject = (RealmObjectProxy.CacheData<RealmModel>) cache.get(realmObject);
        // If the cached copy was made at minDepth 2, a visit at depth 3 returns it untouched,
        // while a visit at depth 1 refills it and lowers minDepth to 1.
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (CategoryShelf) cachedObject.object;
            } else {
                unmanagedObject = (CategoryShelf) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // A new unmanaged instance is cached with the current depth before its fields are
            // filled.
            unmanagedObject = new CategoryShelf();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        // Deep copy of title.
        ((CategoryShelfRealmProxyInterface) unmanagedObject).realmSet$title(((CategoryShelfRealmProxyInterface) realmObject).realmGet$title());
        // Deep copy of genre.
        ((CategoryShelfRealmProxyInterface) unmanagedObject).realmSet$genre(((CategoryShelfRealmProxyInterface) realmObject).realmGet$genre());
        // Deep copy of categoryId.
        ((CategoryShelfRealmProxyInterface) unmanagedObject).realmSet$categoryId(((CategoryShelfRealmProxyInterface) realmObject).realmGet$categoryId());
        // Deep copy of visible.
        ((CategoryShelfRealmProxyInterface) unmanagedObject).realmSet$visible(((CategoryShelfRealmProxyInterface) realmObject).realmGet$visible());
        // Deep copy of sortingType.
        ((CategoryShelfRealmProxyInterface) unmanagedObject).realmSet$sortingType(((CategoryShelfRealmProxyInterface) realmObject).realmGet$sortingType());
        // Deep copy of depth.
        ((CategoryShelfRealmProxyInterface) unmanagedObject).realmSet$depth(((CategoryShelfRealmProxyInterface) realmObject).realmGet$depth());
        // Deep copy of genreOrder.
        ((CategoryShelfRealmProxyInterface) unmanagedObject).realmSet$genreOrder(((CategoryShelfRealmProxyInterface) realmObject).realmGet$genreOrder());
        // The returned object is the unmanaged copy; later changes to the managed row do not reach
        // it.
        return unmanagedObject;
    }

    /**
     * Lists every field in column order, or returns "Invalid object" when the proxy's object is no
     * longer valid, which keeps the accessors from being called then.
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this))
            return "Invalid object";
        // Output looks like CategoryShelf =
        // [{title:A},{genre:B},{categoryId:3},{visible:true},{sortingType:0},{depth:1},{genreOrder:2}].
        StringBuilder stringBuilder = new StringBuilder("CategoryShelf = [");
        stringBuilder.append("{title:").append(realmGet$title());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{genre:").append(realmGet$genre());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{categoryId:").append(realmGet$categoryId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{visible:").append(realmGet$visible());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sortingType:").append(realmGet$sortingType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{depth:").append(realmGet$depth());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{genreOrder:").append(realmGet$genreOrder());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the proxy's Realm and row pairing to the static helpers, which use it for thread and
     * path checks.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return this.proxyState;
    }

    /**
     * Hashes identity of the stored row, not field values, consistent with equals, which compares
     * the same three parts.
     */
    @Override
    public int hashCode() {
        final String realmName = this.proxyState.getRealm$realm().getPath();
        final String tableName = this.proxyState.getRow$realm().getTable().getName();
        final long rowIndex = this.proxyState.getRow$realm().getIndex();

        // Standard 31-multiplier combination: for path hash P, table hash T and row 5 the result
        // is ((17*31 + P)*31 + T)*31 + 5, with int overflow wrapping.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XOR-ing its halves; row 4294967301 (2^32 + 5)
        // becomes 1 XOR 5 in the low bits, giving 4.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point to the same row index in the same table of a Realm
     * with the same path; field contents play no part.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // An exact class match is required, so a proxy never equals an unmanaged CategoryShelf
        // even when every field matches.
        if (o == null || getClass() != o.getClass()) return false;

        final CategoryShelfRealmProxy aCategoryShelf = (CategoryShelfRealmProxy)o;

        final String path = this.proxyState.getRealm$realm().getPath();
        final String otherPath = aCategoryShelf.proxyState.getRealm$realm().getPath();
        // Null-safe path comparison: two null paths match, while one null and one non-null differ.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        final String tableName = this.proxyState.getRow$realm().getTable().getName();
        final String otherTableName = aCategoryShelf.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row index is compared last, after path and table name, to complete the identity match
        // that hashCode also uses.
        if (this.proxyState.getRow$realm().getIndex() != aCategoryShelf.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
