/*
 * Maps DownloadedVideo objects onto the "class_DownloadedVideo" table, which holds a String "path"
 * column and a long "timestamp" column. initTable creates that table when it is absent, and
 * validateTable checks an existing one and returns the column indices that every accessor uses.
 * Each getter and setter calls realm.e() before reading or writing through row. copyOrUpdate
 * either updates the row whose path matches the given object or copies the object into a new row,
 * recording the mapping in the caller's cache. equals and hashCode both rely on the same three
 * values: realm.f(), the table's k(), and the row index.
 */
package io.realm;

import com.lorrarex.zeus.db.DownloadedVideo;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadedVideoRealmProxy extends DownloadedVideo
        implements RealmObjectProxy {

    /**
     * Holds the column index of each field, looked up once per table so that accessors can skip
     * lookups by name.
     */
    static final class DownloadedVideoColumnInfo extends ColumnInfo {

        public final long pathIndex;
        public final long timestampIndex;

        DownloadedVideoColumnInfo(String path, Table table) {
            // The map is sized for the two fields and is handed to a(indicesMap) after both
            // lookups have filled it.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(2);
            this.pathIndex = a(path, table, "DownloadedVideo", "path");
            indicesMap.put("path", this.pathIndex);
            this.timestampIndex = a(path, table, "DownloadedVideo", "timestamp");
            indicesMap.put("timestamp", this.timestampIndex);

            a(indicesMap);
        }
    }

    private final DownloadedVideoColumnInfo columnInfo;

    /**
     * Lists the field names in the same order as the columns that initTable adds.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("path");
        fieldNames.add("timestamp");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    DownloadedVideoRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (DownloadedVideoColumnInfo) columnInfo;
    }

    @Override
    public String getPath() {
        realm.e();
        return row.getString(columnInfo.pathIndex);
    }

    @Override
    public void setPath(String value) {
        realm.e();
        // The check runs before the row is touched, so a rejected null leaves the stored path
        // unchanged.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field path to null.");
        }
        row.setString(columnInfo.pathIndex, value);
    }

    @Override
    public long getTimestamp() {
        realm.e();
        return row.getLong(columnInfo.timestampIndex);
    }

    @Override
    public void setTimestamp(long value) {
        realm.e();
        row.setLong(columnInfo.timestampIndex, value);
    }

    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.a("class_DownloadedVideo")) {
            Table table = transaction.b("class_DownloadedVideo");
            table.a(RealmFieldType.STRING, "path", false);
            table.a(RealmFieldType.INTEGER, "timestamp", false);
            // The table.j call uses the index of the "path" column, which validateTable later
            // requires to pass the k check and to equal table.e().
            table.j(table.a("path"));
            table.b("path");
            return table;
        }
        return transaction.b("class_DownloadedVideo");
    }

    /**
     * The checks run in a fixed order and the first one that fails throws. For example, a table
     * with three columns fails on the column count even if "path" and "timestamp" are both
     * correct.
     */
    public static DownloadedVideoColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.a("class_DownloadedVideo")){
            throw new RealmMigrationNeededException(transaction.f(), "The DownloadedVideo class is missing from the schema for this Realm.");
        }
        Table table = transaction.b("class_DownloadedVideo");
        final long columnCount = table.c();
        if (columnCount != 2) {
            throw new RealmMigrationNeededException(transaction.f(), "Field count does not match - expected 2 but was " + columnCount);
        }
        // Builds a map from column name to type, so a missing or mistyped field can be reported by
        // name instead of by position.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.b(i), table.c(i));
        }

        // The column info is built before the field checks, because the nullability checks on
        // "path" and "timestamp" need its indices.
        final DownloadedVideoColumnInfo columnInfo = new DownloadedVideoColumnInfo(transaction.f(), table);

        if (!columnTypes.containsKey("path")) {
            throw new RealmMigrationNeededException(transaction.f(), "Missing field 'path' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("path") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.f(), "Invalid type 'String' for field 'path' in existing Realm file.");
        }
        if (table.a(columnInfo.pathIndex)) {
            throw new RealmMigrationNeededException(transaction.f(), "Field 'path' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'path' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (table.e() != table.a("path")) {
            throw new RealmMigrationNeededException(transaction.f(), "Primary key not defined for field 'path' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.k(table.a("path"))) {
            throw new RealmMigrationNeededException(transaction.f(), "Index not defined for field 'path' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("timestamp")) {
            throw new RealmMigrationNeededException(transaction.f(), "Missing field 'timestamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("timestamp") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.f(), "Invalid type 'long' for field 'timestamp' in existing Realm file.");
        }
        if (table.a(columnInfo.timestampIndex)) {
            throw new RealmMigrationNeededException(transaction.f(), "Field 'timestamp' does support null values in the existing Realm file. Use corresponding boxed type for field 'timestamp' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        return columnInfo;
    }

    public static String getTableName() {
        return "class_DownloadedVideo";
    }

    @SuppressWarnings("cast")
    public static DownloadedVideo copyOrUpdate(Realm realm, DownloadedVideo object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // An object already attached to a realm whose f() value equals this realm's is returned as
        // it is, and the cache is left untouched.
        if (object.realm != null && object.realm.f().equals(realm.f())) {
            return object;
        }
        DownloadedVideo realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.b(DownloadedVideo.class);
            long pkColumnIndex = table.e();
            if (object.getPath() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            // For example, if update is true and a row with path "a" exists at row 5, a proxy over
            // row 5 is cached and its timestamp is overwritten. If no row has path "a", the lookup
            // returns -1 and the object is copied instead.
            long rowIndex = table.a(pkColumnIndex, object.getPath());
            // -1 means no row with this primary key exists yet
            if (rowIndex != -1L) {
                realmObject = new DownloadedVideoRealmProxy(realm.g.a(DownloadedVideo.class));
                realmObject.realm = realm;
                realmObject.row = table.h(rowIndex);
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            // This branch is also reached when update was requested but no row matched, so a new
            // row is created with the given path.
            return copy(realm, object, update, cache);
        }
    }

    public static DownloadedVideo copy(Realm realm, DownloadedVideo newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Create the underlying object and cache it before setting any values so
        // that cyclic objects can be handled gracefully.
        DownloadedVideo realmObject = realm.a(DownloadedVideo.class, newObject.getPath());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setPath(newObject.getPath());
        realmObject.setTimestamp(newObject.getTimestamp());
        return realmObject;
    }

    /**
     * Only the timestamp is copied, because the row was found by an exact match on path, so its
     * path already equals newObject's.
     */
    static DownloadedVideo update(Realm realm, DownloadedVideo realmObject, DownloadedVideo newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setTimestamp(newObject.getTimestamp());
        return realmObject;
    }

    @Override
    public String toString() {
        // Returns early so that the getters, which read through row, are never called on an
        // invalid object.
        if (!isValid()) {
            return "Invalid object";
        }
        return "DownloadedVideo = [" +
                "{path:" + getPath() +
                "}" +
                "," +
                "{timestamp:" + getTimestamp() +
                "}" +
                "]";
    }

    @Override
    public int hashCode() {
        String realmName = realm.f();
        String tableName = row.getTable().k();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR-ing its high half with its low half. For
        // example, a row index of 5 contributes (int)(5 ^ 0) = 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class comparison means a proxy never equals a plain DownloadedVideo, even one
        // with the same path and timestamp.
        if (o == null || getClass() != o.getClass()) return false;

        DownloadedVideoRealmProxy aDownloadedVideo = (DownloadedVideoRealmProxy)o;

        String path = realm.f();
        String otherPath = aDownloadedVideo.realm.f();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().k();
        String otherTableName = aDownloadedVideo.row.getTable().k();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Two proxies are equal only when realm.f(), the table name and the row index all match,
        // which keeps equals consistent with hashCode.
        if (row.getIndex() != aDownloadedVideo.row.getIndex()) return false;

        return true;
    }

}
