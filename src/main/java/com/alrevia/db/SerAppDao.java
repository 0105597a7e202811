/*
 * Maps SerApp entities to the SER_APP table through the hooks greenDAO's AbstractDao calls when
 * writing and loading. Writes go through bindValues, which fills statement parameters 1 to 12 in
 * createTable's column order. Reads go through readEntity, which takes the same columns from a
 * cursor, starting at an offset. The DataType status is converted to and from its stored text by
 * one converter, and null text values are left unbound so they are stored as NULL. The key is a
 * primitive long, so every entity has one.
 */
package com.alrevia.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alrevia.data.DataType;
import com.alrevia.data.serapp.SerApp;
import com.alrevia.utils.db.DataTypeConverter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for SerApp rows in table SER_APP; the status is stored as its DataType name.
 */
public class SerAppDao extends AbstractDao<SerApp, Long> {
    public static final String TABLENAME = "SER_APP";

    /**
     * Shared by every bind and read on this DAO; it turns a DataType into the stored text and
     * back.
     */
    private final DataTypeConverter statusConverter = new DataTypeConverter();

    public SerAppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists; without it,
        // creating an existing table fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This column order sets the parameter indices in both bindValues overloads, the cursor
        // offsets in both readEntity overloads and the Properties ordinals; moving or adding a
        // column means changing all of them.
        db.execSQL("CREATE TABLE " + constraint + "\"SER_APP\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," +
                "\"NAME\" TEXT," +
                "\"PACKAGENAME\" TEXT," +
                "\"VERSION\" TEXT," +
                "\"INTRO\" TEXT," +
                "\"IMG\" TEXT," +
                "\"URL\" TEXT," +
                "\"TYPE\" INTEGER NOT NULL ," +
                "\"STATUS\" TEXT," +
                "\"KIND_STR\" TEXT," +
                "\"SHOW_NAME\" TEXT," +
                "\"STAR\" REAL NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SER_APP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SerApp entity) {
        // Statements are reused, and null values are skipped rather than bound; clearing first
        // resets every parameter to NULL, so an earlier entity's value cannot be written again.
        stmt.clearBindings();
        // The id is always bound, 0 included, so an insert writes exactly that key instead of
        // letting SQLite pick one.
        stmt.bindLong(1, entity.getId());
        bindText(stmt, 2, entity.getName());
        bindText(stmt, 3, entity.getPackagename());
        bindText(stmt, 4, entity.getVersion());
        bindText(stmt, 5, entity.getIntro());
        bindText(stmt, 6, entity.getImg());
        bindText(stmt, 7, entity.getUrl());
        stmt.bindLong(8, entity.getType());
        DataType status = entity.getStatus();
        // A null status stays NULL; any other status is stored as the converter's text.
        bindText(stmt, 9, status == null ? null : statusConverter.convertToDatabaseValue(status));
        bindText(stmt, 10, entity.getKindStr());
        bindText(stmt, 11, entity.getShowName());
        // The float star is widened to double for the REAL column.
        stmt.bindDouble(12, entity.getStar());
    }

    /**
     * Skipping null leaves the parameter as NULL, because clearBindings already ran.
     */
    private static void bindText(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SerApp entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        bindText(stmt, 2, entity.getName());
        bindText(stmt, 3, entity.getPackagename());
        bindText(stmt, 4, entity.getVersion());
        bindText(stmt, 5, entity.getIntro());
        bindText(stmt, 6, entity.getImg());
        bindText(stmt, 7, entity.getUrl());
        stmt.bindLong(8, entity.getType());
        DataType status = entity.getStatus();
        bindText(stmt, 9, status == null ? null : statusConverter.convertToDatabaseValue(status));
        bindText(stmt, 10, entity.getKindStr());
        bindText(stmt, 11, entity.getShowName());
        stmt.bindDouble(12, entity.getStar());
    }

    private static void bindText(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /**
     * Reads text, mapping a NULL column to null.
     */
    private static String text(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; its first column is _id.
        return cursor.getLong(offset + 0);
    }

    @Override
    public SerApp readEntity(Cursor cursor, int offset) {
        // Arguments follow createTable's column order. For example, with offset 3 the status is
        // read from cursor column 3 + 8 = 11.
        SerApp entity = new SerApp(
                cursor.getLong(offset + 0),     // id
                text(cursor, offset + 1),       // name
                text(cursor, offset + 2),       // packagename
                text(cursor, offset + 3),       // version
                text(cursor, offset + 4),       // intro
                text(cursor, offset + 5),       // img
                text(cursor, offset + 6),       // url
                cursor.getInt(offset + 7),      // type
                cursor.isNull(offset + 8) ? null : statusConverter.convertToEntityProperty(cursor.getString(offset + 8)), // status
                text(cursor, offset + 9),       // kindStr
                text(cursor, offset + 10),      // showName
                cursor.getFloat(offset + 11)    // star
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SerApp entity, int offset) {
        // Overwrites every field of an existing object from the row, so a reused entity keeps no
        // old values.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(text(cursor, offset + 1));
        entity.setPackagename(text(cursor, offset + 2));
        entity.setVersion(text(cursor, offset + 3));
        entity.setIntro(text(cursor, offset + 4));
        entity.setImg(text(cursor, offset + 5));
        entity.setUrl(text(cursor, offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        // A NULL STATUS gives a null status without calling the converter.
        entity.setStatus(cursor.isNull(offset + 8) ? null : statusConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setKindStr(text(cursor, offset + 9));
        entity.setShowName(text(cursor, offset + 10));
        entity.setStar(cursor.getFloat(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(SerApp entity, long rowId) {
        // The row id from the insert is written back into the entity and also returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SerApp entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SerApp entity) {
        // Always throws, for every entity.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Column metadata for queries. Each ordinal is the column's position in createTable, and
     * Status is typed String because the column holds the converted text.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Packagename = new Property(2, String.class, "packagename", false, "PACKAGENAME");
        public final static Property Version = new Property(3, String.class, "version", false, "VERSION");
        public final static Property Intro = new Property(4, String.class, "intro", false, "INTRO");
        public final static Property Img = new Property(5, String.class, "img", false, "IMG");
        public final static Property Url = new Property(6, String.class, "url", false, "URL");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property Status = new Property(8, String.class, "status", false, "STATUS");
        public final static Property KindStr = new Property(9, String.class, "kindStr", false, "KIND_STR");
        public final static Property ShowName = new Property(10, String.class, "showName", false, "SHOW_NAME");
        public final static Property Star = new Property(11, float.class, "star", false, "STAR");
    }

}
