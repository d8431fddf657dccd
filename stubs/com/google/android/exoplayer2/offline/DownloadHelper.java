// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// prepares a download: prepare() loads what is needed (e.g. fetches the manifest) off the
// calling thread and calls back on it; then it reports the track groups per period and builds
// the download or remove action for chosen tracks.
package com.google.android.exoplayer2.offline;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.io.IOException;
import java.util.List;

public abstract class DownloadHelper {

    public interface Callback {
        void onPrepared(DownloadHelper helper);

        void onPrepareError(DownloadHelper helper, IOException e);
    }

    public void prepare(final Callback callback) {
        final Handler handler =
                new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        Thread thread = new Thread("DownloadHelper") {
            @Override
            public void run() {
                try {
                    prepareInternal();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPrepared(DownloadHelper.this);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPrepareError(DownloadHelper.this, e);
                        }
                    });
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    protected abstract void prepareInternal() throws IOException;

    public abstract int getPeriodCount();

    public abstract TrackGroupArray getTrackGroups(int periodIndex);

    public abstract DownloadAction getDownloadAction(byte[] data, List<TrackKey> trackKeys);

    public abstract DownloadAction getRemoveAction(byte[] data);
}
