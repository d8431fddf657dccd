// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// performs the license (key) requests of DRM sessions.
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public interface MediaDrmCallback {

    byte[] executeKeyRequest(UUID uuid, byte[] keyRequestData, String licenseServerUrl) throws Exception;
}
