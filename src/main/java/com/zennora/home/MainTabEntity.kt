/*
 * Supplies a tab layout with one tab's title and its selected and unselected icon resource ids,
 * returning each value as given.
 */
package com.zennora.home

import com.base.ui.tablayout.entity.TabEntity

class MainTabEntity(var title: String,
                    private var selectedIcon: Int,
                    private var unSelectedIcon: Int) : TabEntity {
    override fun getTabTitle(): String? {
        return title
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon

    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }
}
