/*
 * Lazily created singleton over a greenDAO database that inserts, queries, updates and deletes
 * Kind, SerApp and SimpleApp rows through the writable session. Batch inserts run in one
 * transaction and, if that throws, retry row by row, logging and swallowing each failure. Updates
 * look up the stored row by package name, copy its id into the caller's object, write it, then
 * copy its status onto every row with that package. The constructor needs AppMain's context, so it
 * must run after AppMain.onCreate has set it.
 */
package com.alrevia.utils.db;

import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.alrevia.data.serapp.Kind;
import com.alrevia.data.serapp.SerApp;
import com.alrevia.data.serapp.SimpleApp;
import com.alrevia.db.DaoMaster;
import com.alrevia.db.DaoSession;
import com.alrevia.db.SerAppDao;
import com.alrevia.db.SimpleAppDao;
import com.alrevia.utils.AppMain;
import com.rendara.utils.MLog;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class GreenDaoMgr {
    private final static String TAG = GreenDaoMgr.class.getSimpleName();
    private static volatile GreenDaoMgr mInstance = null;
    /**
     * File name passed to the open helper; changing it opens a separate database file.
     */
    private static final String DB_NAME = "adba";

    private DaoMaster mWDaoMaster;
    private DaoMaster mRDaoMaster;
    private DaoSession mWDaoSession, mRDaoSession;

    private GreenDaoMgr() {
        if (mInstance == null) {
            // greenDAO's DevOpenHelper drops and recreates every table when the schema version
            // rises, so stored rows are lost on upgrade.
            SQLiteOpenHelper devHelper = new DaoMaster.DevOpenHelper(AppMain.ctx(), DB_NAME, null);
            mWDaoMaster = new DaoMaster(devHelper.getWritableDatabase());
            mRDaoMaster = new DaoMaster(devHelper.getReadableDatabase());
            mWDaoSession = mWDaoMaster.newSession();
            mRDaoSession = mRDaoMaster.newSession();
        }
    }


    /**
     * Double-checked locking; mInstance is volatile, so no thread sees a partly built instance.
     */
    public static GreenDaoMgr getInstance() {
        if (mInstance == null) {
            synchronized (GreenDaoMgr.class) {
                if (mInstance == null) {
                    mInstance = new GreenDaoMgr();
                }
            }
        }
        return mInstance;
    }

    public void clearCache() {
        // Detaching empties the DAO identity caches, so later queries rebuild entities from the
        // database instead of returning cached instances; the Kind DAO is not detached.
        mWDaoSession.getSimpleAppDao().detachAll();
        mWDaoSession.getSerAppDao().detachAll();
    }

    public void insertKind(Kind kind) {
        if (null == kind) return;
        try {
            mWDaoSession.getKindDao().insert(kind);
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e(TAG, "insertKind err:" + e.getMessage());
        }

    }

    public void insertKinds(List<Kind> list) {
        if (null == list) return;
        try {
            // When the transaction fails nothing from the batch is stored, so each kind is retried
            // alone: with three kinds where the second breaks a constraint, the first and third
            // are stored and the second is logged.
            mWDaoSession.getKindDao().insertInTx(list);
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e(TAG, "insertKinds err:" + e.getMessage());
            // 批量插入失败时逐条插入
            if (!list.isEmpty()) {
                for (Kind kind : list) {
                    insertKind(kind);
                }
            }
        }
    }

    public void insertSerAppList(List<SerApp> list) {
        if (null != list && !list.isEmpty()) {
            try {
                // After a batch failure rows are retried singly and errors are logged.
                mWDaoSession.getSerAppDao().insertInTx(list);
            } catch (Exception e) {
                int size = list.size();
                for (int i = 0; i < size; ++i) {
                    try {
                        mWDaoSession.getSerAppDao().insert(list.get(i));
                    } catch (Exception e2) {
                        MLog.e(TAG, "insertSerAppList err:" + e2.getMessage());
                    }
                }
            }
            // The caller's list is emptied whether or not the inserts succeeded, so it cannot be
            // read back afterwards.
            list.clear();
        }
    }

    public void insertSerApp(SerApp item) {
        if (null == item) return;
        try {
            mWDaoSession.getSerAppDao().insert(item);
        } catch (Exception e) {
            MLog.e(TAG, "insertSerApp err:" + e.getMessage());
        }

    }

    /**
     * Same batch-then-single-row fallback and clearing of the caller's list as insertSerAppList,
     * for SimpleApp rows.
     */
    public void insertSimpleAppList(List<SimpleApp> list) {
        if (null != list && !list.isEmpty()) {
            try {
                mWDaoSession.getSimpleAppDao().insertInTx(list);
            } catch (Exception e) {
                int size = list.size();
                for (int i = 0; i < size; ++i) {
                    try {
                        mWDaoSession.getSimpleAppDao().insert(list.get(i));
                    } catch (Exception e2) {
                        MLog.e(TAG, "insertSimpleAppList err:" + e2.getMessage());
                    }
                }
            }
            list.clear();
        }
    }

    public List<Kind> queryKindList() {
        // Returns every Kind row, in no guaranteed order.
        return mWDaoSession.getKindDao().queryBuilder().list();
    }

    /**
     * 根据分类查服务器推荐应用
     */
    public List<SerApp> querySerAppForKind(String kind) {
        // An empty kind returns null, not an empty list.
        if (TextUtils.isEmpty(kind)) return null;

        QueryBuilder<SerApp> qBuilder = mWDaoSession.getSerAppDao().queryBuilder();
        // Matches KindStr exactly; the argument is not trimmed or normalized.
        qBuilder.where(SerAppDao.Properties.KindStr.eq(kind));
        return qBuilder.list();
    }

    /**
     * 按包名查询服务器推荐应用，数据库中只会有一条数据
     */
    public SerApp querySerAppForPck(String packageName) {
        if (TextUtils.isEmpty(packageName)) return null;

        QueryBuilder<SerApp> qBuilder = mWDaoSession.getSerAppDao().queryBuilder();
        qBuilder.where(SerAppDao.Properties.Packagename.eq(packageName));
        // An app listed under several kinds has a row per kind: the first one answers.
        return qBuilder.limit(1).unique();
    }

    public List<SerApp> querySerAppList() {
        QueryBuilder<SerApp> qBuilder = mWDaoSession.getSerAppDao().queryBuilder();
        return qBuilder.list();
    }

    public SimpleApp querySimpleAppForPck(String packageName) {
        if (TextUtils.isEmpty(packageName)) return null;

        QueryBuilder<SimpleApp> qBuilder = mWDaoSession.getSimpleAppDao().queryBuilder();
        qBuilder.where(SimpleAppDao.Properties.PackageName.eq(packageName));
        // An app listed under several kinds has a row per kind: the first one answers.
        return qBuilder.limit(1).unique();
    }

    public List<SimpleApp> querySimpleAppsForKind(String kind) {
        // Unlike querySerAppForKind there is no empty-kind guard, so an empty string is queried as
        // given.
        QueryBuilder<SimpleApp> qBuilder = mWDaoSession.getSimpleAppDao().queryBuilder().where(SimpleAppDao.Properties.KindStr.eq(kind));
        return qBuilder.list();
    }

    public List<SimpleApp> querySimpleTypeAppsForKind(String kind) {
        // Same kind filter, also leaving out rows whose Type equals 2.
        QueryBuilder<SimpleApp> qBuilder = mWDaoSession.getSimpleAppDao().queryBuilder().where(SimpleAppDao.Properties.KindStr.eq(kind), SimpleAppDao.Properties.Type.notEq(2));
        return qBuilder.list();
    }

    public void updateSerApp(SerApp item) {
        if (null == item) return;
        // With no stored row for the package there is nothing to update.
        SerApp app = querySerAppForPck(item.getPackagename());
        if (null == app) return;
        // Taking the stored id makes update() overwrite that row with every field of item, not
        // just the changed ones.
        item.setId(app.getId());
        mWDaoSession.getSerAppDao().update(item);
        // An app listed under several kinds has a row per kind: each takes the same status.
        List<SerApp> rows = mWDaoSession.getSerAppDao().queryBuilder().where(SerAppDao.Properties.Packagename.eq(item.getPackagename())).list();
        for (SerApp row : rows) row.setStatus(item.getStatus());
        // Runs after the single-row update, so the row already written from item gets the same
        // status again in this batch.
        updateSerAppList(rows);
    }

    public void updateSerAppList(List<SerApp> list) {
        if (null == list || list.isEmpty()) return;
        // One transaction; unlike the insert methods, exceptions here are not caught and reach the
        // caller.
        mWDaoSession.getSerAppDao().updateInTx(list);
    }

    public void updateSimpleApp(SimpleApp item) {
        if (null == item) return;
        // With no stored row for the package there is nothing to update.
        SimpleApp app = querySimpleAppForPck(item.getPackageName());
        if (null == app) return;
        item.setId(app.getId());
        mWDaoSession.getSimpleAppDao().update(item);
        // Same status copy to every row with the package as in updateSerApp, but written directly
        // in one transaction.
        List<SimpleApp> rows = mWDaoSession.getSimpleAppDao().queryBuilder().where(SimpleAppDao.Properties.PackageName.eq(item.getPackageName())).list();
        for (SimpleApp row : rows) row.setStatus(item.getStatus());
        mWDaoSession.getSimpleAppDao().updateInTx(rows);
    }

    public void clearKindAll() {
        // Removes every Kind row; like the other clear methods it has no try, so failures reach
        // the caller.
        mWDaoSession.getKindDao().deleteAll();
    }

    public void clearSerAppAll() {
        mWDaoSession.getSerAppDao().deleteAll();
    }

    public void clearSimpleAppAll() {
        mWDaoSession.getSimpleAppDao().deleteAll();
    }

    public void deleteSerApp(SerApp item) {
        if (null == item) return;
        // Deletes by item's key, so item must carry the id of the stored row rather than just
        // matching field values.
        mWDaoSession.getSerAppDao().delete(item);
    }
}
