/*
 * Callbacks CommonTabLayout makes when a tab is tapped, split by whether that tab was already
 * current.
 */
package com.base.ui.tablayout.listener

interface OnTabSelectListener {
    /** A tab other than the current one was tapped; it is already current. */
    fun onTabSelect(position: Int)

    /** The current tab was tapped again. */
    fun onTabReselect(position: Int)
}
