package com.obmemex.nowtv.nmaf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.teldetor.sdk.api.HboDownloadDelegate;
import com.teldetor.sdk.bean.response.ContentBean;
import com.teldetor.sdk.bean.response.DownloadUrlRsp;
import com.teldetor.sdk.download.DownloadTracker;
import com.teldetor.sdk.greendao.DownloadTaskBean;
import com.teldetor.sdk.listener.DownloadUrlSelector;
import com.teldetor.sdk.listener.OnStartDownloadApiListener;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloader;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFStreamDownloaderSQP;
import com.obmemex.nowtv.nmaf.ui.hbo.HBOHelper;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;

import rx.Subscription;

public class NMAFStreamDownloaderHBO extends NMAFStreamDownloaderSQP {

  /**
   * Non-null only while a login is pending: hboApiFlow treats null as "no login in flight" and
   * queues here the callers to run once login succeeds.
   */
  private ArrayDeque<HBOAPICaller> apiRequestQueue;
  /**
   * Callbacks queued alongside apiRequestQueue; they are used only to report a failed login.
   */
  private ArrayList<Object> apiCallbackQueue;

  /**
   * Static, so it is shared by every instance; each prepareSDK() call that passes the device check
   * replaces it with a newly built delegate.
   */
  private static HboDownloadDelegate mHboDownloadDelegate;
  /**
   * Created on the first prepareSDK() call that gets past the device check; it forwards non-null
   * task beans to handleDownloadEvent.
   */
  private DownloadTracker.DownloadTrackerCallback mListener;
  /**
   * Empty means no login has been started or the last one failed; prepareSDK(jwt, ...) uses this
   * to choose the first-login branch.
   */
  private String currentJWT = "";
  /**
   * Deferred action, run only once the SDK is ready and logged in.
   */
  public interface HBOAPICaller {
    void call();
  }

  /**
   * Keyed by app identifier; entries are unsubscribed and removed when an item completes or is
   * deleted.
   */
  private final HashMap<String, Subscription> mDownloadEventSub = new HashMap();

  /**
   * Fetches this module from the framework's module registry and casts it to this class.
   */
  public static NMAFStreamDownloaderHBO getSharedInstance() {
    NMAFStreamDownloaderHBO retVal = (NMAFStreamDownloaderHBO) NMAFFramework.getModuleInstance(
        com.obmemex.nowtv.nmaf.NMAFStreamDownloaderHBO.class);
    return retVal;
  }

  @Override
  public boolean isAllowCellularDownload() {
    if(mHboDownloadDelegate == null) {
      prepareSDK();
    }
    return super.isAllowCellularDownload();
  }
  public NMAFStreamDownloaderHBO() {
    currentJWT = "";
  }

  @Override
  protected boolean _frameworkInitialize(Map<String, String> configList) {
    initializeHBOSDK();
    boolean retVal = super._frameworkInitialize(configList);
    return retVal;
  }


  @Override
  protected boolean _frameworkLaunch(ResultCallback callback) {
    boolean retVal = super._frameworkLaunch(callback);
    if (mHboDownloadDelegate == null) {
      prepareSDK();
    }
    recoverLostDownloads();
    return retVal;
  }
  private void initializeHBOSDK() {
    Log.d(NMAFStreamDownloaderHBO.class.getSimpleName(), "init HBO");
    // The time-zone library is initialized on every call; the partner settings step is skipped
    // when Constants.isHBOinitized is already true.
    AndroidThreeTen.init(NMAFFramework.getSharedInstance().getBaseContext());
    if (!Constants.isHBOinitized) {
      // The base context must be the Application, otherwise the cast throws ClassCastException.
      HBOHelper.initHBOSetting(
          (Application) NMAFFramework.getSharedInstance().getBaseContext());
    }
  }


  private void clearToken() {
    // Blanks the delegate's session token and the helper's token so that a login starts from an
    // empty session; the delegate must already exist.
    mHboDownloadDelegate.setSessionToken("", "", "");
    HBOHelper.getInstance().clearToken();
  }
  /**
   * Example: the first call with jwt "t" finds currentJWT empty, stores "t" and logs in. A later
   * call while the helper reports logged in runs caller at once. If currentJWT is set but the
   * helper is logged out, it logs in again, and hboApiFlow queues the call when a login is already
   * pending. A null jwt with a delegate and a live login runs caller directly.
   */
  public void prepareSDK(String jwt, HBOAPICaller caller, Object callback) {
    // On the "tv" device type this returns without running caller or notifying callback.
    if ("tv".equals(NMAFUUID.getDeviceType())) {
      return;
    }
    if(jwt == null && mHboDownloadDelegate != null && HBOHelper.getInstance().isHboLogin()) {
      Log.d(NMAFStreamDownloaderHBO.class.getSimpleName(), "Already logged in");
      prepareSDK();
      caller.call();
    } else {
      prepareSDK();
      if(currentJWT.isEmpty()) {
        currentJWT = jwt;
        hboApiFlow(jwt, caller, callback);
      } else if(!HBOHelper.getInstance().isHboLogin()) {
        hboApiFlow(jwt, caller, callback);
      } else {
        caller.call();
      }
    }
  }
  /**
   * Builds a fresh delegate on every call and reads the saved session token from the private
   * preferences file named after the helper class; a missing token becomes an empty string.
   */
  public void prepareSDK() {
    if ("tv".equals(NMAFUUID.getDeviceType())) {
      return;
    }
    mHboDownloadDelegate = new HboDownloadDelegate.Builder().build();
    SharedPreferences sharedPreferences =
        NMAFFramework.getSharedInstance().getBaseContext().getSharedPreferences(HBOHelper.class.getSimpleName(), Context.MODE_PRIVATE);

    String jwtToken = sharedPreferences.getString("HBO_SESSION_TOKEN","");
    // The two fixed trailing arguments are passed unchanged to the SDK.
    mHboDownloadDelegate.setSessionToken(jwtToken, "NOWE", "0");
    // Guarded so the tracker callback is created and registered only once, however often
    // prepareSDK() runs.
    if(mListener == null) {
      mListener = new DownloadTracker.DownloadTrackerCallback() {
        @Override
        public void onDataChange(DownloadTaskBean downloadTaskBean) {
          // Data changes, removals and completions all go through handleDownloadEvent; null beans
          // are ignored.
          if (downloadTaskBean != null) {
            handleDownloadEvent(downloadTaskBean);
          }
        }

        @Override
        public void onRemoveFinish(DownloadTaskBean downloadTaskBean) {
          if (downloadTaskBean != null) {
            handleDownloadEvent(downloadTaskBean);
          }
        }

        @Override
        public void onDownloadError(String s, Throwable throwable) {

        }

        @Override
        public void onComplete(DownloadTaskBean taskBean) {
          if (taskBean != null) {
            handleDownloadEvent(taskBean);
          }
        }
      };
      mHboDownloadDelegate.addListener(mListener);
    }
  }

  /**
   * Keeps a single login in flight: the first caller creates the queues and starts hboLogin, and
   * later callers only append. On success every queued caller runs in arrival order and the
   * callbacks are dropped.
   */
  private void hboApiFlow(String jwt, HBOAPICaller caller, Object callback) {
    if(apiRequestQueue == null) {
      Log.d(NMAFStreamDownloaderHBO.class.getSimpleName(), "First login called");
      apiRequestQueue = new ArrayDeque<>();
      apiRequestQueue.add(caller);
      apiCallbackQueue = new ArrayList<>();
      apiCallbackQueue.add(callback);
      // Called only after prepareSDK(), so mHboDownloadDelegate is non-null here.
      clearToken();
      HBOHelper.getInstance().hboLogin(jwt, ((result, status, error) -> {
        if (error == null) {
          Log.d("Auth", "Middleware token %");
          for (HBOAPICaller pendingCaller : apiRequestQueue) {
            Log.d(NMAFStreamDownloaderHBO.class.getSimpleName(), "Execute pending task");
            pendingCaller.call();
          }
          // Nulling both queues lets the next hboApiFlow call start a new login.
          apiRequestQueue = null;
          apiCallbackQueue = null;
        } else {
          // Emptying currentJWT sends the next prepareSDK(jwt, ...) call down the first-login
          // branch again.
          currentJWT = "";
          apiRequestQueue = null;
          // The list is held in a local because the field is cleared before the callbacks are
          // notified.
          ArrayList<Object> pendingCallbacks = apiCallbackQueue;
          apiCallbackQueue = null;
          // On failure the queued callers are dropped and each queued callback hears the error,
          // but only if it is an ErrorCallback or a CalculateDownloadSizeCallback.
          for (Object pendingCallback : pendingCallbacks) {
            if(pendingCallback instanceof NMAFBaseModule.ErrorCallback) {
              ((NMAFBaseModule.ErrorCallback)pendingCallback).operationComplete(error);
            } else if(pendingCallback instanceof NMAFStreamDownloader.CalculateDownloadSizeCallback) {
              ((NMAFStreamDownloader.CalculateDownloadSizeCallback)pendingCallback).operationFailed(error);
            }
          }

        }
      }));
    } else {
      // This caller runs, or its callback hears the error, when the pending login finishes.
      Log.d(NMAFStreamDownloaderHBO.class.getSimpleName(), "Login already called");
      apiRequestQueue.add(caller);
      apiCallbackQueue.add(callback);
    }
  }

  // =============================================================================================
  // *********************************************************************************************
  // Override Methods
  // *********************************************************************************************
  // =============================================================================================

  @Override
  public void addDownload(@NonNull NMAFBasicCheckout.NMAFCheckoutData checkoutData,
                          @NonNull String identifier, @NonNull String title, @Nullable String productId,
                          int bitRate, @NonNull NMAFBaseModule.ErrorCallback callback) {
    // The annotations are not enforced at run time, so null arguments are rejected here with
    // AssertionError.
    if (checkoutData == null) {
      throw new AssertionError("checkoutData must not be empty");
    }
    if (identifier == null) {
      throw new AssertionError("identifier must not be empty");
    }
    if (title == null) {
      throw new AssertionError("title must not be empty");
    }
    if (callback == null) {
      throw new AssertionError("callback must not be empty");
    }
    // The cast throws ClassCastException for any other checkout data type.
    BasicCheckoutModels.NMAFCheckoutDataImpl checkoutDataImpl = (BasicCheckoutModels.NMAFCheckoutDataImpl) checkoutData;
    if (checkoutDataImpl.checkoutResponse.asset.hls.adaptive.length > 0) {
      String url = checkoutDataImpl.checkoutResponse.asset.hls.adaptive[0];
      if(url.startsWith("hbo://")) {
        addHBOVideo(checkoutDataImpl, identifier, url, bitRate, callback);
        return;
      }
    }
    super.addDownload(checkoutData, identifier, title, productId, bitRate, callback);
  }


  @Override
  public boolean removeDownload(String identifier) {
    prepareSDK();
    if (hboContentId(identifier) != null) {
      NMAFStreamDownloader.NMAFStreamDownloadItem item = getDownloadItem(identifier);
      if (item != null) {
        // The no-op callback means the caller learns nothing about the outcome; true is returned
        // once the deletion has been issued, whether or not an SDK task was found.
        deleteHBODownload(identifier, (throwable) -> {

        });
        return true;
      }
      return false;
    } else {
      return super.removeDownload(identifier);
    }
  }
  @Override
  public boolean pauseDownload(@NonNull String identifier) {
    Log.d(NMAFStreamDownloaderHBO.class.getSimpleName(), "pauseDownload");
    // Rebuilds the delegate so that findDownloadTask uses the current session token.
    prepareSDK();
    if (hboContentId(identifier) != null) {
      NMAFStreamDownloader.NMAFStreamDownloadItemImpl item =
          (NMAFStreamDownloader.NMAFStreamDownloadItemImpl) getDownloadItem(identifier);
      // Returns false when the item is missing or already paused. The SDK video id is the item's
      // product id.
      if (item != null && !item.pauseFlag) {
        // No flags are set here; pauseFlag becomes true only when the SDK reports status 3 through
        // handleDownloadEvent.
        pauseHBODownload(item.productId, identifier, item);
        return true;
      }
      return false;
    } else {
      return super.pauseDownload(identifier);
    }
  }

  @Override
  public void resumeDownload(@NonNull String identifier, @NonNull NMAFBaseModule.ErrorCallback callback) {
    Log.d(NMAFStreamDownloaderHBO.class.getSimpleName(), "resumeDownload");
    prepareSDK();
    if (hboContentId(identifier) != null) {
      NMAFStreamDownloader.NMAFStreamDownloadItemImpl item =
          (NMAFStreamDownloader.NMAFStreamDownloadItemImpl) getDownloadItem(identifier);
      // Only paused items are resumed, and callback is never invoked on this path. pauseFlag is
      // cleared later when the SDK reports status 0 or 2.
      if (item != null && item.pauseFlag) {
        resumeHBODownload(item.productId, identifier, item);
      }
    } else {
      super.resumeDownload(identifier, callback);
    }
  }
  private void addHBOVideo(BasicCheckoutModels.NMAFCheckoutDataImpl checkoutData,
                    String identifier,
                    String url,
                    int bitRate,
                    ErrorCallback callback) {
    Uri uri = Uri.parse(url);
    if (uri.getPathSegments().size() <= 0) {
      throw new AssertionError("Invalid url");
    }
    String videoId = uri.getLastPathSegment();
    String jwt = uri.getQueryParameter("token");

    String host = uri.getHost();
    if (host.equals("vod")) {
      // The download is deferred until login completes; callback is passed along so that a failed
      // login reaches its operationComplete.
      prepareSDK(jwt, () -> {
              startHBODownload(checkoutData, identifier, videoId, bitRate, callback);
      }, callback);
    } else {
      throw new AssertionError("Not vod");
    }
  }

  /**
   * The SDK calls back with the available URL lists. The item is recorded first, and then one URL
   * is picked by bitrate: 960000 or less takes the mobile list, so 960000 picks mobile and 960001
   * picks tablet. The "ENG" entry is selected only when that list is non-empty.
   */
  private void startHBODownload(BasicCheckoutModels.NMAFCheckoutDataImpl checkoutData,
                                String identifier,
                                String videoId,
                                int bitRate,
                                ErrorCallback callback) {
    mHboDownloadDelegate.startDownload(videoId, new OnStartDownloadApiListener() {
      @Override
      public void onDownloadUrlChoice(ContentBean mContentBean, DownloadUrlRsp downloadUrlRsp, DownloadUrlSelector downloadUrlSelector) {
        // The item enters the download list before any URL is selected, so it appears before any
        // tracker events arrive.
        if (downloadUrlRsp != null) {
            onHBODownloadPrepared(checkoutData, identifier, downloadUrlRsp, bitRate, callback);
        }
        Map<String, String> url_list;
        if(bitRate <= 960000) {
          url_list = downloadUrlRsp.getDownloadURLs_MOBILE();
        } else {
          url_list = downloadUrlRsp.getDownloadURLs_TABLET();
        }
        if (null != url_list && url_list.size() > 0) {
          downloadUrlSelector.downloadSelect(url_list.get("ENG"));
        }

      }

      @Override
      public void onDownloadTaskBeanBuild(DownloadTaskBean downloadTaskBean, boolean b, long l) {
      }

      @Override
      public void onCallDownloadApiError(String s, Throwable e) {
        // HTTP failures are wrapped in NMAFException with a code mapped from the HTTP status by
        // HBOHelper.errorCodeHandle; other throwables reach callback unchanged. This is the only
        // place callback is invoked on the partner path.
        if (e  instanceof HttpException) {
          e = new NMAFException(HBOHelper.errorCodeHandle(((HttpException) e).code()), "", e);
        }
        callback.operationComplete(e);
      }
    });
  }
  /**
   * Partner items without the error flag are recovered when they are incomplete or below 100
   * percent. Example: complete at 100 is skipped, while complete at 80 is passed on, but
   * recoverHBODownloads does not restart it because completionFlag is set.
   */
  protected void recoverLostDownloads() {
    prepareSDK();
    NMAFStreamDownloader.NMAFStreamDownloadItem[] items = getDownloadList();
    if (items == null) {
      return;
    }
    for (int i = 0; i < items.length; i++) {
      NMAFStreamDownloader.NMAFStreamDownloadItem item = items[i];
      if(hboContentId(item.identifier) != null && !item.errorFlag) {

        if(!item.completionFlag || item.progress < 100) {
          recoverHBODownloads(item);
        }
      }
    }
  }
  /**
   * Only items that are neither paused nor complete are restarted, using the stored product id as
   * the SDK video id; API errors are ignored.
   */
  private void recoverHBODownloads(NMAFStreamDownloader.NMAFStreamDownloadItem item) {
    Log.d(NMAFStreamDownloaderHBO.class.getSimpleName(), "Prepare Recover: " + item.identifier);
    if ("tv".equals(NMAFUUID.getDeviceType())) {
      return;
    }
    observeHBODownloadStatus((NMAFStreamDownloader.NMAFStreamDownloadItemImpl) item);
    if(!item.pauseFlag && !item.completionFlag) {
      Log.d(NMAFStreamDownloaderHBO.class.getSimpleName(), "Resuming " + item.identifier);
      mHboDownloadDelegate.startDownload(item.productId, new OnStartDownloadApiListener() {
        @Override
        public void onDownloadUrlChoice(ContentBean mContentBean, DownloadUrlRsp downloadUrlRsp, DownloadUrlSelector downloadUrlSelector) {
          Map<String, String> url_list;
          // The same 960000 threshold as startHBODownload, applied to the maxBitrate recorded when
          // the item was prepared.
          if(((NMAFStreamDownloader.NMAFStreamDownloadItemImpl) item).maxBitrate <= 960_000) {
            url_list = downloadUrlRsp.getDownloadURLs_MOBILE();
          } else {
            url_list = downloadUrlRsp.getDownloadURLs_TABLET();
          }
          if (null != url_list && url_list.size() > 0) {
            downloadUrlSelector.downloadSelect(url_list.get("ENG"));
          }
        }
        @Override
        public void onDownloadTaskBeanBuild(DownloadTaskBean downloadTaskBean, boolean b, long l) {

        }

        @Override
        public void onCallDownloadApiError(String s, Throwable throwable) {

        }
      });
    }
  }

  @Override
  public int getDownloadStatus(NMAFStreamDownloader.NMAFStreamDownloadItem item) {
    return super.getDownloadStatus(item);
  }

  /**
   * The item's title is set to the product id, and maxBitrate keeps the requested bitrate so that
   * recovery can choose the same URL list.
   */
  private void onHBODownloadPrepared(@NonNull BasicCheckoutModels.NMAFCheckoutDataImpl checkoutData,
                                     @NonNull String identifier,
                                     @NonNull DownloadUrlRsp downloadUrlRsp,
                                     int bitRate,
                                     ErrorCallback callback) {
    Log.d(NMAFStreamDownloaderHBO.class.getSimpleName(), "Prepared " + checkoutData.productId);
    NMAFStreamDownloader.NMAFStreamDownloadItemImpl item = new NMAFStreamDownloader.NMAFStreamDownloadItemImpl();
    // Kept under the app's identifier; handleDownloadEvent finds it by its product id, the content
    // id the SDK reports.
    item.identifier = identifier;
    item.checkoutResponse = checkoutData.checkoutResponse;
    item.title = checkoutData.productId;
    item.productId = checkoutData.productId;
    item.maxBitrate = bitRate;
    item.progress = 0;

    // Stored through the superclass, where getDownloadList and getDownloadItem will find it.
    addDownloadItem(item);
  }
  private void observeHBODownloadStatus(NMAFStreamDownloader.NMAFStreamDownloadItemImpl mediaItem) {
    mediaItem.identifier.startsWith("HBO");
  }

  /**
   * Finds the app identifier with a linear scan that matches the SDK content id against product
   * ids; it does not break, so the last match wins. With no match the identifier stays empty and
   * the lookup below uses it.
   */
  private void handleDownloadEvent(DownloadTaskBean downloadEvent) {
    String identifier = "";
    for (NMAFStreamDownloader.NMAFStreamDownloadItem candidate : getDownloadList()) {
      if (downloadEvent.getContentId().equals(candidate.productId)) {
        identifier = candidate.identifier;
      }
    }
    NMAFStreamDownloader.NMAFStreamDownloadItemImpl item =(NMAFStreamDownloader.NMAFStreamDownloadItemImpl)
        getDownloadItem(identifier);
    if(item == null) {
      return;
    }
    // Status 0 clears pause, 2 records progress, 3 pauses, 4 completes, and -1 or 6 mark a
    // failure. A -1 on an errored item, a 3 on a paused item and a 4 on a completed item return
    // early, which also skips the progress listener.
    int state = downloadEvent.getStatus();
    switch (state) {
      case 0:
        onHBODownloadRequested(item);
        break;
      case -1:
        if(item.errorFlag) {
          return;
        }
        onHBODownloadFails(item);
        break;
      case 6:
        onHBODownloadFails(item);
        break;
      case 3:
        if(item.pauseFlag) {
          return;
        }
        onHBODownloadPaused(item, (double) downloadEvent.getDownloadPercentage());
        break;
      case 2:
        onHBODownloadProgress(item, (double) downloadEvent.getDownloadPercentage());
        break;
      case 4:
        if(item.completionFlag) {
          return;
        }
        onHBODownloadCompleted(item);
        break;
      default:
        break;

    }
    // The listener runs for every event that reaches this point, unknown statuses included; the
    // cast truncates the percentage, so 42.7 becomes 42.
    if (progressListener != null) {
      progressListener.updateProgress((int) downloadEvent.getDownloadPercentage(), item);
    }
  }

  private void onHBODownloadRequested(NMAFStreamDownloader.NMAFStreamDownloadItemImpl item) {

    // Only the pause flag changes; progress and error flags stay as they were.
    item.pauseFlag=false;
    updateDownloadItem(item);
  }

  private void unsubscribeObserveDownloads(String identifier) {
    // The containsKey check makes repeat calls harmless, and an identifier with no subscription is
    // simply skipped.
    if(mDownloadEventSub.containsKey(identifier)) {
        Log.d(NMAFStreamDownloaderHBO.class.getSimpleName(), "Unsubscribe " + identifier);
        mDownloadEventSub.get(identifier).unsubscribe();
        mDownloadEventSub.remove(identifier);
    }
  }

  private void onHBODownloadFails(NMAFStreamDownloader.NMAFStreamDownloadItemImpl item) {
    Log.d(NMAFStreamDownloaderHBO.class.getSimpleName(), item.identifier +" error");
    // Stored progress is kept; the item is marked as errored and paused, and not complete.
    item.completionFlag = false;
    item.errorFlag = true;
    item.pauseFlag = true;
    updateDownloadItem(item);
  }
  private void onHBODownloadProgress(NMAFStreamDownloader.NMAFStreamDownloadItemImpl item, Double progress) {
    // The value is truncated, so 37.9 is stored as 37; a progress event also clears earlier pause
    // and error flags.
    item.progress = progress.intValue();
    item.pauseFlag = false;
    item.errorFlag = false;
    Log.d(NMAFStreamDownloaderHBO.class.getSimpleName(), "Progress: " + progress);
    updateDownloadItem(item);
  }

  private void onHBODownloadCompleted(NMAFStreamDownloader.NMAFStreamDownloadItemImpl item) {

    // Forces progress to 100 and drops the identifier's subscription after the store is updated.
    item.completionFlag = true;
    item.progress = 100;
    item.pauseFlag = false;
    item.errorFlag = false;
    Log.d(NMAFStreamDownloaderHBO.class.getSimpleName(), "Completed: " + item.identifier);
    updateDownloadItem(item);
    unsubscribeObserveDownloads(item.identifier);
  }

  @Override
  public void calculateDownloadSize(@NonNull NMAFBasicCheckout.NMAFCheckoutData checkoutData,
                                    @NonNull CalculateDownloadSizeCallback callback) {

    BasicCheckoutModels.NMAFCheckoutDataImpl checkoutDataImpl = (BasicCheckoutModels.NMAFCheckoutDataImpl) checkoutData;
    if (checkoutDataImpl.checkoutResponse.asset.hls.adaptive.length > 0) {
      String url = checkoutDataImpl.checkoutResponse.asset.hls.adaptive[0];
      if(url.startsWith("hbo://")) {
        getHBODownloadSize(checkoutData, url, callback);
        return;
      }
    }
    super.calculateDownloadSize(checkoutData, callback);
  }

  private void getHBODownloadSize(NMAFBasicCheckout.NMAFCheckoutData data,
                           String url,
                           CalculateDownloadSizeCallback callback) {
    // If the host is not "vod" or the URL has no path segment, nothing happens and callback is
    // never invoked.
    if (url.startsWith("hbo://")) {
      Uri uri = Uri.parse(url);
      if (uri.getPathSegments().size() > 0) {
        String videoId = uri.getLastPathSegment();
        String jwt = uri.getQueryParameter("token");
        String host = uri.getHost();
        if (host.equals("vod")) {
          prepareSDK(jwt, () -> getHBODownloadSize(videoId, callback), callback);
        }
      }
    }
  }
  private void getHBODownloadSize(String videoId, CalculateDownloadSizeCallback callback) {
      // Once login succeeds, the size is reported as -1 without querying the SDK.
      callback.operationSuccessful(-1L);
  }

  @Override
  public NMAFBasicCheckout.NMAFCheckoutData getMediaPlayerConfiguration(String identifier) {
    if (hboContentId(identifier) != null) {
      BasicCheckoutModels.NMAFCheckoutDataImpl retVal = null;
      File offlineFile = getOfflineFilePath();
      try {
        Gson gson = new Gson();
        FileReader fileReader = new FileReader(offlineFile);
        Type type = new TypeToken<ArrayList<NMAFStreamDownloader.NMAFStreamDownloadItemImpl>>() {
        }.getType();

        ArrayList<NMAFStreamDownloader.NMAFStreamDownloadItemImpl> items;
        try {
          items = gson.fromJson(fileReader, type);
        } finally {
          // The finally block closes the reader even when parsing throws.
          fileReader.close();
        }
        if (items != null) {
          for (NMAFStreamDownloader.NMAFStreamDownloadItemImpl item : items) {
            if (item.identifier.equals(identifier) && item.completionFlag) {
              Log.i(NMAFStreamDownloaderHBO.class.getSimpleName(), "getMediaPlayerConfiguration(): Existing offline download found");
              BasicCheckoutModels.NMAFCheckoutLocalDataImpl localCheckoutData = new BasicCheckoutModels.NMAFCheckoutLocalDataImpl();
              localCheckoutData.checkoutType = NMAFBasicCheckout.ItemType.Vod;
              localCheckoutData.downloadItem = item;
              BasicCheckoutModels.GetVideoURLBaseOutputModel checkoutResponse = new BasicCheckoutModels.GetVideoURLBaseOutputModel();
              checkoutResponse.asset = new BasicCheckoutModels.GetLiveURLAssetModel();
              checkoutResponse.asset.hls = new BasicCheckoutModels.GetLiveURLHLSModel();
              checkoutResponse.asset.hls.adaptive = new String[1];
              // A URL in the form addHBOVideo parses, with no token parameter, so the player
              // configuration routes back to the partner path.
              checkoutResponse.asset.hls.adaptive[0] = "hbo://vod/" + item.productId;
              checkoutResponse.targetVideo = null;
              checkoutResponse.bookmark = 0L;

              localCheckoutData.checkoutResponse = checkoutResponse;
              retVal = localCheckoutData;

              break;
            }
          }
        }
      } catch (IOException e) {

      }
      return retVal;
    } else {
      return super.getMediaPlayerConfiguration(identifier);
    }
  }
  private void resumeHBODownload(@NonNull String videoId, @NonNull String identifier, NMAFStreamDownloader.NMAFStreamDownloadItem item) {
    Log.d(NMAFStreamDownloaderHBO.class.getSimpleName(), "resumeHBODownload");

    observeHBODownloadStatus((NMAFStreamDownloader.NMAFStreamDownloadItemImpl) item);
    // Nothing happens when the SDK has no active task for this product id; flags change only
    // through later tracker events.
    DownloadTaskBean downloadTaskBean = findDownloadTask(videoId);
    if(downloadTaskBean != null) {
      mHboDownloadDelegate.restartDownload(downloadTaskBean);
    }
  }

  private void pauseHBODownload(@NonNull String videoId, @NonNull String identifier, NMAFStreamDownloader.NMAFStreamDownloadItem item) {
    Log.d(NMAFStreamDownloaderHBO.class.getSimpleName(), "pauseHBODownload");

    observeHBODownloadStatus((NMAFStreamDownloader.NMAFStreamDownloadItemImpl) item);
    // As with resume, a missing active task makes this a no-op.
    DownloadTaskBean downloadTaskBean = findDownloadTask(videoId);
    if(downloadTaskBean != null) {
      mHboDownloadDelegate.pauseDownload(downloadTaskBean);
    }
  }

  private void onHBODownloadPaused(NMAFStreamDownloader.NMAFStreamDownloadItemImpl item, Double progress) {

    // Progress never moves backwards: with 60 stored and a report of 55, progress stays at 60.
    item.progress = (progress.intValue() > item.progress) ? progress.intValue() : item.progress;
    Log.d(NMAFStreamDownloaderHBO.class.getSimpleName(), "Paused " + item.identifier);
    item.pauseFlag = true;
    item.errorFlag = false;
    updateDownloadItem(item);
  }

  private void deleteHBODownload(@NonNull String identifier, ErrorCallback callback) {
      Log.d(NMAFStreamDownloaderHBO.class.getSimpleName(), "remove " + identifier);
      // The SDK task is removed only if one is found, but the stored item and its subscription are
      // dropped regardless; callback is never invoked.
      DownloadTaskBean downloadTaskBean = findDownloadTask(hboContentId(identifier));
      if(downloadTaskBean != null) {
        mHboDownloadDelegate.removeDownload(downloadTaskBean);
      }
      deleteDownloadItem(identifier);
      unsubscribeObserveDownloads(identifier);
  }

  /**
   * Builds the delegate first if none exists.
   */
  private DownloadTaskBean findDownloadTask(String contentId) {
    if (mHboDownloadDelegate == null) {
      prepareSDK();
    }
    DownloadTaskBean taskBean =  mHboDownloadDelegate.findActiveDownloadTaskByContentId(contentId);
    return taskBean;
  }

  /**
   * The SDK's content id of the partner item kept under the app's identifier (its product id), or
   * null when identifier names no partner item.
   */
  private String hboContentId(String identifier) {
    NMAFStreamDownloader.NMAFStreamDownloadItemImpl item =
        (NMAFStreamDownloader.NMAFStreamDownloadItemImpl) getDownloadItem(identifier);
    return item != null && item.checkoutResponse.asset.hls.adaptive[0].startsWith("hbo://") ? item.productId : null;
  }

}
