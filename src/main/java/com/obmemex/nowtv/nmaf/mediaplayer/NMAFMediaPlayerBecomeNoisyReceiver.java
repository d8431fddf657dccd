/*
 * Listens for the audio-becoming-noisy broadcast and, when it arrives, pauses the media session
 * behind the token through a MediaControllerCompat. The registered flag makes repeated register or
 * unregister calls do nothing. The same two calls set and clear the static token
 * NMAFMediaPlayerButtonReceiver forwards media keys to, so key forwarding lasts exactly as long as
 * this registration.
 */
package com.obmemex.nowtv.nmaf.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

/**
 * Pauses the player's media session when the audio output becomes noisy (headphones unplugged).
 * While registered it also gives media button presses a session to go to.
 */
public class NMAFMediaPlayerBecomeNoisyReceiver extends BroadcastReceiver {
    private final Context context;
    private final MediaSessionCompat.Token sessionToken;
    private boolean registered = false;

    public NMAFMediaPlayerBecomeNoisyReceiver(Context context, MediaSessionCompat.Token sessionToken) {
        // Keeps the application context when there is one, so the registration does not hold an
        // activity. Unregistering then uses the same context it was registered with.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.sessionToken = sessionToken;
    }

    public void register() {
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
            // Publishes this item's session so media button presses reach it.
            NMAFMediaPlayerButtonReceiver.sessionToken = sessionToken;
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(this);
            // Clears the shared token only if it is still this receiver's, so a session registered
            // later by another receiver is kept.
            if (NMAFMediaPlayerButtonReceiver.sessionToken == sessionToken) {
                NMAFMediaPlayerButtonReceiver.sessionToken = null;
            }
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            // A new controller is made for each broadcast.
            new MediaControllerCompat(context, sessionToken).getTransportControls().pause();
        }
    }
}
