package com.zennora.open.sec;

import java.util.List;

public final class InterceptorChain implements Interceptor2.Chain {
    private final int index;
    private final List<Interceptor2> interceptors;

    public InterceptorChain(List<Interceptor2> list, int i) {
        this.interceptors = list;
        this.index = i;
    }

    @Override
    public final UdidResult proceed() {
        if (this.index >= this.interceptors.size()) {
            return null;
        }
        return this.interceptors.get(this.index).intercept(new InterceptorChain(this.interceptors, this.index + 1));
    }

    public interface ConnectionListener {
        void onConnectionChanged();
    }
}
