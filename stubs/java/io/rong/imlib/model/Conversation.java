// Stand-in for the RongCloud IM SDK: a conversation with one target, its messages and unread count, kept in memory.
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    /**
     * Fewer types than RongCloud's enum, which also has DISCUSSION and CHATROOM among others.
     */
    public enum ConversationType { PRIVATE, GROUP, SYSTEM, PUBLIC_SERVICE, APP_PUBLIC_SERVICE }

    private final ConversationType conversationType;
    private final String targetId;
    private final List<Message> messages = new ArrayList<>();
    private int unreadMessageCount;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    public List<Message> getMessages() { return messages; }
    /**
     * Returns the whole Message here, where RongCloud's getLatestMessage returns only its
     * MessageContent.
     */
    public Message getLatestMessage() { return messages.isEmpty() ? null : messages.get(messages.size() - 1); }
    public int getUnreadMessageCount() { return unreadMessageCount; }
    public void setUnreadMessageCount(int count) { unreadMessageCount = count; }
}
