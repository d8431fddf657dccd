/*
 * Runs stream downloads as scheduled jobs. A start command stores per-content DRM and bitrate
 * settings, persists the content's URL list to a private file and schedules one job whose id is
 * the content id's hash. When that job starts, a worker thread checks connectivity and walks the
 * URL list one VODownloader at a time, skipping streams that are already complete and moving on
 * when the completion info event arrives. The maps keyed by content id are shared by job
 * callbacks, worker threads and downloader listeners, and the listeners synchronize on
 * streamingGateways. Each state change is passed as a Bundle with an "action" key to a static
 * handleDownloadInfo method found by reflection.
 */
package com.obmemex.nowtv.nmaf.mediaplayer;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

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
import java.util.Set;

/**
 * A JobService that also listens to its own downloaders, so error, prepared and info callbacks
 * land here and are mapped back to a content id through the gateway map.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class NMAFStreamDownloaderJobServiceSQP extends JobService implements VODownloader.OnErrorListener, VODownloader.OnPreparedListener, VODownloader.OnInfoListener {
  private static final String LOGTAG =NMAFStreamDownloaderJobServiceSQP.class.getSimpleName();
  private boolean isStopping =false;
  /**
   * Holds at most one active downloader per content id, and is also the monitor that the listener
   * callbacks, startNextDownload and removeDownloads lock on.
   */
  private HashMap<String, VODownloader> streamingGateways =new HashMap<>();
  /**
   * Maps a content id to its ordered stream URLs. An id present here counts as loaded in this
   * process, so recoverDownloads skips it and an empty map lets the service stop itself.
   */
  private HashMap<String, String[]> urls =new HashMap<>();
  /**
   * These three DRM maps stay null until first needed and are written to the persisted file right
   * after the URL map. A drmUrls value is a '|'-separated string that startNextDownload splits.
   */
  private HashMap<String, Boolean> vmxs =null;
  private HashMap<String, Integer> drmTypes =null;
  private HashMap<String, String> drmUrls =null;
  /**
   * Index into the content's URL array of the stream now being downloaded. It is reset to 0 in
   * startDownload and incremented on each completion event.
   */
  private HashMap<String, Integer> currentItems =new HashMap<>();
  /**
   * Bitrate cap per content id, read as 0 when absent and passed to selectAlternatives both when
   * the gateway is built and again when it is prepared.
   */
  private HashMap<String, Integer> maxBitrates =new HashMap<>();
  /**
   * License tasks still running. Each task removes itself in onPostExecute.
   */
  private ArrayList<AsyncTask> wvLicenseTasks =new ArrayList<>();
  /**
   * Content ids whose current stream has already had one renewOfflineKeys request. An id is
   * cleared on stream completion, so the next stream gets its own request.
   */
  private ArrayList<String> keysFetched =new ArrayList<>();
  /**
   * Counts downloaders that threw IllegalStateException on stop because they were still preparing.
   * onPrepared discards each one and stops the service when the count returns to zero.
   */
  private int delayStopCount =0;
  private final Object stopLock =new Object();
  private static final int concurrentDownloadCount =1;
  /**
   * Stores the JobParameters of each started job, keyed by content id.
   */
  private HashMap<String, JobParameters> jobsParams = new HashMap<>();

  /**
   * Reports the resume first, then records the parameters and hands the download to a new thread,
   * because this callback must return quickly. Returning true tells the scheduler the work
   * continues asynchronously.
   */
  @Override
  public boolean onStartJob(final JobParameters jobParameters) {
    sendResumeDownload(jobParameters.getExtras().getString("id"));

    if (jobsParams == null) {
      jobsParams = new HashMap<>();
    }

    JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
    StringBuilder jobList = new StringBuilder();
    for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
      Log.d(LOGTAG, "abcd Job id: " + jobInfo.getId() + " contentId: " + jobInfo.getExtras().getString("id"));
    }

    Log.d(LOGTAG, "abcd Now Start job " + jobParameters.getExtras().getString("id"));

    jobsParams.put(jobParameters.getExtras().getString("id"), jobParameters);

    // The job extras must carry a download list; requireNonNull throws NullPointerException here
    // if the array is absent.
    final List<String> downloadList = Arrays.asList(Objects.requireNonNull(jobParameters.getExtras().getStringArray("downloadList")));
    new Thread(new Runnable() {
      @Override
      public void run() {
        startDownload(jobParameters.getExtras().getString("id"), downloadList);
      }
    }).start();

    return true;
  }

  /**
   * The Intent is built only to gather its action and extras into a Bundle, which goes straight to
   * handleDownloadInfo; every event in this class uses the same pattern. Here the bundle holds
   * action "SQP_RESUME" and the id.
   */
  private void sendResumeDownload(String id) {
    Intent intent = new Intent("SQP_RESUME");
    intent.setClass(this, NMAFStreamDownloaderBroascastReceiver.class);
    intent.putExtra("id", id);

    Bundle extras = new Bundle();
    extras.putString("action", intent.getAction());
    extras.putAll(intent.getExtras());
    handleDownloadInfo(extras);
  }

  /**
   * If the stopped job's id is still among the pending jobs, the system is only pausing or
   * rescheduling it, so the gateway is stopped and its state kept. Otherwise the job was
   * cancelled, for example by finishJob, and all state for the id is removed.
   */
  @Override
  public boolean onStopJob(final JobParameters jobParameters) {
    Log.d(LOGTAG, "onStopJob: " + jobParameters.getJobId());

    JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
    StringBuilder jobList = new StringBuilder();
    boolean remove = true;
    for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
      jobList.append(jobInfo.getId()).append(", ");
      if (jobInfo.getId() == jobParameters.getJobId()) {
        remove = false;
        Log.d(LOGTAG, "Reschedule/pause " + jobParameters.getExtras().getString("id"));

      }
    }
    Log.d(LOGTAG, "Job List: " + jobList.toString());
    boolean finalRemove = remove;
    // Cleanup runs on its own thread so that stopping downloaders does not block this callback.
    // Returning true asks the scheduler to reschedule the job.
    Runnable cleanUp= new Runnable() {
      @Override
      public void run() {
        if (finalRemove) {

          removeDownloads(jobParameters.getExtras().getString("id"));
        } else {

          stopDownloads(jobParameters.getExtras().getString("id"));

        }

      }
    };

    Thread _thread = new Thread(cleanUp);
    _thread.start();

    return true;
  }

  /**
   * Stops and drops only the gateway; urls and the settings maps stay. A later startDownload
   * resets the index to 0, and startNextDownload then skips every stream it finds fully
   * downloaded.
   */
  private void stopDownloads(String id) {
    if (streamingGateways.containsKey(id)) {
      try {
        // A RuntimeException from stop is swallowed so that the gateway is still dropped and the
        // pause is still reported.
        streamingGateways.get(id).stop();
      } catch (RuntimeException e) {
        e.printStackTrace();
      }
    }

    streamingGateways.remove(id);

    Intent intent = new Intent("SQP_PAUSE");
    intent.setClass(this, NMAFStreamDownloaderBroascastReceiver.class);
    intent.putExtra("id", id);
    Bundle extras = new Bundle();
    extras.putString("action", intent.getAction());
    extras.putAll(intent.getExtras());
    handleDownloadInfo(extras);
  }

  /**
   * Uses the content id's hashCode as the job id, so scheduling the same id again replaces its
   * pending job. The network constraint follows the "AllowCellular" preference: unmetered only
   * when it is false, any network when it is true.
   */
  public void scheduleJob(String nowTcontentID, List<String> downloadList) {

    JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
    if (jobScheduler == null) return;

    int hashcode = nowTcontentID.hashCode();
    Log.d(LOGTAG, "Scheduling job id:" + hashcode);

    JobInfo.Builder builder = new JobInfo.Builder(hashcode,
            new ComponentName(this, NMAFStreamDownloaderJobServiceSQP.class));

    SharedPreferences prefs = getSharedPreferences(NMAFStreamDownloaderSQP.class.getSimpleName(), Context.MODE_PRIVATE);
    boolean allowCellular = prefs.getBoolean("AllowCellular", false);
    if(!allowCellular)
      builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
    else
      builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

    PersistableBundle bundle = new PersistableBundle();
    bundle.putString("id", nowTcontentID);
    bundle.putStringArray("downloadList", downloadList == null ? null : downloadList.toArray(new String[0]));

    builder.setExtras(bundle);

    JobInfo myJobInfo = builder.build();

    // Persists the URL list together with the in-memory DRM and bitrate maps before scheduling, so
    // recoverDownloads can rebuild the job after a restart.
    addOrRemoveUrls(nowTcontentID, downloadList == null ? null : downloadList.toArray(new String[0]), true);

    jobScheduler.schedule(myJobInfo);
  }

  /**
   * Cancels every job this app has scheduled, not only download jobs, and then stops the service.
   */
  public void cancelAllJobs() {
    JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
    if (jobScheduler != null)
      jobScheduler.cancelAll();


    stopSelf();
  }

  /**
   * Cancels each pending job whose extras carry this content id. onStopJob then no longer finds
   * the job pending and routes it to removeDownloads.
   */
  public void finishJob(String id) {

    Log.d(LOGTAG, "abcd Finish id " + id);

    JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);
    if (scheduler != null) {
      for (JobInfo jobInfo : scheduler.getAllPendingJobs()) {
        if (jobInfo.getExtras().getString("id") != null && jobInfo.getExtras().getString("id").equals(id)) {
          Log.d(LOGTAG, "abcd cancel id " + id);
          scheduler.cancel(jobInfo.getId());
        }
      }
    }
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Log.i(LOGTAG, "onStartCommand: intent=" + intent);

    // A null intent is what a START_STICKY service receives when the system restarts it. Persisted
    // downloads are rescheduled, and with none to recover all jobs are cancelled.
    if (intent == null) {
      if (recoverDownloads() == 0) {
        cancelAllJobs();

      }  } else if ("stop".equals(intent.getStringExtra("action"))) {
      // Stops every gateway. A gateway still preparing throws IllegalStateException and is counted
      // in delayStopCount instead; the loop ends once every remaining gateway is counted.
      synchronized (stopLock) {
        Set<String> keySet = streamingGateways.keySet();
        ArrayList<String> keyList = new ArrayList(keySet);
        String key;

        Log.d(LOGTAG, "Keys: " + keyList);


        // Example: gateways a and b, with b preparing. Stopping a removes it, leaving size 1; b
        // throws, the count becomes 1, which is at least 1, so the loop breaks. The service then
        // stays up until onPrepared for b lowers the count to 0.
        if (delayStopCount < streamingGateways.size()) {
          for (String c : keyList) {
            key = c;
            Log.d(LOGTAG, "To remove: " + key);
            try {
              streamingGateways.get(key).stop();
              streamingGateways.remove(key);
            } catch (IllegalStateException e) //Occurs when downloader is preparing
            {
              delayStopCount++;
              Log.d(LOGTAG, "Delay stop: " + delayStopCount);
              if (delayStopCount >= streamingGateways.size())
                break;
            }
          }
        }

        keyList.clear();
      }

      // The service stops here only when nothing is waiting to finish preparing; otherwise
      // onPrepared clears urls and stops it.
      if (delayStopCount == 0) {
        if (urls != null) {
          urls.clear();
        }
        Log.d(LOGTAG, "Stop service");



        stopSelf();
      }


    }else if (intent.hasExtra("rid")) {
      Log.d(LOGTAG, "id removeDownload: " + intent.getStringExtra("rid"));

      finishJob(intent.getStringExtra("rid"));
    } else if ("restart".equals(intent.getStringExtra("action"))) {
      Log.d(LOGTAG, "reschedule download");
      for (String id : urls.keySet()) {
        scheduleJob(id, Arrays.asList(urls.get(id)));
      }
    } else {
      ArrayList<String> downloadList = intent.getStringArrayListExtra("url");
      String contentID = intent.getStringExtra("id");

      // Recovery runs before the new request is stored, so persisted ids are scheduled from the
      // file and the new id is scheduled afterwards.
      int recoverCount = recoverDownloads();

      Log.d(LOGTAG, "recoverCount: " + recoverCount);
      if (downloadList != null && downloadList.size() > 0 && !TextUtils.isEmpty(contentID)) {
        Log.d(LOGTAG, "download list not null");
        if (vmxs == null)
          vmxs = new HashMap<>();
        if (drmTypes == null)
          drmTypes = new HashMap<>();
        if (drmUrls == null)
          drmUrls = new HashMap<>();
        if (maxBitrates == null)
          maxBitrates = new HashMap<>();

        // The settings are stored before scheduleJob because addOrRemoveUrls inside it writes
        // these maps into the persisted file.
        vmxs.put(contentID, intent.getBooleanExtra("vmx", false));
        drmTypes.put(contentID, intent.getIntExtra("drmType", 0));
        drmUrls.put(contentID, intent.getStringExtra("drmUrl"));
        maxBitrates.put(contentID, intent.getIntExtra("maxBitrate", 0));

        scheduleJob(contentID, downloadList);
      } else {
        // No new request, nothing recovered and nothing loaded means no work remains, so all jobs
        // are cancelled.
        if (recoverCount == 0 && urls.keySet().size() <= 0) {
          Log.d(LOGTAG, "recover count == 0");
          cancelAllJobs();
        }
      }
    }

    return START_STICKY;
  }


  /**
   * Builds a fresh downloader for one stream URL under the download base path; a VOException while
   * setting that path is ignored and setup continues. The listeners are this service, so callbacks
   * are mapped back to a content id through getDownloadId.
   */
  private VODownloader getGateway(String uri, int maxBitrate) {
    VODownloader gateway = new VODownloader(this, uri);

    try {
      gateway.setDownloadRootPath(NMAFStreamDownloaderSQP.getDownloadBasePath(this).getAbsolutePath());
    } catch (VOException e) {
    }

    gateway.setDataSource(uri);
    NMAFStreamDownloaderSQP.selectAlternatives(gateway, maxBitrate);


    gateway.setOnPreparedListener(this);
    gateway.setOnErrorListener(this);
    gateway.setOnInfoListener(this);

    return gateway;
  }

  /**
   * Runs on the worker thread started by onStartJob. The null checks rebuild maps that
   * recoverDownloads or earlier code may have left null. A second start for an id that already has
   * a gateway is only logged.
   */
  private void startDownload(final String id, List<String> downloadList) {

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


    if (!streamingGateways.containsKey(id)) {
      if (downloadList != null) {
        // Starts again from index 0; completed streams are skipped by the duration check in
        // startNextDownload rather than by a saved index.
        urls.put(id, downloadList.toArray(new String[downloadList.size()]));
        currentItems.put(id, 0);
        addOrRemoveUrls(id, downloadList.toArray(new String[downloadList.size()]), true);


      }
      SharedPreferences prefs = getSharedPreferences(NMAFStreamDownloaderSQP.class.getSimpleName(), Context.MODE_PRIVATE);
      ConnectivityManager cm = (ConnectivityManager) Objects.requireNonNull(getSystemService(Context.CONNECTIVITY_SERVICE));
      NetworkInfo currentNetworkInfo = cm.getActiveNetworkInfo();

      boolean allowCellular = prefs.getBoolean("AllowCellular", false);

      Log.i(LOGTAG, "CONNECTIVITY_ACTION: currentNetworkInfo=" + currentNetworkInfo);
      Log.i(LOGTAG, "Allow Cellular" + allowCellular);

      // Each network check removes only the in-memory URL entry and leaves the persisted one, so a
      // later recoverDownloads reschedules this id.
      if (currentNetworkInfo == null) {
        Log.i(LOGTAG, "startDownload(): No network available");
        urls.remove(id);
        return;
      }
      if ((!currentNetworkInfo.isConnected()) || (currentNetworkInfo.getState() != NetworkInfo.State.CONNECTED)) {
        //Phone is available but not configured (NetworkInfo.isConnected is false)
        //Phone is tethering (NetworkInfo.getState is DISCONNECTING)
        Log.i(LOGTAG, "startDownload(): Bad network state");
        urls.remove(id);
        return;
      }
      // Repeats the job's network constraint at start time: a mobile connection is refused unless
      // cellular downloads are allowed.
      if (((currentNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) || (currentNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE_DUN)) && !allowCellular) {
        Log.i(LOGTAG, "startDownload(): Mobile online but disabled");
        //Mobile network in use but mobile downloads are not allowed
        urls.remove(id);
        return;
      }
      Log.i(LOGTAG, "startDownload(): Ready to continue");

      Intent intent = new Intent("SQP_START");
      intent.setClass(this, NMAFStreamDownloaderBroascastReceiver.class);
      intent.putExtra("id", id);

      Bundle extras = new Bundle();
      extras.putString("action", intent.getAction());
      extras.putAll(intent.getExtras());
      handleDownloadInfo(extras);


      startNextDownload(id);
    } else {
      Log.e(LOGTAG, "startDownload: streamingGateway already exists!");
    }
  }

  /**
   * Reads only the first persisted object, the URL map, changes the entry for id, then rewrites
   * the whole file with that map followed by the in-memory DRM and bitrate maps. The write order
   * must match the read order in recoverDownloads. A missing file raises IOException and starts
   * from an empty map. It is synchronized on the service instance, which serializes it with
   * saveUrls.
   */
  private synchronized void addOrRemoveUrls( String id, String[] urls, boolean isadd) {
    Log.d(LOGTAG, "addOrRemoveUrls " + isadd);

    ObjectInputStream input = null;
    ObjectOutputStream output = null;
    HashMap<String, String[]> recoverUrls = null;
    try {
      input = new ObjectInputStream(getApplicationContext().openFileInput(this.getClass().getSimpleName()));
      recoverUrls = new HashMap<>((Map<String, String[]>) input.readObject());
    } catch (StreamCorruptedException | ClassNotFoundException ce) {
      ce.printStackTrace();
    } catch (IOException ioe) {

    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException ioce) {
        }
      }
    }
    if (recoverUrls == null) {
      recoverUrls = new HashMap<>();
    }
    if (isadd) {
      // When called with a null list this stores a null value for the id.
      recoverUrls.put(id,urls);
    } else {
      recoverUrls.remove(id);
    }



    Log.d(LOGTAG, this.getClass().getSimpleName() + " Save URL " + new Gson().toJson(recoverUrls));
    try {
      output = new ObjectOutputStream(getApplicationContext().openFileOutput(this.getClass().getSimpleName(), Context.MODE_PRIVATE));
      output.writeObject(recoverUrls);
      // A map that is still null is written as null; when read back, new HashMap(null) throws
      // NullPointerException in recoverDownloads, which resets all four settings maps.
      output.writeObject(vmxs);
      output.writeObject(drmTypes);
      output.writeObject(drmUrls);
      output.writeObject(maxBitrates);
    } catch (FileNotFoundException fnfe) {

    } catch (StreamCorruptedException sce) {
      sce.printStackTrace();
    } catch (IOException ioe) {

    } finally {
      if (output != null) {
        try {
          output.close();
        } catch (IOException ioce) {
        }
      }
    }
  }

  /**
   * Overwrites the persisted file with the in-memory URL map and three DRM maps; unlike
   * addOrRemoveUrls, it writes no bitrate map.
   */
  private synchronized void saveUrls() {
    if (urls == null) {
      Log.e(LOGTAG, "saveUrls: urls == null!");
      return;
    }

    Log.d(LOGTAG, this.getClass().getSimpleName() + " Save URL " + new Gson().toJson(urls));
    ObjectOutputStream output = null;
    try {
      output = new ObjectOutputStream(getApplicationContext().openFileOutput(this.getClass().getSimpleName(), Context.MODE_PRIVATE));
      output.writeObject(urls);
      output.writeObject(vmxs);
      output.writeObject(drmTypes);
      output.writeObject(drmUrls);
    } catch (FileNotFoundException fnfe) {
    } catch (StreamCorruptedException sce) {
      sce.printStackTrace();
    } catch (IOException ioe) {

    } finally {
      if (output != null) {
        try {
          output.close();
        } catch (IOException ioce) {
        }
      }
    }
  }

  /**
   * Returns how many persisted ids it scheduled. Example: the file holds A and B and urls already
   * holds A, so only B is scheduled and 1 is returned. The settings maps are replaced by the
   * file's copies.
   */
  private int recoverDownloads() {
    Log.d(LOGTAG, this.getClass().getSimpleName() + "Recover url");
    ObjectInputStream input = null;
    HashMap<String, String[]> recoverUrls = null;
    try {
      input = new ObjectInputStream(getApplicationContext().openFileInput(this.getClass().getSimpleName()));
      recoverUrls = new HashMap<>((Map<String, String[]>) input.readObject());
      vmxs = new HashMap<>((Map<String, Boolean>) input.readObject());
      drmTypes = new HashMap<>((Map<String, Integer>) input.readObject());
      drmUrls = new HashMap<>((Map<String, String>) input.readObject());
      maxBitrates = new HashMap<>((Map<String, Integer>) input.readObject());
    } catch (StreamCorruptedException | ClassNotFoundException ce) {
      ce.printStackTrace();
    } catch (IOException ioe) {
    } catch (NullPointerException npe) {
      vmxs = new HashMap<>();
      drmTypes = new HashMap<>();
      drmUrls = new HashMap<>();
      maxBitrates = new HashMap<>();
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException ioce) {
        }
      }
    }
    if (recoverUrls == null) {
      recoverUrls = new HashMap<>();
    } else {
      Log.i(LOGTAG, "recoverUrls=" + new Gson().toJson(recoverUrls));
    }

    int recoverCount = 0;

    if (urls == null) {
      urls = new HashMap<>();
    }

    for (String id : recoverUrls.keySet()) {
      if (!urls.containsKey(id)) {
        scheduleJob(id, Arrays.asList(recoverUrls.get(id)));

        recoverCount++;
      } else {
        Log.d(LOGTAG, "urls contains " + id);
      }

    }

    return recoverCount;
  }

  /**
   * Builds a downloader for the current index. If the stream's downloaded duration equals its
   * total, the index advances and the loop tries the next URL; otherwise the gateway is stored,
   * asyncPrepare is called and the loop ends. Example: with three URLs whose first two are
   * complete, the index reaches 2 and only the third is prepared.
   */
  private void startNextDownload(String id) {
    if (!streamingGateways.containsKey(id)) {
      VODownloader gateway;
      String[] currentUrls;
      int currentIndex, maxBitrate;

      synchronized(streamingGateways) {
        currentIndex = currentItems.containsKey(id) ? currentItems.get(id).intValue() : 0;
        currentUrls = urls.get(id);

        while (currentIndex < currentUrls.length) {
          maxBitrate = maxBitrates.get(id) == null ? 0 : maxBitrates.get(id).intValue();
          gateway = getGateway(urls.get(id)[currentIndex], maxBitrate);

          // -1 marks "unknown"; a known duration of -1 is also excluded, so an uninitialized
          // gateway never counts as complete.
          int downloadedDuration = -1;
          try {
            downloadedDuration = gateway.getDownloadedDuration();
          } catch (IllegalStateException e) {
            //Gateway not initialized, so no downloaded duration can be obtained
          }


          if (gateway.getDuration() != -1 && downloadedDuration == gateway.getDuration()) {
            Log.i(LOGTAG, "startNextDownload(" + id + "): Completed stream detected (" + gateway.getDownloadedDuration() + "), skip to next stream");
            currentIndex += 1;
            currentItems.put(id, currentIndex);
          } else {
            // DRM setup applies only to the last URL in the list. For type 1 the value splits into
            // a boot address and a company name for the Verimatrix agent; for type 2 the first
            // part is a license URL and an optional second part a token.
            if (currentIndex == currentUrls.length - 1 && drmTypes.get(id) != null && drmTypes.get(id) == 1) {
              String[] temp = drmUrls.get(id).split("\\|");
              String bootAddress = temp[0], companyName = temp[1];
              Log.i(LOGTAG, "startNextDownload(" + id + "): Enabling VMX: " + bootAddress + ", " + companyName);
              gateway.getAgentVerimatrix().setBootAddress(bootAddress);
              gateway.getAgentVerimatrix().setCompanyName(companyName);
            } else if (currentIndex == currentUrls.length - 1 && drmTypes.get(id) != null && drmTypes.get(id) == 2) {
              try {
                String[] temp = drmUrls.get(id).split("\\|");
                Log.i(LOGTAG, "startNextDownload(" + id + "): Enabling WV: " + temp[0]);

                WidevineLicenseAsyncTask wlat = new WidevineLicenseAsyncTask();
                wlat.setParameters(this, temp);
                // The license task runs alongside asyncPrepare and is not awaited; a failure to
                // launch it is logged and the download still proceeds.
                wvLicenseTasks.add(wlat.execute(urls.get(id)[currentIndex]));
              } catch (Exception e) {
                Log.e(LOGTAG, "wv failed", e);
              }
            }

            streamingGateways.put(id, gateway);
            gateway.asyncPrepare();
            break;
          }
        }
        // Every stream is complete: the id's state is dropped from memory and from the persisted
        // file, completion is reported and the job is cancelled.
        if (currentIndex >= urls.get(id).length) {
          Log.i(LOGTAG, "startNextDownload(" + id + "): All streams already downloaded");

          Log.d(LOGTAG,"abcd Completed");

          urls.remove(id);
          vmxs.remove(id);
          drmTypes.remove(id);
          drmUrls.remove(id);
          maxBitrates.remove(id);

          addOrRemoveUrls(id,null, false);

          Intent intent = new Intent("SQP_COMPLETED");
          intent.setClass(this, NMAFStreamDownloaderBroascastReceiver.class);
          intent.putExtra("id", id);

          Bundle extras = new Bundle();
          extras.putString("action", intent.getAction());
          extras.putAll(intent.getExtras());
          handleDownloadInfo(extras);

          finishJob(id);
        }

        // With no content left loaded, the service stops itself.
        if(urls.size() <= 0) stopSelf();
      }
    } else {
      Log.e(LOGTAG, "startNextDownload: streamingGateway already exists!");
    }
  }

  /**
   * Called on the onStopJob worker thread when a job has been cancelled. It clears every map entry
   * for the id, including currentItems, so a later request starts fresh, then stops the gateway.
   */
  public void removeDownloads(String id) {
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
    // Under the lock that the gateway's callbacks hold, so that none of them finds the gateway with its state removed.
    synchronized (streamingGateways) {
      urls.remove(id);

      vmxs.remove(id);
      drmTypes.remove(id);
      drmUrls.remove(id);
      maxBitrates.remove(id);
      currentItems.remove(id);

      addOrRemoveUrls( id,null, false);

      Log.d(LOGTAG, "removeDownloads " + id);

      if (streamingGateways.containsKey(id)) {
        try {
          streamingGateways.get(id).stop();
        } catch (RuntimeException e) {
          e.printStackTrace();
        }
      }

      streamingGateways.remove(id);
    }

    JobScheduler jobScheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);

    // The service stops only when no job of this app is still pending.
    if (jobScheduler != null && jobScheduler.getAllPendingJobs().size() == 0) {
      Log.d(LOGTAG, "Last Job removed, stopSelf()");
      stopSelf();
    }
  }

  /**
   * Reverse lookup by equals over the gateway map. It returns null once the gateway has been
   * removed, which makes the listeners ignore late callbacks from stopped or finished downloaders.
   * Callers hold the streamingGateways lock.
   */
  private String getDownloadId(VODownloader inputGateway) {
    Set<Map.Entry<String, VODownloader>> entries = streamingGateways.entrySet();
    for (Map.Entry<String, VODownloader> entry : entries) {
      if (entry.getValue().equals(inputGateway))
        return entry.getKey();
    }

    return null;
  }


  @Override
  public boolean onError(VODownloader downloader, int what, int extra) {
    synchronized(streamingGateways) {
      String id = getDownloadId(downloader);

      if (id != null) {

        // Both codes are printed as four hex digits each, so what 0x1 and extra 0x2 give
        // "0x00010002".
        Log.i(LOGTAG, "onError(" + id + "): " + String.format("0x%04x%04x", what, extra));

        // Cancelling the job brings the id through onStopJob to removeDownloads, which also stops
        // and drops this gateway.
        finishJob( id );

        Intent intent = new Intent("SQP_FAIL");
        intent.setClass(this, NMAFStreamDownloaderBroascastReceiver.class);

        intent.putExtra("id", id);
        intent.putExtra("what", what);
        intent.putExtra("extra", extra);

        Bundle extras = new Bundle();
        extras.putString("action", intent.getAction());
        extras.putAll(intent.getExtras());
        handleDownloadInfo(extras);
      }

      // When no content is loaded any more, every job is cancelled and the service stops.
      if(urls.size() <= 0) cancelAllJobs();

      return false;
    }
  }

  @Override
  public void onPrepared(VODownloader downloader) {
    synchronized(streamingGateways) {
      String id = getDownloadId(downloader);

      if (id != null) {
        Log.i(this.getClass().getSimpleName(), "onPrepared(" + id + "): duration=" + downloader.getDuration());

        // A gateway whose stop was deferred in onStartCommand is discarded here instead of
        // started; the last one to arrive clears urls and stops the service.
        if (delayStopCount > 0) { //prepared while app is exiting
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

        int duration;
        try {
          Log.d(LOGTAG, "sal onPrepared call select alternative");
          // Alternatives are selected again now that the stream is prepared; a false result is
          // treated like any other start failure and reported as SQP_FAIL without error codes.
          int maxBitrate = maxBitrates.get(id) == null ? 0 : maxBitrates.get(id);
          boolean salResult = NMAFStreamDownloaderSQP.selectAlternatives(downloader, maxBitrate);
          if (!salResult) {
            Log.e(LOGTAG, "sal select alternative error");
            throw new Exception();
          }

          downloader.start();

          duration = downloader.getDuration();
        } catch (Exception e) {
          e.printStackTrace();

          Intent intent = new Intent("SQP_FAIL");
          intent.setClass(this, NMAFStreamDownloaderBroascastReceiver.class);

          intent.putExtra("id", id);

          Bundle extras = new Bundle();
          extras.putString("action", intent.getAction());
          extras.putAll(intent.getExtras());
          handleDownloadInfo(extras);


          return;
        }

        Intent intent = new Intent("SQP_NEWDURATION");
        intent.setClass(this, NMAFStreamDownloaderBroascastReceiver.class);
        intent.putExtra("id", id);
        // The bundle carries the stream index, so the receiver knows which of the content's
        // streams this duration belongs to.
        intent.putExtra("index", currentItems.get(id).intValue());
        intent.putExtra("duration", duration);

        Bundle extras = new Bundle();
        extras.putString("action", intent.getAction());
        extras.putAll(intent.getExtras());
        handleDownloadInfo(extras);
      }
    }
  }

  @Override
  public boolean onInfo(VODownloader downloader, int what, int extra) {
    synchronized(streamingGateways) {
      String id = getDownloadId(downloader);
      if (id != null) {
        switch (what) {
          // The percentage is only logged: downloaded 30 of 120 gives 25.0. The division is done
          // in double, so a zero duration yields Infinity rather than an exception. The bundle
          // carries the raw downloaded and total durations instead.
          case 103: // progress updated
          int downloadedDuration;
          try {
            downloadedDuration = downloader.getDownloadedDuration();
            double progress = (double) (downloadedDuration * 100)
                / downloader.getDuration();
            Log.i(this.getClass().getSimpleName(), "onInfo(" + id
                + "): progress=" + progress);
          }
          catch (RuntimeException re) {
            // If the downloader cannot report durations, this update is skipped without being
            // reported.
            break;
          }

          Intent intent = new Intent("SQP_PROGRESS");
          intent.putExtra("id", id);
          intent.putExtra("index", currentItems.get(id).intValue());
          intent.putExtra("progress", downloadedDuration);
          intent.putExtra("duration", downloader.getDuration());

          Bundle extras = new Bundle();
          extras.putString("action", intent.getAction());
          extras.putAll(intent.getExtras());
          handleDownloadInfo(extras);


          // The first progress event of each stream triggers one offline key renewal.
          if(!keysFetched.contains(id)) {
            Log.i(this.getClass().getSimpleName(), "Manual request offline keys update");
            keysFetched.add(id);

            downloader.renewOfflineKeys();
          }

          break;

          case 104: // download completed
          Log.i(this.getClass().getSimpleName(), "onInfo(" + id
              + "): DOWNLOADER_INFO_DOWNLOAD_COMPLETED");
          // The gateway is removed before startNextDownload, whose containsKey check would
          // otherwise refuse to start the next stream. The nested lock on streamingGateways is
          // reentrant on this thread.
          currentItems.put(id, currentItems.get(id).intValue() + 1);
          streamingGateways.remove(id);

          Log.i(this.getClass().getSimpleName(), "streamingGateways key: " + streamingGateways.keySet());
          keysFetched.remove(id);
          startNextDownload(id);
          break;

          case 105: // low storage space
          Log.i(this.getClass().getSimpleName(), "onInfo(" + id
              + "): low space");
          break;

          case 108: // offline keys renewal started
          Log.i(this.getClass().getSimpleName(), "onInfo(" + id
              + "): DOWNLOADER_INFO_OFFLINE_KEYS_RENEWAL_STARTED");
          break;

          case 109: // offline keys renewal completed
          Log.i(this.getClass().getSimpleName(), "onInfo(" + id
              + "): DOWNLOADER_INFO_OFFLINE_KEYS_RENEWAL_COMPLETED");
          Log.i(this.getClass().getSimpleName(),
              "offline key expiry="
                  + downloader.getOfflineKeysExpiration());
          break;

          case 110: // offline keys renewal interrupted
          Log.i(this.getClass().getSimpleName(), "onInfo(" + id
              + "): DOWNLOADER_INFO_OFFLINE_KEYS_RENEWAL_INTERRUPTED");
          break;

          default:
          break;
        }
      }

      // Returning false leaves the event unconsumed for the downloader.
      return false;
    }
  }

  /**
   * Acquires a persistent license through a temporary player for the stream URL given to execute,
   * while the params field set by setParameters holds the license URL and an optional token.
   * Failures are only logged, so the download goes on without waiting for the result.
   */
  private static class WidevineLicenseAsyncTask extends AsyncTask<String, Void, Void> {
    private NMAFStreamDownloaderJobServiceSQP context;
    private String[] params;

    @Override
    protected Void doInBackground(String... params) {
      try {
        VOPlayer tempPlayer = new VOPlayer(context.getApplicationContext());
        VOWidevineAgent agentWidevine = tempPlayer.getAgentWidevine();
        // This params is the execute argument (the stream URL); this.params below is the field.
        tempPlayer.setDataSource(params[0]);

        agentWidevine.setLicenseAcquisitionURL(this.params[0]);
        agentWidevine.setLicenseAcquisitionType(VOWidevineAgent.EDrmLicenseAcquisitionType.PERSISTENT);
        if (this.params.length > 1 && !TextUtils.isEmpty(this.params[1])) {
          // A non-empty token is sent as the cookie "drmToken=<token>".
          agentWidevine.setLicenseAcquisitionCookies(new String[] {"drmToken=" + this.params[1]});
        }

        agentWidevine.acquireRights();

        Log.i(LOGTAG, "WV License downloaded");
      } catch (VOException e) {
        Log.e(LOGTAG, "Widevine License acquisition failed 1", e);
      } catch (IOException ioe) {
        Log.e(LOGTAG, "Widevine License acquisition failed 2", ioe);
      }

      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      // Runs on the main thread once the background work ends; the task removes itself from the
      // pending list and drops its reference to the service.
      context.wvLicenseTasks.remove(this);
      context = null;
    }

    /**
     * Must be called before execute; it returns this so it can be chained.
     */
    public WidevineLicenseAsyncTask setParameters(NMAFStreamDownloaderJobServiceSQP context, String[] params) {
      this.context = context;
      this.params = params;

      return this;
    }
  }

  /**
   * Sends each event bundle to a static handleDownloadInfo(Bundle, Context) on the configured
   * downloader class. The method is invoked with a null target, so it must be static; lookup or
   * invocation errors are printed and the event is dropped.
   */
  public void handleDownloadInfo(Bundle intentExtra) {
    Class<? extends NMAFStreamDownloaderSQP> handlerReference = NMAFStreamDownloaderSQP.class;
    try {
      ComponentName cn = new ComponentName(this, NMAFStreamDownloaderBroascastReceiver.class);
      PackageManager pm = getPackageManager();
      ActivityInfo info = pm.getReceiverInfo(cn, PackageManager.GET_META_DATA);
      if (info.metaData != null && info.metaData.containsKey("downloader_class")) {
        // The receiver's 'downloader_class' <meta-data> names the downloader subclass to use.
        String clazz = info.metaData.getString("downloader_class");
        Log.d(LOGTAG, "Debug: ClassName: " + clazz);
        // A named class that is not a NMAFStreamDownloaderSQP subclass throws ClassCastException
        // here, which leaves the default class in place.
        handlerReference = Class.forName(clazz).asSubclass(NMAFStreamDownloaderSQP.class);
      }
    } catch (PackageManager.NameNotFoundException | ClassCastException | ClassNotFoundException ignore) {
      // Fall back to the default downloader class.
    }

    try {
      Method handleMessageMethod = handlerReference.getMethod("handleDownloadInfo", Bundle.class, Context.class);
      handleMessageMethod.invoke(null, intentExtra, this);
    } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
      e.printStackTrace();
    }
  }
}
