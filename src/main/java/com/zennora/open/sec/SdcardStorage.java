package com.zennora.open.sec;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public final class SdcardStorage {
    private static SdcardStorage instance = new SdcardStorage();
    private String pendingUdid;
    private String primaryPath;
    private String secondaryPath;

    private SdcardStorage() {
        try {
            this.primaryPath = Environment.getExternalStorageDirectory() + File.separator + ".wk_u1d0i2d9";
            this.secondaryPath = Environment.getExternalStorageDirectory() + File.separator + Build.BRAND + File.separator + '.' + Build.VERSION.SDK_INT + Build.MANUFACTURER;
        } catch (Exception e) {
            Logger.instance.e(e);
        }
    }

    public static SdcardStorage getInstance() {
        return instance;
    }

    final String readUdid(Context context) {
        try {
            if (TextUtils.isEmpty(this.primaryPath)) {
                return null;
            }
            boolean canRead;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                canRead = true;
            } else {
                canRead = PermissionUtil.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
            }
            if (canRead) {
                String readFile = FileIo.readFile(this.primaryPath, "UTF-8");
                if (!TextUtils.isEmpty(readFile)) {
                    FileIo.copyFile(this.primaryPath, this.secondaryPath);
                    return readFile;
                }
                String readFile2 = FileIo.readFile(this.secondaryPath, "UTF-8");
                if (!TextUtils.isEmpty(readFile2)) {
                    FileIo.copyFile(this.secondaryPath, this.primaryPath);
                    return readFile2;
                }
                return readFile2;
            }
            Logger.reportCode("1");
            return null;
        } catch (Exception e) {
            Logger.instance.e(e);
            return null;
        }
    }

    final void writeUdid(Context context, String udid) {
        try {
            if (TextUtils.isEmpty(this.primaryPath)) {
                return;
            }
            if (PermissionUtil.hasStorageAccess(context)) {
                FileIo.writeFile(this.primaryPath, udid);
                FileIo.writeFile(this.secondaryPath, udid);
                return;
            }
            Logger.reportCode("1");
            this.pendingUdid = udid;
        } catch (Exception e) {
            Logger.instance.e(e);
        }
    }
}
