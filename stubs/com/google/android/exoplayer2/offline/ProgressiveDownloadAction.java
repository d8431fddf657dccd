// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// the download action of a progressive media (a single file).
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ProgressiveDownloadAction extends DownloadAction {

    private static final String TYPE = "progressive";
    private static final int VERSION = 0;

    public static final Deserializer DESERIALIZER = new Deserializer(TYPE, VERSION) {
        @Override
        public DownloadAction readFromStream(int version, DataInputStream input) throws IOException {
            Uri uri = Uri.parse(input.readUTF());
            boolean isRemoveAction = input.readBoolean();
            int dataLength = input.readInt();
            byte[] data = new byte[dataLength];
            input.readFully(data);
            String customCacheKey = input.readBoolean() ? input.readUTF() : null;
            return new ProgressiveDownloadAction(uri, isRemoveAction, data, customCacheKey);
        }
    };

    public static ProgressiveDownloadAction createDownloadAction(Uri uri, byte[] data, String customCacheKey) {
        return new ProgressiveDownloadAction(uri, false, data, customCacheKey);
    }

    public static ProgressiveDownloadAction createRemoveAction(Uri uri, byte[] data, String customCacheKey) {
        return new ProgressiveDownloadAction(uri, true, data, customCacheKey);
    }

    public final String customCacheKey;

    private ProgressiveDownloadAction(Uri uri, boolean isRemoveAction, byte[] data, String customCacheKey) {
        super(TYPE, VERSION, uri, isRemoveAction, data);
        this.customCacheKey = customCacheKey;
    }

    @Override
    protected void writeToStream(DataOutputStream output) throws IOException {
        output.writeUTF(uri.toString());
        output.writeBoolean(isRemoveAction);
        output.writeInt(data.length);
        output.write(data);
        boolean customCacheKeySet = customCacheKey != null;
        output.writeBoolean(customCacheKeySet);
        if (customCacheKeySet) {
            output.writeUTF(customCacheKey);
        }
    }
}
