/*
 * What a tab needs to show: a title and two drawable resource ids, one for each selection state.
 */
package com.base.ui.tablayout.entity

/** One tab of a CommonTabLayout. */
interface TabEntity {
    fun getTabTitle(): String?
    fun getTabSelectedIcon(): Int
    fun getTabUnselectedIcon(): Int
}
