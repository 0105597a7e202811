/*
 * Maps Kind entities to the KIND table through greenDAO: createTable defines columns _id, NAME and
 * SHOW_NAME, bindValues writes an entity into statement slots 1 to 3, and the readEntity methods
 * read the same three columns back from a cursor at a given offset. The column order in
 * Properties, the SQL and both the bind and read paths must stay aligned, since each uses fixed
 * positions.
 */
package com.alrevia.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alrevia.data.serapp.Kind;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.internal.DaoConfig;

public class KindDao extends AbstractDao<Kind, Long> {
    public static final String TABLENAME = "KIND";

    public KindDao(DaoConfig config) {
        super(config);
    }

    public KindDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"KIND\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," +
                "\"NAME\" TEXT," +
                "\"SHOW_NAME\" TEXT);");
        // The unique index on NAME makes a second kind with the same non-null name fail on plain
        // insert; SQLite still allows several NULL names.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_KIND_NAME ON \"KIND\"" +
                " (\"NAME\" ASC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KIND\"";
        db.execSQL(sql);
    }

    /**
     * Clears old bindings first so a null name or showName, left unbound, is written as NULL
     * instead of the previous row's value.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Kind entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String showName = entity.getShowName();
        if (showName != null) {
            stmt.bindString(3, showName);
        }
    }

    /**
     * Same binding as the DatabaseStatement form, for the raw Android statement path; both must
     * change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Kind entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String showName = entity.getShowName();
        if (showName != null) {
            stmt.bindString(3, showName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    /**
     * Reads the columns at offset, offset+1 and offset+2; the isNull checks map SQL NULL to Java
     * null explicitly.
     */
    @Override
    public Kind readEntity(Cursor cursor, int offset) {
        Kind entity = new Kind(
                cursor.getLong(offset + 0),          // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),    // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)     // showName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Kind entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShowName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /**
     * _id is an INTEGER PRIMARY KEY, so SQLite's rowid is the id; it is copied onto the entity
     * after insert.
     */
    @Override
    protected final Long updateKeyAfterInsert(Kind entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Kind entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Kind entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Ordinals 0 to 2 equal the cursor offsets and are one less than the bind slots; column names
     * match the CREATE TABLE text.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ShowName = new Property(2, String.class, "showName", false, "SHOW_NAME");
    }

}
