// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// the download action of a DASH media.
package com.google.android.exoplayer2.source.dash.offline;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.SegmentDownloadAction;
import com.google.android.exoplayer2.offline.StreamKey;

import java.util.Collections;
import java.util.List;

public final class DashDownloadAction extends SegmentDownloadAction {

    private static final String TYPE = "dash";
    private static final int VERSION = 0;

    public static final Deserializer DESERIALIZER = new SegmentDownloadActionDeserializer(TYPE, VERSION) {
        @Override
        protected DownloadAction createDownloadAction(Uri uri, boolean isRemoveAction, byte[] data,
                                                      List<StreamKey> keys) {
            return new DashDownloadAction(uri, isRemoveAction, data, keys);
        }
    };

    public static DashDownloadAction createDownloadAction(Uri uri, byte[] data, List<StreamKey> keys) {
        return new DashDownloadAction(uri, false, data, keys);
    }

    public static DashDownloadAction createRemoveAction(Uri uri, byte[] data) {
        return new DashDownloadAction(uri, true, data, Collections.<StreamKey>emptyList());
    }

    private DashDownloadAction(Uri uri, boolean isRemoveAction, byte[] data, List<StreamKey> keys) {
        super(TYPE, VERSION, uri, isRemoveAction, data, keys);
    }
}
