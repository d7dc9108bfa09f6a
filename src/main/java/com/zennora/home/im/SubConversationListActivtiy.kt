/*
 * Shows the activity_sub_conversation_list layout and adds nothing else to BaseActivity's
 * onCreate.
 */
package com.zennora.home.im

import android.os.Bundle

import app.base2.BaseActivity

import com.zennora.home.R

class SubConversationListActivtiy : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_conversation_list)
    }
}
