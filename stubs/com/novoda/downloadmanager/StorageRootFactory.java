// Stand-in for com.novoda:download-manager 2.x (not served by any registry): creates storage roots.
package com.novoda.downloadmanager;

import android.content.Context;

import java.io.File;

public final class StorageRootFactory {

    private static final String DOWNLOADS_DIRECTORY = "downloads";

    private StorageRootFactory() {
    }

    /**
     * The "downloads" folder in the app's primary (internal) storage.
     */
    public static StorageRoot createPrimaryStorageDownloadsDirectoryRoot(Context context) {
        final String path = new File(context.getFilesDir(), DOWNLOADS_DIRECTORY).getAbsolutePath();
        return new StorageRoot() {
            @Override
            public String path() {
                return path;
            }
        };
    }
}
