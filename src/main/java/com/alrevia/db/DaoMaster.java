/*
 * Builds the greenDAO database layer for the Kind, SerApp and SimpleApp tables: it registers the
 * three DAO classes, creates or drops their tables in one fixed order, and hands out DaoSession
 * objects that share its database and DAO config map. Its open helpers create all tables on first
 * open, and the development helper drops and rebuilds them on a schema upgrade.
 */
package com.alrevia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Passed to the open helpers; raising it sends an existing database through onUpgrade, which
     * for DevOpenHelper drops every table.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        KindDao.createTable(db, ifNotExists);
        SerAppDao.createTable(db, ifNotExists);
        SimpleAppDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        KindDao.dropTable(db, ifExists);
        SerAppDao.dropTable(db, ifExists);
        SimpleAppDao.dropTable(db, ifExists);
    }

    /**
     * Opens a writable database through DevOpenHelper, so a schema version bump erases stored
     * data, then returns a Session-scoped DaoSession.
     */
    public static DaoSession newDevSession(Context context, String name) {
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Registering each DAO class fills daoConfigMap, which every DaoSession clones; a DAO left out
     * here would be missing from sessions.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(KindDao.class);
        registerDaoClass(SerAppDao.class);
        registerDaoClass(SimpleAppDao.class);
    }

    public DaoSession newSession() {
        // Default scope is IdentityScopeType.Session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // A fresh database has no tables, so plain CREATE without IF NOT EXISTS is used.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // Drops with IF EXISTS so a missing table does not fail, then recreates through
            // onCreate; all rows are lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
