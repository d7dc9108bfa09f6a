/*
 * Sends android.util.Log debug output only while a flag is set; the flag starts off and
 * setDebugEnabled changes it.
 */
package app.base.log

import android.util.Log

object Logger {
    val instance get() = this

    private var debugEnabled: Boolean = false

    fun logDebug(tag: String, msg: String?) {
        if (debugEnabled) Log.d(tag, msg)
    }

    fun setDebugEnabled(debug: Boolean) {
        debugEnabled = debug
    }

}
