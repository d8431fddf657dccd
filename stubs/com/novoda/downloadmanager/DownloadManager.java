// Stand-in for com.novoda:download-manager 2.x (not served by any registry): the download manager.
// Batches are downloaded one after the other on a background thread through the HttpClient,
// into <storage root>/<batch id>/<relative path>/<file name>; partial files are resumed with a
// Range request. The batches are kept in a JSON file in the app's files folder, so they survive
// a restart. Statuses go to the callbacks and the notification on the callback handler.
package com.novoda.downloadmanager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DownloadManager {

    private static final String TAG = "DownloadManager";
    private static final String STORE_FILE = "novoda-download-batches.json";
    private static final String NOTIFICATION_CHANNEL = "download_manager";
    private static final String NOTIFICATION_TAG = "download_batch";
    private static final int BUFFER_SIZE = 8192;

    private final Context context;
    private final Handler callbackHandler;
    private final int notificationIcon;
    private final HttpClient httpClient;
    private final List<StorageRequirementRule> storageRequirementRules;
    private final List<DownloadBatchRequirementRule> downloadBatchRequirementRules;
    private final NotificationCustomizer<DownloadBatchStatus> notificationCustomizer;
    private final long callbackThrottleMillis;
    private final File storeFile;

    /**
     * Downloads run on this daemon thread of the manager itself, whereas the library runs them
     * inside its own foreground download service.
     */
    private final ExecutorService downloadExecutor = Executors.newSingleThreadExecutor(daemon("novoda-download"));
    private final ExecutorService deleteExecutor = Executors.newSingleThreadExecutor(daemon("novoda-delete"));
    private final List<DownloadBatchStatusCallback> callbacks = new CopyOnWriteArrayList<>();
    /** Guarded by itself. */
    private final Map<DownloadBatchId, BatchState> batches = new LinkedHashMap<>();
    private volatile ConnectionType allowedConnectionType = ConnectionType.ALL;

    DownloadManager(Context context, Handler callbackHandler, int notificationIcon,
                    HttpClient httpClient, List<StorageRequirementRule> storageRequirementRules,
                    List<DownloadBatchRequirementRule> downloadBatchRequirementRules,
                    NotificationCustomizer<DownloadBatchStatus> notificationCustomizer,
                    long callbackThrottleMillis) {
        this.context = context;
        this.callbackHandler = callbackHandler;
        this.notificationIcon = notificationIcon;
        this.httpClient = httpClient;
        this.storageRequirementRules = new ArrayList<>(storageRequirementRules);
        this.downloadBatchRequirementRules = new ArrayList<>(downloadBatchRequirementRules);
        this.notificationCustomizer = notificationCustomizer;
        this.callbackThrottleMillis = callbackThrottleMillis;
        // This stub keeps batches in a JSON file, whereas the library stores batches and files in
        // a Room database.
        this.storeFile = new File(context.getFilesDir(), STORE_FILE);
        loadBatches();
        registerConnectivityReceiver();
        restartUnfinishedBatches();
    }

    private static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    // ---- public API

    public void download(Batch batch) {
        BatchState state;
        synchronized (batches) {
            BatchState existing = batches.get(batch.downloadBatchId());
            if (existing != null && existing.status != DownloadBatchStatus.Status.DELETING) {
                return;
            }
            state = new BatchState(batch.downloadBatchId(), batch.title(), batch.storageRoot().path());
            for (Batch.BatchFile file : batch.batchFiles()) {
                state.files.add(new FileState(file.downloadFileId.rawId(), file.networkAddress,
                        file.relativePath, file.fileName, -1));
            }
            state.status = DownloadBatchStatus.Status.QUEUED;
            batches.put(state.id, state);
            storeBatches();
        }
        publish(state, true);
        submit(state);
    }

    public void pause(DownloadBatchId downloadBatchId) {
        BatchState state;
        synchronized (batches) {
            state = batches.get(downloadBatchId);
            if (state == null || !isActive(state.status)) {
                return;
            }
            state.generation++;
            state.status = DownloadBatchStatus.Status.PAUSED;
            storeBatches();
        }
        publish(state, true);
    }

    public void resume(DownloadBatchId downloadBatchId) {
        BatchState state;
        synchronized (batches) {
            state = batches.get(downloadBatchId);
            if (state == null || (state.status != DownloadBatchStatus.Status.PAUSED
                    && state.status != DownloadBatchStatus.Status.ERROR)) {
                return;
            }
            state.status = DownloadBatchStatus.Status.QUEUED;
            state.error = null;
            storeBatches();
        }
        publish(state, true);
        submit(state);
    }

    public void delete(DownloadBatchId downloadBatchId) {
        final BatchState state;
        synchronized (batches) {
            state = batches.get(downloadBatchId);
            if (state == null || state.status == DownloadBatchStatus.Status.DELETING) {
                return;
            }
            state.generation++;
            state.status = DownloadBatchStatus.Status.DELETING;
            storeBatches();
        }
        publish(state, true);
        deleteExecutor.execute(new Runnable() {
            @Override
            public void run() {
                deleteRecursively(state.batchDirectory());
                synchronized (batches) {
                    if (batches.get(state.id) == state) {
                        batches.remove(state.id);
                    }
                    state.status = DownloadBatchStatus.Status.DELETED;
                    storeBatches();
                }
                publish(state, true);
            }
        });
    }

    public void addDownloadBatchCallback(DownloadBatchStatusCallback callback) {
        callbacks.add(callback);
    }

    public void getAllDownloadBatchStatuses(final AllBatchStatusesCallback callback) {
        final List<DownloadBatchStatus> statuses = new ArrayList<>();
        synchronized (batches) {
            for (BatchState state : batches.values()) {
                statuses.add(state.snapshot());
            }
        }
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onReceived(statuses);
            }
        });
    }

    public void updateAllowedConnectionType(ConnectionType connectionType) {
        allowedConnectionType = connectionType;
        restartWaitingBatches();
    }

    // ---- downloading

    private static boolean isActive(DownloadBatchStatus.Status status) {
        return status == DownloadBatchStatus.Status.QUEUED
                || status == DownloadBatchStatus.Status.DOWNLOADING
                || status == DownloadBatchStatus.Status.WAITING_FOR_NETWORK;
    }

    private void submit(final BatchState state) {
        final int generation;
        synchronized (batches) {
            generation = state.generation;
        }
        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    downloadBatch(state, generation);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Download of batch " + state.id + " failed", e);
                    fail(state, generation, DownloadError.Type.UNKNOWN);
                }
            }
        });
    }

    /**
     * Sets the status unless the batch was paused or deleted since this run started.
     */
    private boolean moveTo(BatchState state, int generation, DownloadBatchStatus.Status status,
                           DownloadError.Type errorType) {
        synchronized (batches) {
            if (state.generation != generation || !isActive(state.status)) {
                return false;
            }
            state.status = status;
            state.error = errorType == null ? null : new DownloadError(errorType);
            if (status == DownloadBatchStatus.Status.DOWNLOADED) {
                state.downloadedDateTimeMillis = System.currentTimeMillis();
            }
            storeBatches();
        }
        publish(state, true);
        return true;
    }

    private void fail(BatchState state, int generation, DownloadError.Type type) {
        moveTo(state, generation, DownloadBatchStatus.Status.ERROR, type);
    }

    private boolean stillRunning(BatchState state, int generation) {
        synchronized (batches) {
            return state.generation == generation
                    && state.status == DownloadBatchStatus.Status.DOWNLOADING;
        }
    }

    private void downloadBatch(BatchState state, int generation) {
        synchronized (batches) {
            if (state.generation != generation || !isActive(state.status)) {
                return;
            }
        }
        if (!connectionAllowed()) {
            moveTo(state, generation, DownloadBatchStatus.Status.WAITING_FOR_NETWORK, null);
            return;
        }
        if (!moveTo(state, generation, DownloadBatchStatus.Status.DOWNLOADING, null)) {
            return;
        }

        for (FileState file : state.files) {
            if (file.totalSize > 0) {
                continue;
            }
            long size = requestTotalSize(file.url);
            if (size <= 0) {
                if (connectionAllowed()) {
                    fail(state, generation, DownloadError.Type.FILE_TOTAL_SIZE_REQUEST_FAILED);
                } else {
                    moveTo(state, generation, DownloadBatchStatus.Status.WAITING_FOR_NETWORK, null);
                }
                return;
            }
            synchronized (batches) {
                file.totalSize = size;
                storeBatches();
            }
        }

        DownloadBatchStatus status = state.snapshot();
        for (DownloadBatchRequirementRule rule : downloadBatchRequirementRules) {
            if (rule.hasViolatedRule(status)) {
                fail(state, generation, DownloadError.Type.REQUIREMENT_RULE_VIOLATED);
                return;
            }
        }
        long remaining = status.bytesTotalSize() - status.bytesDownloaded();
        File batchDirectory = state.batchDirectory();
        for (StorageRequirementRule rule : storageRequirementRules) {
            if (rule.hasViolatedRule(batchDirectory, remaining)) {
                fail(state, generation,
                        DownloadError.Type.FILE_CANNOT_BE_CREATED_LOCALLY_INSUFFICIENT_FREE_SPACE);
                return;
            }
        }

        for (FileState file : state.files) {
            if (!stillRunning(state, generation)) {
                return;
            }
            if (!connectionAllowed()) {
                moveTo(state, generation, DownloadBatchStatus.Status.WAITING_FOR_NETWORK, null);
                return;
            }
            DownloadError.Type error = downloadFile(state, generation, file);
            if (error != null) {
                if (stillRunning(state, generation)) {
                    if (error == DownloadError.Type.NETWORK_ERROR_CANNOT_DOWNLOAD_FILE
                            && !connectionAllowed()) {
                        moveTo(state, generation, DownloadBatchStatus.Status.WAITING_FOR_NETWORK, null);
                    } else {
                        fail(state, generation, error);
                    }
                }
                return;
            }
        }
        if (stillRunning(state, generation)) {
            moveTo(state, generation, DownloadBatchStatus.Status.DOWNLOADED, null);
        }
    }

    private long requestTotalSize(String url) {
        for (NetworkRequest.Method method : new NetworkRequest.Method[]{
                NetworkRequest.Method.HEAD, NetworkRequest.Method.GET}) {
            HttpClient.NetworkResponse response = null;
            try {
                response = httpClient.execute(new Request(url, method, Collections.<String, String>emptyMap()));
                if (response.isSuccessful()) {
                    long length = response.bodyContentLength();
                    if (length <= 0) {
                        length = parseLong(response.header("Content-Length", null));
                    }
                    if (length > 0) {
                        return length;
                    }
                }
            } catch (IOException e) {
                Log.w(TAG, method + " " + url + " failed", e);
            } finally {
                closeQuietly(response);
            }
        }
        return -1;
    }

    private DownloadError.Type downloadFile(BatchState state, int generation, FileState file) {
        File target = file.file(state);
        long have = target.length();
        if (have == file.totalSize) {
            return null;
        }
        if (have > file.totalSize) {
            if (!target.delete()) {
                return DownloadError.Type.FILE_CANNOT_BE_WRITTEN;
            }
            have = 0;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return DownloadError.Type.FILE_CANNOT_BE_WRITTEN;
        }

        Map<String, String> headers = new HashMap<>();
        if (have > 0) {
            headers.put("Range", "bytes=" + have + "-");
        }
        HttpClient.NetworkResponse response = null;
        OutputStream out = null;
        try {
            try {
                response = httpClient.execute(new Request(file.url, NetworkRequest.Method.GET, headers));
            } catch (IOException e) {
                Log.w(TAG, "GET " + file.url + " failed", e);
                return DownloadError.Type.NETWORK_ERROR_CANNOT_DOWNLOAD_FILE;
            }
            if (!response.isSuccessful()) {
                Log.w(TAG, "GET " + file.url + " answered " + response.code());
                return DownloadError.Type.NETWORK_ERROR_CANNOT_DOWNLOAD_FILE;
            }
            // A server that ignores the range sends the whole file again.
            boolean append = have > 0 && response.code() == 206;
            if (!append) {
                have = 0;
            }
            InputStream in;
            try {
                in = response.openByteStream();
            } catch (IOException e) {
                return DownloadError.Type.NETWORK_ERROR_CANNOT_DOWNLOAD_FILE;
            }
            try {
                out = new FileOutputStream(target, append);
            } catch (IOException e) {
                return DownloadError.Type.FILE_CANNOT_BE_WRITTEN;
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            while (true) {
                int read;
                try {
                    read = in.read(buffer);
                } catch (IOException e) {
                    return DownloadError.Type.NETWORK_ERROR_CANNOT_DOWNLOAD_FILE;
                }
                if (read < 0) {
                    break;
                }
                try {
                    out.write(buffer, 0, read);
                } catch (IOException e) {
                    return DownloadError.Type.FILE_CANNOT_BE_WRITTEN;
                }
                have += read;
                if (!stillRunning(state, generation)) {
                    return null;
                }
                if (!connectionAllowed()) {
                    return DownloadError.Type.NETWORK_ERROR_CANNOT_DOWNLOAD_FILE;
                }
                publish(state, false);
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.w(TAG, "Could not close " + target, e);
                }
            }
            closeQuietly(response);
        }
        if (target.length() != file.totalSize) {
            return DownloadError.Type.FILE_CURRENT_AND_TOTAL_SIZE_MISMATCH;
        }
        return null;
    }

    private static void closeQuietly(HttpClient.NetworkResponse response) {
        if (response != null) {
            try {
                response.closeByteStream();
            } catch (IOException e) {
                Log.w(TAG, "Could not close a response", e);
            }
        }
    }

    private static long parseLong(String value) {
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (file.exists() && !file.delete()) {
            Log.w(TAG, "Could not delete " + file);
        }
    }

    // ---- network

    private boolean connectionAllowed() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return true;
        }
        try {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return false;
            }
            return allowedConnectionType == ConnectionType.ALL
                    || !connectivityManager.isActiveNetworkMetered();
        } catch (SecurityException e) {
            // Without the network state permission the connection cannot be checked.
            return true;
        }
    }

    private void registerConnectivityReceiver() {
        try {
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    restartWaitingBatches();
                }
            }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (RuntimeException e) {
            Log.w(TAG, "Network changes will not restart waiting downloads", e);
        }
    }

    private void restartWaitingBatches() {
        if (!connectionAllowed()) {
            return;
        }
        List<BatchState> waiting = new ArrayList<>();
        synchronized (batches) {
            for (BatchState state : batches.values()) {
                if (state.status == DownloadBatchStatus.Status.WAITING_FOR_NETWORK) {
                    state.status = DownloadBatchStatus.Status.QUEUED;
                    waiting.add(state);
                }
            }
            if (!waiting.isEmpty()) {
                storeBatches();
            }
        }
        for (BatchState state : waiting) {
            publish(state, true);
            submit(state);
        }
    }

    private void restartUnfinishedBatches() {
        List<BatchState> unfinished = new ArrayList<>();
        List<BatchState> deleting = new ArrayList<>();
        synchronized (batches) {
            for (BatchState state : batches.values()) {
                if (isActive(state.status)) {
                    state.status = DownloadBatchStatus.Status.QUEUED;
                    unfinished.add(state);
                } else if (state.status == DownloadBatchStatus.Status.DELETING) {
                    deleting.add(state);
                }
            }
        }
        for (BatchState state : deleting) {
            state.status = DownloadBatchStatus.Status.PAUSED;
            delete(state.id);
        }
        for (BatchState state : unfinished) {
            submit(state);
        }
    }

    // ---- callbacks and notifications

    private void publish(BatchState state, boolean statusChanged) {
        final DownloadBatchStatus status;
        synchronized (batches) {
            long now = SystemClock.elapsedRealtime();
            if (!statusChanged && state.lastPublishedMillis >= 0
                    && now - state.lastPublishedMillis < callbackThrottleMillis) {
                return;
            }
            state.lastPublishedMillis = now;
            status = state.snapshot();
        }
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadBatchStatusCallback callback : callbacks) {
                    callback.onUpdate(status);
                }
                try {
                    showNotification(status);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Could not show the notification of batch "
                            + status.getDownloadBatchId().rawId(), e);
                }
            }
        });
    }

    private void showNotification(DownloadBatchStatus status) {
        if (notificationCustomizer == null) {
            return;
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        int notificationId = status.getDownloadBatchId().rawId().hashCode();
        NotificationCustomizer.NotificationDisplayState displayState =
                status.status() == DownloadBatchStatus.Status.DELETED
                        ? NotificationCustomizer.NotificationDisplayState.HIDDEN_NOTIFICATION
                        : notificationCustomizer.notificationDisplayState(status);
        if (displayState == NotificationCustomizer.NotificationDisplayState.HIDDEN_NOTIFICATION) {
            notificationManager.cancel(NOTIFICATION_TAG, notificationId);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL) == null) {
            notificationManager.createNotificationChannel(new NotificationChannel(
                    NOTIFICATION_CHANNEL, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
        boolean persistent = displayState
                == NotificationCustomizer.NotificationDisplayState.SINGLE_PERSISTENT_NOTIFICATION;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(notificationIcon)
                .setOnlyAlertOnce(true)
                .setOngoing(persistent);
        Notification notification = notificationCustomizer.customNotificationFrom(builder, status);
        // This stub only flags a persistent notification as ongoing, whereas the library shows it
        // as the foreground notification of its download service.
        if (persistent) {
            notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        }
        notificationManager.notify(NOTIFICATION_TAG, notificationId, notification);
    }

    // ---- persistence

    private void loadBatches() {
        if (!storeFile.isFile()) {
            return;
        }
        try {
            byte[] bytes = new byte[(int) storeFile.length()];
            try (InputStream in = new FileInputStream(storeFile)) {
                int offset = 0;
                while (offset < bytes.length) {
                    int read = in.read(bytes, offset, bytes.length - offset);
                    if (read < 0) {
                        break;
                    }
                    offset += read;
                }
            }
            JSONArray array = new JSONArray(new String(bytes, StandardCharsets.UTF_8));
            synchronized (batches) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    BatchState state = new BatchState(new DownloadBatchId(json.getString("id")),
                            json.getString("title"), json.getString("root"));
                    state.status = DownloadBatchStatus.Status.valueOf(json.getString("status"));
                    if (json.has("error")) {
                        state.error = new DownloadError(DownloadError.Type.valueOf(json.getString("error")));
                    }
                    state.downloadedDateTimeMillis = json.optLong("downloadedAt", 0);
                    JSONArray files = json.getJSONArray("files");
                    for (int k = 0; k < files.length(); k++) {
                        JSONObject file = files.getJSONObject(k);
                        state.files.add(new FileState(file.getString("id"), file.getString("url"),
                                file.getString("path"), file.getString("name"), file.getLong("size")));
                    }
                    batches.put(state.id, state);
                }
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            Log.e(TAG, "Could not read " + storeFile, e);
        }
    }

    /**
     * Called with the batches lock held.
     */
    private void storeBatches() {
        try {
            JSONArray array = new JSONArray();
            for (BatchState state : batches.values()) {
                JSONObject json = new JSONObject();
                json.put("id", state.id.rawId());
                json.put("title", state.title);
                json.put("root", state.rootPath);
                json.put("status", state.status.name());
                if (state.error != null) {
                    json.put("error", state.error.type().name());
                }
                json.put("downloadedAt", state.downloadedDateTimeMillis);
                JSONArray files = new JSONArray();
                for (FileState file : state.files) {
                    JSONObject fileJson = new JSONObject();
                    fileJson.put("id", file.id);
                    fileJson.put("url", file.url);
                    fileJson.put("path", file.relativePath);
                    fileJson.put("name", file.fileName);
                    fileJson.put("size", file.totalSize);
                    files.put(fileJson);
                }
                json.put("files", files);
                array.put(json);
            }
            File temp = new File(storeFile.getPath() + ".tmp");
            try (OutputStream out = new FileOutputStream(temp)) {
                out.write(array.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (!temp.renameTo(storeFile)) {
                throw new IOException("Could not replace " + storeFile);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Could not write " + storeFile, e);
        }
    }

    // ---- state

    private static final class FileState {
        final String id;
        final String url;
        final String relativePath;
        final String fileName;
        long totalSize;

        FileState(String id, String url, String relativePath, String fileName, long totalSize) {
            this.id = id;
            this.url = url;
            this.relativePath = relativePath;
            this.fileName = fileName;
            this.totalSize = totalSize;
        }

        File file(BatchState batch) {
            File directory = relativePath.isEmpty()
                    ? batch.batchDirectory() : new File(batch.batchDirectory(), relativePath);
            return new File(directory, fileName);
        }
    }

    private static final class BatchState {
        final DownloadBatchId id;
        final String title;
        final String rootPath;
        final List<FileState> files = new ArrayList<>();
        DownloadBatchStatus.Status status = DownloadBatchStatus.Status.QUEUED;
        DownloadError error;
        long downloadedDateTimeMillis;
        /** Raised by pause and delete, so a running download stops and leaves the status. */
        int generation;
        long lastPublishedMillis = -1;

        BatchState(DownloadBatchId id, String title, String rootPath) {
            this.id = id;
            this.title = title;
            this.rootPath = rootPath;
        }

        File batchDirectory() {
            return new File(rootPath, id.rawId());
        }

        DownloadBatchStatus snapshot() {
            long downloaded = 0;
            long total = 0;
            for (FileState file : files) {
                downloaded += file.file(this).length();
                total = total < 0 || file.totalSize <= 0 ? -1 : total + file.totalSize;
            }
            if (total < 0) {
                total = 0;
            }
            return new Snapshot(id, new DownloadBatchTitle(title), status, downloaded, total,
                    downloadedDateTimeMillis, error);
        }
    }

    private static final class Snapshot implements DownloadBatchStatus {
        private final DownloadBatchId id;
        private final DownloadBatchTitle title;
        private final Status status;
        private final long bytesDownloaded;
        private final long bytesTotalSize;
        private final long downloadedDateTimeMillis;
        private final DownloadError error;

        Snapshot(DownloadBatchId id, DownloadBatchTitle title, Status status, long bytesDownloaded,
                 long bytesTotalSize, long downloadedDateTimeMillis, DownloadError error) {
            this.id = id;
            this.title = title;
            this.status = status;
            this.bytesDownloaded = bytesDownloaded;
            this.bytesTotalSize = bytesTotalSize;
            this.downloadedDateTimeMillis = downloadedDateTimeMillis;
            this.error = error;
        }

        @Override
        public Status status() {
            return status;
        }

        @Override
        public long bytesDownloaded() {
            return bytesDownloaded;
        }

        @Override
        public long bytesTotalSize() {
            return bytesTotalSize;
        }

        @Override
        public int percentageDownloaded() {
            if (bytesTotalSize <= 0) {
                return 0;
            }
            return (int) Math.min(100, bytesDownloaded * 100 / bytesTotalSize);
        }

        @Override
        public long downloadedDateTimeInMillis() {
            return downloadedDateTimeMillis;
        }

        @Override
        public DownloadBatchId getDownloadBatchId() {
            return id;
        }

        @Override
        public DownloadBatchTitle getDownloadBatchTitle() {
            return title;
        }

        @Override
        public DownloadError downloadError() {
            return error;
        }
    }

    private static final class Request implements NetworkRequest {
        private final String url;
        private final Method method;
        private final Map<String, String> headers;

        Request(String url, Method method, Map<String, String> headers) {
            this.url = url;
            this.method = method;
            this.headers = headers;
        }

        @Override
        public Map<String, String> headers() {
            return headers;
        }

        @Override
        public String url() {
            return url;
        }

        @Override
        public Method method() {
            return method;
        }
    }
}
