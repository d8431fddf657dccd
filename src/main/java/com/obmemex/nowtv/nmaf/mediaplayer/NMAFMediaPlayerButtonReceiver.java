package com.obmemex.nowtv.nmaf.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

/**
 * Media button receiver of the player's media session: passes the key to the session of the
 * item being played, if any.
 */
public class NMAFMediaPlayerButtonReceiver extends BroadcastReceiver {
    /**
     * Session of the playing item; set while its NMAFMediaPlayerBecomeNoisyReceiver is registered.
     */
    static volatile MediaSessionCompat.Token sessionToken;

    @Override
    public void onReceive(Context context, Intent intent) {
        MediaSessionCompat.Token token = sessionToken;
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) || token == null) {
            return;
        }
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (keyEvent != null) {
            new MediaControllerCompat(context, token).dispatchMediaButtonEvent(keyEvent);
        }
    }
}
