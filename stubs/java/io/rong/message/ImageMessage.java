// Stand-in for the RongCloud IM SDK: an image message body pointing at the image's address.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private final Uri remoteUri;

    public ImageMessage(Uri remoteUri) { this.remoteUri = remoteUri; }

    public Uri getRemoteUri() { return remoteUri; }

    @Override public String getSummary() { return "[图片]"; }
}
