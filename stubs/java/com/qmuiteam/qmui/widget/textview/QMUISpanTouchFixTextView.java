// Stand-in for QMUI 1.x (com.qmuiteam.qmui, not served): QMUISpanTouchFixTextView, a TextView whose
// ClickableSpans can be tapped.
package com.qmuiteam.qmui.widget.textview;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class QMUISpanTouchFixTextView extends TextView {
    public QMUISpanTouchFixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Routes taps to the ClickableSpans under them. */
    public void setMovementMethodDefault() {
        // Uses the platform LinkMovementMethod, where QMUI installs its own
        // QMUILinkTouchMovementMethod.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Redraws on press/release so spans that draw a pressed state (from the paint's drawable state) update. */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
