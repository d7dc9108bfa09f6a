/*
 * Makes the library's conversation loading a public call, so the host can reload the list.
 */
package com.zennora.home.im

import io.rong.imkit.fragment.ConversationListFragment

/**
 * The message tab: the IM conversation list, reloaded on demand (e.g. after a login).
 */
class FConversationListFragment : ConversationListFragment() {
    fun refreshConversationList() {
        loadConversations()
    }
}
