// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// a download (or removal) of a media, which can be written to and read from a stream; each
// type of action has a Deserializer.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import com.google.android.exoplayer2.source.dash.offline.DashDownloadAction;
import com.google.android.exoplayer2.source.hls.offline.HlsDownloadAction;
import com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloadAction;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * ExoPlayer's DownloadAction also builds its Downloader and compares actions by media and
 * contents; this stub only stores and serializes, so nothing here can run a download.
 */
public abstract class DownloadAction {

    /** Reads the actions of one type (and up to one version) from a stream. */
    public abstract static class Deserializer {
        public final String type;
        public final int version;

        public Deserializer(String type, int version) {
            this.type = type;
            this.version = version;
        }

        public abstract DownloadAction readFromStream(int version, DataInputStream input)
                throws IOException;
    }

    public static Deserializer[] getDefaultDeserializers() {
        return new Deserializer[]{
                ProgressiveDownloadAction.DESERIALIZER,
                DashDownloadAction.DESERIALIZER,
                HlsDownloadAction.DESERIALIZER,
                SsDownloadAction.DESERIALIZER
        };
    }

    public static DownloadAction deserializeFromStream(Deserializer[] deserializers, InputStream input)
            throws IOException {
        DataInputStream dataInput = new DataInputStream(input);
        String type = dataInput.readUTF();
        int version = dataInput.readInt();
        for (Deserializer deserializer : deserializers) {
            if (type.equals(deserializer.type) && deserializer.version >= version) {
                return deserializer.readFromStream(version, dataInput);
            }
        }
        throw new IOException("No deserializer found for:" + type + ", " + version);
    }

    public static void serializeToStream(DownloadAction action, OutputStream output) throws IOException {
        DataOutputStream dataOutput = new DataOutputStream(output);
        dataOutput.writeUTF(action.type);
        dataOutput.writeInt(action.version);
        action.writeToStream(dataOutput);
        dataOutput.flush();
    }

    public final String type;
    public final int version;
    public final Uri uri;
    public final boolean isRemoveAction;
    public final byte[] data;

    protected DownloadAction(String type, int version, Uri uri, boolean isRemoveAction, byte[] data) {
        this.type = type;
        this.version = version;
        this.uri = uri;
        this.isRemoveAction = isRemoveAction;
        this.data = data != null ? data : new byte[0];
    }

    /** The streams to download; empty means all of them. */
    public List<StreamKey> getKeys() {
        return Collections.emptyList();
    }

    protected abstract void writeToStream(DataOutputStream output) throws IOException;
}
