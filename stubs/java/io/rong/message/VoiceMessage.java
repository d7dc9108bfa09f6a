// Stand-in for the RongCloud IM SDK: a voice message body (audio uri plus free extra text).
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
    private Uri uri;
    private String extra;

    /**
     * Takes no duration, unlike the SDK's VoiceMessage, which is built with the audio's length.
     */
    public VoiceMessage(Uri uri) { this.uri = uri; }

    public Uri getUri() { return uri; }
    public void setUri(Uri uri) { this.uri = uri; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    @Override public String getSummary() { return "[语音]"; }
}
