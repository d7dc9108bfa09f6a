package com.zennora.open.sec;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppCacheInterceptor implements Interceptor2 {
    private Context context;

    @DbTable("_r")
    public static class UdidQueryRecord {
        @DbColumn("_i")
        public String udid;
    }

    public AppCacheInterceptor(Context context2) {
        this.context = context2;
    }

    @Override
    public final UdidResult intercept(Chain chain) {
        Logger.i("#RDID# call AppInternalCacheInterceptor");
        UdidStorage udidStorage = new UdidStorage(this.context);
        String string = udidStorage.getPrefs(udidStorage.context).getString("e_udid", null);
        if (!TextUtils.isEmpty(string)) {
            udidStorage.saveUdidToDatabase(string);
        } else {
            List records = udidStorage.getDatabase(udidStorage.context).query(UdidStorage.UdidRecord.class, null, null, 10);
            if (records.size() == 1) {
                string = ((UdidStorage.UdidRecord) records.get(0)).udid;
                udidStorage.saveUdidToPrefs(string);
            }
        }
        if (!TextUtils.isEmpty(string)) {
            String hash = HashUtil.hash(string);
            if (!TextUtils.isEmpty(hash)) {
                String readUdid = SdcardStorage.getInstance().readUdid(this.context);
                UdidResult udidResult;
                if (TextUtils.isEmpty(readUdid)) {
                    SdcardStorage.getInstance().writeUdid(this.context, string);
                    udidResult = new UdidResult(string, hash);
                    udidResult.source = 1;
                } else {
                    String hash2 = HashUtil.hash(readUdid);
                    if (TextUtils.isEmpty(hash2)) {
                        SdcardStorage.getInstance().writeUdid(this.context, string);
                        Logger.reportCode("11");
                        udidResult = new UdidResult(string, hash);
                        udidResult.source = 1;
                    } else {
                        if (!hash2.equals(hash)) {
                            udidStorage.saveUdid(readUdid);
                            Logger.i("#RDID# udid changed: sdcard = " + hash2 + ", internal = " + hash);
                            Map hashMap = new HashMap();
                            hashMap.put("sd", hash2);
                            hashMap.put("app", hash);
                            hashMap.put("new", hash2);
                            ChangeReporter.getInstance();
                        }
                        udidResult = new UdidResult(readUdid, hash2);
                        udidResult.source = 2;
                    }
                }
                StickyUdidStore.getInstance();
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
