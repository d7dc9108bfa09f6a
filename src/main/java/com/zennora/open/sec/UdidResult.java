package com.zennora.open.sec;

import android.text.TextUtils;

final class UdidResult {
    int source;
    final String udid;
    final String hash;

    UdidResult(String udid, String hash) {
        this.udid = udid;
        this.hash = hash;
    }

    final boolean isValid() {
        return !TextUtils.isEmpty(this.udid) && !TextUtils.isEmpty(this.hash);
    }
}
