package com.zennora.open.sec;

import android.content.Context;
import android.text.TextUtils;

public final class StickyBroadcastInterceptor implements Interceptor {
    private final Context context;

    public StickyBroadcastInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public final UdidResult intercept(Chain chain) {
        Logger.i("#RDID# call StickyBroadcastInterceptor");
        String readStickyUdid = StickyUdidStore.readStickyUdid(this.context);
        String hash = HashUtil.hash(readStickyUdid);
        if (!TextUtils.isEmpty(hash)) {
            UdidResult udidResult = new UdidResult(readStickyUdid, hash);
            udidResult.source = 3;
            return udidResult;
        }
        UdidResult proceed = chain.proceed();
        if (proceed != null && proceed.isValid()) {
                StickyUdidStore.broadcastUdid(this.context, proceed.udid);
        }
        return proceed;
    }
}
