/*
 * A plain activity that shows the conversation layout and takes its title from the title query
 * parameter of the intent URI.
 */
package com.zennora.home.im

import android.os.Bundle

import app.base2.BaseActivity

import com.zennora.home.R

/**
 * Hosts ConversationFragmentEX; opened by RongIM.startPrivateChat with
 * rong://<package>/conversation/private?targetId=..&title=..
 */
class ConversationActivity : BaseActivity() {
    override fun isTransparent() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation)
        // If the intent has no data URI or no title parameter, the title becomes null.
        title = intent.data?.getQueryParameter("title")
    }
}
