// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// the platform media crypto (the scheme and session it decrypts with).
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public final class FrameworkMediaCrypto {

    public final UUID uuid;
    public final byte[] sessionId;

    public FrameworkMediaCrypto(UUID uuid, byte[] sessionId) {
        this.uuid = uuid;
        this.sessionId = sessionId;
    }
}
