/*
 * Maps SimpleApp entities to the SIMPLE_APP table through the hooks greenDAO's AbstractDao calls.
 * bindValues writes parameters 1 to 9 in createTable's order (id, name, show name, package name,
 * star, image, type, status, kind). readEntity reads the same columns from a cursor offset, either
 * into a new object or over an existing one. Status text goes through a DataTypeConverter both
 * ways, and null text is stored as NULL. The primitive long id is always present.
 */
package com.alrevia.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alrevia.data.DataType;
import com.alrevia.data.serapp.SimpleApp;
import com.alrevia.utils.db.DataTypeConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for SimpleApp rows in table SIMPLE_APP; the status is stored as its DataType name.
 */
public class SimpleAppDao extends AbstractDao<SimpleApp, Long> {
    public static final String TABLENAME = "SIMPLE_APP";

    /**
     * One converter for all reads and writes; it maps DataType to its stored text and back.
     */
    private final DataTypeConverter statusConverter = new DataTypeConverter();

    public SimpleAppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The IF NOT EXISTS form does nothing when the table already exists; the plain form fails
        // then.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The order here differs from SER_APP: STAR comes fifth and PACKAGE_NAME fourth. Bind
        // indices, cursor offsets and Properties ordinals all depend on it.
        db.execSQL("CREATE TABLE " + constraint + "\"SIMPLE_APP\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," +
                "\"NAME\" TEXT," +
                "\"SHOW_NAME\" TEXT," +
                "\"PACKAGE_NAME\" TEXT," +
                "\"STAR\" REAL NOT NULL ," +
                "\"IMG\" TEXT," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"STATUS\" TEXT," +
                "\"KIND_STR\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIMPLE_APP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SimpleApp entity) {
        // Reset first, because null fields are skipped rather than bound; a value left from an
        // earlier entity would otherwise be written again.
        stmt.clearBindings();
        // The id is bound even when it is 0, so inserts store that exact key.
        stmt.bindLong(1, entity.getId());
        bindText(stmt, 2, entity.getName());
        bindText(stmt, 3, entity.getShowName());
        bindText(stmt, 4, entity.getPackageName());
        stmt.bindDouble(5, entity.getStar());
        bindText(stmt, 6, entity.getImg());
        stmt.bindLong(7, entity.getType());
        DataType status = entity.getStatus();
        // A null status stays NULL; any other status becomes the converter's text.
        bindText(stmt, 8, status == null ? null : statusConverter.convertToDatabaseValue(status));
        bindText(stmt, 9, entity.getKindStr());
    }

    /**
     * A skipped null stays NULL, since clearBindings ran first.
     */
    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SimpleApp entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        bindText(stmt, 2, entity.getName());
        bindText(stmt, 3, entity.getShowName());
        bindText(stmt, 4, entity.getPackageName());
        stmt.bindDouble(5, entity.getStar());
        bindText(stmt, 6, entity.getImg());
        stmt.bindLong(7, entity.getType());
        DataType status = entity.getStatus();
        bindText(stmt, 8, status == null ? null : statusConverter.convertToDatabaseValue(status));
        bindText(stmt, 9, entity.getKindStr());
    }

    private static void bindText(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /**
     * NULL columns come back as null.
     */
    private static String text(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the row.
        return cursor.getLong(offset + 0);
    }

    @Override
    public SimpleApp readEntity(Cursor cursor, int offset) {
        // Reads columns in createTable's order. For example, with offset 2 the star is read from
        // column 6 and the status from column 9.
        SimpleApp entity = new SimpleApp(
                cursor.getLong(offset + 0),     // id
                text(cursor, offset + 1),       // name
                text(cursor, offset + 2),       // showName
                text(cursor, offset + 3),       // packageName
                cursor.getFloat(offset + 4),    // star
                text(cursor, offset + 5),       // img
                cursor.getInt(offset + 6),      // type
                cursor.isNull(offset + 7) ? null : statusConverter.convertToEntityProperty(cursor.getString(offset + 7)), // status
                text(cursor, offset + 8)        // kindStr
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SimpleApp entity, int offset) {
        // Replaces every field, so a reused object keeps nothing from its last row.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(text(cursor, offset + 1));
        entity.setShowName(text(cursor, offset + 2));
        entity.setPackageName(text(cursor, offset + 3));
        entity.setStar(cursor.getFloat(offset + 4));
        entity.setImg(text(cursor, offset + 5));
        entity.setType(cursor.getInt(offset + 6));
        // A NULL STATUS becomes a null status without going through the converter.
        entity.setStatus(cursor.isNull(offset + 7) ? null : statusConverter.convertToEntityProperty(cursor.getString(offset + 7)));
        entity.setKindStr(text(cursor, offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(SimpleApp entity, long rowId) {
        // Stores the inserted row id back on the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SimpleApp entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SimpleApp entity) {
        // Always throws, whatever the entity.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Ordinals equal column positions; Status is String because its column stores the converted
     * text.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ShowName = new Property(2, String.class, "showName", false, "SHOW_NAME");
        public final static Property PackageName = new Property(3, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Star = new Property(4, float.class, "star", false, "STAR");
        public final static Property Img = new Property(5, String.class, "img", false, "IMG");
        public final static Property Type = new Property(6, int.class, "type", false, "TYPE");
        public final static Property Status = new Property(7, String.class, "status", false, "STATUS");
        public final static Property KindStr = new Property(8, String.class, "kindStr", false, "KIND_STR");
    }

}
