package com.zennora.open.sec;

/** Outcome of a server request: on success, result holds the answer. */
public final class Response2 {
    public final boolean success;
    public final Object result;

    public Response2(boolean success, Object result) {
        this.success = success;
        this.result = result;
    }
}
