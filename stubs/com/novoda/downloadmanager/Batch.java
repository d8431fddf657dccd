// Stand-in for com.novoda:download-manager 2.x (not served by any registry): a batch of files to
// download together, built with Batch.with(...).downloadFrom(url).saveTo(..).apply().build().
package com.novoda.downloadmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Batch {

    private final StorageRoot storageRoot;
    private final DownloadBatchId downloadBatchId;
    private final String title;
    private final List<BatchFile> batchFiles;

    private Batch(StorageRoot storageRoot, DownloadBatchId downloadBatchId, String title,
                  List<BatchFile> batchFiles) {
        this.storageRoot = storageRoot;
        this.downloadBatchId = downloadBatchId;
        this.title = title;
        this.batchFiles = Collections.unmodifiableList(new ArrayList<>(batchFiles));
    }

    public static Builder with(StorageRoot storageRoot, DownloadBatchId downloadBatchId, String title) {
        return new Builder(storageRoot, downloadBatchId, title);
    }

    public DownloadBatchId downloadBatchId() {
        return downloadBatchId;
    }

    StorageRoot storageRoot() {
        return storageRoot;
    }

    String title() {
        return title;
    }

    List<BatchFile> batchFiles() {
        return batchFiles;
    }

    static final class BatchFile {
        final String networkAddress;
        final String relativePath;
        final String fileName;
        final DownloadFileId downloadFileId;

        BatchFile(String networkAddress, String relativePath, String fileName,
                  DownloadFileId downloadFileId) {
            this.networkAddress = networkAddress;
            this.relativePath = relativePath;
            this.fileName = fileName;
            this.downloadFileId = downloadFileId;
        }
    }

    public static final class Builder {
        private final StorageRoot storageRoot;
        private final DownloadBatchId downloadBatchId;
        private final String title;
        private final List<BatchFile> batchFiles = new ArrayList<>();

        Builder(StorageRoot storageRoot, DownloadBatchId downloadBatchId, String title) {
            this.storageRoot = storageRoot;
            this.downloadBatchId = downloadBatchId;
            this.title = title;
        }

        public FileBuilder downloadFrom(String networkAddress) {
            return new FileBuilder(this, networkAddress);
        }

        public Batch build() {
            return new Batch(storageRoot, downloadBatchId, title, batchFiles);
        }
    }

    public static final class FileBuilder {
        private final Builder parent;
        private final String networkAddress;
        private String relativePath = "";
        private String fileName;
        private DownloadFileId downloadFileId;

        FileBuilder(Builder parent, String networkAddress) {
            this.parent = parent;
            this.networkAddress = networkAddress;
        }

        public FileBuilder saveTo(String relativePath, String fileName) {
            this.relativePath = relativePath == null ? "" : relativePath;
            this.fileName = fileName;
            return this;
        }

        public FileBuilder withIdentifier(DownloadFileId downloadFileId) {
            this.downloadFileId = downloadFileId;
            return this;
        }

        public Builder apply() {
            String name = fileName;
            if (name == null || name.isEmpty()) {
                // Without saveTo the file keeps the last segment of its address.
                String path = networkAddress.replaceAll("[?#].*$", "");
                name = path.substring(path.lastIndexOf('/') + 1);
            }
            DownloadFileId id = downloadFileId != null
                    ? downloadFileId
                    : new DownloadFileId(parent.downloadBatchId.rawId() + networkAddress);
            parent.batchFiles.add(new BatchFile(networkAddress, relativePath, name, id));
            return parent;
        }
    }
}
