// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// the listener of DRM session events (the app passes none).
package com.google.android.exoplayer2.drm;

public interface DefaultDrmSessionEventListener {
}
