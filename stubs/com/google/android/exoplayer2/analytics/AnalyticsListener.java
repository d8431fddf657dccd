// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// the analytics listener (every event has an empty default) and the time of an event.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.source.MediaSourceEventListener;

public interface AnalyticsListener {

    final class EventTime {
        public final long realtimeMs;
        public final long eventPlaybackPositionMs;
        public final long currentPlaybackPositionMs;

        public EventTime(long realtimeMs, long eventPlaybackPositionMs, long currentPlaybackPositionMs) {
            this.realtimeMs = realtimeMs;
            this.eventPlaybackPositionMs = eventPlaybackPositionMs;
            this.currentPlaybackPositionMs = currentPlaybackPositionMs;
        }
    }

    default void onDownstreamFormatChanged(EventTime eventTime,
                                           MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }

    default void onSeekProcessed(EventTime eventTime) {
    }

    default void onVideoSizeChanged(EventTime eventTime, int width, int height,
                                    int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }
}
