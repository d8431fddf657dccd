// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// the download action of a HLS media.
package com.google.android.exoplayer2.source.hls.offline;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.SegmentDownloadAction;
import com.google.android.exoplayer2.offline.StreamKey;

import java.util.Collections;
import java.util.List;

public final class HlsDownloadAction extends SegmentDownloadAction {

    private static final String TYPE = "hls";
    private static final int VERSION = 0;

    public static final Deserializer DESERIALIZER = new SegmentDownloadActionDeserializer(TYPE, VERSION) {
        @Override
        protected DownloadAction createDownloadAction(Uri uri, boolean isRemoveAction, byte[] data,
                                                      List<StreamKey> keys) {
            return new HlsDownloadAction(uri, isRemoveAction, data, keys);
        }
    };

    public static HlsDownloadAction createDownloadAction(Uri uri, byte[] data, List<StreamKey> keys) {
        return new HlsDownloadAction(uri, false, data, keys);
    }

    public static HlsDownloadAction createRemoveAction(Uri uri, byte[] data) {
        return new HlsDownloadAction(uri, true, data, Collections.<StreamKey>emptyList());
    }

    private HlsDownloadAction(Uri uri, boolean isRemoveAction, byte[] data, List<StreamKey> keys) {
        super(TYPE, VERSION, uri, isRemoveAction, data, keys);
    }
}
