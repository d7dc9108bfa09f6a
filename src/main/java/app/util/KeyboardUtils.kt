/*
 * Hides the soft keyboard of an activity's window; a null activity does nothing.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    fun hideSoftInput(activity: Activity?) {
        if (activity == null) return
        // With nothing focused, the decor view supplies the window token that
        // hideSoftInputFromWindow needs to find the window.
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
