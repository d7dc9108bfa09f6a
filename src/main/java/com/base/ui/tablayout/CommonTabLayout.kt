/*
 * A row of tabs built in code, each tied by index to one fragment in a container. setTabData must
 * run first: in one transaction it adds every fragment and hides all but the current one, then
 * builds one cell per tab. Taps and setCurrentTab then swap fragment visibility with show and hide
 * and repaint icons and titles. The tab, icon, title and badge lists and the fragment list share
 * indices, so position n means the same tab in each of them.
 */
package com.base.ui.tablayout

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.base.ui.tablayout.entity.TabEntity
import com.base.ui.tablayout.listener.OnTabSelectListener

/**
 * A bottom bar of equal-width tabs (icon, title and an unread badge), each tab owning one fragment
 * of a container: all fragments are added once and only the current tab's is shown.
 */
class CommonTabLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val tabs = ArrayList<TabEntity>()
    private var fragments = ArrayList<Fragment>()
    /**
     * Set by setTabData; calling setCurrentTab before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var fragmentManager: FragmentManager
    /**
     * Filled by createTabView in tab order, so index i always holds tab i's views.
     */
    private val icons = ArrayList<ImageView>()
    private val titles = ArrayList<TextView>()
    private val badges = ArrayList<TextView>()
    /**
     * setTabData does not reset it, so a new data set opens on the same index.
     */
    private var currentTab = 0
    private var listener: OnTabSelectListener? = null
    private val dp = resources.displayMetrics.density

    fun setTabData(tabs: ArrayList<TabEntity>, activity: FragmentActivity, containerViewId: Int,
                   fragments: ArrayList<Fragment>) {
        this.tabs.clear()
        this.tabs.addAll(tabs)
        // Kept by reference, unlike tabs, which is copied, so later changes to the caller's list
        // show up here.
        this.fragments = fragments
        fragmentManager = activity.supportFragmentManager
        val ft = fragmentManager.beginTransaction()
        // Each fragment is added once and only the current one stays visible, so a later switch
        // shows an existing fragment instead of recreating it.
        fragments.forEachIndexed { i, f ->
            ft.add(containerViewId, f)
            if (i != currentTab) ft.hide(f)
        }
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but the change can be
        // lost if the activity's saved state is restored.
        ft.commitAllowingStateLoss()

        // The old cells and view lists are cleared before rebuilding, so the indices stay aligned
        // on a second call.
        removeAllViews()
        icons.clear()
        titles.clear()
        badges.clear()
        // Width 0 with weight 1 splits the row equally, e.g. four tabs on a 1080px bar get 270px
        // each.
        tabs.forEachIndexed { i, tab -> addView(createTabView(i, tab), LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)) }
        updateTabs()
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        this.listener = listener
    }

    /** Switches tab and fragment without calling the listener. */
    fun setCurrentTab(position: Int) {
        // A position with no tab hides every fragment, and updateTabs then marks no tab selected.
        currentTab = position
        val ft = fragmentManager.beginTransaction()
        fragments.forEachIndexed { i, f -> if (i == position) ft.show(f) else ft.hide(f) }
        ft.commitAllowingStateLoss()
        updateTabs()
    }

    fun getCurrentTab(): Int = currentTab

    fun showMsg(position: Int, num: Int) {
        // badges is filled only by setTabData, and a position without a tab throws
        // IndexOutOfBoundsException; num is shown as is, e.g. 120 stays 120.
        badges[position].text = num.toString()
        badges[position].visibility = View.VISIBLE
    }

    fun hideMsg(position: Int) {
        badges[position].visibility = View.GONE
    }

    /**
     * Builds one cell, a frame holding a centered icon-and-title column with the badge over it,
     * and records its views in the index-aligned lists.
     */
    private fun createTabView(position: Int, tab: TabEntity): View {
        val icon = ImageView(context)
        val title = TextView(context)
        title.text = tab.getTabTitle()
        title.textSize = 11f
        val column = LinearLayout(context)
        column.orientation = VERTICAL
        column.gravity = Gravity.CENTER
        // A 24dp square icon: at density 3 that is 72px.
        column.addView(icon, LayoutParams(px(24f), px(24f)))
        column.addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        val badge = TextView(context)
        badge.visibility = View.GONE
        badge.setTextColor(Color.WHITE)
        badge.textSize = 9f
        badge.gravity = Gravity.CENTER
        // A 16dp height with an 8dp corner radius makes a one-digit badge a circle and a longer
        // count a pill.
        badge.minWidth = px(16f)
        badge.setPadding(px(4f), 0, px(4f), 0)
        badge.background = GradientDrawable().apply {
            setColor(BADGE_COLOR)
            cornerRadius = 8 * dp
        }

        val cell = FrameLayout(context)
        cell.addView(column, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Centered, then moved right so the badge sits on the icon's top-right corner.
        val badgeParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, px(16f),
                Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        // With horizontal centering, FrameLayout adds leftMargin to the centered position, so the
        // badge sits 20dp right of center, past the icon's 12dp half-width.
        badgeParams.leftMargin = px(20f)
        badgeParams.topMargin = px(2f)
        cell.addView(badge, badgeParams)
        // position is fixed for each cell. Tapping the current tab only reports a reselect; any
        // other tab is switched first, so the listener finds it already current.
        cell.setOnClickListener {
            if (position == currentTab) {
                listener?.onTabReselect(position)
            } else {
                setCurrentTab(position)
                listener?.onTabSelect(position)
            }
        }
        // Added in creation order, which setTabData makes the tab order.
        icons.add(icon)
        titles.add(title)
        badges.add(badge)
        return cell
    }

    /**
     * Repaints every icon and title color from currentTab; setTabData and setCurrentTab call it
     * after each change.
     */
    private fun updateTabs() {
        tabs.forEachIndexed { i, tab ->
            val selected = i == currentTab
            icons[i].setImageResource(if (selected) tab.getTabSelectedIcon() else tab.getTabUnselectedIcon())
            titles[i].setTextColor(if (selected) SELECTED_COLOR else UNSELECTED_COLOR)
        }
    }

    /**
     * Rounds to the nearest pixel: 2dp at density 2.75 gives 5.5 + 0.5, so 6.
     */
    private fun px(dpValue: Float): Int = (dpValue * dp + 0.5f).toInt()

    private companion object {
        val SELECTED_COLOR = Color.parseColor("#D32F2F")
        val UNSELECTED_COLOR = Color.parseColor("#757575")
        val BADGE_COLOR = Color.parseColor("#FF4747")
    }
}
