// Stand-in for the sign-in SDK's result reader: reads the result WkLogin puts in the Intent.
package com.lantern.auth.stub;

import android.content.Intent;

public class WkSDKResp {
    /** Intent extras of a sign-in result: the action ("login") and its data (the auth code). */
    public static final String EXTRA_WHAT = "what";
    public static final String EXTRA_DATA = "data";

    public String mWhat;
    public String mData;

    /** The result carried by the intent, or null when it carries none. */
    public static WkSDKResp decode(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_WHAT)) {
            return null;
        }
        WkSDKResp resp = new WkSDKResp();
        resp.mWhat = intent.getStringExtra(EXTRA_WHAT);
        resp.mData = intent.getStringExtra(EXTRA_DATA);
        return resp;
    }
}
