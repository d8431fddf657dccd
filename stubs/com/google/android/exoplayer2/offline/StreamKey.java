// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// identifies a stream (track) of an adaptive media: period, group and track index.
package com.google.android.exoplayer2.offline;

public final class StreamKey implements Comparable<StreamKey> {

    public final int periodIndex;
    public final int groupIndex;
    public final int trackIndex;

    public StreamKey(int groupIndex, int trackIndex) {
        this(0, groupIndex, trackIndex);
    }

    public StreamKey(int periodIndex, int groupIndex, int trackIndex) {
        this.periodIndex = periodIndex;
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
    }

    @Override
    public String toString() {
        return periodIndex + "." + groupIndex + "." + trackIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StreamKey)) {
            return false;
        }
        StreamKey other = (StreamKey) o;
        return periodIndex == other.periodIndex && groupIndex == other.groupIndex
                && trackIndex == other.trackIndex;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * periodIndex + groupIndex) + trackIndex;
    }

    @Override
    public int compareTo(StreamKey other) {
        int result = periodIndex - other.periodIndex;
        if (result == 0) {
            result = groupIndex - other.groupIndex;
            if (result == 0) {
                result = trackIndex - other.trackIndex;
            }
        }
        return result;
    }
}
