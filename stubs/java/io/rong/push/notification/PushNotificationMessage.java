// Stand-in for the RongCloud IM SDK: what a push notification carries (sender, sender's name, text).
package io.rong.push.notification;

public class PushNotificationMessage {
    private final String targetId;
    private final String targetUserName;
    private final String pushContent;

    /**
     * Carries only these three values; the SDK's PushNotificationMessage also holds the
     * conversation type and more.
     */
    public PushNotificationMessage(String targetId, String targetUserName, String pushContent) {
        this.targetId = targetId;
        this.targetUserName = targetUserName;
        this.pushContent = pushContent;
    }

    public String getTargetId() { return targetId; }
    public String getTargetUserName() { return targetUserName; }
    public String getPushContent() { return pushContent; }
}
