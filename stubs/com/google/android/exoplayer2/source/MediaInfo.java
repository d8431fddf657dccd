// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// (internal to the stand-in, not an ExoPlayer class) what loading a media's manifest tells:
// its duration, whether it is live, and the track groups of each period.
package com.google.android.exoplayer2.source;

import java.util.Collections;
import java.util.List;

public final class MediaInfo {

    /** Duration in milliseconds, or C.TIME_UNSET. */
    public final long durationMs;
    public final boolean isLive;
    public final List<TrackGroupArray> periods;

    public MediaInfo(long durationMs, boolean isLive, List<TrackGroupArray> periods) {
        this.durationMs = durationMs;
        this.isLive = isLive;
        this.periods = Collections.unmodifiableList(periods);
    }

    public TrackGroupArray firstPeriodTrackGroups() {
        return periods.isEmpty() ? TrackGroupArray.EMPTY : periods.get(0);
    }
}
