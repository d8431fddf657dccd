// Stand-in for com.viaccessorca.voplayer.VOAlternateInfo of the Viaccess-Orca player SDK, which no
// registry serves: one alternate (variant stream) of an HTTP stream.
package com.viaccessorca.voplayer;

public class VOAlternateInfo {
    private final int bitrate;
    private final int videoWidth;
    private final int videoHeight;
    private final float frameRate;
    private final boolean selected;

    public VOAlternateInfo(int bitrate, int videoWidth, int videoHeight, float frameRate, boolean selected) {
        this.bitrate = bitrate;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.frameRate = frameRate;
        this.selected = selected;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public boolean IsSelected() {
        return selected;
    }
}
