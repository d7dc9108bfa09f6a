// Stand-in for the RongCloud IM SDK: an in-process IM that keeps conversations and messages in memory,
// runs the send listener and callbacks, counts unread incoming messages and opens the app's chat screen.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.MessageItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/**
 * Everything runs synchronously on the calling thread and lives only in memory, unlike the
 * RongCloud SDK, which talks to its server asynchronously and keeps history in a local database.
 */
public class RongIM {
    public enum SentMessageErrorCode { NOT_IN_CHATROOM, NOT_IN_DISCUSSION, NOT_IN_GROUP, REJECTED_BY_BLACKLIST }

    public interface OnSendMessageListener {
        /** Returns the message to send, or null to cancel the send. */
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode code);
    }

    private static final RongIM INSTANCE = new RongIM();
    private static final Map<Class<?>, MessageItemProvider<?>> templates = new HashMap<>();

    private String userId; // null while not connected
    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;
    private OnSendMessageListener sendMessageListener;
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Map<IUnReadMessageObserver, List<Conversation.ConversationType>> unreadObservers = new LinkedHashMap<>();
    private final List<Runnable> changeListeners = new ArrayList<>();

    public static RongIM getInstance() { return INSTANCE; }

    /**
     * Does nothing in this stub; RongCloud's init sets up the SDK for the app.
     */
    public static void init(Context context) {
    }

    /** The stand-in has no server: any non-empty token is accepted and names the user. */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            callback.onTokenIncorrect();
            return;
        }
        // The callback runs at once on the calling thread, where RongCloud checks the token with
        // its server and reports later.
        INSTANCE.userId = token;
        callback.onSuccess(token);
    }

    public static void registerMessageTemplate(MessageItemProvider<?> provider) {
        templates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    /** The provider registered for this body class, or null. */
    @SuppressWarnings("unchecked")
    public MessageItemProvider<MessageContent> getMessageTemplate(Class<?> contentClass) {
        return (MessageItemProvider<MessageContent>) templates.get(contentClass);
    }

    public void setCurrentUserInfo(UserInfo userInfo) { currentUserInfo = userInfo; }

    public void setMessageAttachedUserInfo(boolean attached) { messageAttachedUserInfo = attached; }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
        notifyChanged();
    }

    /**
     * Reads only the cache filled by refreshUserInfoCache, so an id never refreshed gives null;
     * RongCloud would ask its registered UserInfoProvider.
     */
    public UserInfo getUserInfo(String userId) { return userInfoCache.get(userId); }

    public void setSendMessageListener(OnSendMessageListener listener) { sendMessageListener = listener; }

    /**
     * pushContent and pushData are ignored here, and the outcome is settled before the method
     * returns.
     */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        if (sendMessageListener != null) {
            message = sendMessageListener.onSend(message);
            if (message == null) return;
        }
        if (messageAttachedUserInfo) message.getContent().setUserInfo(currentUserInfo);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentTime(System.currentTimeMillis());
        message.setSentStatus(Message.SentStatus.SENDING);
        conversation(message.getConversationType(), message.getTargetId()).getMessages().add(message);
        if (callback != null) callback.onAttached(message);
        // The connection state alone decides the outcome: connected gives SENT at once, otherwise
        // FAILED with NOT_CONNECTED, with no network step between.
        if (userId != null) {
            message.setSentStatus(Message.SentStatus.SENT);
            if (callback != null) callback.onSuccess(message);
        } else {
            message.setSentStatus(Message.SentStatus.FAILED);
            if (callback != null) callback.onError(message, RongIMClient.ErrorCode.NOT_CONNECTED);
        }
        if (sendMessageListener != null) sendMessageListener.onSent(message, null);
        notifyChanged();
    }

    /** Delivers an incoming message: stored, counted unread, observers told. */
    public void receiveMessage(Message message) {
        // No server delivers messages here, so incoming ones exist only through this call.
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentTime(System.currentTimeMillis());
        Conversation conversation = conversation(message.getConversationType(), message.getTargetId());
        conversation.getMessages().add(message);
        conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        notifyUnread();
        notifyChanged();
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversations.get(type + "/" + targetId);
        if (conversation == null || conversation.getUnreadMessageCount() == 0) return;
        conversation.setUnreadMessageCount(0);
        notifyUnread();
        notifyChanged();
    }

    private Conversation conversation(Conversation.ConversationType type, String targetId) {
        String key = type + "/" + targetId;
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation(type, targetId);
            conversations.put(key, conversation);
        }
        return conversation;
    }

    /**
     * Synchronous and returns a copy here; RongCloud loads history through a callback.
     */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversations.get(type + "/" + targetId);
        return conversation == null ? new ArrayList<Message>() : new ArrayList<>(conversation.getMessages());
    }

    /**
     * A synchronous copy in insertion order; RongCloud's getConversationList delivers its result
     * through a callback.
     */
    public List<Conversation> getConversationList() { return new ArrayList<>(conversations.values()); }

    public void addUnReadMessageCountChangedObserver(IUnReadMessageObserver observer, Conversation.ConversationType... types) {
        unreadObservers.put(observer, Arrays.asList(types));
        observer.onCountChanged(unreadCount(unreadObservers.get(observer)));
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        unreadObservers.remove(observer);
    }

    private int unreadCount(List<Conversation.ConversationType> types) {
        int count = 0;
        for (Conversation conversation : conversations.values()) {
            if (types.contains(conversation.getConversationType())) count += conversation.getUnreadMessageCount();
        }
        return count;
    }

    private void notifyUnread() {
        for (Map.Entry<IUnReadMessageObserver, List<Conversation.ConversationType>> entry : new ArrayList<>(unreadObservers.entrySet())) {
            entry.getKey().onCountChanged(unreadCount(entry.getValue()));
        }
    }

    /** Runs the listener whenever conversations, messages or user names change (the stand-in screens reload). */
    public void addChangeListener(Runnable listener) { changeListeners.add(listener); }

    public void removeChangeListener(Runnable listener) { changeListeners.remove(listener); }

    private void notifyChanged() {
        for (Runnable listener : new ArrayList<>(changeListeners)) listener.run();
    }

    /** Opens the app's conversation screen, declared for rong://<package>/conversation/private. */
    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName() + "/conversation/private").buildUpon()
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Ends the session: the user and their conversations are dropped. */
    public void logout() {
        disconnect();
        currentUserInfo = null;
        conversations.clear();
        notifyUnread();
        notifyChanged();
    }

    /**
     * Only forgets the user id, so later sends come out FAILED; RongCloud also closes its server
     * connection.
     */
    public void disconnect() { userId = null; }
}
