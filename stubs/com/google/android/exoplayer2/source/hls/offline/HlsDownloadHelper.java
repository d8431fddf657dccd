// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// the download helper of an HLS media: fetches the playlist over HTTP; the track groups are
// the variants, audio and subtitle renditions of the master playlist.
package com.google.android.exoplayer2.source.hls.offline;

import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.offline.TrackKey;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class HlsDownloadHelper extends DownloadHelper {

    private final Uri uri;
    private final DataSource.Factory manifestDataSourceFactory;
    private HlsManifest playlist;
    private List<Integer> renditionGroups;
    private TrackGroupArray trackGroups;

    public HlsDownloadHelper(Uri uri, DataSource.Factory manifestDataSourceFactory) {
        this.uri = uri;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
    }

    @Override
    protected void prepareInternal() throws IOException {
        playlist = HlsManifest.load(manifestDataSourceFactory, uri);
        renditionGroups = playlist.renditionGroupIndices();
        trackGroups = playlist.toMediaInfo().firstPeriodTrackGroups();
    }

    @Override
    public int getPeriodCount() {
        return 1;
    }

    @Override
    public TrackGroupArray getTrackGroups(int periodIndex) {
        return trackGroups;
    }

    @Override
    public HlsDownloadAction getDownloadAction(byte[] data, List<TrackKey> trackKeys) {
        List<StreamKey> keys = new ArrayList<>();
        for (TrackKey trackKey : trackKeys) {
            keys.add(new StreamKey(renditionGroups.get(trackKey.groupIndex), trackKey.trackIndex));
        }
        return HlsDownloadAction.createDownloadAction(uri, data, keys);
    }

    @Override
    public HlsDownloadAction getRemoveAction(byte[] data) {
        return HlsDownloadAction.createRemoveAction(uri, data);
    }
}
