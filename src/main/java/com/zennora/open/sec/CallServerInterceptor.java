package com.zennora.open.sec;

import android.content.Context;

public final class CallServerInterceptor implements Interceptor {
    private Context context;

    public CallServerInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public final UdidResult intercept(Chain chain) {
        UdidResult udidResult;
        Logger.i("#RDID# call CallServerInterceptor");
        Response response = new UdidRequest(this.context).syncSubmit();
        if (response.success) {
            String udid = response.result;
            String hash = HashUtil.hash(udid);
            udidResult = new UdidResult(udid, hash);
            udidResult.source = 5;
        } else {
            udidResult = null;
        }
        return udidResult;
    }
}
