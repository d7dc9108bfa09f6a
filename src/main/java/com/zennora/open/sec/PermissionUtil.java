package com.zennora.open.sec;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

public final class PermissionUtil {

    public static final class PermissionUtilHolder {
        private static PermissionUtil instance = new PermissionUtil();

        public static PermissionUtil getInstance() {
            return instance;
        }
    }

    public final class PermissionHandler extends Handler {
        int retryCount = 0;

        public PermissionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            UdidManager manager = UdidManager.UdidManagerHolder.getInstance();
            switch (message.what) {
                case 1:
                    this.retryCount++;
                    if (this.retryCount <= 3 && TextUtils.isEmpty(UdidManager.resolveUdid(manager, manager.context))) {
                        sendEmptyMessageDelayed(1, 10000);
                        return;
                    }
                    return;
                case 2:
                    if (message.obj != null) {
                        manager.udidRef.get();
                        return;
                    }
                    return;
                case 3:
                    UdidManager.resolveUdid(manager, manager.context);
                    return;
                default:
                    return;
            }
        }
    }

    public static boolean hasStorageAccess(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public static boolean hasPermission(Context context, String permission) {
        try {
            if (context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }
}
