/*
 * Draws IM rich-content messages in a conversation: the ProviderTag binds the provider to
 * RichContentMessage, newView inflates the card layout once per reusable row, bindView fills it
 * for each message, and a tap opens the card's url in the app's web page.
 */
package com.zennora.home.im

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.eltetor.base.webview.SimpleWebViewActivity
import com.zennora.home.R

import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.MessageItemProvider
import io.rong.message.RichContentMessage

/**
 * Draws a rich-content card (image, title, text); a tap opens its link in the app's web page.
 */
@ProviderTag(messageContent = RichContentMessage::class)
class FangContentMsgProvider : MessageItemProvider<RichContentMessage>() {

    /**
     * attachToRoot is false because the list adds the row view itself.
     */
    override fun newView(context: Context, group: ViewGroup): View =
        LayoutInflater.from(context).inflate(R.layout.item_fang_content_msg, group, false)

    override fun bindView(view: View, position: Int, content: RichContentMessage, message: UIMessage) {
        view.findViewById<TextView>(R.id.tv_title).text = content.title
        view.findViewById<TextView>(R.id.tv_content).text = content.content
        // Glide replaces any earlier load on the same reused ImageView, so a recycled row does not
        // keep the previous message's image.
        Glide.with(view.context).load(content.imageUrl).into(view.findViewById<ImageView>(R.id.iv_image))
    }

    override fun onItemClick(view: View, position: Int, content: RichContentMessage?, message: UIMessage) {
        // The message content and its url may each be null; then the tap does nothing.
        content?.url?.let { SimpleWebViewActivity.start(view.context, it) }
    }
}
