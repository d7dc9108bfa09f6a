// Stand-in for the RongCloud IM SDK: draws one kind of message body in the conversation screen
// (registered with RongIM.registerMessageTemplate, the kind named by its @ProviderTag).
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

public abstract class MessageItemProvider<T extends MessageContent> {
    public abstract View newView(Context context, ViewGroup group);

    public abstract void bindView(View view, int position, T content, UIMessage message);

    public void onItemClick(View view, int position, T content, UIMessage message) {
    }
}
