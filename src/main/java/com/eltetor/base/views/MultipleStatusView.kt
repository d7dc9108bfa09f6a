package com.eltetor.base.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The container a screen's content/loading/error states live in.
 */
class MultipleStatusView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
