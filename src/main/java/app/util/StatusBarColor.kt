/*
 * Sets the status bar to a given color darkened by a given amount, on API 21 and newer only.
 */
package app.util

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.WindowManager

object StatusBarColor {

    /**
     * Colors the status bar (API 21+), darkened toward black by alpha (0..255; 0 keeps the color).
     */
    fun setColor(activity: Activity, color: Int, alpha: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
        // keep is the share of each channel kept: alpha 51 gives 0.8, so red 200 becomes 160;
        // alpha 255 gives black.
        val keep = 1 - alpha / 255f
        val window = activity.window
        // A translucent status bar would ignore statusBarColor, and without the background flag
        // the window does not paint the bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The color's own alpha is kept; only red, green and blue are scaled.
        window.statusBarColor = Color.argb(Color.alpha(color), (Color.red(color) * keep).toInt(),
                (Color.green(color) * keep).toInt(), (Color.blue(color) * keep).toInt())
    }
}
