/*
 * An interceptor gets a Chain and may call proceed to obtain the UdidResult it returns.
 */
package com.zennora.open.sec;

public interface Interceptor {

    public interface Chain {
        UdidResult proceed();
    }

    UdidResult intercept(Chain chain);
}
