/*
 * Extension helpers that build a short toast, show it at once and return it, so a caller can
 * cancel it; the fragment variant takes its context from the host activity's application.
 */
package app.base

import android.content.Context
import android.support.v4.app.Fragment
import android.widget.Toast

fun Fragment.showToast(text: String?): Toast {
    val toast = Toast.makeText(this.activity?.applicationContext, text, Toast.LENGTH_SHORT)
    toast.show()
    return toast
}

fun Context.showToast(text: String?): Toast {
    // Uses the application instance rather than the receiver, so the main-process onCreate must
    // have run first.
    val toast = Toast.makeText(BaseApplication.instance, text, Toast.LENGTH_SHORT)
    toast.show()
    return toast
}
