/*
 * Device facts for the app: pixel size and screen width that work without a context, the IMEI
 * behind a permission check, the id SDK's device id, model and API level. dp2px rounds half up:
 * 10dp at density 2.625 gives 26.25 + 0.5, so 26.
 */
package app.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.support.v4.content.ContextCompat
import android.telephony.TelephonyManager
import com.zennora.open.sec.UdidManager

object DeviceInfo {

    /** A null context (a detached fragment) falls back to the system display metrics. */
    fun dp2px(ctx: Context?, dp: Float): Int =
        (dp * (ctx?.resources ?: Resources.getSystem()).displayMetrics.density + 0.5f).toInt()

    /**
     * A null context falls back to the system display metrics, as in dp2px.
     */
    fun getScreenWidth(ctx: Context?): Int =
        (ctx?.resources ?: Resources.getSystem()).displayMetrics.widthPixels

    /** Empty without READ_PHONE_STATE. */
    @Suppress("DEPRECATION")
    fun getImei(ctx: Context): String? {
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // An empty string, not null, marks a missing permission; deviceId itself can still
            // return null.
            return ""
        }
        return (ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).deviceId
    }

    /** The device id resolved by the device-id SDK; null until it has one. */
    fun getDhid(ctx: Context): String? = UdidManager.UdidManagerHolder.getInstance().udidRef.get()

    fun deviceModel(): String = Build.MODEL

    fun osVersion(): Int = Build.VERSION.SDK_INT
}
