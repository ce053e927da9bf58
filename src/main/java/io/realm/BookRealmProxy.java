/*
 * Maps the Book model onto rows of a Realm table named class_Book. Instance getters and setters
 * keep no Java field values: each one reads or writes a single row through proxyState.b(), using
 * the column indexes held in columnInfo. Static methods cover the rest of a row's life. initTable
 * creates the 33 columns, and validateTable checks an existing file against that layout and builds
 * the BookColumnInfo the constructor expects. The JSON, copy, insert, update and detach routines
 * move values between plain Book objects, JSON and rows, handing a linked UserShelf to the
 * matching UserShelfRealmProxy routine along with the same cache map.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.solnovex.ridi.common.database.models.Book;
import com.solnovex.ridi.common.database.models.UserShelf;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.CacheData;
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
 * Subclasses Book so that a managed row can be returned wherever a Book is expected, with every
 * field accessor overridden to go through the row. createOrUpdateUsingJsonObject casts what
 * realm.a returns to this class, so for Book that call has to yield a BookRealmProxy.
 * createDetachedCopy goes the other way and produces plain Book instances.
 */
public class BookRealmProxy extends Book
        implements RealmObjectProxy, BookRealmProxyInterface {

    /**
     * Column indexes for the Book table, cast from the ColumnInfo given to the constructor. The
     * accessors use its fields a through z and then A through G, in the same order as FIELD_NAMES.
     * It is final, so an instance keeps the layout it was built with for its whole life.
     */
    private final BookColumnInfo columnInfo;
    /**
     * Per-instance state used by every accessor. proxyState.a() is called before each read or
     * write, and proxyState.b() supplies the row methods such as getString, setLong and setLink.
     * The JSON update path and copyOrUpdate call realmGet$proxyState().a(realm) and then
     * .a(table.h(rowIndex)) straight after building a proxy, before any accessor runs on it.
     */
    private final ProxyState proxyState;
    /**
     * Field names in column order, shared by all instances and exposed through getFieldNames. It
     * holds 33 entries, which is the same count validateTable demands from a stored table.
     */
    private static final List<String> FIELD_NAMES;

    static {
        // The order matters: it matches the order in which initTable adds columns and the order of
        // the columnInfo letters the accessors use, with bookId paired with a and isPinned with G.
        // Adding a field means extending this list, initTable, the count and checks in
        // validateTable, and every copy, insert and JSON routine together.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("bookId");
        fieldNames.add("title");
        fieldNames.add("author");
        fieldNames.add("savedPath");
        fieldNames.add("password");
        fieldNames.add("tid");
        fieldNames.add("format");
        fieldNames.add("formatVersion");
        fieldNames.add("drmType");
        fieldNames.add("drmVersion");
        fieldNames.add("expDate");
        fieldNames.add("isComic");
        fieldNames.add("extraFlags");
        fieldNames.add("genre");
        fieldNames.add("categoryId");
        fieldNames.add("categoryName");
        fieldNames.add("serviceType");
        fieldNames.add("serviceId");
        fieldNames.add("isMarkedAsInvalidated");
        fieldNames.add("isDownloaded");
        fieldNames.add("lastOpenTime");
        fieldNames.add("recentLocation");
        fieldNames.add("readingProgress");
        fieldNames.add("readingStatus");
        fieldNames.add("isRatingViewShown");
        fieldNames.add("rating");
        fieldNames.add("userShelf");
        fieldNames.add("seriesId");
        fieldNames.add("seriesVolume");
        fieldNames.add("seriesTitle");
        fieldNames.add("isInSeries");
        fieldNames.add("createdAt");
        fieldNames.add("isPinned");
        // Wrapped with Collections.unmodifiableList so that callers of getFieldNames cannot
        // reorder or extend the shared list. Any add, remove or set on it throws
        // UnsupportedOperationException.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Builds a proxy that is not yet tied to a realm or a row. createOrUpdateUsingJsonObject and
     * copyOrUpdate construct it with realm.f.a(Book.class) and attach their state through
     * realmGet$proxyState() right after.
     */
    BookRealmProxy(ColumnInfo columnInfo) {
        // The cast throws ClassCastException for any ColumnInfo other than a BookColumnInfo, so
        // callers must pass the info built for the Book table.
        this.columnInfo = (BookColumnInfo) columnInfo;
        // ProxyState is given Book.class and this proxy. It is created once here and never
        // replaced, because the field is final.
        this.proxyState = new ProxyState<Book>(Book.class, this);
    }

    /**
     * Returns the row's current bookId. Nothing is cached in the proxy, so two calls can return
     * different values if the row is written in between.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$bookId() {
        // Every field accessor in this class calls proxyState.a().f() before using proxyState.b().
        // A new accessor should keep the same order so that it behaves like the existing ones.
        proxyState.a().f();
        // The bookId getter and setter both pass columnInfo.a as the column, the first letter,
        // which matches bookId's first place in FIELD_NAMES.
        return (java.lang.String) proxyState.b().getString(columnInfo.a);
    }

    @Override
    public void realmSet$bookId(String value) {
        proxyState.a().f();
        // Null is refused before any write, so a failed call leaves the row unchanged. The JSON
        // loaders pass null here when bookId is JSON null, so such input ends in this
        // IllegalArgumentException unless an earlier call fails first.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'bookId' to null.");
        }
        // Writes to the same columnInfo.a column the getter reads. copy passes the key in here
        // again after realm.a has already been given that same key.
        proxyState.b().setString(columnInfo.a, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$title() {
        proxyState.a().f();
        // Title uses columnInfo.b, the second letter, which matches title's second place in
        // FIELD_NAMES and in initTable.
        return (java.lang.String) proxyState.b().getString(columnInfo.b);
    }

    @Override
    public void realmSet$title(String value) {
        proxyState.a().f();
        // Like every String setter in this class, this one throws on null instead of clearing the
        // column. A caller who has no title must still store some non-null value.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'title' to null.");
        }
        proxyState.b().setString(columnInfo.b, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$author() {
        proxyState.a().f();
        return (java.lang.String) proxyState.b().getString(columnInfo.c);
    }

    @Override
    public void realmSet$author(String value) {
        proxyState.a().f();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'author' to null.");
        }
        proxyState.b().setString(columnInfo.c, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$savedPath() {
        proxyState.a().f();
        return (java.lang.String) proxyState.b().getString(columnInfo.d);
    }

    @Override
    public void realmSet$savedPath(String value) {
        proxyState.a().f();
        // savedPath is handled as opaque text. Nothing in this class opens, checks or normalises
        // it as a file path.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'savedPath' to null.");
        }
        proxyState.b().setString(columnInfo.d, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$password() {
        proxyState.a().f();
        // Returned exactly as stored. No method here transforms this value on read or write, and
        // toString prints it along with the other fields.
        return (java.lang.String) proxyState.b().getString(columnInfo.e);
    }

    @Override
    public void realmSet$password(String value) {
        proxyState.a().f();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'password' to null.");
        }
        proxyState.b().setString(columnInfo.e, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$tid() {
        proxyState.a().f();
        return (java.lang.String) proxyState.b().getString(columnInfo.f);
    }

    @Override
    public void realmSet$tid(String value) {
        proxyState.a().f();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'tid' to null.");
        }
        proxyState.b().setString(columnInfo.f, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$format() {
        proxyState.a().f();
        // The column holds a long, and the (int) cast keeps only the low 32 bits. For example, a
        // stored 4294967297 would come back as 1. Values written through the int setter below fit,
        // because they start as int.
        return (int) proxyState.b().getLong(columnInfo.g);
    }

    @Override
    public void realmSet$format(int value) {
        proxyState.a().f();
        // Widens the int to long without loss, so -5 is stored as -5L. The same widening happens
        // for every int-typed field in this class.
        proxyState.b().setLong(columnInfo.g, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public double realmGet$formatVersion() {
        proxyState.a().f();
        // Doubles go in and out unchanged. NaN and the infinities pass through, because no check
        // is made.
        return (double) proxyState.b().getDouble(columnInfo.h);
    }

    @Override
    public void realmSet$formatVersion(double value) {
        proxyState.a().f();
        proxyState.b().setDouble(columnInfo.h, (double) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$drmType() {
        proxyState.a().f();
        // Uses the same int-over-long storage as format, on columnInfo.i. The number is kept as
        // given, with no check against any set of allowed values.
        return (int) proxyState.b().getLong(columnInfo.i);
    }

    @Override
    public void realmSet$drmType(int value) {
        proxyState.a().f();
        proxyState.b().setLong(columnInfo.i, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public double realmGet$drmVersion() {
        proxyState.a().f();
        return (double) proxyState.b().getDouble(columnInfo.j);
    }

    @Override
    public void realmSet$drmVersion(double value) {
        proxyState.a().f();
        proxyState.b().setDouble(columnInfo.j, (double) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$expDate() {
        proxyState.a().f();
        // Held as text. Nothing here parses it as a date or checks its shape before storing or
        // returning it.
        return (java.lang.String) proxyState.b().getString(columnInfo.k);
    }

    @Override
    public void realmSet$expDate(String value) {
        proxyState.a().f();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'expDate' to null.");
        }
        proxyState.b().setString(columnInfo.k, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$isComic() {
        proxyState.a().f();
        // Booleans use getBoolean and setBoolean directly. initTable declares this column as
        // BOOLEAN, so no numeric mapping is involved.
        return (boolean) proxyState.b().getBoolean(columnInfo.l);
    }

    @Override
    public void realmSet$isComic(boolean value) {
        proxyState.a().f();
        proxyState.b().setBoolean(columnInfo.l, (boolean) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$extraFlags() {
        proxyState.a().f();
        return (int) proxyState.b().getLong(columnInfo.m);
    }

    @Override
    public void realmSet$extraFlags(int value) {
        proxyState.a().f();
        // The full int, sign included, is widened and stored. A negative value such as -1 becomes
        // -1L, not 4294967295.
        proxyState.b().setLong(columnInfo.m, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$genre() {
        proxyState.a().f();
        return (java.lang.String) proxyState.b().getString(columnInfo.n);
    }

    @Override
    public void realmSet$genre(String value) {
        proxyState.a().f();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'genre' to null.");
        }
        proxyState.b().setString(columnInfo.n, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$categoryId() {
        proxyState.a().f();
        // categoryId and categoryName are separate columns (o and p), and nothing in this class
        // keeps the two consistent with each other.
        return (int) proxyState.b().getLong(columnInfo.o);
    }

    @Override
    public void realmSet$categoryId(int value) {
        proxyState.a().f();
        proxyState.b().setLong(columnInfo.o, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$categoryName() {
        proxyState.a().f();
        return (java.lang.String) proxyState.b().getString(columnInfo.p);
    }

    @Override
    public void realmSet$categoryName(String value) {
        proxyState.a().f();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'categoryName' to null.");
        }
        proxyState.b().setString(columnInfo.p, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$serviceType() {
        proxyState.a().f();
        return (int) proxyState.b().getLong(columnInfo.q);
    }

    @Override
    public void realmSet$serviceType(int value) {
        proxyState.a().f();
        proxyState.b().setLong(columnInfo.q, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$serviceId() {
        proxyState.a().f();
        return (int) proxyState.b().getLong(columnInfo.r);
    }

    @Override
    public void realmSet$serviceId(int value) {
        proxyState.a().f();
        proxyState.b().setLong(columnInfo.r, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$isMarkedAsInvalidated() {
        proxyState.a().f();
        // This is a stored flag like the others. No method in this class reads it to change its
        // own behavior; only the copy, insert and toString paths pass it along.
        return (boolean) proxyState.b().getBoolean(columnInfo.s);
    }

    @Override
    public void realmSet$isMarkedAsInvalidated(boolean value) {
        proxyState.a().f();
        proxyState.b().setBoolean(columnInfo.s, (boolean) value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$isDownloaded() {
        proxyState.a().f();
        return (boolean) proxyState.b().getBoolean(columnInfo.t);
    }

    @Override
    public void realmSet$isDownloaded(boolean value) {
        proxyState.a().f();
        proxyState.b().setBoolean(columnInfo.t, (boolean) value);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$lastOpenTime() {
        proxyState.a().f();
        // Stored as a full long with no narrowing, unlike the int fields, so any long value
        // round-trips unchanged.
        return (long) proxyState.b().getLong(columnInfo.u);
    }

    @Override
    public void realmSet$lastOpenTime(long value) {
        proxyState.a().f();
        proxyState.b().setLong(columnInfo.u, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$recentLocation() {
        proxyState.a().f();
        return (java.lang.String) proxyState.b().getString(columnInfo.v);
    }

    @Override
    public void realmSet$recentLocation(String value) {
        proxyState.a().f();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'recentLocation' to null.");
        }
        proxyState.b().setString(columnInfo.v, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$readingProgress() {
        proxyState.a().f();
        // The setter below has no range check, so negative or very large progress values are kept
        // exactly as given.
        return (int) proxyState.b().getLong(columnInfo.w);
    }

    @Override
    public void realmSet$readingProgress(int value) {
        proxyState.a().f();
        proxyState.b().setLong(columnInfo.w, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$readingStatus() {
        proxyState.a().f();
        return (int) proxyState.b().getLong(columnInfo.x);
    }

    @Override
    public void realmSet$readingStatus(int value) {
        proxyState.a().f();
        proxyState.b().setLong(columnInfo.x, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$isRatingViewShown() {
        proxyState.a().f();
        return (boolean) proxyState.b().getBoolean(columnInfo.y);
    }

    @Override
    public void realmSet$isRatingViewShown(boolean value) {
        proxyState.a().f();
        proxyState.b().setBoolean(columnInfo.y, (boolean) value);
    }

    @Override
    @SuppressWarnings("cast")
    public double realmGet$rating() {
        proxyState.a().f();
        // rating shares the double handling of formatVersion and drmVersion, on columnInfo.z, the
        // last lowercase letter. The next field, userShelf, moves on to A.
        return (double) proxyState.b().getDouble(columnInfo.z);
    }

    @Override
    public void realmSet$rating(double value) {
        proxyState.a().f();
        proxyState.b().setDouble(columnInfo.z, (double) value);
    }

    @Override
    @SuppressWarnings("cast")
    public UserShelf realmGet$userShelf() {
        proxyState.a().f();
        // A link column can be empty, so isNullLink is consulted first. An empty link returns null
        // without calling getLink.
        if (proxyState.b().isNullLink(columnInfo.A)) {
            return null;
        }
        // Otherwise the value from getLink is passed together with UserShelf.class to
        // proxyState.a().a, and the result is cast to UserShelf.
        return (UserShelf) proxyState.a().a(UserShelf.class, proxyState.b().getLink(columnInfo.A));
    }

    @Override
    public void realmSet$userShelf(UserShelf value) {
        proxyState.a().f();
        // Null clears the link through nullifyLink and returns. userShelf is the only setter in
        // this class that accepts null: the String setters throw on it and the primitive setters
        // cannot receive it.
        if (value == null) {
            proxyState.b().nullifyLink(columnInfo.A);
            return;
        }
        // Only an object that passes RealmObject.isValid can be linked. This check runs before
        // value is cast to RealmObjectProxy below.
        if (!RealmObject.isValid(value)) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        // Compares the two proxyState.a() results by reference. The UserShelf must therefore come
        // from the very same instance returned by this proxy's proxyState.a(), not merely an equal
        // one.
        if (((RealmObjectProxy) value).realmGet$proxyState().a() != proxyState.a()) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        // Stores the other object's row index, taken from getIndex on its proxyState.b(), into the
        // link column columnInfo.A.
        proxyState.b().setLink(columnInfo.A, ((RealmObjectProxy) value).realmGet$proxyState().b().getIndex());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$seriesId() {
        proxyState.a().f();
        // seriesId, seriesTitle and isInSeries are three independent columns. Setting one does not
        // update the others, and isInSeries is not derived from seriesId anywhere in this class.
        return (java.lang.String) proxyState.b().getString(columnInfo.B);
    }

    @Override
    public void realmSet$seriesId(String value) {
        proxyState.a().f();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'seriesId' to null.");
        }
        proxyState.b().setString(columnInfo.B, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public int realmGet$seriesVolume() {
        proxyState.a().f();
        return (int) proxyState.b().getLong(columnInfo.C);
    }

    @Override
    public void realmSet$seriesVolume(int value) {
        proxyState.a().f();
        proxyState.b().setLong(columnInfo.C, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$seriesTitle() {
        proxyState.a().f();
        return (java.lang.String) proxyState.b().getString(columnInfo.D);
    }

    @Override
    public void realmSet$seriesTitle(String value) {
        proxyState.a().f();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'seriesTitle' to null.");
        }
        proxyState.b().setString(columnInfo.D, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$isInSeries() {
        proxyState.a().f();
        return (boolean) proxyState.b().getBoolean(columnInfo.E);
    }

    @Override
    public void realmSet$isInSeries(boolean value) {
        proxyState.a().f();
        proxyState.b().setBoolean(columnInfo.E, (boolean) value);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$createdAt() {
        proxyState.a().f();
        // Uses the same full-long storage as lastOpenTime, on columnInfo.F. No clock is read here;
        // the caller supplies the value.
        return (long) proxyState.b().getLong(columnInfo.F);
    }

    @Override
    public void realmSet$createdAt(long value) {
        proxyState.a().f();
        proxyState.b().setLong(columnInfo.F, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$isPinned() {
        proxyState.a().f();
        // isPinned uses columnInfo.G, the 33rd and last column index. The letters run a to z and
        // then A to G, matching the 33 entries of FIELD_NAMES.
        return (boolean) proxyState.b().getBoolean(columnInfo.G);
    }

    @Override
    public void realmSet$isPinned(boolean value) {
        proxyState.a().f();
        proxyState.b().setBoolean(columnInfo.G, (boolean) value);
    }

    /**
     * Creates the class_Book table with all 33 columns when it is absent; otherwise it only
     * fetches the existing table. Column types follow the Java field types: String becomes STRING,
     * int and long become INTEGER, double becomes DOUBLE, boolean becomes BOOLEAN, and the
     * UserShelf reference becomes an OBJECT link.
     */
    @SuppressWarnings("all")
    public static Table initTable(SharedRealm schema) {
        Table table;
        // When schema.a("class_Book") is false, the columns are added below. When it is true, the
        // else branch only fetches the table, so a second call adds no columns.
        if (!schema.a("class_Book")) {
            table = schema.b("class_Book");
            // The third argument false is passed for every scalar column. The only column added
            // differently is the userShelf link, which takes a table in that position instead.
            table.a(RealmFieldType.STRING, "bookId", false);
            table.a(RealmFieldType.STRING, "title", false);
            table.a(RealmFieldType.STRING, "author", false);
            table.a(RealmFieldType.STRING, "savedPath", false);
            table.a(RealmFieldType.STRING, "password", false);
            table.a(RealmFieldType.STRING, "tid", false);
            table.a(RealmFieldType.INTEGER, "format", false);
            table.a(RealmFieldType.DOUBLE, "formatVersion", false);
            table.a(RealmFieldType.INTEGER, "drmType", false);
            table.a(RealmFieldType.DOUBLE, "drmVersion", false);
            table.a(RealmFieldType.STRING, "expDate", false);
            table.a(RealmFieldType.BOOLEAN, "isComic", false);
            table.a(RealmFieldType.INTEGER, "extraFlags", false);
            table.a(RealmFieldType.STRING, "genre", false);
            table.a(RealmFieldType.INTEGER, "categoryId", false);
            table.a(RealmFieldType.STRING, "categoryName", false);
            table.a(RealmFieldType.INTEGER, "serviceType", false);
            table.a(RealmFieldType.INTEGER, "serviceId", false);
            table.a(RealmFieldType.BOOLEAN, "isMarkedAsInvalidated", false);
            table.a(RealmFieldType.BOOLEAN, "isDownloaded", false);
            table.a(RealmFieldType.INTEGER, "lastOpenTime", false);
            table.a(RealmFieldType.STRING, "recentLocation", false);
            table.a(RealmFieldType.INTEGER, "readingProgress", false);
            table.a(RealmFieldType.INTEGER, "readingStatus", false);
            table.a(RealmFieldType.BOOLEAN, "isRatingViewShown", false);
            table.a(RealmFieldType.DOUBLE, "rating", false);
            // This runs before the link column is added, so that the schema.b("class_UserShelf")
            // call below finds a table already set up by UserShelfRealmProxy.initTable. Moving it
            // after the link line would break that order.
            if (!schema.a("class_UserShelf")) {
                UserShelfRealmProxy.initTable(schema);
            }
            table.a(RealmFieldType.OBJECT, "userShelf", schema.b("class_UserShelf"));
            table.a(RealmFieldType.STRING, "seriesId", false);
            table.a(RealmFieldType.INTEGER, "seriesVolume", false);
            table.a(RealmFieldType.STRING, "seriesTitle", false);
            table.a(RealmFieldType.BOOLEAN, "isInSeries", false);
            table.a(RealmFieldType.INTEGER, "createdAt", false);
            table.a(RealmFieldType.BOOLEAN, "isPinned", false);
            // These two calls run only after all 33 columns exist, and both target bookId, one by
            // the index from table.a and one by name. validateTable later runs its own checks on
            // that column through table.f() and table.m.
            table.k(table.a("bookId"));
            table.b("bookId");
        } else {
            // An existing table is returned without any check of its columns. Detecting a
            // mismatched layout is left to validateTable.
            table = schema.b("class_Book");
        }
        return table;
    }

    /**
     * Checks an existing class_Book table against the expected layout and returns a BookColumnInfo
     * built from it. Failures throw RealmMigrationNeededException carrying schema.f(), except one
     * bookId case that throws IllegalStateException. The checks run in FIELD_NAMES order and stop
     * at the first failure, so one call reports one problem.
     */
    public static BookColumnInfo validateTable(SharedRealm schema) {
        // A file without the table fails here, before any column is inspected.
        if (!schema.a("class_Book")) {
            throw new RealmMigrationNeededException(schema.f(), "The 'Book' class is missing from the schema for this Realm.");
        }
        Table table = schema.b("class_Book");
        final long columnCount = table.d();
        // The count must be exactly 33. A file with one extra column fails here even if all 33
        // expected fields are present, and a file missing one fails before any per-field message
        // can name it.
        if (columnCount != 33) {
            throw new RealmMigrationNeededException(schema.f(), "Field count does not match - expected 33 but was " + columnCount);
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Builds a map from column name to type, so the per-field checks below look fields up by
        // name rather than by position.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // BookColumnInfo is built before the field checks because the later checks need its column
        // indexes, for example columnInfo.b for title.
        final BookColumnInfo columnInfo = new BookColumnInfo(schema.f(), table);

        // For each field the order is presence, then type, then the table.b test. A column with
        // the right name but the wrong type fails on the type check and never reaches the later
        // test.
        if (!columnTypes.containsKey("bookId")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'bookId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("bookId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'bookId' in existing Realm file.");
        }
        // bookId is treated differently from the other Strings: when table.b(columnInfo.a) is true
        // and table.o(columnInfo.a) returns anything other than -1, this throws
        // IllegalStateException. A caller that catches only RealmMigrationNeededException will not
        // catch it.
        if (table.b(columnInfo.a) && table.o(columnInfo.a) != -1) {
            throw new IllegalStateException("Cannot migrate an object with null value in field 'bookId'. Either maintain the same type for primary key field 'bookId', or remove the object with null value before migration.");
        }
        // Compares table.f() with the index table.a returns for bookId. The JSON, copy and insert
        // routines use that same table.f() result as pkColumnIndex for their key lookups, so those
        // lookups rely on this check passing.
        if (table.f() != table.a("bookId")) {
            throw new RealmMigrationNeededException(schema.f(), "Primary key not defined for field 'bookId' in existing Realm file. Add @PrimaryKey.");
        }
        // table.m must be true for the bookId column. A file where it is false fails here even
        // though the type and the previous check passed.
        if (!table.m(table.a("bookId"))) {
            throw new RealmMigrationNeededException(schema.f(), "Index not defined for field 'bookId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("title")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'title' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("title") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'title' in existing Realm file.");
        }
        // Each String field other than bookId, and each primitive field, fails when table.b is
        // true for its column. The messages differ only in their advice: the String fields mention
        // @Required and the primitive fields mention boxed types.
        if (table.b(columnInfo.b)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'title' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'title' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("author")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'author' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("author") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'author' in existing Realm file.");
        }
        if (table.b(columnInfo.c)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'author' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'author' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("savedPath")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'savedPath' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("savedPath") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'savedPath' in existing Realm file.");
        }
        if (table.b(columnInfo.d)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'savedPath' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'savedPath' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("password")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'password' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("password") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'password' in existing Realm file.");
        }
        if (table.b(columnInfo.e)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'password' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'password' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("tid")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'tid' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("tid") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'tid' in existing Realm file.");
        }
        if (table.b(columnInfo.f)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'tid' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'tid' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("format")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'format' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("format") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'int' for field 'format' in existing Realm file.");
        }
        if (table.b(columnInfo.g)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'format' does support null values in the existing Realm file. Use corresponding boxed type for field 'format' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("formatVersion")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'formatVersion' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("formatVersion") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'double' for field 'formatVersion' in existing Realm file.");
        }
        if (table.b(columnInfo.h)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'formatVersion' does support null values in the existing Realm file. Use corresponding boxed type for field 'formatVersion' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("drmType")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'drmType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("drmType") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'int' for field 'drmType' in existing Realm file.");
        }
        if (table.b(columnInfo.i)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'drmType' does support null values in the existing Realm file. Use corresponding boxed type for field 'drmType' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("drmVersion")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'drmVersion' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("drmVersion") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'double' for field 'drmVersion' in existing Realm file.");
        }
        if (table.b(columnInfo.j)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'drmVersion' does support null values in the existing Realm file. Use corresponding boxed type for field 'drmVersion' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("expDate")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'expDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("expDate") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'expDate' in existing Realm file.");
        }
        if (table.b(columnInfo.k)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'expDate' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'expDate' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isComic")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'isComic' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isComic") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'boolean' for field 'isComic' in existing Realm file.");
        }
        if (table.b(columnInfo.l)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'isComic' does support null values in the existing Realm file. Use corresponding boxed type for field 'isComic' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("extraFlags")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'extraFlags' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("extraFlags") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'int' for field 'extraFlags' in existing Realm file.");
        }
        if (table.b(columnInfo.m)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'extraFlags' does support null values in the existing Realm file. Use corresponding boxed type for field 'extraFlags' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("genre")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'genre' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("genre") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'genre' in existing Realm file.");
        }
        if (table.b(columnInfo.n)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'genre' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'genre' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("categoryId")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'categoryId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("categoryId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'int' for field 'categoryId' in existing Realm file.");
        }
        if (table.b(columnInfo.o)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'categoryId' does support null values in the existing Realm file. Use corresponding boxed type for field 'categoryId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("categoryName")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'categoryName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("categoryName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'categoryName' in existing Realm file.");
        }
        if (table.b(columnInfo.p)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'categoryName' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'categoryName' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("serviceType")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'serviceType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("serviceType") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'int' for field 'serviceType' in existing Realm file.");
        }
        if (table.b(columnInfo.q)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'serviceType' does support null values in the existing Realm file. Use corresponding boxed type for field 'serviceType' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("serviceId")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'serviceId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("serviceId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'int' for field 'serviceId' in existing Realm file.");
        }
        if (table.b(columnInfo.r)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'serviceId' does support null values in the existing Realm file. Use corresponding boxed type for field 'serviceId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isMarkedAsInvalidated")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'isMarkedAsInvalidated' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isMarkedAsInvalidated") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'boolean' for field 'isMarkedAsInvalidated' in existing Realm file.");
        }
        if (table.b(columnInfo.s)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'isMarkedAsInvalidated' does support null values in the existing Realm file. Use corresponding boxed type for field 'isMarkedAsInvalidated' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isDownloaded")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'isDownloaded' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isDownloaded") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'boolean' for field 'isDownloaded' in existing Realm file.");
        }
        if (table.b(columnInfo.t)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'isDownloaded' does support null values in the existing Realm file. Use corresponding boxed type for field 'isDownloaded' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("lastOpenTime")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'lastOpenTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastOpenTime") != RealmFieldType.INTEGER) {
            // lastOpenTime and createdAt are Java long values but must be INTEGER here, the same
            // stored type as the int fields. Only the wording of the message, 'long' versus 'int',
            // tells them apart.
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'long' for field 'lastOpenTime' in existing Realm file.");
        }
        if (table.b(columnInfo.u)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'lastOpenTime' does support null values in the existing Realm file. Use corresponding boxed type for field 'lastOpenTime' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("recentLocation")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'recentLocation' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("recentLocation") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'recentLocation' in existing Realm file.");
        }
        if (table.b(columnInfo.v)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'recentLocation' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'recentLocation' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("readingProgress")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'readingProgress' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("readingProgress") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'int' for field 'readingProgress' in existing Realm file.");
        }
        if (table.b(columnInfo.w)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'readingProgress' does support null values in the existing Realm file. Use corresponding boxed type for field 'readingProgress' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("readingStatus")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'readingStatus' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("readingStatus") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'int' for field 'readingStatus' in existing Realm file.");
        }
        if (table.b(columnInfo.x)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'readingStatus' does support null values in the existing Realm file. Use corresponding boxed type for field 'readingStatus' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isRatingViewShown")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'isRatingViewShown' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isRatingViewShown") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'boolean' for field 'isRatingViewShown' in existing Realm file.");
        }
        if (table.b(columnInfo.y)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'isRatingViewShown' does support null values in the existing Realm file. Use corresponding boxed type for field 'isRatingViewShown' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("rating")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'rating' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("rating") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'double' for field 'rating' in existing Realm file.");
        }
        if (table.b(columnInfo.z)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'rating' does support null values in the existing Realm file. Use corresponding boxed type for field 'rating' or migrate using RealmObjectSchema.setNullable().");
        }
        // userShelf has no table.b test. Instead, the column must be of type OBJECT,
        // class_UserShelf must exist, and the link target must match that table.
        if (!columnTypes.containsKey("userShelf")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'userShelf' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("userShelf") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'UserShelf' for field 'userShelf'");
        }
        // Checked after the column type, so a file whose userShelf column has the wrong type
        // reports that problem rather than a missing class.
        if (!schema.a("class_UserShelf")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing class 'class_UserShelf' for field 'userShelf'");
        }
        Table userShelfTable = schema.b("class_UserShelf");
        // The table.g result for the link column is compared with userShelfTable through its a
        // method. When that is false, the message shows the l() value of both tables.
        if (!table.g(columnInfo.A).a(userShelfTable)) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid RealmObject for field 'userShelf': '" + table.g(columnInfo.A).l() + "' expected - was '" + userShelfTable.l() + "'");
        }
        if (!columnTypes.containsKey("seriesId")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'seriesId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("seriesId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'seriesId' in existing Realm file.");
        }
        if (table.b(columnInfo.B)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'seriesId' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'seriesId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("seriesVolume")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'seriesVolume' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("seriesVolume") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'int' for field 'seriesVolume' in existing Realm file.");
        }
        if (table.b(columnInfo.C)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'seriesVolume' does support null values in the existing Realm file. Use corresponding boxed type for field 'seriesVolume' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("seriesTitle")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'seriesTitle' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("seriesTitle") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'String' for field 'seriesTitle' in existing Realm file.");
        }
        if (table.b(columnInfo.D)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'seriesTitle' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'seriesTitle' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isInSeries")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'isInSeries' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isInSeries") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'boolean' for field 'isInSeries' in existing Realm file.");
        }
        if (table.b(columnInfo.E)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'isInSeries' does support null values in the existing Realm file. Use corresponding boxed type for field 'isInSeries' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("createdAt")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'createdAt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("createdAt") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'long' for field 'createdAt' in existing Realm file.");
        }
        if (table.b(columnInfo.F)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'createdAt' does support null values in the existing Realm file. Use corresponding boxed type for field 'createdAt' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("isPinned")) {
            throw new RealmMigrationNeededException(schema.f(), "Missing field 'isPinned' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isPinned") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(schema.f(), "Invalid type 'boolean' for field 'isPinned' in existing Realm file.");
        }
        if (table.b(columnInfo.G)) {
            throw new RealmMigrationNeededException(schema.f(), "Field 'isPinned' does support null values in the existing Realm file. Use corresponding boxed type for field 'isPinned' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reached only when all 33 fields pass. The returned info is what the constructor casts to
        // BookColumnInfo.
        return columnInfo;
    }

    /**
     * The same literal that initTable and validateTable pass to schema.a and schema.b: the class
     * name with a class_ prefix.
     */
    public static String getTableName() {
        return "class_Book";
    }

    /**
     * Returns the shared unmodifiable list itself, not a copy, so every caller sees the same
     * instance.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or updates a managed Book from a JSONObject. With update true and a bookId matching a
     * row, that row is wrapped and overwritten; otherwise a new object comes from realm.a. Keys
     * missing from the JSON leave their columns as they were, and fields are applied in this
     * method's fixed order rather than the JSON's order.
     */
    @SuppressWarnings("cast")
    public static Book createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        BookRealmProxy obj = null;
        // Only the update path searches for an existing row. With update false, realm.a is always
        // called below, even if a row with that key already exists.
        if (update) {
            Table table = realm.c(Book.class);
            // validateTable requires table.f() to equal table.a("bookId"), so on a validated file
            // this lookup runs against the bookId column.
            long pkColumnIndex = table.f();
            long rowIndex = -1;
            // org.json's isNull is true both for a missing key and for JSON null. In either case
            // rowIndex stays -1 and no lookup is made.
            if (!json.isNull("bookId")) {
                rowIndex = table.b(pkColumnIndex, json.getString("bookId"));
            }
            // A result of -1 means table.b matched no row. Example: with update true, the input
            // {"bookId":"b1","title":"T"} and a row keyed b1 present, this yields a proxy on that
            // row; the title step below then overwrites its title and every other column keeps its
            // value.
            if (rowIndex != -1) {
                obj = new BookRealmProxy(realm.f.a(Book.class));
                obj.realmGet$proxyState().a(realm);
                obj.realmGet$proxyState().a(table.h(rowIndex));
            }
        }
        // Reached when update is false or no row matched. The three branches differ only in the
        // key handed to realm.a.
        if (obj == null) {
            if (json.has("bookId")) {
                if (json.isNull("bookId")) {
                    // A JSON null bookId passes null as the key. The bookId step below then calls
                    // realmSet$bookId(null), which throws IllegalArgumentException if realm.a has
                    // not already failed.
                    obj = (BookRealmProxy) realm.a(Book.class, null);
                } else {
                    obj = (BookRealmProxy) realm.a(Book.class, json.getString("bookId"));
                }
            } else {
                // Without a bookId key, realm.a is called without one. The bookId step below is
                // then skipped, so the row keeps whatever bookId realm.a gave it.
                obj = (BookRealmProxy) realm.a(Book.class);
            }
        }
        // For a matched or newly created row, this writes back the key that was used to find or
        // create it.
        if (json.has("bookId")) {
            if (json.isNull("bookId")) {
                ((BookRealmProxyInterface) obj).realmSet$bookId(null);
            } else {
                ((BookRealmProxyInterface) obj).realmSet$bookId((String) json.getString("bookId"));
            }
        }
        if (json.has("title")) {
            if (json.isNull("title")) {
                ((BookRealmProxyInterface) obj).realmSet$title(null);
            } else {
                ((BookRealmProxyInterface) obj).realmSet$title((String) json.getString("title"));
            }
        }
        if (json.has("author")) {
            if (json.isNull("author")) {
                ((BookRealmProxyInterface) obj).realmSet$author(null);
            } else {
                ((BookRealmProxyInterface) obj).realmSet$author((String) json.getString("author"));
            }
        }
        if (json.has("savedPath")) {
            if (json.isNull("savedPath")) {
                ((BookRealmProxyInterface) obj).realmSet$savedPath(null);
            } else {
                ((BookRealmProxyInterface) obj).realmSet$savedPath((String) json.getString("savedPath"));
            }
        }
        if (json.has("password")) {
            if (json.isNull("password")) {
                ((BookRealmProxyInterface) obj).realmSet$password(null);
            } else {
                ((BookRealmProxyInterface) obj).realmSet$password((String) json.getString("password"));
            }
        }
        if (json.has("tid")) {
            if (json.isNull("tid")) {
                ((BookRealmProxyInterface) obj).realmSet$tid(null);
            } else {
                ((BookRealmProxyInterface) obj).realmSet$tid((String) json.getString("tid"));
            }
        }
        // For primitive fields a JSON null cannot be stored and throws at once. Fields applied
        // earlier in this method have already been written by then, and nothing here rolls them
        // back.
        if (json.has("format")) {
            if (json.isNull("format")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'format' to null.");
            } else {
                ((BookRealmProxyInterface) obj).realmSet$format((int) json.getInt("format"));
            }
        }
        if (json.has("formatVersion")) {
            if (json.isNull("formatVersion")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'formatVersion' to null.");
            } else {
                ((BookRealmProxyInterface) obj).realmSet$formatVersion((double) json.getDouble("formatVersion"));
            }
        }
        if (json.has("drmType")) {
            if (json.isNull("drmType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'drmType' to null.");
            } else {
                ((BookRealmProxyInterface) obj).realmSet$drmType((int) json.getInt("drmType"));
            }
        }
        if (json.has("drmVersion")) {
            if (json.isNull("drmVersion")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'drmVersion' to null.");
            } else {
                ((BookRealmProxyInterface) obj).realmSet$drmVersion((double) json.getDouble("drmVersion"));
            }
        }
        if (json.has("expDate")) {
            if (json.isNull("expDate")) {
                ((BookRealmProxyInterface) obj).realmSet$expDate(null);
            } else {
                ((BookRealmProxyInterface) obj).realmSet$expDate((String) json.getString("expDate"));
            }
        }
        // org.json's getBoolean also accepts the strings "true" and "false" and throws
        // JSONException for other values, so a numeric 1 is rejected.
        if (json.has("isComic")) {
            if (json.isNull("isComic")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isComic' to null.");
            } else {
                ((BookRealmProxyInterface) obj).realmSet$isComic((boolean) json.getBoolean("isComic"));
            }
        }
        if (json.has("extraFlags")) {
            if (json.isNull("extraFlags")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'extraFlags' to null.");
            } else {
                ((BookRealmProxyInterface) obj).realmSet$extraFlags((int) json.getInt("extraFlags"));
            }
        }
        if (json.has("genre")) {
            if (json.isNull("genre")) {
                ((BookRealmProxyInterface) obj).realmSet$genre(null);
            } else {
                ((BookRealmProxyInterface) obj).realmSet$genre((String) json.getString("genre"));
            }
        }
        if (json.has("categoryId")) {
            if (json.isNull("categoryId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'categoryId' to null.");
            } else {
                ((BookRealmProxyInterface) obj).realmSet$categoryId((int) json.getInt("categoryId"));
            }
        }
        if (json.has("categoryName")) {
            if (json.isNull("categoryName")) {
                ((BookRealmProxyInterface) obj).realmSet$categoryName(null);
            } else {
                ((BookRealmProxyInterface) obj).realmSet$categoryName((String) json.getString("categoryName"));
            }
        }
        if (json.has("serviceType")) {
            if (json.isNull("serviceType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'serviceType' to null.");
            } else {
                ((BookRealmProxyInterface) obj).realmSet$serviceType((int) json.getInt("serviceType"));
            }
        }
        if (json.has("serviceId")) {
            if (json.isNull("serviceId")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'serviceId' to null.");
            } else {
                ((BookRealmProxyInterface) obj).realmSet$serviceId((int) json.getInt("serviceId"));
            }
        }
        if (json.has("isMarkedAsInvalidated")) {
            if (json.isNull("isMarkedAsInvalidated")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isMarkedAsInvalidated' to null.");
            } else {
                ((BookRealmProxyInterface) obj).realmSet$isMarkedAsInvalidated((boolean) json.getBoolean("isMarkedAsInvalidated"));
            }
        }
        if (json.has("isDownloaded")) {
            if (json.isNull("isDownloaded")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isDownloaded' to null.");
            } else {
                ((BookRealmProxyInterface) obj).realmSet$isDownloaded((boolean) json.getBoolean("isDownloaded"));
            }
        }
        if (json.has("lastOpenTime")) {
            if (json.isNull("lastOpenTime")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'lastOpenTime' to null.");
            } else {
                ((BookRealmProxyInterface) obj).realmSet$lastOpenTime((long) json.getLong("lastOpenTime"));
            }
        }
        if (json.has("recentLocation")) {
            if (json.isNull("recentLocation")) {
                ((BookRealmProxyInterface) obj).realmSet$recentLocation(null);
            } else {
                ((BookRealmProxyInterface) obj).realmSet$recentLocation((String) json.getString("recentLocation"));
            }
        }
        if (json.has("readingProgress")) {
            if (json.isNull("readingProgress")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'readingProgress' to null.");
            } else {
                ((BookRealmProxyInterface) obj).realmSet$readingProgress((int) json.getInt("readingProgress"));
            }
        }
        if (json.has("readingStatus")) {
            if (json.isNull("readingStatus")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'readingStatus' to null.");
            } else {
                ((BookRealmProxyInterface) obj).realmSet$readingStatus((int) json.getInt("readingStatus"));
            }
        }
        if (json.has("isRatingViewShown")) {
            if (json.isNull("isRatingViewShown")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isRatingViewShown' to null.");
            } else {
                ((BookRealmProxyInterface) obj).realmSet$isRatingViewShown((boolean) json.getBoolean("isRatingViewShown"));
            }
        }
        if (json.has("rating")) {
            if (json.isNull("rating")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'rating' to null.");
            } else {
                ((BookRealmProxyInterface) obj).realmSet$rating((double) json.getDouble("rating"));
            }
        }
        // Unlike the String fields, a JSON null here is valid: realmSet$userShelf(null) clears the
        // link instead of throwing.
        if (json.has("userShelf")) {
            if (json.isNull("userShelf")) {
                ((BookRealmProxyInterface) obj).realmSet$userShelf(null);
            } else {
                // getJSONObject throws JSONException if the value is not an object. The nested
                // object is imported through UserShelfRealmProxy with the same realm and update
                // flag, and the result is then linked.
                UserShelf userShelfObj = UserShelfRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("userShelf"), update);
                ((BookRealmProxyInterface) obj).realmSet$userShelf(userShelfObj);
            }
        }
        if (json.has("seriesId")) {
            if (json.isNull("seriesId")) {
                ((BookRealmProxyInterface) obj).realmSet$seriesId(null);
            } else {
                ((BookRealmProxyInterface) obj).realmSet$seriesId((String) json.getString("seriesId"));
            }
        }
        if (json.has("seriesVolume")) {
            if (json.isNull("seriesVolume")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'seriesVolume' to null.");
            } else {
                ((BookRealmProxyInterface) obj).realmSet$seriesVolume((int) json.getInt("seriesVolume"));
            }
        }
        if (json.has("seriesTitle")) {
            if (json.isNull("seriesTitle")) {
                ((BookRealmProxyInterface) obj).realmSet$seriesTitle(null);
            } else {
                ((BookRealmProxyInterface) obj).realmSet$seriesTitle((String) json.getString("seriesTitle"));
            }
        }
        if (json.has("isInSeries")) {
            if (json.isNull("isInSeries")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isInSeries' to null.");
            } else {
                ((BookRealmProxyInterface) obj).realmSet$isInSeries((boolean) json.getBoolean("isInSeries"));
            }
        }
        if (json.has("createdAt")) {
            if (json.isNull("createdAt")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'createdAt' to null.");
            } else {
                ((BookRealmProxyInterface) obj).realmSet$createdAt((long) json.getLong("createdAt"));
            }
        }
        if (json.has("isPinned")) {
            if (json.isNull("isPinned")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isPinned' to null.");
            } else {
                ((BookRealmProxyInterface) obj).realmSet$isPinned((boolean) json.getBoolean("isPinned"));
            }
        }
        // Returns the proxy itself, typed as Book. Fields absent from the JSON keep their previous
        // or initial values.
        return obj;
    }

    /**
     * Streams one JSON object into a new managed Book. Unlike the JSONObject version there is no
     * update mode: realm.a(Book.class) is called without a key before any field is read, and
     * bookId is set wherever it appears in the stream.
     */
    @SuppressWarnings("cast")
    public static Book createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // The object exists before the first name is read, so input that throws partway through
        // leaves the fields read so far already written to it.
        Book obj = realm.a(Book.class);
        reader.beginObject();
        // Walks the object's name/value pairs in stream order. A name that appears twice is set
        // twice, and the later value wins.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("bookId")) {
                // peek detects a JSON null without consuming it. skipValue then consumes the null
                // so the reader stays aligned with the next name.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((BookRealmProxyInterface) obj).realmSet$bookId(null);
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$bookId((String) reader.nextString());
                }
            } else if (name.equals("title")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((BookRealmProxyInterface) obj).realmSet$title(null);
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$title((String) reader.nextString());
                }
            } else if (name.equals("author")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((BookRealmProxyInterface) obj).realmSet$author(null);
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$author((String) reader.nextString());
                }
            } else if (name.equals("savedPath")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((BookRealmProxyInterface) obj).realmSet$savedPath(null);
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$savedPath((String) reader.nextString());
                }
            } else if (name.equals("password")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((BookRealmProxyInterface) obj).realmSet$password(null);
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$password((String) reader.nextString());
                }
            } else if (name.equals("tid")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((BookRealmProxyInterface) obj).realmSet$tid(null);
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$tid((String) reader.nextString());
                }
            } else if (name.equals("format")) {
                // In the else branch, nextInt throws NumberFormatException when the value is not
                // an exact int, such as 2.5. JsonReader does accept a quoted number such as "3"
                // there.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null is consumed before throwing, so a caller that catches this
                    // exception finds the reader already past the value. The import of this object
                    // still stops here.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'format' to null.");
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$format((int) reader.nextInt());
                }
            } else if (name.equals("formatVersion")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'formatVersion' to null.");
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$formatVersion((double) reader.nextDouble());
                }
            } else if (name.equals("drmType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'drmType' to null.");
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$drmType((int) reader.nextInt());
                }
            } else if (name.equals("drmVersion")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'drmVersion' to null.");
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$drmVersion((double) reader.nextDouble());
                }
            } else if (name.equals("expDate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((BookRealmProxyInterface) obj).realmSet$expDate(null);
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$expDate((String) reader.nextString());
                }
            } else if (name.equals("isComic")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isComic' to null.");
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$isComic((boolean) reader.nextBoolean());
                }
            } else if (name.equals("extraFlags")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'extraFlags' to null.");
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$extraFlags((int) reader.nextInt());
                }
            } else if (name.equals("genre")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((BookRealmProxyInterface) obj).realmSet$genre(null);
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$genre((String) reader.nextString());
                }
            } else if (name.equals("categoryId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'categoryId' to null.");
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$categoryId((int) reader.nextInt());
                }
            } else if (name.equals("categoryName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((BookRealmProxyInterface) obj).realmSet$categoryName(null);
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$categoryName((String) reader.nextString());
                }
            } else if (name.equals("serviceType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'serviceType' to null.");
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$serviceType((int) reader.nextInt());
                }
            } else if (name.equals("serviceId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'serviceId' to null.");
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$serviceId((int) reader.nextInt());
                }
            } else if (name.equals("isMarkedAsInvalidated")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isMarkedAsInvalidated' to null.");
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$isMarkedAsInvalidated((boolean) reader.nextBoolean());
                }
            } else if (name.equals("isDownloaded")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isDownloaded' to null.");
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$isDownloaded((boolean) reader.nextBoolean());
                }
            } else if (name.equals("lastOpenTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'lastOpenTime' to null.");
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$lastOpenTime((long) reader.nextLong());
                }
            } else if (name.equals("recentLocation")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((BookRealmProxyInterface) obj).realmSet$recentLocation(null);
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$recentLocation((String) reader.nextString());
                }
            } else if (name.equals("readingProgress")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'readingProgress' to null.");
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$readingProgress((int) reader.nextInt());
                }
            } else if (name.equals("readingStatus")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'readingStatus' to null.");
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$readingStatus((int) reader.nextInt());
                }
            } else if (name.equals("isRatingViewShown")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isRatingViewShown' to null.");
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$isRatingViewShown((boolean) reader.nextBoolean());
                }
            } else if (name.equals("rating")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'rating' to null.");
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$rating((double) reader.nextDouble());
                }
            } else if (name.equals("userShelf")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((BookRealmProxyInterface) obj).realmSet$userShelf(null);
                } else {
                    // The nested userShelf object is read from the same reader, so that call must
                    // leave the reader just past the nested object for this loop to continue with
                    // the next name.
                    UserShelf userShelfObj = UserShelfRealmProxy.createUsingJsonStream(realm, reader);
                    ((BookRealmProxyInterface) obj).realmSet$userShelf(userShelfObj);
                }
            } else if (name.equals("seriesId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((BookRealmProxyInterface) obj).realmSet$seriesId(null);
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$seriesId((String) reader.nextString());
                }
            } else if (name.equals("seriesVolume")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'seriesVolume' to null.");
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$seriesVolume((int) reader.nextInt());
                }
            } else if (name.equals("seriesTitle")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((BookRealmProxyInterface) obj).realmSet$seriesTitle(null);
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$seriesTitle((String) reader.nextString());
                }
            } else if (name.equals("isInSeries")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isInSeries' to null.");
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$isInSeries((boolean) reader.nextBoolean());
                }
            } else if (name.equals("createdAt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'createdAt' to null.");
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$createdAt((long) reader.nextLong());
                }
            } else if (name.equals("isPinned")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isPinned' to null.");
                } else {
                    ((BookRealmProxyInterface) obj).realmSet$isPinned((boolean) reader.nextBoolean());
                }
            } else {
                // An unknown name is skipped together with its whole value, nested objects
                // included, so extra JSON keys are tolerated.
                reader.skipValue();
            }
        }
        // endObject consumes the closing brace of this object. Anything after it is left in the
        // reader for the caller.
        reader.endObject();
        return obj;
    }

    /**
     * Returns a managed Book for object in this realm. An object already managed under the same
     * g() value is returned as it is, and an object already in the cache returns its cached proxy.
     * Otherwise update chooses between overwriting a row found by bookId and making a new copy.
     */
    public static Book copyOrUpdate(Realm realm, Book object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Throws when object already has a non-null proxyState.a() whose c differs from realm.c.
        // Objects with a null proxyState.a(), and plain Books, skip this test.
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().a() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().a().c != realm.c) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // A managed object whose proxyState.a().g() equals realm.g() is returned unchanged. No
        // fields are copied and the cache is not touched.
        if (object instanceof RealmObjectProxy
                && ((RealmObjectProxy) object).realmGet$proxyState().a() != null
                && ((RealmObjectProxy) object).realmGet$proxyState().a().g().equals(realm.g())) {
            return object;
        }
        // The cache maps source objects to the proxies already produced in this operation, so an
        // object reached again through links resolves to the same proxy.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Book) cachedRealmObject;
        }
        BookRealmProxy realmObject = null;
        boolean canUpdate = update;
        // With update true, object's bookId is looked up through table.b on the pkColumnIndex
        // column. If a row is found, a proxy is attached to it and cached before update writes
        // into it.
        if (canUpdate) {
            Table table = realm.c(Book.class);
            long pkColumnIndex = table.f();
            long rowIndex = table.b(pkColumnIndex, ((BookRealmProxyInterface) object).realmGet$bookId());
            // When no row is found the call falls through to a plain copy. update is still passed
            // on to copy, where it reaches the nested UserShelf copy.
            if (rowIndex == -1) {
                canUpdate = false;
            } else {
                realmObject = new BookRealmProxy(realm.f.a(Book.class));
                realmObject.realmGet$proxyState().a(realm);
                realmObject.realmGet$proxyState().a(table.h(rowIndex));
                // The cache entry is made before update runs, so any nested copy that meets object
                // again gets this proxy instead of doing a second lookup.
                cache.put(object, (RealmObjectProxy) realmObject);
            }
        }
        return canUpdate ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a new managed Book keyed by newObject's bookId and copies every field into it. The
     * userShelf link is resolved through the cache or through UserShelfRealmProxy.copyOrUpdate.
     * All other values are copied with getter/setter pairs, so a null String in newObject throws
     * in its setter.
     */
    public static Book copy(Realm realm, Book newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // copy can be called directly, so it repeats the cache lookup that copyOrUpdate already
        // made.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Book) cachedRealmObject;
        } else {
            // realm.a receives the key up front. A null bookId is passed as it is, and the bookId
            // setter below throws for it if realm.a did not.
            Book realmObject = realm.a(Book.class, ((BookRealmProxyInterface) newObject).realmGet$bookId());
            // Registered before any field is set, so that a nested copy which reaches newObject
            // again through the userShelf branch below finds this object instead of creating a
            // second one.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((BookRealmProxyInterface) realmObject).realmSet$bookId(((BookRealmProxyInterface) newObject).realmGet$bookId());
            ((BookRealmProxyInterface) realmObject).realmSet$title(((BookRealmProxyInterface) newObject).realmGet$title());
            ((BookRealmProxyInterface) realmObject).realmSet$author(((BookRealmProxyInterface) newObject).realmGet$author());
            ((BookRealmProxyInterface) realmObject).realmSet$savedPath(((BookRealmProxyInterface) newObject).realmGet$savedPath());
            ((BookRealmProxyInterface) realmObject).realmSet$password(((BookRealmProxyInterface) newObject).realmGet$password());
            ((BookRealmProxyInterface) realmObject).realmSet$tid(((BookRealmProxyInterface) newObject).realmGet$tid());
            ((BookRealmProxyInterface) realmObject).realmSet$format(((BookRealmProxyInterface) newObject).realmGet$format());
            ((BookRealmProxyInterface) realmObject).realmSet$formatVersion(((BookRealmProxyInterface) newObject).realmGet$formatVersion());
            ((BookRealmProxyInterface) realmObject).realmSet$drmType(((BookRealmProxyInterface) newObject).realmGet$drmType());
            ((BookRealmProxyInterface) realmObject).realmSet$drmVersion(((BookRealmProxyInterface) newObject).realmGet$drmVersion());
            ((BookRealmProxyInterface) realmObject).realmSet$expDate(((BookRealmProxyInterface) newObject).realmGet$expDate());
            ((BookRealmProxyInterface) realmObject).realmSet$isComic(((BookRealmProxyInterface) newObject).realmGet$isComic());
            ((BookRealmProxyInterface) realmObject).realmSet$extraFlags(((BookRealmProxyInterface) newObject).realmGet$extraFlags());
            ((BookRealmProxyInterface) realmObject).realmSet$genre(((BookRealmProxyInterface) newObject).realmGet$genre());
            ((BookRealmProxyInterface) realmObject).realmSet$categoryId(((BookRealmProxyInterface) newObject).realmGet$categoryId());
            ((BookRealmProxyInterface) realmObject).realmSet$categoryName(((BookRealmProxyInterface) newObject).realmGet$categoryName());
            ((BookRealmProxyInterface) realmObject).realmSet$serviceType(((BookRealmProxyInterface) newObject).realmGet$serviceType());
            ((BookRealmProxyInterface) realmObject).realmSet$serviceId(((BookRealmProxyInterface) newObject).realmGet$serviceId());
            ((BookRealmProxyInterface) realmObject).realmSet$isMarkedAsInvalidated(((BookRealmProxyInterface) newObject).realmGet$isMarkedAsInvalidated());
            ((BookRealmProxyInterface) realmObject).realmSet$isDownloaded(((BookRealmProxyInterface) newObject).realmGet$isDownloaded());
            ((BookRealmProxyInterface) realmObject).realmSet$lastOpenTime(((BookRealmProxyInterface) newObject).realmGet$lastOpenTime());
            ((BookRealmProxyInterface) realmObject).realmSet$recentLocation(((BookRealmProxyInterface) newObject).realmGet$recentLocation());
            ((BookRealmProxyInterface) realmObject).realmSet$readingProgress(((BookRealmProxyInterface) newObject).realmGet$readingProgress());
            ((BookRealmProxyInterface) realmObject).realmSet$readingStatus(((BookRealmProxyInterface) newObject).realmGet$readingStatus());
            ((BookRealmProxyInterface) realmObject).realmSet$isRatingViewShown(((BookRealmProxyInterface) newObject).realmGet$isRatingViewShown());
            ((BookRealmProxyInterface) realmObject).realmSet$rating(((BookRealmProxyInterface) newObject).realmGet$rating());

            // Handled apart from the scalar fields. A null source clears the link, and a UserShelf
            // already in the cache reuses its proxy. Only an uncached UserShelf goes through
            // UserShelfRealmProxy.copyOrUpdate, with the same update flag and cache.
            UserShelf userShelfObj = ((BookRealmProxyInterface) newObject).realmGet$userShelf();
            if (userShelfObj != null) {
                UserShelf cachedUserShelf = (UserShelf) cache.get(userShelfObj);
                if (cachedUserShelf != null) {
                    ((BookRealmProxyInterface) realmObject).realmSet$userShelf(cachedUserShelf);
                } else {
                    ((BookRealmProxyInterface) realmObject).realmSet$userShelf(UserShelfRealmProxy.copyOrUpdate(realm, userShelfObj, update, cache));
                }
            } else {
                ((BookRealmProxyInterface) realmObject).realmSet$userShelf(null);
            }

            ((BookRealmProxyInterface) realmObject).realmSet$seriesId(((BookRealmProxyInterface) newObject).realmGet$seriesId());
            ((BookRealmProxyInterface) realmObject).realmSet$seriesVolume(((BookRealmProxyInterface) newObject).realmGet$seriesVolume());
            ((BookRealmProxyInterface) realmObject).realmSet$seriesTitle(((BookRealmProxyInterface) newObject).realmGet$seriesTitle());
            ((BookRealmProxyInterface) realmObject).realmSet$isInSeries(((BookRealmProxyInterface) newObject).realmGet$isInSeries());
            ((BookRealmProxyInterface) realmObject).realmSet$createdAt(((BookRealmProxyInterface) newObject).realmGet$createdAt());
            ((BookRealmProxyInterface) realmObject).realmSet$isPinned(((BookRealmProxyInterface) newObject).realmGet$isPinned());
            // Returns the new managed object, already registered in the cache under newObject.
            return realmObject;
        }
    }

    /**
     * Writes object straight into the table through the static native calls, bypassing the proxy
     * accessors, and returns the row index. A row found by bookId is reused after the Table.b
     * call; otherwise an empty row is added and its key set. Null Strings are skipped here,
     * whereas insertOrUpdate writes them as null.
     */
    public static long insert(Realm realm, Book object, Map<RealmModel, Long> cache) {
        Table table = realm.c(Book.class);
        // tableNativePtr from table.a() is read once and reused by every native call below.
        long tableNativePtr = table.a();
        BookColumnInfo columnInfo = (BookColumnInfo) realm.f.a(Book.class);
        long pkColumnIndex = table.f();
        long rowIndex = -1;
        // The key is read from object through the interface. When it is null, no lookup is made
        // and a new row is added.
        String primaryKeyValue = ((BookRealmProxyInterface) object).realmGet$bookId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Example: bookId "b1" with no matching row adds one empty row, writes "b1" into the
        // pkColumnIndex column, and the rest of the method fills that row.
        if (rowIndex == -1) {
            rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
            if (primaryKeyValue != null) {
                Table.nativeSetString(tableNativePtr, pkColumnIndex, rowIndex, primaryKeyValue);
            }
        } else {
            // a row with this primary key already exists
            Table.b((Object) primaryKeyValue);
        }
        // Cached as soon as the row is known and before the link is followed, so
        // UserShelfRealmProxy.insert finds this Book already mapped if it reaches it.
        cache.put(object, rowIndex);
        String realmGet$title = ((BookRealmProxyInterface) object).realmGet$title();
        // A null String is skipped rather than written. The column keeps its value from the new
        // row or, for a reused row, its old value.
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.b, rowIndex, realmGet$title);
        }
        String realmGet$author = ((BookRealmProxyInterface) object).realmGet$author();
        if (realmGet$author != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.c, rowIndex, realmGet$author);
        }
        String realmGet$savedPath = ((BookRealmProxyInterface) object).realmGet$savedPath();
        if (realmGet$savedPath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.d, rowIndex, realmGet$savedPath);
        }
        String realmGet$password = ((BookRealmProxyInterface) object).realmGet$password();
        if (realmGet$password != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.e, rowIndex, realmGet$password);
        }
        String realmGet$tid = ((BookRealmProxyInterface) object).realmGet$tid();
        if (realmGet$tid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$tid);
        }
        // Primitive fields are written unconditionally. The int getters feed nativeSetLong by
        // widening, so format 3 is stored as 3L.
        Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((BookRealmProxyInterface) object).realmGet$format());
        Table.nativeSetDouble(tableNativePtr, columnInfo.h, rowIndex, ((BookRealmProxyInterface) object).realmGet$formatVersion());
        Table.nativeSetLong(tableNativePtr, columnInfo.i, rowIndex, ((BookRealmProxyInterface) object).realmGet$drmType());
        Table.nativeSetDouble(tableNativePtr, columnInfo.j, rowIndex, ((BookRealmProxyInterface) object).realmGet$drmVersion());
        String realmGet$expDate = ((BookRealmProxyInterface) object).realmGet$expDate();
        if (realmGet$expDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.k, rowIndex, realmGet$expDate);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.l, rowIndex, ((BookRealmProxyInterface) object).realmGet$isComic());
        Table.nativeSetLong(tableNativePtr, columnInfo.m, rowIndex, ((BookRealmProxyInterface) object).realmGet$extraFlags());
        String realmGet$genre = ((BookRealmProxyInterface) object).realmGet$genre();
        if (realmGet$genre != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.n, rowIndex, realmGet$genre);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.o, rowIndex, ((BookRealmProxyInterface) object).realmGet$categoryId());
        String realmGet$categoryName = ((BookRealmProxyInterface) object).realmGet$categoryName();
        if (realmGet$categoryName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.p, rowIndex, realmGet$categoryName);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.q, rowIndex, ((BookRealmProxyInterface) object).realmGet$serviceType());
        Table.nativeSetLong(tableNativePtr, columnInfo.r, rowIndex, ((BookRealmProxyInterface) object).realmGet$serviceId());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.s, rowIndex, ((BookRealmProxyInterface) object).realmGet$isMarkedAsInvalidated());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.t, rowIndex, ((BookRealmProxyInterface) object).realmGet$isDownloaded());
        Table.nativeSetLong(tableNativePtr, columnInfo.u, rowIndex, ((BookRealmProxyInterface) object).realmGet$lastOpenTime());
        String realmGet$recentLocation = ((BookRealmProxyInterface) object).realmGet$recentLocation();
        if (realmGet$recentLocation != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.v, rowIndex, realmGet$recentLocation);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.w, rowIndex, ((BookRealmProxyInterface) object).realmGet$readingProgress());
        Table.nativeSetLong(tableNativePtr, columnInfo.x, rowIndex, ((BookRealmProxyInterface) object).realmGet$readingStatus());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.y, rowIndex, ((BookRealmProxyInterface) object).realmGet$isRatingViewShown());
        Table.nativeSetDouble(tableNativePtr, columnInfo.z, rowIndex, ((BookRealmProxyInterface) object).realmGet$rating());

        // The link's row index comes from the cache when this UserShelf was already inserted in
        // the same call; otherwise UserShelfRealmProxy.insert writes it and returns its index. A
        // null userShelf leaves the link column untouched.
        UserShelf userShelfObj = ((BookRealmProxyInterface) object).realmGet$userShelf();
        if (userShelfObj != null) {
            Long cacheuserShelf = cache.get(userShelfObj);
            if (cacheuserShelf == null) {
                cacheuserShelf = UserShelfRealmProxy.insert(realm, userShelfObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.A, rowIndex, cacheuserShelf);
        }

        String realmGet$seriesId = ((BookRealmProxyInterface) object).realmGet$seriesId();
        if (realmGet$seriesId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.B, rowIndex, realmGet$seriesId);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.C, rowIndex, ((BookRealmProxyInterface) object).realmGet$seriesVolume());
        String realmGet$seriesTitle = ((BookRealmProxyInterface) object).realmGet$seriesTitle();
        if (realmGet$seriesTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.D, rowIndex, realmGet$seriesTitle);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.E, rowIndex, ((BookRealmProxyInterface) object).realmGet$isInSeries());
        Table.nativeSetLong(tableNativePtr, columnInfo.F, rowIndex, ((BookRealmProxyInterface) object).realmGet$createdAt());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.G, rowIndex, ((BookRealmProxyInterface) object).realmGet$isPinned());
        // The returned index is the same value stored in the cache for object.
        return rowIndex;
    }

    /**
     * Batch form of insert over an iterator of Books. The table, pointer, column info and
     * pkColumnIndex are fetched once, and then each element is written the same way as in the
     * single-object version.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(Book.class);
        long tableNativePtr = table.a();
        BookColumnInfo columnInfo = (BookColumnInfo) realm.f.a(Book.class);
        long pkColumnIndex = table.f();
        while (objects.hasNext()) {
            // The cast throws ClassCastException if the iterator yields anything other than a
            // Book.
            Book object = (Book) objects.next();
            // Skipping cached objects means that a Book listed twice in the iterator, or already
            // written through a link, produces one row.
            if (!cache.containsKey(object)) {
                long rowIndex = -1;
                String primaryKeyValue = ((BookRealmProxyInterface) object).realmGet$bookId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == -1) {
                    rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                    if (primaryKeyValue != null) {
                        Table.nativeSetString(tableNativePtr, pkColumnIndex, rowIndex, primaryKeyValue);
                    }
                } else {
                    // a row with this primary key already exists
                    Table.b((Object) primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$title = ((BookRealmProxyInterface) object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.b, rowIndex, realmGet$title);
                }
                String realmGet$author = ((BookRealmProxyInterface) object).realmGet$author();
                if (realmGet$author != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.c, rowIndex, realmGet$author);
                }
                String realmGet$savedPath = ((BookRealmProxyInterface) object).realmGet$savedPath();
                if (realmGet$savedPath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.d, rowIndex, realmGet$savedPath);
                }
                String realmGet$password = ((BookRealmProxyInterface) object).realmGet$password();
                if (realmGet$password != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.e, rowIndex, realmGet$password);
                }
                String realmGet$tid = ((BookRealmProxyInterface) object).realmGet$tid();
                if (realmGet$tid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$tid);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((BookRealmProxyInterface) object).realmGet$format());
                Table.nativeSetDouble(tableNativePtr, columnInfo.h, rowIndex, ((BookRealmProxyInterface) object).realmGet$formatVersion());
                Table.nativeSetLong(tableNativePtr, columnInfo.i, rowIndex, ((BookRealmProxyInterface) object).realmGet$drmType());
                Table.nativeSetDouble(tableNativePtr, columnInfo.j, rowIndex, ((BookRealmProxyInterface) object).realmGet$drmVersion());
                String realmGet$expDate = ((BookRealmProxyInterface) object).realmGet$expDate();
                if (realmGet$expDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.k, rowIndex, realmGet$expDate);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.l, rowIndex, ((BookRealmProxyInterface) object).realmGet$isComic());
                Table.nativeSetLong(tableNativePtr, columnInfo.m, rowIndex, ((BookRealmProxyInterface) object).realmGet$extraFlags());
                String realmGet$genre = ((BookRealmProxyInterface) object).realmGet$genre();
                if (realmGet$genre != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.n, rowIndex, realmGet$genre);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.o, rowIndex, ((BookRealmProxyInterface) object).realmGet$categoryId());
                String realmGet$categoryName = ((BookRealmProxyInterface) object).realmGet$categoryName();
                if (realmGet$categoryName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.p, rowIndex, realmGet$categoryName);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.q, rowIndex, ((BookRealmProxyInterface) object).realmGet$serviceType());
                Table.nativeSetLong(tableNativePtr, columnInfo.r, rowIndex, ((BookRealmProxyInterface) object).realmGet$serviceId());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.s, rowIndex, ((BookRealmProxyInterface) object).realmGet$isMarkedAsInvalidated());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.t, rowIndex, ((BookRealmProxyInterface) object).realmGet$isDownloaded());
                Table.nativeSetLong(tableNativePtr, columnInfo.u, rowIndex, ((BookRealmProxyInterface) object).realmGet$lastOpenTime());
                String realmGet$recentLocation = ((BookRealmProxyInterface) object).realmGet$recentLocation();
                if (realmGet$recentLocation != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.v, rowIndex, realmGet$recentLocation);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.w, rowIndex, ((BookRealmProxyInterface) object).realmGet$readingProgress());
                Table.nativeSetLong(tableNativePtr, columnInfo.x, rowIndex, ((BookRealmProxyInterface) object).realmGet$readingStatus());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.y, rowIndex, ((BookRealmProxyInterface) object).realmGet$isRatingViewShown());
                Table.nativeSetDouble(tableNativePtr, columnInfo.z, rowIndex, ((BookRealmProxyInterface) object).realmGet$rating());
                UserShelf userShelfObj = ((BookRealmProxyInterface) object).realmGet$userShelf();
                if (userShelfObj != null) {
                    Long cacheuserShelf = cache.get(userShelfObj);
                    if (cacheuserShelf == null) {
                        cacheuserShelf = UserShelfRealmProxy.insert(realm, userShelfObj, cache);
                    }
                    // The link is set here with table.c on the table object rather than
                    // Table.nativeSetLink. Its index comes from the cache or from
                    // UserShelfRealmProxy.insert, as in the single-object version.
                    table.c(columnInfo.A, rowIndex, cacheuserShelf);
                }
                String realmGet$seriesId = ((BookRealmProxyInterface) object).realmGet$seriesId();
                if (realmGet$seriesId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.B, rowIndex, realmGet$seriesId);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.C, rowIndex, ((BookRealmProxyInterface) object).realmGet$seriesVolume());
                String realmGet$seriesTitle = ((BookRealmProxyInterface) object).realmGet$seriesTitle();
                if (realmGet$seriesTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.D, rowIndex, realmGet$seriesTitle);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.E, rowIndex, ((BookRealmProxyInterface) object).realmGet$isInSeries());
                Table.nativeSetLong(tableNativePtr, columnInfo.F, rowIndex, ((BookRealmProxyInterface) object).realmGet$createdAt());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.G, rowIndex, ((BookRealmProxyInterface) object).realmGet$isPinned());
            }
        }
    }

    /**
     * Like insert, but a row found by bookId is overwritten without the Table.b step, and null
     * values are written instead of skipped: null Strings through nativeSetNull and a null
     * userShelf by clearing the link. Example: a null title on an existing row keeps the old title
     * under insert but becomes null here.
     */
    public static long insertOrUpdate(Realm realm, Book object, Map<RealmModel, Long> cache) {
        Table table = realm.c(Book.class);
        long tableNativePtr = table.a();
        BookColumnInfo columnInfo = (BookColumnInfo) realm.f.a(Book.class);
        long pkColumnIndex = table.f();
        long rowIndex = -1;
        String primaryKeyValue = ((BookRealmProxyInterface) object).realmGet$bookId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // There is no else branch: an existing row is reused as it is, and every column below is
        // rewritten.
        if (rowIndex == -1) {
            rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
            if (primaryKeyValue != null) {
                Table.nativeSetString(tableNativePtr, pkColumnIndex, rowIndex, primaryKeyValue);
            }
        }
        cache.put(object, rowIndex);
        String realmGet$title = ((BookRealmProxyInterface) object).realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.b, rowIndex, realmGet$title);
        } else {
            // A null title is written as null rather than left alone, so that each String column
            // mirrors object.
            Table.nativeSetNull(tableNativePtr, columnInfo.b, rowIndex);
        }
        String realmGet$author = ((BookRealmProxyInterface) object).realmGet$author();
        if (realmGet$author != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.c, rowIndex, realmGet$author);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.c, rowIndex);
        }
        String realmGet$savedPath = ((BookRealmProxyInterface) object).realmGet$savedPath();
        if (realmGet$savedPath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.d, rowIndex, realmGet$savedPath);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.d, rowIndex);
        }
        String realmGet$password = ((BookRealmProxyInterface) object).realmGet$password();
        if (realmGet$password != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.e, rowIndex, realmGet$password);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.e, rowIndex);
        }
        String realmGet$tid = ((BookRealmProxyInterface) object).realmGet$tid();
        if (realmGet$tid != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$tid);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.f, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((BookRealmProxyInterface) object).realmGet$format());
        Table.nativeSetDouble(tableNativePtr, columnInfo.h, rowIndex, ((BookRealmProxyInterface) object).realmGet$formatVersion());
        Table.nativeSetLong(tableNativePtr, columnInfo.i, rowIndex, ((BookRealmProxyInterface) object).realmGet$drmType());
        Table.nativeSetDouble(tableNativePtr, columnInfo.j, rowIndex, ((BookRealmProxyInterface) object).realmGet$drmVersion());
        String realmGet$expDate = ((BookRealmProxyInterface) object).realmGet$expDate();
        if (realmGet$expDate != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.k, rowIndex, realmGet$expDate);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.k, rowIndex);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.l, rowIndex, ((BookRealmProxyInterface) object).realmGet$isComic());
        Table.nativeSetLong(tableNativePtr, columnInfo.m, rowIndex, ((BookRealmProxyInterface) object).realmGet$extraFlags());
        String realmGet$genre = ((BookRealmProxyInterface) object).realmGet$genre();
        if (realmGet$genre != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.n, rowIndex, realmGet$genre);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.n, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.o, rowIndex, ((BookRealmProxyInterface) object).realmGet$categoryId());
        String realmGet$categoryName = ((BookRealmProxyInterface) object).realmGet$categoryName();
        if (realmGet$categoryName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.p, rowIndex, realmGet$categoryName);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.p, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.q, rowIndex, ((BookRealmProxyInterface) object).realmGet$serviceType());
        Table.nativeSetLong(tableNativePtr, columnInfo.r, rowIndex, ((BookRealmProxyInterface) object).realmGet$serviceId());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.s, rowIndex, ((BookRealmProxyInterface) object).realmGet$isMarkedAsInvalidated());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.t, rowIndex, ((BookRealmProxyInterface) object).realmGet$isDownloaded());
        Table.nativeSetLong(tableNativePtr, columnInfo.u, rowIndex, ((BookRealmProxyInterface) object).realmGet$lastOpenTime());
        String realmGet$recentLocation = ((BookRealmProxyInterface) object).realmGet$recentLocation();
        if (realmGet$recentLocation != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.v, rowIndex, realmGet$recentLocation);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.v, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.w, rowIndex, ((BookRealmProxyInterface) object).realmGet$readingProgress());
        Table.nativeSetLong(tableNativePtr, columnInfo.x, rowIndex, ((BookRealmProxyInterface) object).realmGet$readingStatus());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.y, rowIndex, ((BookRealmProxyInterface) object).realmGet$isRatingViewShown());
        Table.nativeSetDouble(tableNativePtr, columnInfo.z, rowIndex, ((BookRealmProxyInterface) object).realmGet$rating());

        UserShelf userShelfObj = ((BookRealmProxyInterface) object).realmGet$userShelf();
        if (userShelfObj != null) {
            Long cacheuserShelf = cache.get(userShelfObj);
            if (cacheuserShelf == null) {
                // Nested objects go through UserShelfRealmProxy.insertOrUpdate rather than insert,
                // sharing the same cache.
                cacheuserShelf = UserShelfRealmProxy.insertOrUpdate(realm, userShelfObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.A, rowIndex, cacheuserShelf);
        } else {
            // A null userShelf clears the link, so an existing row loses its old link here where
            // insert would have kept it.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.A, rowIndex);
        }

        String realmGet$seriesId = ((BookRealmProxyInterface) object).realmGet$seriesId();
        if (realmGet$seriesId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.B, rowIndex, realmGet$seriesId);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.B, rowIndex);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.C, rowIndex, ((BookRealmProxyInterface) object).realmGet$seriesVolume());
        String realmGet$seriesTitle = ((BookRealmProxyInterface) object).realmGet$seriesTitle();
        if (realmGet$seriesTitle != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.D, rowIndex, realmGet$seriesTitle);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.D, rowIndex);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.E, rowIndex, ((BookRealmProxyInterface) object).realmGet$isInSeries());
        Table.nativeSetLong(tableNativePtr, columnInfo.F, rowIndex, ((BookRealmProxyInterface) object).realmGet$createdAt());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.G, rowIndex, ((BookRealmProxyInterface) object).realmGet$isPinned());
        return rowIndex;
    }

    /**
     * Iterator form of insertOrUpdate, sharing one table lookup across all elements and skipping
     * any Book already in the cache.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.c(Book.class);
        long tableNativePtr = table.a();
        BookColumnInfo columnInfo = (BookColumnInfo) realm.f.a(Book.class);
        long pkColumnIndex = table.f();
        while (objects.hasNext()) {
            Book object = (Book) objects.next();
            if (!cache.containsKey(object)) {
                long rowIndex = -1;
                String primaryKeyValue = ((BookRealmProxyInterface) object).realmGet$bookId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == -1) {
                    rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                    if (primaryKeyValue != null) {
                        Table.nativeSetString(tableNativePtr, pkColumnIndex, rowIndex, primaryKeyValue);
                    }
                }
                // The object is cached before its link is followed, as in the single-object
                // version.
                cache.put(object, rowIndex);
                String realmGet$title = ((BookRealmProxyInterface) object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.b, rowIndex, realmGet$title);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.b, rowIndex);
                }
                String realmGet$author = ((BookRealmProxyInterface) object).realmGet$author();
                if (realmGet$author != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.c, rowIndex, realmGet$author);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.c, rowIndex);
                }
                String realmGet$savedPath = ((BookRealmProxyInterface) object).realmGet$savedPath();
                if (realmGet$savedPath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.d, rowIndex, realmGet$savedPath);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.d, rowIndex);
                }
                String realmGet$password = ((BookRealmProxyInterface) object).realmGet$password();
                if (realmGet$password != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.e, rowIndex, realmGet$password);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.e, rowIndex);
                }
                String realmGet$tid = ((BookRealmProxyInterface) object).realmGet$tid();
                if (realmGet$tid != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$tid);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.f, rowIndex);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, ((BookRealmProxyInterface) object).realmGet$format());
                Table.nativeSetDouble(tableNativePtr, columnInfo.h, rowIndex, ((BookRealmProxyInterface) object).realmGet$formatVersion());
                Table.nativeSetLong(tableNativePtr, columnInfo.i, rowIndex, ((BookRealmProxyInterface) object).realmGet$drmType());
                Table.nativeSetDouble(tableNativePtr, columnInfo.j, rowIndex, ((BookRealmProxyInterface) object).realmGet$drmVersion());
                String realmGet$expDate = ((BookRealmProxyInterface) object).realmGet$expDate();
                if (realmGet$expDate != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.k, rowIndex, realmGet$expDate);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.k, rowIndex);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.l, rowIndex, ((BookRealmProxyInterface) object).realmGet$isComic());
                Table.nativeSetLong(tableNativePtr, columnInfo.m, rowIndex, ((BookRealmProxyInterface) object).realmGet$extraFlags());
                String realmGet$genre = ((BookRealmProxyInterface) object).realmGet$genre();
                if (realmGet$genre != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.n, rowIndex, realmGet$genre);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.n, rowIndex);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.o, rowIndex, ((BookRealmProxyInterface) object).realmGet$categoryId());
                String realmGet$categoryName = ((BookRealmProxyInterface) object).realmGet$categoryName();
                if (realmGet$categoryName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.p, rowIndex, realmGet$categoryName);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.p, rowIndex);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.q, rowIndex, ((BookRealmProxyInterface) object).realmGet$serviceType());
                Table.nativeSetLong(tableNativePtr, columnInfo.r, rowIndex, ((BookRealmProxyInterface) object).realmGet$serviceId());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.s, rowIndex, ((BookRealmProxyInterface) object).realmGet$isMarkedAsInvalidated());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.t, rowIndex, ((BookRealmProxyInterface) object).realmGet$isDownloaded());
                Table.nativeSetLong(tableNativePtr, columnInfo.u, rowIndex, ((BookRealmProxyInterface) object).realmGet$lastOpenTime());
                String realmGet$recentLocation = ((BookRealmProxyInterface) object).realmGet$recentLocation();
                if (realmGet$recentLocation != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.v, rowIndex, realmGet$recentLocation);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.v, rowIndex);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.w, rowIndex, ((BookRealmProxyInterface) object).realmGet$readingProgress());
                Table.nativeSetLong(tableNativePtr, columnInfo.x, rowIndex, ((BookRealmProxyInterface) object).realmGet$readingStatus());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.y, rowIndex, ((BookRealmProxyInterface) object).realmGet$isRatingViewShown());
                Table.nativeSetDouble(tableNativePtr, columnInfo.z, rowIndex, ((BookRealmProxyInterface) object).realmGet$rating());
                UserShelf userShelfObj = ((BookRealmProxyInterface) object).realmGet$userShelf();
                if (userShelfObj != null) {
                    Long cacheuserShelf = cache.get(userShelfObj);
                    if (cacheuserShelf == null) {
                        cacheuserShelf = UserShelfRealmProxy.insertOrUpdate(realm, userShelfObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.A, rowIndex, cacheuserShelf);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.A, rowIndex);
                }
                String realmGet$seriesId = ((BookRealmProxyInterface) object).realmGet$seriesId();
                if (realmGet$seriesId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.B, rowIndex, realmGet$seriesId);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.B, rowIndex);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.C, rowIndex, ((BookRealmProxyInterface) object).realmGet$seriesVolume());
                String realmGet$seriesTitle = ((BookRealmProxyInterface) object).realmGet$seriesTitle();
                if (realmGet$seriesTitle != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.D, rowIndex, realmGet$seriesTitle);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.D, rowIndex);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.E, rowIndex, ((BookRealmProxyInterface) object).realmGet$isInSeries());
                Table.nativeSetLong(tableNativePtr, columnInfo.F, rowIndex, ((BookRealmProxyInterface) object).realmGet$createdAt());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.G, rowIndex, ((BookRealmProxyInterface) object).realmGet$isPinned());
            }
        }
    }

    /**
     * Copies a managed Book into a new plain Book, following the userShelf link down to maxDepth.
     * The cache maps each source object to its copy and the depth at which it was made. A shared
     * object therefore yields one copy, and a shallower visit can refill a copy first made deeper.
     */
    public static Book createDetachedCopy(Book realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Example: with currentDepth 0 and maxDepth 0, this Book's fields are copied, but the
        // userShelf call receives depth 1, which is over maxDepth, so the copy's userShelf is
        // null. A null realmObject also returns null, which is how an empty link ends the
        // recursion.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Book unmanagedObject;
        if (cachedObject != null) {
            // cachedObject.a is the field this method sets to currentDepth. If the earlier visit
            // was at the same or a smaller depth, that copy already went at least as deep, so it
            // is returned unchanged.
            if (currentDepth >= cachedObject.a) {
                return (Book) cachedObject.b;
            } else {
                // Reached at a smaller depth than before: the existing copy is reused and
                // refilled, and its stored depth lowered, so links cut off last time can now be
                // followed further. Example: first seen at depth 2 with maxDepth 2, then at depth
                // 1, the userShelf call now gets depth 2 instead of 3 and is copied.
                unmanagedObject = (Book) cachedObject.b;
                cachedObject.a = currentDepth;
            }
        } else {
            // A new plain Book is put in the cache before its fields are filled, so any nested
            // call that reaches realmObject again finds this copy.
            unmanagedObject = new Book();
            cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((BookRealmProxyInterface) unmanagedObject).realmSet$bookId(((BookRealmProxyInterface) realmObject).realmGet$bookId());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$title(((BookRealmProxyInterface) realmObject).realmGet$title());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$author(((BookRealmProxyInterface) realmObject).realmGet$author());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$savedPath(((BookRealmProxyInterface) realmObject).realmGet$savedPath());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$password(((BookRealmProxyInterface) realmObject).realmGet$password());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$tid(((BookRealmProxyInterface) realmObject).realmGet$tid());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$format(((BookRealmProxyInterface) realmObject).realmGet$format());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$formatVersion(((BookRealmProxyInterface) realmObject).realmGet$formatVersion());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$drmType(((BookRealmProxyInterface) realmObject).realmGet$drmType());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$drmVersion(((BookRealmProxyInterface) realmObject).realmGet$drmVersion());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$expDate(((BookRealmProxyInterface) realmObject).realmGet$expDate());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$isComic(((BookRealmProxyInterface) realmObject).realmGet$isComic());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$extraFlags(((BookRealmProxyInterface) realmObject).realmGet$extraFlags());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$genre(((BookRealmProxyInterface) realmObject).realmGet$genre());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$categoryId(((BookRealmProxyInterface) realmObject).realmGet$categoryId());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$categoryName(((BookRealmProxyInterface) realmObject).realmGet$categoryName());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$serviceType(((BookRealmProxyInterface) realmObject).realmGet$serviceType());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$serviceId(((BookRealmProxyInterface) realmObject).realmGet$serviceId());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$isMarkedAsInvalidated(((BookRealmProxyInterface) realmObject).realmGet$isMarkedAsInvalidated());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$isDownloaded(((BookRealmProxyInterface) realmObject).realmGet$isDownloaded());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$lastOpenTime(((BookRealmProxyInterface) realmObject).realmGet$lastOpenTime());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$recentLocation(((BookRealmProxyInterface) realmObject).realmGet$recentLocation());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$readingProgress(((BookRealmProxyInterface) realmObject).realmGet$readingProgress());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$readingStatus(((BookRealmProxyInterface) realmObject).realmGet$readingStatus());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$isRatingViewShown(((BookRealmProxyInterface) realmObject).realmGet$isRatingViewShown());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$rating(((BookRealmProxyInterface) realmObject).realmGet$rating());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$userShelf(UserShelfRealmProxy.createDetachedCopy(((BookRealmProxyInterface) realmObject).realmGet$userShelf(), currentDepth + 1, maxDepth, cache));
        ((BookRealmProxyInterface) unmanagedObject).realmSet$seriesId(((BookRealmProxyInterface) realmObject).realmGet$seriesId());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$seriesVolume(((BookRealmProxyInterface) realmObject).realmGet$seriesVolume());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$seriesTitle(((BookRealmProxyInterface) realmObject).realmGet$seriesTitle());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$isInSeries(((BookRealmProxyInterface) realmObject).realmGet$isInSeries());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$createdAt(((BookRealmProxyInterface) realmObject).realmGet$createdAt());
        ((BookRealmProxyInterface) unmanagedObject).realmSet$isPinned(((BookRealmProxyInterface) realmObject).realmGet$isPinned());
        // Returns the Book made with new Book() or taken from the cache, not a proxy.
        return unmanagedObject;
    }

    /**
     * Overwrites every column of an already managed realmObject except bookId with newObject's
     * values; copyOrUpdate calls it when a row with the same key exists. bookId is left alone
     * because the row was found by it. A null String in newObject throws in its setter partway
     * through, after the earlier fields have been written.
     */
    static Book update(Realm realm, Book realmObject, Book newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((BookRealmProxyInterface) realmObject).realmSet$title(((BookRealmProxyInterface) newObject).realmGet$title());
        ((BookRealmProxyInterface) realmObject).realmSet$author(((BookRealmProxyInterface) newObject).realmGet$author());
        ((BookRealmProxyInterface) realmObject).realmSet$savedPath(((BookRealmProxyInterface) newObject).realmGet$savedPath());
        ((BookRealmProxyInterface) realmObject).realmSet$password(((BookRealmProxyInterface) newObject).realmGet$password());
        ((BookRealmProxyInterface) realmObject).realmSet$tid(((BookRealmProxyInterface) newObject).realmGet$tid());
        ((BookRealmProxyInterface) realmObject).realmSet$format(((BookRealmProxyInterface) newObject).realmGet$format());
        ((BookRealmProxyInterface) realmObject).realmSet$formatVersion(((BookRealmProxyInterface) newObject).realmGet$formatVersion());
        ((BookRealmProxyInterface) realmObject).realmSet$drmType(((BookRealmProxyInterface) newObject).realmGet$drmType());
        ((BookRealmProxyInterface) realmObject).realmSet$drmVersion(((BookRealmProxyInterface) newObject).realmGet$drmVersion());
        ((BookRealmProxyInterface) realmObject).realmSet$expDate(((BookRealmProxyInterface) newObject).realmGet$expDate());
        ((BookRealmProxyInterface) realmObject).realmSet$isComic(((BookRealmProxyInterface) newObject).realmGet$isComic());
        ((BookRealmProxyInterface) realmObject).realmSet$extraFlags(((BookRealmProxyInterface) newObject).realmGet$extraFlags());
        ((BookRealmProxyInterface) realmObject).realmSet$genre(((BookRealmProxyInterface) newObject).realmGet$genre());
        ((BookRealmProxyInterface) realmObject).realmSet$categoryId(((BookRealmProxyInterface) newObject).realmGet$categoryId());
        ((BookRealmProxyInterface) realmObject).realmSet$categoryName(((BookRealmProxyInterface) newObject).realmGet$categoryName());
        ((BookRealmProxyInterface) realmObject).realmSet$serviceType(((BookRealmProxyInterface) newObject).realmGet$serviceType());
        ((BookRealmProxyInterface) realmObject).realmSet$serviceId(((BookRealmProxyInterface) newObject).realmGet$serviceId());
        ((BookRealmProxyInterface) realmObject).realmSet$isMarkedAsInvalidated(((BookRealmProxyInterface) newObject).realmGet$isMarkedAsInvalidated());
        ((BookRealmProxyInterface) realmObject).realmSet$isDownloaded(((BookRealmProxyInterface) newObject).realmGet$isDownloaded());
        ((BookRealmProxyInterface) realmObject).realmSet$lastOpenTime(((BookRealmProxyInterface) newObject).realmGet$lastOpenTime());
        ((BookRealmProxyInterface) realmObject).realmSet$recentLocation(((BookRealmProxyInterface) newObject).realmGet$recentLocation());
        ((BookRealmProxyInterface) realmObject).realmSet$readingProgress(((BookRealmProxyInterface) newObject).realmGet$readingProgress());
        ((BookRealmProxyInterface) realmObject).realmSet$readingStatus(((BookRealmProxyInterface) newObject).realmGet$readingStatus());
        ((BookRealmProxyInterface) realmObject).realmSet$isRatingViewShown(((BookRealmProxyInterface) newObject).realmGet$isRatingViewShown());
        ((BookRealmProxyInterface) realmObject).realmSet$rating(((BookRealmProxyInterface) newObject).realmGet$rating());
        // A null userShelf in newObject clears the link, and a cached proxy is reused. Otherwise
        // the shelf is passed to UserShelfRealmProxy.copyOrUpdate with update fixed to true.
        UserShelf userShelfObj = ((BookRealmProxyInterface) newObject).realmGet$userShelf();
        if (userShelfObj != null) {
            UserShelf cacheuserShelf = (UserShelf) cache.get(userShelfObj);
            if (cacheuserShelf != null) {
                ((BookRealmProxyInterface) realmObject).realmSet$userShelf(cacheuserShelf);
            } else {
                ((BookRealmProxyInterface) realmObject).realmSet$userShelf(UserShelfRealmProxy.copyOrUpdate(realm, userShelfObj, true, cache));
            }
        } else {
            ((BookRealmProxyInterface) realmObject).realmSet$userShelf(null);
        }
        ((BookRealmProxyInterface) realmObject).realmSet$seriesId(((BookRealmProxyInterface) newObject).realmGet$seriesId());
        ((BookRealmProxyInterface) realmObject).realmSet$seriesVolume(((BookRealmProxyInterface) newObject).realmGet$seriesVolume());
        ((BookRealmProxyInterface) realmObject).realmSet$seriesTitle(((BookRealmProxyInterface) newObject).realmGet$seriesTitle());
        ((BookRealmProxyInterface) realmObject).realmSet$isInSeries(((BookRealmProxyInterface) newObject).realmGet$isInSeries());
        ((BookRealmProxyInterface) realmObject).realmSet$createdAt(((BookRealmProxyInterface) newObject).realmGet$createdAt());
        ((BookRealmProxyInterface) realmObject).realmSet$isPinned(((BookRealmProxyInterface) newObject).realmGet$isPinned());
        // Returns the same realmObject it was given, now holding newObject's values.
        return realmObject;
    }

    /**
     * Builds a one-line description of the row. Example output begins Book =
     * [{bookId:b1},{title:T}, and ends with {isPinned:false}].
     */
    @Override
    public String toString() {
        // Checked first because every getter below goes through proxyState. An object that fails
        // RealmObject.isValid is reported with a fixed string, and no column is read.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Fields are appended in FIELD_NAMES order, each wrapped in braces and separated by
        // commas.
        StringBuilder stringBuilder = new StringBuilder("Book = [");
        stringBuilder.append("{bookId:");
        stringBuilder.append(realmGet$bookId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{title:");
        stringBuilder.append(realmGet$title());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{author:");
        stringBuilder.append(realmGet$author());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{savedPath:");
        stringBuilder.append(realmGet$savedPath());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{password:");
        stringBuilder.append(realmGet$password());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tid:");
        stringBuilder.append(realmGet$tid());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{format:");
        stringBuilder.append(realmGet$format());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{formatVersion:");
        stringBuilder.append(realmGet$formatVersion());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{drmType:");
        stringBuilder.append(realmGet$drmType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{drmVersion:");
        stringBuilder.append(realmGet$drmVersion());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{expDate:");
        stringBuilder.append(realmGet$expDate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isComic:");
        stringBuilder.append(realmGet$isComic());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{extraFlags:");
        stringBuilder.append(realmGet$extraFlags());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{genre:");
        stringBuilder.append(realmGet$genre());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{categoryId:");
        stringBuilder.append(realmGet$categoryId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{categoryName:");
        stringBuilder.append(realmGet$categoryName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{serviceType:");
        stringBuilder.append(realmGet$serviceType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{serviceId:");
        stringBuilder.append(realmGet$serviceId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isMarkedAsInvalidated:");
        stringBuilder.append(realmGet$isMarkedAsInvalidated());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isDownloaded:");
        stringBuilder.append(realmGet$isDownloaded());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastOpenTime:");
        stringBuilder.append(realmGet$lastOpenTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{recentLocation:");
        stringBuilder.append(realmGet$recentLocation());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{readingProgress:");
        stringBuilder.append(realmGet$readingProgress());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{readingStatus:");
        stringBuilder.append(realmGet$readingStatus());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isRatingViewShown:");
        stringBuilder.append(realmGet$isRatingViewShown());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{rating:");
        stringBuilder.append(realmGet$rating());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userShelf:");
        // The linked shelf is shown only as the word UserShelf or null, never expanded, so
        // printing a Book does not descend into linked objects.
        stringBuilder.append(realmGet$userShelf() != null ? "UserShelf" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{seriesId:");
        stringBuilder.append(realmGet$seriesId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{seriesVolume:");
        stringBuilder.append(realmGet$seriesVolume());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{seriesTitle:");
        stringBuilder.append(realmGet$seriesTitle());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isInSeries:");
        stringBuilder.append(realmGet$isInSeries());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{createdAt:");
        stringBuilder.append(realmGet$createdAt());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isPinned:");
        stringBuilder.append(realmGet$isPinned());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes the proxyState field. copyOrUpdate and realmSet$userShelf call it on other proxies
     * to compare realms and read row indexes.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines three values: the string from proxyState.a().g(), the table's l() name, and the row
     * index. Two proxies on the same row of the same table and realm therefore hash alike, which
     * agrees with equals.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.a().g();
        String tableName = proxyState.b().getTable().l();
        long objIndex = proxyState.b().getIndex();
        // Starts at 17 and multiplies by 31 before adding each part, so the order of the parts
        // changes the result. A null string contributes 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int. Index 5 adds 5, while index 4294967297 gives
        // 4294967297 ^ 1 = 4294967296, whose int cast is 0.
        result = 31 * result + (int) (objIndex ^ (objIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they share the proxyState.a().g() string, the table name and the
     * row index, whatever their field values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass() comparison means a plain Book never equals a proxy, even with identical
        // field values.
        if (o == null || getClass() != o.getClass()) return false;

        BookRealmProxy aBook = (BookRealmProxy)o;

        String path = proxyState.a().g();
        String otherPath = aBook.proxyState.a().g();
        // A null-safe comparison: two null paths count as equal, while a null and a non-null path
        // do not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().getTable().l();
        String otherTableName = aBook.proxyState.b().getTable().l();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same realm and table but a different row index means the two proxies refer to different
        // objects.
        if (proxyState.b().getIndex() != aBook.proxyState.b().getIndex()) return false;

        return true;
    }

}
