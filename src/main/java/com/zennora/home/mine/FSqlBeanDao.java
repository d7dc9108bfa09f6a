/*
 * Maps FSqlBean to the FSQL_BEAN table, two TEXT columns with USER_ID as the primary key.
 * bindValues writes an entity into a statement, and readKey and readEntity read the columns back
 * from a cursor offset. getKey and updateKeyAfterInsert take the key from userId, not from the
 * SQLite row id. Entities are read-only, so refreshing an existing object from a cursor throws.
 */
package com.zennora.home.mine;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FSQL_BEAN", in the form greenDAO's generator gives: DaoConfig finds TABLENAME
 * and the Properties by reflection.
 */
public class FSqlBeanDao extends AbstractDao<FSqlBean, String> {

    public static final String TABLENAME = "FSQL_BEAN";

    /**
     * Ordinals 0 and 1 follow the column order in createTable and the cursor offsets in
     * readEntity; the true flag marks USER_ID as the primary key.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, String.class, "userId", true, "USER_ID");
        public final static Property UserJsonInfo = new Property(1, String.class, "userJsonInfo", false, "USER_JSON_INFO");
    }

    public FSqlBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on an existing table; DaoMaster passes
        // false, which relies on onUpgrade dropping the table first.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FSQL_BEAN\" (" +
                "\"USER_ID\" TEXT PRIMARY KEY NOT NULL ," +
                "\"USER_JSON_INFO\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FSQL_BEAN\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FSqlBean entity) {
        // A statement can be reused, and a null field skips its bind, so clearing first makes that
        // column NULL instead of the previous row's value.
        stmt.clearBindings();
        String userId = entity.getUserId();
        // Bind indexes start at 1. A null userId stays unbound, i.e. NULL, which the NOT NULL
        // primary key rejects on insert.
        if (userId != null) {
            stmt.bindString(1, userId);
        }
        String userJsonInfo = entity.getUserJsonInfo();
        if (userJsonInfo != null) {
            stmt.bindString(2, userJsonInfo);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FSqlBean entity) {
        // Wraps the raw SQLite statement, so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public FSqlBean readEntity(Cursor cursor, int offset) {
        // Reads the columns in Properties order, USER_ID at offset and USER_JSON_INFO at offset +
        // 1; NULL becomes null.
        return new FSqlBean(
                cursor.isNull(offset) ? null : cursor.getString(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /**
     * Entities are immutable here, so a refresh from the cursor is not supported.
     */
    @Override
    public void readEntity(Cursor cursor, FSqlBean entity, int offset) {
        throw new UnsupportedOperationException("FSqlBean is not updateable");
    }

    @Override
    protected final String updateKeyAfterInsert(FSqlBean entity, long rowId) {
        // The key is userId, so the rowId from the insert is not used.
        return entity.getUserId();
    }

    @Override
    public String getKey(FSqlBean entity) {
        return entity != null ? entity.getUserId() : null;
    }

    @Override
    public boolean hasKey(FSqlBean entity) {
        return entity.getUserId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Declares the entity not updateable, in line with the throwing readEntity overload above.
        return false;
    }
}
