// Stand-in for QMUI 1.x (com.qmuiteam.qmui, not served): QMUIRoundButton, here a plain Button styled by its layout.
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A plain Button here that ignores the radius, border and colour attributes QMUI's QMUIRoundButton
 * reads to draw its rounded background.
 */
public class QMUIRoundButton extends Button {
    public QMUIRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
