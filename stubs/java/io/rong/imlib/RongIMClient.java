// Stand-in for the RongCloud IM SDK: the client's connect callback and error codes.
package io.rong.imlib;

public class RongIMClient {
    /**
     * One code here; RongCloud's ErrorCode lists many.
     */
    public enum ErrorCode { NOT_CONNECTED }

    public static abstract class ConnectCallback {
        public abstract void onSuccess(String userId);
        public abstract void onError(ErrorCode errorCode);
        public abstract void onTokenIncorrect();
    }
}
