// Stand-in for com.onwardsmg.onwardssdk.updater.PlayerUpdater of the partner's Onwards reporting
// SDK, which no registry serves: how the reporter reads the app's player.
package com.onwardsmg.onwardssdk.updater;

public interface PlayerUpdater {

    boolean getPlayWhenReady();

    /** The player's state, with ExoPlayer's values (3 = ready). */
    int getPlaybackState();

    /** Position in milliseconds. */
    long getPlayerPosition();

    /**
     * Called once the report of a playback is destroyed, with the session start and end times
     * (ms since the epoch), the time played and the last position (both in ms).
     */
    void hadDestroy(long startTimeMs, long endTimeMs, long playedMs, long lastPositionMs);
}
