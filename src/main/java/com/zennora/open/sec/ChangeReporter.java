package com.zennora.open.sec;

public final class ChangeReporter {
    private static ChangeReporter instance = new ChangeReporter();
    private ReporterToken reporterToken = new ReporterToken();

    private ChangeReporter() {
    }

    public static ChangeReporter getInstance() {
        return instance;
    }

    final class ReporterToken {
        private ReporterToken() {
        }
    }
}
