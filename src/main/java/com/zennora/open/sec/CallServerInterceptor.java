package com.zennora.open.sec;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class CallServerInterceptor implements Interceptor2 {
    private Context context;

    public CallServerInterceptor(Context context2) {
        this.context = context2;
    }

    @Override
    public final UdidResult intercept(Chain chain) {
        UdidResult udidResult;
        Logger.i("#RDID# call CallServerInterceptor");
        Context context2 = this.context;
        Response2 response = new UdidRequest(context2).syncSubmit();
        if (response.success) {
            String str = (String) response.result;
            String hash = HashUtil.hash(str);
            udidResult = new UdidResult(str, hash);
            udidResult.source = 5;
            Map hashMap = new HashMap();
            if (!TextUtils.isEmpty(udidResult.hash)) {
                hashMap.put("new", udidResult.hash);
            }
            ChangeReporter.getInstance();
        } else {
            udidResult = null;
        }
        return udidResult;
    }
}
