/*
 * One greenDAO session: it builds its own FSqlBeanDao from a clone of the master's config, so each
 * session keeps its own identity cache.
 */
package com.zennora.home.mine;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO session holding the app's one DAO.
 */
public class DaoSession extends AbstractDaoSession {

    private final FSqlBeanDao fSqlBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The clone leaves the master's config untouched; initIdentityScope then gives this copy a
        // cache of the requested type.
        DaoConfig fSqlBeanDaoConfig = daoConfigMap.get(FSqlBeanDao.class).clone();
        fSqlBeanDaoConfig.initIdentityScope(type);
        fSqlBeanDao = new FSqlBeanDao(fSqlBeanDaoConfig, this);
        // Registering under the entity class lets the session's generic insert and load calls find
        // this DAO.
        registerDao(FSqlBean.class, fSqlBeanDao);
    }

    public FSqlBeanDao getFSqlBeanDao() {
        return fSqlBeanDao;
    }
}
