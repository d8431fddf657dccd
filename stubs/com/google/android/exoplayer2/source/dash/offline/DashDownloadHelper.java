// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// the download helper of a DASH media: fetches the MPD over HTTP; one track group per
// adaptation set in each period.
package com.google.android.exoplayer2.source.dash.offline;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.offline.TrackKey;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashManifest;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DashDownloadHelper extends DownloadHelper {

    private final Uri uri;
    private final DataSource.Factory manifestDataSourceFactory;
    private DashManifest manifest;

    public DashDownloadHelper(Uri uri, DataSource.Factory manifestDataSourceFactory) {
        this.uri = uri;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
    }

    @Override
    protected void prepareInternal() throws IOException {
        manifest = DashManifest.load(manifestDataSourceFactory, uri);
    }

    @Override
    public int getPeriodCount() {
        return manifest.periods.size();
    }

    @Override
    public TrackGroupArray getTrackGroups(int periodIndex) {
        return manifest.periods.get(periodIndex);
    }

    @Override
    public DashDownloadAction getDownloadAction(byte[] data, List<TrackKey> trackKeys) {
        List<StreamKey> keys = new ArrayList<>();
        for (TrackKey trackKey : trackKeys) {
            keys.add(new StreamKey(trackKey.periodIndex, trackKey.groupIndex, trackKey.trackIndex));
        }
        return DashDownloadAction.createDownloadAction(uri, data, keys);
    }

    @Override
    public DashDownloadAction getRemoveAction(byte[] data) {
        return DashDownloadAction.createRemoveAction(uri, data);
    }
}
