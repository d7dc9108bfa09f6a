package com.zennora.open.sec;

import android.text.TextUtils;

final class UdidResult {
    int source;
    final String udid;
    final String hash;

    UdidResult(String str, String str2) {
        this.udid = str;
        this.hash = str2;
    }

    final boolean isValid() {
        return !TextUtils.isEmpty(this.udid) && !TextUtils.isEmpty(this.hash);
    }
}
