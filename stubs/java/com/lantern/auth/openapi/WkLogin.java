// Stand-in for the sign-in SDK: signs in at once as the stand-in user, without a sign-in server.
package com.lantern.auth.openapi;

import android.app.Activity;
import android.content.Intent;

import com.lantern.auth.stub.WkSDKResp;

import java.util.UUID;

public class WkLogin {
    /** Action of the result Intent; the app declares it on the activity that takes the result. */
    public static final String ACTION_LOGIN_RESULT = "com.lantern.auth.action.LOGIN_RESULT";

    /** Account of the stand-in user; the backend derives the user's info from it. */
    public static final String STAND_IN_ACCOUNT = "13800000078";

    /**
     * Sends the app a result with a fresh auth code, "<account>.<nonce>", which the app trades
     * for the user's info at its backend. scope is not checked.
     */
    public static void login(Activity activity, String scope) {
        String code = STAND_IN_ACCOUNT + "." + UUID.randomUUID().toString().replace("-", "");
        Intent intent = new Intent(ACTION_LOGIN_RESULT)
                .setPackage(activity.getPackageName())
                .putExtra(WkSDKResp.EXTRA_WHAT, "login")
                .putExtra(WkSDKResp.EXTRA_DATA, code);
        activity.startActivity(intent);
    }
}
