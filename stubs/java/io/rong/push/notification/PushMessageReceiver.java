// Stand-in for the RongCloud IM SDK: receives the io.rong.push.intent.* broadcasts (extras "targetId",
// "targetUserName", "pushContent"). An arrived push delivers a text message from targetId to RongIM and,
// unless onNotificationMessageArrived handles it, posts a notification; a clicked one opens the
// conversation unless onNotificationMessageClicked handles it.
package io.rong.push.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "rc_notification";

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = new PushNotificationMessage(intent.getStringExtra("targetId"),
                intent.getStringExtra("targetUserName"), intent.getStringExtra("pushContent"));
        switch (String.valueOf(intent.getAction())) {
            case "io.rong.push.intent.MESSAGE_ARRIVED":
            case "io.rong.push.intent.MI_MESSAGE_ARRIVED":
                // Handing the push text to RongIM as a received private text message is this
                // stub's own step; the SDK's receiver only reports the push, and messages reach
                // RongIM over its own connection.
                RongIM.getInstance().receiveMessage(Message.obtain(message.getTargetId(),
                        Conversation.ConversationType.PRIVATE, TextMessage.obtain(message.getPushContent())));
                if (!onNotificationMessageArrived(context, message)) notify(context, intent, message);
                break;
            case "io.rong.push.intent.MESSAGE_CLICKED":
            case "io.rong.push.intent.MI_MESSAGE_CLICKED":
                if (!onNotificationMessageClicked(context, message)) {
                    // Every push is opened as a private chat here, whereas the SDK takes the
                    // conversation type from the push itself.
                    RongIM.getInstance().startPrivateChat(context, message.getTargetId(), message.getTargetUserName());
                }
                break;
        }
    }

    /** A notification whose tap sends MESSAGE_CLICKED with the same extras to this receiver class. */
    private void notify(Context context, Intent intent, PushNotificationMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent click = new Intent(intent).setAction("io.rong.push.intent.MESSAGE_CLICKED").setClass(context, getClass());
        int id = String.valueOf(message.getTargetId()).hashCode();
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTargetUserName())
                .setContentText(message.getPushContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, click, PendingIntent.FLAG_UPDATE_CURRENT
                        | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0)))
                .build());
    }
}
