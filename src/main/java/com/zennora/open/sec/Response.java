/*
 * Immutable pair of a success flag and a result text; UdidRequest sets result to null whenever
 * success is false.
 */
package com.zennora.open.sec;

/** Outcome of a server request: on success, result holds the answer. */
public final class Response {
    public final boolean success;
    public final String result;

    public Response(boolean success, String result) {
        this.success = success;
        this.result = result;
    }
}
