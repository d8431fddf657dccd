/*
 * Runs a bound-and-started Android service that keeps a persisted queue of URL download jobs and
 * fetches them one at a time into local files on background AsyncTasks. addDownload only queues a
 * job in memory: it neither saves the list nor starts a task, so a later start intent or a
 * finished task launches it through startDownload. startDownload checks connectivity and the
 * cellular preference, then picks the next eligible job. DownloadTask streams the body to a file,
 * and updateResult sets the job's status, rewrites the list file and broadcasts the outcome. The
 * static lists are shared by the service instance and every task, and synchronized blocks on the
 * lists themselves guard them.
 */
package com.obmemex.nowtv.nmaf.mediaplayer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/*
 * This is a service that will download content from urls and then call
 * broadcast to the requester with the tag (or call back class)
 */
public class NMAFStreamDownloaderService extends Service {
    private static final String LOGTAG = NMAFStreamDownloaderService.class.getSimpleName();
    /**
     * 512 * 1024 = 524288 bytes; the temp file is written only when this buffer fills, at end of
     * stream or on cancellation.
     */
    private static final int bufferSize = (int) 512 * 1024;                      // Download download buffer size
    /**
     * With a value of 1, startDownload never has more than one task running.
     */
    private static final int concurrentDownloadCount = 1;     // Number of concurrent downloads

    /**
     * Holds tasks from startDownloadInternal until their onPostExecute or onCancelled removes
     * them; also used as a lock.
     */
    private static ArrayList<DownloadTask> downloadTasks = new ArrayList<DownloadTask>();    // List of running downloadTasks
    /**
     * DownloadItem does not override equals, so contains and remove match by identity; an item is
     * listed here from task start until updateResult.
     */
    private static ArrayList<DownloadItem> downloadObjects = new ArrayList<DownloadItem>();  // These are the objects being download, mainly for checking duplicates
    /**
     * Loaded lazily from the list file by whichever entry point runs first; being static, it
     * outlives a single service instance within the process.
     */
    private static ArrayList<DownloadItem> jobList;                    // common job list across activities and service

    /**
     * While set, updateResult leaves job status and temp files untouched and onPostExecute does
     * not start the next job; it is cleared when the last running task finishes.
     */
    private boolean isStopping = false;

    /**
     * Folded into new ids so two jobs added in the same millisecond still differ.
     */
    private int nextIndex = 0;

    /**
     * Lets clients in the same process call addDownload and removeDownloads directly on the
     * running instance.
     */
    public class LocalBinder extends Binder {
        public NMAFStreamDownloaderService getService() {
            return NMAFStreamDownloaderService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Starting with the bind intent also runs onStartCommand for it, so the service stays
        // started after unbinding and the intent's extras act as a command.
        startService(intent);
        return new LocalBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i(LOGTAG, "onStartCommand: intent=" + intent);

        if (jobList == null) {
            jobList = loadJobList(this);
        }

        // A null intent, as delivered on a sticky restart, takes the same path as an intent
        // without extras and resumes the queue.
        if (intent == null || !intent.hasExtra("rid")) {
            if (intent != null && intent.hasExtra("action")) {
                String action = intent.getStringExtra("action");
                if ("stop".equals(action)) {
                    synchronized (downloadTasks) {
                        // this will interupt on-going jobs
                        if (downloadTasks.size() > 0) {
                            // Set only when tasks are running, so a stop with nothing running
                            // leaves the flag clear.
                            isStopping = true;
                            for (DownloadTask task : downloadTasks) {
                                // cancel(false) does not interrupt the thread; the read loop in
                                // doInBackground polls isCancelled before each read.
                                task.cancel(false);
                            }
                        }
                    }
                    return START_NOT_STICKY;
                } else if ("start".equals(action)) {
                    startDownload();
                    // When nothing could start, such as with no network or an empty queue, the
                    // service stops itself at once.
                    if (downloadTasks.size() == 0) {
                        stopSelf();
                    }
                    return START_STICKY;
                }
                return START_NOT_STICKY;
            } else {
                startDownload();
                // Only an "init" intent stops an idle service here; any other intent without "rid"
                // or "action" leaves it running.
                if (intent != null && intent.hasExtra("init")) {
                    if (downloadTasks.size() == 0) {
                        stopSelf();
                    }
                }
            }
        } else {
            // this will interupt on-going jobs, which intent contains "rid" and equals to rid param
            removeDownloads(intent.getStringExtra("rid"));
            // Matching tasks were only cancelled; each still runs its onPostExecute cleanup later.
            stopSelf();
            return START_NOT_STICKY;
        }

        return START_STICKY;
    }

    /**
     * Any failure, such as no file on first run, corrupt data or an incompatible class, gives an
     * empty list, so the result is never null. Copying into a new ArrayList keeps the result
     * mutable whatever list type was deserialized.
     */
    private static ArrayList<DownloadItem> loadJobList(Context context) {
        ArrayList<DownloadItem> result;
        try {
            Log.i(LOGTAG, "loadJobList(): context=" + context);
            FileInputStream is = new FileInputStream(context.getFileStreamPath("downloadservice2.lst"));
            try {
                ObjectInputStream ois = new ObjectInputStream(is);
                result = new ArrayList((List<DownloadItem>) ois.readObject());
            } finally {
                is.close();
            }
            Log.i(LOGTAG, "loadJobList(): loaded " + result.size() + " items");
        } catch (Exception e) {
            result = new ArrayList<>();
            Log.i(LOGTAG, "loadJobList(): new list created");
        }
        return result;
    }

    /**
     * Returns the shared list itself, not a copy, so changes made through it alter the live queue.
     */
    public static List<DownloadItem> getJobList(Context context) {
        if (jobList == null) {
            jobList = loadJobList(context);
        }
        return jobList;
    }

    /**
     * Overwrites the file with the whole list each time. Every caller in this class loads jobList
     * before reaching here. The lock is reentrant, so callers that already hold jobList, such as
     * removeDownloads and updateResult, do not block.
     */
    public boolean saveJobList() {
        Log.i(LOGTAG, "saveJobList(): enter sync");
        synchronized (jobList) {
            try {
                FileOutputStream fos = new FileOutputStream(getFileStreamPath("downloadservice2.lst"));
                try {
                    ObjectOutputStream oos = new ObjectOutputStream(fos);
                    Log.i(LOGTAG, "saveJobList(): write jobList");
                    oos.writeObject(jobList);
                } finally {
                    fos.close();
                }
                Log.i(LOGTAG, "saveJobList(): " + jobList.size() + " items saved");
            } catch (Exception e) {
                Log.e(LOGTAG, "saveJobList(): Unable to save job list", e);
                return false;
            }
        }
        return true;
    }

    public void startDownload() {
        SharedPreferences sharedPref = this.getSharedPreferences(NMAFStreamDownloader.class.getSimpleName(), Context.MODE_PRIVATE);
        // A null result means no active network; only the state of the active network is checked.
        NetworkInfo currentNetworkInfo = Objects.requireNonNull((ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        // Cellular downloads are off unless the "AllowCellular" preference is set; Wi-Fi and other
        // non-mobile types always pass.
        boolean allowMobile = sharedPref.getBoolean("AllowCellular", false);
        Log.i(LOGTAG, "CONNECTIVITY_ACTION: currentNetworkInfo=" + currentNetworkInfo);
        if (currentNetworkInfo == null) {
            Log.i(LOGTAG, "startDownload(): No network available");
        } else if (!currentNetworkInfo.isConnected() || currentNetworkInfo.getState() != NetworkInfo.State.CONNECTED) {
            Log.i(LOGTAG, "startDownload(): Bad network state");
        } else if ((currentNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE || currentNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE_DUN) && !allowMobile) {
            Log.i(LOGTAG, "startDownload(): Mobile online but disabled");
        } else {
            Log.i(LOGTAG, "startDownload(): Ready to continue");

            synchronized (downloadTasks) {
                if (jobList == null) {
                    jobList = loadJobList(this);
                }
            }

            if (jobList.size() == 0) {
                Log.i(LOGTAG, "no pending job found");
                return;
            } else {
                synchronized (jobList) {
                    Log.i(LOGTAG, "ASSERT: downloadTasks=" + downloadTasks);
                    // Makes at most two passes. In each, the scan moves from index 0 to the first
                    // item that no task is downloading and whose status is null or "R". For
                    // example, with [A being downloaded, B with "R"], A is skipped and B starts.
                    // Once one task starts, the count limit ends both loops.
                    for (int cnt = 0; cnt < 2 && downloadTasks.size() < concurrentDownloadCount; cnt++) {
                        int idx = 0;
                        while (downloadTasks.size() < concurrentDownloadCount && idx < jobList.size()) {
                            DownloadItem item;
                            while (true) {
                                item = jobList.get(idx);
                                if (item == null) {
                                    break;
                                }

                                if (!downloadObjects.contains(item) && (item.status == null || "R".equals(item.status))) {
                                    break;
                                }
                                idx++;
                            }

                            if (item == null) {
                                // A null entry ends the scan; on the first pass the outer loop
                                // tries again, and on the second it returns with nothing started.
                                if (cnt >= 1) {
                                    Log.i(LOGTAG, "No valid item to start");
                                    return;
                                }
                            } else {
                                Log.i(LOGTAG, "Start item #" + item.id);
                                startDownloadInternal(item);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The task and item are registered before the task executes, so a later scan skips the item.
     * THREAD_POOL_EXECUTOR runs the task in parallel rather than on AsyncTask's default serial
     * executor.
     */
    private void startDownloadInternal(DownloadItem item) {
        synchronized (downloadTasks) {
            synchronized (downloadObjects) {
                DownloadTask task = new DownloadTask().setParameter(this);
                downloadTasks.add(task);
                downloadObjects.add(item);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new DownloadItem[]{item});
            }
        }
    }

    /**
     * A persisted job. status is null until the first attempt, becomes "R" after one failure and
     * "F" after a failure while "R", becomes "C" on success, and returns to null after a requested
     * cancellation.
     */
    public static class DownloadItem implements Serializable {
        public String url;
        public String tmp;   //temp local file name to store download temporarily
        public String status;
        public String tag;
        public String id;

        @Override
        public String toString() {
            return "DownloadItem {id=" + id + " url=" + url + " tmp=" + tmp + " status=" + status + " tag=" + tag + "}";
        }

        /**
         * The field order here and in readObject must match, or list files already on disk are
         * read into the wrong fields.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.writeObject(id);
            out.writeObject(url);
            out.writeObject(tmp);
            out.writeObject(tag);
            out.writeObject(status);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            id = (String) in.readObject();
            url = (String) in.readObject();
            tmp = (String) in.readObject();
            tag = (String) in.readObject();
            status = (String) in.readObject();
        }
    }

    /**
     * Builds an id from milliseconds, the counter and a random value from 0 to 999, such as
     * "123456789.3.42". With no tmp given, the file goes in the cache directory under the id. The
     * returned id can be passed to removeDownloads.
     */
    public String addDownload(String url, String tag, @Nullable String tmp) {

        DownloadItem item = new DownloadItem();
        item.url = url;
        item.tag = tag;
        item.id = System.currentTimeMillis() + "." + (++nextIndex) + "." + (new Random()).nextInt(1000);
        if (tmp == null) {
            item.tmp = new File(this.getCacheDir(), item.id).getAbsolutePath();
        } else {
            item.tmp = tmp;
        }

        if (jobList == null) {
            jobList = loadJobList(this);
        }

        synchronized (jobList) {
            jobList.add(item);
        }

        return item.id;
    }

    /**
     * The key matches a job's url, tag or id, so one call can remove several jobs.
     */
    public void removeDownloads(String key) {
        if (jobList == null) {
            jobList = loadJobList(this);
        }

        if (jobList != null) {
            synchronized (jobList) {
                int removed = 0;
                for (int idx = 0; idx < jobList.size(); idx++) {
                    DownloadItem item = jobList.get(idx);
                    if (item.url.equals(key) || item.tag.equals(key) || item.id.equals(key)) {
                        jobList.remove(idx);
                        removed++;
                        // Stepping back after a removal revisits the element that shifted into
                        // this index. For example, with [a, b, c] where a and b match, a is
                        // removed, idx returns to 0 and b is checked next.
                        idx--;
                    }
                }
                Log.i(LOGTAG, removed + " items removed");
                saveJobList();
            }

            synchronized (downloadTasks) {
                for (DownloadTask task : downloadTasks) {
                    DownloadItem item = task.getDownloadItem();
                    if (item != null && (item.url.equals(key) || item.id.equals(key) || item.tag.equals(key))) {
                        // The item is already gone from jobList. The cancelled task's updateResult
                        // resets its status, deletes its temp file and sends no broadcast.
                        task.cancel(false);
                    }
                }
            }
        }
    }

    /**
     * Handles one item per task. doInBackground streams the data and calls updateResult on the
     * worker thread; then onPostExecute, or onCancelled which delegates to it, runs on the main
     * thread to drop the task and schedule the next job.
     */
    private static class DownloadTask extends AsyncTask<DownloadItem /* param */, Void, DownloadItem /* result */> { // DownloadItem is both the input and output
        /**
         * Set only when an IOException occurs, so updateResult treats that run as a failure even
         * though the catch block also cancels the task.
         */
        private boolean failed;
        /**
         * Lets updateResult detect and log a second call for the same task.
         */
        private boolean resultProcessed;
        private NMAFStreamDownloaderService service;
        /**
         * Stays null until doInBackground starts, which is why removeDownloads checks it for null.
         */
        private DownloadItem downloadItem;

        public DownloadItem getDownloadItem() {
            return downloadItem;
        }

        @Override
        protected void onPreExecute() {
            resultProcessed = false;
        }

        @Override
        protected DownloadItem doInBackground(DownloadItem... downloadItems) {
            if (downloadItems.length != 1) {
                throw new RuntimeException(new IllegalArgumentException("Only 1 job is supported per task"));
            }

            downloadItem = downloadItems[0];
            // The lowest priority keeps downloads from competing with the main thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

            try {
                Log.i(LOGTAG, downloadItem.id + ": Trying to connect");
                new File(downloadItems[0].tmp).getParentFile().mkdirs();
                // Opening with append set to false truncates data left by an earlier attempt.
                FileOutputStream outputStream = new FileOutputStream(downloadItems[0].tmp, false);
                // For an HTTP error status, getInputStream throws an IOException, which takes the
                // failure path.
                InputStream inputStream = ((HttpURLConnection) new URL(downloadItems[0].url).openConnection()).getInputStream();

                int numRead;
                int pos;
                byte[] buffer = new byte[bufferSize];

                while (true) {

                    pos = 0;
                    // Fills the buffer across several reads, since each read may return fewer
                    // bytes than asked. For example, reads of 300000 and 224288 bytes reach
                    // 524288, trigger one write, and the fill starts again at pos 0.
                    while (true) {

                        // Bytes already buffered are written before closing, so the file keeps
                        // everything received before the cancel.
                        if (isCancelled()) {
                            if (pos > 0) {
                                Log.i(LOGTAG, downloadItem.id + ": Write " + pos + " bytes");
                                outputStream.write(buffer, 0, pos);
                            }
                            Log.i(LOGTAG, downloadItem.id + ": Closing file");
                            outputStream.close();

                            Log.i(LOGTAG, downloadItem.id + ": Returning result: " + downloadItems[0]);
                            updateResult(downloadItems[0]);
                            return downloadItems[0];
                        }

                        // The requested length is always at least 1 because pos stays below
                        // bufferSize, so read returns -1 only at end of stream.
                        if ((numRead = inputStream.read(buffer, pos, bufferSize - pos)) > -1) {
                            if ((pos += numRead) == bufferSize) {
                                Log.i(LOGTAG, downloadItem.id + ": Write " + pos + " bytes");
                                outputStream.write(buffer, 0, pos);
                                break;
                            }
                        } else {
                            if (pos > 0) {
                                Log.i(LOGTAG, downloadItem.id + ": Write " + pos + " bytes");
                                outputStream.write(buffer, 0, pos);
                            }

                            Log.i(LOGTAG, downloadItem.id + ": Closing file");
                            outputStream.close();

                            Log.i(LOGTAG, downloadItem.id + ": Returning result: " + downloadItems[0]);
                            updateResult(downloadItems[0]);
                            return downloadItems[0];
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
                // Cancelling makes AsyncTask deliver the returned item to onCancelled instead of
                // onPostExecute; both end in the same cleanup.
                this.cancel(false); //calls onCancelled()
                updateResult(downloadItems[0]);
                return downloadItems[0];
            }
        }

        /**
         * Runs on the worker thread. Removing the item from downloadObjects first makes it
         * eligible for a later scan. During a stop, the method returns before touching status, the
         * list or the temp file.
         */
        private void updateResult(DownloadItem downloadItem) {
            if (resultProcessed) {
                Log.e(LOGTAG, "updateResult() called multiple times!", new IllegalStateException());
            } else {
                resultProcessed = true;
            }

            synchronized (downloadObjects) {
                downloadObjects.remove(downloadItem);
            }

            if (service.isStopping) {
                return;
            }

            synchronized (jobList) {
                // A first failure moves status from null to "R"; a failure while "R" moves it to
                // "F".
                if (failed) {
                    if ("R".equals(downloadItem.status)) {
                        downloadItem.status = "F";
                    } else {
                        downloadItem.status = "R";
                    }
                    // Orders by tag, and within one tag puts "R" items after the others.
                    // Collections.sort is stable, so the rest keep their order. For example, [X
                    // with "R", Y with null] under one tag becomes [Y, X].
                    Collections.sort(jobList, new Comparator<DownloadItem>() {
                        @Override
                        public int compare(DownloadItem l, DownloadItem r) {
                            int tagCompare = l.tag.compareTo(r.tag);
                            if (tagCompare == 0) {
                                if ("R".equals(l.status) && l.status.equals(r.status)) {
                                    return 0;
                                } else if ("R".equals(l.status)) {
                                    return 1;
                                } else {
                                    return "R".equals(r.status) ? -1 : 0;
                                }
                            } else {
                                return tagCompare;
                            }
                        }
                    });
                } else if (!this.isCancelled()) {
                    // Only an uninterrupted, successful run reaches "C"; a requested cancel leaves
                    // status as it was.
                    downloadItem.status = "C";
                }

                // The partial file is dropped and the item stays listed, so startDownload can pick
                // it again with a fresh file.
                if ("R".equals(downloadItem.status)) {
                    new File(downloadItem.tmp).delete();
                    Log.i(LOGTAG, downloadItem.id + ": Wait for retry");
                    service.saveJobList();
                } else {
                    // Both final outcomes, "F" and "C", leave the queue and are broadcast; the
                    // status extra tells them apart.
                    if (failed || !isCancelled()) {
                        jobList.remove(downloadItem);
                        service.saveJobList();
                        Intent intent = new Intent("android.intent.action.DOWNLOAD_COMPLETE2");
                        // Setting the class makes the intent explicit, so only
                        // NMAFStreamDownloaderBroascastReceiver gets it.
                        intent.setClass(service, NMAFStreamDownloaderBroascastReceiver.class);
                        intent.putExtra("url", downloadItem.url);
                        intent.putExtra("tag", downloadItem.tag);
                        intent.putExtra("tmp", downloadItem.tmp);
                        intent.putExtra("id", downloadItem.id);
                        intent.putExtra("status", downloadItem.status);
                        Log.i(LOGTAG, downloadItem.id + ": Send broadcast, url=" + downloadItem.url + ", tmp=" + downloadItem.tmp);
                        service.sendBroadcast(intent);
                    } else {
                        // A null status makes the job eligible again if it is still listed.
                        downloadItem.status = null;
                        new File(downloadItem.tmp).delete();
                        service.saveJobList();
                        Log.i(LOGTAG, downloadItem.id + ": Not sending broascast because cancelled by request");
                    }
                }
            }

        }

        @Override
        protected void onPostExecute(DownloadItem downloadItem) {
            Log.i(LOGTAG, downloadItem.id + ": onPostExecute");
            synchronized (downloadTasks) {
                downloadTasks.remove(this);
                if (service.isStopping) {
                    if (downloadTasks.size() == 0) {
                        service.isStopping = false;
                        service.stopSelf();
                    }
                } else {
                    service.startDownload();
                    if (downloadTasks.size() == 0) {
                        service.stopSelf();
                    }
                }
                // Dropping the reference keeps the finished task from holding the service.
                service = null;
            }
        }

        @Override
        protected void onCancelled(DownloadItem downloadItem) {
            onPostExecute(downloadItem);
        }

        /**
         * Must be called before execute, since updateResult and onPostExecute both use service.
         * Returns the task so it can be chained.
         */
        public DownloadTask setParameter(NMAFStreamDownloaderService service) {
            this.service = service;
            return this;
        }
    }

}
