/*
 * Per-session access point to the three DAOs: each gets its own copy of the master's config with
 * an identity scope of the chosen type, and is registered under its entity class so the base
 * session's generic insert, load and query calls reach the right DAO.
 */
package com.alrevia.db;

import com.alrevia.data.serapp.Kind;
import com.alrevia.data.serapp.SerApp;
import com.alrevia.data.serapp.SimpleApp;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig kindDaoConfig;
    private final DaoConfig serAppDaoConfig;
    private final DaoConfig simpleAppDaoConfig;

    private final KindDao kindDao;
    private final SerAppDao serAppDao;
    private final SimpleAppDao simpleAppDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's entity cache apart from other sessions; a DAO class not
        // registered in DaoMaster makes get return null and this line throw.
        kindDaoConfig = daoConfigMap.get(KindDao.class).clone();
        kindDaoConfig.initIdentityScope(type);

        serAppDaoConfig = daoConfigMap.get(SerAppDao.class).clone();
        serAppDaoConfig.initIdentityScope(type);

        simpleAppDaoConfig = daoConfigMap.get(SimpleAppDao.class).clone();
        simpleAppDaoConfig.initIdentityScope(type);

        kindDao = new KindDao(kindDaoConfig, this);
        serAppDao = new SerAppDao(serAppDaoConfig, this);
        simpleAppDao = new SimpleAppDao(simpleAppDaoConfig, this);

        registerDao(Kind.class, kindDao);
        registerDao(SerApp.class, serAppDao);
        registerDao(SimpleApp.class, simpleAppDao);

    }

    /**
     * Empties the cached entities of all three DAOs, so later loads read fresh rows from the
     * database.
     */
    public void clear() {
        kindDaoConfig.clearIdentityScope();
        serAppDaoConfig.clearIdentityScope();
        simpleAppDaoConfig.clearIdentityScope();}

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
