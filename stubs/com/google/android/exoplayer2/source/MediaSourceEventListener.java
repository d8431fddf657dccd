// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// the data of a media load, handed to analytics listeners.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

public interface MediaSourceEventListener {

    final class MediaLoadData {
        public final int trackType;
        public final Format trackFormat;
        public final long mediaStartTimeMs;
        public final long mediaEndTimeMs;

        public MediaLoadData(int trackType, Format trackFormat, long mediaStartTimeMs,
                             long mediaEndTimeMs) {
            this.trackType = trackType;
            this.trackFormat = trackFormat;
            this.mediaStartTimeMs = mediaStartTimeMs;
            this.mediaEndTimeMs = mediaEndTimeMs;
        }
    }
}
