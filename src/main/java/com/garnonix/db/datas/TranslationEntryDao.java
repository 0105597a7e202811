/*
 * Maps TranslationEntry objects to the TRANSLATION_ENTRY table for greenDAO. bindValues puts the
 * id at parameter 1 and the text, language and translation at 2 to 4, binding each only when it is
 * non-null. readEntity fills an entity from cursor columns starting at an offset; the overload
 * that returns a new entity delegates to the filling one. Unlike a primitive key, the id can be
 * null, and hasKey reports whether it is set.
 */
package com.garnonix.db.datas;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for TranslationEntry rows in table TRANSLATION_ENTRY; looked up by text and language.
 */
public class TranslationEntryDao extends AbstractDao<TranslationEntry, Long> {
    public static final String TABLENAME = "TRANSLATION_ENTRY";

    public TranslationEntryDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With AUTOINCREMENT, SQLite never reuses the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"TRANSLATION_ENTRY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TEXT\" TEXT," +
                "\"LANGUAGE\" TEXT," +
                "\"TRANSLATION\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TranslationEntry entity) {
        stmt.clearBindings();
        // A null id stays unbound, so an insert lets SQLite assign the next id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The array order must match the columns after _id: values[0] goes to parameter 2 and
        // values[2] to parameter 4.
        String[] values = {entity.getText(), entity.getLanguage(), entity.getTranslation()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stmt.bindString(i + 2, values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TranslationEntry entity) {
        // Same binding as the DatabaseStatement overload; a reset is needed because skipped values
        // would otherwise keep earlier bindings.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String[] values = {entity.getText(), entity.getLanguage(), entity.getTranslation()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stmt.bindString(i + 2, values[i]);
            }
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TranslationEntry readEntity(Cursor cursor, int offset) {
        TranslationEntry entity = new TranslationEntry();
        // Reusing the filling overload keeps both read paths identical.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TranslationEntry entity, int offset) {
        entity.setId(readKey(cursor, offset));
        entity.setText(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLanguage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTranslation(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(TranslationEntry entity, long rowId) {
        // The id SQLite assigned is written back, so a later update finds this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TranslationEntry entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TranslationEntry entity) {
        // Unlike getKey, this throws NullPointerException when the entity is null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {
        /**
         * Typed Long because the key may be null before insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Text = new Property(1, String.class, "text", false, "TEXT");
        public final static Property Language = new Property(2, String.class, "language", false, "LANGUAGE");
        public final static Property Translation = new Property(3, String.class, "translation", false, "TRANSLATION");
    }
}
