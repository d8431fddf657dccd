// Stand-in for com.viaccessorca.voplayer.VOPerformancePoint of the Viaccess-Orca player SDK, which
// no registry serves: the largest picture (size and frame rate) a decoder is declared to handle.
package com.viaccessorca.voplayer;

public class VOPerformancePoint {
    final int width;
    final int height;
    final int frameRate;

    public VOPerformancePoint(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    boolean covers(int width, int height, float frameRate) {
        return (long) width * height <= (long) this.width * this.height
                && (frameRate <= 0 || frameRate <= this.frameRate);
    }
}
