package com.alrevia.db;

import com.alrevia.data.serapp.Kind;
import com.alrevia.data.serapp.SerApp;
import com.alrevia.data.serapp.SimpleApp;

import java.util.Map;

import org.greenrobot.greendao.BaseDao;
import org.greenrobot.greendao.BaseSession;
import org.greenrobot.greendao.database.Database;

import t2.ScopeType;

import u2.DaoConfig;

/**
 * Holds one DAO per entity, each with its own cloned config.
 */
public class DaoSession extends BaseSession {

    private final DaoConfig kindDaoConfig;
    private final DaoConfig serAppDaoConfig;
    private final DaoConfig simpleAppDaoConfig;

    private final KindDao kindDao;
    private final SerAppDao serAppDao;
    private final SimpleAppDao simpleAppDao;

    public DaoSession(Database db, ScopeType type, Map<Class<? extends BaseDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so the scope set below stays local to this session and never touches the shared
        // map.
        kindDaoConfig = daoConfigMap.get(KindDao.class).clone();
        kindDaoConfig.useScope(type);

        serAppDaoConfig = daoConfigMap.get(SerAppDao.class).clone();
        serAppDaoConfig.useScope(type);

        simpleAppDaoConfig = daoConfigMap.get(SimpleAppDao.class).clone();
        simpleAppDaoConfig.useScope(type);

        kindDao = new KindDao(kindDaoConfig, this);
        serAppDao = new SerAppDao(serAppDaoConfig, this);
        simpleAppDao = new SimpleAppDao(simpleAppDaoConfig, this);

        registerDao(Kind.class, kindDao);
        registerDao(SerApp.class, serAppDao);
        registerDao(SimpleApp.class, simpleAppDao);

    }

    /**
     * Clears the per-session scope of each DAO.
     */
    public void clear() {
        kindDaoConfig.clear();
        serAppDaoConfig.clear();
        simpleAppDaoConfig.clear();}

    public KindDao getKindDao() {
        return kindDao;
    }

    public SerAppDao getSerAppDao() {
        return serAppDao;
    }

    public SimpleAppDao getSimpleAppDao() {
        return simpleAppDao;
    }

}
