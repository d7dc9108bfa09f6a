/*
 * PagerAdapter that shows the four guide drawables as full ImageViews loaded with Glide, one page
 * per drawable. Each position's view is built once and cached, so a page the pager destroys and
 * later reinstantiates reuses its view.
 */
package com.zennora.home.ui

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zennora.home.R

class GuideAdapter(private val ctx: Context): PagerAdapter() {

    private val pics = intArrayOf(R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3, R.drawable.guide_4)
    private val cacheView = SparseArray<View>(pics.size)

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount() = pics.size

    /**
     * Re-adding a cached view works only because destroyItem removed it from the container.
     * addView throws if the view still has a parent.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var view = cacheView.get(position)
        if (view == null){
            view = ImageView(ctx).also { Glide.with(ctx).load(pics[position]).into(it) }
            cacheView.put(position, view)
        }
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // The object returned by instantiateItem is the page view itself, so plain equality
        // identifies it.
        return view == obj
    }
}
