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

    UdidStorage(Context context2) {
        this.context = context2;
    }

    final UdidDatabase getDatabase(Context context2) {
        if (this.database == null) {
            synchronized (this) {
                if (this.database == null) {
                    DatabaseConfig databaseConfig = new DatabaseConfig();
                    databaseConfig.logEnabled = false;
                    this.database = new UdidDatabase(context2, "wkagent_ds007.db", databaseConfig);
                }
            }
        }
        return this.database;
    }

    final SharedPreferences getPrefs(Context context2) {
        if (this.prefs == null) {
            this.prefs = context2.getSharedPreferences("wk_u1d0i2d9", 0);
        }
        return this.prefs;
    }

    final void saveUdidToPrefs(String str) {
        SharedPreferences.Editor edit = getPrefs(this.context).edit();
        edit.putString("e_udid", str);
        edit.commit();
    }

    final void saveUdidToDatabase(String str) {
        UdidRecord udidRecord = new UdidRecord();
        udidRecord.udid = str;
        getDatabase(this.context).tableHelper.clear(UdidRecord.class);
        getDatabase(this.context).insert(udidRecord);
    }

    final void saveUdid(String str) {
        saveUdidToPrefs(str);
        saveUdidToDatabase(str);
    }
}
