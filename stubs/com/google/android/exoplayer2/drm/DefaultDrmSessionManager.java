// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// the DRM session manager: holds the scheme, license callback, key request parameters and the
// mode / offline key set id to play with.
package com.google.android.exoplayer2.drm;

import android.media.MediaDrm;
import android.os.Handler;

import java.util.HashMap;
import java.util.UUID;

public class DefaultDrmSessionManager<T> implements DrmSessionManager<T> {

    public static final int MODE_PLAYBACK = 0;

    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    private final UUID uuid;
    private final MediaDrmCallback callback;
    private final HashMap<String, String> optionalKeyRequestParameters;
    private final Handler eventHandler;
    private final DefaultDrmSessionEventListener eventListener;
    private int mode = MODE_PLAYBACK;
    private byte[] offlineLicenseKeySetId;

    private DefaultDrmSessionManager(UUID uuid, MediaDrmCallback callback,
                                     HashMap<String, String> optionalKeyRequestParameters,
                                     Handler eventHandler, DefaultDrmSessionEventListener eventListener) {
        this.uuid = uuid;
        this.callback = callback;
        this.optionalKeyRequestParameters = optionalKeyRequestParameters;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    /**
     * A manager for Widevine; throws when the device does not support Widevine.
     */
    public static DefaultDrmSessionManager<FrameworkMediaCrypto> newWidevineInstance(
            MediaDrmCallback callback, HashMap<String, String> optionalKeyRequestParameters,
            Handler eventHandler, DefaultDrmSessionEventListener eventListener)
            throws UnsupportedDrmException {
        boolean supported;
        try {
            supported = MediaDrm.isCryptoSchemeSupported(WIDEVINE_UUID);
        } catch (RuntimeException | LinkageError e) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR,
                    new RuntimeException(e));
        }
        if (!supported) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
        }
        return new DefaultDrmSessionManager<>(WIDEVINE_UUID, callback, optionalKeyRequestParameters,
                eventHandler, eventListener);
    }

    /**
     * MODE_PLAYBACK with a key set id plays with the keys stored offline under that id.
     */
    public void setMode(int mode, byte[] offlineLicenseKeySetId) {
        this.mode = mode;
        this.offlineLicenseKeySetId = offlineLicenseKeySetId;
    }
}
