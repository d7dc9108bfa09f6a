package com.zennora.open.sec;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public final class AppCacheInterceptor implements Interceptor {
    private Context context;

    @DbTable("_r")
    public static class UdidQueryRecord {
        @DbColumn("_i")
        public String udid;
    }

    public AppCacheInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public final UdidResult intercept(Chain chain) {
        Logger.i("#RDID# call AppInternalCacheInterceptor");
        UdidStorage udidStorage = new UdidStorage(this.context);
        String udid = udidStorage.getPrefs(udidStorage.context).getString("e_udid", null);
        if (!TextUtils.isEmpty(udid)) {
            udidStorage.saveUdidToDatabase(udid);
        } else {
            List<UdidStorage.UdidRecord> records = udidStorage.getDatabase(udidStorage.context).query(UdidStorage.UdidRecord.class, null, null, 10);
            if (records.size() == 1) {
                udid = records.get(0).udid;
                udidStorage.saveUdidToPrefs(udid);
            }
        }
        if (!TextUtils.isEmpty(udid)) {
            String hash = HashUtil.hash(udid);
            if (!TextUtils.isEmpty(hash)) {
                String readUdid = SdcardStorage.getInstance().readUdid(this.context);
                UdidResult udidResult;
                if (TextUtils.isEmpty(readUdid)) {
                    SdcardStorage.getInstance().writeUdid(this.context, udid);
                    udidResult = new UdidResult(udid, hash);
                    udidResult.source = 1;
                } else {
                    String readHash = HashUtil.hash(readUdid);
                    if (TextUtils.isEmpty(readHash)) {
                        SdcardStorage.getInstance().writeUdid(this.context, udid);
                        Logger.reportCode("11");
                        udidResult = new UdidResult(udid, hash);
                        udidResult.source = 1;
                    } else {
                        if (!readHash.equals(hash)) {
                            udidStorage.saveUdid(readUdid);
                            Logger.i("#RDID# udid changed: sdcard = " + readHash + ", internal = " + hash);
                        }
                        udidResult = new UdidResult(readUdid, readHash);
                        udidResult.source = 2;
                    }
                }
                StickyUdidStore.broadcastUdid(this.context, udidResult.udid);
                return udidResult;
            }
            Logger.reportCode("10");
        }
        UdidResult proceed = chain.proceed();
        if (proceed != null && proceed.isValid()) {
            udidStorage.saveUdid(proceed.udid);
        }
        return proceed;
    }
}
