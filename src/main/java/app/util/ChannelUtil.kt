/*
 * Reads the APP_CHANNEL value from the application's manifest meta-data. It returns "official"
 * when there is no meta-data bundle or that key is missing.
 */
package app.util

import android.content.pm.PackageManager
import app.base.BaseApplication

/**
 * 读取打包渠道
 */
object ChannelUtil {
    fun getChannel(): String {
        val app = BaseApplication.instance
        val packageName = app.packageName
        val pm = app.packageManager
        val ai = pm.getApplicationInfo(
            packageName,
            PackageManager.GET_META_DATA
        )
        return ai.metaData?.getString("APP_CHANNEL") ?: "official"
    }
}
