// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// a progressive media (a single file, e.g. mp4 or mp3). Loading it opens the file over the data
// source (so an unreachable file fails as it would in playback) and reads its duration and
// tracks with the platform's MediaMetadataRetriever.
package com.google.android.exoplayer2.source;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class ExtractorMediaSource implements MediaSource {

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory);
        }
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public MediaInfo load() throws IOException {
        // The data source is opened and closed without reading a byte, so it only makes an
        // unreachable file fail, and duration and tracks come from the platform retriever, which
        // fetches the uri by itself rather than through this data source.
        DataSource dataSource = dataSourceFactory.createDataSource();
        try {
            dataSource.open(new DataSpec(uri));
        } finally {
            dataSource.close();
        }
        long durationMs = C.TIME_UNSET;
        List<TrackGroup> groups = new ArrayList<>();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            if (scheme != null && scheme.startsWith("http")) {
                retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            } else {
                retriever.setDataSource(uri.getPath());
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                durationMs = Long.parseLong(duration);
            }
            String mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            int bitrate = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            // This gives at most one video and one audio group, each a single format with an
            // unknown sample type, unlike ExoPlayer, which takes every track's real format from
            // the file's extractor.
            if ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO))) {
                groups.add(new TrackGroup(Format.createVideoContainerFormat("video", null, mimeType,
                        "video/x-unknown", null, bitrate,
                        parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                        parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
                        Format.NO_VALUE, 0)));
            }
            if ("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO))) {
                groups.add(new TrackGroup(Format.createAudioContainerFormat("audio", null, mimeType,
                        "audio/x-unknown", null, Format.NO_VALUE, Format.NO_VALUE, 0, null)));
            }
        } catch (RuntimeException e) {
            // The platform cannot read the file's metadata: duration and tracks stay unknown.
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // Nothing to release.
            }
        }
        List<TrackGroupArray> periods = Collections.singletonList(
                new TrackGroupArray(groups.toArray(new TrackGroup[0])));
        return new MediaInfo(durationMs, false, periods);
    }

    private static int parseInt(String value) {
        if (value == null) {
            return Format.NO_VALUE;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return Format.NO_VALUE;
        }
    }
}
