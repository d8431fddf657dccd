// Stand-in for com.conviva.api.player.PlayerStateManager of the Conviva SDK's legacy player API,
// which the served conviva-core-sdk 4.0.37 no longer contains (the rest of com.conviva.api comes
// from that AAR). It reports each player value through the served SDK's
// com.conviva.sdk.ConvivaVideoAnalytics.reportPlaybackMetric.
package com.conviva.api.player;

import com.conviva.sdk.ConvivaSdkConstants;
import com.conviva.sdk.ConvivaVideoAnalytics;

public class PlayerStateManager {

    public enum PlayerState {
        STOPPED(ConvivaSdkConstants.PlayerState.STOPPED),
        PLAYING(ConvivaSdkConstants.PlayerState.PLAYING),
        BUFFERING(ConvivaSdkConstants.PlayerState.BUFFERING),
        PAUSED(ConvivaSdkConstants.PlayerState.PAUSED);

        private final ConvivaSdkConstants.PlayerState sdkState;

        PlayerState(ConvivaSdkConstants.PlayerState sdkState) {
            this.sdkState = sdkState;
        }
    }

    private final ConvivaVideoAnalytics analytics;
    private int videoWidth = -1;
    private int videoHeight = -1;

    /**
     * @param analytics the video analytics session (ConvivaAnalytics.buildVideoAnalytics) the
     *                  values are reported to
     */
    public PlayerStateManager(ConvivaVideoAnalytics analytics) {
        this.analytics = analytics;
    }

    /** Used by the session manager's setPlayerState2. */
    public void setPlayerState(PlayerState state) {
        analytics.reportPlaybackMetric(ConvivaSdkConstants.PLAYBACK.PLAYER_STATE, state.sdkState);
    }

    public void setBitrateKbps(int bitrateKbps) {
        analytics.reportPlaybackMetric(ConvivaSdkConstants.PLAYBACK.BITRATE, bitrateKbps);
    }

    public void setRenderedFrameRate(int frameRate) {
        analytics.reportPlaybackMetric(ConvivaSdkConstants.PLAYBACK.RENDERED_FRAMERATE, frameRate);
    }

    public void setPlayerSeekEnd() {
        analytics.reportPlaybackMetric(ConvivaSdkConstants.PLAYBACK.SEEK_ENDED);
    }

    /** The resolution is reported once both width and height are known, and on each change. */
    public void setVideoWidth(int width) {
        videoWidth = width;
        reportResolution();
    }

    public void setVideoHeight(int height) {
        videoHeight = height;
        reportResolution();
    }

    private void reportResolution() {
        if (videoWidth > 0 && videoHeight > 0) {
            analytics.reportPlaybackMetric(ConvivaSdkConstants.PLAYBACK.RESOLUTION, videoWidth, videoHeight);
        }
    }
}
