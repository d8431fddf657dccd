/*
 * Downloads one or more stream links per download id in the background, one link at a time per id,
 * using VODownloader for the transfer and reacting to its prepared, info and error callbacks.
 * onStartCommand routes each intent to stop, remove or start. A start goes through
 * recoverDownloads, then startDownload on a new thread, which checks the network, persists the
 * links and calls startNextDownload to prepare the first unfinished link; onPrepared starts it,
 * and onInfo moves currentItems on when a link completes and calls startNextDownload again. Links
 * and DRM settings sit in parallel maps keyed by download id and are written to a private file so
 * that a restarted service can resume them. Each status change goes as a Bundle to
 * handleDownloadInfo, and the service stops itself once the urls map is empty.
 */
package com.obmemex.nowtv.nmaf.mediaplayer;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.viaccessorca.drm.VOWidevineAgent;
import com.viaccessorca.exceptions.VOException;
import com.viaccessorca.vodownloader.VODownloader;
import com.viaccessorca.voplayer.VOPlayer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Handle background auto download multiple downloads
 * Should not be called directly
 */
public class NMAFStreamDownloaderServiceSQP extends Service implements
        VODownloader.OnErrorListener,
        VODownloader.OnPreparedListener,
        VODownloader.OnInfoListener {

    private static final String LOGTAG = NMAFStreamDownloaderServiceSQP.class.getSimpleName();

    private boolean isStopping = false;
    private static final int concurrentDownloadCount = 1;
    /**
     * Active downloader for each download id, at most one per id because startDownload and
     * startNextDownload return early when the id is already present; it is also the lock held by
     * the callbacks and startNextDownload.
     */
    private HashMap<String, VODownloader> streamingGateways = new HashMap<>();
    /**
     * Ordered stream links per download id; null until recoverDownloads or removeDownloads creates
     * it, and several paths stop the service once it is empty.
     */
    private HashMap<String, String[]> urls = null;
    /**
     * Per-id settings taken from the start intent and written to the private file with the links;
     * startNextDownload reads drmTypes as 1 for VMX and 2 for WV, with the matching parameters in
     * drmUrls joined by '|'.
     */
    private HashMap<String, Boolean> vmxs = null;
    private HashMap<String, Integer> drmTypes = null;
    private HashMap<String, String> drmUrls = null;
    /**
     * Index into the id's link array of the link being handled; it starts at 0 and is raised when
     * a link is found complete or reports completion.
     */
    private HashMap<String, Integer> currentItems = new HashMap<>();
    /**
     * Bitrate cap per id, passed to selectAlternatives both when a gateway is built and again in
     * onPrepared; 0 when the intent carried none.
     */
    private HashMap<String, Integer> maxBitrates = new HashMap<>();
    /**
     * Running WV license tasks; each task removes itself in onPostExecute.
     */
    private ArrayList<AsyncTask> wvLicenseTasks = new ArrayList<>();
    /**
     * Ids whose current link has already had renewOfflineKeys requested, so that only the first
     * progress event for a link triggers it.
     */
    private ArrayList<String> keysFetched = new ArrayList<>();
    /**
     * Number of downloaders whose stop() threw IllegalStateException during a stop command;
     * onPrepared removes them one at a time and stops the service when the count returns to zero.
     */
    private int delayStopCount = 0;
    /**
     * Serialises stop commands so that their updates of delayStopCount and streamingGateways do
     * not interleave.
     */
    private final Object stopLock = new Object();

    /**
     * Binder class for local usage
     */
    public class LocalBinder extends Binder {
        /**
         * Returns the running service itself, so a bound client in the same process can call its
         * public methods such as removeDownloads.
         */
        public NMAFStreamDownloaderServiceSQP getService() {
            // Return this instance of LocalService so clients can call public methods
            return NMAFStreamDownloaderServiceSQP.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {// Also start the service so it is not tied to the binding only
        // Starting the service as well as binding it keeps it alive after the last client unbinds;
        // the bind intent is handled like any other start command.
        startService(intent);
        return new LocalBinder();
    }

    /**
     * Handle incoming download request
     *
     * @param intent  Command intent, null when the service is restarted
     * @param flags   Not used
     * @param startId Not used
     * @return START_STICKY
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system recreated the sticky service; the else branch below then
        // resumes the persisted downloads.
        if (intent != null) {
            if (intent.getExtras() != null) {
                Log.i(LOGTAG, "onStartCommand: intent=" + intent.getExtras().toString());
            } else {
                Log.i(LOGTAG, "onStartCommand: intent= extra null");
            }
            /*
             * Stop service command
             */
            if ("stop".equals(intent.getStringExtra("action"))) {
                synchronized (stopLock) {
                    /*
                     * Downloaders that cannot be stopped yet are counted and
                     * removed later in onPrepared
                     */
                    ArrayList<String> keys = new ArrayList<>(streamingGateways.keySet());
                    Log.d(LOGTAG, "Keys: " + keys);

                    // Gateways already counted as pending are not counted again. Example: with two
                    // gateways, one stops and is removed while the other throws, so delayStopCount
                    // becomes 1 and the map size is 1; a repeated stop command then skips the
                    // loop.
                    if (delayStopCount < streamingGateways.size()) {
                        for (String id : keys) {
                            Log.d(LOGTAG, "To remove: " + id);
                            try {
                                VODownloader gateways = streamingGateways.get(id);
                                gateways.stop();
                                streamingGateways.remove(id);
                            } catch (IllegalStateException e) {
                                delayStopCount++;
                                Log.d(LOGTAG, "Delay stop: " + delayStopCount);
                                // Counting ends once the pending stops are at least as many as the
                                // gateways still in the map.
                                if (delayStopCount >= streamingGateways.size()) {
                                    break;
                                }
                            }
                        }
                    }

                    keys.clear();
                }

                // The service stops now only if nothing is pending; otherwise onPrepared clears
                // urls and stops it after the last pending downloader is removed.
                if (delayStopCount == 0) {
                    if (urls != null) {
                        urls.clear();
                    }

                    Log.d(LOGTAG, "Stop service");
                    //Stop service
                    stopSelf();
                }

            } else if (intent.hasExtra("rid")) {
                /*
                 * Remove download command
                 */
                Log.d(LOGTAG, "id removeDownload: " + intent.getStringExtra("rid"));
                // Remove command: the id is stopped and forgotten, both in memory and in the
                // private file, and the service stops if no id has links left.
                removeDownloads(intent.getStringExtra("rid"));
                if (urls.keySet().size() <= 0) {
                    stopSelf();
                }
            } else {
                /*
                 * Regular download command
                 */
                final ArrayList<String> downloadList = intent.getStringArrayListExtra("url");
                final String id = intent.getStringExtra("id");
                // recoverDownloads runs first because it replaces vmxs, drmTypes, drmUrls and
                // maxBitrates with the persisted copies, so storing this intent's values
                // afterwards keeps them. It also creates urls and resumes each persisted id that
                // is not in urls yet.
                int recoverCount = recoverDownloads();
                Log.d(LOGTAG, "recoverCount: " + recoverCount);
                if (downloadList != null && downloadList.size() > 0 &&
                        !TextUtils.isEmpty(id)) {
                    Log.d(LOGTAG, "download list not null, " +
                            "maxBitrate=" +
                            intent.getIntExtra("maxBitrate", 0));
                    if (vmxs == null) {
                        vmxs = new HashMap<>();
                    }
                    if (drmTypes == null) {
                        drmTypes = new HashMap<>();
                    }
                    if (drmUrls == null) {
                        drmUrls = new HashMap<>();
                    }
                    if (maxBitrates == null) {
                        maxBitrates = new HashMap<>();
                    }
                    // The settings are stored before the worker thread starts so that
                    // startNextDownload can read them for this id; missing extras give false, 0,
                    // null and 0.
                    vmxs.put(id, intent.getBooleanExtra("vmx", false));
                    drmTypes.put(id, intent.getIntExtra("drmType", 0));
                    drmUrls.put(id, intent.getStringExtra("drmUrl"));
                    maxBitrates.put(id, intent.getIntExtra("maxBitrate", 0));
                    // startDownload checks connectivity and goes on to prepare a gateway and send
                    // broadcasts, so it runs on its own thread instead of the thread that calls
                    // onStartCommand.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            startDownload(id, downloadList);
                        }
                    }).start();
                } else {
                    // An intent without links or id only resumes persisted work; when nothing was
                    // recovered and no id has links, the service stops.
                    if (recoverCount == 0 && urls.keySet().size() <= 0) {
                        Log.d(LOGTAG, "recover count == 0");
                        stopSelf();
                    }
                }
            }
        } else {
            Log.i(LOGTAG, "onStartCommand: intent=" + intent);
            // After a restart, the persisted downloads decide whether the service keeps running.
            int recoverCount = recoverDownloads();
            if (recoverCount == 0) {
                stopSelf();
            }
        }
        // START_STICKY makes the system recreate the service after it is killed, which delivers
        // the null intent handled above.
        return START_STICKY;
    }

    /**
     * Return VODownloader gateway
     *
     * @param url        Stream link
     * @param bitrateMax Maximum bitrate setting
     * @return VODownloader gateway
     */
    private VODownloader getGateway(String url, int bitrateMax) {
        // Builds a VODownloader for one link: downloads go under the base path from
        // NMAFStreamDownloaderSQP (a VOException there leaves the downloader's own default),
        // alternatives are chosen against the bitrate cap, and this service receives all three
        // callbacks. The caller does the preparing.
        VODownloader gateway = new VODownloader(this, url);
        try {
            gateway.setDownloadRootPath(
                    NMAFStreamDownloaderSQP.getDownloadBasePath(this).getAbsolutePath());
        } catch (VOException e) {
            // Ignored
        }
        gateway.setDataSource(url);
        NMAFStreamDownloaderSQP.selectAlternatives(gateway, bitrateMax);
        gateway.setOnPreparedListener(this);
        gateway.setOnErrorListener(this);
        gateway.setOnInfoListener(this);
        return gateway;
    }

    /**
     * Insert urls into hash map
     *
     * @param id   String video consumable ID
     * @param urls List<String> stream links
     */
    private void startDownload(String id, final List<String> urls) {
        if (streamingGateways == null) {
            streamingGateways = new HashMap<>();
        }

        if (currentItems == null) {
            currentItems = new HashMap<>();
        }

        if (vmxs == null) {
            vmxs = new HashMap<>();
        }

        if (drmTypes == null) {
            drmTypes = new HashMap<>();
        }

        if (drmUrls == null) {
            drmUrls = new HashMap<>();
        }

        if (maxBitrates == null) {
            maxBitrates = new HashMap<>();
        }

        // A second start for an id that already has an active gateway is ignored, so the running
        // download is not restarted.
        if (streamingGateways.containsKey(id)) {
            //Download already started with the same ID
            Log.e(LOGTAG, "startDownload: streamingGateway already exists!");
            return;
        }

        // The links are stored in memory and in the private file before the network checks, with
        // the index reset to 0; startNextDownload then skips any link already complete.
        if (urls != null) {
            this.urls.put(id, urls.toArray(new String[urls.size()]));
            currentItems.put(id, 0);
            addOrRemoveUrls(id, urls.toArray(new String[urls.size()]), true);
        }

        // AllowCellular is read from the preferences file named after NMAFStreamDownloaderSQP and
        // is false unless it was set.
        SharedPreferences mPrefs = this.getSharedPreferences(NMAFStreamDownloaderSQP.class.getSimpleName(),
                Context.MODE_PRIVATE);
        NetworkInfo currentNetworkInfo = ((ConnectivityManager) Objects.requireNonNull(
                getSystemService(Context.CONNECTIVITY_SERVICE))).getActiveNetworkInfo();
        boolean allowCellular = mPrefs.getBoolean("AllowCellular", false);
        Log.i(LOGTAG, "CONNECTIVITY_ACTION: currentNetworkInfo=" + currentNetworkInfo);
        Log.i(LOGTAG, "Allow Cellular" + allowCellular);
        // When a network check fails, only the in-memory entry is removed. The persisted entry
        // stays, so a later recoverDownloads finds the id missing from urls and tries it again.
        if (currentNetworkInfo == null) {
            Log.i(LOGTAG, "startDownload(): No network available");
            this.urls.remove(id);
            return;
        }

        if (!(currentNetworkInfo.isConnected() &&
                currentNetworkInfo.getState() == NetworkInfo.State.CONNECTED)) {
            Log.i(LOGTAG, "startDownload(): Bad network state");
            this.urls.remove(id);
            return;
        }

        // Mobile connections are refused unless AllowCellular is true; other connection types
        // pass.
        if (((currentNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) ||
                (currentNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE_DUN)) &&
                !allowCellular) {
            Log.i(LOGTAG, "startDownload(): Mobile online but disabled");
            this.urls.remove(id);
            return;
        }

        Log.i(LOGTAG, "startDownload(): Ready to continue");

        // An SQP_START Bundle holding the action and the id is sent before the first gateway is
        // prepared.
        Intent broadcastIntent = new Intent("SQP_START");
        broadcastIntent.setClass(this, NMAFStreamDownloaderBroascastReceiver.class);
        broadcastIntent.putExtra("id", id);
        Bundle args = new Bundle();
        args.putString("action", broadcastIntent.getAction());
        args.putAll(broadcastIntent.getExtras());
        handleDownloadInfo(args);

        startNextDownload(id);
    }

    /**
     * Urls into HashMap
     *
     * @param id        video consumable ID
     * @param newUrls   stream links
     * @param addToList true|false
     */
    synchronized private void addOrRemoveUrls(String id, String[] newUrls, boolean addToList) {
        // Only the first object in the file, the link map, is read back; the entry for id is put
        // or removed, and then the whole file is rewritten with that map followed by the current
        // in-memory vmxs, drmTypes, drmUrls and maxBitrates.
        HashMap<String, String[]> restoredUrls = null;
        ObjectInputStream ois = null;
        ObjectOutputStream oos = null;
        try {
            ois = new ObjectInputStream(
                    getApplicationContext().openFileInput(getClass().getSimpleName()));
            restoredUrls = new HashMap<>((Map<String, String[]>) ois.readObject());
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // This exception should be expected
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    // Ignored
                }
            }
        }

        // A missing or unreadable file starts from an empty map, so the first save creates the
        // file.
        if (restoredUrls == null) {
            restoredUrls = new HashMap<>();
        }

        if (addToList) {
            restoredUrls.put(id, newUrls);
        } else {
            restoredUrls.remove(id);
        }

        Log.d(LOGTAG, getClass().getSimpleName() + " Save URL " +
                new Gson().toJson(restoredUrls));

        try {
            // Write to persistent
            oos = new ObjectOutputStream(
                    getApplicationContext().openFileOutput(getClass().getSimpleName(), MODE_PRIVATE));
            // These five objects must be written in the order that recoverDownloads reads them
            // back; a null map is written as null.
            oos.writeObject(restoredUrls);
            oos.writeObject(vmxs);
            oos.writeObject(drmTypes);
            oos.writeObject(drmUrls);
            oos.writeObject(maxBitrates);
        } catch (FileNotFoundException e) {
            // Ignored
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Ignored
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    // Ignored
                }
            }
        }
    }

    /**
     * Save URLs to persistent
     */
    synchronized private void saveUrls() {
        // Writes the in-memory urls map in place of the persisted one, with the same five-object
        // layout as addOrRemoveUrls.
        if (urls == null) {
            Log.e(LOGTAG, "saveUrls: urls == null!");
            return;
        }

        Log.d(LOGTAG, getClass().getSimpleName() + " Save URL " +
                new Gson().toJson(urls));

        ObjectOutputStream oos = null;
        try {
            // Write to persistent
            oos = new ObjectOutputStream(
                    getApplicationContext().openFileOutput(getClass().getSimpleName(), MODE_PRIVATE));
            oos.writeObject(urls);
            oos.writeObject(vmxs);
            oos.writeObject(drmTypes);
            oos.writeObject(drmUrls);
            oos.writeObject(maxBitrates);
        } catch (FileNotFoundException e) {
            // Ignored
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Ignored
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    // Ignored
                }
            }
        }
    }

    /**
     * Restore URLs from persistent
     *
     * @return count
     */
    private int recoverDownloads() {
        // Reads the private file, replaces the four settings maps with the stored ones, and starts
        // a thread running startDownload for each stored id not yet in urls; the return value
        // counts those ids. Example: stored ids A and B, with A already in urls, start one thread
        // for B and return 1.
        Log.d(LOGTAG, getClass().getSimpleName() + "Recover url");
        HashMap<String, String[]> recoverUrls = null;
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(
                    getApplicationContext().openFileInput(getClass().getSimpleName()));
            recoverUrls = new HashMap<>((Map<String, String[]>) ois.readObject());
            vmxs = new HashMap<>((Map<String, Boolean>) ois.readObject());
            // Get DRM settings
            drmTypes = new HashMap<>((Map<String, Integer>) ois.readObject());
            drmUrls = new HashMap<>((Map<String, String>) ois.readObject());
            maxBitrates = new HashMap<>((Map<String, Integer>) ois.readObject());
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Expected when nothing has been saved yet
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            vmxs = new HashMap<>();
            drmTypes = new HashMap<>();
            drmUrls = new HashMap<>();
            maxBitrates = new HashMap<>();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    // Ignored
                }
            }
        }

        if (recoverUrls == null) {
            recoverUrls = new HashMap<>();
        } else {
            Log.i(LOGTAG, "recoverUrls=" + new Gson().toJson(recoverUrls));
        }

        int recoverCount = 0;

        // urls is created here, and the code that follows in onStartCommand and startDownload
        // depends on it being non-null.
        if (urls == null) {
            urls = new HashMap<>();
        }

        for (final String key : recoverUrls.keySet()) {
            if (!urls.containsKey(key)) {
                // Each stored id gets its own thread, which is handed a list view of that id's
                // stored array.
                final HashMap<String, String[]> savedUrls = recoverUrls;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        startDownload(key, Arrays.asList(savedUrls.get(key)));
                    }
                }).start();
                recoverCount++;
            } else {
                Log.d(LOGTAG, "urls contains " + key);
            }
        }
        return recoverCount;
    }

    /**
     * Start next download or stop service if all urls downloaded.
     *
     * @param id
     */
    private void startNextDownload(String id) {
        // Walks the id's links from its currentItems index onward. A link whose known duration
        // equals its downloaded duration is skipped; the first unfinished link gets a gateway, DRM
        // setup if it is the last link, and asyncPrepare, after which onPrepared takes over.
        if (streamingGateways.containsKey(id)) {
            // Download already started with the same ID
            Log.e(LOGTAG, "startNextDownload: streamingGateway already exists!");
            return;
        }

        synchronized (streamingGateways) {
            int index = 0;
            if (currentItems.containsKey(id)) {
                index = currentItems.get(id);
            }
            String[] downloadUrls = urls.get(id);
            // Example: with three links and the first two complete, index goes 0, 1, 2 and link 2
            // is prepared with the DRM settings; if all three are complete, index reaches 3 and
            // the completion branch below runs.
            while (downloadUrls != null && index < downloadUrls.length) {
                VODownloader streamingGateway;
                streamingGateway = getGateway(urls.get(id)[index], maxBitrates.get(id));

                // getDownloadedDuration can throw IllegalStateException on a gateway that is not
                // prepared; the value stays -1, which is never compared against a duration of -1,
                // so the link is downloaded.
                int downloadProgress = -1;
                try {
                    downloadProgress = streamingGateway.getDownloadedDuration();
                }catch(IllegalStateException e){
                    // Treated as not downloaded
                }
                // A duration of -1 means it is unknown, so such a link is never treated as
                // complete.
                if (streamingGateway.getDuration() != -1 &&
                        downloadProgress == streamingGateway.getDuration()) {
                    Log.i(LOGTAG, "startNextDownload(" + id + "): Completed stream detected (" +
                            streamingGateway.getDownloadedDuration() + "), skip to next stream");
                    index++;
                    currentItems.put(id, index);
                } else {
                    // Enable Verimatrix (DRM type 1) if needed
                    if (index == downloadUrls.length - 1 &&
                            drmTypes.get(id) != null &&
                            drmTypes.get(id) == 1) {
                        // Only enable VMX for the last url in the list
                        String[] chunks = drmUrls.get(id).split("\\|");
                        // For type 1, drmUrls holds 'bootAddress|companyName'; for example 'x|y'
                        // gives boot address x and company name y.
                        String bootAddress = chunks[0];
                        String companyName = chunks[1];
                        Log.i(LOGTAG, "startNextDownload(" + id + "): Enabling VMX: " + bootAddress + ", " + companyName);
                        streamingGateway.getAgentVerimatrix().setBootAddress(bootAddress);
                        streamingGateway.getAgentVerimatrix().setCompanyName(companyName);
                    } else if (index == downloadUrls.length - 1 &&
                            drmTypes.get(id) != null &&
                            drmTypes.get(id) == 2) {
                        // Only enable WV (DRM type 2) for the last url in the list
                        try {
                            // For type 2, the first part is the license acquisition URL and an
                            // optional second part becomes a drmToken cookie in the task; the
                            // license is fetched in the background while this gateway prepares.
                            String[] chunks = drmUrls.get(id).split("\\|");
                            Log.i(LOGTAG, "startNextDownload(" + id + "): Enabling WV: " + chunks[0]);
                            wvLicenseTasks.add(new WidevineLicenseAsyncTask()
                                    .setParameters(this, chunks)
                                    .execute(downloadUrls[index]));
                        } catch (Exception e) {
                            Log.e(LOGTAG, "wv failed", e);
                        }
                    }

                    // The gateway is registered before asyncPrepare so that getDownloadId can find
                    // it when its callbacks arrive.
                    streamingGateways.put(id, streamingGateway);
                    streamingGateway.asyncPrepare();
                    break;
                }
            }
            // Every link is done: the id is dropped from the link and settings maps and from the
            // file, and SQP_COMPLETED is sent; its currentItems entry stays.
            if (downloadUrls != null && index >= downloadUrls.length) {
                Log.i(LOGTAG, "startNextDownload(" + id + "): All streams already downloaded");
                urls.remove(id);
                vmxs.remove(id);
                drmTypes.remove(id);
                drmUrls.remove(id);
                maxBitrates.remove(id);
                addOrRemoveUrls(id, null, false);
                Intent broadcastIntent = new Intent("SQP_COMPLETED");
                broadcastIntent.setClass(NMAFStreamDownloaderServiceSQP.this, NMAFStreamDownloaderBroascastReceiver.class);
                broadcastIntent.putExtra("id", id);

                Bundle args = new Bundle();
                args.putString("action", broadcastIntent.getAction());
                args.putAll(broadcastIntent.getExtras());
                handleDownloadInfo(args);
            }
            // The service stops itself once no id has links left.
            if (urls.size() <= 0) {
                stopSelf();
            }
        }
    }

    /**
     * Check connectivity
     *
     * @return true|false
     */
    private boolean isAllowDownload() {
        // Applies the same network rules as startDownload and returns true only for a connected
        // network that is not mobile, or is mobile with AllowCellular set; this check reads the
        // preferences file named after NMAFStreamDownloader.
        boolean isAllowDownload = false;
        SharedPreferences mPrefs = getSharedPreferences(NMAFStreamDownloader.class.getSimpleName(), Context.MODE_PRIVATE);
        NetworkInfo currentNetworkInfo = ((ConnectivityManager) Objects.requireNonNull(
                getSystemService(Context.CONNECTIVITY_SERVICE))).getActiveNetworkInfo();
        boolean allowCellular = mPrefs.getBoolean("AllowCellular", false);
        if (currentNetworkInfo == null)
            Log.i(LOGTAG, "isAllowDownload(): No network available");
        else if (!currentNetworkInfo.isConnected() ||
                currentNetworkInfo.getState() != NetworkInfo.State.CONNECTED)
            Log.i(LOGTAG, "isAllowDownload(): Bad network state");
        else if (((currentNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) ||
                (currentNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE_DUN)) &&
                !allowCellular)
            Log.i(LOGTAG, "isAllowDownload(): Mobile online but disabled");
        else {
            isAllowDownload = true;
            Log.i(LOGTAG, "isAllowDownload(): Ready to continue");
        }
        return isAllowDownload;
    }

    /**
     * Stops the id's gateway if it has one, ignoring runtime errors from stop, creates any missing
     * map, then removes the id from every in-memory map and from the private file; an unknown id
     * changes nothing beyond that.
     */
    public synchronized void removeDownloads(String id) {
        if (streamingGateways.containsKey(id)) {
            try {
                streamingGateways.get(id).stop();
            } catch (RuntimeException e) {
                // Ignored
            }
        }

        if (urls == null) {
            urls = new HashMap<>();
        }

        if (vmxs == null) {
            vmxs = new HashMap<>();
        }

        if (currentItems == null) {
            currentItems = new HashMap<>();
        }

        if (drmTypes == null) {
            drmTypes = new HashMap<>();
        }

        if (drmUrls == null) {
            drmUrls = new HashMap<>();
        }

        if (maxBitrates == null) {
            maxBitrates = new HashMap<>();
        }

        streamingGateways.remove(id);
        urls.remove(id);
        vmxs.remove(id);
        currentItems.remove(id);
        drmTypes.remove(id);
        drmUrls.remove(id);
        maxBitrates.remove(id);
        addOrRemoveUrls(id, null, false);
    }

    /**
     * Find download Id by VODownloader
     *
     * @param streamingGateway VODownloader
     * @return stored id
     */
    private String getDownloadId(VODownloader streamingGateway) {
        // Get download id by corresponding streamingGateway
        for (Map.Entry<String, VODownloader> entry : streamingGateways.entrySet()) {
            // A linear scan by equals; it returns null for a downloader that is no longer in the
            // map, for example after a stop or removeDownloads, and the callbacks then skip it.
            if (entry.getValue().equals(streamingGateway)) {
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * On error call back
     *
     * @param downloader
     * @param what       int code
     * @param extra      int code
     * @return true|false
     */
    @Override
    public boolean onError(VODownloader downloader, int what, int extra) {
        // The failed id is dropped entirely, then SQP_FAIL is sent with the downloader's what and
        // extra codes. The log prints them as one hex value: what 1 and extra 2 give 0x00010002.
        synchronized (streamingGateways) {
            String id = getDownloadId(downloader);
            if (id != null) {
                Log.i(LOGTAG, "onError(" + id + "): " + String.format("0x%04x%04x", what, extra));

                removeDownloads(id);

                Intent intent_sqp_fail = new Intent("SQP_FAIL");
                intent_sqp_fail.setClass(NMAFStreamDownloaderServiceSQP.this,
                        NMAFStreamDownloaderBroascastReceiver.class);
                intent_sqp_fail.putExtra("id", id);
                intent_sqp_fail.putExtra("what", what);
                intent_sqp_fail.putExtra("extra", extra);
                Bundle args = new Bundle();
                args.putString("action", intent_sqp_fail.getAction());
                args.putAll(intent_sqp_fail.getExtras());
                handleDownloadInfo(args);
            }

            if (urls.size() <= 0) {
                stopSelf();
            }

            return false;
        }
    }

    /**
     * On prepare callback
     *
     * @param downloader
     */
    @Override
    public void onPrepared(VODownloader downloader) {
        // While a stop is pending, any tracked downloader that becomes prepared is removed instead
        // of started; otherwise alternatives are selected again with the id's cap and the download
        // starts.
        synchronized (streamingGateways) {
            String id = getDownloadId(downloader);
            if (id != null) {
                Log.i(this.getClass().getSimpleName(), "onPrepared(" + id + "): duration=" + downloader.getDuration());
                if (delayStopCount > 0) {
                    streamingGateways.remove(id);
                    delayStopCount--;
                    Log.d(LOGTAG, "delay stopped " + id);
                    if (delayStopCount == 0) {
                        if (urls != null) {
                            urls.clear();
                        }

                        stopSelf();
                    }
                    return;
                }

                int duration = 0;
                try {
                    Log.d(LOGTAG, "sal onPrepared call select alternative");
                    // A false return from selectAlternatives is turned into an exception so that
                    // it takes the same SQP_FAIL path as a failing start; the gateway stays in the
                    // map.
                    if (!NMAFStreamDownloaderSQP.selectAlternatives(downloader, maxBitrates.get(id))) {
                        Log.e(LOGTAG, "sal select alternative error");
                        throw new Exception();
                    }
                    downloader.start();
                    duration = downloader.getDuration();
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent_sqp_fail = new Intent("SQP_FAIL");
                    intent_sqp_fail.setClass(NMAFStreamDownloaderServiceSQP.this, NMAFStreamDownloaderBroascastReceiver.class);
                    intent_sqp_fail.putExtra("id", id);
                    Bundle args = new Bundle();
                    args.putString("action", intent_sqp_fail.getAction());
                    args.putAll(intent_sqp_fail.getExtras());
                    handleDownloadInfo(args);
                    return;
                }

                // SQP_NEWDURATION reports the link's index within the id and its duration once the
                // transfer has started.
                Intent intent_sqp_durationMetrics = new Intent("SQP_NEWDURATION");
                intent_sqp_durationMetrics.setClass(NMAFStreamDownloaderServiceSQP.this, NMAFStreamDownloaderBroascastReceiver.class);
                intent_sqp_durationMetrics.putExtra("id", id);
                intent_sqp_durationMetrics.putExtra("index", currentItems.get(id).intValue());
                intent_sqp_durationMetrics.putExtra(
                        "duration", duration);
                Bundle args = new Bundle();
                args.putString("action", intent_sqp_durationMetrics.getAction());
                args.putAll(intent_sqp_durationMetrics.getExtras());
                handleDownloadInfo(args);
            }
        }
    }

    /**
     * VODownloader callback onInfo interface implementation
     *
     * @param downloader
     * @param what       info code
     * @param extra      extra code
     * @return false, ignored
     */
    @Override
    public boolean onInfo(VODownloader downloader, int what, int extra) {
        synchronized (streamingGateways) {
            String id = getDownloadId(downloader);
            if (id != null) {
                switch (what) {
                    case 103: // download progress
                        int downloadedDuration;
                        try {
                            downloadedDuration = downloader.getDownloadedDuration();
                            // The percentage is only logged: for example, 30000 of 120000 gives
                            // 25.0. The broadcast carries the raw downloaded and total durations,
                            // and a runtime error while reading them skips the broadcast.
                            double progress = (double) (downloadedDuration * 100) /
                                    downloader.getDuration();
                            Log.i(this.getClass().getSimpleName(), "onInfo(" + id + "): progress=" + progress);
                        } catch (RuntimeException e) {
                            break;
                        }
                        Intent intent = new Intent("SQP_PROGRESS");
                        intent.putExtra("id", id);
                        intent.putExtra("index", currentItems.get(id).intValue());
                        intent.putExtra("progress", downloadedDuration);
                        intent.putExtra("duration", downloader.getDuration());
                        Bundle args = new Bundle();
                        args.putString("action", intent.getAction());
                        args.putAll(intent.getExtras());
                        handleDownloadInfo(args);
                        // Offline keys are renewed once per id per link, on its first progress
                        // event; completion clears the flag for the next link.
                        if (!keysFetched.contains(id)) {
                            Log.i(this.getClass().getSimpleName(), "Manual request offline keys update");
                            keysFetched.add(id);
                            downloader.renewOfflineKeys();
                        }
                        break;

                    case 104: // download completed
                        Log.i(this.getClass().getSimpleName(), "onInfo(" + id + "): DOWNLOADER_INFO_DOWNLOAD_COMPLETED");
                        // Completion moves the index on and clears the gateway first, because
                        // startNextDownload returns early while the id still has a gateway.
                        currentItems.put(id, currentItems.get(id) + 1);
                        streamingGateways.remove(id);
                        Log.i(this.getClass().getSimpleName(), "streamingGateways key: " + streamingGateways.keySet());
                        keysFetched.remove(id);
                        startNextDownload(id);
                        break;

                    case 105:
                        Log.i(this.getClass().getSimpleName(), "onInfo(" + id + "): low space");
                        break;
                    case 108:
                        Log.i(this.getClass().getSimpleName(), "onInfo(" + id + "): DOWNLOADER_INFO_OFFLINE_KEYS_RENEWAL_STARTED");
                        break;
                    case 109:
                        Log.i(this.getClass().getSimpleName(), "onInfo(" + id + "): DOWNLOADER_INFO_OFFLINE_KEYS_RENEWAL_COMPLETED");
                        Log.i(this.getClass().getSimpleName(), "offline key expiry=" + downloader.getOfflineKeysExpiration());
                        break;
                    case 110:
                        Log.i(this.getClass().getSimpleName(), "onInfo(" + id + "): DOWNLOADER_INFO_OFFLINE_KEYS_RENEWAL_INTERRUPTED");
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    }

    /**
     * Handling download information
     * <p>
     * Calls the static method handleDownloadInfo(Bundle, Context) of the downloader class
     * named by the "downloader_class" meta-data of the broadcast receiver, or of
     * NMAFStreamDownloaderSQP when none is set.
     *
     * @param args download information
     */
    public void handleDownloadInfo(Bundle args) {
        // The default target is NMAFStreamDownloaderSQP. asSubclass throws ClassCastException for
        // a class outside that hierarchy, and that case, like a missing receiver or class, falls
        // back to the default.
        Class downloadClass = NMAFStreamDownloaderSQP.class;
        try {
            //Get manifest settings
            ActivityInfo ai = getPackageManager().getReceiverInfo(
                    new ComponentName(this, NMAFStreamDownloaderBroascastReceiver.class),
                    PackageManager.GET_META_DATA);
            if (ai.metaData != null && ai.metaData.containsKey("downloader_class")) {
                String className = ai.metaData.getString("downloader_class");
                Log.d(LOGTAG, "Debug: ClassName: " + className);
                Class<?> clazz = Class.forName(className);
                downloadClass = clazz.asSubclass(NMAFStreamDownloaderSQP.class);
            }
        } catch (PackageManager.NameNotFoundException | ClassCastException | ClassNotFoundException e) {
            // Fall back to the default downloader class
        }

        try {
            Method method = downloadClass.getMethod("handleDownloadInfo", Bundle.class, Context.class);
            // Invoking with a null target works only for a public static
            // handleDownloadInfo(Bundle, Context); any failure inside it is only printed.
            method.invoke(null, args, this);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Download widevine license
     */
    private static class WidevineLicenseAsyncTask extends AsyncTask<String, Void, Void> {
        /**
         * setParameters must be called before execute because doInBackground reads both the
         * service and params; params is the drmUrls value split on '|'.
         */
        private NMAFStreamDownloaderServiceSQP context = null;
        private String[] params = null;

        @Override
        protected Void doInBackground(String... urls) {
            try {
                // A VOPlayer is built only to reach its WV agent: the link sets the content,
                // params[0] is the license URL, the license is requested as persistent, and
                // acquireRights runs on the task's background thread.
                VOPlayer player = new VOPlayer(context.getApplicationContext());
                VOWidevineAgent wvAgent = player.getAgentWidevine();
                player.setDataSource(urls[0]);
                wvAgent.setLicenseAcquisitionURL(params[0]);
                wvAgent.setLicenseAcquisitionType(VOWidevineAgent.EDrmLicenseAcquisitionType.PERSISTENT);
                // A non-empty second part is sent as a single cookie, 'drmToken=' followed by that
                // value.
                if (params.length > 1 && !TextUtils.isEmpty(params[1])) {
                    String[] cookies = new String[1];
                    cookies[0] = "drmToken=" + params[1];
                    wvAgent.setLicenseAcquisitionCookies(cookies);
                }
                wvAgent.acquireRights();
                Log.i(LOGTAG, "WV License downloaded");
            } catch (VOException e) {
                Log.e(LOGTAG, "Widevine License acquisition failed 1", e);
            } catch (IOException e) {
                Log.e(LOGTAG, "Widevine License acquisition failed 2", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void output) {
            // Runs after the fetch, taking the task out of the service's list and dropping its
            // reference to the service.
            context.wvLicenseTasks.remove(this);
            context = null;
        }

        public WidevineLicenseAsyncTask setParameters(
                NMAFStreamDownloaderServiceSQP context, String[] params) {
            this.context = context;
            this.params = params;
            return this;
        }
    }
}
