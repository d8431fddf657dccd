/*
 * Runs a persistent queue of HTTP downloads, stored as JSON in the app file "downloadservice.lst"
 * and driven by intents or a bound LocalBinder. onStartCommand loads the shared static job list,
 * then either removes matching items, cancels running calls, or calls startDownload. startDownload
 * checks the active network and the "AllowCellular" preference, then enqueues up to four OkHttp
 * calls. Each HttpClientCallback writes the body to the item's tmp path, updates its status, saves
 * the list, broadcasts final results to NMAFStreamDownloaderBroascastReceiver, and then refills
 * the free slots or stops the service.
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
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NMAFStreamDownloaderServiceNew extends Service {
	private static final String LOGTAG = NMAFStreamDownloaderServiceNew.class.getSimpleName();
	/**
	 * Set by the "stop" action only when calls are running; while true, callbacks skip status
	 * changes and the last one to finish clears it and stops the service.
	 */
	private boolean isStopping = false;										// true if service is stopping (waiting for pending jobs to terminate)
    private static final int bufferSize = 1024*512;
    private static final int concurrentDownloadCount = 4;
    /**
     * Per instance, unlike the static lists, so the counter restarts whenever a new service
     * instance is created.
     */
    private int nextIndex = 0;												// index of next item to be appended to an ID
	private static final OkHttpClient httpClient = new OkHttpClient();
	/**
	 * Static so getJobList can read it without a service instance; each entry point lazily loads
	 * it, and it doubles as the lock for status changes and saves.
	 */
	private static ArrayList<DownloadItem> jobList = null;					// list of pending jobs
	/**
	 * Callbacks of running calls, kept so they can be cancelled; their size is checked against
	 * concurrentDownloadCount.
	 */
	private static ArrayList<HttpClientCallback> downloadTasks = new ArrayList<HttpClientCallback>();	// list of running jobs
	/**
	 * Items of running calls; startDownload skips any item in here so the same item is never
	 * started twice.
	 */
	private static ArrayList<DownloadItem> downloadObjects = new ArrayList<DownloadItem>();	// list of running jobs

	public static class DownloadItem {
		public String url;
		public String tmp;
		public String status;				// null: Pending, C: Completed, R: Retrying, F: Failed
		public String id;
		public String tag;
		public String toString() {
			return "DownloadItem {id=" + id + " url=" + url + " tmp=" + tmp + " status=" + status + " tag=" + tag + "}";
		}
	}

    public class LocalBinder extends Binder {
		public NMAFStreamDownloaderServiceNew getService() {
			return NMAFStreamDownloaderServiceNew.this;
		}
	}
	
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
		// Also starts the service, so it keeps running after clients unbind and the later stopSelf
		// calls are what end it.
		startService(intent);
    	return new LocalBinder();	
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(LOGTAG, "onStartCommand: intent=" + intent);
		
		if(jobList == null) 
			jobList = loadJobList(this);
		
		// A "rid" extra removes every item whose url, tag or id equals it, then asks the service
		// to stop.
		if(intent != null && intent.hasExtra("rid")) {
	    	removeDownloads(intent.getStringExtra("rid"));
			stopSelf();
	    	return START_NOT_STICKY;
		}
		
		if(intent != null && intent.hasExtra("action")) {
			String action = intent.getStringExtra("action");
			// Cancels each running call; each cancelled callback then sees isStopping, and the
			// last to finish stops the service. With nothing running, the service is left as it
			// is.
			if("stop".equals(action)) {
				synchronized (downloadTasks) {
					if(downloadTasks.size() > 0) {
						isStopping = true;
						for(HttpClientCallback t : downloadTasks)
							t.call.cancel();
					}							
				}								
	    		return START_NOT_STICKY;
			} 
			else if("start".equals(action)) {
				startDownload();
				if(downloadTasks.size() == 0)
					stopSelf();
				return START_STICKY;
			}
			else {
				return START_NOT_STICKY;
			}
		}
		else {
			// Reached by any intent without "action", including the null intent of a sticky
			// restart; only an "init" extra with nothing started stops the service.
			startDownload();
			if(intent != null && intent.hasExtra("init") && downloadTasks.size() == 0)
				stopSelf();			
	    	return START_STICKY;

		}	
	}
	
	@SuppressWarnings("unchecked")
	private static ArrayList<DownloadItem> loadJobList(Context context) {
        try {
    		Log.i(LOGTAG, "loadJobList(): context=" + context);
    		FileInputStream is = new FileInputStream(context.getFileStreamPath("downloadservice.lst"));
    		Gson gson = new Gson();
    		ArrayList<DownloadItem> list = gson.fromJson(new InputStreamReader(is), new TypeToken<ArrayList<DownloadItem>>(){}.getType());
    		is.close();
    		Log.i(LOGTAG, "loadJobList(): loaded " + list.size() + " items");
    		return list;
        }
        catch(Exception e) {
        	Log.i(LOGTAG, "loadJobList(): new list created");
        	return new ArrayList<DownloadItem>();
        }
	}
	
	public static List<DownloadItem> getJobList(Context context) {
		if(jobList == null)
			jobList = loadJobList(context);
		return jobList;
	}
	
	/**
	 * Overwrites the whole file with the current list; returns false on any exception. The list
	 * must already be loaded.
	 */
	public boolean saveJobList() {
		synchronized (jobList) {
			try {
				FileWriter os = new FileWriter(getFileStreamPath("downloadservice.lst"));
				Gson gson = new Gson();
				gson.toJson(jobList, os);
				os.close();
				Log.i(LOGTAG, "saveJobList(): " + jobList.size() + " items saved");
			}
			catch(Exception e) {
				Log.e(LOGTAG, "saveJobList(): Unable to save job list", e);
				return false;
			}
		}
		return true;
	}
	
	public void startDownload() {
		SharedPreferences sp = getSharedPreferences(NMAFStreamDownloader.class.getSimpleName(), MODE_PRIVATE);
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo currentNetworkInfo = connManager.getActiveNetworkInfo();
		boolean allowMobile = sp.getBoolean("AllowCellular", false);
		Log.i(LOGTAG, "CONNECTIVITY_ACTION: currentNetworkInfo=" + currentNetworkInfo);
		
		if(currentNetworkInfo == null) {
			Log.i(LOGTAG, "startDownload(): No network available");
			return;
		}
		if(currentNetworkInfo.isConnected() == false || currentNetworkInfo.getState() != NetworkInfo.State.CONNECTED) {
			Log.i(LOGTAG, "startDownload(): Bad network state");
			return;
		}
		// Mobile connections need AllowCellular set to true; any other connected type goes ahead.
		if((currentNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE || currentNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE_DUN) && allowMobile == false) {
			Log.i(LOGTAG, "startDownload(): Mobile online but disabled");
			return;
		}

		Log.i(LOGTAG, "startDownload(): Ready to continue");
		synchronized (downloadTasks) {			
			if(jobList == null)
				jobList = loadJobList(this);
		}
		if(jobList.size() == 0) {
			Log.i(LOGTAG, "no pending job found");
			return;
		}
		
		synchronized (jobList) {
			Log.i(LOGTAG, "ASSERT: downloadTasks=" + downloadTasks);
				// mode 0 starts pending items, mode 1 starts items waiting for retry
				for(int mode = 0; mode < 2; mode++) {
					main_loop:
					for(int i = 0; i < concurrentDownloadCount; i++) {
						if(downloadTasks.size() >= concurrentDownloadCount)
							break;
						
						DownloadItem item = null;
						// Scans in list order for the first item that matches the mode's status
						// and is not already running; item ends as null when none qualifies.
						for(int j = 0; j < jobList.size(); j++) {
							item = jobList.get(j);					
							while(item != null && (((mode == 0? item.status != null: !"R".equals(item.status)) || downloadObjects.contains(item)))) {
								j++;
								if(j >= jobList.size()) {
									item = null;
									break;
								}
								else
									item = jobList.get(j);					
							}
							if(item != null)
								break;
						}
						
						// No candidate: mode 0 falls through to the retry pass, and mode 1 ends
						// the method.
						if(item == null) {
							if(mode < 1)
								break main_loop;
							Log.i(LOGTAG, "No valid item to start");
							return;
						}
						Log.i(LOGTAG, "Start item #" + item.id);
						startDownloadInternal(item);
					}
				}
		}
	}
	
	/**
	 * Registers the callback and the item before enqueueing; the callback later removes both, and
	 * registering the item keeps the next scan from picking it again.
	 */
	private void startDownloadInternal(DownloadItem item) {
		synchronized (downloadTasks) {
			synchronized (downloadObjects) {
				Request request = new Request.Builder().url(item.url).build();
				Call call = httpClient.newCall(request);
				HttpClientCallback t = new HttpClientCallback(item, call);
				downloadTasks.add(t);
				downloadObjects.add(item);
				call.enqueue(t);
			}
		}
	}
	
	public String addDownload(String url, String tag, @Nullable String tmp) {
		DownloadItem item = new DownloadItem();
		item.url = url;
		item.tag = tag;
		// The id is the millisecond time, the per-instance counter and a random 0–999 joined by
		// dots, e.g. time T on the third call with random 42 gives "T.3.42".
		item.id = System.currentTimeMillis() + "." + (++nextIndex) + "." + new Random().nextInt(1000);
		// Without a tmp path, the file goes in the cache directory, named by the id.
		item.tmp = tmp != null? tmp: new File(getCacheDir(), item.id).getAbsolutePath();
		if(jobList == null)
			jobList = NMAFStreamDownloaderServiceNew.loadJobList(this);
		// Added in memory only and not started; the list reaches the file at the next saveJobList,
		// and the item runs at the next startDownload.
		synchronized (jobList) { jobList.add(item); };
		
		return item.id;
	}
    
	public void removeDownloads(String rid) {
		if(jobList == null)
			jobList = loadJobList(this);
		if(jobList != null) {
			synchronized (jobList) {
				int hit = 0;
				for(int i = 0; i < jobList.size(); i++) {
					DownloadItem item = jobList.get(i);
					if(item.url.equals(rid) || item.tag.equals(rid) || item.id.equals(rid)) {
						// Decrementing i makes the element that shifts into slot i be checked next
						// instead of skipped.
						jobList.remove(i--);
						hit++;
					}
				}
				Log.i(LOGTAG, hit + " items removed");				
				saveJobList();
			}
			
			// Running calls that match rid are cancelled as well, and their callbacks then finish
			// through onFailure.
			synchronized (downloadTasks) {
				for(HttpClientCallback t : downloadTasks) {
					DownloadItem item = t.downloadItem;
					if(item.url.equals(rid) || item.id.equals(rid) || item.tag.equals(rid)) 
						t.call.cancel();
				}				
			}
		}
	}
	
	/**
	 * Both the failure and success paths end in onFailure, and a null exception there means the
	 * body was written.
	 */
	private class HttpClientCallback implements Callback {
		private Call call;
		private DownloadItem downloadItem;
		
		public HttpClientCallback(DownloadItem item, Call call) {
			this.downloadItem = item;
			this.call = call;
		}
		@Override
		public void onFailure(Request request, IOException e) {
			Log.i(LOGTAG, downloadItem.id + ": onPostExecute");
			
			synchronized (downloadObjects) {
				downloadObjects.remove(downloadItem);
			}
			if(isStopping == false) {
				synchronized (jobList) {
					// Status rules: an error on a first attempt gives "R", an error on an item
					// already at "R" gives "F", and success on a call that was not cancelled gives
					// "C".
					if(e != null) {
						if("R".equals(downloadItem.status))
							downloadItem.status = "F";
						else
							downloadItem.status = "R";
					}
					else if(e == null && !call.isCanceled())
						downloadItem.status = "C";
					
					// Example: a pending item fails, becomes "R", its partial file is deleted and
					// it stays listed for the retry pass; if the retry fails too, it becomes "F"
					// and takes the final branch below.
					if(downloadItem.status.equals("R")) {
						new File(downloadItem.tmp).delete();
						Log.i(LOGTAG, downloadItem.id + ": Wait for retry");
						saveJobList();
					}
					else if(e == null && call.isCanceled()) {
						new File(downloadItem.tmp).delete();
						Log.i(LOGTAG, downloadItem.id + ": Not sending broascast because cancelled by request");
					}
					else {
						// Final results ("C" or "F") leave the list and are saved, then the
						// receiver gets url, tag, tmp, id and status.
						jobList.remove(downloadItem);
						saveJobList();
						Intent intent = new Intent("android.intent.action.DOWNLOAD_COMPLETE2");
						intent.setClass(NMAFStreamDownloaderServiceNew.this, NMAFStreamDownloaderBroascastReceiver.class);
						intent.putExtra("url", downloadItem.url);
						intent.putExtra("tag", downloadItem.tag);
						intent.putExtra("tmp", downloadItem.tmp);
						intent.putExtra("id", downloadItem.id);
						intent.putExtra("status", downloadItem.status);
						Log.i(LOGTAG, downloadItem.id + ": Send broadcast, url=" + downloadItem.url + ", tmp=" + downloadItem.tmp);
						NMAFStreamDownloaderServiceNew.this.sendBroadcast(intent);
					}
				}
			}
			
			// With the item handled, frees the slot: while stopping, the last call stops the
			// service; otherwise free slots are refilled and the service stops if nothing could
			// start.
			synchronized (downloadTasks) {
				downloadTasks.remove(this);
				if(isStopping) {
					if (downloadTasks.size() == 0) {
						isStopping = false;
						stopSelf();
					}
				}
				else {
					startDownload();
					if(downloadTasks.size() == 0)
						stopSelf();
				}						
			}
			call = null;
		}
		@Override
		public void onResponse(Response response) throws IOException {
			// A non-2xx response counts as a failed attempt with a descriptive IOException.
			if (!response.isSuccessful()) {
				onFailure(response.request(), new IOException("Bad response code: " + response.code()));
				return;						
			}
			
			FileOutputStream os = null;
			try {
				Log.i(LOGTAG, downloadItem.id + ": Receiving response");
				
				new File(downloadItem.tmp).getParentFile().mkdirs();
				os = new FileOutputStream(downloadItem.tmp, false);
				// The whole body is read into memory, then written in one go, replacing any
				// earlier file.
				byte[] buffer = response.body().bytes();
				os.write(buffer);
				os.close();
				
				// Reports success through the shared completion path.
				onFailure(response.request(), null);
			} 
			catch (IOException e) {
		    	Log.w(LOGTAG, downloadItem.id + ": IOException", e);
		    	try {
					if(os != null)
						os.close();
				} catch (IOException e1) {}
					
		    	onFailure(response.request(), e);
			}
		}
	}
	
	/**
	 * Downloads one item with HttpURLConnection on an AsyncTask thread, streaming into a fixed
	 * buffer, and reports "C" or "F" through saveResult.
	 */
	private class DownloadTask extends AsyncTask<DownloadItem, Void, DownloadItem> {
		private DownloadItem downloadItem;
		private boolean failed;
		
		public DownloadItem getDownloadItem() {
			return downloadItem;
		}
		
	    @Override
	    protected DownloadItem doInBackground(DownloadItem... jobs) {
	    	if(jobs.length != 1)
	    		throw new RuntimeException(new IllegalArgumentException("Only 1 job is supported per task"));
			downloadItem = jobs[0];
	    	
	    	try {
	    		
	    		Log.i(LOGTAG, downloadItem.id + ": Trying to connect");
	    		
	    		new File(jobs[0].tmp).getParentFile().mkdirs();
	    		FileOutputStream os = new FileOutputStream(jobs[0].tmp, false);
	    		InputStream is = ((HttpURLConnection) new URL(jobs[0].url).openConnection()).getInputStream();    		
	    		byte[] buffer = new byte[bufferSize];
	    		int total = 0;
	    		int read;
	    		for(;;) {
	    			// Each read fills the rest of the buffer. Example: reads of 300000 and 224288
	    			// bytes fill all 524288, causing one write and a reset of total to 0.
	    			if(isCancelled() || (read = is.read(buffer, total, bufferSize - total)) == -1)
	    				break;										// write the last fragment to file and terminate 
	    			total += read;
	    			if(total == bufferSize) {
	    				Log.i(LOGTAG, downloadItem.id + ": Write " + total + " bytes");
	        			os.write(buffer, 0, total);
	        			total = 0;
	    			} 
	    		}
	    		// Writes the partial buffer left when the stream ends or the task is cancelled.
	    		if(total > 0) {
    				Log.i(LOGTAG, downloadItem.id + ": Write " + total + " bytes");
        			os.write(buffer, 0, total);
	    		}
	    		os.close();
	    		
    			Log.i(LOGTAG, downloadItem.id + ": Returning result: " + jobs[0]);
    			saveResult(downloadItem);
    			return jobs[0];
	    		
	    	} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// After an exception it marks the task failed and cancels it, so AsyncTask calls
			// onCancelled instead of onPostExecute.
			failed = true;
			cancel(false);
			saveResult(downloadItem);
			return jobs[0];
	    }
	    
	    private void saveResult(DownloadItem item) {
			synchronized (downloadObjects) {
				downloadObjects.remove(item);
			}
			// Unlike the callback, this has no retry state: a failure gives "F" straight away.
			if(isStopping == false) {
				synchronized (jobList) {
					if(failed)
						item.status = "F";
					else if(failed == false && isCancelled() == false)
						item.status = "C";
					
					if(!failed && isCancelled()) {
						new File(item.tmp).delete();
						Log.i(LOGTAG, item.id + ": Not sending broascast because cancelled by request");
					}
					else {
						jobList.remove(item);
						saveJobList();
						Intent intent = new Intent("android.intent.action.DOWNLOAD_COMPLETE2");
						intent.setClass(NMAFStreamDownloaderServiceNew.this, NMAFStreamDownloaderBroascastReceiver.class);
						intent.putExtra("url", item.url);
						intent.putExtra("tag", item.tag);
						intent.putExtra("tmp", item.tmp);
						intent.putExtra("id", item.id);
						intent.putExtra("status", item.status);
						Log.i(LOGTAG, item.id + ": Send broadcast, url=" + item.url + ", tmp=" + item.tmp);
						NMAFStreamDownloaderServiceNew.this.sendBroadcast(intent);
					}
				}
			}
		}
		
		@Override
		protected void onPostExecute(DownloadItem downloadItem) {
			Log.i(LOGTAG, downloadItem.id + ": onPostExecute");
			// Frees the slot the same way as the callback: stop when the last task ends during a
			// stop, otherwise refill and stop if nothing started.
			synchronized (downloadTasks) {
				downloadTasks.remove(this);
				if(isStopping) {
					if (downloadTasks.size() == 0) {
						isStopping = false;
						stopSelf();
					}
				}
				else {
					startDownload();
					if(downloadTasks.size() == 0)
						stopSelf();
				}						
			}
		}
		
		@Override
		protected void onCancelled(DownloadItem downloadItem) {
			saveResult(downloadItem);
			onPostExecute(downloadItem);
		}
	}	

}
