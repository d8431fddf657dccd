// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// names a track for display.
package com.google.android.exoplayer2.ui;

import com.google.android.exoplayer2.Format;

public interface TrackNameProvider {

    String getTrackName(Format format);
}
