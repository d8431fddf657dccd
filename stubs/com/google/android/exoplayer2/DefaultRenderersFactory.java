// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// the default renderers (video, audio, text, metadata, in that order), holding the DRM session
// manager protected content is played with.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;

public class DefaultRenderersFactory implements RenderersFactory {

    private final Context context;
    private final DrmSessionManager<FrameworkMediaCrypto> drmSessionManager;

    public DefaultRenderersFactory(Context context) {
        this(context, null);
    }

    public DefaultRenderersFactory(Context context,
                                   DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
        this.context = context;
        this.drmSessionManager = drmSessionManager;
    }

    int[] rendererTrackTypes() {
        return new int[]{C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT,
                C.TRACK_TYPE_METADATA};
    }
}
