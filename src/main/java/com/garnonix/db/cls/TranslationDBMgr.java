/*
 * Keeps a single process-wide handle to the translation database and its TranslationEntryDao. open
 * creates the helper and DAO, and does nothing while a DAO exists. close drops both so a later
 * open starts over, and isOpen reports whether the DAO is set. getTranslationEntryQuery goes
 * through the DAO, so open must have run first.
 */
package com.garnonix.db.cls;

import android.content.Context;

import com.garnonix.db.datas.TranslationEntry;
import com.garnonix.db.datas.TranslationEntryDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;

/**
 * The translator's own database, holding TranslationEntry rows; GarnoNix opens and closes it.
 */
public class TranslationDBMgr {
    private static final String DB_NAME = "translation";
    private static final int SCHEMA_VERSION = 1;
    private static TranslationDBMgr mInstance;

    private DatabaseOpenHelper helper;
    private TranslationEntryDao entryDao;

    public static synchronized TranslationDBMgr Ins() {
        if (mInstance == null) {
            mInstance = new TranslationDBMgr();
        }
        return mInstance;
    }

    public synchronized void open(Context context) {
        if (entryDao != null) return;
        // Uses the application context so the helper does not keep the caller's context, such as
        // an activity, alive.
        helper = new DatabaseOpenHelper(context.getApplicationContext(), DB_NAME, SCHEMA_VERSION) {
            @Override
            public void onCreate(Database db) {
                // Runs only when the database file is new, so the table is created once without IF
                // NOT EXISTS.
                TranslationEntryDao.createTable(db, false);
            }
        };
        // getWritableDb opens or creates the file now, running onCreate on first use.
        DaoConfig config = new DaoConfig(helper.getWritableDb(), TranslationEntryDao.class);
        // With no identity scope, each load builds new entity objects rather than returning cached
        // ones.
        config.initIdentityScope(IdentityScopeType.None);
        entryDao = new TranslationEntryDao(config);
    }

    public synchronized boolean isOpen() {
        return entryDao != null;
    }

    public synchronized void close() {
        // The DAO is cleared before the helper closes, so isOpen is already false at that point.
        entryDao = null;
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    /**
     * The query for the entry of a text in a language; its parameters can be set again for others.
     */
    public Query<TranslationEntry> getTranslationEntryQuery(String text, String language) {
        // Needs an open manager; with entryDao null this throws NullPointerException.
        return entryDao.queryBuilder().where(TranslationEntryDao.Properties.Text.eq(text),
                TranslationEntryDao.Properties.Language.eq(language)).build();
    }
}
