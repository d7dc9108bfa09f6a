package com.zennora.open.sec;

import android.content.Context;
import android.content.SharedPreferences;

final class UdidStorage {
    private volatile UdidDatabase database;
    private SharedPreferences prefs;
    Context context;

    @DbTable("_r")
    public static class UdidRecord {
        @DbColumn("_i")
        public String udid;
    }

    UdidStorage(Context context) {
        this.context = context;
    }

    final UdidDatabase getDatabase(Context context) {
        if (this.database == null) {
            synchronized (this) {
                if (this.database == null) {
                    DatabaseConfig databaseConfig = new DatabaseConfig();
                    databaseConfig.logEnabled = false;
                    this.database = new UdidDatabase(context, "wkagent_ds007.db", databaseConfig);
                }
            }
        }
        return this.database;
    }

    final SharedPreferences getPrefs(Context context) {
        if (this.prefs == null) {
            this.prefs = context.getSharedPreferences("wk_u1d0i2d9", Context.MODE_PRIVATE);
        }
        return this.prefs;
    }

    final void saveUdidToPrefs(String udid) {
        SharedPreferences.Editor edit = getPrefs(this.context).edit();
        edit.putString("e_udid", udid);
        edit.commit();
    }

    final void saveUdidToDatabase(String udid) {
        UdidRecord udidRecord = new UdidRecord();
        udidRecord.udid = udid;
        getDatabase(this.context).tableHelper.clear(UdidRecord.class);
        getDatabase(this.context).insert(udidRecord);
    }

    final void saveUdid(String udid) {
        saveUdidToPrefs(udid);
        saveUdidToDatabase(udid);
    }
}
