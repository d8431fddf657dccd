// Stand-in for the playback flags of a player adapter in NPAW's Youbora analytics library (lib6),
// which no registry serves: which steps of a view have been reported.
package com.npaw.youbora.lib6.adapter;

public class PlaybackFlags {
    private boolean started;
    private boolean joined;

    public boolean isStarted() {
        return started;
    }

    public boolean isJoined() {
        return joined;
    }

    void setStarted(boolean started) {
        this.started = started;
    }

    void setJoined(boolean joined) {
        this.joined = joined;
    }

    void reset() {
        started = false;
        joined = false;
    }
}
