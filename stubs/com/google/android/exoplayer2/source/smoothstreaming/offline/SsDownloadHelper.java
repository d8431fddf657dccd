// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// the download helper of a SmoothStreaming media: fetches the manifest over HTTP; one track
// group per stream element.
package com.google.android.exoplayer2.source.smoothstreaming.offline;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.offline.TrackKey;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.smoothstreaming.SsManifest;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SsDownloadHelper extends DownloadHelper {

    private final Uri uri;
    private final DataSource.Factory manifestDataSourceFactory;
    private SsManifest manifest;

    public SsDownloadHelper(Uri uri, DataSource.Factory manifestDataSourceFactory) {
        this.uri = uri;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
    }

    @Override
    protected void prepareInternal() throws IOException {
        manifest = SsManifest.load(manifestDataSourceFactory, uri);
    }

    @Override
    public int getPeriodCount() {
        return 1;
    }

    @Override
    public TrackGroupArray getTrackGroups(int periodIndex) {
        return manifest.trackGroups;
    }

    @Override
    public SsDownloadAction getDownloadAction(byte[] data, List<TrackKey> trackKeys) {
        List<StreamKey> keys = new ArrayList<>();
        for (TrackKey trackKey : trackKeys) {
            keys.add(new StreamKey(trackKey.groupIndex, trackKey.trackIndex));
        }
        return SsDownloadAction.createDownloadAction(uri, data, keys);
    }

    @Override
    public SsDownloadAction getRemoveAction(byte[] data) {
        return SsDownloadAction.createRemoveAction(uri, data);
    }
}
