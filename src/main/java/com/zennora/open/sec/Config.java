package com.zennora.open.sec;

public final class Config {
    private static int version = 2;

    public static String getServerUrl() {
        return System.getProperty("udid.server.url", "http://open-init.service.example/alps/fa.sec");
    }
}
