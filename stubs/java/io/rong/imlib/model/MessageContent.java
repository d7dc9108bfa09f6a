// Stand-in for the RongCloud IM SDK: base of every message body; carries the sender's info when attached.
package io.rong.imlib.model;

/**
 * Bodies here need only getSummary; RongCloud's MessageContent is Parcelable and requires encode.
 */
public abstract class MessageContent {
    private UserInfo userInfo;

    public UserInfo getUserInfo() { return userInfo; }
    public void setUserInfo(UserInfo userInfo) { this.userInfo = userInfo; }

    /** One line shown in the conversation list and for bodies without an item provider. */
    public abstract String getSummary();
}
