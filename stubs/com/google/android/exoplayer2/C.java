// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// the constants the app uses.
package com.google.android.exoplayer2;

public final class C {

    private C() {
    }

    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    public static final int LENGTH_UNSET = -1;
    public static final int RESULT_END_OF_INPUT = -1;

    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    public static final int TRACK_TYPE_UNKNOWN = -1;
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;
    public static final int TRACK_TYPE_METADATA = 4;

    /** The renderer handles the format (RendererCapabilities.FORMAT_HANDLED). */
    public static final int FORMAT_HANDLED = 0b100;
}
