// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// the download action of an adaptive (segmented) media, with the stream keys to download.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SegmentDownloadAction extends DownloadAction {

    protected abstract static class SegmentDownloadActionDeserializer extends Deserializer {

        public SegmentDownloadActionDeserializer(String type, int version) {
            super(type, version);
        }

        @Override
        public final DownloadAction readFromStream(int version, DataInputStream input) throws IOException {
            Uri uri = Uri.parse(input.readUTF());
            boolean isRemoveAction = input.readBoolean();
            int dataLength = input.readInt();
            byte[] data = new byte[dataLength];
            input.readFully(data);
            int keyCount = input.readInt();
            List<StreamKey> keys = new ArrayList<>();
            for (int i = 0; i < keyCount; i++) {
                keys.add(new StreamKey(input.readInt(), input.readInt(), input.readInt()));
            }
            return createDownloadAction(uri, isRemoveAction, data, keys);
        }

        protected abstract DownloadAction createDownloadAction(Uri uri, boolean isRemoveAction,
                                                               byte[] data, List<StreamKey> keys);
    }

    public final List<StreamKey> keys;

    protected SegmentDownloadAction(String type, int version, Uri uri, boolean isRemoveAction,
                                    byte[] data, List<StreamKey> keys) {
        super(type, version, uri, isRemoveAction, data);
        // Null keys give an empty list here, while ExoPlayer's constructor copies the given list
        // and so fails on null.
        if (isRemoveAction || keys == null) {
            this.keys = Collections.emptyList();
        } else {
            List<StreamKey> sorted = new ArrayList<>(keys);
            Collections.sort(sorted);
            this.keys = Collections.unmodifiableList(sorted);
        }
    }

    @Override
    public List<StreamKey> getKeys() {
        return keys;
    }

    @Override
    public final void writeToStream(DataOutputStream output) throws IOException {
        output.writeUTF(uri.toString());
        output.writeBoolean(isRemoveAction);
        output.writeInt(data.length);
        output.write(data);
        output.writeInt(keys.size());
        for (StreamKey key : keys) {
            output.writeInt(key.periodIndex);
            output.writeInt(key.groupIndex);
            output.writeInt(key.trackIndex);
        }
    }
}
