/*
 * Shows a swipeable guide in a ViewPager and reveals the open button once page index 3 is
 * selected. The page listener writes curPos and toggles tv_open, and the click handler then leaves
 * for MainActivity. initViewPager runs after setContentView because the lazy views look up their
 * ids in that layout.
 */
package com.zennora.home.ui

import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView

import app.base2.BaseActivity
import app.util.SpUtil

import com.zennora.home.MainActivity
import com.zennora.home.R


class WelcomeActivity : BaseActivity() {

    /**
     * Holds the last selected page index; it starts at 0 and only onPageSelected changes it.
     */
    private var curPos = 0
    /**
     * Resolved on first use, so it must not be touched before setContentView.
     */
    private val vp_welcome by lazy { findViewById<ViewPager>(R.id.vp_welcome) }
    private val tv_open by lazy { findViewById<TextView>(R.id.tv_open) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcomectivity)
        initViewPager()
    }

    private fun initViewPager() {
        vp_welcome.adapter = GuideAdapter(this)
        vp_welcome.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(pos: Int) {
                curPos = pos
                // The "open" button only shows on the last guide page
                if (curPos == 3) {
                    tv_open.visibility = View.VISIBLE
                } else {
                    tv_open.visibility = View.GONE
                }
            }

        })

        tv_open.setOnClickListener {
            // Passes false for "showGuide" to SpUtil before launching MainActivity, and finish
            // removes this screen so Back does not return to the guide.
            SpUtil.put("showGuide", false)
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
}
