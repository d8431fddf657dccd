/*
 * Each source from the factory decides in open whether a URL has a finished download file, found
 * under the name DownloadManager gives it. It then either reads that file through a
 * RandomAccessFile or hands every call to a fresh upstream source. read, getUri and close follow
 * whichever branch open took, and close resets both so the source can be opened again.
 */
package com.teldetor.sdk.download;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Data sources that read a URL from its downloaded file when {@link DownloadManager} has fetched
 * it, and from the network otherwise.
 */
public class DownloadDataSourceFactory implements DataSource.Factory {
    /**
     * Makes the network sources used for URLs with no download file.
     */
    private final DataSource.Factory upstreamFactory;
    private final File downloadDirectory;

    public DownloadDataSourceFactory(DataSource.Factory upstreamFactory, File downloadDirectory) {
        this.upstreamFactory = upstreamFactory;
        this.downloadDirectory = downloadDirectory;
    }

    @Override
    public DataSource createDataSource() {
        return new DownloadDataSource();
    }

    /**
     * Per-open state: the local file or the upstream source of the current open, plus the bytes
     * still to read from the file.
     */
    private final class DownloadDataSource implements DataSource {
        private RandomAccessFile file;
        private DataSource upstream;
        private Uri uri;
        private long bytesRemaining;

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            // Kept first, so getUri can answer for the local branch.
            uri = dataSpec.uri;
            File downloadFile = DownloadManager.getDownloadFile(downloadDirectory, dataSpec.uri);
            // Only a complete download counts. DownloadManager writes to a .part file and renames
            // it when done, so a half-fetched file is never found under this name.
            if (!downloadFile.exists()) {
                upstream = upstreamFactory.createDataSource();
                return upstream.open(dataSpec);
            }
            file = new RandomAccessFile(downloadFile, "r");
            file.seek(dataSpec.position);
            // An unset length means read to the end of the file; for example, a 1000-byte file
            // opened at 400 gives 600. A given length is taken as is.
            bytesRemaining = dataSpec.length == C.LENGTH_UNSET ? file.length() - dataSpec.position : dataSpec.length;
            // A position past the end makes the count negative; for example, position 1200 in a
            // 1000-byte file gives -200.
            if (bytesRemaining < 0) {
                throw new IOException("Position past the end of " + dataSpec.uri);
            }
            return bytesRemaining;
        }

        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            if (upstream != null) {
                return upstream.read(buffer, offset, readLength);
            }
            // A zero-length request returns 0 before the end-of-data check.
            if (readLength == 0) {
                return 0;
            }
            if (bytesRemaining == 0) {
                return C.RESULT_END_OF_INPUT;
            }
            // Never asks for more than remains, and the int cast cannot overflow because
            // readLength bounds it.
            int read = file.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
            // If the file is shorter than a given length, end of input comes early.
            if (read == -1) {
                return C.RESULT_END_OF_INPUT;
            }
            bytesRemaining -= read;
            return read;
        }

        @Override
        public Uri getUri() {
            return upstream != null ? upstream.getUri() : uri;
        }

        @Override
        public void close() throws IOException {
            try {
                if (upstream != null) {
                    upstream.close();
                }
                if (file != null) {
                    file.close();
                }
            } finally {
                // Cleared even when a close throws, so a later close does nothing and a new open
                // starts clean.
                upstream = null;
                file = null;
            }
        }
    }
}
