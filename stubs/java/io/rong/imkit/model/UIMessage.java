// Stand-in for the RongCloud IM SDK: a message as shown in the conversation screen.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

/**
 * Only wraps the Message, while RongCloud's UIMessage also exposes its fields, such as getContent.
 */
public class UIMessage {
    private final Message message;

    public UIMessage(Message message) { this.message = message; }

    public Message getMessage() { return message; }
}
