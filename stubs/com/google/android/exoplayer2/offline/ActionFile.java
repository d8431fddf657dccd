// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer:exoplayer-*:2.9.x is not served; 2.14+ differs):
// the file download actions are stored in (written atomically): a version, the number of
// actions, then each action serialized with its type and version.
package com.google.android.exoplayer2.offline;

import android.util.AtomicFile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ActionFile {

    private static final int VERSION = 0;

    private final AtomicFile atomicFile;
    private final File actionFile;

    public ActionFile(File actionFile) {
        this.actionFile = actionFile;
        this.atomicFile = new AtomicFile(actionFile);
    }

    /** The stored actions; none when the file does not exist. */
    public DownloadAction[] load(DownloadAction.Deserializer... deserializers) throws IOException {
        if (!actionFile.exists() && !new File(actionFile.getPath() + ".bak").exists()) {
            return new DownloadAction[0];
        }
        InputStream inputStream = atomicFile.openRead();
        try {
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            int version = dataInputStream.readInt();
            if (version > VERSION) {
                throw new IOException("Unsupported action file version: " + version);
            }
            int actionCount = dataInputStream.readInt();
            DownloadAction[] actions = new DownloadAction[actionCount];
            for (int i = 0; i < actionCount; i++) {
                actions[i] = DownloadAction.deserializeFromStream(deserializers, dataInputStream);
            }
            return actions;
        } finally {
            inputStream.close();
        }
    }

    public void store(DownloadAction... downloadActions) throws IOException {
        File parent = actionFile.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        FileOutputStream outputStream = atomicFile.startWrite();
        try {
            DataOutputStream output = new DataOutputStream(outputStream);
            output.writeInt(VERSION);
            output.writeInt(downloadActions.length);
            for (DownloadAction action : downloadActions) {
                DownloadAction.serializeToStream(action, output);
            }
            output.flush();
            atomicFile.finishWrite(outputStream);
        } catch (IOException | RuntimeException e) {
            atomicFile.failWrite(outputStream);
            throw e;
        }
    }
}
