/*
 * Drives a VOPlayer through a list of playlist items inside a caller-supplied FrameLayout and
 * reports every change to an NMAFMediaPlayerStatusListener. The constructor keeps the activity
 * weakly, settles a user agent and hands acquireVETokenRunnable to retrieveSubtitleConfig. That
 * runnable optionally probes encryption and then builds a secure surface view plus a subtitle
 * TextView. Creating that surface creates the player and starts the playlist through playNextItem.
 * playCurrentItem sets up DRM, codec, ad and streaming options before asynchronous preparation,
 * and onPrepared picks a subtitle and then starts or parks in Paused depending on the autoplay and
 * resume flags. Player callbacks, activity lifecycle callbacks and the public controls all route
 * status through setStatusType, which also manages the HDMI receiver, the control proxy and the
 * local playlist server when playback closes.
 */
package com.obmemex.nowtv.nmaf.mediaplayer;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;
import com.obmemex.nowtv.nmaf.utilities.NMAFUtilities;
import com.viaccessorca.drm.VOWidevineAgent;
import com.viaccessorca.exceptions.VOException;
import com.viaccessorca.voplayer.VOAlternateInfo;
import com.viaccessorca.voplayer.VOAudioTrack;
import com.viaccessorca.voplayer.VOPerformancePoint;
import com.viaccessorca.voplayer.VOPlayer;
import com.viaccessorca.voplayer.VOSubtitleTrack;
import com.viaccessorca.voplayer.VOSurfaceView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class NMAFMediaPlayerController extends NMAFMediaPlayerControllerBaseClass implements SurfaceHolder.Callback,
        VOPlayer.OnPreparedListener, VOPlayer.OnBufferingUpdateListener, VOPlayer.OnCompletionListener, VOPlayer.OnErrorListener, VOPlayer.OnInfoListener, VOPlayer.OnSeekCompleteListener, VOPlayer.OnVideoSizeChangedListener, VOPlayer.OnDownloadUpdateListener, Application.ActivityLifecycleCallbacks, ActivityCompat.OnRequestPermissionsResultCallback, NMAFBaseModule.MediaPlayerControllerYouboraInterface {

  private static final String LOGTAG = NMAFMediaPlayerController.class.getSimpleName();

  /**
   * Key name for MediaPlayerController parameter NMAFMPCPARAM_ENCODER_TYPE
   */
  public static final String NMAFMPCPARAM_ENCODER_TYPE = "NMAFMPCPARAM_ENCODER_TYPE";
  /**
   * Key name for MediaPlayerController parameter NMAFMPCPARAM_WIDEVINE_LICENSE_URL
   */
  public static final String NMAFMPCPARAM_WIDEVINE_LICENSE_URL = "NMAFMPCPARAM_WIDEVINE_LICENSE_URL";
  /** Key name for media player parameter: NMAFMPCPARAM_USER_AGENT */
  public static final String NMAFMPCPARAM_USER_AGENT = "NMAFMPCPARAM_USER_AGENT";
  /** Key name for media player parameter: NMAFMPCPARAM_VERIMATRIX_COMPANYNAME */
  public static final String NMAFMPCPARAM_VERIMATRIX_COMPANYNAME = "NMAFMPCPARAM_VERIMATRIX_COMPANYNAME";
  /** Key name for media player parameter: NMAFMPCPARAM_VERIMATRIX_BOOTSERVER */
  public static final String NMAFMPCPARAM_VERIMATRIX_BOOTSERVER = "NMAFMPCPARAM_VERIMATRIX_BOOTSERVER";

  /**
   * Default subtitle CSS
   */
  public static final String SUBTITLE_CSS_DEFAULT = ".text-sub, " + //
          ".text-sub-fileid-0, " + //
          ".text-sub-fileid-1, " + //
          ".text-sub-fileid-2 { " + //
          "color: white !important; " + //
          "font-size: xlarge; " + //
          "text-shadow: 2px 1px 1px #000000; " + //
          "background: none !important; " + //
          "padding-bottom: 35px !important " + //
          "}";

  /**
   * Subtitle CSS used for a second subtitle file whose position is not "1"
   */
  public static final String SUBTITLE_CSS_VIU_POS_0 = ".text-sub, " + //
          ".text-sub-fileid-0, " + //
          ".text-sub-fileid-1, " + //
          ".text-sub-fileid-2 { " + //
          "color: white !important; " + //
          "font-size: xlarge; " + //
          "text-shadow: 2px 1px 1px #000000; " + //
          "background: none !important; " + //
          "padding-bottom: 35px !important " + //
          "}\n" + //
          ".text-sub-fileid-2 { " + //
          "padding-top: 35px !important; " + //
          "bottom: auto !important " + //
          "}";

  /**
   * Subtitle CSS used for a second subtitle file whose position is "1"
   */
  public static final String SUBTITLE_CSS_VIU_POS_1 = ".text-sub, " + //
          ".text-sub-fileid-0, " + //
          ".text-sub-fileid-1, " + //
          ".text-sub-fileid-2 { " + //
          "color: white !important; " + //
          "font-size: xlarge; " + //
          "text-shadow: 2px 1px 1px #000000; " + //
          "background: none !important; " + //
          "padding-bottom: 35px !important " + //
          "}\n" + //
          ".text-sub-fileid-2 { " + //
          "padding-bottom: 90px !important " + //
          "}";

  /**
   * Periodic task that, while start-over mode is on, requests the checkout's first adaptive HLS
   * URL every 15 minutes and reposts itself. setStartOverMode creates it lazily, and
   * detechFromParentLayout cancels and clears it.
   */
  private Runnable keepLiveAlive;
  /**
   * Created by the first setStartOverMode call with the no-argument Handler constructor, so it
   * runs the keep-alive on the looper of the thread that made that call.
   */
  private Handler keepLiveAliveHandler;
  /**
   * Set in onActivityPaused when the player was playing or the status was Playing, and read in
   * onActivityResumed to decide whether to restart the player.
   */
  private boolean playingWhenPause;
  private SurfaceHolder surfaceHolder;
  private VOSurfaceView surfaceView;
  
  /**
   * When true, playback should begin at resumeTime instead of the start. It is consumed, that is
   * set back to false, once startAt is issued, and onPrepared can switch it on for a jumpstart
   * offset on the last item.
   */
  private boolean resume = false;
	
  /**
   * Sticky once set by play() or by an automatic start, so later items prepared in onPrepared
   * start playing without another play() call.
   */
  private boolean didAutoPlay = false;
  /**
   * While true, the onPlaybackSwitchToNext and onPlaybackReady notifications and the VAST request
   * are skipped for the re-prepared item; onPrepared clears it.
   */
  private boolean isAudioSwitching = false;
  /**
   * Records whether the status was Paused on the last buffering update before entering
   * Interrupted, so that the 100% update can restore Paused instead of Playing.
   */
  private boolean pausedDuringBuffer = false;
  /**
   * True while the main item plays as a start-over event playlist; onPrepared then starts at
   * position 0, and the keep-alive keeps running.
   */
  private boolean isStartOverMode = false;
  /**
   * Reset to 0 whenever buffering recovers to 100%.
   */
  private long lastSubtitleResumetime = 0;
  /**
   * Set by a user pause and cleared by play() or by a new item. While it is true, buffering
   * updates leave the status alone, so a paused stream is not flipped to Playing or Interrupted.
   */
  private boolean manualPause = false;
  /**
   * Exists only between enableDebugOverlay and disableDebugOverlay; updateOverlay returns at once
   * while it is null.
   */
  private TextView debugOverlay = null;
  /**
   * Set by setSubtitle(null) and cleared by any other setSubtitle call; while true, onPrepared
   * skips automatic subtitle selection for the main item.
   */
  private boolean isSubtitleHidden = false;
  /**
   * The subtitle that should be showing. When buffering recovers, it is compared with subtitleItem
   * and re-applied through setSubtitle if the two differ.
   */
  private SubtitleConfig.SubtitleConfigItem activeSubtitleItem = null;
  /**
   * True when onPrepared built availableSubtitles from the stream's own tracks; getSubtitleList
   * then looks track languages up in vttmappings.json for display names.
   */
  protected boolean isSubtitleEmbeded = false;
  /**
   * Code prefixes tried in order when the UI language starts with "zh", and the first subtitle
   * whose code starts with the prefix wins. For example, with codes {"chi", "yue"} the "yue" item
   * is chosen, because "yue" comes before "chi" in this list.
   */
  private String[] subtitleSelectOrdering_zh = new String[]{"TRD", "yue", "zh", "chi"};
  /**
   * The same kind of ordering for UI languages starting with "en". For example, with codes {"eng",
   * "GBR"} the "GBR" item is chosen, because it is tried first.
   */
  private String[] subtitleSelectOrdering_en = new String[]{"GBR", "en", "eng"};
  /**
   * Display metrics and mode are read on the first overlay refresh and then kept for every later
   * refresh.
   */
  private DisplayMetrics displayMetrics = null;
  private Display.Mode displayMode = null;
  private FrameLayout rootLayout;

  /**
   * Builds the video surface and the subtitle view. It runs from acquireVETokenRunnable, possibly
   * inside the encryption-detection callback, and sets itself to null once it has run.
   */
  Runnable initSurfaceViewRunnable = new Runnable() {
    @Override
    public void run() {
      // The activity is held weakly; if it has been collected or cleared by onActivityDestroyed,
      // nothing is built and no player will be created.
      Context context = activityContext == null ? null : activityContext.get();
      Log.i(LOGTAG, "initSurfaceViewRunnable, context=" + context);
      if (context == null) {
        return;
      }

      surfaceView = new VOSurfaceView(context);
      // Marks the surface secure; setStatusType on Closed and onError clear the flag again.
      surfaceView.setSecure(true);
      surfaceHolder = surfaceView.getHolder();
      // The controller receives the surface callbacks, and surfaceCreated is where the VOPlayer is
      // created and playback begins, so no player exists before this surface does.
      surfaceHolder.addCallback(NMAFMediaPlayerController.this);
      // Index 0 puts the video beneath every other child of the parent layout, and the subtitle
      // view is then inserted at index 1 directly above it.
      mParentFrameLayout.addView(surfaceView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
              FrameLayout.LayoutParams.MATCH_PARENT));
      // Plain text view for subtitles. Every subtitle path in setSubtitle hides it and makes the
      // player's own subtitle rendering visible instead.
      subtitleTextView = new TextView(context);
      subtitleTextView.setTextColor(0xffffffff);
      subtitleTextView.setShadowLayer(1,1,1,0xff000000);
      subtitleTextView.setGravity(Gravity.CENTER_HORIZONTAL);
      surfaceView.setSubtitleCustomCSSStyling(SUBTITLE_CSS_DEFAULT);
      DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
      int size = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
      // The text height is one twentieth of the shorter screen side in pixels, truncated by
      // integer division. For example, a 1920x1080 screen gives 1080 / 20 = 54 px.
      subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 20);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
              FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
      // A 10 dp bottom margin converted to pixels, for example 30 px at density 3.0.
      params.bottomMargin = (int) (10 * activityContext.get().getResources().getDisplayMetrics().density);
      mParentFrameLayout.addView(subtitleTextView, 1, params);

      // Don't run again
      initSurfaceViewRunnable = null;
    }
  };
	/**
	 * Set back to null when the subtitle detection runnable in onPrepared finishes or stops early.
	 */
	private AsyncTask<Void, Void, Boolean> detectSubtitleTask;

  /**
   * True after setQuality has fixed an alternate; isABR reports the inverse, and every new item in
   * playCurrentItem resets it to adaptive.
   */
  private boolean qualitySelected = false;
  /**
   * Bitrate cap applied in onPrepared and by setMaximumBitrate, and used to hide higher alternates
   * in getQualities and toAlternateIndex; setMaximumBitrate(0) restores this value of 99999999.
   */
  private int maxBitrate = 99999999;

  /**
   * Create a media player controller instance with an array of URLs, each played as a main item.
   *
   * @param activity the current activity
   * @param layout the parent layout
   * @param urls the array of URLs
   * @param listener the status updator for the current controller
   */
  public NMAFMediaPlayerController(Activity activity, FrameLayout layout, String[] urls, NMAFMediaPlayerStatusListener listener) throws IllegalStateException {
    // Delegates with no checkout data, then wraps each URL as a Main item whose third argument is
    // null. Without checkout data, surfaceCreated does not call buildPlaylist, so this list is
    // played as given.
    this(activity, layout, (NMAFBasicCheckout.NMAFCheckoutData) null, listener);
    ArrayList<PlaylistItem> list = new ArrayList<>(urls.length);
    for (String url : urls) {
      list.add(new PlaylistItem(PlaylistItem.ItemType.Main, url, null));
    }
    this.playList = list;
  }

  /**
   * Create a media player controller instance with a playlist.
   *
   * @param activity the current activity
   * @param layout the parent layout
   * @param items the array of playlist items
   * @param listener the status updator for the current controller
   */
  public NMAFMediaPlayerController(Activity activity, FrameLayout layout, List<PlaylistItem> items, NMAFMediaPlayerStatusListener listener)
          throws IllegalStateException {
    // Uses the caller's list directly as the playlist; with no checkout data, surfaceCreated does
    // not rebuild it.
    this(activity, layout, (NMAFBasicCheckout.NMAFCheckoutData) null, listener);
    this.playList = items;
  }

  /**
   * Create a media player controller instance with checkout data.
   *
   * @param activity the current activity
   * @param layout the parent layout
   * @param products the product information
   * @param resume if true, the last playing time, if presented in <code>checkoutData</code>, will be automatically loaded.
   * @param listener the status updator for the current controller
   */
  public NMAFMediaPlayerController(Activity activity, FrameLayout layout, NMAFBasicCheckout.NMAFCheckoutData products, boolean resume, NMAFMediaPlayerStatusListener listener) throws IllegalStateException {
    // The flag is stored before any surface exists; surfaceCreated later reads it to turn the
    // checkout bookmark into resumeTime and trim non-Main items.
    this(activity, layout, products, listener);
    this.resume = resume;
  }

  /**
   * Create a media player controller instance with checkout data.
   *
   * @param activity the current activity
   * @param layout the parent layout
   * @param checkoutData the product information
   * @param listener the status updator for the current controller
   */
  @Deprecated
  public NMAFMediaPlayerController(Context activity, FrameLayout layout, NMAFBasicCheckout.NMAFCheckoutData checkoutData, NMAFMediaPlayerStatusListener listener)
          throws IllegalStateException {
    // Only a weak reference is kept, so the controller does not hold the activity alive, and every
    // later use has to handle get() returning null.
    activityContext = new WeakReference<>(activity);
    mParentFrameLayout = layout;
    // The cast requires checkout data to be a BasicCheckoutModels.NMAFCheckoutDataImpl or null;
    // any other implementation throws ClassCastException here.
    mCheckoutData = (BasicCheckoutModels.NMAFCheckoutDataImpl) checkoutData;
    rootLayout = layout;
    statusListener = listener;

    rootCheck();
    // A null activity is rejected with a RuntimeException that wraps a NullPointerException.
    if (activity == null) {
      throw new RuntimeException(new NullPointerException("activityContext must not be null"));
    }
    // A user agent configured as a framework parameter takes priority; postInit builds one only
    // when this value is null or empty.
    userAgent = (String) NMAFFramework.getSharedInstance().getParameter(NMAFMPCPARAM_USER_AGENT, null);
    this.postInit();
  }

  /**
   * Builds the user agent when none was configured, then passes acquireVETokenRunnable to
   * retrieveSubtitleConfig.
   */
  private void postInit() {
    if (TextUtils.isEmpty(userAgent)) {
      userAgent = NMAFNetworking.getSharedInstance().getRealUserAgent();
      if (userAgent == null) {
        userAgent = "";
      }
      // For a browser-style agent, only the text from its first space on is kept, leading space
      // included. For example, "Mozilla/5.0 (Linux; Android 10)" becomes " (Linux; Android 10)".
      if (userAgent.startsWith("Mozilla/")) {
        userAgent = userAgent.substring(userAgent.indexOf(' '));
      }
      Context context = activityContext.get();
      if (context != null) {
        String pkgName = context.getPackageName();
        try {
          PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
          String libVersion = VOPlayer.getSdkVersion(context);
          // Prefixes the agent with the last package segment, the app version and the second
          // underscore-separated part of the SDK version. For example, package a.b.app, version
          // 2.1, SDK "x_4.5_y" and agent " (Linux)" give "app/2.1 VOPlayer/4.5 (Linux)".
          userAgent = new StringBuilder().append(pkgName.substring(pkgName.lastIndexOf('.') + 1)).append("/").append(pkgInfo.versionName)
                  .append(" VOPlayer/").append(libVersion.split("_")[1]).append(userAgent).toString();
        } catch (PackageManager.NameNotFoundException | VOException e) {
          // On either failure, the trimmed system agent is kept without the prefix.
          e.printStackTrace();
        }
      }
      Log.i(LOGTAG, "userAgent=" + userAgent);
    }
    retrieveSubtitleConfig(acquireVETokenRunnable);
  }

  /**
   * Continues initialisation after retrieveSubtitleConfig. Without checkout data the surface is
   * built at once; otherwise detectEncryptedVideo runs first and its result goes into
   * mCheckoutData.encrypted before the surface is built, so playCurrentItem sees it when deciding
   * on DRM.
   */
  Runnable acquireVETokenRunnable = new Runnable() {
		@Override
		public void run() {
			if(mCheckoutData == null){
				initSurfaceViewRunnable.run();
			} else {
				detectEncryptedVideo(mCheckoutData.checkoutResponse, new DetectEncryptedVideoCallback() {
					@Override
					public void callback(boolean encrypted) {
						mCheckoutData.encrypted = encrypted;
						initSurfaceViewRunnable.run();
					}
				}, null);
			}
			// Cleared after its single run; with checkout data, the surface build may still be
			// waiting for the detection callback at this point.
			acquireVETokenRunnable = null;
		}
	};

  /**
   * Resets the player and configures it for currentItem, then starts asynchronous preparation, and
   * onPrepared or onError continues from there. It does nothing until surfaceCreated has made the
   * player, the activity is alive and an item is selected.
   */
  @Override
  protected void playCurrentItem() {
    Context context = activityContext.get();
    if (mediaPlayer == null || context == null || currentItem == null) {
      return;
    }
    VOPlayer player = null;
    Log.i(LOGTAG, "Trying to play " + currentItem.getUrl() + ", type=" + currentItem.getType().name());
    try {
      player = getMediaPlayer();
      // Puts the player back to idle so a new data source can be set for this item.
      player.reset();
      // The options collected here are applied in a single setCustomMode call just before
      // prepareAsync in the streaming branch, and only when at least one was added.
      HashMap<String, Object> parameters = new HashMap<String, Object>();
      if (statusListener != null && !isAudioSwitching) {
        statusListener.onPlaybackSwitchToNext(currentItem);
      }
      // A DNS override from the utilities reaches the player as the CustomDNSServers option.
      String dnsOverride = NMAFUtilities.getQaDns();
      if (dnsOverride != null) {
        Log.d(LOGTAG, "DNS is set to: " + dnsOverride);
        parameters.put("CustomDNSServers", dnsOverride);
      }
      //DRM
      if (
          (mCheckoutData.checkoutType == NMAFBasicCheckout.ItemType.VE || mCheckoutData.encrypted || !TextUtils.isEmpty(currentItem.getDrmToken())) &&
          (isWidevineEncrypted || currentItem.getType().equals(PlaylistItem.ItemType.TargetVideo))) {
        // DRM is configured when the checkout is of type VE, was detected as encrypted, or the
        // item has a DRM token, and in addition the content is Widevine encrypted or the item is a
        // TargetVideo. Downloaded items take the license URL from their download record.
        if (mCheckoutData instanceof BasicCheckoutModels.NMAFCheckoutLocalDataImpl){
          widevineLicenseUrl = ((BasicCheckoutModels.NMAFCheckoutLocalDataImpl) mCheckoutData).downloadItem.drmLicenseUrl;
        }
        // Falls back to the framework parameter; widevineLicenseUrl is a field, so a URL found
        // once is reused for later items.
        if (widevineLicenseUrl == null) {
          widevineLicenseUrl = (String) NMAFFramework.getSharedInstance().getParameter(NMAFMPCPARAM_WIDEVINE_LICENSE_URL, null);
        }
        if (widevineLicenseUrl == null) {
          Log.e(LOGTAG, "Video has Widevine DRM but license URL not set!");
        } else {
          Log.i(LOGTAG, "Enable Widevine, license URL=" + widevineLicenseUrl);
          VOWidevineAgent widevineAgent = getMediaPlayer().getAgentWidevine();
          widevineAgent.setLicenseAcquisitionURL(widevineLicenseUrl);
          // Downloaded content requests a persistent license and streamed content a temporary one.
          widevineAgent.setLicenseAcquisitionType(mCheckoutData instanceof BasicCheckoutModels.NMAFCheckoutLocalDataImpl ?
                  VOWidevineAgent.EDrmLicenseAcquisitionType.PERSISTENT : VOWidevineAgent.EDrmLicenseAcquisitionType.TEMPORARY);
          if (!TextUtils.isEmpty(getCurrentItem().getDrmToken())) {
            // The item's DRM token is sent with the license request as a cookie named drmToken.
            String cookies = "drmToken=" + getCurrentItem().getDrmToken();
            widevineAgent.setLicenseAcquisitionCookies(new String[]{cookies});
          }
        }
      }
      //Audio Track
      if (audioTrack != null) {
        Log.i(LOGTAG, "Applying audio track " + audioTrack);
        // A previously chosen audio track is applied again to every new item; setStatusType clears
        // it on Closed.
        getMediaPlayer().setAudioTrack(audioTrack.code);
      }
      // Declares AVC and HEVC decoding performance points to the player before preparation.
      player.setPerformancePoints(MediaFormat.MIMETYPE_VIDEO_AVC, true, new VOPerformancePoint[]
          { new VOPerformancePoint(1920, 1080, 50), });
      player.setPerformancePoints(MediaFormat.MIMETYPE_VIDEO_HEVC, true, new VOPerformancePoint[]
          { new VOPerformancePoint(3840, 2160, 50), });
      parameters.put("DisableMaxPlayableHeight", 1);
      // The local playlist server is created once and dropped by setStatusType on Closed. When
      // getModuleInstance(16) returns a stream downloader, that module's suggested class is
      // instantiated reflectively, and a failed instantiation leaves server null; otherwise the
      // base server class is used.
      if (server == null) {
        NMAFStreamDownloader streamDownloader = (NMAFStreamDownloader) NMAFFramework.getModuleInstance(16);
        if (streamDownloader != null) {
          try {
            server = (NMAFMediaPlayerPlaylistServer) streamDownloader.suggestLocalServerClass().newInstance();
          } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
          }
        } else {
          server = new NMAFMediaPlayerPlaylistServer();
        }
      }
      // The surface is attached before any data source is set, so the player has a render target
      // when preparation ends.
      player.setVideoView(surfaceView);
      manualPause = false;
      // Every item starts adaptive and not manually paused.
      qualitySelected = false;
      // Downloaded items resolve their local URL on a new thread, and the player calls are then
      // posted back through handler. This branch skips the start-over, codec, VAST, analytics and
      // setCustomMode steps of the streaming branch.
      if (mCheckoutData instanceof BasicCheckoutModels.NMAFCheckoutLocalDataImpl) {
        // For local playback, the local URL is resolved on a separate thread
        new Thread() {
          @Override
          public void run() {
            String url = (mCheckoutData != null) && (mCheckoutData instanceof BasicCheckoutModels.NMAFCheckoutLocalDataImpl) ?
                    server.getLocalUrl(currentItem, ((BasicCheckoutModels.NMAFCheckoutLocalDataImpl) mCheckoutData).downloadItem) : currentItem.getUrl();
            try {
              final Uri videoUri = Uri.parse(url);
              handler.post(new Runnable() {
                @Override
                public void run() {
                  VOPlayer player = getMediaPlayer();
                  Context context = activityContext == null ? null : activityContext.get();
                  // The player and the activity are checked again because either may be gone by
                  // the time the posted runnable runs.
                  if (player == null || context == null) {
                    return;
                  }
                  try {
                    player.setDataSource(context, videoUri);
                    player.prepareAsync();
                  } catch (IOException e) {
                    setStatusType(StatusType.Error);
                    if (statusListener != null) {
                      statusListener.onPlaybackFinished(FinishType.InvalidStreamURL, e);
                    }
                  }
                }
              });
            } catch (Exception e) {
              // Any failure while resolving or parsing the URL is reported to the listener as
              // InvalidStreamURL.
              if (statusListener != null) {
                statusListener.onPlaybackFinished(FinishType.InvalidStreamURL, e);
              }
            }
          }
        }.start();
      } else {
        // In this branch mCheckoutData is not local data, so the item URL is used as is.
        String url = ((mCheckoutData != null) && (mCheckoutData instanceof BasicCheckoutModels.NMAFCheckoutLocalDataImpl)) ?
                server.getLocalUrl(currentItem, ((BasicCheckoutModels.NMAFCheckoutLocalDataImpl) mCheckoutData).downloadItem) : currentItem.getUrl();
        final Uri videoUri;
        try {
          videoUri = Uri.parse(url);
        } catch (Exception e) {
          if (statusListener != null) {
            if (statusListener != null) {
              statusListener.onPlaybackFinished(FinishType.InvalidStreamURL, e);
            }
          }
          return;
        }
        player.setDataSource(context, videoUri);
        // Start-over is switched off for each item by default and is only switched on again below,
        // for overriding content.
        setStartOverMode(false);
        // The VAST ad request is attached only to the first playlist item, only when the checkout
        // supplies a VAST URI, and not during an audio switch. A failure is logged, and
        // preparation continues without it.
        if (getCurrentItemIndex() == 0 && !TextUtils.isEmpty(mCheckoutData.checkoutResponse.vast) && !isAudioSwitching) {
          try {
            player.adSetRequest(mCheckoutData.checkoutResponse.vast, VOPlayer.AdRequestType.AD_REQUEST_VAST_URI);
          } catch (Exception e) {
            Log.w(LOGTAG, "VAST set failed", e);
          }
        }
        // Forced for a Main item while content is overridden and its URL differs from the
        // checkout's first adaptive HLS URL; this also schedules the 15-minute keep-alive.
        if ((currentItem.getType() == PlaylistItem.ItemType.Main) && isOverridingContent && !currentItem.getUrl().equals(mCheckoutData.checkoutResponse.asset.hls.adaptive[0])) {
          Log.i(LOGTAG, "Force enable startover mode");
          //must enable HTTP streaming Event Playlist
          player.setHttpStreamingEventPlaylistEnabled(true);
          setStartOverMode(true);
        }
        {
          // An explicit encoder-type parameter is parsed as an integer and overrides device
          // matching; a non-numeric value throws NumberFormatException.
          String codecTypeStr = (String) NMAFFramework.getSharedInstance().getParameter(NMAFMPCPARAM_ENCODER_TYPE, null);
          if (codecTypeStr != null) {
            parameters.put("CodecType", Integer.parseInt(codecTypeStr));
          }
          else {
            // Otherwise, each device key contained in the identification string sets CodecType to
            // the value at the same index, and when several keys match, the last one wins.
            String identificaitonString = getDeviceIdentificationString();
            for (int i = 0; i < decoderPatchKeys.length; i++) {
              if (identificaitonString.contains(decoderPatchKeys[i])) {
                Log.i(LOGTAG, "Apply custom decode type matching [" + decoderPatchKeys[i] + "]: " + decoderPatchValues[i]);
                parameters.put("CodecType", decoderPatchValues[i]);
              }
            }
          }
        }
        if (mCheckoutData.checkoutType == NMAFBasicCheckout.ItemType.Live) {
          // Live checkouts add an AdaptiveBitrateSensitivity option.
          parameters.put("AdaptiveBitrateSensitivity", 2);
        }
        // Only Main items open an analytics session; other item types play without one.
        if (currentItem.getType() == PlaylistItem.ItemType.Main) {
          // For main video, start analytics session
          analyticsRunning = true;
          analytics_startSession();
        }
        player.setHttpStreamingTypicalBitrate(2400000);
        if (parameters.size() > 0) {
          player.setCustomMode(parameters);
        }
        // Returns at once; onPrepared or onError reports the outcome later.
        player.prepareAsync();
      }
    } catch (IOException e) {
      // A setDataSource failure puts the controller in Error and reports InvalidStreamURL.
      setStatusType(StatusType.Error);
      if (statusListener != null) {
        if (statusListener != null) {
          statusListener.onPlaybackFinished(FinishType.InvalidStreamURL, e);
        }
      }
    }
  }

  /**
   * Switches the keep-alive on or off. The runnable is created once and reused: enabling schedules
   * the first request 15 minutes ahead, and each run reposts itself while the flag stays true, so
   * the URL is fetched every 15 minutes.
   */
  public void setStartOverMode(boolean isStartOverMode) {
    if (keepLiveAliveHandler == null) {
      keepLiveAliveHandler = new Handler();
    }

    this.isStartOverMode = isStartOverMode;

    if(keepLiveAlive == null){
      keepLiveAlive = new Runnable() {
        @Override
        public void run() {
          Log.d("setStartOverMode:", NMAFMediaPlayerController.this.isStartOverMode + ",keep live alive");
          // The flag is read again on each run, so switching it off also ends the chain at the
          // next run.
          if (NMAFMediaPlayerController.this.isStartOverMode) {
            try {
              HashMap<String,String> headers = new HashMap<>();
              headers.put("User-Agent", userAgent);
              // Only the request itself matters; the response is ignored, and exceptions are
              // printed without breaking the schedule.
              NMAFNetworking.getSharedInstance().get(null, mCheckoutData.checkoutResponse.asset.hls.adaptive[0], headers, new NMAFNetworking.NetworkCallback() {
                //ignore the response content
              });
            } catch (Exception e) {
              e.printStackTrace();
            }
            keepLiveAliveHandler.postDelayed(this, TimeUnit.MINUTES.toMillis(15));
          } else {
            keepLiveAliveHandler.removeCallbacks(this);
          }
        }
      };
    }

    if (isStartOverMode) {
      keepLiveAliveHandler.postDelayed(keepLiveAlive, TimeUnit.MINUTES.toMillis(15));
    } else {
      keepLiveAliveHandler.removeCallbacks(keepLiveAlive);
    }
  }

  /**
   * Starts or resumes playback. While the item is still starting or being prepared, it only sets
   * shouldAutoPlay so that onPrepared starts it. From Paused, the status becomes Playing before
   * audio focus is requested, and the player is started only when focus is granted.
   */
  @Override
  public void play() {
    didAutoPlay = true;
    if (statusType == StatusType.Paused) {
      setStatusType(StatusType.Playing);
    }
    if (statusType == StatusType.Starting || statusType == StatusType.Prepared || statusType == StatusType.Preparing) {
      shouldAutoPlay = true;
    } else {
      Context context = activityContext.get();
      if ((context != null) && requestAudioFocus(context)) {
        // A pending resume is used once: startAt begins at resumeTime, and resume is cleared so
        // later play() calls start normally.
        if (resume && (resumeTime != 0)) {
          resume = false;
          try {
            getMediaPlayer().startAt(resumeTime);
          } catch (IllegalStateException e) {
            // Ignore this
          }
        } else {
          // On the last item with no analytics session running, a new session is opened and the
          // control proxy resumed before starting.
          if (isLastItem() && !analyticsRunning) {
            analytics_startSession();
            if (controlProxy != null) {
              controlProxy.resumeForPlaying();
            }
          }
          getMediaPlayer().start();
        }
      }
    }
    manualPause = false;
  }

  /**
   * Stops, pauses and rewinds to 0 while ignoring player exceptions, then moves to Closed. That
   * transition unregisters the HDMI receiver, winds down the control proxy and stops the local
   * server.
   */
  @Override
  public void stop() {
    if (mediaPlayer != null) {
      try {
        VOPlayer player = getMediaPlayer();
        player.stop();
        player.pause();
        player.seekTo(0);
      } catch (Exception e) {
        // Ignore this
      }
    }
    // The guard avoids a second Closed notification to the listener.
    if (statusType != StatusType.Closed) {
      setStatusType(StatusType.Closed);
    }
  }

  /**
   * Acts as a toggle. From Paused it resumes through play(); while starting or preparing it flips
   * shouldAutoPlay, so two calls cancel out. Otherwise it records a manual pause, tells the audio
   * focus listener, sets Paused and pauses the player.
   */
  @Override
  public void pause() {
    VOPlayer player = getMediaPlayer();
    if (player == null) {
      return;
    }
    switch (statusType) {
      case Paused:
        play();
        break;
      case Starting:
      case Preparing:
      case Prepared:
        shouldAutoPlay = !shouldAutoPlay;
        break;
      default:
        Context context = activityContext.get();
        manualPause = true;
        if (audioFocusChangeListener != null) {
          ((AudioFocusChangeListener) audioFocusChangeListener).setManualPaused(true);
        }
        setStatusType(StatusType.Paused);
        player.pause();
        break;
    }
  }

  /**
   * An IllegalStateException from the player is reported as a duration of 0.
   */
  @Override
  public int getDuration() {
    try {
      return getMediaPlayer().getDuration();
    } catch (IllegalStateException e) {
      Log.w(LOGTAG, "VOPlayer IllegalStateException");
      return 0;
    }
  }

  @Override
  public int getMovieLength() {
    return getDuration();
  }

	/**
	 * If the item has ended and no analytics session is running, seeking reopens playback first:
	 * status Playing, control proxy resumed and a new session. This needs a control proxy.
	 */
	@Override
	public void seek(int position) {
    if (isPlaybackEnded && controlProxy != null) {
      if (!analyticsRunning) {
        isPlaybackEnded = false;
        analyticsRunning = true;
        setStatusType(StatusType.Playing);
        controlProxy.resumeForPlaying();
        analytics_startSession();
      }
    }
		getMediaPlayer().seekTo(position);
	}

  /**
   * Negative positions clamp to 0; unlike seek, this never reopens an ended playback.
   */
  @Override
  public void setCurrentPosition(int progress) {
    if (progress < 0) {
      progress = 0;
    }
    getMediaPlayer().seekTo(progress);
  }

  /**
   * There are three cases. Null hides subtitles and remembers the current item. Choosing the
   * remembered item again only makes the loaded subtitles visible. Any other item is loaded either
   * as an in-stream WebVTT track or from cached .srt files. The plain subtitle view is hidden in
   * every case.
   */
  @Override
  public void setSubtitle(SubtitleConfig.SubtitleConfigItem item) {
    SubtitleConfig.SubtitleConfigItem[] list = getSubtitleList();
    VOPlayer player = getMediaPlayer();
    subtitleTextView.setText("");
    isSubtitleHidden = false;
    if (item == null) {
      // Keeping the previous item lets a later call with the same code restore it without
      // reopening files.
      lastSubtitleItem = subtitleItem;
      subtitleItem = null;
      activeSubtitleItem = null;
      isSubtitleHidden = true;
      player.setSubtitleVisibility(false);
      subtitleTextView.setVisibility(View.GONE);
    } else if ((list != null) && (lastSubtitleItem != null) && lastSubtitleItem.code.equals(item.code)) {
      subtitleItem = lastSubtitleItem;
      activeSubtitleItem = subtitleItem;
      lastSubtitleItem = null;
      player.setSubtitleVisibility(true);
      subtitleTextView.setVisibility(View.GONE);
    } else {
      File file;
      lastSubtitleItem = null;
      activeSubtitleItem = item;
      subtitleItem = item;
      // In-stream tracks are used when the config asks for override, the checkout lists no
      // external subtitles and the player reports at least one track.
      if (subtitleConfig.needOverride && mCheckoutData != null && mCheckoutData.checkoutResponse.subtitles == null &&
              player.getSubtitleTracks() != null && player.getSubtitleTracks().length > 0) {
        Log.i(LOGTAG, "WebVTT setSubtitle: " + item.code);
        activeSubtitleItem = subtitleItem;
        player.setSubtitleTrack(item.code, 3);
        player.setSubtitleVisibility(true);
        subtitleTextView.setVisibility(View.GONE);
        player.enableSubtitlesOSD(true);
      } else {
        Context context = activityContext.get();
        // Any previously opened subtitle files are closed before the new ones are opened.
        player.closeSubtitleFile();
        if (context != null) {
          // The file is looked up in the cache directory by code; for example, code "en" opens
          // nmafmp_sub_en.srt. On IOException the failure is logged and the visibility calls are
          // skipped.
          file = new File(context.getCacheDir(), "nmafmp_sub_" + item.code + ".srt");
          try {
            player.openSubtitleFile(file.getAbsolutePath());
            subtitleTextView.setVisibility(View.GONE);
            Log.i(LOGTAG, "Subtitle " + file.getAbsolutePath() + " opened");
            // A second file nmafmp_sub_<code>2.srt is opened when url2 is set. A url2position of
            // "1" gives that file a 90px bottom padding; any other value moves it to the top, with
            // bottom set to auto.
            if (!TextUtils.isEmpty(item.url2)) {
              file = new File(context.getCacheDir(), "nmafmp_sub_" + item.code + "2.srt");
              player.openSubtitleFile(file.getAbsolutePath());
              String customCSSStyling = "1".equals(item.url2position) ? SUBTITLE_CSS_VIU_POS_1 : SUBTITLE_CSS_VIU_POS_0;
              surfaceView.setSubtitleCustomCSSStyling(customCSSStyling);
            }
            player.setSubtitleVisibility(true);
            player.enableSubtitlesOSD(true);
          } catch (IOException iox) {
            Log.e(LOGTAG, "Failed to open subtitle " + file.getAbsolutePath(), iox);
          } catch (UnsupportedOperationException use) {
            Log.w(LOGTAG, "Subtitle format unsupported");
          }
        }
      }
    }
	}

  /**
   * When in-stream tracks are in use, builds one item per player subtitle track instead of the
   * configured list: the code is the track language and the url is the marker "#WebVTT". For
   * embedded tracks, names come from vttmappings.json. Otherwise the base class list is returned.
   */
  @Override
  public SubtitleConfig.SubtitleConfigItem[] getSubtitleList() {
    if (subtitleConfig.needOverride && mCheckoutData != null && mCheckoutData.checkoutResponse.subtitles == null &&
            getMediaPlayer().getSubtitleTracks() != null && getMediaPlayer().getSubtitleTracks().length > 0) {
      ArrayList<SubtitleConfig.SubtitleConfigItem> items = new ArrayList<>();
      Arrays.asList(availableSubtitles);
      for (VOSubtitleTrack track : getMediaPlayer().getSubtitleTracks()) {
        SubtitleConfig.SubtitleConfigItem item = new SubtitleConfig.SubtitleConfigItem();
        if (isSubtitleEmbeded) {
          Gson gson = new Gson();
          Type type = new TypeToken<HashMap<String, String>>(){}.getType();
          String mappingJson = readFromAssetsFile(activityContext.get(), "vttmappings.json");
          HashMap<String, String> mappings = gson.fromJson(mappingJson, type);
          String name = mappings.get(track.getLanguage());
          if (!TextUtils.isEmpty(name)) {
            item.en = name;
            item.zh = name;
          }
        }
        if (TextUtils.isEmpty(item.zh)) {
          // Both language names fall back to the track name when the mapping gave none.
          item.zh = item.en = track.getName();
        }
        item.code = track.getLanguage();
        item.url = "#WebVTT";
        items.add(item);
      }
      return items.toArray(new SubtitleConfig.SubtitleConfigItem[items.size()]);
    }
    return super.getSubtitleList();
  }

	/**
	 * Maps each player audio track, returning an empty array when there are none. displayName
	 * takes the track language and code takes the track name, and code is what setAudioTrack hands
	 * back to the player.
	 */
	@Override
  public NMAFMediaPlayerAudioTrackInfo[] getAudioTracks() {
		VOAudioTrack[] tracks = getMediaPlayer().getAudioTracks();
    ArrayList<NMAFMediaPlayerAudioTrackInfo> result = new ArrayList<>();
		if (tracks != null) {
			for (VOAudioTrack track : tracks) {
        NMAFMediaPlayerAudioTrackInfo item = new NMAFMediaPlayerAudioTrackInfo();
        item.displayName = track.getLanguage();
        item.code = track.getName();
        item.inband = track.IsInband();
        result.add(item);
			}
		}
    return result.toArray(new NMAFMediaPlayerAudioTrackInfo[result.size()]);
	}

	@Override
  public void setAudioTrack(NMAFMediaPlayerAudioTrackInfo track) {
    // Remembered so that playCurrentItem applies it again to later items.
    audioTrack = track;
    getMediaPlayer().setAudioTrack(track.code);
	}

	/**
	 * Caches the position in mCurrentPlayingPosition only while Playing, but always returns the
	 * live player position; without a player it returns -1.
	 */
	@Override
	public int getCurrentPosition() {
    if(mediaPlayer != null) {
      if (this.statusType == StatusType.Playing) {
        mCurrentPlayingPosition  = getMediaPlayer().getCurrentPosition();
      } else {
        Log.d(LOGTAG, "Not playing, current Pos = " + mCurrentPlayingPosition);
      }
      return getMediaPlayer().getCurrentPosition();
    } else {
      Log.d(LOGTAG, "Player null");
      mCurrentPlayingPosition = -1;
      return -1;
    }
	}

  /**
   * Central status transition. When a listener exists and external playback is not allowed,
   * entering Playing clears isPlaybackEnded, reports an external display that is already connected
   * and re-registers the HDMI receiver. The first move into Closed unregisters that receiver,
   * winds down the control proxy, clears the secure flag and stops the local server.
   */
  @Override
  protected void setStatusType(StatusType type) {
    Log.i(LOGTAG, "setStatusType " + this.statusType.name() + " -> " + type.name());
    if (statusListener != null) {
      // The receiver is unregistered before it is registered again, so it is never registered
      // twice; the IllegalArgumentException raised for a receiver that is not registered is
      // ignored.
      if (!allowExternalPlayback && this.statusType != StatusType.Playing && type == StatusType.Playing) {
        isPlaybackEnded = false;
        if (hdmiBroadcastReceiver != null) {
          try {
            NMAFFramework.getSharedInstance().getBaseContext().unregisterReceiver(hdmiBroadcastReceiver);
          } catch (IllegalArgumentException e) {
            // ignore
          }
        }
        if (isExternalDisplayConnected()) {
          Log.i(LOGTAG, "onExternalDisplayDetected in setStatus() 1");
          if (statusListener != null) {
            statusListener.onExternalDisplayDetected();
          }
        }
        Objects.requireNonNull(NMAFFramework.getSharedInstance().getBaseContext()).
                registerReceiver(hdmiBroadcastReceiver, new IntentFilter("android.intent.action.HDMI_PLUGGED"));
      }
    }
    if (this.statusType != StatusType.Closed && type == StatusType.Closed) {
      if (hdmiBroadcastReceiver != null) {
        try {
          NMAFFramework.getSharedInstance().getBaseContext().unregisterReceiver(hdmiBroadcastReceiver);
        } catch (IllegalArgumentException e) {
          // ignore
        }
      }
      if (controlProxy != null) {
        // Overriding content keeps the proxy running; an ended playback only pauses it, and any
        // other close terminates it.
        if (isOverridingContent) {
          //don't terminate control proxy
        } else {
          if (isPlaybackEnded) {
            controlProxy.pauseForPlaying();
          } else {
            controlProxy.terminate();
          }
        }
      }
      if (surfaceView != null) {
        surfaceView.setSecure(false);
      }
      if (server != null) {
        server.stopServer();
        server = null;
      }
    }
    if (type == StatusType.Closed) {
      // Every Closed, including a repeated one, drops the chosen audio track so that
      // playCurrentItem does not apply it again.
      audioTrack = null;
    }
    // The base class sees the new type first; oldStatus is read afterwards and handed to the
    // listener together with the new type.
    super.setStatusType(type);
    StatusType oldStatus = this.statusType;
    this.statusType = type;
    // The debug overlay is refreshed on every transition.
    updateOverlay();
    if ((statusListener != null) && (statusListener != null)) {
      statusListener.onPlaybackStatusChanged(oldStatus, type, currentItem);
    }
  }

  /**
   * Tears down after the base class. It ends the analytics session, resets and releases the
   * player, removes the views from whatever parent holds them, terminates the control proxy and
   * cancels the keep-alive. The player and view fields are nulled in finally blocks, so they are
   * cleared even if release throws.
   */
  @Override
  public void detechFromParentLayout() {
    super.detechFromParentLayout();
    Log.i(LOGTAG, "detechFromParentLayout");
    if (mediaPlayer != null) {
      Log.i(LOGTAG, "Release media player");
      try {
        analytics_endSession();
        VOPlayer player = getMediaPlayer();
        player.reset();
        player.setVideoView(null);
        player.release();
      } catch (Exception e) {
        //ignore release exception
      } finally {
        mediaPlayer = null;
      }
    }
    if (surfaceView != null) {
      Log.i(LOGTAG, "Detech views");
      try {
        // Views are removed from the layout they currently sit in.
        removeFromParent(surfaceView);
        removeFromParent(subtitleTextView);
        if (debugOverlay != null) {
          removeFromParent(debugOverlay);
        }
      } catch (Exception e ) {
        //ignore release exception
      } finally {
        surfaceView = null;
        subtitleTextView = null;
        debugOverlay = null;
      }
    }
    if (this.controlProxy != null) {
      this.controlProxy.terminate();
    }
    //Stop keepLiveAlive
    if (keepLiveAlive != null && keepLiveAliveHandler != null) {
      keepLiveAliveHandler.removeCallbacks(keepLiveAlive);
      keepLiveAlive = null;
      keepLiveAliveHandler = null;
    }
  }

  @Override
	public int getBitrate() {
		return this.getMediaPlayer().getHttpStreamingAlternateBitrate();
	}

  /**
   * Unlike stop, this clears currentItem before moving to Closed.
   */
  @Override
  public void reset() {
    if (mediaPlayer != null) {
      try {
        getMediaPlayer().reset();
      } catch (IllegalStateException e) {
        //ignore exception
      }
    }
    currentItem = null;
    setStatusType(StatusType.Closed);
  }
	
	/**
	 * The mode is stored and applied only when a player exists, using the ScalingMode ordinal
	 * through rawVals; for example, the second constant gives display mode 1. onPrepared sets
	 * display mode 0 again for each prepared item.
	 */
	@Override
  public void setScalingMode(ScalingMode mode) {
    if (mediaPlayer != null) {
      scalingMode = mode;
      VOPlayer player = getMediaPlayer();
      // Player display modes, indexed by ScalingMode ordinal
      int[] rawVals = { 0, 1, 2 };
      player.changeDisplayMode(rawVals[mode.ordinal()]);
    }
	}
	
	/**
	 * Moves the existing video and subtitle views into a new parent layout. The player is detached
	 * first and reattached last. No views are created, so if the surface was never built, only
	 * mParentFrameLayout changes.
	 */
	@Override
	public void resetSurfaceView(FrameLayout layout) {
    if (mediaPlayer != null) {
      getMediaPlayer().setVideoView(null);
    }
    if (surfaceView != null) {
      mParentFrameLayout.removeView(surfaceView);
			mParentFrameLayout.removeView(subtitleTextView);
    }
    mParentFrameLayout = layout;
    Context context = (activityContext == null) ? null : activityContext.get();
		if (context == null) {
			return;
		}
    if (surfaceView != null) {
			mParentFrameLayout.addView(surfaceView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
      FrameLayout.LayoutParams.MATCH_PARENT));
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
              FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
      params.bottomMargin = (int) (10 * context.getResources().getDisplayMetrics().density);
      mParentFrameLayout.addView(subtitleTextView, 1, params);
    }
    if (mediaPlayer != null) {
      surfaceView.setSecure(true);
      getMediaPlayer().setVideoView(surfaceView);
    }
	}
	
	/**
	 * Casts the base class field to VOPlayer; it is null before surfaceCreated and after teardown.
	 */
	@Override
	public VOPlayer getMediaPlayer() {
    return (VOPlayer) mediaPlayer;
	}

  /**
   * 0 means no cap and becomes 99999999. The value is stored even without a player, and onPrepared
   * applies it to each item.
   */
  @Override
  public void setMaximumBitrate(int bitrate) {
    if (bitrate == 0) {
      bitrate = 99999999;
    }
    maxBitrate = bitrate;
    if (mediaPlayer != null) {
      getMediaPlayer().setHttpStreamingMaximumBitrate(maxBitrate);
    }
  }

  /**
   * Seeks to the length of the seekable window, end minus start; for example, the range [3600000,
   * 3900000] seeks to 300000. Without a two-value range, the base behaviour applies.
   */
  @Override
  public void seekToEndOfLiveStream() {
    if (mediaPlayer != null) {
      int[] range = getMediaPlayer().getHttpStreamingSeekableRange();
      if ((range == null) || (range.length != 2)) {
        super.seekToEndOfLiveStream();
      } else {
        Log.i(LOGTAG, "seekToEndOfLiveStream: " + range[0] + "<->" + range[1] + ", value=" + (range[1] - range[0]) + ", pos="
            + getMediaPlayer().getCurrentPosition() + ", abspos=" + getMediaPlayer().getCurrentPositionAbsolute());
        getMediaPlayer().seekTo(range[1] - range[0]);
      }
    }
  }

  /**
   * Picks the alternate with the highest bitrate, taking the first on ties, passes 0 as the
   * maximum bitrate and selects it; for example, bitrates [800k, 3000k, 1500k] select index 1.
   * With no alternates the index stays -1. The local maxBitrate shadows the field, which stays as
   * it was.
   */
  @Override
  public void lockToMaximumAlternate() {
    VOAlternateInfo[] info = getMediaPlayer().getAlternatesInfo();
    int maxBitrate = -1;
    int selected = -1;
    for (int i = 0; i < info.length; i++) {
      if (info[i].getBitrate() > maxBitrate) {
        maxBitrate = info[i].getBitrate();
        selected = i;
      }
    }
    getMediaPlayer().setHttpStreamingMaximumBitrate(0);
    getMediaPlayer().setAlternateByIndex(selected);
  }

  /**
   * Rebuilds the debug text from player and device state. It runs on each status change and each
   * info event, but only while the overlay, player, checkout data and activity all exist.
   */
  private void updateOverlay() {
    Context context = activityContext == null ? null : activityContext.get();
    if ((debugOverlay == null) || (mediaPlayer == null) || (mCheckoutData == null) || (context == null)) {
      return;
    }
    VOPlayer player = getMediaPlayer();
    StringBuffer sb = new StringBuffer(4096);
    sb.append("Player: ");
    try {
      sb.append(VOPlayer.getSdkVersion(context));
    } catch (VOException e) {
      sb.append(e.getMessage());
    }
    sb.append("\n");
    if (displayMetrics == null) {
      displayMetrics = context.getResources().getDisplayMetrics();
    }
    if (displayMode == null) {
      // The physical size comes from the default display's mode and can differ from the logical
      // metrics shown before it.
      displayMode = ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY).getMode();
    }
    sb.append("Device: ");
    sb.append(Build.FINGERPRINT);
    sb.append("\n");
    sb.append("ID: ");
    sb.append(NMAFUUID.getDeviceUUID());
    sb.append("\n");
    sb.append("Codec: ");
    sb.append(this.getCodecTypeString(player.getCodecsType()));
    sb.append("\n");
    sb.append("Resolution: Logical=").append(displayMetrics.widthPixels).append("x").append(displayMetrics.heightPixels);
    sb.append(" Physical=").append(displayMode.getPhysicalWidth()).append("x").append(displayMode.getPhysicalHeight());
    sb.append("\n");
    sb.append("UID: ");
    // Reads the user id from the module returned by getModuleInstance(2), if there is one.
    NMAFBaseModule.UserIdentityInterface userId = (NMAFBaseModule.UserIdentityInterface) NMAFFramework.getModuleInstance(2);
    if (userId == null) {
      sb.append("(No UserIdentify module loaded)");
    } else {
      sb.append(userId.getUserId());
    }
    sb.append("\n");
    sb.append("Product: ").append(mCheckoutData.productId).append(" Playback Item: ");
    if (currentItem == null) {
      sb.append("(None)");
    } else {
      // The index is shown one-based; for example, the second of three items prints 2/3.
      sb.append(currentItemIndex + 1).append("/").append(playList.size()).append(" - ").append(currentItem.getType().name());
    }
    sb.append("\n");
    sb.append("Status: ").append(getStatusType().name()).append(" ");
    // If the position calls throw, the line ends after the status name.
    try {
      sb.append(player.getCurrentPosition()).append("(").append(player.getCurrentPositionAbsolute()).append(")/").append(player.getDuration());
    } catch (Exception e) {
      // Ignore this silently
    }
    sb.append("\n");
    player.getAlternatesInfo();
    sb.append("Current Layer: ").append(player.getVideoWidth()).append("x").append(player.getVideoHeight()).append("@")
        .append(player.getHttpStreamingAlternateBitrate()).append("\n");
    try {
      sb.append("Bandwidth: ").append(player.getHttpStreamingCurrentBitrate()).append("\n");
      sb.append("Buffer: ").append(player.getCurrentBufferLevel()).append("\n");
    } catch (Exception e) {
      // Ignore this silently
    }
    debugOverlay.setText(sb);
  }

  /**
   * Labels for the codec type numbers returned by getCodecsType; any value outside -1 to 7 prints
   * as Unknown with the number.
   */
  private String getCodecTypeString(int i) {
    String decoderType;
    switch (i) {
      case -1:
        decoderType = "UNKNOWN";
        break;
      case 0:
        decoderType = "DEFAULT";
        break;
      case 1:
        decoderType = "HW_MC_TU";
        break;
      case 2:
        decoderType = "HW_MC_NT";
        break;
      case 3:
        decoderType = "HW_SF_TU";
        break;
      case 4:
        decoderType = "HW_SF_NT";
        break;
      case 5:
        decoderType = "SW";
        break;
      case 6:
        decoderType = "AML";
        break;
      case 7:
        decoderType = "HW_MC_TU_TV";
        break;
      default:
        decoderType = "Unknown (" + i + ")";
        break;
    }
    return decoderType;
  }

  /**
   * Enable debug information to be displayed on screen
   */
  @Override
  public void enableDebugOverlay() {
    // The overlay is created once and added on top of the existing children; it stays empty until
    // the next status change or info event calls updateOverlay.
    Context context = activityContext == null ? null : activityContext.get();
    if ((debugOverlay == null) && (context != null)) {
      debugOverlay = new TextView(context);
      debugOverlay.setTextColor(0xffff00ff);
      mParentFrameLayout.addView(debugOverlay);
    }
  }

  /**
   * Disable debug information on screen
   */
  @Override
  public void disableDebugOverlay() {
    // The field is cleared before the view is removed, so updateOverlay stops writing to it.
    if (debugOverlay != null) {
      TextView view = debugOverlay;
      debugOverlay = null;
      removeFromParent(view);
    }
  }

  /**
   * Removes a view from whichever ViewGroup holds it, which after resetSurfaceView can differ from
   * mParentFrameLayout; null or detached views are left alone.
   */
  private static void removeFromParent(View view) {
    if (view != null && view.getParent() instanceof ViewGroup) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
  }

  /**
   * Request skipping current VAST AD
   */
  public void skipVAST() {
    // Does nothing when no player exists.
    VOPlayer player = getMediaPlayer();
    if (player != null) {
      player.skipMedia();
    }
  }

  /**
   * Return if the primary content is playing
   *
   * @return if the primary content is playing
   */
  @Override
  public boolean isPrimaryContentPlaying() {
    VOPlayer player = getMediaPlayer();
    if (player != null) {
      return player.isPrimaryContentPlaying();
    }
    return false;
  }

	/**
	 * Only in Playing, Paused or Interrupted. It lists the alternates at or below maxBitrate in
	 * player order, or a single all-zero quality when the player gives no alternate info. Other
	 * states defer to the base class.
	 */
	@Override
  public NMAFMediaPlayerQuality[] getQualities() {
		if ((statusType == StatusType.Playing) || (statusType == StatusType.Paused) || (statusType == StatusType.Interrupted)) {
      VOAlternateInfo[] info = getMediaPlayer().getAlternatesInfo();
      ArrayList<NMAFMediaPlayerQuality> result = new ArrayList<>();
      if (info == null) {
        NMAFMediaPlayerQuality q = new NMAFMediaPlayerQuality();
        q.width = 0;
        q.height = 0;
        q.bitrate = 0;
        q.framerate = 0;
        result.add(q);
      } else {
        for (int i = 0; i < info.length; i++) {
          VOAlternateInfo item = info[i];
          if (item.getBitrate() > maxBitrate) {
            // Ignore high bit rates
            continue;
          }
          NMAFMediaPlayerQuality q = new NMAFMediaPlayerQuality();
          q.width = item.getVideoWidth();
          q.height = item.getVideoHeight();
          q.bitrate = item.getBitrate();
          q.framerate = item.getFrameRate();
          result.add(q);
        }
      }
      return result.toArray(new NMAFMediaPlayerQuality[result.size()]);
		}
		return super.getQualities();
	}

	/**
	 * Returns the alternate the player marks as selected, without the maxBitrate filter; if none
	 * is selected, or outside the playing states, the base class answers.
	 */
	@Override
  public NMAFMediaPlayerQuality getQuality() {
		if ((statusType == StatusType.Playing) || (statusType == StatusType.Paused) || (statusType == StatusType.Interrupted)) {
      VOAlternateInfo[] info = getMediaPlayer().getAlternatesInfo();
      if (info == null) {
        NMAFMediaPlayerQuality q = new NMAFMediaPlayerQuality();
        q.width = 0;
        q.height = 0;
        q.bitrate = 0;
        q.framerate = 0;
        return q;
      }
      for(VOAlternateInfo item : info){
        if(item.IsSelected()) {
          NMAFMediaPlayerQuality q = new NMAFMediaPlayerQuality();
          q.width = item.getVideoWidth();
          q.height = item.getVideoHeight();
          q.bitrate = item.getBitrate();
          q.framerate = item.getFrameRate();
          return q;
        }
      }
    }
		return super.getQuality();
	}

	@Override
  public void setQuality(NMAFMediaPlayerQuality quality) {
		if ((statusType == StatusType.Playing) || (statusType == StatusType.Paused) || (statusType == StatusType.Interrupted)) {
      // Built with the same bitrate filter that toAlternateIndex uses, so positions in this list
      // map back to the player's alternates.
      NMAFMediaPlayerQuality[] quals = getQualities();
      // null returns to adaptive selection through index -1. Any other value is looked up with
      // NMAFMediaPlayerQuality.equals, and the matching alternate, counted without those above the
      // bitrate cap, is selected.
      if (quality == null) {
        Log.i(LOGTAG, "setQuality(null): Set ABR");
        qualitySelected = false;
        getMediaPlayer().setAlternateByIndex(-1);
      } else {
        int index = Arrays.asList(quals).indexOf(quality);
        if (index > -1) {
          int alternate = toAlternateIndex(index);
          Log.i(LOGTAG, "setQuality(" + quality + "): Set Alternate #" + alternate + " " + quals[index]);
          qualitySelected = true;
          getMediaPlayer().setAlternateByIndex(alternate);
        } else {
          Log.w(LOGTAG, "setQuality(" + quality + "): Alternate NOT FOUND");
        }
      }
		}
	}

  /**
   * Maps a position in the filtered quality list back to the player's alternate index by counting
   * only alternates within the cap. For example, bitrates [500k, 9000k, 1200k] with a 2000k cap
   * turn quality index 1 into alternate 2. Without alternate info, or past the end, the index is
   * returned unchanged.
   */
  private int toAlternateIndex(int qualityIndex) {
    VOAlternateInfo[] info = getMediaPlayer().getAlternatesInfo();
    if (info == null) {
      return qualityIndex;
    }
    int remaining = qualityIndex;
    for (int i = 0; i < info.length; i++) {
      if (info[i].getBitrate() > maxBitrate) {
        continue;
      }
      if (remaining-- == 0) {
        return i;
      }
    }
    return qualityIndex;
  }

  @Override
  public boolean isABR() {
    return !qualitySelected;
  }

  /**
   * Creates and wires the VOPlayer the first time a surface appears; later surface recreations
   * keep the existing player. With checkout data it builds the playlist and, on resume with a
   * positive bookmark, removes every non-Main item so playback goes straight to the content. It
   * then starts through playNextItem.
   */
  @Override
	public void surfaceCreated(SurfaceHolder arg0) {
    Log.i(LOGTAG, "surfaceCreated");
    Context context = this.activityContext.get();
    if (context == null) {
      return;
    }
    if (mediaPlayer == null) {
      VOPlayer player = new VOPlayer(context);
      this.mediaPlayer = player;
      String libVersion;
      try {
        libVersion = VOPlayer.getSdkVersion(context);
        Log.i(LOGTAG, "VOPlayer version=" + libVersion);
        String id = getDeviceIdentificationString();
        Log.i(LOGTAG, "Device ID String=" + id);
      } catch (Exception e) {
        Log.i(LOGTAG, "Unable to retrieve VOPlayer version");
      }
      player.setScreenOnWhilePlaying(true);
      player.setOnPreparedListener(this);
      player.setOnBufferingUpdateListener(NMAFMediaPlayerController.this);
      player.setOnCompletionListener(NMAFMediaPlayerController.this);
      player.setOnErrorListener(NMAFMediaPlayerController.this);
      player.setOnInfoListener(NMAFMediaPlayerController.this);
      player.setOnVideoSizeChangedListener(NMAFMediaPlayerController.this);
      player.setOnSeekCompleteListener(NMAFMediaPlayerController.this);
      player.setOnDownloadUpdateListener(NMAFMediaPlayerController.this);
      player.setUserAgent(userAgent);
      // Applies the stored scaling mode now that a player exists, because setScalingMode ignores
      // calls made without one.
      setScalingMode(getScalingMode());
      // Starts from Closed, which also notifies the listener.
      setStatusType(StatusType.Closed);
      if (mCheckoutData != null) {
        buildPlaylist();
        if (resume) {
          // The bookmark is multiplied by 1000, so 125 gives 125000; negative values clamp to 0.
          resumeTime = mCheckoutData.checkoutResponse.bookmark * 1000L;
          if (resumeTime < 0) {
            resumeTime = 0;
          }
          if (resumeTime > 0) {
            ArrayList<PlaylistItem> nonMainVideos = new ArrayList<>();
            for (PlaylistItem item : playList) {
              if (item.getType() != PlaylistItem.ItemType.Main) {
                nonMainVideos.add(item);
              }
            }
            playList.removeAll(nonMainVideos);
          }
        }
      }
      currentItemIndex = -1;
      playNextItem();
    }
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    // Each surface change sets the secure flag again and reattaches the surface to the player.
    Log.i(LOGTAG, "surfaceChanged, surfaceView=" + surfaceView + " valid=" + surfaceView.isSurfaceValid());
    surfaceView.setSecure(true);
    getMediaPlayer().setVideoView(surfaceView);
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
    // Only detaches the surface; the player itself lives on until detechFromParentLayout or
    // onActivityDestroyed.
    Log.i(LOGTAG, "surfaceDestroyed, surfaceView=" + surfaceView);
    if (mediaPlayer != null) {
      getMediaPlayer().setVideoView(null);
    }
	}

  @Override
	public void onPrepared(final VOPlayer mediaPlayer) {
    // Continues after prepareAsync. For Main items it settles the subtitle list, from embedded
    // tracks or detectSubtitles, and detectRunnable then picks a subtitle, applies any jumpstart
    // or resume offset, and starts or pauses. Other item types start or pause at once without
    // subtitles.
    Log.i(LOGTAG, "onPrepared: current type = " + this.currentItem.getType().name() + ", surfaceView valid = " + Boolean.toString(surfaceView.isSurfaceValid()));
    setStatusType(StatusType.Prepared);
    // The listener hears ready only for new items, not for an audio-switch re-prepare.
    if (statusListener != null && !isAudioSwitching) {
      statusListener.onPlaybackReady(this.currentItem);
    }
    isAudioSwitching = false;
    int decoderType = mediaPlayer.getCodecsType();
    Log.i(LOGTAG, "VOPlayer codec: " + this.getCodecTypeString(decoderType));
    // Applied for every prepared item: the stored bitrate cap, and display mode 0, which replaces
    // any scaling mode set earlier.
    mediaPlayer.setHttpStreamingMaximumBitrate(this.maxBitrate);
    mediaPlayer.changeDisplayMode(0);
    surfaceView.setSecure(true);
    mediaPlayer.setVideoView(surfaceView);
    if (this.currentItem.getType() == PlaylistItem.ItemType.Main) {
      Runnable detectRunnable = new Runnable() {
        @Override
        public void run() {
          // The player or the activity may have gone while subtitles were detected; in that case
          // the runnable stops and clears detectSubtitleTask.
          final Context context = activityContext == null ? null : activityContext.get();
          if (NMAFMediaPlayerController.this.mediaPlayer == null || context == null) {
            Log.e(LOGTAG, "media player no longer available (2), stop processing");
            detectSubtitleTask = null;
            return;
          }
          // A null list is treated as empty, which skips subtitle selection.
          if (availableSubtitles == null) {
            availableSubtitles = new String[0];
          }
          if ((availableSubtitles.length > 0) && !isSubtitleHidden) {
            SubtitleConfig.SubtitleConfigItem[] subtitleList;
            // A subtitle already chosen is kept across items; selection runs only when none is
            // set.
            SubtitleConfig.SubtitleConfigItem chosenItem = subtitleItem;
            if (chosenItem == null) {
              // A single "def" entry selects the first item of getSubtitleList.
              if ((availableSubtitles.length == 1) && availableSubtitles[0].equals("def")) {
                subtitleList = NMAFMediaPlayerController.this.getSubtitleList();
                chosenItem = subtitleList[0];
              } else if ((mCheckoutData.checkoutResponse.subtitles == null) && (!subtitleConfig.needOverride
                      || (mCheckoutData.checkoutResponse.subtitles != null) || (mediaPlayer.getSubtitleTracks() == null)
                      || (mediaPlayer.getSubtitleTracks().length <= 0))) {
                // Without external subtitles, and with no override or no in-stream tracks, the
                // first configured subtitle is used.
                chosenItem = subtitleConfig.subtitle[0];
              } else {
                // Otherwise the UI language's preference order decides, with the first listed
                // subtitle as fallback. For example, language "zh-HK" with codes ["en", "yue"]
                // picks "yue", because no code starts with "TRD".
                subtitleList = NMAFMediaPlayerController.this.getSubtitleList();
                String language = NMAFLanguageUtils.getSharedInstance().getLanguage();

                SubtitleConfig.SubtitleConfigItem firstGuestItem = null;
                if (!TextUtils.isEmpty(language)) {
                  if (language.startsWith("zh")) {
                    for (String code : subtitleSelectOrdering_zh) {
                      firstGuestItem = findSubtitleByCode(subtitleList, language, code);
                      if (firstGuestItem != null) {
                        break;
                      }
                    }
                  } else if (language.startsWith("en")) {
                    for (String code : subtitleSelectOrdering_en) {
                      firstGuestItem = findSubtitleByCode(subtitleList, language, code);
                      if (firstGuestItem != null) {
                        break;
                      }
                    }
                  }
                }
                if (firstGuestItem == null) {
                  firstGuestItem = subtitleList[0];
                }
                chosenItem = firstGuestItem;
              }
              // Stored as the chosen subtitle so that later items keep it.
              subtitleItem = chosenItem;
            }
            activeSubtitleItem = chosenItem;
            setSubtitle(chosenItem);
          } else {
            // With no subtitles available, or subtitles turned off, all three selection fields are
            // cleared.
            activeSubtitleItem = null;
            subtitleItem = null;
            lastSubtitleItem = null;
          }
          if (statusListener != null) {
            statusListener.onPlaybackInformation(InfoType.SubtitleRetrieved, 0);
          }
          // Starting comes before the final Playing or Paused state, so listeners see Prepared,
          // then Starting, then one of those.
          setStatusType(StatusType.Starting);
          VOPlayer player = getMediaPlayer();
          surfaceView.setSecure(true);
          player.setVideoView(surfaceView);
          // On the last item, a checkout jumpstart becomes the resume point unless a nonzero
          // resume is already pending; for example, jumpstart 30 gives a resumeTime of 30000.
          if (isLastItem() && (!resume || resumeTime == 0) && mCheckoutData.checkoutResponse.jumpstart > 0) {
            resumeTime = mCheckoutData.checkoutResponse.jumpstart * 1000L;
            resume = true;
          }
          if (resume && (resumeTime != 0)) {
            Log.i(LOGTAG, "Resume to " + resumeTime + " (2)");
            // With autoplay, playback starts at the resume point and the resume is consumed;
            // without it, the item waits in Paused and a later play() applies resumeTime.
            if (didAutoPlay || shouldAutoPlay) {
              resume = false;
              didAutoPlay = true;
              setStatusType(StatusType.Playing);
              getMediaPlayer().startAt(resumeTime);
            } else {
              setStatusType(StatusType.Paused);
            }
          } else {
            if (didAutoPlay || shouldAutoPlay) {
              didAutoPlay = true;
              setStatusType(StatusType.Playing);
              // Start-over playback begins explicitly at position 0.
              if (isStartOverMode) {
                getMediaPlayer().startAt(0.0);
              }
              else {
                getMediaPlayer().start();
              }
            } else {
              setStatusType(StatusType.Paused);
            }
          }
          detectSubtitleTask = null;
        }
      };
      // Embedded detection runs only while availableSubtitles is still null, and it fills that
      // list from the track languages.
      isSubtitleEmbeded = false;
      if ((getMediaPlayer().getSubtitleTracks() != null) && (getMediaPlayer().getSubtitleTracks().length != 0)) {
        if (availableSubtitles == null) {
          Log.i(LOGTAG, "Embedded subtitle tracks detected!");
          ArrayList<String> subtitles = new ArrayList<>();
          for (VOSubtitleTrack track : getMediaPlayer().getSubtitleTracks()) {
            // Stops when playback was closed while the tracks were being read.
            if (statusType == StatusType.Closed) {
              Log.e(LOGTAG, "media player no longer available (1), stop processing");
              return;
            } else {
              Log.i(LOGTAG, "Subtitle Track name=" + track.getName() + " lang=" + track.getLanguage());
              subtitles.add(track.getLanguage());
            }
          }
          availableSubtitles = subtitles.toArray(new String[subtitles.size()]);
          // The configured list is emptied and override switched on, so getSubtitleList and
          // setSubtitle use the in-stream tracks from now on.
          subtitleConfig.subtitle = new SubtitleConfig.SubtitleConfigItem[0];
          subtitleConfig.needOverride = true;
          isSubtitleEmbeded = true;
          // Posted through handler rather than run directly, so selection and start happen in a
          // later handler turn.
          handler.post(detectRunnable);
        }
      } else {
        // Without in-stream tracks, detectRunnable is handed to detectSubtitles.
        detectSubtitles(detectRunnable);
      }
    } else {
      // Items other than Main skip subtitles: the subtitle view is hidden, and the item starts or
      // pauses at once.
      setStatusType(StatusType.Starting);
      surfaceView.setSecure(true);
      mediaPlayer.setVideoView(surfaceView);
      subtitleTextView.setVisibility(View.GONE);
      if (didAutoPlay || shouldAutoPlay) {
        didAutoPlay = true;
        setStatusType(StatusType.Playing);
        getMediaPlayer().start();
      } else {
        setStatusType(StatusType.Paused);
      }
      surfaceView.setVisibility(View.VISIBLE);
    }
	}

	/**
	 * Returns the first item whose code starts with the given prefix; the language argument plays
	 * no part in the match.
	 */
	private SubtitleConfig.SubtitleConfigItem findSubtitleByCode(SubtitleConfig.SubtitleConfigItem[] subtitleList, String language, String code) {
    for (SubtitleConfig.SubtitleConfigItem item : subtitleList) {
      if (item.code.startsWith(code)) {
        return item;
      }
    }
    return null;
  }

  @Override
  public void onBufferingUpdate(VOPlayer arg0, int arg1) {
    // Unless the user paused, buffering percentages map to status. Outside Interrupted, 0 enters
    // Interrupted and other values set Playing; inside Interrupted, only 100 leaves it, and Paused
    // is restored, with the player paused, if that was the state before. For example, Playing then
    // 0, 40, 100 gives Interrupted, no change, Playing.
    Log.i(LOGTAG, "onBufferingUpdate: " + arg1 + "%");
    if (!manualPause) {
      if (getStatusType() != StatusType.Interrupted) {
        pausedDuringBuffer = (getStatusType() == StatusType.Paused);
        if (pausedDuringBuffer) {
          Log.i(LOGTAG, "Abnormal: paused should not buffer?");
        }
        setStatusType((arg1 == 0) ? StatusType.Interrupted : StatusType.Playing);
      } else if (arg1 == 100) {
        if (pausedDuringBuffer) {
          setStatusType(StatusType.Paused);
          arg0.pause();
        } else {
          setStatusType(StatusType.Playing);
        }
        lastSubtitleResumetime = 0;
        // Re-applies the wanted subtitle if subtitleItem differs from it after the stall.
        if (activeSubtitleItem != subtitleItem) {
          Log.i(LOGTAG, "Force set subtitle again");
          setSubtitle(activeSubtitleItem);
        }
      }
    }
    // The raw percentage reaches the listener on every update, including during a manual pause.
    if (statusListener != null) {
      statusListener.onPlaybackStreamingStatusChanged(arg1);
    }
  }

  @Override
  public void onCompletion(VOPlayer arg0) {
    // Marks the end so that seek and setStatusType can react, notifies the listener for the
    // finished item and advances the playlist.
    isPlaybackEnded = true;
    if (statusListener != null) {
      statusListener.onItemPlaybackFinished(currentItem, FinishType.PlaybackEnded, null);
    }
    playNextItem();
  }

  @Override
  public boolean onError(VOPlayer arg0, final int what, int extra) {
    // Always sets Error and returns true. With a listener, an item other than TargetVideo closes
    // playback, reports PlaybackError with the item URL and ends analytics in a later handler
    // turn, while a failing TargetVideo item is skipped by moving to the next one.
    setStatusType(StatusType.Error);
    Log.i(LOGTAG, "onError: what=" + what + " extra=0x" + Integer.toHexString(extra) + "(" + extra + ")");
    if (controlProxy != null) {
      controlProxy.terminate();
    }
    if (surfaceView != null) {
      surfaceView.setSecure(false);
    }
    if (mCheckoutData.checkoutResponse.subtitles != null) {
      // Drop the subtitle config when external subtitles were supplied
      NMAFMediaPlayerControllerBaseClass.subtitleConfig = null;
    }
    if (statusListener != null) {
      if (currentItem.getType() != PlaylistItem.ItemType.TargetVideo) {
        setStatusType(StatusType.Closed);
        if ((statusListener != null) && (statusListener != null)) {
          statusListener.onPlaybackFinished(FinishType.PlaybackError, new Exception(currentItem.getUrl()));
        }
        analyticsRunning = false;
        handler.post(new Runnable() {
          @Override
          public void run() {
            Log.i(LOGTAG, "End Analytics session");
            analytics_endSession();
          }
        });
      } else {
        playNextItem();
      }
    }
    return true;
  }

  @Override
  public boolean onInfo(VOPlayer arg0, int what, int extra) {
    // Translates player info codes into InfoType events for the listener and logs unknown ones. It
    // returns false for any code and refreshes the debug overlay after each event.
    if (arg0 == null) {
      return false;
    }
    switch (what) {
      case 1000:
        switch (extra) {
          case 1001:
            // bitrate changed
            if (statusListener != null) {
              statusListener.onPlaybackInformation(InfoType.BitrateChanged, 0);
            }
            break;
          case 1002:
            Log.i(LOGTAG, "Aleternative Stream Changed");
            if (statusListener != null) {
              statusListener.onPlaybackInformation(InfoType.AlternativeStreamChanged, 0);
            }
            break;
          default:
            Log.i(LOGTAG, "onInfo: what=" + what + " extra=" + extra);
            break;
        }
        break;
      case 11000:
        // VAST ad begin / end
        if (statusListener != null) {
					if (extra == 11001) {
						statusListener.onPlaybackInformation(InfoType.VastBegin, 0);
					} else if (extra == 11002) {
						statusListener.onPlaybackInformation(InfoType.VastEnd, 0);
					}
				}
				break;
			case 11003:
				if (statusListener != null) {
					// The extra value is forwarded unchanged as the VastSkippableInSec value.
					statusListener.onPlaybackInformation(InfoType.VastSkippableInSec, extra);
				}
				break;
      case 2100:
      case 2200:
        // ignored
        break;
      case 8000:
        // first video frame rendered
        if ((extra == 8003) && (statusListener != null)) {
          statusListener.onPlaybackInformation(InfoType.FirstFrameDisplayed, extra);
        }
        break;
      default:
        Log.i(LOGTAG, "onInfo: what=" + what + " extra=" + extra);
        break;
    }
    updateOverlay();
    return false;
  }

  @Override
  public void onSeekComplete(VOPlayer arg0) {
    Log.i(LOGTAG, "onSeekComplete");
  }

  @Override
  public void onVideoSizeChanged(VOPlayer arg0, int arg1, int arg2) {
    // Forwards the new video dimensions to the listener.
    Log.i(LOGTAG, "onVideoSizeChanged: " + arg1 + "x" + arg2);
    if (statusListener != null) {
      statusListener.onPlaybackStreamDimensionChanged(arg1, arg2);
    }
  }

  @Override
  public void onDownloadUpdate(VOPlayer arg0, int arg1) {
    Log.i(LOGTAG, "onDownloadUpdate: what=" + arg1);
  }

  @Override
  public void onActivityResumed(Activity activity) {
    // Only acts for the owning activity while a player and a surface exist. It reattaches the
    // surface, restarts playback if it was running at pause time, and then resumes analytics and
    // the control proxy. If the restart throws IllegalStateException, the method returns before
    // those resumes.
    if ((activity != activityContext.get()) || (mediaPlayer == null) || (surfaceView == null)) {
      return;
    }
    VOPlayer player = getMediaPlayer();
    surfaceView.setSecure(true);
    player.setVideoView(surfaceView);
    if (playingWhenPause) {
      try {
        player.start();
      } catch (IllegalStateException e) {
        // ignore
        return;
      }
      // An external display connected in the meantime is reported again after the restart.
      if ((statusListener != null) && !isAllowExternalPlayback() && isExternalDisplayConnected()) {
        Log.i(LOGTAG, "onExternalDisplayDetected in onActivityResumed()");
        if ((statusListener != null) && (statusListener != null)) {
          statusListener.onExternalDisplayDetected();
        }
      }
    }
    if (analyticsRunning) {
      analytics_resumeSession();
    }
    if (controlProxy != null) {
      controlProxy.resumeForPlaying();
    }
  }

  @Override
  public void onActivityPaused(Activity activity) {
    // Reset before the ownership check, so a pause of another activity also clears the flag. The
    // status is not changed, so onActivityResumed restarts playback without extra status
    // notifications.
    playingWhenPause = false;
    if ((activity != activityContext.get()) || (mediaPlayer == null)) {
      return;
    }
    try {
      VOPlayer player = getMediaPlayer();
      if (player.isPlaying() || (getStatusType() == StatusType.Playing)) {
        playingWhenPause = true;
      }
      // Playback is paused and the surface detached; analytics and the control proxy are paused
      // afterwards.
      player.pause();
      player.setVideoView(null);
    } catch (IllegalStateException e) {
      Log.w(LOGTAG, "Unable to ask mediaPlayer for playing status");
    } catch (NullPointerException e) {
      Log.w(LOGTAG, "Unable to pause mediaPlayer");
    }
    if (analyticsRunning) {
      analytics_pauseSession();
    }
    if (controlProxy != null) {
      controlProxy.pauseForPlaying();
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityStarted(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    // Full teardown for the owning activity. It resets to Closed, releases the player and the
    // views, drops the activity reference, stops receiving lifecycle callbacks and stops the
    // networking threads tied to the activity.
    if (activity != activityContext.get()) {
      return;
    }
    reset();
    if (mediaPlayer != null) {
      analytics_endSession();
      getMediaPlayer().release();
      getMediaPlayer().setVideoView(null);
      if (controlProxy != null) {
        controlProxy.terminate();
      }
      detechFromParentLayout();
      mediaPlayer = null;
    }
    activityContext = null;
    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
    NMAFNetworking.getSharedInstance().stopThreads(activity);
  }

  @Override
  public void concurrentError(String error) {
    // Reports a concurrent-control error to analytics with code 80025, ends the session and
    // releases the player, then tells the listener with the item URL, or "(no item)" when there is
    // none.
    try {
      if (mediaPlayer != null) {
        analytics_reportError(new NMAFBaseModule.NMAFException(80025, "Concurrent control error"));
        analytics_endSession();
        analyticsRunning = false;
        getMediaPlayer().release();
      }
    } catch (IllegalStateException e) {
      //ignore
    }
    if (statusListener != null) {
      String url = currentItem == null ? "(no item)" : currentItem.getUrl();
      statusListener.onPlaybackFinished(FinishType.ConcurrentControlError, new Exception(url));
    }
  }

  /**
   * Suggest the Youbora plugin adapter class
   *
   * @return Class instance of com.obmemex.nowtv.nmaf.mediaplayer.ViaccessorcaAdapter2
   */
  @Override
  public Class suggestYouboraPluginClass() throws ClassNotFoundException {
    return Class.forName("com.obmemex.nowtv.nmaf.mediaplayer.ViaccessorcaAdapter2");
  }

  /**
   * Suggest using ViaccessorcaAdsAdapter in youbora plugin library
   *
   * @return Class instance of com.npaw.youbora.lib6.viaccessorca.ViaccessorcaAdsAdapter
   */
  @Override
  public Class suggestYouboraAdPluginClass() throws ClassNotFoundException {
    return Class.forName("com.npaw.youbora.lib6.viaccessorca.ViaccessorcaAdsAdapter");
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
  }

  /**
   * Reads a UTF-8 asset line by line and joins the lines without separators; on IOException it
   * returns the text read so far.
   */
  private String readFromAssetsFile(Context context, String fileName) {
    StringBuilder stringBuilder = new StringBuilder();
    try {
      InputStream is = context.getAssets().open(fileName);
      BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
      String line = null;
      while ((line = bufferedReader.readLine()) != null) {
        stringBuilder.append(line);
      }
      bufferedReader.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return stringBuilder.toString();
  }

  // Device identification substrings and the codec type forced for matching devices
  private final String[] decoderPatchKeys = new String[]{
  };
  /**
   * Must have the same length as decoderPatchKeys, because playCurrentItem reads this array with
   * the key's index.
   */
  private final int[] decoderPatchValues = new int[]{
  };

  /**
   * Registered in setStatusType on entering Playing when external playback is not allowed. A plug
   * event whose state extra is true reports an external display, and other events are ignored.
   */
  BroadcastReceiver hdmiBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      boolean connected = intent.getBooleanExtra("state",false);
      if (connected) {
        Log.i(LOGTAG, "onExternalDisplayDetected in setStatus() 1");
        if (statusListener != null) {
          statusListener.onExternalDisplayDetected();
        }
      }
    }
  };

  /**
   * Joins build properties as key=value pairs between pipes, for example "|br=X|mo=Y|...|". The
   * HashMap decides the order, so matching relies on contains rather than on position.
   */
  private String getDeviceIdentificationString() {
    Map<String, String> map = new HashMap<>();
    StringBuilder resultBuilder = new StringBuilder().append("|");
    map.put("br", Build.BRAND);
    map.put("de", Build.DEVICE);
    map.put("di", Build.DISPLAY);
    map.put("fi", Build.FINGERPRINT);
    map.put("ha", Build.HARDWARE);
    map.put("ma", Build.MANUFACTURER);
    map.put("mo", Build.MODEL);
    map.put("pr", Build.PRODUCT);
    for (Map.Entry<String, String> entry : map.entrySet()) {
      resultBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("|");
    }
    return resultBuilder.toString();
  }

}
