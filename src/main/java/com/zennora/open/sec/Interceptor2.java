package com.zennora.open.sec;

public interface Interceptor2 {

    public interface Chain {
        UdidResult proceed();
    }

    UdidResult intercept(Chain chain);
}
