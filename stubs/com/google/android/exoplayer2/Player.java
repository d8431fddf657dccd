// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// the player interface, its states and its event listener (every event has an empty default).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Declares the player states and only part of ExoPlayer's Player; the real interface and its
 * EventListener have more members, such as onSeekProcessed and onPositionDiscontinuity.
 */
public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }
    }

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    int getPlaybackState();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void seekTo(long positionMs);

    void release();

    int getRendererCount();

    int getRendererType(int index);

    TrackSelectionArray getCurrentTrackSelections();

    long getDuration();

    long getCurrentPosition();

    long getContentDuration();
}
