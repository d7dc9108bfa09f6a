package com.zennora.open.sec;

import android.content.Context;
import android.text.TextUtils;

public final class StickyBroadcastInterceptor implements Interceptor2 {
    private final Context context;

    public StickyBroadcastInterceptor(Context context2) {
        this.context = context2;
    }

    @Override
    public final UdidResult intercept(Chain chain) {
        Logger.i("#RDID# call StickyBroadcastInterceptor");
        StickyUdidStore.getInstance();
        String readStickyUdid = StickyUdidStore.readStickyUdid(this.context);
        String hash = HashUtil.hash(readStickyUdid);
        if (!TextUtils.isEmpty(hash)) {
            UdidResult udidResult = new UdidResult(readStickyUdid, hash);
            udidResult.source = 3;
            return udidResult;
        }
        UdidResult proceed = chain.proceed();
        if (proceed != null && proceed.isValid()) {
            StickyUdidStore.getInstance();
            StickyUdidStore.broadcastUdid(this.context, proceed.udid);
        }
        return proceed;
    }
}
