/*
 * A ClickableSpan base whose text and background colors follow the pressed state of its view, with
 * clicks forwarded to onSpanClick so subclasses implement only that.
 */
package app.ui.widget.span

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * A clickable span drawn in its pressed colors while the TextView holding it is pressed (the
 * view's drawable state reaches the span through the paint).
 */
abstract class TouchableSpan(private val normalTextColor: Int,
                             private val pressedTextColor: Int,
                             private val normalBackgroundColor: Int,
                             private val pressedBackgroundColor: Int) : ClickableSpan() {

    abstract fun onSpanClick(widget: View)

    override fun onClick(widget: View) = onSpanClick(widget)

    /**
     * super is not called, so ClickableSpan's default link color and underline are never applied;
     * only these four colors are.
     */
    override fun updateDrawState(ds: TextPaint) {
        // drawableState is null when the paint carries no state; comparing with true turns that
        // into not pressed.
        val pressed = ds.drawableState?.contains(android.R.attr.state_pressed) == true
        ds.color = if (pressed) pressedTextColor else normalTextColor
        ds.bgColor = if (pressed) pressedBackgroundColor else normalBackgroundColor
    }
}
