// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// what manages the DRM sessions of protected content.
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T> {
}
