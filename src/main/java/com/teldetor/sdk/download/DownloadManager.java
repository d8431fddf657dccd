/*
 * Keeps at most one task per stream URI in an insertion-ordered map guarded by the manager's lock,
 * and runs tasks one after another on a single executor thread. A download task first walks the
 * stream's files, fetching and parsing each .m3u8 playlist on the way, then fetches each file to a
 * name derived from the MD5 of its URI. A remove task walks the same tree from the local copies
 * and deletes them. Cancellation is a volatile flag the worker checks between reads. Download
 * tasks wait in the map until startDownloads is called, while remove tasks run at once.
 */
package com.teldetor.sdk.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.teldetor.sdk.greendao.DownloadTaskBean;
import com.teldetor.sdk.utils.NetworkUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the download actions of the SDK, one at a time, on a background thread. A download action
 * fetches every file of the stream (for HLS the playlists, keys and segments; otherwise the file
 * itself) into the download directory, where {@link DownloadDataSourceFactory} reads them back.
 * A remove action deletes those files. Listeners are called on the main thread.
 */
public class DownloadManager {

    /**
     * Every callback arrives on the main thread through mainHandler.
     */
    public interface Listener {
        void onInitialized(DownloadManager downloadManager);

        void onTaskStateChanged(DownloadManager downloadManager, TaskState taskState);

        void onIdle(DownloadManager downloadManager);
    }

    /**
     * Immutable snapshot of a task at one moment; state is one of the five constants below.
     */
    public static final class TaskState {
        public static final int STATE_QUEUED = 0;
        public static final int STATE_STARTED = 1;
        public static final int STATE_COMPLETED = 2;
        public static final int STATE_CANCELED = 3;
        public static final int STATE_FAILED = 4;

        public final int taskId;
        public final DownloadAction action;
        public final int state;
        /**
         * From 0 to 100. For downloads it grows by file count, not by bytes.
         */
        public final float downloadPercentage;
        /**
         * Bytes read so far plus the full length of files already on disk.
         */
        public final long downloadedBytes;
        /**
         * Set only for STATE_FAILED, null otherwise.
         */
        public final Throwable error;

        TaskState(int taskId, DownloadAction action, int state, float downloadPercentage,
                  long downloadedBytes, Throwable error) {
            this.taskId = taskId;
            this.action = action;
            this.state = state;
            this.downloadPercentage = downloadPercentage;
            this.downloadedBytes = downloadedBytes;
            this.error = error;
        }

        public boolean isRemove() {
            return action.isRemoveAction;
        }
    }

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Captures the quoted value after URI=; for example, URI="key.bin" gives key.bin.
     */
    private static final Pattern URI_ATTRIBUTE = Pattern.compile("URI=\"([^\"]+)\"");

    private final DataSource.Factory upstreamFactory;
    private final File downloadDirectory;
    /**
     * Every listener and updater call is posted here.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread, so tasks run in submit order and never two at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Copy-on-write, so the main-thread loops can iterate while other threads add or remove
     * listeners.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * One task per stream URI in insertion order, read and written only under this manager's lock.
     */
    private final Map<Uri, Task> tasks = new LinkedHashMap<>();
    /**
     * Read once per progress update; may be null.
     */
    private DemoDownloadService.TaskStateUpdater taskStateUpdater;
    /**
     * False until startDownloads is called, so download actions handled before then wait in the
     * map.
     */
    private boolean downloadsStarted;
    private int nextTaskId;

    public DownloadManager(DataSource.Factory upstreamFactory, File downloadDirectory) {
        this.upstreamFactory = upstreamFactory;
        this.downloadDirectory = downloadDirectory;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
        // Posted, so the new listener gets onInitialized on the main thread after this returns,
        // even when it is added from the main thread.
        mainHandler.post(() -> listener.onInitialized(this));
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Gets each progress update of a running task.
     */
    public void setTaskStateUpdater(DemoDownloadService.TaskStateUpdater taskStateUpdater) {
        this.taskStateUpdater = taskStateUpdater;
    }

    /**
     * Queues the action. A remove action cancels the download of the same stream first.
     */
    public synchronized void handleAction(DownloadAction action) {
        // A newer action replaces the old task for the same URI. The old task stops at its next
        // cancel check, and when it ends it leaves the new entry in place.
        Task old = tasks.remove(action.uri);
        if (old != null) {
            old.canceled = true;
        }
        Task task = new Task(nextTaskId++, action);
        // Putting the URI back after removing it moves it to the end of the insertion order.
        tasks.put(action.uri, task);
        // Remove actions run at once; download actions run only after startDownloads.
        if (action.isRemoveAction || downloadsStarted) {
            task.submit();
        }
    }

    /**
     * Stops the download of one stream; what was fetched stays, and it goes on from there when the
     * action is handled again.
     */
    public synchronized void stopDownload(Uri uri) {
        // Taken off the map either way; a remove action is not canceled and keeps running.
        Task task = tasks.remove(uri);
        if (task != null && !task.action.isRemoveAction) {
            task.canceled = true;
            // Reported as canceled at once, before the worker thread notices the flag.
            task.notifyState(TaskState.STATE_CANCELED, null);
        }
    }

    public synchronized void startDownloads() {
        downloadsStarted = true;
        // Submits in insertion order and skips submitted tasks, so calling it twice never runs a
        // task twice.
        for (Task task : tasks.values()) {
            if (!task.submitted) {
                task.submit();
            }
        }
    }

    /**
     * Stops every running download; they stay queued and go on after {@link #startDownloads()}.
     */
    public synchronized void stopDownloads() {
        downloadsStarted = false;
        for (Task task : tasks.values()) {
            if (!task.action.isRemoveAction && task.submitted) {
                task.canceled = true;
                task.notifyState(TaskState.STATE_CANCELED, null);
            }
        }
        // Canceled tasks leave the map here, so a later startDownloads submits only tasks never
        // submitted. A stopped download continues from its fetched files only when its action is
        // handled again.
        tasks.values().removeIf(task -> task.canceled);
    }

    /**
     * Starts the downloads again that were cut off (the app was closed, or they waited) and may
     * start by themselves, when there is a network.
     */
    public void checkContinueStartDownloads(Context context) {
        // Queued tasks are submitted even without a network; only the restart from the database
        // below is skipped when offline.
        startDownloads();
        if (!NetworkUtil.isNetWorkAvailable(context)) {
            return;
        }
        // Each unfinished task bean with its auto-start flag set and its no-restart flag clear
        // goes to startDownload.
        for (DownloadTaskBean taskBean : DbUtils.findNotCompleteDownloadTask()) {
            if (taskBean.getCanStartAuto() && !taskBean.getErrorNotAllowRestart()) {
                DownloadTrackerImpl.getInstance().startDownload(taskBean);
            }
        }
    }

    /**
     * The file a downloaded URL is kept in.
     */
    public static File getDownloadFile(File downloadDirectory, Uri uri) {
        // The name is the MD5 of the full URI text, so the same URI always maps to the same file,
        // and URIs that differ only in their query string map to different files.
        return new File(downloadDirectory, md5(uri.toString()));
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Signum 1 keeps the number positive, and %032x pads it to 32 hex digits, so a digest
            // whose first byte is 0 still gives 32 characters.
            return String.format("%032x", new BigInteger(1, digest.digest(text.getBytes(UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            // Fallback used when MD5 is unavailable: the hex of String.hashCode. It gives
            // different names, so files saved under one scheme are not found under the other.
            return Integer.toHexString(text.hashCode());
        }
    }

    private synchronized void onTaskEnded(Task task) {
        // Identity check, so a replaced task does not remove the task that took over its URI.
        if (tasks.get(task.action.uri) == task) {
            tasks.remove(task.action.uri);
        }
        // onIdle is posted each time the map is empty after a task ends.
        if (tasks.isEmpty()) {
            mainHandler.post(() -> {
                for (Listener listener : listeners) {
                    listener.onIdle(this);
                }
            });
        }
    }

    private final class Task implements Runnable {
        final int taskId;
        final DownloadAction action;
        /**
         * Volatile because it is set under the manager lock on another thread and read by the
         * executor thread between reads.
         */
        volatile boolean canceled;
        /**
         * Guarded by the manager lock; it keeps startDownloads from submitting a task twice.
         */
        boolean submitted;
        /**
         * Written on the executor thread and copied into each TaskState.
         */
        float percentage;
        long downloadedBytes;

        Task(int taskId, DownloadAction action) {
            this.taskId = taskId;
            this.action = action;
        }

        void submit() {
            submitted = true;
            executor.execute(this);
        }

        void notifyState(int state, Throwable error) {
            // The snapshot is taken now, so listeners see the values of this moment even if the
            // task moves on before the post runs.
            TaskState taskState = new TaskState(taskId, action, state, percentage, downloadedBytes, error);
            mainHandler.post(() -> {
                for (Listener listener : listeners) {
                    listener.onTaskStateChanged(DownloadManager.this, taskState);
                }
            });
        }

        void notifyProgress() {
            // Read into a local once, so a concurrent setTaskStateUpdater(null) cannot clear it
            // between the check and the post.
            DemoDownloadService.TaskStateUpdater updater = taskStateUpdater;
            if (updater != null) {
                TaskState taskState = new TaskState(taskId, action, TaskState.STATE_STARTED, percentage,
                        downloadedBytes, null);
                mainHandler.post(() -> updater.onTaskStateUpdater(taskState));
            }
        }

        @Override
        public void run() {
            // A task canceled before it ran returns before the try, so onTaskEnded is skipped.
            // Whoever canceled it has already taken it off the map.
            if (canceled) {
                return;
            }
            try {
                if (action.isRemoveAction) {
                    remove(action.uri);
                    // A finished remove reports 100 percent.
                    percentage = 100f;
                    notifyState(TaskState.STATE_COMPLETED, null);
                } else {
                    notifyState(TaskState.STATE_STARTED, null);
                    download();
                    // A canceled download gets no COMPLETED report.
                    if (!canceled) {
                        notifyState(TaskState.STATE_COMPLETED, null);
                    }
                }
            } catch (IOException | IllegalArgumentException e) {
                // The IllegalArgumentException comes from resolving a bad playlist reference.
                // Cancellation also throws an IOException, so the flag keeps a cancel from being
                // reported as a failure.
                if (!canceled) {
                    notifyState(TaskState.STATE_FAILED, e);
                }
            } finally {
                // Runs once the try has started, whether the task succeeded, failed or was
                // canceled.
                onTaskEnded(this);
            }
        }

        private void download() throws IOException {
            // Created on the first download; if it cannot be created, the task fails.
            if (!downloadDirectory.exists() && !downloadDirectory.mkdirs()) {
                throw new IOException("Cannot create " + downloadDirectory);
            }
            List<Uri> files = new ArrayList<>();
            // Playlists are fetched during this walk, so the list is complete before any segment
            // is fetched.
            collectFiles(action.uri, files);
            // Stops between files once canceled; files already fetched stay on disk.
            for (int i = 0; i < files.size() && !canceled; i++) {
                fetch(files.get(i));
                // Counts by files, so with 4 files the third one done gives 3 * 100 / 4 = 75.
                percentage = (i + 1) * 100f / files.size();
                notifyProgress();
            }
        }

        /**
         * Adds the URL and, for an HLS playlist, every file it refers to.
         */
        private void collectFiles(Uri uri, List<Uri> files) throws IOException {
            // Each URI is added only once, which also ends cycles between playlists that point at
            // each other.
            if (files.contains(uri) || canceled) {
                return;
            }
            files.add(uri);
            // Tests the path only, so a query string does not hide the .m3u8 ending.
            String path = uri.getPath() == null ? "" : uri.getPath();
            if (!path.endsWith(".m3u8")) {
                return;
            }
            // The playlist bytes come back from fetch, read from disk when the file is already
            // downloaded.
            byte[] playlist = fetch(uri);
            BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(playlist), UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                if (line.startsWith("#")) {
                    Matcher matcher = URI_ATTRIBUTE.matcher(line);
                    // Only key, map and media tags with a URI attribute are followed; other tags
                    // are skipped.
                    if ((line.startsWith("#EXT-X-KEY") || line.startsWith("#EXT-X-MAP")
                            || line.startsWith("#EXT-X-MEDIA")) && matcher.find()) {
                        collectFiles(resolve(uri, matcher.group(1)), files);
                    }
                } else {
                    // A non-tag line is a URI relative to the playlist; for example, v1/index.m3u8
                    // in /a/master.m3u8 gives /a/v1/index.m3u8.
                    collectFiles(resolve(uri, line), files);
                }
            }
        }

        private Uri resolve(Uri base, String reference) {
            // Absolute references stay as they are. URI.create throws IllegalArgumentException on
            // illegal characters, and run reports that as a failure.
            return Uri.parse(java.net.URI.create(base.toString()).resolve(reference).toString());
        }

        /**
         * Fetches the URL into its download file, unless it is there already, and returns its
         * bytes when it is a playlist.
         */
        private byte[] fetch(Uri uri) throws IOException {
            File file = getDownloadFile(downloadDirectory, uri);
            String path = uri.getPath() == null ? "" : uri.getPath();
            boolean isPlaylist = path.endsWith(".m3u8");
            // An existing file is complete, because only finished .part files are renamed, so it
            // is skipped and counted by its length. This skip is what lets a stopped download
            // resume.
            if (file.exists()) {
                downloadedBytes += file.length();
                return isPlaylist ? readFile(file) : null;
            }
            // Written under a .part name, so a half-written file is never taken as done by this
            // check or by the data source.
            File partFile = new File(file.getPath() + ".part");
            // Playlists are also kept in memory so they can be parsed.
            ByteArrayOutputStream playlist = isPlaylist ? new ByteArrayOutputStream() : null;
            DataSource dataSource = upstreamFactory.createDataSource();
            try (FileOutputStream out = new FileOutputStream(partFile)) {
                // Starts from byte 0 every time; the output stream truncates any .part file left
                // from an earlier try.
                dataSource.open(new DataSpec(uri, null, 0, C.LENGTH_UNSET));
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
                    // Checked after each read, so a cancel takes effect within one more 16 KiB
                    // read.
                    if (canceled) {
                        throw new IOException("Canceled");
                    }
                    out.write(buffer, 0, read);
                    if (playlist != null) {
                        playlist.write(buffer, 0, read);
                    }
                    downloadedBytes += read;
                }
            } catch (IOException e) {
                // Try-with-resources has already closed the stream here, so the .part file can be
                // deleted.
                partFile.delete();
                throw e;
            } finally {
                // Closed on every path, including a failed open.
                dataSource.close();
            }
            // The rename is what makes the file count as complete, and it happens only after all
            // bytes are written.
            if (!partFile.renameTo(file)) {
                throw new IOException("Cannot write " + file);
            }
            return playlist == null ? null : playlist.toByteArray();
        }

        private byte[] readFile(File file) throws IOException {
            // Reads the whole file into one array sized by an int cast of its length; it is used
            // for playlists.
            byte[] bytes = new byte[(int) file.length()];
            try (java.io.FileInputStream in = new java.io.FileInputStream(file)) {
                int offset = 0;
                while (offset < bytes.length) {
                    int read = in.read(bytes, offset, bytes.length - offset);
                    // If the file shrinks while being read, the loop stops early and the rest of
                    // the array stays zero.
                    if (read == -1) {
                        break;
                    }
                    offset += read;
                }
            }
            return bytes;
        }

        /**
         * Deletes the downloaded files of the stream. Playlists are read from the device, so
         * nothing is fetched.
         */
        private void remove(Uri uri) throws IOException {
            // Walks only the local tree. A listed file that is absent just fails to delete, and
            // that result is ignored.
            List<Uri> files = new ArrayList<>();
            collectLocalFiles(uri, files);
            for (Uri file : files) {
                getDownloadFile(downloadDirectory, file).delete();
            }
        }

        private void collectLocalFiles(Uri uri, List<Uri> files) throws IOException {
            // Each URI is added only once, which also ends cycles between playlists.
            if (files.contains(uri)) {
                return;
            }
            files.add(uri);
            File file = getDownloadFile(downloadDirectory, uri);
            String path = uri.getPath() == null ? "" : uri.getPath();
            // A playlist with no local copy ends the walk there, so the files it lists are not
            // found.
            if (!path.endsWith(".m3u8") || !file.exists()) {
                return;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(readFile(file)), UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                if (line.startsWith("#")) {
                    Matcher matcher = URI_ATTRIBUTE.matcher(line);
                    // Any tag with a URI attribute is followed here, a superset of the tags
                    // collectFiles follows, so every file a download fetched is reached. There is
                    // no cancel check, so a remove runs to the end.
                    if (matcher.find()) {
                        collectLocalFiles(resolve(uri, matcher.group(1)), files);
                    }
                } else {
                    collectLocalFiles(resolve(uri, line), files);
                }
            }
        }
    }
}
