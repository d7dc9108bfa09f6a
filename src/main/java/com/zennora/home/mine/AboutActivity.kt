package com.zennora.home.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.base2.BaseActivity
import app.util.AppInfo
import com.zennora.home.R
import com.zennora.home.config.URLConfig
import java.util.Date

class AboutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_layout)
        val close = findViewById<ImageView>(R.id.iv_back)
        close.setOnClickListener { onBackPressed() }
        val versionText = findViewById<TextView>(R.id.tv_version)

        versionText.text = AppInfo.versionName()
        val textView = findViewById<TextView>(R.id.tv_rights_info)
        val date = Date()
        // Date.year counts from 1900, so adding 1900 gives the calendar year, and the layout's
        // existing text sits between the year and the host.
        textView.text = "Copyright @2012-${date.year + 1900}${textView.text}${URLConfig.fangHost}"
    }
}
