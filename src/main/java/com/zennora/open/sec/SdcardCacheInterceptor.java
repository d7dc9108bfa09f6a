package com.zennora.open.sec;

import android.content.Context;
import android.text.TextUtils;

public final class SdcardCacheInterceptor implements Interceptor {
    private Context context;

    public SdcardCacheInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public final UdidResult intercept(Chain chain) {
        Logger.i("#RDID# call SdcardCacheInterceptor");
        String readUdid = SdcardStorage.getInstance().readUdid(this.context);
        if (!TextUtils.isEmpty(readUdid)) {
            String hash = HashUtil.hash(readUdid);
            if (!TextUtils.isEmpty(hash)) {
                UdidResult udidResult = new UdidResult(readUdid, hash);
                udidResult.source = 2;
                return udidResult;
            }
            Logger.reportCode("11");
        }
        UdidResult proceed = chain.proceed();
        if (proceed != null && proceed.isValid()) {
            SdcardStorage.getInstance().writeUdid(this.context, proceed.udid);
        }
        return proceed;
    }
}
