/*
 * Entry to the greenDAO database. The open helper creates the FSQL_BEAN table, or drops and
 * recreates it on a schema change. A DaoMaster built over the opened Database registers
 * FSqlBeanDao and hands out DaoSessions that share its config map. The order is helper, then
 * database, then DaoMaster, then newSession.
 */
package com.zennora.home.mine;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * greenDAO master for schema version 1: knows the DAO classes and makes sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Given to the open helper; raising it makes the next open call onUpgrade, which wipes the
     * table.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Builds the DaoConfig for FSqlBeanDao that each session clones.
        registerDaoClass(FSqlBeanDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The Session scope caches entities by key for the life of the session, so loading the
        // same userId twice in one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables; on a schema upgrade drops them and creates them again (data is lost).
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            FSqlBeanDao.createTable(db, false);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // ifExists is true, so a missing table does not stop the upgrade.
            FSqlBeanDao.dropTable(db, true);
            onCreate(db);
        }
    }
}
