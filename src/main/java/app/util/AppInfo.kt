/*
 * Reads the app's own version name and code from the package manager through the application
 * instance, so that instance must already be set.
 */
package app.util

import app.base.BaseApplication

/**
 * Version of the running app, read from its own package info.
 */
object AppInfo {

    fun versionName(): String = BaseApplication.instance.run {
        // A missing versionName gives an empty string.
        packageManager.getPackageInfo(packageName, 0).versionName ?: ""
    }

    @Suppress("DEPRECATION")
    fun versionCode(): Int = BaseApplication.instance.run {
        packageManager.getPackageInfo(packageName, 0).versionCode
    }
}
