// Stand-in for the RongCloud IM SDK: shows a voice message and plays it when tapped.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.model.UIMessage;
import io.rong.message.VoiceMessage;

/**
 * Plays through one MediaPlayer shared by all instances, releasing the previous one on each tap,
 * and never marks a message listened, unlike RongCloud's provider, which goes through its
 * AudioPlayManager.
 */
public class VoiceMessageItemProvider extends MessageItemProvider<VoiceMessage> {
    private static MediaPlayer player;

    public VoiceMessageItemProvider(Context context) {
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        return new TextView(context);
    }

    @Override
    public void bindView(View view, int position, VoiceMessage content, UIMessage message) {
        ((TextView) view).setText(content.getSummary());
    }

    @Override
    public void onItemClick(View view, int position, VoiceMessage content, UIMessage message) {
        if (player != null) player.release();
        player = new MediaPlayer();
        try {
            player.setDataSource(view.getContext(), content.getUri());
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.w("VoiceMessageItemProvider", "cannot play " + content.getUri(), e);
        }
    }
}
