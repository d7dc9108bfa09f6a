/*
 * A fluent builder for spannable text: append records the range of the piece just added, and
 * setClickSpan applies to that range.
 */
package com.zennora.home.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan

/**
 * Builds styled text piece by piece; a span applies to the piece appended last.
 */
class SpanUtils {
    private val builder = SpannableStringBuilder()
    private var start = 0
    private var end = 0

    /**
     * The newline is added after the range is recorded, so a span set next covers the text but not
     * the line break.
     */
    fun appendLine(text: CharSequence): SpanUtils {
        append(text)
        builder.append('\n')
        return this
    }

    fun append(text: CharSequence): SpanUtils {
        // After "Read " and then "terms", start is 5 and end is 10.
        start = builder.length
        builder.append(text)
        end = builder.length
        return this
    }

    fun setClickSpan(span: ClickableSpan): SpanUtils {
        // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge out of the clickable range.
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /**
     * Returns the live builder, not a copy, so later appends change the text already returned.
     */
    fun create(): SpannableStringBuilder = builder
}
