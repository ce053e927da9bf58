/*
 * Backs the AnnotationChunk model with one row of a Realm table. Each realmGet$/realmSet$ accessor
 * first checks that the owning Realm is still usable, then reads or writes one column of the bound
 * row, using column indices held in columnInfo. On the schema side, initTable creates the
 * class_AnnotationChunk table with nine columns, and validateTable checks an existing table for
 * the same names, types and nullability and returns the column indices the accessors depend on.
 * Data comes in from a JSONObject, from a streaming JsonReader, by copying unmanaged objects, or
 * by writing native rows directly through insert and insertOrUpdate; createDetachedCopy moves data
 * back out into plain objects. equals and hashCode identify a proxy by Realm path, table name and
 * row index, never by its field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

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
 * Subclass of the model whose overridden accessors read and write through a Realm row instead of
 * holding values itself. An instance is usable only once its ProxyState has a Realm and a row
 * attached. The constructor below attaches neither.
 */
public class AnnotationChunkRealmProxy extends com.solnovex.ridi.reader.annotations.models.AnnotationChunk
        implements RealmObjectProxy, AnnotationChunkRealmProxyInterface {

    /**
     * Names of the nine persisted fields, in the same order in which initTable adds the columns.
     * The list is wrapped as unmodifiable because getFieldNames hands out this single shared
     * instance rather than a copy.
     */
    private static final List<String> FIELD_NAMES;
    static {
        final List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("bookRev");
        fieldNames.add("rangeString");
        fieldNames.add("extraLocation");
        fieldNames.add("type");
        fieldNames.add("selectedText");
        fieldNames.add("memo");
        fieldNames.add("color");
        fieldNames.add("timestamp");
        fieldNames.add("alive");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column indices produced by validateTable. The constructor receives a general ColumnInfo and
     * casts it, so passing column info built for another model class fails with ClassCastException
     * when the proxy is constructed, not later on first access.
     */
    private final AnnotationChunkColumnInfo columnInfo;
    /**
     * Ties this proxy to its Realm and row. Every accessor fetches both from here on each call
     * rather than caching them in fields of this class.
     */
    private final ProxyState<com.solnovex.ridi.reader.annotations.models.AnnotationChunk> proxyState;

    /**
     * Package-private constructor. It builds a ProxyState from only the model class and this
     * proxy, so the Realm and the row must be attached to proxyState elsewhere before any accessor
     * or equals/hashCode call can reach the data.
     */
    AnnotationChunkRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (AnnotationChunkColumnInfo) columnInfo;
        this.proxyState = new ProxyState<com.solnovex.ridi.reader.annotations.models.AnnotationChunk>(com.solnovex.ridi.reader.annotations.models.AnnotationChunk.class, this);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$bookRev() {
        // checkIfValid runs before the row is touched. A call made after the Realm has become
        // unusable therefore fails at this point rather than reading through a stale row. Every
        // getter and setter in the class starts with this same check.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.bookRevIndex);
    }

    @Override
    public void realmSet$bookRev(String value) {
        proxyState.getRealm$realm().checkIfValid();
        // initTable creates the bookRev column non-nullable, so null is rejected here with
        // IllegalArgumentException. The exception is thrown before any write is attempted, so the
        // stored value stays unchanged.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'bookRev' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.bookRevIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$rangeString() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.rangeStringIndex);
    }

    @Override
    public void realmSet$rangeString(String value) {
        proxyState.getRealm$realm().checkIfValid();
        // rangeString is a non-nullable column as well, so null is refused here in the same way as
        // for bookRev.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'rangeString' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.rangeStringIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$extraLocation() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.extraLocationIndex);
    }

    @Override
    public void realmSet$extraLocation(String value) {
        proxyState.getRealm$realm().checkIfValid();
        // extraLocation is also stored non-nullable, so null is rejected before the row is
        // written.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'extraLocation' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.extraLocationIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$type() {
        proxyState.getRealm$realm().checkIfValid();
        // The column holds a 64-bit INTEGER and the (int) cast keeps only the low 32 bits. For
        // example, a stored 4294967297 (2^32 + 1) reads back as 1. Values written through
        // realmSet$type always fit, because they arrive as int.
        return (int) proxyState.getRow$realm().getLong(columnInfo.typeIndex);
    }

    @Override
    public void realmSet$type(int value) {
        proxyState.getRealm$realm().checkIfValid();
        // The int widens to the long column without loss, so any int written here reads back
        // unchanged through the getter above.
        proxyState.getRow$realm().setLong(columnInfo.typeIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$selectedText() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.selectedTextIndex);
    }

    @Override
    public void realmSet$selectedText(String value) {
        proxyState.getRealm$realm().checkIfValid();
        // selectedText is one of only two nullable columns, so null is accepted here. setNull
        // clears the cell, and the early return keeps setString from ever receiving null.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.selectedTextIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.selectedTextIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$memo() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.memoIndex);
    }

    @Override
    public void realmSet$memo(String value) {
        proxyState.getRealm$realm().checkIfValid();
        // memo is nullable like selectedText, so null clears the cell instead of raising an
        // exception.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.memoIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.memoIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$color() {
        proxyState.getRealm$realm().checkIfValid();
        // Same narrowing as for type: color lives in a 64-bit column but is read back as int, and
        // values the setter writes always fit.
        return (int) proxyState.getRow$realm().getLong(columnInfo.colorIndex);
    }

    @Override
    public void realmSet$color(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.colorIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$timestamp() {
        proxyState.getRealm$realm().checkIfValid();
        // timestamp keeps the full 64-bit width, so no value is lost between the setter and this
        // getter.
        return (long) proxyState.getRow$realm().getLong(columnInfo.timestampIndex);
    }

    @Override
    public void realmSet$timestamp(long value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.timestampIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$alive() {
        proxyState.getRealm$realm().checkIfValid();
        // alive maps to a BOOLEAN column and is read as a primitive, so it never comes back as
        // null.
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.aliveIndex);
    }

    @Override
    public void realmSet$alive(boolean value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.aliveIndex, value);
    }

    /**
     * Creates the table and its columns only when the Realm does not yet have
     * class_AnnotationChunk. If the table already exists it is returned untouched and its shape is
     * not checked here; validateTable is what reports any mismatch between the table and the
     * model.
     */
    public static io.realm.internal.Table initTable(SharedRealm sharedRealm) {
        if (!sharedRealm.hasTable("class_AnnotationChunk")) {
            io.realm.internal.Table table = sharedRealm.getTable("class_AnnotationChunk");
            // The third argument to addColumn is the nullability flag. Only selectedText and memo
            // pass true, which matches the two setters that accept null and the two nullable
            // checks in validateTable.
            table.addColumn(RealmFieldType.STRING, "bookRev", false);
            table.addColumn(RealmFieldType.STRING, "rangeString", false);
            table.addColumn(RealmFieldType.STRING, "extraLocation", false);
            table.addColumn(RealmFieldType.INTEGER, "type", false);
            table.addColumn(RealmFieldType.STRING, "selectedText", true);
            table.addColumn(RealmFieldType.STRING, "memo", true);
            table.addColumn(RealmFieldType.INTEGER, "color", false);
            table.addColumn(RealmFieldType.INTEGER, "timestamp", false);
            table.addColumn(RealmFieldType.BOOLEAN, "alive", false);
            table.setPrimaryKey("");
            return table;
        }
        return sharedRealm.getTable("class_AnnotationChunk");
    }

    /**
     * Checks an existing table against the model and returns its column indices. Every mismatch
     * throws RealmMigrationNeededException carrying the Realm path, so the caller is stopped
     * before any accessor reads a column of the wrong type or nullability.
     */
    public static AnnotationChunkColumnInfo validateTable(SharedRealm sharedRealm) {
        if (sharedRealm.hasTable("class_AnnotationChunk")) {
            Table table = sharedRealm.getTable("class_AnnotationChunk");
            final long columnCount = table.getColumnCount();
            // The column count is checked before any name. A table with 8 or 10 columns fails
            // here, even if all nine expected names happen to be present.
            if (columnCount != 9) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count does not match - expected 9 but was " + columnCount);
            }
            // Builds a map from column name to type once. Each field check below is then a map
            // lookup rather than a repeated scan over the columns.
            Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
            for (long i = 0; i < columnCount; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            // Column info is built from the live table before the per-field checks, because the
            // nullability tests below ask the table about the indices it holds.
            final AnnotationChunkColumnInfo columnInfo = new AnnotationChunkColumnInfo(sharedRealm.getPath(), table);

            // Each field goes through three checks in this order: the column exists, it has the
            // expected type, and it has the expected nullability. The nullability test reads
            // columnInfo's index, which only refers to the right column once the first two checks
            // have passed.
            if (!columnTypes.containsKey("bookRev")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'bookRev' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("bookRev") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'bookRev' in existing Realm file.");
            }
            // bookRev must be non-nullable, matching both initTable and the setter that rejects
            // null.
            if (table.isColumnNullable(columnInfo.bookRevIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'bookRev' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'bookRev' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("rangeString")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'rangeString' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("rangeString") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'rangeString' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.rangeStringIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'rangeString' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'rangeString' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("extraLocation")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'extraLocation' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("extraLocation") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'extraLocation' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.extraLocationIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'extraLocation' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'extraLocation' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("type")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'type' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("type") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'type' in existing Realm file.");
            }
            // For the primitive int, long and boolean fields, a nullable column is rejected
            // because a primitive getter has no way to return null.
            if (table.isColumnNullable(columnInfo.typeIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'type' does support null values in the existing Realm file. Use corresponding boxed type for field 'type' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("selectedText")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'selectedText' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("selectedText") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'selectedText' in existing Realm file.");
            }
            // The test is reversed for the nullable fields: selectedText must allow null, since
            // its setter stores null through setNull.
            if (!table.isColumnNullable(columnInfo.selectedTextIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'selectedText' is required. Either set @Required to field 'selectedText' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("memo")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'memo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("memo") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'memo' in existing Realm file.");
            }
            // memo must likewise allow null, matching its setter's setNull branch.
            if (!table.isColumnNullable(columnInfo.memoIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'memo' is required. Either set @Required to field 'memo' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("color")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'color' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("color") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'color' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.colorIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'color' does support null values in the existing Realm file. Use corresponding boxed type for field 'color' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("timestamp")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'timestamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("timestamp") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'timestamp' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.timestampIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'timestamp' does support null values in the existing Realm file. Use corresponding boxed type for field 'timestamp' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("alive")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'alive' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("alive") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'alive' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.aliveIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'alive' does support null values in the existing Realm file. Use corresponding boxed type for field 'alive' or migrate using RealmObjectSchema.setNullable().");
            }

            // Reached only when all nine fields have passed. The returned indices are what the
            // proxy constructor casts and keeps.
            return columnInfo;
        } else {
            // A Realm without the table is treated like any other schema mismatch. The table is
            // not created here; creating it is left to initTable.
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'AnnotationChunk' class is missing from the schema for this Realm.");
        }
    }

    /**
     * Returns the same literal that initTable and validateTable use. All three must change
     * together, or lookups will miss the table.
     */
    public static String getTableName() {
        return "class_AnnotationChunk";
    }

    /**
     * Returns the shared unmodifiable list itself, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Always creates a new managed object through realm.createObject, then sets only the keys
     * present in json. Any key that is absent leaves that field of the new row at its initial
     * value.
     */
    public static com.solnovex.ridi.reader.annotations.models.AnnotationChunk createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        final com.solnovex.ridi.reader.annotations.models.AnnotationChunk obj = realm.createObject(com.solnovex.ridi.reader.annotations.models.AnnotationChunk.class);
        if (json.has("bookRev")) {
            // A JSON null for bookRev is passed on to the setter, which throws
            // IllegalArgumentException. So {"bookRev": null} fails after the object has already
            // been created, rather than skipping the field.
            if (json.isNull("bookRev")) {
                ((AnnotationChunkRealmProxyInterface) obj).realmSet$bookRev(null);
            } else {
                ((AnnotationChunkRealmProxyInterface) obj).realmSet$bookRev((String) json.getString("bookRev"));
            }
        }
        if (json.has("rangeString")) {
            if (json.isNull("rangeString")) {
                ((AnnotationChunkRealmProxyInterface) obj).realmSet$rangeString(null);
            } else {
                ((AnnotationChunkRealmProxyInterface) obj).realmSet$rangeString((String) json.getString("rangeString"));
            }
        }
        if (json.has("extraLocation")) {
            if (json.isNull("extraLocation")) {
                ((AnnotationChunkRealmProxyInterface) obj).realmSet$extraLocation(null);
            } else {
                ((AnnotationChunkRealmProxyInterface) obj).realmSet$extraLocation((String) json.getString("extraLocation"));
            }
        }
        // For primitive fields, a JSON null throws directly here, before any setter is called.
        if (json.has("type")) {
            if (json.isNull("type")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
            } else {
                ((AnnotationChunkRealmProxyInterface) obj).realmSet$type((int) json.getInt("type"));
            }
        }
        // For a nullable string field, a JSON null reaches the setter's setNull branch and clears
        // the column.
        if (json.has("selectedText")) {
            if (json.isNull("selectedText")) {
                ((AnnotationChunkRealmProxyInterface) obj).realmSet$selectedText(null);
            } else {
                ((AnnotationChunkRealmProxyInterface) obj).realmSet$selectedText((String) json.getString("selectedText"));
            }
        }
        if (json.has("memo")) {
            if (json.isNull("memo")) {
                ((AnnotationChunkRealmProxyInterface) obj).realmSet$memo(null);
            } else {
                ((AnnotationChunkRealmProxyInterface) obj).realmSet$memo((String) json.getString("memo"));
            }
        }
        if (json.has("color")) {
            if (json.isNull("color")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'color' to null.");
            } else {
                ((AnnotationChunkRealmProxyInterface) obj).realmSet$color((int) json.getInt("color"));
            }
        }
        // The value is read with getLong rather than getInt, so numbers outside the int range keep
        // their full width.
        if (json.has("timestamp")) {
            if (json.isNull("timestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'timestamp' to null.");
            } else {
                ((AnnotationChunkRealmProxyInterface) obj).realmSet$timestamp((long) json.getLong("timestamp"));
            }
        }
        // alive has no null form, so a JSON null for it throws just as the numeric fields do.
        if (json.has("alive")) {
            if (json.isNull("alive")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'alive' to null.");
            } else {
                ((AnnotationChunkRealmProxyInterface) obj).realmSet$alive((boolean) json.getBoolean("alive"));
            }
        }
        // Returns the managed object that createObject produced, not a detached copy.
        return obj;
    }

    /**
     * Reads one JSON object token by token. Keys may come in any order, and a repeated key
     * overwrites the earlier value, because each match calls the setter again.
     */
    @SuppressWarnings("cast")
    public static com.solnovex.ridi.reader.annotations.models.AnnotationChunk createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        final com.solnovex.ridi.reader.annotations.models.AnnotationChunk obj = realm.createObject(com.solnovex.ridi.reader.annotations.models.AnnotationChunk.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("bookRev")) {
                // The reader is peeked before reading because a NULL token cannot be read with
                // nextString. The null token is consumed with skipValue, and then the setter
                // decides whether null is allowed.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((AnnotationChunkRealmProxyInterface) obj).realmSet$bookRev(null);
                } else {
                    ((AnnotationChunkRealmProxyInterface) obj).realmSet$bookRev((String) reader.nextString());
                }
            } else if (name.equals("rangeString")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((AnnotationChunkRealmProxyInterface) obj).realmSet$rangeString(null);
                } else {
                    ((AnnotationChunkRealmProxyInterface) obj).realmSet$rangeString((String) reader.nextString());
                }
            } else if (name.equals("extraLocation")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((AnnotationChunkRealmProxyInterface) obj).realmSet$extraLocation(null);
                } else {
                    ((AnnotationChunkRealmProxyInterface) obj).realmSet$extraLocation((String) reader.nextString());
                }
            } else if (name.equals("type")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null token is consumed before throwing, but the exception still ends
                    // parsing and leaves the reader inside the object.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'type' to null.");
                } else {
                    ((AnnotationChunkRealmProxyInterface) obj).realmSet$type((int) reader.nextInt());
                }
            } else if (name.equals("selectedText")) {
                // selectedText takes the nullable path: the null token is skipped and the column
                // is cleared.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((AnnotationChunkRealmProxyInterface) obj).realmSet$selectedText(null);
                } else {
                    ((AnnotationChunkRealmProxyInterface) obj).realmSet$selectedText((String) reader.nextString());
                }
            } else if (name.equals("memo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((AnnotationChunkRealmProxyInterface) obj).realmSet$memo(null);
                } else {
                    ((AnnotationChunkRealmProxyInterface) obj).realmSet$memo((String) reader.nextString());
                }
            } else if (name.equals("color")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'color' to null.");
                } else {
                    ((AnnotationChunkRealmProxyInterface) obj).realmSet$color((int) reader.nextInt());
                }
            } else if (name.equals("timestamp")) {
                // nextLong is used rather than nextInt, so timestamps beyond the int range are
                // read at full width.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'timestamp' to null.");
                } else {
                    ((AnnotationChunkRealmProxyInterface) obj).realmSet$timestamp((long) reader.nextLong());
                }
            } else if (name.equals("alive")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'alive' to null.");
                } else {
                    ((AnnotationChunkRealmProxyInterface) obj).realmSet$alive((boolean) reader.nextBoolean());
                }
            } else {
                // An unknown key has its whole value skipped, including any nested object or
                // array. Extra JSON properties are therefore ignored instead of failing the parse.
                reader.skipValue();
            }
        }
        // endObject consumes the closing brace. It is reached only if no field threw along the
        // way.
        reader.endObject();
        return obj;
    }

    /**
     * Decides whether object needs copying into realm. An object from a Realm on another thread is
     * refused. One already managed by a Realm with the same path is returned as it is. One already
     * copied earlier in this operation is taken from cache. Anything else is handed to copy.
     */
    public static com.solnovex.ridi.reader.annotations.models.AnnotationChunk copyOrUpdate(Realm realm, com.solnovex.ridi.reader.annotations.models.AnnotationChunk object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
            // The thread check runs before the same-path check. An object from the same file but
            // held by another thread is therefore rejected rather than returned as already
            // managed.
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Objects already managed by this Realm are returned as they are
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return object;
            }
            // cache maps each source object to its managed copy for the whole operation, so an
            // object reached twice produces only one row.
            RealmObjectProxy cachedRealmObject = (RealmObjectProxy)cache.get(object);
            if (cachedRealmObject != null) {
                return (com.solnovex.ridi.reader.annotations.models.AnnotationChunk) cachedRealmObject;
            } else {
                return copy(realm, object, update, cache);
            }
    }

    /**
     * Creates one new row and copies all nine fields from newObject through the interface getters.
     * Those getters are called on newObject whether it is a plain model or a proxy from a Realm at
     * another path.
     */
    public static com.solnovex.ridi.reader.annotations.models.AnnotationChunk copy(Realm realm, com.solnovex.ridi.reader.annotations.models.AnnotationChunk newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = (RealmObjectProxy)cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.solnovex.ridi.reader.annotations.models.AnnotationChunk) cachedRealmObject;
        } else {
            com.solnovex.ridi.reader.annotations.models.AnnotationChunk realmObject = realm.createObject(com.solnovex.ridi.reader.annotations.models.AnnotationChunk.class);
            // The cache entry is registered before any field is copied, so later lookups of the
            // same source in this operation return this row.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((AnnotationChunkRealmProxyInterface) realmObject).realmSet$bookRev(((AnnotationChunkRealmProxyInterface) newObject).realmGet$bookRev());
            ((AnnotationChunkRealmProxyInterface) realmObject).realmSet$rangeString(((AnnotationChunkRealmProxyInterface) newObject).realmGet$rangeString());
            ((AnnotationChunkRealmProxyInterface) realmObject).realmSet$extraLocation(((AnnotationChunkRealmProxyInterface) newObject).realmGet$extraLocation());
            ((AnnotationChunkRealmProxyInterface) realmObject).realmSet$type(((AnnotationChunkRealmProxyInterface) newObject).realmGet$type());
            ((AnnotationChunkRealmProxyInterface) realmObject).realmSet$selectedText(((AnnotationChunkRealmProxyInterface) newObject).realmGet$selectedText());
            ((AnnotationChunkRealmProxyInterface) realmObject).realmSet$memo(((AnnotationChunkRealmProxyInterface) newObject).realmGet$memo());
            ((AnnotationChunkRealmProxyInterface) realmObject).realmSet$color(((AnnotationChunkRealmProxyInterface) newObject).realmGet$color());
            ((AnnotationChunkRealmProxyInterface) realmObject).realmSet$timestamp(((AnnotationChunkRealmProxyInterface) newObject).realmGet$timestamp());
            ((AnnotationChunkRealmProxyInterface) realmObject).realmSet$alive(((AnnotationChunkRealmProxyInterface) newObject).realmGet$alive());
            // The returned object is managed by realm, and its row already holds the source's
            // values.
            return realmObject;
        }
    }

    /**
     * Writes object straight into a fresh row with native table calls, without creating a proxy
     * object. It returns the new row index and records that index in cache under object.
     */
    public static long insert(Realm realm, com.solnovex.ridi.reader.annotations.models.AnnotationChunk object, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.solnovex.ridi.reader.annotations.models.AnnotationChunk.class);
        // The native pointer and column info are looked up once and then reused for every set call
        // below.
        long tableNativePtr = table.getNativeTablePointer();
        AnnotationChunkColumnInfo columnInfo = (AnnotationChunkColumnInfo) realm.schema.getColumnInfo(com.solnovex.ridi.reader.annotations.models.AnnotationChunk.class);
        // Exactly one empty row is added, and its index is stored in cache before any field is
        // written.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, Long.valueOf(rowIndex));
        String realmGet$bookRev = ((AnnotationChunkRealmProxyInterface)object).realmGet$bookRev();
        // A null string is skipped rather than written, so the cell keeps whatever value the empty
        // row was created with.
        if (realmGet$bookRev != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bookRevIndex, rowIndex, realmGet$bookRev);
        }
        String realmGet$rangeString = ((AnnotationChunkRealmProxyInterface)object).realmGet$rangeString();
        if (realmGet$rangeString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.rangeStringIndex, rowIndex, realmGet$rangeString);
        }
        String realmGet$extraLocation = ((AnnotationChunkRealmProxyInterface)object).realmGet$extraLocation();
        if (realmGet$extraLocation != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extraLocationIndex, rowIndex, realmGet$extraLocation);
        }
        // Primitive fields have no null case, so they are always written.
        Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((AnnotationChunkRealmProxyInterface)object).realmGet$type());
        String realmGet$selectedText = ((AnnotationChunkRealmProxyInterface)object).realmGet$selectedText();
        if (realmGet$selectedText != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.selectedTextIndex, rowIndex, realmGet$selectedText);
        }
        String realmGet$memo = ((AnnotationChunkRealmProxyInterface)object).realmGet$memo();
        if (realmGet$memo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.memoIndex, rowIndex, realmGet$memo);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.colorIndex, rowIndex, ((AnnotationChunkRealmProxyInterface)object).realmGet$color());
        Table.nativeSetLong(tableNativePtr, columnInfo.timestampIndex, rowIndex, ((AnnotationChunkRealmProxyInterface)object).realmGet$timestamp());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.aliveIndex, rowIndex, ((AnnotationChunkRealmProxyInterface)object).realmGet$alive());
        return rowIndex;
    }

    /**
     * Performs the same per-object writes as the single insert, for each object the iterator
     * yields, with the table pointer and column info fetched once for the whole batch.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.solnovex.ridi.reader.annotations.models.AnnotationChunk.class);
        long tableNativePtr = table.getNativeTablePointer();
        AnnotationChunkColumnInfo columnInfo = (AnnotationChunkColumnInfo) realm.schema.getColumnInfo(com.solnovex.ridi.reader.annotations.models.AnnotationChunk.class);
        com.solnovex.ridi.reader.annotations.models.AnnotationChunk object = null;
        while (objects.hasNext()) {
            object = (com.solnovex.ridi.reader.annotations.models.AnnotationChunk) objects.next();
            // Objects already in cache were written earlier in this operation and are skipped. An
            // object that appears twice in the iterator therefore yields one row, not two.
            if(cache.containsKey(object)) {
                continue;
            }
            long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
            cache.put(object, Long.valueOf(rowIndex));
            String realmGet$bookRev = ((AnnotationChunkRealmProxyInterface)object).realmGet$bookRev();
            if (realmGet$bookRev != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.bookRevIndex, rowIndex, realmGet$bookRev);
            }
            String realmGet$rangeString = ((AnnotationChunkRealmProxyInterface)object).realmGet$rangeString();
            if (realmGet$rangeString != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.rangeStringIndex, rowIndex, realmGet$rangeString);
            }
            String realmGet$extraLocation = ((AnnotationChunkRealmProxyInterface)object).realmGet$extraLocation();
            if (realmGet$extraLocation != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.extraLocationIndex, rowIndex, realmGet$extraLocation);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((AnnotationChunkRealmProxyInterface)object).realmGet$type());
            String realmGet$selectedText = ((AnnotationChunkRealmProxyInterface)object).realmGet$selectedText();
            if (realmGet$selectedText != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.selectedTextIndex, rowIndex, realmGet$selectedText);
            }
            String realmGet$memo = ((AnnotationChunkRealmProxyInterface)object).realmGet$memo();
            if (realmGet$memo != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.memoIndex, rowIndex, realmGet$memo);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.colorIndex, rowIndex, ((AnnotationChunkRealmProxyInterface)object).realmGet$color());
            Table.nativeSetLong(tableNativePtr, columnInfo.timestampIndex, rowIndex, ((AnnotationChunkRealmProxyInterface)object).realmGet$timestamp());
            Table.nativeSetBoolean(tableNativePtr, columnInfo.aliveIndex, rowIndex, ((AnnotationChunkRealmProxyInterface)object).realmGet$alive());
        }
    }

    /**
     * Each call adds one new row and writes every cell. A null string is written explicitly with
     * nativeSetNull instead of being skipped, so no cell is left at the empty row's initial value.
     */
    public static long insertOrUpdate(Realm realm, com.solnovex.ridi.reader.annotations.models.AnnotationChunk object, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.solnovex.ridi.reader.annotations.models.AnnotationChunk.class);
        long tableNativePtr = table.getNativeTablePointer();
        AnnotationChunkColumnInfo columnInfo = (AnnotationChunkColumnInfo) realm.schema.getColumnInfo(com.solnovex.ridi.reader.annotations.models.AnnotationChunk.class);
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, Long.valueOf(rowIndex));
        String realmGet$bookRev = ((AnnotationChunkRealmProxyInterface)object).realmGet$bookRev();
        if (realmGet$bookRev != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.bookRevIndex, rowIndex, realmGet$bookRev);
        } else {
            // This is the explicit null write that separates this method from insert, which leaves
            // such a cell unset.
            Table.nativeSetNull(tableNativePtr, columnInfo.bookRevIndex, rowIndex);
        }
        String realmGet$rangeString = ((AnnotationChunkRealmProxyInterface)object).realmGet$rangeString();
        if (realmGet$rangeString != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.rangeStringIndex, rowIndex, realmGet$rangeString);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.rangeStringIndex, rowIndex);
        }
        String realmGet$extraLocation = ((AnnotationChunkRealmProxyInterface)object).realmGet$extraLocation();
        if (realmGet$extraLocation != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.extraLocationIndex, rowIndex, realmGet$extraLocation);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.extraLocationIndex, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((AnnotationChunkRealmProxyInterface)object).realmGet$type());
        String realmGet$selectedText = ((AnnotationChunkRealmProxyInterface)object).realmGet$selectedText();
        if (realmGet$selectedText != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.selectedTextIndex, rowIndex, realmGet$selectedText);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.selectedTextIndex, rowIndex);
        }
        String realmGet$memo = ((AnnotationChunkRealmProxyInterface)object).realmGet$memo();
        if (realmGet$memo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.memoIndex, rowIndex, realmGet$memo);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.memoIndex, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.colorIndex, rowIndex, ((AnnotationChunkRealmProxyInterface)object).realmGet$color());
        Table.nativeSetLong(tableNativePtr, columnInfo.timestampIndex, rowIndex, ((AnnotationChunkRealmProxyInterface)object).realmGet$timestamp());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.aliveIndex, rowIndex, ((AnnotationChunkRealmProxyInterface)object).realmGet$alive());
        return rowIndex;
    }

    /**
     * Applies the same writes as the single insertOrUpdate to each object from the iterator,
     * adding one new row per object not yet in cache.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.solnovex.ridi.reader.annotations.models.AnnotationChunk.class);
        long tableNativePtr = table.getNativeTablePointer();
        AnnotationChunkColumnInfo columnInfo = (AnnotationChunkColumnInfo) realm.schema.getColumnInfo(com.solnovex.ridi.reader.annotations.models.AnnotationChunk.class);
        com.solnovex.ridi.reader.annotations.models.AnnotationChunk object = null;
        while (objects.hasNext()) {
            object = (com.solnovex.ridi.reader.annotations.models.AnnotationChunk) objects.next();
            // Skips objects already written in this operation, so duplicates in the iterator do
            // not add extra rows.
            if(cache.containsKey(object)) {
                continue;
            }
            long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
            cache.put(object, Long.valueOf(rowIndex));
            String realmGet$bookRev = ((AnnotationChunkRealmProxyInterface)object).realmGet$bookRev();
            if (realmGet$bookRev != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.bookRevIndex, rowIndex, realmGet$bookRev);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.bookRevIndex, rowIndex);
            }
            String realmGet$rangeString = ((AnnotationChunkRealmProxyInterface)object).realmGet$rangeString();
            if (realmGet$rangeString != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.rangeStringIndex, rowIndex, realmGet$rangeString);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.rangeStringIndex, rowIndex);
            }
            String realmGet$extraLocation = ((AnnotationChunkRealmProxyInterface)object).realmGet$extraLocation();
            if (realmGet$extraLocation != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.extraLocationIndex, rowIndex, realmGet$extraLocation);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.extraLocationIndex, rowIndex);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.typeIndex, rowIndex, ((AnnotationChunkRealmProxyInterface)object).realmGet$type());
            String realmGet$selectedText = ((AnnotationChunkRealmProxyInterface)object).realmGet$selectedText();
            if (realmGet$selectedText != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.selectedTextIndex, rowIndex, realmGet$selectedText);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.selectedTextIndex, rowIndex);
            }
            String realmGet$memo = ((AnnotationChunkRealmProxyInterface)object).realmGet$memo();
            if (realmGet$memo != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.memoIndex, rowIndex, realmGet$memo);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.memoIndex, rowIndex);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.colorIndex, rowIndex, ((AnnotationChunkRealmProxyInterface)object).realmGet$color());
            Table.nativeSetLong(tableNativePtr, columnInfo.timestampIndex, rowIndex, ((AnnotationChunkRealmProxyInterface)object).realmGet$timestamp());
            Table.nativeSetBoolean(tableNativePtr, columnInfo.aliveIndex, rowIndex, ((AnnotationChunkRealmProxyInterface)object).realmGet$alive());
        }
    }

    /**
     * Builds an unmanaged AnnotationChunk that holds the same nine values as realmObject.
     * currentDepth and maxDepth limit how deep the copy goes: with currentDepth 3 and maxDepth 2
     * the result is null, and a null source also yields null.
     */
    public static com.solnovex.ridi.reader.annotations.models.AnnotationChunk createDetachedCopy(com.solnovex.ridi.reader.annotations.models.AnnotationChunk realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        com.solnovex.ridi.reader.annotations.models.AnnotationChunk unmanagedObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // cache maps each managed source to its unmanaged copy together with the shallowest depth
        // at which that source was reached.
        RealmObjectProxy.CacheData<RealmModel> cachedObject = (RealmObjectProxy.CacheData)cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse the cached copy; only refresh it when reached at a shallower depth
            if (currentDepth >= cachedObject.minDepth) {
                return (com.solnovex.ridi.reader.annotations.models.AnnotationChunk) cachedObject.object;
            } else {
                unmanagedObject = (com.solnovex.ridi.reader.annotations.models.AnnotationChunk) cachedObject.object;
                // Lowering minDepth records the shallower visit. The fields below are then copied
                // again into the same cached object instead of a new one.
                cachedObject.minDepth = currentDepth;
            }
        } else {
            unmanagedObject = new com.solnovex.ridi.reader.annotations.models.AnnotationChunk();
            // A new copy is cached with currentDepth before its fields are filled. A later visit
            // at the same or a deeper level then returns it without copying again.
            cache.put(realmObject, new RealmObjectProxy.CacheData(currentDepth, (RealmModel) unmanagedObject));
        }
        ((AnnotationChunkRealmProxyInterface) unmanagedObject).realmSet$bookRev(((AnnotationChunkRealmProxyInterface) realmObject).realmGet$bookRev());
        ((AnnotationChunkRealmProxyInterface) unmanagedObject).realmSet$rangeString(((AnnotationChunkRealmProxyInterface) realmObject).realmGet$rangeString());
        ((AnnotationChunkRealmProxyInterface) unmanagedObject).realmSet$extraLocation(((AnnotationChunkRealmProxyInterface) realmObject).realmGet$extraLocation());
        ((AnnotationChunkRealmProxyInterface) unmanagedObject).realmSet$type(((AnnotationChunkRealmProxyInterface) realmObject).realmGet$type());
        ((AnnotationChunkRealmProxyInterface) unmanagedObject).realmSet$selectedText(((AnnotationChunkRealmProxyInterface) realmObject).realmGet$selectedText());
        ((AnnotationChunkRealmProxyInterface) unmanagedObject).realmSet$memo(((AnnotationChunkRealmProxyInterface) realmObject).realmGet$memo());
        ((AnnotationChunkRealmProxyInterface) unmanagedObject).realmSet$color(((AnnotationChunkRealmProxyInterface) realmObject).realmGet$color());
        ((AnnotationChunkRealmProxyInterface) unmanagedObject).realmSet$timestamp(((AnnotationChunkRealmProxyInterface) realmObject).realmGet$timestamp());
        ((AnnotationChunkRealmProxyInterface) unmanagedObject).realmSet$alive(((AnnotationChunkRealmProxyInterface) realmObject).realmGet$alive());
        // The result is unmanaged, so its getters work without a Realm.
        return unmanagedObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // Reports an invalid proxy instead of reading its fields. For a deleted row or an unusable
        // Realm, the getters below would throw.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // For example, a valid row yields text such as AnnotationChunk =
        // [{bookRev:a},{rangeString:b},...,{alive:true}], with each field in its own braces and
        // fields separated by commas.
        final StringBuilder stringBuilder = new StringBuilder("AnnotationChunk = [");
        stringBuilder.append("{bookRev:");
        stringBuilder.append(realmGet$bookRev());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{rangeString:");
        stringBuilder.append(realmGet$rangeString());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extraLocation:");
        stringBuilder.append(realmGet$extraLocation());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{type:");
        stringBuilder.append(realmGet$type());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{selectedText:");
        // Only the two nullable fields get an explicit null test. The getter runs twice here, once
        // for the test and once for the appended value.
        stringBuilder.append(realmGet$selectedText() != null ? realmGet$selectedText() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{memo:");
        stringBuilder.append(realmGet$memo() != null ? realmGet$memo() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{color:");
        stringBuilder.append(realmGet$color());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timestamp:");
        stringBuilder.append(realmGet$timestamp());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{alive:");
        stringBuilder.append(realmGet$alive());
        stringBuilder.append("}");
        stringBuilder.append("]");
        // The fields appear in the same order as FIELD_NAMES.
        return stringBuilder.toString();
    }

    /**
     * Exposes this proxy's binding. copyOrUpdate uses it to read the owning Realm's thread and
     * path.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * The hash reflects where the row is, not what it holds: the Realm path, table name and row
     * index are combined with the usual 17 and 31 multipliers. This matches equals, which compares
     * the same three things.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        // A null path or table name contributes 0 instead of throwing.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XORing its high half into its low half. Row 5
        // contributes 5, while row 2^32 contributes 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means an unmanaged AnnotationChunk never equals a proxy, even
        // when every value matches.
        if (o == null || getClass() != o.getClass()) return false;

        AnnotationChunkRealmProxy aAnnotationChunk = (AnnotationChunkRealmProxy)o;

        String realmName = proxyState.getRealm$realm().getPath();
        String otherRealmName = aAnnotationChunk.proxyState.getRealm$realm().getPath();
        // A null-safe comparison: two null paths count as equal, while a null path and a non-null
        // one do not.
        if (realmName != null ? !realmName.equals(otherRealmName) : otherRealmName != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aAnnotationChunk.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last. It only identifies the same row once the Realm and table
        // are known to match.
        if (proxyState.getRow$realm().getIndex() != aAnnotationChunk.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }
}
