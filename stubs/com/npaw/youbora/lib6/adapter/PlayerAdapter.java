// Stand-in for com.npaw.youbora.lib6.adapter.PlayerAdapter of NPAW's Youbora analytics library
// (lib6), which no registry serves. An adapter watches one player: subclasses register their
// listeners on it and report what it does through the fire methods, which keep the view's flags
// and hand each event, with what the adapter reads from the player, to the plugin it is set on.
package com.npaw.youbora.lib6.adapter;

import android.os.SystemClock;

import com.npaw.youbora.lib6.plugin.Plugin;

import java.util.HashMap;
import java.util.Map;

public class PlayerAdapter<T> {
    private T player;
    private Plugin plugin;
    private final PlaybackFlags flags = new PlaybackFlags();
    private long startTime;

    public PlayerAdapter(T player) {
        this.player = player;
    }

    public T getPlayer() {
        return player;
    }

    /** Moves the adapter's listeners from the old player to the new one (none for null). */
    public void setPlayer(T player) {
        if (this.player != null) {
            unregisterListeners();
        }
        this.player = player;
        if (player != null) {
            registerListeners();
        }
    }

    public void registerListeners() {
    }

    public void unregisterListeners() {
    }

    public PlaybackFlags getFlags() {
        return flags;
    }

    /** Set by the plugin the adapter is given to. */
    public void setPlugin(Plugin plugin) {
        this.plugin = plugin;
    }

    // What the adapter reads from its player; null where it cannot tell.

    public Double getPlayhead() {
        return null;
    }

    public String getPlayerVersion() {
        return null;
    }

    public Boolean getIsP2PEnabled() {
        return null;
    }

    public Long getP2PTraffic() {
        return null;
    }

    public Long getCdnTraffic() {
        return null;
    }

    public Long getUploadTraffic() {
        return null;
    }

    // Events

    public void fireStart() {
        fireStart(null);
    }

    /** Starts a view, once until it is stopped. */
    public void fireStart(Map<String, String> params) {
        if (flags.isStarted()) {
            return;
        }
        flags.setStarted(true);
        startTime = SystemClock.elapsedRealtime();
        send("start", params);
    }

    /** The first frame of a started view was shown, once per view. */
    public void fireJoin() {
        if (!flags.isStarted() || flags.isJoined()) {
            return;
        }
        flags.setJoined(true);
        Map<String, String> params = new HashMap<>();
        params.put("joinDuration", Long.toString(SystemClock.elapsedRealtime() - startTime));
        send("join", params);
    }

    public void fireStop() {
        fireStop(null);
    }

    /** Ends the started view. */
    public void fireStop(Map<String, String> params) {
        if (!flags.isStarted()) {
            return;
        }
        Map<String, String> all = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        all.put("playtime", Long.toString(SystemClock.elapsedRealtime() - startTime));
        send("stop", all);
        flags.reset();
    }

    public void fireError(String message, String code, String errorMetadata) {
        fireError(message, code, errorMetadata, null);
    }

    public void fireError(String message, String code, String errorMetadata, Exception exception) {
        Map<String, String> params = new HashMap<>();
        params.put("errorMsg", message);
        params.put("errorCode", code);
        if (errorMetadata != null) {
            params.put("errorMetadata", errorMetadata);
        }
        if (exception != null) {
            params.put("exception", exception.toString());
        }
        send("error", params);
    }

    private void send(String event, Map<String, String> params) {
        Plugin plugin = this.plugin;
        if (plugin != null) {
            plugin.onAdapterEvent(this, event, params);
        }
    }
}
