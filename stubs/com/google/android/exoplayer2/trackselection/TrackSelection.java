// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// the tracks selected from one track group for one renderer.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

public interface TrackSelection {

    TrackGroup getTrackGroup();

    Format getSelectedFormat();

    int getSelectedIndexInTrackGroup();
}
