/*
 * Drives a full-screen playback overlay that switches between on-device, TV-box and Cast receiver
 * playback. initMode picks the mode from checkout data, the UI mode and the cast session.
 * createPlayer then builds or reattaches the shared player held by NMAFMediaPlayerUIHelper, and
 * the status listener from initPlayerListener rebuilds controls, ad overlays, the end screen and
 * track lists as playback events arrive. When a cast session starts, castToChrome runs a cast
 * checkout and queues the stream on RemoteMediaClient; when the session ends, setMode returns to a
 * local player at the saved cast position. Shared fields such as mode, castBookmark, playbackEnded
 * and the selected tracks carry state between these paths, while runnables posted on rootView time
 * panel hiding, EPG refresh and the id label.
 */
package com.obmemex.nowtv.nmaf.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.MediaQueue;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.obmemex.nowtv.nmaf.APICallback;
import com.obmemex.nowtv.nmaf.CastVideoProvider;
import com.obmemex.nowtv.nmaf.Constants;
import com.obmemex.nowtv.nmaf.PlayerMode;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerController;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.ott.DataModels;
import com.obmemex.nowtv.nmaf.ott.NMAFOTTID;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Player UI fragment with two click listeners: localPlayerClickListener drives the on-device
 * player, and remotePlayerClickListener drives the current Cast session.
 *
 * Player control overlay fragment. It handles local, TV box and remote (cast) modes and listens to
 * the remote media client.
 *
 * Player controls fragment. It handles its own clicks, window focus changes, permission results
 * and cast RemoteMediaClient events, and drives the seek bar, the 10-second buttons and the
 * next-episode and recommendation web views.
 *
 * Player UI fragment that animates the control panels and hands playback over to a Cast receiver
 * through RemoteMediaClient.
 */
public class NMAFMediaPlayerUIFragment2 extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, ViewTreeObserver.OnWindowFocusChangeListener, RemoteMediaClient.Listener {

    private static final String TAG = "NMAFMediaPlayerUIFragment2";

    private static final int MAX_JUMP_INTERVAL = 30;

    private static final double BITRATE_HD = 2400000;
    private static final double BITRATE_4K = 6000000;
    private static final double BITRATE_SD = 1200000;

    /**
     * Delayed tasks created in initializeListener and posted on rootView. Each one must be removed
     * with removeCallbacks in onPause or onDetach, and deallocateListener drops the references in
     * onDestroy.
     */
    private Runnable hidePanelRunnable;
    private Runnable updateEPGRunnable;
    private Runnable showNpidRunnable;
    private Runnable debugMessageRunnable;
    private Runnable seekToRunnable;
    private Runnable vastTimerRunnable;

    /**
     * Inflated in onCreateView. Nearly every method looks up its views through it, so none of them
     * may run before onCreateView.
     */
    private ViewGroup rootView;

    /**
     * Route discovery objects are built lazily in onResume and kept across resumes. The router
     * callback is added in onResume and removed in onPause.
     */
    private MediaRouteSelector mMediaRouteSelector;
    private MediaRouter mMediaRouter;
    private MediaRouter.Callback mMediaRouterCallback;
    private CastDevice mSelectedDevice;
    /**
     * Taken from the shared CastContext. It stays null when CastContext threw in
     * onActivityCreated, and isCastConnected treats null as not connected.
     */
    private SessionManager mSessionManager;
    private SessionManagerListener mSessionManagerListener;
    /**
     * Shown only while routes exist, casting is allowed and start-over is off. onResume looks it
     * up from the layout each time.
     */
    private MediaRouteButton mediaRouteButton;
    private CastStateListener castStateListener;

    private AudioManager audioManager;

    /**
     * Built in onActivityCreated. The touch listener on playerControlLayout feeds it events only
     * while primary content plays.
     */
    private GestureDetector detector;

    /**
     * Marks a settings panel and its SeekBar children as selected while the panel has focus.
     * onKeyEvent reads isSelected on those panels to send D-pad up and down to the matching
     * NumberPicker.
     */
    private View.OnFocusChangeListener pickOnFocusChangeListener;
    /**
     * Runs parallel to the local quality picker rows. Index 0 holds null for the automatic row and
     * each later index holds the chosen track, so a picker value can be passed straight to
     * setQuality.
     */
    private List<NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality> qualityTracks;
    private SeekBar sbBrightness;
    private SeekBar sbVolume;
    /**
     * Small label whose corner changes each time it is shown. showNpidRunnable alternates between
     * showing it for 15 seconds and hiding it for 15 minutes.
     */
    private TextView tv_npid;
    /**
     * Shared by the info, next-episode and recommend web views, so links with the nmafplayer
     * scheme are intercepted in all three.
     */
    private WebViewClient webViewClient;

    /**
     * Fallback labels for quality rows whose track has no height, chosen by row index. Row 0 is
     * auto, then high, medium and low, so at most four rows are covered.
     */
    private final int[] quality_arr = new int[]{R.string.auto, R.string.high, R.string.medium, R.string.low};

	// The animation during show/hide is still running
    private boolean controlAnimationPlaying = false;
    /**
     * Set to true only when a show animation ends and to false only when a hide animation ends in
     * applyAnimation. Tap, key and auto-hide logic all branch on it.
     */
    private boolean isControlShown = false;
    /**
     * Marks a drag or D-pad seek on the time seek bar. While it is true, programmatic progress
     * changes are treated as user seeks in onProgressChanged.
     */
    private boolean isTimeSeekbarTouching = false;
    /**
     * True while any seek bar in the overlay (time, brightness or volume) is being dragged.
     * hidePanelRunnable refuses to hide the panels while it is set.
     */
    private boolean isSeekbarTouching = false;
    /**
     * Becomes true only after the info panel finishes sliding in, and false after it slides out or
     * the panels are hidden.
     */
    private boolean isInfoShown = false;
    /**
     * Null until the first landscape configuration. It then records whether the action bar was
     * showing, so onDetach shows it again only in that case.
     */
    private Boolean isActionbarShownBefore = null;
	// Specify the value for full show of info webpage
    private int infoWebUpScale = 0;
    /**
     * Set when the user picks a new subtitle locally. The next onPlaybackReady then skips initUI,
     * so the panels are not rebuilt for a subtitle reload.
     */
    private boolean subtitleReloading = false;
    /**
     * Set when playback ends while a panel animation runs. The animation end listener in
     * applyAnimation then calls delayShowRecommend and clears the flag.
     */
    private boolean delayRecommend = false;
    /**
     * Duration in milliseconds of the ad playing since VastBegin, or -1 when no ad is known. The
     * countdown is shown only while the player duration still equals this value.
     */
    private int adDuration = -1;
    private String mCurrentVastUrl = null;
    private boolean resumeRecommend = false;
    /**
     * Set when the time seek bar is dragged and cleared when the receiver reports PLAYING. Until
     * then rmcProgressListener leaves the seek bar alone, so the thumb does not jump back.
     */
    private boolean isSeeking = false;
    /**
     * Position reached in the "LLRRRL" gesture pattern. debugMessageRunnable resets it after one
     * second without input.
     */
    private int debugSequence = 0;

    /**
     * Cached client of the current cast session. getRemoteMediaClient refreshes it, so code checks
     * getRemoteMediaClient() != null and then uses the field.
     */
    private RemoteMediaClient remoteMediaClient = null;

    /**
     * Registered with a 1000 ms interval in onResume and after each cast checkout. It is removed
     * in onPause and deallocateListener.
     */
    private RemoteMediaClient.ProgressListener rmcProgressListener = null;

    private Cast.Listener castListener = null;

    private final int STARTOVER_BOOKMARK = -2;

    private boolean hasRequestedAd = false;

    /**
     * Both arrays are snapshots taken from the player at SubtitleRetrieved. Their index order also
     * defines the picker rows and the ids of the cast tracks built from them.
     */
    private NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem[] subtitleConfigItems = null;
    private NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerAudioTrackInfo[] audioTrackInfos = null;
	/**
	 * override server config
	 */
    private NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem currentSubtitle = null;
	/**
	 * override server config
	 */
    private NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerAudioTrackInfo currentTrack = null;
    /**
     * Set only when cast track choices are applied: 0 selects the helper's high bitrate and any
     * other quality id selects 960000.
     */
    private int currentBitrate = -1;
    /**
     * True after the user chose the trailing "off" subtitle row. It stops initPanel and
     * remotePlayerLoadVideo from falling back to the player's current subtitle when
     * currentSubtitle is null.
     */
    private boolean subtitleNotShown = false;

    /**
     * Set when an existing player is reused at a cast bookmark. The first streaming status of 100
     * then applies currentTrack and currentSubtitle once and clears the flag.
     */
    private boolean shouldSetTracks = false;
    private boolean shouldCastWhenSubtitleReady = false;

    /**
     * Last value handled by each picker, or -1. The audio and subtitle listeners act only when the
     * value differs, and the quality index is restored when the remote panel is reopened.
     */
    private int previousSubtitleIndex = -1;
    private int previousAudioIndex = -1;
    private int previousQualityIndex = -1;
    /**
     * Becomes true at SubtitleRetrieved. castToChrome waits for it when no subtitle list exists
     * yet, and the FirstFrameDisplayed handling acts only after it is set.
     */
    private boolean isSubtitleReady = false;

    /**
     * True once a receiver load succeeds. It is cleared whenever setMode leaves remote mode, and
     * it stops FirstFrameDisplayed from casting a second time.
     */
    private boolean isCasting = false;
    /**
     * Result of the last initMode call. When it is false, onPause and onDetach skip cast and
     * player teardown because none was set up.
     */
    private boolean isModeInitial = false;
    /**
     * Cast position, mostly in seconds. -1 means none, -2 means the receiver reached the stream
     * end (set by updateCastBookmark), and 1 is set after the end or a replay so the next cast
     * starts at one second.
     */
    private long castBookmark = -1;
    /**
     * Value returned by stopPlayer. onDetach hands it to mediaPlayerWillClose on the host
     * activity.
     */
    private int savedBookmark = -1;
    /**
     * Blocks a second start-over request while a checkout is in flight. The completion callbacks
     * clear it.
     */
    private boolean isStartOverCheckouting = false;

    /**
     * Local until initMode runs. setMode changes it afterwards; only initMode ever selects TVBox.
     */
    private PlayerMode mode = PlayerMode.Local;

	// If the playback reach finish
    private boolean playbackEnded = false;
    /**
     * Set when a replay, or a seek after the end, reloads the receiver. Until the receiver reports
     * PLAYING, it stops onStatusUpdated and setMode from showing the end screen again.
     */
    private boolean castRestarting = false;
    private boolean isLive = false;
    /**
     * Starts true and can only become false. onActivityCreated clears it when CastContext throws,
     * and initMode ANDs it with the server flag, a non-TV mode and a non-local checkout.
     */
    private boolean isChromecastEnabled = true;

    /**
     * True only inside the btn_more handler, so applyAnimation may hide the panels in remote mode,
     * where it otherwise refuses to hide.
     */
    private boolean pickerPanelWillShown = false;

    /**
     * Track choices decoded from the receiver by getCurrentCastingTracks, -1 for none. They are
     * used up at the first local frame, or when the panel opens in remote mode.
     */
    private int tempAudioId = -1;
    private int tempSubtitleId = -1;
    private int tempQualityId = -1;
    private boolean closeNextEpisode = false;

    /**
     * Read from the "player_max_bitrate" argument and applied right after a new player is created.
     */
    private int maxBitrate = 0;
    /**
     * D-pad seek step in seconds. Each left or right key-down adds 10 until it reaches 30, and the
     * key-up seeks by it and resets it to 0.
     */
    private int interval = 0;
    /**
     * Pending seek target in milliseconds from a seek bar drag, -1 when none. seekToRunnable uses
     * it and then resets it.
     */
    int toSeek = -1;
    /**
     * When true, onDetach leaves the player running for the mini player and skips the close
     * callback to the host.
     */
    private boolean willShowMiniPlayer = false;

    private String seriesId;
    private String episodeNum;
	/**
	 * id of video
	 */
    private String productId;
    /**
     * EPG programs of the current channel. setEpgData sorts the list by start time in place.
     */
    private ArrayList<DataModels.OTTGetEPGDataProgramModel> fullSchedule;
    /**
     * Latest program whose start time is not in the future. Live labels, seek progress and
     * start-over times are derived from it.
     */
    private DataModels.OTTGetEPGDataProgramModel currentProgram;
    private String title;

    /**
     * True while a live channel plays from the program start instead of the live edge. startOver
     * toggles it after each successful checkout.
     */
    private boolean isStartOverEnabled = false;

    /**
     * Passed to every castCheckout call. When it receives a message it runs a non-cast checkout
     * and, on success, recreates the local player.
     */
    private Handler proxyTermiateHandler;

    /**
     * Brightness seek bar value from 0 to 80, or -1 until setDefaultBrightness has run once.
     */
    private int defaultBrightness = -1;

    /**
     * Handles both forwarded "keyEvent" broadcasts and headset plug intents. It is registered in
     * onResume and unregistered in onPause.
     */
    private BroadcastReceiver mMessageReceiver;

    /**
     * Single-thread executor for the ad countdown. initVastTimer replaces it once it has been shut
     * down.
     */
    private ScheduledExecutorService vastTimerTask = null;
    private ScheduledFuture vastTimer = null;

    /**
     * Number of discovered cast routes. The button is shown when the count reaches 1 and hidden
     * when it drops back to 0.
     */
    private int mRouteCount = 0;

    /**
     * Handles play/pause, replay, seek, ad info and ad skip clicks in local and TV modes, after
     * onClick has dealt with the shared buttons.
     */
    private View.OnClickListener localPlayerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Clicks during a panel animation are dropped, so the layout is not changed halfway
            // through.
            if (controlAnimationPlaying) {
                return;
            }

            if (id == R.id.btn_play_pause) {
                try {
                    // Any exception, such as a missing player, is swallowed and the click does
                    // nothing.
                    if (NMAFMediaPlayerUIHelper.getInstance().getPlayer().getStatusType() == NMAFMediaPlayerControllerBaseClass.StatusType.Playing) {
                        NMAFMediaPlayerUIHelper.getInstance().getPlayer().pause();
                    } else {
                        NMAFMediaPlayerUIHelper.getInstance().getPlayer().play();
                    }
                } catch (Exception e) {
                }
            } else if (id == R.id.btn_replay) {
                // Replay hides the end screen, restarts from position 0, blanks the recommend page
                // and brings back the center controls.
                try {
                    Utils.disableView(rootView.findViewById(R.id.v_recommend));
                    NMAFMediaPlayerUIHelper.getInstance().getPlayer().seek(0);
                    NMAFMediaPlayerUIHelper.getInstance().getPlayer().play();
                    WebView webView = rootView.findViewById(R.id.wv_recommend);
                    webView.loadUrl("about:blank");
                    rootView.findViewById(R.id.center_cover_ui).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.center_cover).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.center_cover_ui).setAlpha(1f);

                    playbackEnded = false;
                } catch (Exception e) {
                }
            } else if (id == R.id.btn_10_forward) {
                // On live streams the ten-second buttons act as the start-over toggle instead.
                // setupStartOverUI decides which of the two is enabled.
                if (isLive) {
                    if (mode != PlayerMode.Remote) {
                        startOver();
                    }
                } else {
                    seekForward(10);
                }
            } else if (id == R.id.btn_10_backward) {
                if (isLive) {
                    if (mode != PlayerMode.Remote) {
                        startOver();
                    }
                } else {
                    seekBackward(10);
                }
            } else if (id == R.id.btn_chrome_cast) {

            } else if (id == R.id.tv_ad_more) {
                // The ad info link opens only while an ad plays, and only when the click-through
                // is an http or https URL.
                if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null || NMAFMediaPlayerUIHelper.getInstance().getPlayer().getMediaPlayer() == null) {
                    return;
                }
                if (isPrimaryContentPlaying()) {
                    return;
                }
                String url = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getMediaPlayer().vastClickThrough();
                if (URLUtil.isNetworkUrl(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            } else if (id == R.id.adSkipLayout) {
                if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null) {
                    return;
                }
                if (isPrimaryContentPlaying()) {
                    return;
                }
                NMAFMediaPlayerUIHelper.getInstance().getPlayer().skipVAST();
            }
        }
    };

    /**
     * Remote counterpart of localPlayerClickListener; it drives the receiver of the current cast
     * session.
     */
    private View.OnClickListener remotePlayerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (controlAnimationPlaying) {
                return;
            }

            if (id == R.id.btn_play_pause) {
                try {
                    if (mSessionManager != null) {
                        if (mSessionManager.getCurrentCastSession() != null) {
                            Log.d(TAG, "remote play/pause clicked");
                            // Only a playing or paused receiver is toggled. Buffering or idle
                            // states leave it unchanged.
                            if (mSessionManager.getCurrentCastSession().getRemoteMediaClient().isPlaying()) {
                                Log.d(TAG, "remote pause");
                                mSessionManager.getCurrentCastSession().getRemoteMediaClient().pause();
                            } else if (mSessionManager.getCurrentCastSession().getRemoteMediaClient().isPaused()) {
                                Log.d(TAG, "remote play");
                                mSessionManager.getCurrentCastSession().getRemoteMediaClient().play();
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d(TAG, "remote play/pause error: " + e.getMessage());

                }
            } else if (id == R.id.btn_replay) {
                // Replay on the receiver. castBookmark 1 makes castToChrome load at 1000 ms
                // instead of taking the slate path, and castRestarting keeps the finished status
                // from reopening the end screen.
                try {
                    Utils.disableView(rootView.findViewById(R.id.v_recommend));
                    playbackEnded = false;
                    castRestarting = true;
                    castBookmark = 1;
                    // Posted, so the local seek runs after this handler returns. The null check
                    // covers the player being gone by then.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null) {
                                NMAFMediaPlayerUIHelper.getInstance().getPlayer().seek(0);
                            }
                        }
                    });

                    rootView.findViewById(R.id.btn_replay).setVisibility(View.GONE);
                    rootView.findViewById(R.id.tv_current_time).setVisibility(View.VISIBLE);
                    castToChrome();
                    WebView webView = rootView.findViewById(R.id.wv_recommend);
                    webView.loadUrl("about:blank");
                    rootView.findViewById(R.id.center_cover_ui).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.center_cover).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.center_cover_ui).setAlpha(1f);
                } catch (Exception e) {
                }
            } else if (id == R.id.btn_10_forward) {
                // Live seeking is not offered on the receiver.
                if (!isLive) {
                    seekForward(10);
                }
            } else if (id == R.id.btn_10_backward) {
                if (!isLive) {
                    seekBackward(10);
                }
            } else if (id == R.id.btn_chrome_cast) {

            } else if (id == R.id.tv_ad_more) {
                if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null || NMAFMediaPlayerUIHelper.getInstance().getPlayer().getMediaPlayer() == null) {
                    return;
                }
                if (isPrimaryContentPlaying()) {
                    return;
                }
                String url = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getMediaPlayer().vastClickThrough();
                if (URLUtil.isNetworkUrl(url)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            } else if (id == R.id.adSkipLayout) {
                if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null) {
                    return;
                }
                if (isPrimaryContentPlaying()) {
                    return;
                }
                NMAFMediaPlayerUIHelper.getInstance().getPlayer().skipVAST();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeNextEpisode = false;
    }

    /**
     * Clears the subtitle-ready flag for the new view. The focus listener is removed before it is
     * added, so it is registered only once.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isSubtitleReady = false;
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnWindowFocusChangeListener(this);
            viewTreeObserver.addOnWindowFocusChangeListener(this);
        }
    }

    /**
     * Cancels a pending debounced seek and strips every listener from the view tree, so the
     * destroyed views stop calling into this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView.removeCallbacks(seekToRunnable);
        if (getView() != null && getView().getViewTreeObserver().isAlive()) {
            getView().getViewTreeObserver().removeOnWindowFocusChangeListener(this);
        }

        removeRootViewListener();
    }

    /**
     * Clears listeners recursively, then the touch listeners that removeViewListener does not
     * cover, and drops the gesture detector and the web client.
     */
    private void removeRootViewListener() {
        removeViewListener(rootView);
        ((SeekBar) rootView.findViewById(R.id.seekBar)).setOnTouchListener(null);
        rootView.findViewById(R.id.playerControlLayout).setOnTouchListener(null);
        detector = null;
        webViewClient = null;
    }

    /**
     * Depth-first walk. WebView and SeekBar are treated as leaves, so their children are not
     * visited; every other ViewGroup recurses into each child.
     */
    private void removeViewListener(View view) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(null);
        view.setOnFocusChangeListener(null);
        if (view instanceof WebView) {
            ((WebView) view).setWebViewClient(null);
        } else if (view instanceof SeekBar) {
            ((SeekBar)view).setOnSeekBarChangeListener(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup vg =  ((ViewGroup) view);
            if (vg.getChildCount() > 0) {
                for (int i = 0; i < vg.getChildCount(); ++i) {
                    removeViewListener(vg.getChildAt(i));
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        deallocateListener();
        System.gc();
    }

    /**
     * Removes the listeners from the cast client before dropping the reference. The ad countdown
     * is cancelled and its executor shut down only when a timer exists.
     */
    private void deallocateListener() {
        NMAFMediaPlayerUIHelper.getInstance().clearPlayerListener();
        playbackEnded = false;
        hidePanelRunnable = null;
        seekToRunnable = null;
        showNpidRunnable = null;
        updateEPGRunnable = null;
        pickOnFocusChangeListener = null;
        mMessageReceiver = null;
        castStateListener = null;
        remotePlayerClickListener = null;
        localPlayerClickListener = null;
        mSessionManager = null;
        if (remoteMediaClient != null) {
            remoteMediaClient.removeListener(this);
            remoteMediaClient.removeProgressListener(rmcProgressListener);
        }
        castListener = null;
        remoteMediaClient = null;
        rmcProgressListener = null;

        if (vastTimer != null) {
            vastTimer.cancel(true);
            if (vastTimerTask != null) {
                vastTimerTask.shutdown();
            }
            vastTimerTask = null;
            vastTimer = null;
        }
        // Pending proxy messages are removed, so no checkout starts after the fragment is gone.
        if (proxyTermiateHandler != null) {
            proxyTermiateHandler.removeMessages(0);
            proxyTermiateHandler = null;
        }

        vastTimerRunnable = null;

    }

    /**
     * Builds every callback the fragment posts or registers. onActivityCreated calls it before
     * initMode, so the fields exist before onResume uses them.
     */
    private void initializeListener() {
        // Runs 500 ms after the last drag. In remote mode an idle receiver is reloaded at the
        // target and any other receiver is seeked; locally the player seeks and resumes if
        // playback had ended. Example: toSeek 90000 on an idle receiver sets castBookmark to 90,
        // and castToChrome loads at 90000 ms.
        seekToRunnable = new Runnable() {
            @Override
            public void run() {
                if (toSeek == -1) {
                    return;
                }
                if (mode == PlayerMode.Remote) {
                    // Remote seeks need casting allowed, a connected session and a cached client.
                    // Otherwise the target is only recorded as the bookmark below.
                    if (isChromecastEnabled && isCastConnected() && remoteMediaClient != null) {
                        int duration = (int) remoteMediaClient.getMediaInfo().getStreamDuration();
                        // An idle receiver has finished or stopped, so a plain seek would not
                        // restart it; a fresh load is used instead.
                        if (remoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE) {
                            playbackEnded = false;
                            castRestarting = true;
                            rootView.findViewById(R.id.btn_replay).setVisibility(View.GONE);
                            rootView.findViewById(R.id.tv_current_time).setVisibility(View.VISIBLE);
                            updateTimeSeekbarUI(toSeek, duration);
                            // Stored in seconds because castToChrome multiplies castBookmark by
                            // 1000.
                            castBookmark = TimeUnit.MILLISECONDS.toSeconds(toSeek);
                            castToChrome();
                        } else {
                            updateTimeSeekbarUI(toSeek, duration);
                            remoteMediaClient.seek(toSeek);
                        }
                    }
                } else {
                    // Local seeks resume playback when the end had been reached, so dragging back
                    // from the end screen restarts the video.
                    NMAFMediaPlayerUIHelper.getInstance().getPlayer().seek(toSeek);
                    if (playbackEnded) {
                        NMAFMediaPlayerUIHelper.getInstance().getPlayer().play();
                    }
                }
                // The bookmark is kept in whole seconds: 90400 ms becomes 90.
                NMAFMediaPlayerUIHelper.getInstance().getResponseData().bookmark = Math.round(toSeek / 1000f);
                // Reset, so a later run without a new drag does nothing.
                toSeek = -1;
            }
        };
        // Runs 5 seconds after startPanelTimer. It hides only when the cast dialog is closed and
        // all of these hold: panels shown, not remote, no seek bar touched, no info page, playback
        // not ended, a main item, and primary content playing.
        hidePanelRunnable = new Runnable() {
            @Override
            public void run() {
                if (isCastDialogShown()) {
                    return;
                }
                boolean isMainContent = getCurrentItemType() == NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main;
                if (isControlShown && mode != PlayerMode.Remote && !isSeekbarTouching && !isInfoShown && !playbackEnded && isMainContent && isPrimaryContentPlaying()) {
                    hideControlPanel();
                }
            }
        };
        // Posted for the start of the next program. It re-reads the schedule with isLoaded true,
        // so reaching the last program fetches more EPG. It is skipped while start-over is active.
        updateEPGRunnable = () -> {
            Log.d(TAG, "From timer");
            if (!isStartOverEnabled) {
                setEpgData(true);
            }
        };
        // Alternates two states. When the label is hidden, it picks a corner from the current time
        // modulo 4 (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right) and shows the label
        // for 15 seconds. When the label is shown, it hides it for 15 minutes.
        showNpidRunnable = new Runnable() {
            @Override
            public void run() {
                // Removes any other pending copy, so only one schedule stays active.
                rootView.removeCallbacks(this);

                if (tv_npid.getVisibility() == View.GONE) {
                    RelativeLayout.LayoutParams rparam = (RelativeLayout.LayoutParams) tv_npid.getLayoutParams();
                    long t = System.currentTimeMillis();
                    // Only the remainder modulo 4 matters, so the corner follows the millisecond
                    // clock rather than a fixed cycle.
                    int position = (int) (t % 4);
                    float dip = getResources().getDisplayMetrics().density;

                    // -1 is RelativeLayout.TRUE and 0 removes the rule, so exactly one vertical
                    // edge and one horizontal edge stay set.
                    rparam.addRule(RelativeLayout.ALIGN_PARENT_TOP, position < 2 ? -1 : 0);
                    // Top corners clear the upper bar when it is visible, otherwise they use 20
                    // dp; bottom corners do the same with the bottom bar. Example: density 2 and a
                    // hidden bar give a 40 px margin.
                    rparam.topMargin = rootView.findViewById(R.id.upperControlLayout).getVisibility() == View.VISIBLE && position < 2 ?
                            rootView.findViewById(R.id.upperControlLayout).getHeight() : (int) (20 * dip);
                    rparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, position > 1 ? -1 : 0);
                    rparam.bottomMargin = rootView.findViewById(R.id.bottomControlLayout).getVisibility() == View.VISIBLE && position > 1 ?
                            rootView.findViewById(R.id.bottomControlLayout).getHeight() : (int) (20 * dip);
                    rparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, position % 2 == 0 ? -1 : 0);
                    rparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, position % 2 == 1 ? -1 : 0);
                    rparam.leftMargin = rparam.rightMargin = (int) (dip * 30);
                    tv_npid.setLayoutParams(rparam);
                    ((RelativeLayout)tv_npid.getParent()).updateViewLayout(tv_npid, rparam);
                    tv_npid.setVisibility(View.VISIBLE);
                    // Reposts itself, so the cycle continues until onPause, onDetach or an ad
                    // removes it.
                    rootView.postDelayed(this, 15000);
                } else {
                    tv_npid.setVisibility(View.GONE);
                    rootView.postDelayed(this, 15 * 60 * 1000);
                }
            }
        };
        // Headset plug intents only refresh the volume bar. Every other intent carries a forwarded
        // KeyEvent in the "keyEvent" extra and goes to onKeyEvent.
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                    initVolumeSeekbar();
                } else {
                    KeyEvent event = intent.getParcelableExtra("keyEvent");
                    onKeyEvent(event);
                }
            }
        };
        webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d(TAG, url);
                URI uri = URI.create(url);
                if ("nmafplayer".equalsIgnoreCase(uri.getScheme())) {
                    String host = uri.getAuthority();
                    String[] pathSegments = uri.getPath().split("/");
                    // An empty path gives "". "/42" splits into ["", "42"], so a single segment
                    // already gives "42".
                    String id = pathSegments.length > 1 ? pathSegments[pathSegments.length-1] : "";
                    if ("close".equalsIgnoreCase(host)) {
                        Utils.disableView(view);
                        view.stopLoading();
                        closeNextEpisode = true;
                        return true;
                    }

                    // Only NMAFPlayerBaseActivity can check out content. Under any other host the
                    // link falls through to normal loading.
                    if (getActivity() instanceof NMAFPlayerBaseActivity) {
                        NMAFPlayerBaseActivity activity = (NMAFPlayerBaseActivity) getActivity();
                        activity.mediaPlayerShouldCheckoutContent(host, id);
                        view.stopLoading();
                        onBackPressed(); // close player after send caller back to context
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        };
        // Focus also marks SeekBar children as selected, so their drawables follow the panel's
        // highlight.
        pickOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ViewGroup vg = (ViewGroup) v;
                if (vg.getChildCount() > 0) {
                    for (int i = 0; i < vg.getChildCount(); ++i) {
                        if (vg.getChildAt(i) instanceof SeekBar) {
                            vg.getChildAt(i).setSelected(hasFocus);
                        }
                    }
                }
                v.setSelected(hasFocus);
            }
        };
        // The listener holds the fragment weakly. It is added in onActivityCreated, and again in
        // onResume when a session is connected.
        mSessionManagerListener = new SessionManagerListenerImpl(this);
        // NO_DEVICES_AVAILABLE only hides the button and keeps the mode. When devices exist,
        // CONNECTING and CONNECTED switch to remote and any other state switches to local.
        castStateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int state) {
                Log.d("onCastStateChanged", "" + state);
                if (state == CastState.NO_DEVICES_AVAILABLE) {
                    if (mediaRouteButton != null) {
                        mediaRouteButton.setVisibility(View.GONE);
                    }
                } else {
                    if (isChromecastEnabled && !isStartOverEnabled && mediaRouteButton != null) {
                        mediaRouteButton.setVisibility(View.VISIBLE);
                    }
                    if (state == CastState.CONNECTING) {
                        setMode(PlayerMode.Remote);
                    } else if (state == CastState.CONNECTED) {
                        setMode(PlayerMode.Remote);
                    } else {
                        setMode(PlayerMode.Local);
                    }
                }
            }
        };

        castListener = new Cast.Listener() {};
        // Fires about once a second in remote mode. It mirrors the receiver's play state on the
        // button, pausing the cast proxy while the receiver plays and resuming it otherwise. It
        // also reopens the panels when the bottom bar is hidden, and refreshes the bookmark and
        // the seek bar.
        rmcProgressListener = new RemoteMediaClient.ProgressListener() {
            @Override
            public void onProgressUpdated(long progress, long duration) {
                if (mode == PlayerMode.Remote) {
                    Log.d("rmcProgressListener", String.format("progress:%d, duration:%d", progress, duration));
                    if (rootView != null) {
                        if (!isCastConnected()) {
                            return;
                        }
                        // Reads the play state from the current session rather than from the
                        // cached client.
                        boolean isPlaying = mSessionManager.getCurrentCastSession().getRemoteMediaClient().isPlaying();
                        // The proxy is told only on a change, since the button's selected state
                        // holds the last known state.
                        if (rootView.findViewById(R.id.btn_play_pause).isSelected() != isPlaying) {
                            rootView.findViewById(R.id.btn_play_pause).setSelected(isPlaying);
                            if (isPlaying) {
                                NMAFMediaPlayerUIHelper.getInstance().pauseCastProxy();
                            } else {
                                NMAFMediaPlayerUIHelper.getInstance().resumeCastProxy();
                            }
                        }
                        // progress is in milliseconds here. updateCastBookmark below overwrites it
                        // with seconds when the receiver's custom data is available.
                        castBookmark = progress;
                        // Only while resumed, so a paused fragment does not start an animation.
                        if (isResumed() && rootView.findViewById(R.id.bottomControlLayout).getVisibility() != View.VISIBLE && isPrimaryContentPlaying()) {
                            applyAnimation(true, true);
                        }

                        updateCastBookmark();

                        // The seek bar is not moved while a drag is pending or the receiver
                        // buffers, so the thumb does not snap back during a seek.
                        if (castBookmark != -1 && !isSeeking && remoteMediaClient != null && (remoteMediaClient.getPlayerState() != MediaStatus.PLAYER_STATE_BUFFERING)) {
                            updateTimeSeekbarUI(progress, duration);
                        }
                    }
                }
            }
        };
        // Resets the gesture pattern when the next step does not arrive within one second.
        debugMessageRunnable = new Runnable() {
            @Override
            public void run() {
                debugSequence = 0;
            }
        };
        // Created here. initVastTimer makes a new one whenever this one has been shut down.
        vastTimerTask = Executors.newSingleThreadScheduledExecutor();
        // Runs on the UI thread every 500 ms. The remaining-time label shows only while the player
        // duration still equals adDuration. Example: an ad of 30000 ms at position 12000 ms shows
        // 18000 ms, formatted by milliSecondToMinute.
        vastTimerRunnable = new Runnable() {
            @Override
            public void run() {
                if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null) {
                    return;
                }
                if (adDuration == -1 || adDuration != getDuration()) {
                    Utils.disableView(rootView.findViewById(R.id.tv_ad_remains));
                } else {
                    Utils.enableView(rootView.findViewById(R.id.tv_ad_remains));
                    String s = String.format(tryGetString(R.string.ad_remain), Utils.milliSecondToMinute(getDuration() - NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentPosition()));
                    Log.d("vastTime", s);
                    ((TextView)rootView.findViewById(R.id.tv_ad_remains)).setText(s);
                }
            }
        };
        // On any message it runs a non-cast checkout, passing itself as the handler. A zero error
        // number clears the brightness and volume listeners, drops the black background set for
        // remote mode and force-creates the local player; a non-zero number closes the player
        // through onError.
        proxyTermiateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                NMAFMediaPlayerUIHelper.getInstance().castCheckout(false, productId, this, new APICallback<Integer>() {
                    @Override
                    public void completion(boolean success, boolean isExtSuccess, Integer errorNumber) {
                        if (errorNumber != 0) {
                            onError(errorNumber);
                        } else {
                            if (sbBrightness != null) {
                                sbBrightness.setOnSeekBarChangeListener(null);
                            }
                            if (sbVolume != null) {
                                sbVolume.setOnSeekBarChangeListener(null);
                            }
                            rootView.findViewById(R.id.playerControlLayout).setBackgroundColor(0);
                            // A forced creation reuses an existing player with fresh listeners, or
                            // creates a new one when none exists.
                            createPlayer(true);
                        }
                    }
                });
            }
        };

    }

	/**
	 * Locks the activity to landscape before inflating. It then wires the back button, the time
	 * seek bar, the id label and the hidden debug gesture on the picker panel.
	 */
	@Nullable
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");

		// Force to landscape
		getActivity().setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		rootView = (ViewGroup) inflater.inflate(R.layout.mediaplayer, container, false);

		/**
		 * Initialize basic UI
		 */
		rootView.findViewById(R.id.btn_back).setOnClickListener(this);

		// The listener reads the fields at event time, so the same bar serves local, TV and remote
		// modes.
		SeekBar seekbar = (SeekBar) rootView.findViewById(R.id.seekBar);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Precedence groups this as (!fromUser && !isTimeSeekbarTouching) || (isLive &&
				// !isStartOverEnabled). Refreshes and plain live streams take this branch and
				// never seek. D-pad moves with isTimeSeekbarTouching set take the seek branch even
				// though fromUser is false.
				if (!fromUser && !isTimeSeekbarTouching
						|| isLive && !isStartOverEnabled) {
					/**
					 * UI refresh or update
					 */
					if (!isControlShown || mode == PlayerMode.Remote
							|| isSeekbarTouching) {
						return;
					}

					// Hide the seek time label and schedule hiding the panel
					rootView.findViewById(R.id.tv_seek_time).setVisibility(
							View.GONE);
					// A refresh while the panels are visible hides the seek label and schedules
					// hiding of the panels.
					rootView.postDelayed(hidePanelRunnable, 5000);
				} else {
					// User dragging operation, here is for progressbar ui
					// update.
					/**
					 * Set new play back position.
					 */
					Log.d(TAG, "play seekkbar dragged");
					// User seek: auto-hide is cancelled, the target is stored and seekToRunnable
					// is restarted, so only the last position within 500 ms is sought.
					rootView.removeCallbacks(hidePanelRunnable);
					toSeek = progress;

					// The callback is removed from the seek bar's own queue before it is posted
					// again, which gives the debounce.
					seekBar.removeCallbacks(seekToRunnable);
					seekBar.postDelayed(seekToRunnable, 500);

					// Until the receiver reports PLAYING again, progress updates leave the seek
					// bar alone.
					isSeeking = true;
					final TextView timeView = (TextView) rootView
							.findViewById(R.id.tv_seek_time);
					// Centres the time label over the thumb. Example: a bar at x 100 with thumb
					// offset 10 and width 1000 gives a start of 120 and a usable width of 960. At
					// 50 percent, an 80 px label gets a left margin of 120 - 40 + 480 = 560.
					final double percent = (double) progress / seekBar.getMax();
					timeView.setText(Utils.milliSecondToMinute(progress));
					final int offset = seekBar.getThumbOffset();
					int seekBarWidth = seekBar.getWidth();
					final int timesize = timeView.getWidth();
					final int sbleft[] = new int[2];
					DisplayMetrics dm = getResources().getDisplayMetrics();
					seekBar.getLocationOnScreen(sbleft);
					sbleft[0] += offset * 2;
					seekBarWidth -= offset * 4;
					final int finalLeftMargin = (int) (sbleft[0] - timesize / 2f + percent
							* seekBarWidth);
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) timeView
							.getLayoutParams();
					// The label sits 32 dp above the bottom on TV devices and 64 dp elsewhere.
					params.bottomMargin = (int) (("tv".equals(NMAFUUID.getDeviceType())?32f:64f) * dm.density);
					params.leftMargin = finalLeftMargin;
					timeView.setLayoutParams(params);
					timeView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Both flags are set, so auto-hide stays off and progress events count as seeks
				// until the finger lifts.
				isSeekbarTouching = true;
				isTimeSeekbarTouching = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb hides the label and restarts the 5-second auto-hide. The
                // seek itself is still done by seekToRunnable.
                isSeekbarTouching = false;
                isTimeSeekbarTouching = false;
				rootView.findViewById(R.id.tv_seek_time).setVisibility(
						View.GONE);
				NMAFMediaPlayerUIFragment2.this.startPanelTimer();
			}
		});

		tv_npid = (TextView) rootView.findViewById(R.id.tv_npid);
		tv_npid.setShadowLayer(1, 0, 0,
				ContextCompat.getColor(getActivity(), R.color.black));

		// Shows "E" plus characters 6 to 11 of the id. Ids shorter than 12 characters leave the
		// layout text. Example: "ABCDEFGHIJKL" becomes "EGHIJKL".
		String ottid = NMAFOTTID.getSharedInstance().getOttId();
		if (!TextUtils.isEmpty(ottid) && ottid.length() >= 12) {
			ottid = "E" + ottid.substring(6, 12);
			tv_npid.setText(ottid);
		}

		// Taps on the picker panel feed a gesture. A lift in the left fifth of the screen counts
		// as L and one in the right fifth as R. Matching "LLRRRL" in order, each step within one
		// second, turns on the player's debug overlay.
		rootView.findViewById(R.id.picker_panel).setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						Log.i(NMAFBasicCheckout.LOGTAG, "onTouch: " + event);
						final String debugSequenceTarget = "LLRRRL";
						if (event.getAction() == MotionEvent.ACTION_UP) {
							DisplayMetrics displaymetrics = getActivity()
									.getResources().getDisplayMetrics();
							// Uses the longer side as the width, so the fifths are measured along
							// the landscape axis.
							final int screenWidth = Math.max(
									displaymetrics.widthPixels,
									displaymetrics.heightPixels);
							rootView.removeCallbacks(debugMessageRunnable);
							// A lift between the two fifths, or on the wrong side, restarts the
							// pattern.
							if (event.getX() / screenWidth <= 0.2
									&& debugSequenceTarget
											.charAt(debugSequence) == 'L') {
								debugSequence++;
							} else if (event.getX() / screenWidth >= 0.8
									&& debugSequenceTarget
											.charAt(debugSequence) == 'R') {
								debugSequence++;
							} else {
								debugSequence = 0;
							}

							if (debugSequence == debugSequenceTarget.length()) {
								debugSequence = 0;
								NMAFMediaPlayerUIHelper.getInstance().getPlayer().enableDebugOverlay();
							} else {
								rootView.postDelayed(debugMessageRunnable,
										1000);
							}
						}
						// Returning false leaves the touch to the panel's own handling.
						return false;
					}
				});

		return rootView;
	}

	/**
	 * Order matters. Callbacks come first, then initMode, which stops setup when checkout data is
	 * missing, then the cast session manager (not on TV), the gesture detector and the audio
	 * service. Arguments are read last.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(TAG, "onActivityCreated");
		if (getActivity() != null) {

			initializeListener();
			isModeInitial = initMode();
			if (!isModeInitial)
				return;

			// TV mode never sets up a cast session manager.
			if (mode != PlayerMode.TVBox) {
				try {
					// CastContext throws a RuntimeException when the Cast framework cannot start
					// on the device, which turns casting off for this fragment.
					mSessionManager = CastContext
							.getSharedInstance(
									getActivity().getApplicationContext())
							.getSessionManager();
					mSessionManager.addSessionManagerListener(mSessionManagerListener);
				} catch (RuntimeException e) {
					Log.w(TAG,
							"Google Cast Framework not available in this device.");
					isChromecastEnabled = false;
				}
			}
			// Height the info panel slides over: the screen height minus one bar. The slide starts
			// from half of it.
			infoWebUpScale = Utils.getScreenSize(getActivity()).y
					- getResources()
							.getDimensionPixelOffset(R.dimen.bar_height);
			// Initialize touch support
			detector = new GestureDetector(getActivity(),
					new GestureDetector.SimpleOnGestureListener() {

						// During an ad, a confirmed tap opens the ad's click-through link when
						// there is one. In remote mode, with the info page or end screen open, or
						// during an ad, taps are consumed without toggling the panels.
						@Override
						public boolean onSingleTapConfirmed(MotionEvent e) {
							if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null
									&& !isPrimaryContentPlaying()) {
								String clickThrough = NMAFMediaPlayerUIHelper
										.getInstance().getPlayer().getMediaPlayer()
										.vastClickThrough();
								if (!TextUtils.isEmpty(clickThrough)) {
									Intent gotoWebviewIntent = new Intent(
											android.content.Intent.ACTION_VIEW);
									gotoWebviewIntent.setData(Uri
											.parse(clickThrough));
									startActivity(gotoWebviewIntent);
								}
							}
							if (mode == PlayerMode.Remote) {
								return true;
							}

							// Ignore taps while the info page or the end of playback is shown,
							// or while no primary content is playing
							if (isInfoShown || playbackEnded
									|| !isPrimaryContentPlaying()) {
								return true;
							}

							// Shown panels are hidden. Hidden panels are shown only when neither
							// the info page nor the picker panel is visible.
							if (isControlShown) {
								applyAnimation(false, true);
							} else if (rootView.findViewById(R.id.v_info)
									.getVisibility() != View.VISIBLE
									&& rootView.findViewById(R.id.picker_panel)
											.getVisibility() != View.VISIBLE) {
								applyAnimation(true, true);
							}
							return true;
						}

						// A double tap switches Fit to Stretch, and any other scaling mode back to
						// Fit.
						@Override
						public boolean onDoubleTap(MotionEvent e) {
							if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null) {
								return true;
							}

							NMAFMediaPlayerUIHelper.getInstance().getPlayer().setScalingMode(
									NMAFMediaPlayerUIHelper.getInstance()
											.getPlayer().getScalingMode() == NMAFMediaPlayerControllerBaseClass.ScalingMode.Fit
											? NMAFMediaPlayerControllerBaseClass.ScalingMode.Stretch
											: NMAFMediaPlayerControllerBaseClass.ScalingMode.Fit);
							return true;
						}

					});
			audioManager = (AudioManager) getActivity().getSystemService(
					Context.AUDIO_SERVICE);
		}

		// Missing arguments fall back to false, "" and 0.
		if (getArguments() != null) {
			isLive = getArguments().getBoolean("player_is_live",
					false);
			title = getArguments().getString("player_title", "");
			productId = getArguments().getString("player_product_id",
					"");
			seriesId = getArguments().getString("player_series_id", "");
			maxBitrate = getArguments().getInt("player_max_bitrate", 0);
		}
		NMAFMediaPlayerUIHelper.getInstance().getResponseData();
	}

	/**
	 * Central click entry. Shared buttons (back, minimize, more, info, picker close) are handled
	 * here; the rest go to the remote or local listener for the current mode. Clicks during an
	 * animation are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}

		final int id = v.getId();

		if (controlAnimationPlaying) {
			return;
		}

		// Back is handled only while attached, since onBackPressed uses the activity.
		if (v.getId() == R.id.btn_back) {
			if (isAdded()) {
				onBackPressed();
			}
		} else if (id == R.id.btn_minimize) {
			// The flag is set before popping the back stack, so onDetach keeps the player running
			// for the mini player.
			if (getActivity() instanceof NMAFPlayerBaseActivity) {
				willShowMiniPlayer = true;
				minimizePlayer();
				getActivity().getSupportFragmentManager().popBackStack();
			}
		} else if (id == R.id.btn_more) {
				// initPanel fills the pickers. A failure is swallowed, so the panel still opens
				// with whatever was filled.
				try {
					initPanel();
				} catch (Exception e) {
				}

				// The flag lets applyAnimation hide the panels even in remote mode. Once the
				// picker is visible, applyAnimation refuses to animate until it closes.
				pickerPanelWillShown = true;
				hideControlPanel();

				// An open end screen is hidden while the picker is up; btn_more_close restores it.
				if (playbackEnded) {
					Utils.disableView(rootView.findViewById(R.id.v_recommend));
				}
				rootView.findViewById(R.id.picker_panel).setVisibility(View.VISIBLE);
				pickerPanelWillShown = false;

				// The quality panel takes focus, so D-pad input starts there on TV.
				View settingPanel = rootView.findViewById(R.id.setting_panel_quality);
				if (settingPanel != null) {
					settingPanel.requestFocus();
				}
		} else if (id == R.id.btn_info) {
			// The info button's selected state tracks whether the page is open.
			if (v.isSelected()) {
				toggleInfoWeb(false);
			} else {
				toggleInfoWeb(true);
			}
		} else if (id == R.id.v_info) {
			if (rootView.findViewById(R.id.v_info).getVisibility() == View.VISIBLE) {
				toggleInfoWeb(false);
			}
		} else if (id == R.id.btn_more_close) {
			// Closing the picker restores the end screen when playback has ended. Otherwise it
			// reopens the panels with the center controls, provided the info page is also closed.
			if (rootView.findViewById(R.id.picker_panel).getVisibility() == View.VISIBLE) {
				rootView.findViewById(R.id.picker_panel)
						.setVisibility(View.GONE);
				pickerPanelWillShown = false;

				// Focus is cleared so D-pad input does not stay on the hidden picker.
				View focusedView = rootView.getFocusedChild();
				if (focusedView != null) {
					focusedView.clearFocus();
				}

				if (playbackEnded) {
					applyAnimation(true, false);
					Utils.enableView(rootView.findViewById(R.id.v_recommend));
					rootView.findViewById(R.id.wv_recommend).requestFocus();
				} else if (rootView.findViewById(R.id.v_info).getVisibility() != View.VISIBLE
						&& rootView.findViewById(R.id.picker_panel)
								.getVisibility() != View.VISIBLE) {
					applyAnimation(true, true);
				}
			}
		} else if (mode == PlayerMode.Remote) {
			remotePlayerClickListener.onClick(v);
		} else {
			localPlayerClickListener.onClick(v);
		}
	}

	/**
	 * Returns false after reporting error 10007 when checkout or response data is missing. A
	 * television UI mode selects TVBox and skips the cast checks. Otherwise the mode is remote
	 * only when casting is allowed and a session is already connected.
	 */
	private boolean initMode() {
		NMAFBasicCheckout.NMAFCheckoutData co = NMAFMediaPlayerUIHelper.getInstance()
				.getCheckoutData();

		// Without checkout data and response data the player cannot start
		if (co == null || NMAFMediaPlayerUIHelper.getInstance().getResponseData() == null) {
			onError(10007);
			return false;
		}

		mode = PlayerMode.Local;
		UiModeManager manager = (UiModeManager) getActivity()
				.getSystemService(Context.UI_MODE_SERVICE);
		if (manager != null && manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
			mode = PlayerMode.TVBox;
			return true;
		}

		// Casting needs server support and is not available for local checkout
		isChromecastEnabled = NMAFMediaPlayerUIHelper.getInstance().getResponseData().isChromeCast
				&& isChromecastEnabled && mode != PlayerMode.TVBox
				&& !isLocalCheckout();

		if (isChromecastEnabled && isCastConnected()) {
			mode = PlayerMode.Remote;
		}
		Log.d(TAG, "initMode " + mode);
		return true;
	}

	/**
	 * Switch the player between remote (cast) and local playback and update
	 * the UI accordingly.
	 * 
	 * @param mode
	 */

	private void setMode(final PlayerMode mode) {
		Log.d(TAG, "setMode " + mode);
		// Compared before the field is overwritten. The cast state listener calls setMode on every
		// state change, so repeated calls with the same mode must not recreate the player.
		boolean sameMode = mode == this.mode;
		this.mode = mode;

		if (this.mode == PlayerMode.Remote) {
			rootView.findViewById(R.id.v_volume).setVisibility(View.GONE);
			rootView.findViewById(R.id.v_brightness).setVisibility(View.GONE);
			rootView.findViewById(R.id.playerControlLayout)
					.setBackgroundColor(Color.BLACK);
			rootView.removeCallbacks(hidePanelRunnable);

			// Makes sure the end screen appears when the receiver finished while this fragment was
			// elsewhere. castRestarting excludes the replay case.
			if (playbackEnded && !castRestarting
					&& rootView.findViewById(R.id.v_recommend).getVisibility() != View.VISIBLE) {
				Log.d(TAG, "Ensure show recommend at playback end");
				((SeekBar) rootView.findViewById(R.id.seekBar)).setProgress(((SeekBar) rootView
						.findViewById(R.id.seekBar)).getMax());
				Utils.enableView(rootView.findViewById(R.id.btn_replay));
				rootView.findViewById(R.id.tv_current_time).setVisibility(View.GONE);

				Utils.disableView(rootView.findViewById(R.id.wv_next_episode));
				((WebView) rootView.findViewById(R.id.wv_next_episode))
						.loadUrl("about:blank");

				/**
				 * Navigate recommend urls
				 */
				WebView recommend = (WebView) rootView
						.findViewById(R.id.wv_recommend);
				recommend.setBackgroundColor(Color.TRANSPARENT);
				recommend.getSettings().setJavaScriptEnabled(true);
				recommend.setWebViewClient(webViewClient);
				recommend
						.loadUrl(Utils.translateLink(
								this.mode,
								"[overlay]/product/player-upnext.html?productId=%s&deviceType=%s&lang=%s",
								productId));
				rootView.findViewById(R.id.center_cover_ui).setVisibility(View.GONE);
				Utils.enableView(rootView.findViewById(R.id.v_recommend));
				rootView.findViewById(R.id.wv_recommend).requestFocus();
			}
		} else {
			isCasting = false;

			if (sameMode) {
				return;
			}
			Log.d(TAG, "setMode to " + mode + ", cast bookmark: "
					+ castBookmark + " playback ended " + playbackEnded);
			// Captures the receiver position into castBookmark, so createPlayer can seek the local
			// player there.
			updateCastBookmark();

			// Create a local player unless a cast proxy is still attached
			if (NMAFMediaPlayerUIHelper.castControlProxy == null) {
				createPlayer(true);
			} else {
				NMAFMediaPlayerUIHelper.getInstance().stopCastProxy();
				BasicCheckoutModels.GetVideoURLBaseOutputModel rd = NMAFMediaPlayerUIHelper
						.getInstance().getResponseData();
				// After the proxy is stopped, only the start-over buttons are refreshed, using the
				// local player's duration.
				if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null && rd != null && rd.isStartOver) {
					setupStartOverUI(NMAFMediaPlayerUIHelper.getInstance().getPlayer().getDuration(), isChromecastEnabled);
				}
			}
		}
	}

    /**
     * With an existing player and isForceCreate, the player is reused: the listener is reattached,
     * the UI rebuilt and the cast position restored. Otherwise a new player is created from the
     * checkout data, unless the receiver already plays the same product. Layout flags are
     * reapplied at the end.
     */
    private void createPlayer(boolean isForceCreate) {
        // A player recreated after the end of playback does not start on its own.
        boolean autoPlay = !playbackEnded;
        Log.d(TAG, "createPlayer");

        BasicCheckoutModels.NMAFCheckoutDataImpl checkoutData = (BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerUIHelper.getInstance().getCheckoutData();

        // True when the receiver already plays this same product, so no local player is needed.
        boolean castDataSame = mode == PlayerMode.Remote && isChromecastEnabled && isCastConnected() && isRemoteMediaSameAsLocal();

        if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null && isForceCreate) {
            NMAFMediaPlayerUIHelper.getInstance().setPlayerListener(initPlayerListener());
            Constants.isPlayerFragmentLoading = false;

            // Cleared before initUI, which returns early while the loading flag is set.
            initUI(getCurrentItemType());

            // castBookmark is in seconds, so 754 becomes a seek to 754000 ms. After the end, the
            // player is parked at the duration and paused instead.
            if (castBookmark != -1 && mode != PlayerMode.Remote) {
                if (checkoutData.checkoutType == NMAFBasicCheckout.ItemType.Vod) {
                    // Posted, so the seek runs after the UI rebuild above.
                    rootView.post(() -> {
                        if (!playbackEnded) {
                            seekTo((int) TimeUnit.SECONDS.toMillis(castBookmark));
                            NMAFMediaPlayerUIHelper.getInstance().getPlayer().play();
                        } else {
                            seekTo((int) getDuration());
                            NMAFMediaPlayerUIHelper.getInstance().getPlayer().pause();
                        }
                        // Reset inside the posted task, so the value survives until the seek runs.
                        castBookmark = -1;
                    });

                } else if (checkoutData.checkoutType == NMAFBasicCheckout.ItemType.Live) {
                    // The flag is flipped first, so startOver takes the branch opposite to the
                    // current state. On success, the callback jumps to the live edge when
                    // start-over ended up off, or to the cast bookmark when it ended up on.
                    if (checkoutData.checkoutResponse.isStartOver) {
                        isStartOverEnabled = !isStartOverEnabled;
                        startOver(new APICallback<Integer>() {
                            @Override
                            public void completion(boolean success, boolean wasCancelled, Integer result) {

                                rootView.post(() -> {
                                    if (!isStartOverEnabled)
                                        NMAFMediaPlayerUIHelper.getInstance().getPlayer().seekToEndOfLiveStream();
                                    else
                                        NMAFMediaPlayerUIHelper.getInstance().getPlayer().seek((int) TimeUnit.SECONDS.toMillis(castBookmark));

                                    NMAFMediaPlayerUIHelper.getInstance().getPlayer().play();
                                    castBookmark = -1;
                                });

                            }
                        });
                    }
                }
                // The saved audio and subtitle choices are applied once streaming reaches 100.
                shouldSetTracks = true;
            } else if (checkoutData.checkoutType == NMAFBasicCheckout.ItemType.Live && mode != PlayerMode.Remote) {
                if (!isStartOverEnabled)
                    NMAFMediaPlayerUIHelper.getInstance().getPlayer().seekToEndOfLiveStream();
            }
        } else if (NMAFMediaPlayerUIHelper.getInstance().getCheckoutData() != null) {
            // While a cast proxy exists, no player is created; stopping the proxy is the only
            // action.
            if (NMAFMediaPlayerUIHelper.castControlProxy != null) {
                NMAFMediaPlayerUIHelper.getInstance().stopCastProxy();
                return;
            }

            // The ad URL from the checkout is kept when present; an empty string counts as none.
            if (checkoutData.checkoutResponse.vast != null && !checkoutData.checkoutResponse.vast.isEmpty()) {
                mCurrentVastUrl = checkoutData.checkoutResponse.vast;
                Log.d(TAG, "vast: " + mCurrentVastUrl);
            } else
                mCurrentVastUrl = null;

            // The checkout carries the cast position in seconds, so the new player starts there.
            if (castBookmark != -1 && mode != PlayerMode.Remote) {
                checkoutData.setBookmark((int) castBookmark);
                castBookmark = -1;
            }

            // The receiver already plays this product and subtitles are known, so only the panels
            // are rebuilt.
            if (castDataSame && isSubtitleReady) {
                initUI(getCurrentItemType());

            } else {
                try {
                    // Must call createPlayer() to create new player here
                    // ----------------
                    NMAFMediaPlayerUIHelper.getInstance().createPlayer(getActivity(), (FrameLayout) rootView.findViewById(R.id.mediaPlayerLayout), NMAFMediaPlayerUIHelper.getInstance().getCheckoutData(), isForceCreate, initPlayerListener(), autoPlay);

                    // setMaximumBitrate must be called AFTER createPlayer()
                    // ----------------
                    NMAFMediaPlayerUIHelper.getInstance().getPlayer().setMaximumBitrate(maxBitrate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Reapplies the full-screen flags and control visibility for the current orientation.
        if (isAdded())
            onConfigurationChanged(getResources().getConfiguration());
    }

    /**
     * Runs initMode again, since the cast state may have changed while paused. It then sets up
     * cast discovery and listeners, restarts the ad countdown, fetches EPG for live channels or
     * creates the player, and finally registers the key and headset receivers.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume");
        willShowMiniPlayer = false;

        // The loading flag is true while no player exists; initUI returns early while it is set.
        Constants.isPlayerFragmentLoading = NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null;

        // Lets the helper forward key events to this fragment.
        NMAFMediaPlayerUIHelper.getInstance().willDispatchKeyEvent = true;

        if (!(isModeInitial = initMode()))
            return;

        mediaRouteButton = rootView.findViewById(R.id.btn_chrome_cast);

        if (isChromecastEnabled && mode != PlayerMode.TVBox) {
            // Captured first, before any listener registered below can change the state.
            updateCastBookmark();

            mMediaRouter = MediaRouter.getInstance(getActivity());
            // The selector is built once, for the receiver application id in CastOptions.
            if (mMediaRouteSelector == null)
                mMediaRouteSelector =
                        new MediaRouteSelector.Builder()
                                .addControlCategory(
                                        CastMediaControlIntent.categoryForCast(CastContext.getSharedInstance(getActivity().getApplicationContext()).getCastOptions().getReceiverApplicationId()))
                                .build();

            // Created once; it holds the fragment through a weak reference.
            if (mMediaRouterCallback == null)
                mMediaRouterCallback = new MyMediaRouterCallback(this);


            mediaRouteButton.setRouteSelector(mMediaRouteSelector);


            try {
                CastContext.getSharedInstance(getActivity().getApplicationContext()).addCastStateListener(castStateListener);

                mMediaRouter.addCallback(mMediaRouteSelector,
                        mMediaRouterCallback,
                        MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);

                mSessionManager = CastContext.getSharedInstance(getActivity().getApplicationContext()).getSessionManager();

                // Session and media client listeners are added here only when a session is already
                // connected.
                if (isCastConnected()) {
                    mSessionManager.addSessionManagerListener(mSessionManagerListener);

                    if (getRemoteMediaClient() != null) {
                        // Syncs the panels with the receiver state once before listening for
                        // changes.
                        onStatusUpdated();

                        remoteMediaClient.addListener(this);
                        Log.d(TAG, "onResume add rmc listener");
                        remoteMediaClient.addProgressListener(rmcProgressListener, 1000);
                    }

                    // Reads the receiver's active tracks into the temp ids, so the local picker
                    // can match them.
                    getCurrentCastingTracks(mSessionManager.getCurrentCastSession());
                }

                mMediaRouter.addCallback(mMediaRouteSelector,
                        mMediaRouterCallback,
                        MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
            } catch (Exception e) {
                // Any cast failure here disables the cast button but leaves playback alone.
                Log.i(NMAFBasicCheckout.LOGTAG, "Cannot initialize Google cast");
                Utils.disableView(mediaRouteButton);
            }

        } else {
            Utils.disableView(mediaRouteButton);
        }


        // An ad in progress only restarts its countdown. Live channels inside
        // NMAFPlayerBaseActivity load EPG first and create the player in that callback. Everything
        // else creates the player now.
        if (adDuration != -1) {
            Log.d("Vast", "resume ad");
            initVastTimer();

        } else if (isLive && getActivity() instanceof NMAFPlayerBaseActivity) {
            getEpgData();
        } else {
            // In remote mode, a player is created only when none exists and loading is still
            // pending.
            if (mode != PlayerMode.Remote)
                createPlayer(true);
            else if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null && Constants.isPlayerFragmentLoading)
                createPlayer(true);
            NMAFMediaPlayerUIHelper.getInstance().isPlayerFragmentResumed = true;
            NMAFMediaPlayerUIHelper.getInstance().isBitrateChanged = false;
        }

        // Key events arrive as local broadcasts named "keyEvent"; headset plug intents come from
        // the system.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("keyEvent"));
        getActivity().registerReceiver(mMessageReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG, "onPause");
        // Nothing was registered when initMode failed in onResume.
        if (!isModeInitial)
            return;

        // Only the periodic task is cancelled. The executor stays, so onResume can restart the
        // countdown.
        if (adDuration != -1) {
            Log.d("Vast", "pause ad");
            if (vastTimer != null)
                vastTimer.cancel(true);
        }

        // Mirrors the cast registrations made in onResume.
        if (isChromecastEnabled && mode != PlayerMode.TVBox) {
            mSessionManager.removeSessionManagerListener(mSessionManagerListener);

            if (getRemoteMediaClient() != null) {
                remoteMediaClient.removeListener(this);
                remoteMediaClient.removeProgressListener(rmcProgressListener);
            }

            mMediaRouter.removeCallback(mMediaRouterCallback);
            CastContext.getSharedInstance(getActivity().getApplicationContext()).removeCastStateListener(castStateListener);
        }

        // Pending timers are cancelled and the id label is hidden, so nothing fires while paused.
        rootView.removeCallbacks(updateEPGRunnable);
        rootView.removeCallbacks(showNpidRunnable);
        rootView.removeCallbacks(hidePanelRunnable);
        Utils.disableView(rootView.findViewById(R.id.tv_npid));


        NMAFMediaPlayerUIHelper.getInstance().isPlayerFragmentResumed = false;
        // Context.unregisterReceiver throws when the receiver was never registered, as after an
        // early return in onResume; the exception is ignored.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
            getActivity().unregisterReceiver(mMessageReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Only landscape is handled. It sets the full-screen and immersive flags, hides the action bar
     * once while remembering its prior state, and shows the controls when a player exists or the
     * mode is remote.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged orientation:" + newConfig.orientation);

        FrameLayout layout = rootView.findViewById(R.id.mediaPlayerLayout);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();


        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (Build.VERSION.SDK_INT >= 16) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        getActivity().getWindow().getDecorView().getWindowSystemUiVisibility()
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }

            // The prior action bar state is recorded only the first time.
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null && isActionbarShownBefore == null) {
                isActionbarShownBefore = new Boolean(((AppCompatActivity) getActivity()).getSupportActionBar().isShowing());
                ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            }

            // Local and TV modes show the controls only once a player exists; remote mode always
            // shows them.
            if (mode != PlayerMode.Remote) {
                if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null) {
                    rootView.findViewById(R.id.playerControlLayout).setVisibility(View.VISIBLE);
                } else
                    rootView.findViewById(R.id.playerControlLayout).setVisibility(View.GONE);
            } else
                rootView.findViewById(R.id.playerControlLayout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * With an initialized mode, it saves the receiver position, stops the player unless the mini
     * player takes over, cancels timers and restores the window flags. It always unlocks the
     * orientation, restores the action bar and reports the close to the host.
     */
    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach");
        if (isModeInitial) {
            updateCastBookmark();

            if (!willShowMiniPlayer) {
                Log.d(TAG, "onDetach stopPlayer");
                // The player is stopped with the cast position; its return value is what the host
                // later receives.
                savedBookmark = NMAFMediaPlayerUIHelper.getInstance().stopPlayer(castBookmark);

                castBookmark = -1;
                NMAFMediaPlayerUIHelper.getInstance().clearData();
                NMAFMediaPlayerUIHelper.getInstance().isPlayerFragmentResumed = false;
                Constants.isPlayerFragmentLoading = false;
            }
            // Cleanup errors are ignored, so the window flags below are still restored.
            try {
                if (getRemoteMediaClient() != null)
                    remoteMediaClient.removeListener(this);
                rootView.removeCallbacks(updateEPGRunnable);
                rootView.removeCallbacks(showNpidRunnable);
                Utils.disableView(rootView.findViewById(R.id.tv_npid));

                rootView.removeCallbacks(hidePanelRunnable);
            } catch (Exception e) {

            }

            // Leaves full-screen and immersive modes in the activity.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            rootView.findViewById(R.id.playerControlLayout).setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= 16 ) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        getActivity().getWindow().getDecorView().getWindowSystemUiVisibility()
                                & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                & ~View.SYSTEM_UI_FLAG_FULLSCREEN
                                & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            rootView.removeCallbacks(hidePanelRunnable);
        }


        // The screen may sleep again, and the activity can rotate freely.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            if (isActionbarShownBefore != null && isActionbarShownBefore)
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        }

        // The host is told only when the player really closes, not when it moves to the mini
        // player.
        if (!willShowMiniPlayer && getActivity() instanceof NMAFPlayerBaseActivity) {
            ((NMAFPlayerBaseActivity) getActivity()).mediaPlayerWillClose(savedBookmark);
        }

        // Called last, so getActivity is still available to the steps above.
        super.onDetach();
    }

    /**
     * Permission results are passed straight to the player, when there is one.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult");

        if (null != NMAFMediaPlayerUIHelper.getInstance().getPlayer())
            NMAFMediaPlayerUIHelper.getInstance().getPlayer().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private boolean isLocalCheckout() {
        return NMAFMediaPlayerUIHelper.getInstance().getCheckoutData() instanceof BasicCheckoutModels.NMAFCheckoutLocalDataImpl;
    }

    /**
     * Falls back to productId when the checkout has no channel id. The callback ignores the
     * success flag: a null result makes setEpgData drop the refresh timer, and the player is then
     * created as in onResume.
     */
    private void getEpgData() {

        String channelId = ((BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerUIHelper.getInstance().getCheckoutData()).checkoutResponse.channelId;
        if (TextUtils.isEmpty(channelId))
            channelId = productId;

        ((NMAFPlayerBaseActivity) getActivity()).getEPGData(channelId, new APICallback<ArrayList<DataModels.OTTGetEPGDataProgramModel>>() {
            @Override
            public void completion(boolean success, boolean wasCancelled, ArrayList<DataModels.OTTGetEPGDataProgramModel> result) {
                fullSchedule = result;
                setEpgData(false);

                if (mode != PlayerMode.Remote)
                    createPlayer(true);
                else if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null && Constants.isPlayerFragmentLoading)
                    createPlayer(true);
                NMAFMediaPlayerUIHelper.getInstance().isPlayerFragmentResumed = true;
            }
        });
    }

    /**
     * Sorts the schedule, then walks it in order. Past or running programs become currentProgram,
     * and the first future one schedules updateEPGRunnable at its start and ends the loop. When
     * the last entry is running, a timer run (isLoaded) fetches new EPG, while a fresh fetch
     * schedules a refresh one minute after that program ends.
     */
    private void setEpgData(boolean isLoaded) {

        //sort
        //-------
        if (fullSchedule != null) {
            Collections.sort(fullSchedule, new Comparator<DataModels.OTTGetEPGDataProgramModel>() {

                @Override
                public int compare(DataModels.OTTGetEPGDataProgramModel o1, DataModels.OTTGetEPGDataProgramModel o2) {

                    Date p1Start = Utils.stringToDate(o1.start_time, "yyyy-MM-dd HH:mm:ss.S");
                    Date p2Start = Utils.stringToDate(o2.start_time, "yyyy-MM-dd HH:mm:ss.S");
                    // Unparsable dates compare equal. Collections.sort is stable, so those entries
                    // keep their relative order.
                    if (p1Start == null || p2Start == null)
                        return 0;

                    return p1Start.compareTo(p2Start);
                }
            });

            //get current program
            //-------------------
            for (int i = 0; i < fullSchedule.size(); i++) {
                DataModels.OTTGetEPGDataProgramModel program = fullSchedule.get(i);
                Date programStart = Utils.stringToDate(program.start_time, "yyyy-MM-dd HH:mm:ss.S");
                Date programEnd = Utils.stringToDate(program.end_time, "yyyy-MM-dd HH:mm:ss.S");

                // Programs with an unparsable start are skipped.
                if (programStart != null) {
                    Date now = new Date();
                    Log.d(TAG, "Current time " + now.getTime());
                    // Because the list is sorted, the first future start is the next program.
                    if (programStart.getTime() > now.getTime()) {//first upcoming program
                        Log.d(TAG, "Set next update program \"" + program.full_name + "\"at " + (programStart.getTime() - now.getTime()) + " " + program.start_time + "ends at " + program.end_time);
                        Log.d(TAG, "program Date " + programStart.getTime());

                        rootView.removeCallbacks(updateEPGRunnable);
                        rootView.postDelayed(updateEPGRunnable, programStart.getTime() - now.getTime());
                        break;
                    } else {
                        Log.d(TAG, "Update current program to " + program.full_name + " which starts at " + program.start_time + " and ends at " + program.end_time);

                        currentProgram = program;

                        // The fetch callback passes isLoaded false, so a freshly loaded list never
                        // triggers another immediate fetch.
                        if (i + 1 == fullSchedule.size() && isLoaded) {
                            Log.d(TAG, "Last EPG item, get updates");
                            getEpgData();
                        } else if (i + 1 == fullSchedule.size()) {
                            Log.d(TAG, "Last EPG item, no updates available");
                            rootView.removeCallbacks(updateEPGRunnable);

                            if (programEnd != null && programEnd.getTime() > now.getTime()) {
                                Log.d(TAG, "Try update after last program in the EPG");
                                rootView.removeCallbacks(updateEPGRunnable);
                                // Example: now 20:00 with a last program from 19:30 to 20:30 gives
                                // a delay of 30 minutes plus 60 seconds.
                                rootView.postDelayed(updateEPGRunnable, programEnd.getTime() - now.getTime() + 1000 * 60);
                            }
                        }
                    }
                }
            }


            // The duration label shows the program's end time and the current-time label its start
            // time.
            if (currentProgram != null) {
                Date programStart = Utils.stringToDate(currentProgram.start_time, "yyyy-MM-dd HH:mm:ss.S");
                Date programEnd = Utils.stringToDate(currentProgram.end_time, "yyyy-MM-dd HH:mm:ss.S");

                ((TextView) rootView.findViewById(R.id.tv_player_title)).setText(currentProgram.full_name);
                ((TextView) rootView.findViewById(R.id.tv_duration)).setText(getLiveTime(programEnd));
                ((TextView) rootView.findViewById(R.id.tv_current_time)).setText(getLiveTime(programStart));
            }

        } else
            rootView.removeCallbacks(updateEPGRunnable);
    }

    /**
     * Hides the subtitles and detaches the status listener, so this fragment stops reacting, then
     * asks the host to show the mini player.
     */
    private void minimizePlayer() {
        Log.d(TAG, "minimizePlayer");

        willShowMiniPlayer = true;
        NMAFMediaPlayerUIHelper.getInstance().getPlayer().getSubtitleTextView().setVisibility(View.GONE);
        NMAFMediaPlayerUIHelper.getInstance().setPlayerListener(null);
        ((NMAFPlayerBaseActivity) getActivity()).showMinimizePlayer();
    }

    /**
     * Remote targets are computed from castBookmark in seconds, local ones from the player
     * position. Example: castBookmark 100 gives 110000 ms and castBookmark 110. The target is then
     * limited to the duration.
     */
    private void seekForward(int seconds) {
        int target;

        if (mode == PlayerMode.Remote && isCastConnected()) {
            target = (int) TimeUnit.SECONDS.toMillis(castBookmark + seconds);
            castBookmark = target / 1000;
        } else {
            target = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentPosition() + (int) TimeUnit.SECONDS.toMillis(seconds);
        }


        if (target > getDuration())
            target = (int) getDuration();

        seekTo(target);
    }

    /**
     * Same as seekForward, but subtracts and limits the target at 0.
     */
    private void seekBackward(int seconds) {
        int target;

        if (mode == PlayerMode.Remote && isCastConnected()) {
            target = (int) TimeUnit.SECONDS.toMillis(castBookmark - seconds);
            castBookmark = target / 1000;
        } else {
            target = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentPosition() - (int) TimeUnit.SECONDS.toMillis(seconds);
        }

        if (target < 0)
            target = 0;

        seekTo(target);
    }

    /**
     * Remote seeks go to the current session's client when connected. Local seeks also restart the
     * auto-hide timer.
     */
    private void seekTo(int toTime) {
        Log.d("seekTo", "toTime:" + toTime);
        if (mode == PlayerMode.Remote) {
            if (isCastConnected()) {
                mSessionManager.getCurrentCastSession().getRemoteMediaClient().seek(toTime);
            }
        } else {
            if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null && getDuration() > toSeek) {
                NMAFMediaPlayerUIHelper.getInstance().getPlayer().seek(toTime);
                startPanelTimer();
            }
        }
    }

    private void startOver() {
        startOver(null);
    }

    /**
     * Toggles a live channel between the live edge and the start of currentProgram through a new
     * checkout. Remote mode reloads the receiver. Local mode recreates the player when leaving
     * start-over, and swaps the playback data when entering it. The callback runs only after a
     * successful checkout.
     */
    private void startOver(final APICallback<Integer> callback) {

        // A second request while a checkout is in flight is dropped.
        if (isStartOverCheckouting) {
            return;
        }

        if (mode == PlayerMode.Remote) {
            if (isCastConnected() && isChromecastEnabled) {
                isStartOverCheckouting = true;

                // Leaving start-over on the receiver takes a checkout without a start time, a
                // reload from position 0 and the non-seekable live layout.
                if (isStartOverEnabled) {
                    NMAFMediaPlayerUIHelper.getInstance().castCheckout(true, productId, proxyTermiateHandler, new APICallback<Integer>() {
                        @Override
                        public void completion(boolean isSuccess, boolean isError, Integer data) {
                            if (!isError) {
                                BasicCheckoutModels.GetVideoURLBaseOutputModel response = ((BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerUIHelper.getInstance().getCheckoutData()).checkoutResponse;
                                remotePlayerLoadVideo(productId, title, response.asset.hls.adaptive[0], response.asset.hls.adaptive[0].contains(".m3u8") ? "application/x-mpegurl" : "application/dash+xml", 0, response.drmToken, response.isWatermark);
                                isStartOverEnabled = false;
                                if (getRemoteMediaClient() != null) {
                                    // The layout switches back to the non-seekable live state.
                                    setupStartOverUI(remoteMediaClient.getStreamDuration(), false);
                                }
                                if (callback != null) {
                                    callback.completion(isSuccess, isError, data);
                                }
                            } else {
                                onError(data);
                            }
                            // Cleared on success and on error alike.
                            isStartOverCheckouting = false;
                        }
                    });
                } else {
                    final BasicCheckoutModels.GetVideoURLBaseOutputModel checkoutResponse = ((BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerUIHelper.getInstance().getCheckoutData()).checkoutResponse;
                    // Entering start-over needs the server flag, a channel id and a known current
                    // program.
                    if (checkoutResponse.isStartOver && !TextUtils.isEmpty(checkoutResponse.channelId) && currentProgram != null) {

                        Date date = Utils.stringToDate(currentProgram.start_time, "yyyy-MM-dd HH:mm:ss.S");
                        // The checkout starts two minutes before the program start: a start of
                        // 20:00:00 requests from 19:58:00.
                        NMAFMediaPlayerUIHelper.getInstance().castCheckout(true, productId, date.getTime() - 2 * 60 * 1000, proxyTermiateHandler, new APICallback<Integer>() {
                            @Override
                            public void completion(boolean isSuccess, boolean isError, Integer data) {
                                if (!isError) {
                                    BasicCheckoutModels.NMAFCheckoutDataImpl checkoutModel = (BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerUIHelper.getInstance().getCheckoutData();
                                    // The position passed is -2, the value of STARTOVER_BOOKMARK.
                                    remotePlayerLoadVideo(productId, title, checkoutModel.checkoutResponse.asset.hls.adaptive[0], checkoutModel.checkoutResponse.asset.hls.adaptive[0].contains(".m3u8") ? "application/x-mpegurl" : "application/dash+xml", -2, checkoutModel.checkoutResponse.drmToken, checkoutModel.checkoutResponse.isWatermark);
                                    isStartOverEnabled = true;
                                    // replace the seek bar's touch listener with one that consumes nothing
                                    rootView.findViewById(R.id.seekBar).setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            return false;
                                        }
                                    });
                                    // The seek bar spans the program duration and becomes
                                    // seekable.
                                    setupStartOverUI(currentProgram.duration, true);
                                    if (callback != null) {
                                        callback.completion(isSuccess, isError, data);
                                    }
                                } else {
                                    onError(data);
                                }
                                isStartOverCheckouting = false;
                            }
                        });
                    }
                }

            }
        } else {
            isStartOverCheckouting = true;
            if (isStartOverEnabled) {
                // Leaving start-over locally stops the player first, then creates a new one
                // without forcing, from the fresh live checkout.
                NMAFMediaPlayerUIHelper.getInstance().stopPlayer();
                NMAFMediaPlayerUIHelper.getInstance().castCheckout(false, productId, proxyTermiateHandler, new APICallback<Integer>() {
                    @Override
                    public void completion(boolean isSuccess, boolean isError, Integer data) {
                        if (!isError) {
                            BasicCheckoutModels.GetVideoURLBaseOutputModel response = ((BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerUIHelper.getInstance().getCheckoutData()).checkoutResponse;
                            isStartOverEnabled = false;
                            createPlayer(false);
                            setupStartOverUI(currentProgram.duration, false);
                            if (callback != null) {
                                callback.completion(isSuccess, isError, data);
                            }
                        } else {
                            onError(data);
                        }
                        isStartOverCheckouting = false;
                    }
                });
            } else {
                BasicCheckoutModels.GetVideoURLBaseOutputModel checkoutResponse = ((BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerUIHelper.getInstance().getCheckoutData()).checkoutResponse;
                if (checkoutResponse.isStartOver && !TextUtils.isEmpty(checkoutResponse.channelId) && currentProgram != null) {
                    Date date = Utils.stringToDate(currentProgram.start_time, "yyyy-MM-dd HH:mm:ss.S");
                    // Same two-minute lead as the remote path.
                    NMAFMediaPlayerUIHelper.getInstance().castCheckout(false, productId, date.getTime() - 2 * 60 * 1000, proxyTermiateHandler, new APICallback<Integer>() {
                        @Override
                        public void completion(boolean isSuccess, boolean isError, Integer data) {
                            if (!isError) {
                                // Entering start-over keeps the player and swaps in the new
                                // playback data.
                                NMAFMediaPlayerUIHelper.getInstance().getPlayer().replacePlaybackData(NMAFMediaPlayerUIHelper.getInstance().getCheckoutData(), true);
                                isStartOverEnabled = true;
                                setupStartOverUI(currentProgram.duration, true);
                                // replace the seek bar's touch listener with one that consumes nothing
                                rootView.findViewById(R.id.seekBar).setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        return false;
                                    }
                                });
                                if (callback != null) {
                                    callback.completion(isSuccess, isError, data);
                                }
                            } else {
                                // On failure, the media player is reset before the error closes
                                // the screen.
                                NMAFMediaPlayerUIHelper.getInstance().getPlayer().getMediaPlayer().reset();
                                onError(data);
                            }
                            isStartOverCheckouting = false;
                        }
                    });
                }
            }
        }

        // On TV, focus returns to play/pause after the request is made.
        if (mode == PlayerMode.TVBox) {
            rootView.findViewById(R.id.btn_play_pause).requestFocus();
        }
    }

    /**
     * Show: the bottom bar slides down, the center cover fades (or the end screen hides), the page
     * loads, and then the info panel slides up from half of infoWebUpScale. Hide runs in reverse:
     * the panel slides away and is blanked, then the bottom bar and center return and auto-hide
     * restarts.
     */
    private void toggleInfoWeb(final boolean show) {
        if (controlAnimationPlaying) {
            return;
        }

        final View bottomBar = rootView.findViewById(R.id.bottomControlLayout);
        final View centerCover = rootView.findViewById(R.id.center_cover_ui);

        if (show) {
            Utils.disableView(rootView.findViewById(R.id.wv_next_episode));
            AnimatorSet animatorSet = new AnimatorSet();
            rootView.findViewById(R.id.btn_info).setSelected(true);

            if (bottomBar != null) {
                // The bottom bar moves down by its own height over 500 ms and is hidden at the
                // end.
                animatorSet.play(ViewAnimationHelper.move(bottomBar, 500, 0, bottomBar.getHeight(), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        bottomBar.setVisibility(View.GONE);
                    }
                }));
            }

            // When playback has ended there is no center cover to fade, so the end screen is
            // hidden instead.
            if (playbackEnded) {
                Utils.disableView(rootView.findViewById(R.id.v_recommend));
            } else {
                if (centerCover != null) {
                    animatorSet.play(ViewAnimationHelper.fadeOut(centerCover, 500, null));
                }
            }


            // The page starts loading when the set starts, while the bars are still moving.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    controlAnimationPlaying = true;

                    WebView webView = (WebView) rootView.findViewById(R.id.wv_info);
                    final String deviceType = mode == PlayerMode.TVBox ? "TV" : "mobile";

                    // Live channels load the channel page with the device type and language; other
                    // items load the product page.
                    if (isLive) {
                        webView.loadUrl(NMAFNetworking.getSharedInstance().translatePattern(String.format("[overlay]/channel/player-live.html?deviceType=%s&lang=%s", deviceType, NMAFLanguageUtils.getSharedInstance().getLanguage()), null));
                    } else {
                        webView.loadUrl(Utils.translateLink(mode, "[overlay]/product/player.html?productId=%s&deviceType=%s&lang=%s", productId));
                    }
                    webView.requestFocus();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    final View vInfoView = rootView.findViewById(R.id.v_info);
                    if (vInfoView != null) {
                        // The info panel moves only after the first set ends, so the steps never
                        // overlap. controlAnimationPlaying stays true until it arrives.
                        ViewAnimationHelper.move(vInfoView, 500, infoWebUpScale / 2, 0.0f, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                controlAnimationPlaying = false;
                                isInfoShown = true;
                            }
                        }).start();
                    }
                }
            });

            animatorSet.start();

        } else {
            final AnimatorSet animatorSet = new AnimatorSet();
            if (bottomBar != null) {
                animatorSet.play(ViewAnimationHelper.move(bottomBar, 500, bottomBar.getHeight(), 0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        bottomBar.setVisibility(View.VISIBLE);
                        bottomBar.bringToFront();
                    }
                }));
            }
            // When playback has ended, the end screen comes back and takes focus instead of the
            // center cover.
            if (playbackEnded) {
                Utils.enableView(rootView.findViewById(R.id.v_recommend));
                rootView.findViewById(R.id.wv_recommend).requestFocus();
            } else {
                if (centerCover != null) {
                    animatorSet.play(ViewAnimationHelper.fadeIn(centerCover, 500, null));
                }
            }

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    controlAnimationPlaying = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Restarts auto-hide only after the panels are back, so the 5 seconds count
                    // from the end of the animation.
                    rootView.removeCallbacks(hidePanelRunnable);
                    rootView.findViewById(R.id.btn_info).setSelected(false);
                    rootView.findViewById(R.id.wv_info).clearFocus();
                    startPanelTimer();
                    isInfoShown = false;
                    controlAnimationPlaying = false;
                }
            });

            // The reverse set starts only after the info panel has slid away, so the bottom bar
            // reappears after the page is blanked.
            final View vInfoView = rootView.findViewById(R.id.v_info);
            if (vInfoView != null) {
                ViewAnimationHelper.move(vInfoView, 500, 0, infoWebUpScale / 2, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ((WebView)rootView.findViewById(R.id.wv_info)).loadUrl("about:blank");
                        vInfoView.setVisibility(View.GONE);

                        animatorSet.start();
                    }

                }).start();
            }
            if(mode == PlayerMode.TVBox){
                rootView.findViewById(R.id.btn_play_pause).requestFocus();
            }
        }
    }

    /**
     * A new listener is created on each call and installed on the shared player. Its callbacks
     * read fragment fields at event time.
     */
    private NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerStatusListener initPlayerListener() {
        Log.d(TAG, "initPlayerListener()");
        return new NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerStatusListener() {
            private final String LOGTAG = NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerStatusListener.class.getSimpleName();

            // Clears the loading flag and rebuilds the panels for the new item, except right after
            // a subtitle change.
            @Override
            public void onPlaybackReady(NMAFMediaPlayerControllerBaseClass.PlaylistItem pli) {

                Log.i(LOGTAG, "About to stream " + pli);
                Constants.isPlayerFragmentLoading = false;
                if (!subtitleReloading) {
                    initUI(pli.getType());
                }
                subtitleReloading = false;
                // Any item becoming ready clears playbackEnded.
                playbackEnded = false;
            }

            // Normal end: remote mode returns, because onStatusUpdated handles the receiver's end.
            // Local VOD fills the seek bar and, for non-local checkouts, shows replay and the
            // recommend page. Concurrent-control errors report 20019, and all other finishes
            // report 10007.
            @Override
            public void onPlaybackFinished(NMAFMediaPlayerControllerBaseClass.FinishType finishType, Throwable throwable) {
                if (finishType == NMAFMediaPlayerControllerBaseClass.FinishType.PlaybackEnded) {
                    Log.i(LOGTAG, "Playback completed");
                    playbackEnded = true;

                    if (mode == PlayerMode.Remote) {
                        return;
                    }

                    if (!isLive) {
                        final SeekBar seekBar = rootView.findViewById(R.id.seekBar);
                        seekBar.setProgress(seekBar.getMax());
                    }
                    // Local checkouts get only the full seek bar, without replay or recommend
                    // page.
                    if (!isLive && !isLocalCheckout()) {
                        rootView.findViewById(R.id.tv_current_time).setVisibility(View.GONE);
                        Utils.disableView(rootView.findViewById(R.id.wv_next_episode));
                        ((WebView) rootView.findViewById(R.id.wv_next_episode)).loadUrl("about:blank");

                        Utils.enableView(rootView.findViewById(R.id.btn_replay));
                        WebView wvRecommend = rootView.findViewById(R.id.wv_recommend);
                        wvRecommend.setBackgroundColor(0);
                        wvRecommend.getSettings().setJavaScriptEnabled(true);
                        wvRecommend.setWebViewClient(webViewClient);
                        wvRecommend.loadUrl(Utils.translateLink(mode, "[overlay]/product/player-upnext.html?productId=%s&deviceType=%s&lang=%s", productId));
                        // With the info page or picker open, the end screen stays hidden; closing
                        // them shows it because playbackEnded is set.
                        if (isInfoShown || ((View) rootView.findViewById(R.id.picker_panel)).getVisibility() == View.VISIBLE) {
                            return;
                        } else if (controlAnimationPlaying) {
                            // During an animation only the panel change waits; the recommend view
                            // itself is still enabled below.
                            delayRecommend = true;
                        } else if (!isControlShown) {
                            applyAnimation(true, false);
                        } else {
                            rootView.findViewById(R.id.center_cover_ui).setVisibility(View.GONE);
                        }
                        // Auto-hide is cancelled, so the end screen stays up.
                        rootView.removeCallbacks(hidePanelRunnable);
                        Utils.enableView(rootView.findViewById(R.id.v_recommend));
                        rootView.findViewById(R.id.wv_recommend).requestFocus();
                    }
                } else if (finishType == NMAFMediaPlayerControllerBaseClass.FinishType.ConcurrentControlError) {
                    onError(20019);
                } else {
                    onError(10007);
                    Log.i(LOGTAG, "Playback error: " + finishType.name());
                }
            }

            // Any status change hides replay and shows the time. Paused unselects the button and,
            // for main content, lets the screen sleep. Every other status selects it, enables the
            // pickers and keeps the screen on.
            @Override
            public void onPlaybackStatusChanged(NMAFMediaPlayerControllerBaseClass.StatusType statusType, NMAFMediaPlayerControllerBaseClass.StatusType statusType2, NMAFMediaPlayerControllerBaseClass.PlaylistItem pli) {
                Log.i(LOGTAG, "Status Changed... " + statusType.name());
                if (rootView.findViewById(R.id.btn_replay).getVisibility() == View.VISIBLE) {
                    rootView.findViewById(R.id.btn_replay).setVisibility(View.GONE);
                }
                if (rootView.findViewById(R.id.tv_current_time).getVisibility() != View.VISIBLE) {
                    rootView.findViewById(R.id.tv_current_time).setVisibility(View.VISIBLE);
                }
                if (statusType2.equals(NMAFMediaPlayerControllerBaseClass.StatusType.Paused)) {
                    rootView.findViewById(R.id.btn_play_pause).setSelected(false);

                    // During ads the keep-screen-on flag is left as it is.
                    if (isPrimaryContentPlaying()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                } else {
                    rootView.findViewById(R.id.btn_play_pause).setSelected(true);
                    setSettingOptionEnable(true);
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                if (statusType2.equals(NMAFMediaPlayerControllerBaseClass.StatusType.Playing)) {
                    if (!hasRequestedAd && getCurrentItemType() == NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main) {
                        hasRequestedAd = true;
                    }
                }
            }

            @Override
            public void onPlaybackSwitchToNext(final NMAFMediaPlayerControllerBaseClass.PlaylistItem pli) {
                Log.i(LOGTAG, "Switching to " + pli);
            }

            @Override
            public void onPlaybackStreamingStatusChanged(int i) {
                Log.i(LOGTAG, "Streaming... " + i);
                // Runs once, at the first streaming status of 100 after shouldSetTracks was set.
                // The tracks are applied on the UI thread.
                if (shouldSetTracks && i == 100) {
                    shouldSetTracks = false;
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != currentTrack) {
                                NMAFMediaPlayerUIHelper.getInstance().getPlayer().setAudioTrack(currentTrack);
                            }
                            Log.d(LOGTAG, "set subtitle to " + currentSubtitle);
                            NMAFMediaPlayerUIHelper.getInstance().getPlayer().setSubtitle(currentSubtitle);
                        }
                    });
                }
            }

            @Override
            public void onPlaybackInformation(NMAFMediaPlayerControllerBaseClass.InfoType infoType, int i) {
                Log.i(LOGTAG, "onPlaybackInformation... " + infoType.name() + i);
                // Main content while the ad layout is still visible means the ad ended without
                // VastEnd, so the same teardown as VastEnd runs here.
                if (isPrimaryContentPlaying() && rootView.findViewById(R.id.adLayout).getVisibility() == View.VISIBLE) {
                    Log.d(LOGTAG, "isPrimaryContentPlaying()");
                    adDuration = -1;
                    if (vastTimer != null) {
                        vastTimer.cancel(true);
                        vastTimer = null;
                        vastTimerTask.shutdown();
                    }
                    Utils.disableView(rootView.findViewById(R.id.adLayout));
                    Utils.disableView(rootView.findViewById(R.id.adCounterLayout));
                    Utils.disableView(rootView.findViewById(R.id.adSkipLayout));
                    Utils.disableView(rootView.findViewById(R.id.tv_ad_remains));
                    Utils.disableView(rootView.findViewById(R.id.tv_ad_more));
                    rootView.findViewById(R.id.tv_player_title).setVisibility(View.VISIBLE);
                    Utils.disableView(rootView.findViewById(R.id.btn_info));
                }
                // Acts only once subtitles are known. Remote mode casts main content that is not
                // already casting. Local mode applies the choices read from the receiver: subtitle
                // 0 means off and n maps to subtitleConfigItems[n - 1], audio n maps to index n,
                // and quality 0 picks the high bitrate, any other 960000.
                if (infoType == NMAFMediaPlayerControllerBaseClass.InfoType.FirstFrameDisplayed) {
                    if (isSubtitleReady) {
                        if (mode == PlayerMode.Remote) {
                            if (isPrimaryContentPlaying() && !isCasting) {
                                castToChrome();
                            }
                        } else {
                            if (null != NMAFMediaPlayerUIHelper.getInstance().getPlayer()) {
                                if (tempSubtitleId != -1) {
                                    if (null == subtitleConfigItems) {
                                        subtitleConfigItems = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getSubtitleList();
                                    }
                                    if (0 == tempSubtitleId) {
                                        currentSubtitle = null;
                                        tempSubtitleId = -1;
                                    } else if (null != subtitleConfigItems) {
                                        // Example: with two subtitles, id 3 fails the check (2 > 2
                                        // is false) and leaves currentSubtitle as it was.
                                        if (subtitleConfigItems.length > tempSubtitleId - 1) {
                                            currentSubtitle = subtitleConfigItems[tempSubtitleId - 1];
                                        }
                                        tempSubtitleId = -1;
                                    }
                                    NMAFMediaPlayerUIHelper.getInstance().getPlayer().setSubtitle(currentSubtitle);
                                }
                                if (tempAudioId != -1) {
                                    if (null == audioTrackInfos) {
                                        audioTrackInfos = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getAudioTracks();
                                    }
                                    if (null != audioTrackInfos) {
                                        // Audio ids are zero-based; an id beyond the list leaves
                                        // currentTrack unchanged.
                                        if (audioTrackInfos.length > tempAudioId) {
                                            currentTrack = audioTrackInfos[tempAudioId];
                                        }
                                        if (null != currentTrack) {
                                            NMAFMediaPlayerUIHelper.getInstance().getPlayer().setAudioTrack(currentTrack);
                                        }
                                        tempAudioId = -1;
                                    }
                                }
                                if (tempQualityId != -1) {
                                    if (0 == tempQualityId) {
                                        currentBitrate = NMAFMediaPlayerUIHelper.getHighBitrate();
                                    } else {
                                        currentBitrate = 960000;
                                    }
                                    tempQualityId = -1;
                                }
                            }
                        }
                    }
                } else if (infoType == NMAFMediaPlayerControllerBaseClass.InfoType.SubtitleRetrieved) {
                    // Takes snapshots of the track lists and current selections for the picker and
                    // the cast load, then updates the settings button.
                    Log.i(LOGTAG, "Subtitle Retrieved... " + i);
                    isSubtitleReady = true;
                    subtitleConfigItems = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getSubtitleList();
                    currentSubtitle = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getSubtitle();
                    audioTrackInfos = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getAudioTracks();
                    currentTrack = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getAudioTrack();
                    toggleSettingsVisibility(getCurrentItemType());
                } else if (infoType == NMAFMediaPlayerControllerBaseClass.InfoType.DurationChanged) {
                    Log.i(LOGTAG, "Duration Changed... " + i);
                } else if (infoType == NMAFMediaPlayerControllerBaseClass.InfoType.BitrateChanged) {
                    // Skipped while a drag seek is pending. Plain live sets progress to the time
                    // since the program start (started 20:00, now 20:12 gives 720000); without a
                    // program the seek bar is disabled. Local main content refreshes the seek bar
                    // from the player.
                    if (toSeek == -1) {
                        playbackEnded = false;
                        if (isLive && !isStartOverEnabled) {
                            if (currentProgram != null) {
                                long currentTimeMillis = Calendar.getInstance().getTimeInMillis() - Utils.stringToDate(currentProgram.start_time, "yyyy-MM-dd HH:mm:ss.S").getTime();
                                ((SeekBar) rootView.findViewById(R.id.seekBar)).setProgress((int) currentTimeMillis);
                            } else {
                                rootView.findViewById(R.id.seekBar).setEnabled(false);
                            }
                        } else if (mode != PlayerMode.Remote && getCurrentItemType() == NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main) {
                            NMAFMediaPlayerUIHelper.getInstance().isBitrateChanged = true;
                            updateTimeSeekbarUI(NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentPosition(), getDuration());
                        }
                    }
                } else if (infoType == NMAFMediaPlayerControllerBaseClass.InfoType.VastBegin) {
                    // Records the ad duration and starts the countdown. It sets up the ad info
                    // link (not on TV), hides the id label and the more and info buttons, hides
                    // open panels and routes root clicks to onClick.
                    Log.d(LOGTAG, "VastBegin");
                    Log.d("PrimaryContentPlaying", "VastBegin,PrimaryContentPlaying:" + isPrimaryContentPlaying());
                    // The player duration at ad start becomes the ad duration that
                    // vastTimerRunnable compares against.
                    adDuration = (int) getDuration();
                    initVastTimer();
                    if (mode != PlayerMode.TVBox) {
                        ((TextView) rootView.findViewById(R.id.tv_ad_more)).setText(tryGetString(R.string.ad_info));
                        rootView.findViewById(R.id.tv_ad_more).setOnClickListener(NMAFMediaPlayerUIFragment2.this);
                    } else {
                        Utils.disableView(rootView.findViewById(R.id.tv_ad_more));
                    }
                    tv_npid.setVisibility(View.GONE);
                    rootView.removeCallbacks(showNpidRunnable);
                    Utils.disableView(rootView.findViewById(R.id.btn_more));
                    Utils.disableView(rootView.findViewById(R.id.btn_info));
                    if (isControlShown) {
                        Log.d(LOGTAG, "VastBegin1, hide center and bottom");
                        rootView.removeCallbacks(hidePanelRunnable);
                        rootView.findViewById(R.id.center_cover_ui).setVisibility(View.GONE);
                        rootView.findViewById(R.id.bottomControlLayout).setVisibility(View.GONE);
                        rootView.findViewById(R.id.tv_player_title).setVisibility(View.GONE);
                    }
                    Utils.enableView(rootView.findViewById(R.id.adLayout));
                    rootView.setOnClickListener(NMAFMediaPlayerUIFragment2.this);
                } else if (infoType == NMAFMediaPlayerControllerBaseClass.InfoType.VastEnd) {
                    Log.d(LOGTAG, "VastEnd");
                    // Resets the ad state, stops the countdown and shuts down its executor, hides
                    // the ad views and rebuilds the panels for the next item.
                    adDuration = -1;
                    if (vastTimer != null) {
                        vastTimer.cancel(true);
                        vastTimer = null;
                        vastTimerTask.shutdown();
                    }
                    Utils.disableView(rootView.findViewById(R.id.adLayout));
                    Utils.disableView(rootView.findViewById(R.id.adCounterLayout));
                    Utils.disableView(rootView.findViewById(R.id.adSkipLayout));
                    Utils.disableView(rootView.findViewById(R.id.tv_ad_remains));
                    Utils.disableView(rootView.findViewById(R.id.tv_ad_more));
                    rootView.findViewById(R.id.tv_player_title).setVisibility(View.VISIBLE);
                    Utils.disableView(rootView.findViewById(R.id.btn_info));
                    initUI(getCurrentItemType());
                }
                // A separate if, so it is checked on every info event. 0 shows the skip button;
                // any other value shows the countdown in seconds.
                if (infoType == NMAFMediaPlayerControllerBaseClass.InfoType.VastSkippableInSec) {
                    Log.d(LOGTAG, "VastSkippableInSec");
                    if (i == 0) {
                        Utils.disableView(rootView.findViewById(R.id.adCounterLayout));
                        Utils.enableView(rootView.findViewById(R.id.adSkipLayout));
                        rootView.findViewById(R.id.adSkipLayout).bringToFront();
                        rootView.findViewById(R.id.adSkipLayout).setOnClickListener(NMAFMediaPlayerUIFragment2.this);
                        ((TextView) rootView.findViewById(R.id.tv_skip)).setText(tryGetString(R.string.skip_ad));
                    } else {
                        Utils.disableView(rootView.findViewById(R.id.adSkipLayout));
                        Utils.enableView(rootView.findViewById(R.id.adCounterLayout));
                        ((TextView) rootView.findViewById(R.id.tvAdCount)).setText(String.format(tryGetString(R.string.skip_ad_after), i));
                    }
                }
            }

            @Override
            public void onItemPlaybackFinished(NMAFMediaPlayerControllerBaseClass.PlaylistItem pli, NMAFMediaPlayerControllerBaseClass.FinishType finishType, Throwable throwable) {

            }

            @Override
            public void onExternalDisplayDetected() {
                Log.i(LOGTAG, "External Display Detected");
            }

            @Override
            public void onPlaybackStreamDimensionChanged(int i1, int i2) {
                Log.i(LOGTAG, "Stream Dimension: " + i1 + "x" + i2);
            }
        };
    }

    /**
     * Posted with no delay, so it runs after the current callback finishes. It stops the player
     * while keeping the cast position, shows the upper bar, reports the error number to the host
     * and closes the player.
     */
    private void onError(final int errorNumber) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                savedBookmark = NMAFMediaPlayerUIHelper.getInstance()
                        .stopPlayer(castBookmark);
                castBookmark = -1;
                Constants.isPlayerFragmentLoading = false;
                rootView.findViewById(R.id.upperControlLayout)
                        .setVisibility(View.VISIBLE);
                if (getActivity() instanceof NMAFPlayerBaseActivity) {
                    ((NMAFPlayerBaseActivity) getActivity()).mediaPlayerErrorDidOccur(errorNumber);
                }
                onBackPressed();
            }
        }, 0);
    }

    /**
     * Cancels the previous task and creates a new executor when none exists or the old one is shut
     * down. It then schedules a task every 500 ms, starting now, that posts vastTimerRunnable to
     * the UI thread while the fragment is attached.
     */
    private void initVastTimer() {
        if (vastTimer != null) {
            vastTimer.cancel(true);
        }

        // A shut-down executor cannot accept new tasks, so a new one is created only when none
        // exists or the old one has been shut down.
        if (vastTimerTask == null ||
                vastTimerTask.isShutdown()) {
            vastTimerTask = Executors.newSingleThreadScheduledExecutor();
        }
        // send data every 500 ms
        vastTimer = vastTimerTask.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Log.d("vastTime", "" + System.currentTimeMillis());
                // The task runs on the executor thread, so it only posts to the UI thread and
                // skips the post after detach.
                if (getActivity() != null && isAdded()) {
                    getActivity().runOnUiThread(vastTimerRunnable);
                }
            }
        }, 0, 500, TimeUnit.MILLISECONDS);
        // 0 - initial delay
        // 500 - delay
        // MILLISECONDS - timeunit
    }

    /**
     * Returns while loading or detached. For playing main content or remote mode, it sets the seek
     * range, touch and click handlers, the title, the per-mode controls (brightness and volume
     * locally, a focus-tinted seek bar on TV, neither remotely) and the info web view. It then
     * applies the item-type, end-of-playback, id label and watermark states and shows the panels.
     */
    private void initUI(NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType type) {
        if (Constants.isPlayerFragmentLoading) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        Log.d(TAG, "initUI()" + type.name());
        if ((type == NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main && isPrimaryContentPlaying()) || mode == PlayerMode.Remote) {
            // Set Duration
            setupStartOverUI(getDuration(), !isLive || isStartOverEnabled);

            // Player custom Control Listener
            rootView.findViewById(R.id.playerControlLayout)
                    .setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Touches are consumed only during primary content; otherwise
                            // returning false leaves them unconsumed.
                            NMAFMediaPlayerController player = NMAFMediaPlayerUIHelper.getInstance()
                                    .getPlayer();
                            if (player != null && player.isPrimaryContentPlaying()) {
                                detector.onTouchEvent(event);
                                return true;
                            }
                            return false;
                        }
                    });

            // Player control buttons Listener
            rootView.findViewById(R.id.btn_play_pause)
                    .setOnClickListener(this);
            rootView.findViewById(R.id.btn_replay)
                    .setOnClickListener(this);
            Utils.disableView(rootView.findViewById(R.id.btn_replay));

            rootView.findViewById(R.id.btn_minimize)
                    .setOnClickListener(this);

            rootView.findViewById(R.id.btn_more)
                    .setOnClickListener(this);

            // A live program name takes precedence over the title argument.
            if (currentProgram != null)
                ((TextView) rootView.findViewById(R.id.tv_player_title)).setText(currentProgram.full_name);
            else
                ((TextView) rootView.findViewById(R.id.tv_player_title)).setText(title);
            rootView.findViewById(R.id.tv_duration)
                    .setVisibility(View.VISIBLE);

            if (mode == PlayerMode.Local) { // Brightness
                Utils.enableView(rootView.findViewById(R.id.v_brightness));
                Utils.enableView(rootView.findViewById(R.id.v_volume));

                sbBrightness = rootView.findViewById(R.id.seekBar_brightness);
                sbVolume = rootView.findViewById(R.id.seekBar_volume);
                final WindowManager.LayoutParams layoutParams = getActivity().getWindow()
                        .getAttributes();
                // The bar range 0 to 80 maps to window brightness 0.2 to 1.0 by (p + 20) / 100, so
                // progress 40 gives 0.6.
                sbBrightness.setMax(80);
                setDefaultBrightness();


                sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (mode != PlayerMode.Remote) {
                            float val = (progress + 20) / 100.f;
                            layoutParams.screenBrightness = val;
                            getActivity().getWindow()
                                    .setAttributes(layoutParams);
                        }

                        // User changes cancel auto-hide; onStopTrackingTouch restarts it.
                        if (fromUser) {
                            rootView.removeCallbacks(hidePanelRunnable);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        isSeekbarTouching = true;
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        isSeekbarTouching = false;
                        startPanelTimer();
                    }
                });

                if (audioManager == null) {
                    Utils.disableView(rootView.findViewById(R.id.v_volume));
                } else {
                    Utils.enableView(rootView.findViewById(R.id.v_volume));
                    sbVolume.setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.ic_volume)
                            .setVisibility(View.VISIBLE);

                    initVolumeSeekbar();

                    sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            isSeekbarTouching = false;
                            startPanelTimer();
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            isSeekbarTouching = true;
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Remote values go to the receiver as 0 to 1. Local values scale the
                            // music stream maximum: max 15 at 60 percent gives 9.
                            if (mode == PlayerMode.Remote) {
                                if (isCastConnected() && fromUser) {
                                    double volume = progress / 100.0;
                                    try {
                                        mSessionManager.getCurrentCastSession().setVolume(volume);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                if (fromUser) {
                                    // Integer arithmetic truncates: max 15 at 33 percent gives 4.
                                    int volume = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
                                            * progress / 100);
                                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                                }
                            }

                            if (fromUser) {
                                rootView.removeCallbacks(hidePanelRunnable);
                            }
                        }
                    });
                }
            } else if (mode == PlayerMode.TVBox) { // TVBox
                Utils.disableView(rootView.findViewById(R.id.v_brightness));
                Utils.disableView(rootView.findViewById(R.id.v_volume));

                // TV seek bars use white drawables, which are tinted while the seek row has focus.
                SeekBar sb = rootView.findViewById(R.id.seekBar);
                sb.setProgressDrawable(getResources().getDrawable(R.drawable.tv_seekbar_progress_white));

                sb.setThumb(getResources().getDrawable(R.drawable.tv_seekbar_thumb_white));

                View v = rootView.findViewById(R.id.v_time_seek);
                v.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        SeekBar sb = v.findViewById(R.id.seekBar);
                        if (hasFocus) {
                            sb.setProgressDrawable(getResources().getDrawable(R.drawable.tv_seekbar_progress_tint));
                            sb.setThumb(getResources().getDrawable(R.drawable.tv_seekbar_thumb_tint));
                        } else {

                            sb.setProgressDrawable(getResources().getDrawable(R.drawable.tv_seekbar_progress_white));
                            sb.setThumb(getResources().getDrawable(R.drawable.tv_seekbar_thumb_white));
                        }
                    }
                });


            } else if (mode == PlayerMode.Remote) {
                Utils.disableView(rootView.findViewById(R.id.v_brightness));
                Utils.disableView(rootView.findViewById(R.id.v_volume));
            }

            rootView.findViewById(R.id.v_info)
                    .setOnClickListener(this);

            WebView wbInfo = (WebView) rootView.findViewById(R.id.wv_info);
            wbInfo.setBackgroundColor(0);
            // A software layer and a transparent background let the page show over the video.
            wbInfo.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            wbInfo.getSettings()
                    .setJavaScriptEnabled(true);
            wbInfo.getSettings()
                    .setUseWideViewPort(true);
            WebView.setWebContentsDebuggingEnabled(true);
            wbInfo.setWebChromeClient(new WebChromeClient());

            wbInfo.setWebViewClient(webViewClient);


        }

        // Non-main items get no bottom bar or center controls.
        if (type != NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main) {
            Utils.disableView(rootView.findViewById(R.id.bottomControlLayout));
            Utils.disableView(rootView.findViewById(R.id.center_cover));
        } else {
            rootView.findViewById(R.id.center_cover)
                    .setVisibility(View.VISIBLE);
        }

        Utils.disableView(rootView.findViewById(R.id.btn_minimize));

        // The tint is applied only in the second branch; both branches leave the info button
        // hidden.
        AppCompatImageView img = (AppCompatImageView) rootView.findViewById(R.id.btn_info);
        if (!isLocalCheckout()
                && mode != PlayerMode.TVBox
                && type == NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main
                && !isPrimaryContentPlaying()
                && !isLive
        ) {
            Utils.disableView(rootView.findViewById(R.id.btn_info));
        } else {
            if (getActivity() != null) {
                ImageViewCompat.setImageTintList(img, ContextCompat.getColorStateList(getActivity(), R.color.tint_selector));
            }
            Utils.disableView(rootView.findViewById(R.id.btn_info));
        }

        toggleSettingsVisibility(type);

        // The end screen is rebuilt: full seek bar, replay, a blank next-episode page and the
        // recommend page with focus.
        if (playbackEnded) {
            Utils.enableView(rootView.findViewById(R.id.btn_replay));

            SeekBar sb = rootView.findViewById(R.id.seekBar);
            sb.setProgress(sb.getMax());
            Utils.enableView(rootView.findViewById(R.id.btn_replay));
            rootView.findViewById(R.id.tv_current_time)
                    .setVisibility(View.GONE);

            Utils.disableView(rootView.findViewById(R.id.wv_next_episode));
            ((WebView) rootView.findViewById(R.id.wv_next_episode)).loadUrl("about:blank");

            WebView wbInfoRecommend = (WebView) rootView.findViewById(R.id.wv_recommend);
            wbInfoRecommend.setBackgroundColor(0);
            wbInfoRecommend.getSettings()
                    .setJavaScriptEnabled(true);
            wbInfoRecommend.setWebViewClient(webViewClient);
            wbInfoRecommend.loadUrl(Utils.translateLink(mode, "[overlay]/product/player-upnext.html?productId=%s&deviceType=%s&lang=%s", productId));

            rootView.findViewById(R.id.center_cover_ui)
                    .setVisibility(View.GONE);

            Utils.enableView(rootView.findViewById(R.id.v_recommend));
            rootView.findViewById(R.id.wv_recommend)
                    .requestFocus();
        } else {
            Utils.disableView(rootView.findViewById(R.id.btn_replay));
        }

        // Restarts the id label cycle: a visible label hides after 15 seconds and a hidden one
        // shows now. Non-main items hide it.
        if (type == NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main) {
            rootView.removeCallbacks(showNpidRunnable);

            if (rootView.findViewById(R.id.tv_npid)
                    .getVisibility() == View.VISIBLE) {
                rootView.postDelayed(showNpidRunnable, 15 * 1000);
            } else {
                rootView.post(showNpidRunnable);
            }

            BasicCheckoutModels.NMAFCheckoutDataImpl checkout = (BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerUIHelper.getInstance()
                    .getCheckoutData();

            // Places the watermark as if the 1920x1080 frame were fitted into the screen. Example:
            // 2400x1080 gives a ratio of 2.22, scale 1 and side padding pW 240, so the mark is
            // 94x44 with a right margin of 314 and a bottom margin of 89.
            if (checkout != null && checkout.checkoutResponse.isWatermark) {
                ImageView wm2 = (ImageView) rootView.findViewById(R.id.iv_wm2);
                wm2.setVisibility(View.VISIBLE);

                // getRealSize includes the system bars, so the whole display is measured.
                Point pt = new Point();
                getActivity().getWindowManager().getDefaultDisplay().getRealSize(pt);

                // h is the long side, w the short side of the screen
                float w = (float) pt.x;
                float h = (float) pt.y;
                if (!(h > w)) {
                    float tmp = w;
                    w = h;
                    h = tmp;
                }

                // fit 1920x1080 content into the screen and find its padding
                float ratio = h / w;
                float pW = 0;
                float scale;
                float pH;
                // Screens narrower than 16:9 fit the width and pad top and bottom: 1920x1200 gives
                // scale 1 and pH 60, so the bottom margin is 149.
                if (1.7777778F > ratio) {
                    scale = h / 1920;
                    pH = (w - (1080 * scale)) / 2;
                } else if (1.7777778F < ratio) {
                    scale = w / 1080;
                    pW = (h - (1920 * scale)) / 2;
                    pH = 0;
                    Log.i(NMAFBasicCheckout.LOGTAG, "wm2 case 2: Content=" + (1920 * scale) + "x" + (1080 * scale));
                } else {
                    // An exact 16:9 screen needs no padding.
                    scale = h / 1920;
                    pH = 0;
                }

                Log.i(NMAFBasicCheckout.LOGTAG, "wm2: Device=" + h + "x" + w + " scale=" + scale + " pW=" + pW + " pH=" + pH);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) wm2.getLayoutParams();

                // Reference size 94x44 with margins of 74 and 89 on a 1920x1080 frame, scaled and
                // shifted by the padding.
                lp.width = (int) (94f * scale);
                lp.height = (int) (44f * scale);
                lp.rightMargin = (int) (74f * scale + pW);
                lp.bottomMargin = (int) (89f * scale + pH);
                lp.topMargin = 0;
                lp.leftMargin = 0;

                wm2.setLayoutParams(lp);

                Log.i(NMAFBasicCheckout.LOGTAG, "wm2: LP w=" + lp.width + " h=" + lp.height + " rm=" + lp.rightMargin + " bm=" + lp.bottomMargin);
            }
        } else {
            rootView.removeCallbacks(showNpidRunnable);
            tv_npid.setVisibility(View.GONE);
        }

        // The panels are shown at the end of every rebuild.
        applyAnimation(true, true);
    }

    /**
     * Waits until both track lists are known. The settings button is hidden for a local checkout
     * with at most one audio track and no subtitles, and always for non-main items or without a
     * player.
     */
    private void toggleSettingsVisibility(NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType type) {
        // Toggle Setting Button
        // Hide settings when checkout is local, there is only 1 audio track and no subtitle

        if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null) {
            if (type == NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main) {
                if (audioTrackInfos == null || subtitleConfigItems == null) {
                    return;
                }

                boolean hasAudioTrack = !Utils.isArrayEmpty(audioTrackInfos);
                // A single audio track gives nothing to choose, so it counts as none.
                hasAudioTrack = hasAudioTrack && audioTrackInfos.length > 1;
                boolean hasSubtitles = !Utils.isArrayEmpty(subtitleConfigItems);
                hasSubtitles = hasSubtitles && subtitleConfigItems.length > 0;
                Log.d(NMAFBasicCheckout.LOGTAG, "Subtitle length: " + subtitleConfigItems.length);

                if(subtitleConfigItems.length > 0)
                {
                    Log.d(NMAFBasicCheckout.LOGTAG, "Subtitles: " + subtitleConfigItems[0].code);
                }

                if (isLocalCheckout() && !hasAudioTrack && !hasSubtitles) {
                    // Hide
                    Utils.disableView(rootView.findViewById(R.id.btn_more));
                } else {
                    Utils.enableView(rootView.findViewById(R.id.btn_more));
                }
            } else {
                // Non-main content
                Utils.disableView(rootView.findViewById(R.id.btn_more));
            }

        } else {
            Utils.disableView(rootView.findViewById(R.id.btn_more));
        }
    }

    /**
     * Sets the bar to a percentage, 0 to 100, of the music stream volume: 7 of 15 gives 46.7,
     * rounded to 47.
     */
    private void initVolumeSeekbar() {
        sbVolume = (SeekBar) rootView.findViewById(R.id.seekBar_volume);

        if (audioManager != null && sbVolume != null) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            float volumeSCale = ((float) currentVolume / (float) maxVolume) * 100;

            sbVolume.setMax(100);
            sbVolume.setProgress(Math.round(volumeSCale));
        }
    }

    /**
     * Runs once. The default bar value is 40 (window brightness 0.6). In manual mode, the system
     * value from 0 to 255 becomes a percent minus 20, with a minimum of 0. Example: 204 gives 80,
     * then 60, and window brightness 0.8.
     */
    private void setDefaultBrightness() {

        if (defaultBrightness >= 0) {
            return;
        }

        SeekBar seekBar = (SeekBar) rootView.findViewById(R.id.seekBar_brightness);

        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();

        defaultBrightness = 40;

        try {
            // Automatic brightness mode keeps the default of 40.
            if (Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                int brightness = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                defaultBrightness = (int) (brightness / 255f * 100);
                defaultBrightness -= 20;
                if (defaultBrightness < 0) {
                    defaultBrightness = 0;
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        lp.screenBrightness = (defaultBrightness + 20) / 100F;

        getActivity().getWindow().setAttributes(lp);

        seekBar.setMax(80);
        seekBar.setProgress(defaultBrightness);
    }

    /**
     * Same mapping from receiver track ids as the first-frame path, but using the lists already
     * held. It runs before the picker opens in remote mode.
     */
    private void initCurrentTrackFromCastback() {

        if (tempSubtitleId != -1) {

            if (tempSubtitleId == 0) {
                currentSubtitle = null;
                tempSubtitleId = -1;
            } else if (subtitleConfigItems != null) {
                if (subtitleConfigItems.length > tempSubtitleId - 1) {
                    currentSubtitle = subtitleConfigItems[tempSubtitleId - 1];
                }
                tempSubtitleId = -1;
            }
        }

        if (tempAudioId != -1) {

            if (audioTrackInfos != null) {

                if (audioTrackInfos.length > tempAudioId) {
                    currentTrack = audioTrackInfos[tempAudioId];
                }

                tempAudioId = -1;
            }
        }

        if (tempQualityId != -1) {

            if (tempQualityId == 0) {
                currentBitrate = NMAFMediaPlayerUIHelper.getHighBitrate();
            } else {
                currentBitrate = 960000;
            }

            tempQualityId = -1;
        }
    }

    /**
     * Fills the settings panel: an audio picker when there are at least two tracks, a subtitle
     * picker with a trailing off row, and a quality picker except for local checkouts. Each
     * picker's listener is stored in its tag for D-pad updates.
     */
    private void initPanel() {

        Log.d(TAG, "initPanel()");

        TextView tv;

        tv = (TextView) rootView.findViewById(R.id.tv_audio);
        tv.setText(tryGetString(R.string.title_audio));
        tv = (TextView) rootView.findViewById(R.id.tv_subtitle);
        tv.setText(tryGetString(R.string.title_subtitle));
        tv = (TextView) rootView.findViewById(R.id.tv_quality);
        tv.setText(tryGetString(R.string.title_quality));

        Utils.enableView(rootView.findViewById(R.id.btn_more_close));
        rootView.findViewById(R.id.btn_more_close).setOnClickListener(this);

        if (mode == PlayerMode.Remote) {
            initCurrentTrackFromCastback();
        }

        if (!Utils.isArrayEmpty(audioTrackInfos) && audioTrackInfos.length > 1) {

            Utils.enableView(rootView.findViewById(R.id.setting_panel_audio));
            rootView.findViewById(R.id.setting_panel_audio).setOnFocusChangeListener(pickOnFocusChangeListener);

            // Rows read as the localized audio title plus 1, 2 and so on. The current track is
            // matched by code, and row 0 is the default.
            int audioTrackIndex = -1;
            String[] ary_audio = new String[0];

            if (!Utils.isArrayEmpty(audioTrackInfos)) {

                ary_audio = new String[audioTrackInfos.length];

                for (int i = 0; i < ary_audio.length; i++) {
                    String audioText = tryGetString(R.string.title_audio);
                    ary_audio[i] = audioText + " " + (i + 1);

                    if (currentTrack != null && currentTrack.code.equals(audioTrackInfos[i].code)) {
                        audioTrackIndex = i;
                    }
                }
            }

            NumberPicker audio = (NumberPicker) rootView.findViewById(R.id.np_audio);
            // No wrapping, so the first and last rows are hard stops for pickerUp and pickerDown.
            audio.setWrapSelectorWheel(false);

            if (mode == PlayerMode.TVBox) {
                audio.setBackgroundResource(R.drawable.picker_bg);
            }

            Utils.setPickerDividerColor(audio, 0);
            audio.setDisplayedValues(ary_audio);
            audio.setMaxValue(ary_audio.length - 1);
            if (audioTrackIndex == -1) {
                audio.setValue(0);

            } else {
                audio.setValue(audioTrackIndex);
            }

            // Fires on scroll and value changes, but acts only while the more button is visible,
            // with at least two rows and a new value. Remote audio track ids equal the row index.
            PickerListener audioPickerListener = new PickerListener() {
                @Override
                public void update(NumberPicker numberPicker) {

                    if (rootView.findViewById(R.id.btn_more).getVisibility() == View.VISIBLE
                            && numberPicker.getMaxValue() > 0
                            && numberPicker.getValue() != previousAudioIndex) {
                        previousAudioIndex = numberPicker.getValue();
                        currentTrack = audioTrackInfos[previousAudioIndex];

                        if (isCastConnected() && mode == PlayerMode.Remote && getRemoteMediaClient() != null) {
                            // cast audio track ids start at 0
                            long trackId = 0;
                            trackId += previousAudioIndex;
                            remoteMediaClient.setActiveMediaTracks(new long[]{trackId});
                        } else {
                            NMAFMediaPlayerUIHelper.getInstance().getPlayer().setAudioTrack(currentTrack);
                        }
                    }
                }
            };

            // Scroll and value events both call update, which compares the value itself.
            audio.setOnScrollListener(audioPickerListener);
            audio.setOnValueChangedListener(audioPickerListener);
            // updatePicker uses this tag to run the same listener on a D-pad key-up.
            audio.setTag(audioPickerListener);

            // Recorded so that reopening the panel does not resend the current choice.
            previousAudioIndex = audio.getValue();
        } else {
            Utils.disableView(rootView.findViewById(R.id.setting_panel_audio));
        }

        if (!Utils.isArrayEmpty(subtitleConfigItems) && subtitleConfigItems.length > 0) {

            Utils.enableView(rootView.findViewById(R.id.setting_panel_subtitle));

            rootView.findViewById(R.id.setting_panel_subtitle).setOnFocusChangeListener(pickOnFocusChangeListener);

            NumberPicker subtitle = (NumberPicker) rootView.findViewById(R.id.np_subtitle);
            subtitle.setWrapSelectorWheel(false);

            if (mode == PlayerMode.TVBox) {
                subtitle.setBackgroundResource(R.drawable.picker_bg);
            }

            Utils.setPickerDividerColor(subtitle, 0);
            String[] ary_subtitle = new String[0];
            int subtitleIndex = -1;

            // A chosen off gives null; otherwise currentSubtitle is used or, if it is null, the
            // player's current subtitle.
            NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem subtitleItem = subtitleNotShown ? null : currentSubtitle;

            if (!subtitleNotShown && subtitleItem == null) {
                subtitleItem = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getSubtitle();
            }

            if (!Utils.isArrayEmpty(subtitleConfigItems)) {

                String strLang = NMAFLanguageUtils.getSharedInstance().getLanguage();

                // One row per subtitle plus a trailing off row. Names use the zh field for Chinese
                // app languages and en otherwise.
                ary_subtitle = new String[subtitleConfigItems.length + 1];

                for (int i = 0; i < ary_subtitle.length - 1; i++) {
                    if (strLang != null && strLang.startsWith("zh")) {
                        ary_subtitle[i] = subtitleConfigItems[i].zh;
                    } else {
                        ary_subtitle[i] = subtitleConfigItems[i].en;
                    }

                    if (subtitleItem != null && subtitleConfigItems[i].code.equals(subtitleItem.code)) {
                        subtitleIndex = i;
                    }
                }
                ary_subtitle[ary_subtitle.length - 1] = tryGetString(R.string.subtitle_off);
                // When there is no current subtitle, the off row is selected.
                if (subtitleItem == null) {
                    subtitleIndex = ary_subtitle.length - 1;
                }
            }

            if (ary_subtitle.length > 0) {
                subtitle.setDisplayedValues(ary_subtitle);
                subtitle.setMaxValue(ary_subtitle.length - 1);
                if (subtitleIndex == -1) {
                    subtitle.setValue(0);
                } else {
                    subtitle.setValue(subtitleIndex);
                }
            } else {
                Log.d(NMAFBasicCheckout.LOGTAG, "ary_subtitle.length " + ary_subtitle.length);
            }

            // The last row turns subtitles off (remote track 100), and row n selects
            // subtitleConfigItems[n] (remote track 101 + n). Example: three subtitles give four
            // rows; row 1 sends 102 and row 3 sends 100.
            PickerListener subtitlePickerListener = new PickerListener() {
                @Override
                public void update(NumberPicker numberPicker) {
                    if (rootView.findViewById(R.id.btn_more).getVisibility() == View.VISIBLE) {
                        if (numberPicker.getValue() != previousSubtitleIndex) {
                            previousSubtitleIndex = numberPicker.getValue();

                            if (numberPicker.getMaxValue() > 0) {
                                // the last entry turns subtitles off
                                if (previousSubtitleIndex == numberPicker.getMaxValue()) {
                                    currentSubtitle = null;
                                    subtitleNotShown = true;
                                    if (isCastConnected() && mode == PlayerMode.Remote && getRemoteMediaClient() != null) {
                                        // cast track id 100 means no subtitle
                                        remoteMediaClient.setActiveMediaTracks(new long[]{100L});
                                    } else {
                                        NMAFMediaPlayerUIHelper.getInstance().getPlayer().setSubtitle(null);
                                    }
                                } else {
                                    // Marks the reload, so onPlaybackReady does not rebuild the
                                    // panels.
                                    subtitleReloading = true;
                                    subtitleNotShown = false;
                                    currentSubtitle = subtitleConfigItems[previousSubtitleIndex];

                                    if (isCastConnected() && mode == PlayerMode.Remote && getRemoteMediaClient() != null) {

                                        // cast subtitle track ids start at 101
                                        long trackId = 100;
                                        trackId += previousSubtitleIndex + 1;

                                        remoteMediaClient.setActiveMediaTracks(new long[]{trackId});
                                    } else {
                                        NMAFMediaPlayerUIHelper.getInstance().getPlayer().setSubtitle(currentSubtitle);
                                    }
                                }
                            }
                        }
                    }
                }
            };
            subtitle.setOnScrollListener(subtitlePickerListener);
            subtitle.setOnValueChangedListener(subtitlePickerListener);
            subtitle.setTag(subtitlePickerListener);


            previousSubtitleIndex = subtitle.getValue();
        } else {
            Utils.disableView(rootView.findViewById(R.id.setting_panel_subtitle));
        }

        if (isLocalCheckout()) {
            Utils.disableView(rootView.findViewById(R.id.setting_panel_quality));
        } else {
            Utils.enableView(rootView.findViewById(R.id.setting_panel_quality));

            rootView.findViewById(R.id.setting_panel_quality).setOnFocusChangeListener(pickOnFocusChangeListener);

            int quality_index = 0;
            NumberPicker quality_np = (NumberPicker) rootView.findViewById(R.id.np_quality);
            quality_np.setWrapSelectorWheel(false);

            if (mode == PlayerMode.TVBox) {
                quality_np.setBackgroundResource(R.drawable.picker_bg);
            }

            Utils.setPickerDividerColor(quality_np, 0);

            ArrayList<String> arrayList = new ArrayList<>();

            // The list is reused and cleared, so rows stay aligned with qualityTracks.
            if (qualityTracks == null) {
                qualityTracks = new ArrayList<>();
            } else {
                qualityTracks.clear();
            }

            // The receiver offers two fixed rows, using track 200 for the first and 201 for the
            // second.
            if (isCastConnected() && mode == PlayerMode.Remote) {

                arrayList.add(String.format("%s(%s)", tryGetString(R.string.high), tryGetString(R.string.auto)));
                arrayList.add(tryGetString(R.string.medium));
            } else {
                if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null) {

                    NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality q = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getQuality();
                    List<NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality> qualities = Arrays.asList(NMAFMediaPlayerUIHelper.getInstance().getPlayer().getQualities());

                    arrayList.add(tryGetString(R.string.auto));
                    // Row 0 is automatic and is stored as null in qualityTracks.
                    qualityTracks.add(null);

                    // A single quality gives only the automatic row.
                    if (!Utils.isEmptyArray(qualities) && qualities.size() > 1) {

                        // Sorted by bitrate, highest first, so the first track kept in each band
                        // is the highest in that band.
                        Collections.sort(qualities, new Comparator<NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality>() {
                            @Override
                            public int compare(NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality t1, NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality t2) {
                                return Long.compare(t2.bitrate, t1.bitrate);
                            }
                        });

                        int qualityInterval = 3;
                        // At most three tracks plus the automatic row are kept.
                        int qualityTotal = Math.min(qualities.size(), qualityInterval) + 1;
                        double[] intervalTracks = new double[qualityInterval];

                        // keep at most one track per bitrate band (>= 6M, >= 2.4M, >= 1.2M), highest first
                        lp:
                        for (int i = 0; i < qualities.size(); i++) {
                            NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality quality = qualities.get(i);

                            if (qualityTracks.size() > qualityTotal) {
                                break;
                            }

                            // When even the highest track is at most 1.2 Mbit/s, only the
                            // automatic row is offered.
                            if (i == 0 && quality.bitrate <= 1200000) {
                                break;
                            }

                            // All three slots are filled, so nothing more fits.
                            if (intervalTracks[intervalTracks.length - 1] > 0) {
                                break;
                            }

                            boolean conflict = false;
                            int inIndex = 0;

                            // Finds the first empty slot while checking the filled slots for the
                            // same band. Example: 8M, 6.5M, 3M, 1.5M and 0.8M keep 8M, 3M and
                            // 1.5M; 6.5M clashes with 8M, and the slots are full before 0.8M.
                            for (int j = 0; j < intervalTracks.length; j++) {

                                if (intervalTracks[j] > 0) {

                                    if (quality.bitrate >= 6000000) {
                                        if (intervalTracks[j] >= 6000000) {
                                            conflict = true;
                                            break;
                                        }
                                    } else if (quality.bitrate >= 2400000) {
                                        if (intervalTracks[j] >= 6000000) {
                                            continue;
                                        } else if (intervalTracks[j] >= 2400000) {
                                            conflict = true;
                                            break;
                                        }
                                    } else if (quality.bitrate >= 1200000) {
                                        if (intervalTracks[j] >= 2400000) {
                                            continue;
                                        } else if (intervalTracks[j] >= 1200000) {
                                            conflict = true;
                                            break;
                                        }
                                    } else {
                                        // Below 1.2 Mbit/s one track may still take a free slot; a
                                        // second one ends the whole scan.
                                        if (intervalTracks[j] >= 1200000) {
                                            continue;
                                        } else {
                                            break lp;
                                        }
                                    }
                                } else if (intervalTracks[j] == 0) {
                                    inIndex = j;
                                    break;
                                }
                            }

                            if (!conflict) {
                                qualityTracks.add(quality);
                                intervalTracks[inIndex] = quality.bitrate;
                            }
                        }

                        // Labels use the height with a suffix, so 1080 becomes "1080p HD"; tracks
                        // without a height use quality_arr by row. A row is preselected only when
                        // the player is not in ABR and its bitrate equals the current quality;
                        // otherwise row 0 stays selected.
                        for (int i = 1; i < qualityTracks.size(); i++) {
                            NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality quality = qualityTracks.get(i);
                            if (qualityTracks.get(i) != null) {

                                Log.d("qualityTracks", " qualityTracks " + i + ":" + quality.bitrate);

                                if (!NMAFMediaPlayerUIHelper.getInstance().getPlayer().isABR() && q != null && quality.bitrate == q.bitrate) {
                                    quality_index = i;
                                }

                                if (quality.height > 0) {
                                    arrayList.add(quality.height + getQualityAppend(quality.height));
                                } else {
                                    arrayList.add(tryGetString(quality_arr[i]));
                                }
                            }
                        }
                    }
                }
            }

            // Empty only when there is neither a player nor a remote session.
            if (arrayList.size() == 0) {
                quality_np.setVisibility(View.GONE);
            } else {
                quality_np.setVisibility(View.VISIBLE);
                quality_np.setValue(-1);
                quality_np.setDisplayedValues(arrayList.toArray(new String[0]));
                quality_np.setMaxValue(arrayList.size() - 1);

                // The receiver's last choice is restored, with the first row as the default.
                if (isCastConnected() && mode == PlayerMode.Remote) {
                    if (previousQualityIndex == -1) {
                        previousQualityIndex = 0;
                    }
                    quality_np.setValue(previousQualityIndex);
                } else {
                    quality_np.setValue(quality_index);
                }

                // There is no value-change check here, so every scroll or value event applies the
                // quality again. Locally, row 0 passes the null stored for the automatic row.
                PickerListener qualityPickerListener = new PickerListener() {
                    @Override
                    public void update(NumberPicker numberPicker) {
                        if (rootView.findViewById(R.id.btn_more).getVisibility() == View.VISIBLE) {
                            previousQualityIndex = numberPicker.getValue();
                            if (isCastConnected() && mode == PlayerMode.Remote) {
                                if (getRemoteMediaClient() != null) {
                                    // cast quality track ids: 200 auto, 201 fixed
                                    if (numberPicker.getValue() == 0) {
                                        remoteMediaClient.setActiveMediaTracks(new long[]{200L});
                                    } else {
                                        remoteMediaClient.setActiveMediaTracks(new long[]{201L});
                                    }
                                }
                            } else {
                                if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null) {

                                    if (numberPicker.getMaxValue() > 0) {
                                        // Shows the picker's first child again when it is an
                                        // EditText and sets its text to 16 dp before applying the
                                        // choice.
                                        View v = numberPicker.getChildAt(0);
                                        if (v instanceof EditText) {
                                            v.setVisibility(View.VISIBLE);
                                            ((EditText) v).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                                        }
                                        NMAFMediaPlayerUIHelper.getInstance().getPlayer().setQuality(qualityTracks.get(previousQualityIndex));
                                    }
                                }
                            }
                        }
                    }
                };
                quality_np.setOnScrollListener(qualityPickerListener);
                quality_np.setOnValueChangedListener(qualityPickerListener);
                quality_np.setTag(qualityPickerListener);
            }
        }
    }

    private void setSettingOptionEnable(boolean isenable) {
        rootView.findViewById(R.id.np_subtitle).setEnabled(isenable);
        rootView.findViewById(R.id.np_audio).setEnabled(isenable);
        rootView.findViewById(R.id.np_quality).setEnabled(isenable);
    }

    /**
     * Hides the panels with the center controls, closes the info page at once without animation
     * and clears focus.
     */
    private void hideControlPanel() {
        applyAnimation(false, true);
        rootView.findViewById(R.id.v_info).setVisibility(View.GONE);
        rootView.findViewById(R.id.btn_info).setSelected(false);
        isInfoShown = false;
        // clean focus after the time up
        View focus = rootView.findFocus();
        if (focus != null) {
            focus.clearFocus();
        }
    }

    /**
     * Returns "" on any failure, such as no attached activity.
     */
    public String tryGetString(int resid) {
        try {
            return getLocaleString(resid);
        } catch (Exception e) {
            return "";
        }
    }

    private String getPlayingTime() {
        if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null && getDuration() != 0) {
            return Utils.milliSecondToMinute(NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentPosition());
        } else {
            return tryGetString(R.string.player_duration_default);
        }
    }

    /**
     * Remote mode never auto-hides. Earlier posts are not removed, but hidePanelRunnable checks
     * its conditions again when it runs.
     */
    private void startPanelTimer() {
        if (mode == PlayerMode.Remote) {
            return;
        }
        rootView.postDelayed(hidePanelRunnable, 5000);
    }

    /**
     * Shows the panels without the center if they are hidden; otherwise it only hides the center
     * controls, leaving the end screen clear.
     */
    private void delayShowRecommend() {
        Log.d("Recommend", "Delayed show recommand");
        if (!isControlShown) {
            applyAnimation(true, false);
        } else {
            rootView.findViewById(R.id.center_cover_ui).setVisibility(View.GONE);
        }
    }

    /**
     * A local player, when present, answers even in remote mode. Without one, remote live always
     * counts as primary, and remote VOD only while the current queue item is the last one, where
     * castToChrome places the main stream.
     */
    private boolean isPrimaryContentPlaying() {
        boolean isPrimaryPlaying = false;
        if (mode == PlayerMode.Remote) {
            if (isCastConnected() && getRemoteMediaClient() != null) {
                if (isLive) {
                    isPrimaryPlaying = true;
                    return true;
                }else{
                    if (remoteMediaClient.getCurrentItem() !=null)
                            isPrimaryPlaying = remoteMediaClient.getCurrentItem().equals(remoteMediaClient.getMediaQueue().getItemAtIndex(remoteMediaClient.getMediaQueue().getItemCount() - 1));
                }
            }
        }

        return (NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null) ? isPrimaryPlaying : ((NMAFMediaPlayerUIHelper.getInstance().getPlayer().isPrimaryContentPlaying()));
    }

    /**
     * For VOD or start-over, it updates the position and time label and resets the range and
     * duration label when they change. It also shows the next-episode popup near the end and
     * removes the end screen after a seek away from it. For plain live, progress is the time since
     * the program start.
     */
    private void updateTimeSeekbarUI(long timeInMs, long durationInMs) {
        SeekBar sb = rootView.findViewById(R.id.seekBar);
        if (sb == null) {
            return;
        }
        if ((isStartOverEnabled || !isLive)) {
            sb.setProgress((int) timeInMs);
            ((TextView) rootView.findViewById(R.id.tv_current_time)).setText(Utils.milliSecondToMinute(timeInMs));
            int threshold = (int) (durationInMs / 60 / 1000);
            // Start-over always resets the range; VOD resets it only when the duration differs
            // from the current maximum.
            if (isStartOverEnabled || (durationInMs != sb.getMax())) {
                sb.setProgress((int) timeInMs);
                sb.setMax((int) durationInMs);
                ((TextView) rootView.findViewById(R.id.tv_duration)).setText(Utils.milliSecondToMinute(durationInMs));
            }

            // threshold starts as whole minutes, so the 30000 floor wins for any realistic
            // duration: 3600000 ms gives 60, raised to 30000, and the popup opens in the last 30
            // seconds.
            threshold = threshold < 30000 ? 30000 : threshold;

            // The popup needs primary content, no info page and a non-local checkout; otherwise it
            // is hidden and blanked.
            if (isPrimaryContentPlaying() && durationInMs - timeInMs <= threshold && !isInfoShown && !isLocalCheckout()) {
                // Intercept the event of next episode popup.
                if (!closeNextEpisode && rootView.findViewById(R.id.wv_next_episode).getVisibility() != View.VISIBLE) {
                    WebView view = rootView.findViewById(R.id.wv_next_episode);
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setBackgroundColor(Color.TRANSPARENT);
                        view.getSettings().setJavaScriptEnabled(true);
                        view.setWebViewClient(webViewClient);
                        view.loadUrl(Utils.translateLink(
                                mode,
                                "[overlay]/product/player-auto-play.html" +
                                        "?productId=%s" +
                                        "&deviceType=%s" +
                                        "&lang=%s",
                                productId));
                    }
                    Utils.enableView(rootView.findViewById(R.id.wv_next_episode));
                }
            } else {
                Utils.disableView(rootView.findViewById(R.id.wv_next_episode));
                ((WebView) rootView.findViewById(R.id.wv_next_episode)).loadUrl("about:blank");
            }

            // A visible end screen here means a seek moved away from the end, so it is removed and
            // playbackEnded is cleared.
            if (rootView.findViewById(R.id.v_recommend).getVisibility() == View.VISIBLE) {
                Utils.disableView(rootView.findViewById(R.id.v_recommend));
                rootView.removeCallbacks(hidePanelRunnable);
                WebView recommendView = rootView.findViewById(R.id.wv_recommend);
                rootView.findViewById(R.id.center_cover).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.center_cover_ui).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.center_cover_ui).setAlpha(1);
                recommendView.loadUrl("about:blank");
                playbackEnded = false;
            }

        } else {
            if (currentProgram != null) {
                sb.setProgress((int) (Calendar.getInstance().getTimeInMillis() - Utils.stringToDate(currentProgram.start_time, "yyyy-MM-dd HH:mm:ss.S").getTime()));
            } else {
                sb.setEnabled(false);
            }
        }
    }

    /**
     * Sets the skip buttons and seek range for the content type. VOD gets both ten-second buttons;
     * live without start-over, or on the receiver, gets neither; live with start-over shows one
     * toggle, forward while seekable and backward otherwise. Plain live maps the seek bar to the
     * program length and locks it; everything else uses durationInMs.
     */
    private void setupStartOverUI(long durationInMs, boolean isSeekable) {
        BasicCheckoutModels.GetVideoURLBaseOutputModel response = NMAFMediaPlayerUIHelper.getInstance().getResponseData();
        // Nothing is changed without response data.
        if (response == null)
            return;

        SeekBar seekBar = rootView.findViewById(R.id.seekBar);
        final TextView duration = rootView.findViewById(R.id.tv_duration);
        final TextView currentTime = rootView.findViewById(R.id.tv_current_time);
        //initial state
        if (mode == PlayerMode.TVBox) {
            // TV focus highlights the label and icon inside each button; the same wiring runs
            // again at the end.
            rootView.findViewById(R.id.btn_10_forward).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    v.findViewById(R.id.tv_forward).setSelected(hasFocus);
                    v.findViewById(R.id.iv_forward).setSelected(hasFocus);
                }
            });
            rootView.findViewById(R.id.btn_10_backward).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    v.findViewById(R.id.tv_backward).setSelected(hasFocus);
                    v.findViewById(R.id.iv_backward).setSelected(hasFocus);
                }
            });
        }

        if (!isLive) {
            // **** ON DEMAND ASSET ****//
            Utils.enableView(rootView.findViewById(R.id.btn_10_forward));
            rootView.findViewById(R.id.btn_10_forward).setOnClickListener(this);
            rootView.findViewById(R.id.tv_forward).setVisibility(View.GONE);
            ((ImageView) rootView.findViewById(R.id.iv_forward)).setImageResource(R.drawable.ic_10forward);
            Utils.enableView(rootView.findViewById(R.id.btn_10_backward));
            rootView.findViewById(R.id.btn_10_backward).setOnClickListener(this);
            rootView.findViewById(R.id.tv_backward).setVisibility(View.GONE);
            ((ImageView) rootView.findViewById(R.id.iv_backward)).setImageResource(R.drawable.ic_10backward);

        } else if (!response.isStartOver || mode == PlayerMode.Remote) {
            // **** LIVE, no startover possibility or remote playback ****//
            // disable FF and FR for both
            Utils.disableView(rootView.findViewById(R.id.btn_10_backward));
            Utils.disableView(rootView.findViewById(R.id.btn_10_forward));
        } else {
            // **** LIVE, with startover possibility ****//
            if (isSeekable) {
                // **** LIVE, with startover possibility, seekable ****//
                // FF only
                Utils.enableView(rootView.findViewById(R.id.btn_10_forward));
                rootView.findViewById(R.id.btn_10_forward).setOnClickListener(this);
                rootView.findViewById(R.id.tv_forward).setVisibility(View.VISIBLE);
                ((ImageView) rootView.findViewById(R.id.iv_forward)).setImageResource(R.drawable.ic_startover_reverse);
                Utils.disableView(rootView.findViewById(R.id.btn_10_backward));
                // The cast button is hidden while start-over plays.
                if (mediaRouteButton != null && isChromecastEnabled) {
                    mediaRouteButton.setVisibility(View.GONE);
                }
            } else {
                // **** LIVE, with startover possibility, not seekable ****//
                // FR only
                Utils.enableView(rootView.findViewById(R.id.btn_10_backward));
                rootView.findViewById(R.id.btn_10_backward).setOnClickListener(this);
                rootView.findViewById(R.id.tv_backward).setVisibility(View.VISIBLE);
                ((ImageView) rootView.findViewById(R.id.iv_backward)).setImageResource(R.drawable.ic_startover);
                Utils.disableView(rootView.findViewById(R.id.btn_10_forward));
                // The cast button comes back only when a media client has been obtained.
                if (mediaRouteButton != null && remoteMediaClient != null && isChromecastEnabled) {
                    mediaRouteButton.setVisibility(View.VISIBLE);
                }
            }


        }

        if (isLive && !isStartOverEnabled) {
            // A local copy of the field, used for the rest of this block.
            DataModels.OTTGetEPGDataProgramModel currentProgram = this.currentProgram;
            if (currentProgram == null) {
                duration.setText("00:00");
                currentTime.setText("00:00");
                //set duration and start time when program mapping is not null
            } else {
                Date startTime = Utils.stringToDate(currentProgram.start_time, "yyyy-MM-dd HH:mm:ss.S");
                Date endTime = Utils.stringToDate(currentProgram.end_time, "yyyy-MM-dd HH:mm:ss.S");
                if (startTime != null && endTime != null) {
                    long timeDiff = endTime.getTime() - startTime.getTime();
                    // Returning true from onTouch consumes every touch, so plain live cannot be
                    // dragged. A negative span keeps the old range.
                    if (timeDiff >= 0 && seekBar != null) {
                        seekBar.setMax((int) timeDiff);
                        seekBar.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                    }
                    duration.setText(getLiveTime(endTime));
                    currentTime.setText(getLiveTime(startTime));
                }
            }
        } else {

            if (seekBar != null) {
                seekBar.setMax((int) durationInMs);
                // Start-over and VOD pass isSeekable; the live toggle path passes false when
                // leaving start-over.
                seekBar.setEnabled(isSeekable);
            }
            if (duration != null) {
                duration.setText(Utils.milliSecondToMinute(durationInMs));
            }
        }

        if (mode == PlayerMode.TVBox) {
            rootView.findViewById(R.id.btn_10_forward).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    v.findViewById(R.id.tv_forward).setSelected(hasFocus);
                    v.findViewById(R.id.iv_forward).setSelected(hasFocus);
                }
            });
            rootView.findViewById(R.id.btn_10_backward).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    v.findViewById(R.id.tv_backward).setSelected(hasFocus);
                    v.findViewById(R.id.iv_backward).setSelected(hasFocus);
                }
            });
        }
        // The live badge shows only for plain live.
        rootView.findViewById(R.id.tv_live).setVisibility((!isLive || isStartOverEnabled) ? View.GONE : View.VISIBLE);
    }

	/**
	 * Shows or hides the upper, bottom and center panels with 500 ms slides and fades. Calls are
	 * refused without a player or current item, while the picker is visible or another animation
	 * runs, and for a remote hide unless the picker is about to open. The end listeners keep
	 * isControlShown, key dispatch and auto-hide in step.
	 */
	private void applyAnimation(boolean willShown, boolean willShowCenter) {
		Log.d("Panel", willShown + "  " + willShowCenter);
		if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null) {
			return;
		}
		if (rootView.findViewById(R.id.picker_panel).getVisibility() == View.VISIBLE) {
			return;
		}
		if (controlAnimationPlaying) {
			return;
		}
		// Remote panels stay up, except when the picker is about to open.
		if (mode == PlayerMode.Remote && !willShown && !pickerPanelWillShown) {
			return;
		}
		final View upperLayout = rootView.findViewById(R.id.upperControlLayout);
		final View bottomLayout = rootView.findViewById(R.id.bottomControlLayout);
		final View centerLayout = rootView.findViewById(R.id.center_cover_ui);
		AnimatorSet animatorSet = new AnimatorSet();
		if (NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentItem() == null) {
			return;
		}

		boolean isMainItem = getCurrentItemType() == NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main;
		Log.d("current Item type", getCurrentItemType().name());

		if (willShown) {
			if (upperLayout != null && upperLayout.getVisibility() != View.VISIBLE) {
				// The upper bar starts one full height above its place and slides in, and is
				// brought to the front as it starts.
				animatorSet.play(ViewAnimationHelper.move(upperLayout, 500, -upperLayout.getHeight(), 0, new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationEnd(animation);
						upperLayout.bringToFront();
					}
				}));
			}
			// The bottom bar and center controls are shown only for main items; the center also
			// needs willShowCenter and playback not ended.
			if (bottomLayout != null && bottomLayout.getVisibility() != View.VISIBLE && isMainItem) {
				animatorSet.play(ViewAnimationHelper.move(bottomLayout, 500, bottomLayout.getHeight(), 0, new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						super.onAnimationEnd(animation);
						bottomLayout.bringToFront();
					}
				}));
			}
			if (centerLayout != null && willShowCenter && centerLayout.getVisibility() != View.VISIBLE && !playbackEnded && isMainItem) {
				Log.d("Panel", "Center");
				rootView.findViewById(R.id.center_cover).setVisibility(View.VISIBLE);
				animatorSet.play(ViewAnimationHelper.fadeIn(centerLayout, 500l, null));
			}

			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					controlAnimationPlaying = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					controlAnimationPlaying = false;
					isControlShown = true;
					// Key events reach this fragment always on TV, and elsewhere only while the
					// panels are shown.
					NMAFMediaPlayerUIHelper.getInstance().willDispatchKeyEvent = (mode == PlayerMode.TVBox || isControlShown);
					if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null) {
						return;
					}
					// Main content restarts auto-hide. During an ad the center, bottom bar, title
					// and buttons are hidden again, and any end screen is hidden.
					if (isPrimaryContentPlaying()) {
						startPanelTimer();
					} else { // VAST content playing => hide left and right buttons at center
						Log.d(NMAFBasicCheckout.LOGTAG, "VastBegin, hide center and bottom");
						rootView.removeCallbacks(hidePanelRunnable);
						rootView.findViewById(R.id.center_cover_ui).setVisibility(View.GONE); // hide left and right buttons at center
						rootView.findViewById(R.id.bottomControlLayout).setVisibility(View.GONE); // hide bottom bar
						rootView.findViewById(R.id.tv_player_title).setVisibility(View.GONE);
						rootView.findViewById(R.id.btn_more).setVisibility(View.GONE);
						rootView.findViewById(R.id.btn_info).setVisibility(View.GONE);
						rootView.findViewById(R.id.upperControlLayout).setClickable(false);
						if (rootView.findViewById(R.id.v_recommend).getVisibility() == View.VISIBLE) {
							resumeRecommend = true;
							rootView.findViewById(R.id.v_recommend).setVisibility(View.GONE);
						}
					}
					// A recommend request held back during the animation runs now.
					if (delayRecommend) {
						Log.d("Recommend", "after hidden");
						delayShowRecommend();
						delayRecommend = false;
					}
				}
			});
			animatorSet.start();

		} else {//hide
			if (upperLayout != null && upperLayout.getVisibility() == View.VISIBLE) {
				animatorSet.play(ViewAnimationHelper.move(upperLayout, 500, 0, -upperLayout.getHeight(), new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						upperLayout.setVisibility(View.GONE);
					}
				}));
			}
			// The bottom bar and center hide only during primary content, so ads keep what is on
			// screen.
			if (bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE && isPrimaryContentPlaying()) {
				animatorSet.play(ViewAnimationHelper.move(bottomLayout, 500, 0, bottomLayout.getHeight(), new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						bottomLayout.setVisibility(View.GONE);
					}
				}));
			}
			if (centerLayout != null && centerLayout.getVisibility() == View.VISIBLE && willShowCenter && !playbackEnded && isPrimaryContentPlaying()) {
				animatorSet.play(ViewAnimationHelper.fadeOut(centerLayout, 500, new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						centerLayout.setVisibility(View.GONE);
					}
				}));
			}
			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					controlAnimationPlaying = true;
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					rootView.removeCallbacks(hidePanelRunnable);
					isControlShown = false;
					controlAnimationPlaying = false;
					NMAFMediaPlayerUIHelper.getInstance().willDispatchKeyEvent = (mode == PlayerMode.TVBox || isControlShown);
					if (delayRecommend) {
						Log.d("Recommend", "after hidden");
						delayShowRecommend();
						delayRecommend = false;
					}
				}
			});
			animatorSet.start();
		}

		// On TV, showing the panels puts focus on play/pause.
		if (mode == PlayerMode.TVBox && willShown) {
			rootView.findViewById(R.id.btn_play_pause).requestFocus();
		}

	}

	/**
	 * Returns "" for a null or non-positive time; otherwise a 12-hour clock time with AM or PM.
	 */
	private String getLiveTime(Date date) {
		if (date == null) {
			return "";
		}
		if (date.getTime() <= 0) {
			return "";
		}
		return Utils.dateToString(date, "hh:mm a");
	}

	/**
	 * Hands playback to the receiver. It waits in remote mode while subtitles are still unknown,
	 * and needs a main item and a connected session. It then pauses and detaches the local player,
	 * fixes the start position, clears the player and runs a cast checkout whose callback loads
	 * the queue.
	 */
	private void castToChrome() {

		if (getActivity() == null) {
			return;
		}
		if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null) {
			return;
		}
		if (NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentItem() == null) {
			return;
		}

		// FirstFrameDisplayed calls this method again once SubtitleRetrieved has set
		// isSubtitleReady.
		if (Utils.isArrayEmpty(subtitleConfigItems) && !isSubtitleReady) {
			setMode(PlayerMode.Remote);// set remote mode
			shouldCastWhenSubtitleReady = true;
			return;
		}
		if (NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentItem().getType() != NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main) {
			return;
		}

		CastSession castSession = CastContext.getSharedInstance(getActivity().getApplicationContext()).getSessionManager().getCurrentCastSession();
		if (castSession == null || !castSession.isConnected()) {
			Log.w(TAG, "testChromecast(): not connected to a cast device");
			return;
		}

		castSession.addCastListener(castListener);
		if (getRemoteMediaClient() == null) {
			Log.w(TAG, "testChromecast(): null RemoteMediaClient");
			return;
		}
		NMAFMediaPlayerUIHelper.getInstance().getPlayer().pause();
		// Detaches the listener, so the paused local player no longer drives the panels.
		NMAFMediaPlayerUIHelper.getInstance().setPlayerListener(null);
		final BasicCheckoutModels.GetVideoURLBaseOutputModel data = NMAFMediaPlayerUIHelper.getInstance().getResponseData();

		final long bookmark_final;

		// Start position in ms: castBookmark seconds times 1000 when positive, otherwise the local
		// position, otherwise the response bookmark in seconds. Example: castBookmark 0, position
		// 0 and bookmark 300 give 300000.
		if (castBookmark > 0) {
			bookmark_final = castBookmark * 1000;
		} else if (NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentPosition() != 0) {
			bookmark_final = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentPosition();
		} else {
			bookmark_final = data.bookmark * 1000;
		}
		// Read before clearPlayer, while the duration is still available.
		final long duration = getDuration();

		Log.d(TAG, "castbookmark: " + castBookmark * 1000);
		Log.d(TAG, "currentPos: " + NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentPosition());
		Log.d(TAG, "data.bookmark: " + data.bookmark * 1000);

		NMAFMediaPlayerUIHelper.getInstance().clearPlayer();
		// true selects the cast checkout; proxyTermiateHandler receives its later messages.
		NMAFMediaPlayerUIHelper.getInstance().castCheckout(true, productId, proxyTermiateHandler, new APICallback<Integer>() {
			@Override
			public void completion(boolean isCancelled, boolean hasError, Integer resultCode) {
				if (resultCode.intValue() != 0) {
					onError(resultCode);
					return;
				}
				// Errors close the player through onError, and a detached fragment ignores the
				// result.
				if (isDetached()) {
					return;
				}

				final BasicCheckoutModels.GetVideoURLBaseOutputModel data = NMAFMediaPlayerUIHelper.getInstance().getResponseData();

				rootView.removeCallbacks(hidePanelRunnable);
				// The progress listener is added here because onResume adds it only when a session
				// was already connected.
				if (getRemoteMediaClient() != null) {
					remoteMediaClient.addProgressListener(rmcProgressListener, 1000);
				}

				// After the end, the receiver is loaded at the duration with autoplay off, so it
				// shows the finished state.
				long bookmark = playbackEnded ? duration : bookmark_final;
				if (bookmark > 0) {
					Log.d(TAG, "bookmark: " + bookmark);
					// Start-over positions are sent negated, so 90000 becomes -90000. castBookmark
					// is kept in seconds.
					remotePlayerLoadVideo(productId, title, new String[]{data.asset.hls.adaptive[0]}, isStartOverEnabled ? -1 * bookmark : bookmark, data.drmToken, ((BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerUIHelper.getInstance().getCheckoutData()).checkoutType.name(), ((BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerUIHelper.getInstance().getCheckoutData()).checkoutResponse.isWatermark);
					castBookmark = bookmark / 1000;
				} else { // cast slate: the first url goes to the end of the queue
					Log.d(TAG, "Try cast slate");

					// With no position, the first URL moves to the end of the queue so the other
					// entries play first: [m, a, b] becomes [a, b, m], and playback starts at item
					// 0.
					if (data.asset.hls.adaptive.length > 0) {
						String[] urls = new String[data.asset.hls.adaptive.length];
						if (data.asset.hls.adaptive.length > 1) {
							System.arraycopy(data.asset.hls.adaptive, 1, urls, 0, data.asset.hls.adaptive.length - 1);
						}
						urls[urls.length - 1] = data.asset.hls.adaptive[0];
						remotePlayerLoadVideo(productId, title, urls, 0, data.drmToken, ((BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerUIHelper.getInstance().getCheckoutData()).checkoutType.name(), ((BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerUIHelper.getInstance().getCheckoutData()).checkoutResponse.isWatermark);
					}

				}

			}
		});
	}

	/**
	 * Builds MediaTracks for subtitles (an off track, then one per subtitle), for audio, and two
	 * bitrate entries. It marks the current subtitle and audio as active and queue-loads the URLs.
	 * Success sets remote mode and shows the panels; failure falls back to local, except for
	 * status 2103.
	 */
	private void remotePlayerLoadVideo(String videoId, String videoTitle, String[] urls, long bookmark, String drmToken, String checkoutType, boolean isWatermark) {

		Log.d("remotePlayerLoadVideo", "bookmark:" + bookmark);
		ArrayList<MediaTrack> tracks = new ArrayList<>();
		ArrayList<Long> activeTracks = new ArrayList<>();
		String appLang = NMAFLanguageUtils.getSharedInstance().getLanguage();
		if (!Utils.isArrayEmpty(subtitleConfigItems)) {
			// When off was chosen, subtitle stays null; otherwise the stored subtitle is used, or
			// the player's current one.
			NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem subtitle = null;
			if (!subtitleNotShown) {
				subtitle = currentSubtitle;
				if (subtitle == null) {
					subtitle = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getSubtitle();
				}
			}
			Log.d(NMAFBasicCheckout.LOGTAG, "currentSubtitle: " + currentSubtitle + ", getSubtitle(): " + currentSubtitle);
			// Runs length + 1 times: index 0 is the off track, and i maps to subtitleConfigItems[i
			// - 1].
			for (int i = 0; i <= subtitleConfigItems.length; i++) {
				MediaTrack track;
				if (i == 0) { // add place holder for subtitle "OFF" option
					track = CastVideoProvider.buildTrack(0L, "text", "subtitle", tryGetString(R.string.subtitle_off), "", tryGetString(R.string.subtitle_off), tryGetString(R.string.subtitle_off));
				} else {
					track = CastVideoProvider.buildTrack(i, "text", "subtitle", subtitleConfigItems[i - 1].url, "", subtitleConfigItems[i - 1].en, subtitleConfigItems[i - 1].code);
				}
				tracks.add(track);
				if (i == 0 && subtitle == null) { // select subtitle "OFF" option
					activeTracks.add(track.getId());
				} else if (i > 0 && subtitle != null && subtitleConfigItems[i - 1].code.equals(subtitle.code)) {
					activeTracks.add(track.getId());
				}
			}
		}
		NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerAudioTrackInfo[] audios = audioTrackInfos;
		if (!Utils.isArrayEmpty(audios)) {
			for (int i = 0; i < audios.length; i++) {
				MediaTrack track = CastVideoProvider.buildTrack(i, "audio", null, audios[i].code, "application/x-mpegurl", audios[i].displayName, audios[i].code);
				tracks.add(track);
				if (currentTrack != null && audios[i].code.equals(currentTrack.code)) {
					activeTracks.add(track.getId());
				}
			}
		}
		// CUSTOM BITRATE DATA - start
		MediaTrack bitrateHigh = CastVideoProvider.buildTrack(0L, "bitrate", null, NMAFMediaPlayerUIHelper.getHighBitrate()+"", "", tryGetString(R.string.high), appLang);
		// Two fixed bitrate entries: the helper's high bitrate and 960000.
		MediaTrack bitrateMedium = CastVideoProvider.buildTrack(1L, "bitrate", null, "960000", "", tryGetString(R.string.medium), appLang);
		tracks.add(bitrateHigh);
		tracks.add(bitrateMedium);
		// CUSTOM BITRATE DATA - end
		long[] selectedTrackId = new long[activeTracks.size()];
		for (int i = 0; i < activeTracks.size(); i++) {
			selectedTrackId[i] = activeTracks.get(i);
		}

		// Without a client, the player returns to local mode and nothing is loaded.
		if (getRemoteMediaClient() == null) {
			setMode(PlayerMode.Local);
			return;
		}
		// Removed first, so the fragment is registered only once.
		remoteMediaClient.removeListener(this);
		remoteMediaClient.addListener(this);

		// start at the first item when there is no bookmark, otherwise at the last one
		remoteMediaClient.queueLoad(
				CastVideoProvider.buildMediaQueueItems(
						videoId,
						videoTitle,
						urls,
						"",
						0,
						bookmark,
						tracks,
						drmToken,
						!playbackEnded,
						selectedTrackId,
						checkoutType,
						isWatermark,
						isLive),
				bookmark == 0 ? 0 : urls.length - 1, 0, null).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
			@Override
			public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
				Log.i(TAG, "onResult: " + mediaChannelResult.getStatus());
				// Status 2103 leaves the mode unchanged; any other failure returns to local mode.
				if (mediaChannelResult.getStatus().isSuccess()) {
					isCasting = true;
					setMode(PlayerMode.Remote);
					applyAnimation(true, true);
				} else if (mediaChannelResult.getStatus().getStatusCode() != 2103) {
					setMode(PlayerMode.Local);
				}
			}
		});
	}

    /**
     * Single-item variant. It builds the same track set, with subtitle labels taken from codes,
     * and loads it with MediaLoadOptions at the bookmark, with autoplay unless playback ended.
     * Success sets remote mode; any failure returns to local.
     */
    private void remotePlayerLoadVideo(String url, String title, String desc, String thumbnail, long bookmark, String subtitleUrl, boolean idEncrypted) {
        Log.d("remotePlayerLoadVideo", "bookmark:" + bookmark);
        ArrayList<MediaTrack> mediaTracks = new ArrayList<>();
        ArrayList<Long> activeTrackIds = new ArrayList<>();

        String userLanguage = NMAFLanguageUtils.getSharedInstance().getLanguage();

        // subtitle; index 0 is the "off" track, the rest map to subtitleConfigItems[i - 1]
        if (!Utils.isArrayEmpty(subtitleConfigItems)) {
            for (int i = 0; i <= subtitleConfigItems.length; i++) {
                MediaTrack track;
                if (i == 0) {
                    track = CastVideoProvider.buildTrack(
                            0L,
                            "text",
                            "subtitle",
                            tryGetString(R.string.subtitle_off),
                            "",
                            tryGetString(R.string.subtitle_off),
                            tryGetString(R.string.subtitle_off)
                    );
                } else {
                    track = CastVideoProvider.buildTrack(
                            i,
                            "text",
                            "subtitle",
                            subtitleConfigItems[i - 1].url,
                            "",
                            subtitleConfigItems[i - 1].code,
                            subtitleConfigItems[i - 1].code
                    );
                }

                mediaTracks.add(track);

                // current activated subtitle
                if (i == 0 && currentSubtitle == null) {
                    activeTrackIds.add(track.getId());
                } else if (i > 0 && currentSubtitle != null) {
                    if (subtitleConfigItems[i - 1].code.equals(currentSubtitle.code)) {
                        activeTrackIds.add(track.getId());
                    }
                }
            }
        }

        // audio
        if (!Utils.isArrayEmpty(audioTrackInfos)) {
            for (int i = 0; i < audioTrackInfos.length; i++) {
                MediaTrack track = CastVideoProvider.buildTrack(
                        i,
                        "audio",
                        null,
                        audioTrackInfos[i].code,
                        "application/x-mpegurl",
                        audioTrackInfos[i].displayName,
                        audioTrackInfos[i].code
                );

                mediaTracks.add(track);

                // current activated audio track
                if (currentTrack != null) {
                    if (audioTrackInfos[i].code.equals(currentTrack.code)) {
                        activeTrackIds.add(track.getId());
                    }
                }
            }
        }

        // bitrate
        MediaTrack highBitrate = CastVideoProvider.buildTrack(0L, "bitrate", null, "" + NMAFMediaPlayerUIHelper.getHighBitrate(), "", tryGetString(R.string.high), userLanguage);
        MediaTrack mediumBitrate = CastVideoProvider.buildTrack(1L, "bitrate", null, "960000", "", tryGetString(R.string.medium), userLanguage);
        mediaTracks.add(highBitrate);
        mediaTracks.add(mediumBitrate);

        MediaInfo mediaInfo = CastVideoProvider.buildMediaInfo(
                url,
                title,
                desc,
                thumbnail,
                getCurrentItemType().name(),
                "",
                0L,
                bookmark,
                mediaTracks,
                subtitleUrl,
                idEncrypted
        );

        long[] tracks = new long[activeTrackIds.size()];
        for (int i = 0; i < activeTrackIds.size(); i++) {
            tracks[i] = activeTrackIds.get(i);
        }

        if (getRemoteMediaClient() == null) {
            setMode(PlayerMode.Local);
        } else {
            remoteMediaClient.removeListener(this);
            remoteMediaClient.addListener(this);
            PendingResult<RemoteMediaClient.MediaChannelResult> result = remoteMediaClient.load(
                    mediaInfo,
                    new MediaLoadOptions.Builder()
                            .setActiveTrackIds(tracks)
                            .setPlayPosition(bookmark)
                            .setAutoplay(!playbackEnded)
                            .build()
            );

            result.setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                    Log.i(TAG, "onResult: " + mediaChannelResult.getStatus());
                    if (mediaChannelResult.getStatus().isSuccess()) {
                        isCasting = true;
                        setMode(PlayerMode.Remote);
                        applyAnimation(true, true);
                    } else {
                        setMode(PlayerMode.Local);
                    }

                }
            });
        }
    }

    /**
     * Connected only when a session manager exists and its current session reports connected.
     */
    private boolean isCastConnected() {
        return mSessionManager != null && mSessionManager.getCurrentCastSession() != null && mSessionManager.getCurrentCastSession().isConnected();
    }

	/**
	 * Handles forwarded key events. Key-down moves focus, toggles panels, drives pickers, seeks
	 * and changes volume. Key-up finishes D-pad seeks, applies picker values and feeds the debug
	 * pattern. Auto-hide is cancelled on entry and restarted on a normal exit.
	 */
	private void onKeyEvent(KeyEvent event) {
		if (getActivity() == null) {
			return;
		}
		int keyEventCode = event.getAction();
		rootView.removeCallbacks(hidePanelRunnable);
		// Non-main items or a missing player make most keys skip their main-content actions.
		boolean isMainItem = NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null && NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentItem() != null && NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentItem().getType() == NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main;
		if (keyEventCode == KeyEvent.ACTION_DOWN) {
			Log.d(TAG, "key down event");
			// D-pad seek state is dropped once focus leaves the time seek row.
			if (!rootView.findViewById(R.id.v_time_seek).hasFocus()) {
				isTimeSeekbarTouching = false;
			}

			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					// On TV, Back closes one layer at a time: the info page, then shown panels,
					// then the picker; otherwise it leaves the player.
					if (mode == PlayerMode.TVBox && !playbackEnded) {
						if (rootView.findViewById(R.id.v_info).getVisibility() == View.VISIBLE) {
							toggleInfoWeb(false);
							return;
						} else if (isControlShown && isMainItem) {
							applyAnimation(false, true);
							return;
						} else if (rootView.findViewById(R.id.picker_panel).getVisibility() == View.VISIBLE) {
							rootView.findViewById(R.id.picker_panel).setVisibility(View.GONE);
							return;
						}
					}
					onBackPressed();
					break;

				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:
					if (mode == PlayerMode.TVBox) {
						// On TV, a visible skip button is clicked. With hidden panels, main
						// content shows them or, when an overlay is open, the key goes to that
						// page or the focused view. With shown panels, the focused view is clicked
						// or, inside the picker, selected.
						if (rootView.findViewById(R.id.adSkipLayout).getVisibility() == View.VISIBLE) {
							onClick(rootView.findViewById(R.id.adSkipLayout));
						} else if (!isControlShown) {
							if (isMainItem) {
								if (rootView.findViewById(R.id.v_info).getVisibility() != View.VISIBLE &&
										rootView.findViewById(R.id.picker_panel).getVisibility() != View.VISIBLE && !playbackEnded) {
									applyAnimation(true, true);
								} else {
									if (keyUpEventHandle(event))
										return;
									View view = getActivity().getCurrentFocus();
									if (view == null)
										return;
									onClick(view);
									if (view.getId() == R.id.btn_more_close) {
										rootView.findViewById(R.id.btn_play_pause).requestFocus();
									}
								}
							}
						} else if (getActivity() != null) {
							View view = getActivity().getCurrentFocus();

							if (view == null)
								return;

							if (isMainItem) {
								if (rootView.findViewById(R.id.picker_panel).getVisibility() == View.VISIBLE) {
									view.setSelected(true);
								} else {
									onClick(view);
									if (view.getId() == R.id.btn_more_close) {
										rootView.findViewById(R.id.btn_play_pause).requestFocus();
									}
								}
							}
						}
					}
					break;

				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
					// After the end, play/pause acts as replay.
					if (!playbackEnded) {
						if (isMainItem) {
							applyAnimation(true, true);
							if (NMAFMediaPlayerUIHelper.getInstance().getPlayer().getStatusType() == NMAFMediaPlayerControllerBaseClass.StatusType.Playing) {
								NMAFMediaPlayerUIHelper.getInstance().getPlayer().pause();
							} else {
								NMAFMediaPlayerUIHelper.getInstance().getPlayer().play();
							}
						}
					} else {
						onClick(rootView.findViewById(R.id.btn_replay));
					}
					break;

				case KeyEvent.KEYCODE_MEDIA_PAUSE:
					if (isMainItem) {
						if (NMAFMediaPlayerUIHelper.getInstance().getPlayer().getStatusType() == NMAFMediaPlayerControllerBaseClass.StatusType.Playing) {
							NMAFMediaPlayerUIHelper.getInstance().getPlayer().pause();
						}
						if (!playbackEnded) {
							applyAnimation(true, true);
						}
					}
					break;
				case KeyEvent.KEYCODE_MEDIA_PLAY:
					if (isMainItem) {
						if (NMAFMediaPlayerUIHelper.getInstance().getPlayer().getStatusType() != NMAFMediaPlayerControllerBaseClass.StatusType.Playing) {
							NMAFMediaPlayerUIHelper.getInstance().getPlayer().play();
						}
						if (!playbackEnded) {
							applyAnimation(true, true);
						}
					}
					break;

				case KeyEvent.KEYCODE_DPAD_UP:
					// With hidden panels on TV, the first press of up shows them. A selected
					// picker moves one value and applies it on key-up, and open pages receive the
					// key. Otherwise focus follows nextFocusUp, jumping from the seek row to the
					// nearest visible page.
					if (mode == PlayerMode.TVBox && !isControlShown && isMainItem
									&& rootView.findViewById(R.id.v_info).getVisibility() != View.VISIBLE
									&& rootView.findViewById(R.id.picker_panel).getVisibility() != View.VISIBLE
									&& !playbackEnded) {
						applyAnimation(true, true);
						return;
					}

					if (rootView.findViewById(R.id.setting_panel_audio).isSelected() && isMainItem) {
						pickerUp((NumberPicker) rootView.findViewById(R.id.np_audio));
						return;
					} else if (rootView.findViewById(R.id.setting_panel_subtitle).isSelected() && isMainItem) {
						pickerUp((NumberPicker) rootView.findViewById(R.id.np_subtitle));
						return;
					}
					else if (rootView.findViewById(R.id.setting_panel_quality).isSelected() && isMainItem) {
						pickerUp((NumberPicker) rootView.findViewById(R.id.np_quality));
						return;
					}

					if (keyUpEventHandle(event))
						return;

					View currentView = getActivity().getCurrentFocus();
					if (currentView == null)
						return;

					View target = null;
					if (currentView.getId() == R.id.v_time_seek) {
						if (rootView.findViewById(R.id.v_recommend).getVisibility() == View.VISIBLE) {
							target = rootView.findViewById(R.id.wv_recommend);
						} else if (rootView.findViewById(R.id.wv_next_episode).getVisibility() == View.VISIBLE) {
							target = rootView.findViewById(R.id.wv_next_episode);
						} else if (rootView.findViewById(R.id.v_info).getVisibility() == View.VISIBLE) {
							target = rootView.findViewById(R.id.wv_info);
						} else {
							target = findFocus(currentView, View.FOCUS_UP);
						}
					} else {
						target = findFocus(currentView, View.FOCUS_UP);
					}
					if (target == null)
						return;

					target.requestFocus();
					break;

				case KeyEvent.KEYCODE_DPAD_DOWN:
					// Mirrors up. From the top buttons, focus goes to the recommend or info page
					// when visible, and from the center controls to the next-episode page.
					if (mode == PlayerMode.TVBox && !isControlShown && isMainItem
									&& rootView.findViewById(R.id.v_info).getVisibility() != View.VISIBLE
									&& rootView.findViewById(R.id.picker_panel).getVisibility() != View.VISIBLE && !playbackEnded) {
						applyAnimation(true, true);
						return;
					}

					if (rootView.findViewById(R.id.setting_panel_audio).isSelected() && isMainItem) {
						pickerDown((NumberPicker) rootView.findViewById(R.id.np_audio));
						return;
					} else if (rootView.findViewById(R.id.setting_panel_subtitle).isSelected() && isMainItem) {
						pickerDown((NumberPicker) rootView.findViewById(R.id.np_subtitle));
						return;
					}
					else if (rootView.findViewById(R.id.setting_panel_quality).isSelected() && isMainItem) {
						pickerDown((NumberPicker) rootView.findViewById(R.id.np_quality));
						return;
					}

					if (keyUpEventHandle(event))
						return;

					currentView = getActivity().getCurrentFocus();
					if (currentView == null)
						return;

					target = null;
					if (currentView.getId() == R.id.btn_back || currentView.getId() == R.id.btn_info || currentView.getId() == R.id.btn_more) {
						if (rootView.findViewById(R.id.v_recommend).getVisibility() == View.VISIBLE) {
							target = rootView.findViewById(R.id.wv_recommend);
						} else if (rootView.findViewById(R.id.v_info).getVisibility() == View.VISIBLE) {
							target = rootView.findViewById(R.id.wv_info);
						} else {
							target = findFocus(currentView, View.FOCUS_DOWN);
						}
					} else if (rootView.findViewById(R.id.wv_next_episode).getVisibility() == View.VISIBLE) {
						if (currentView.getParent() instanceof View && ((View) currentView.getParent()).getId() == R.id.center_cover_ui) {
							target = rootView.findViewById(R.id.wv_next_episode);
						}
					}
					else {
						target = findFocus(currentView, View.FOCUS_DOWN);
					}

					if (target == null)
						return;

					target.requestFocus();
					break;

				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (keyUpEventHandle(event))
						return;

					// The first press shows the panels and focuses the seek row.
					if (!isControlShown && isMainItem && rootView.findViewById(R.id.picker_panel).getVisibility() != View.VISIBLE) {
						applyAnimation(true, true);
						rootView.findViewById(R.id.v_time_seek).requestFocus();
					}

					if (rootView.findViewById(R.id.v_time_seek).hasFocus() && !playbackEnded && isMainItem) {

						if (isLive && !isStartOverEnabled) {
							return;
						}

						isSeekbarTouching = true;
						isTimeSeekbarTouching = true;
						// Example: three presses reach 30. From then on, each repeat moves the bar
						// 30 seconds, and because isTimeSeekbarTouching is set, onProgressChanged
						// schedules seekToRunnable. The key-up then calls seekBackward with
						// interval.
						if (interval >= 30) {
							int progress = ((SeekBar) rootView.findViewById(R.id.seekBar)).getProgress() - (int) TimeUnit.SECONDS.toMillis(interval);
							((SeekBar) rootView.findViewById(R.id.seekBar)).setProgress(progress);
						} else {
							interval = interval + 10;
						}
						return;
					}


					currentView = getActivity().getCurrentFocus();
					if (currentView == null)
						return;

					target = findFocus(currentView, View.FOCUS_LEFT);

					if (target == null)
						return;

					target.requestFocus();
					break;

				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (keyUpEventHandle(event))
						return;

					if (!isControlShown && isMainItem && rootView.findViewById(R.id.picker_panel).getVisibility() != View.VISIBLE) {
						applyAnimation(true, true);
						rootView.findViewById(R.id.v_time_seek).requestFocus();
					}

					if (rootView.findViewById(R.id.v_time_seek).hasFocus() && !playbackEnded && isMainItem) {
						if (isLive && !isStartOverEnabled) {
							return;
						}
						isSeekbarTouching = true;
						isTimeSeekbarTouching = true;
						// Same stepping as left, moving forward.
						if (interval >= 30) {
							int progress = ((SeekBar) rootView.findViewById(R.id.seekBar)).getProgress() + (int) TimeUnit.SECONDS.toMillis(interval);
							((SeekBar) rootView.findViewById(R.id.seekBar)).setProgress(progress);
						} else {
							interval = interval + 10;
						}
						return;
					}

					currentView = getActivity().getCurrentFocus();
					if (currentView == null)
						return;

					target = findFocus(currentView, View.FOCUS_RIGHT);

					if (target == null)
						return;

					target.requestFocus();
					break;

				case KeyEvent.KEYCODE_VOLUME_UP:
					// Volume keys act only while the panels are shown, and remote mode leaves the
					// bar untouched.
					if (!isControlShown && getActivity() != null)
						return;

					if(sbVolume == null)
						sbVolume = (SeekBar) rootView.findViewById(R.id.seekBar_volume);
					if (mode == PlayerMode.Remote) {
						break;
					}

					float currentVolumePercent;
					currentVolumePercent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100;
					int volume = Math.round(currentVolumePercent);
					// The bar moves by 10 percent. setProgress here is not from the user, so the
					// volume listener does not change the stream.
					sbVolume.setProgress(Math.min(volume + 10, 100));
					break;

				case KeyEvent.KEYCODE_VOLUME_DOWN:
					if (!isControlShown && getActivity() != null)
						return;

					if(sbVolume == null)
						sbVolume = (SeekBar) rootView.findViewById(R.id.seekBar_volume);
					if (mode == PlayerMode.Remote) {
						break;
					}

					currentVolumePercent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager
							.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100;
					volume = Math.round(currentVolumePercent);
					sbVolume.setProgress(Math.max(volume - 10, 0));
					break;
			}
		}
		else if (keyEventCode == KeyEvent.ACTION_UP) {
			// Key-up finishes actions begun on key-down.
			Log.d(TAG, "key up event");

			switch (event.getKeyCode()) {

				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_CENTER:
					keyUpEventHandle(event);
					break;

				case KeyEvent.KEYCODE_DPAD_UP:
					// pickerUp and pickerDown use setValue, which does not notify listeners, so
					// the value is applied here.
					if (rootView.findViewById(R.id.setting_panel_audio).isSelected() && isMainItem) {
						updatePicker((NumberPicker) rootView.findViewById(R.id.np_audio));
						return;
					} else if (rootView.findViewById(R.id.setting_panel_subtitle).isSelected() && isMainItem) {
						updatePicker((NumberPicker) rootView.findViewById(R.id.np_subtitle));
						return;
					} else if (rootView.findViewById(R.id.setting_panel_quality).isSelected() && isMainItem) {
						updatePicker((NumberPicker) rootView.findViewById(R.id.np_quality));
						return;
					}
					keyUpEventHandle(event);
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (rootView.findViewById(R.id.setting_panel_audio).isSelected() && isMainItem) {
						updatePicker((NumberPicker) rootView.findViewById(R.id.np_audio));
						return;
					} else if (rootView.findViewById(R.id.setting_panel_subtitle).isSelected() && isMainItem) {
						updatePicker((NumberPicker) rootView.findViewById(R.id.np_subtitle));
						return;
					} else if (rootView.findViewById(R.id.setting_panel_quality).isSelected() && isMainItem) {
						updatePicker((NumberPicker) rootView.findViewById(R.id.np_quality));
						return;
					}
					keyUpEventHandle(event);
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					keyUpEventHandle(event);
					// Releasing left on the seek row seeks back by the accumulated interval and
					// resets the seek state.
					if (rootView.findViewById(R.id.v_time_seek).hasFocus()) {

						if (isLive && !isStartOverEnabled) {
							return;
						}

						rootView.findViewById(R.id.tv_seek_time).setVisibility(View.GONE);
						seekBackward(interval);
						interval = 0;
						isSeekbarTouching = false;
						isTimeSeekbarTouching = false;
						return ;
					}

					// Entering L L R R R L while the picker panel is open enables the debug overlay
					if(rootView.findViewById(R.id.picker_panel).getVisibility() == View.VISIBLE) {
						rootView.removeCallbacks(debugMessageRunnable);
						// In the picker, left and right keys advance the same pattern as the touch
						// gesture; a wrong key resets it.
						if ("LLRRRL".charAt(debugSequence) == 'L') {
							debugSequence++;
						} else
							debugSequence = 0;

						if (debugSequence == 6) {
							debugSequence = 0;
							NMAFMediaPlayerUIHelper.getInstance().getPlayer().enableDebugOverlay();
						}
						else
							rootView.postDelayed(debugMessageRunnable,1000);
					}
					break;

				case KeyEvent.KEYCODE_DPAD_RIGHT:
					keyUpEventHandle(event);
					// Releasing right on the seek row seeks forward by the accumulated interval
					// and resets the seek state.
					if (rootView.findViewById(R.id.v_time_seek).hasFocus()) {

						if (isLive && !isStartOverEnabled) {
							return;
						}

						rootView.findViewById(R.id.tv_seek_time).setVisibility(View.GONE);
						seekForward(interval);
						interval = 0;
						isSeekbarTouching = false;
						isTimeSeekbarTouching = false;
						return ;
					}
					if(rootView.findViewById(R.id.picker_panel).getVisibility() == View.VISIBLE) {
						rootView.removeCallbacks(debugMessageRunnable);
						if ("LLRRRL".charAt(debugSequence) == 'R') {
							debugSequence++;
						} else
							debugSequence = 0;

						if (debugSequence == 6) {
							debugSequence = 0;
							NMAFMediaPlayerUIHelper.getInstance().getPlayer().enableDebugOverlay();
						}
						else
							rootView.postDelayed(debugMessageRunnable,1000);
					}
					break;
				default:
					break;
			}
		}

		// Any key that reaches the end restarts the auto-hide timer.
		startPanelTimer();
	}

    // For handling physical key in view detail layer after webview overlay shown
    private boolean keyUpEventHandle(KeyEvent event) {
        // Checks the info page, then the next-episode page, then the recommend page. The first one
        // that has focus gets the event, and true is returned.
        if(rootView.findViewById( R.id.v_info).getVisibility()==View.VISIBLE&& (rootView.findViewById( R.id.v_info).hasFocus() || rootView.findViewById( R.id.wv_info).hasFocus())){
            rootView.findViewById( R.id.wv_info).dispatchKeyEvent(event);
            return true;
        }else if (rootView.findViewById(R.id.wv_next_episode).getVisibility()==View.VISIBLE&&rootView.findViewById(R.id.wv_next_episode).hasFocus()){
            rootView.findViewById(R.id.wv_next_episode).dispatchKeyEvent(event);
            return true;
        }else if (rootView.findViewById( R.id.v_recommend).getVisibility()==View.VISIBLE&&( rootView.findViewById( R.id.v_recommend).hasFocus() || rootView.findViewById( R.id.wv_recommend).hasFocus())){
            rootView.findViewById( R.id.wv_recommend).dispatchKeyEvent(event);
            return true;
        }
        return false;
    }

    /**
     * Moves the picker one value without wrapping; the listener runs on key-up through
     * updatePicker.
     */
    private void pickerUp(NumberPicker picker) {
        int val = picker.getValue();
        if (val > picker.getMinValue()) {
            picker.setValue(val - 1);
        }
    }

    private void pickerDown(NumberPicker picker) {
        int val = picker.getValue();
        if (val < picker.getMaxValue()) {
            picker.setValue(val + 1);
        }
    }

    private void updatePicker(NumberPicker picker) {
        if (picker.getTag() instanceof PickerListener) {
            ((PickerListener) picker.getTag()).update(picker);
        }
    }

    /**
     * Follows the nextFocus ids, skipping views that are not focusable or not visible, and returns
     * null when the chain ends or an id is unset.
     */
    private View findFocus(View view, int dir) {
        if (view == null) {
            return null;
        }
        View v = null;
        switch (dir) {
            case View.FOCUS_LEFT:
                v = rootView.findViewById(view.getNextFocusLeftId());
                break;
            case View.FOCUS_RIGHT:
                v = rootView.findViewById(view.getNextFocusRightId());
                break;
            case View.FOCUS_UP:
                v = rootView.findViewById(view.getNextFocusUpId());
                break;
            case View.FOCUS_DOWN:
                v = rootView.findViewById(view.getNextFocusDownId());
                break;
            default:
                break;
        }
        if (v == null) {
            return null;
        }
        while (!v.isFocusable() || (v.getVisibility() != View.VISIBLE)) {
            v = findFocus(v, dir);
            if (v == null) {
                return null;
            }
        }
        return v;
    }

    // True when a cast route chooser or controller dialog is currently shown
    private boolean isCastDialogShown() {
        // Looks up the support media route dialogs by tag, and only while the cast button is
        // visible.
        if (mediaRouteButton != null && mediaRouteButton.getVisibility() == View.VISIBLE) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null && (fragmentManager.findFragmentByTag("android.support.v7.mediarouter:MediaRouteChooserDialogFragment") != null
                    || fragmentManager.findFragmentByTag("android.support.v7.mediarouter:MediaRouteControllerDialogFragment") != null)) {
                return true;
            }
        }
        return false;
    }

    // Tracks discovered cast routes to show or hide the cast button
    private static class MyMediaRouterCallback extends MediaRouter.Callback {
        /**
         * A weak reference lets the fragment be collected while the router still holds this
         * callback.
         */
        private WeakReference<NMAFMediaPlayerUIFragment2> fragment;

        public MyMediaRouterCallback(NMAFMediaPlayerUIFragment2 fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
            NMAFMediaPlayerUIFragment2 fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }
            Log.d(TAG, "onRouteAdded");
            // Show the button when a device is discovered.
            if (++fragment.mRouteCount == 1 && fragment.mediaRouteButton != null && fragment.isChromecastEnabled && !fragment.isStartOverEnabled) {
                fragment.mediaRouteButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
            NMAFMediaPlayerUIFragment2 fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }
            Log.d(TAG, "onRouteRemoved");
            // Hide the button if there are no devices discovered.
            if (--fragment.mRouteCount == 0 && fragment.mediaRouteButton != null) {
                fragment.mediaRouteButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d(TAG, "onRouteSelected");
            NMAFMediaPlayerUIFragment2 fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }
            // Only the selected device is stored; playback switching comes from the session
            // listener.
            fragment.mSelectedDevice = CastDevice.getFromBundle(info.getExtras());
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d(TAG, "onRouteUnselected: info=" + info);
            NMAFMediaPlayerUIFragment2 fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }
            fragment.mSelectedDevice = null;
        }
    }

    // Cast session listener
    private static class SessionManagerListenerImpl implements SessionManagerListener {
        /**
         * A weak reference, so the shared session manager does not keep the fragment alive.
         */
        WeakReference<NMAFMediaPlayerUIFragment2> fragment;

        SessionManagerListenerImpl(NMAFMediaPlayerUIFragment2 fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onSessionStarting(Session session) {
            Log.d("onSessionStarting", session.toString());

            NMAFMediaPlayerUIFragment2 fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }

            BasicCheckoutModels.GetVideoURLBaseOutputModel responseData = NMAFMediaPlayerUIHelper.getInstance().getResponseData();
            // Start-over content loses both skip buttons as soon as a session starts.
            if (responseData != null && responseData.isStartOver) {
                Utils.disableView(fragment.getView().findViewById(R.id.btn_10_backward));
                Utils.disableView(fragment.getView().findViewById(R.id.btn_10_forward));
            }
        }

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            Log.d("onSessionStarted", session.toString());

            // Sent before the fragment check, so the receiver gets the message even when the
            // fragment is gone.
            sendMessage(session, "{\"action\":\"keep-playing-on-disconnect\"}");

            NMAFMediaPlayerUIFragment2 fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }
            // A started session takes over playback at once.
            fragment.castToChrome();
        }

        @Override
        public void onSessionStartFailed(Session session, int errorCode) {
            Log.d("onSessionStartFailed", session.toString());

            sendMessage(session, "{\"action\":\"session-start-failed\"}");

            NMAFMediaPlayerUIFragment2 fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }
            // A failed start returns to local playback.
            fragment.setMode(PlayerMode.Local);
        }

        @Override
        public void onSessionEnding(Session session) {
            Log.d("onSessionEnding", session.toString());

            // Tells the receiver to end, then reads its active tracks so local playback can keep
            // the same choices.
            sendMessage(session, "{\"action\":\"terminate-session\"}");

            NMAFMediaPlayerUIFragment2 fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }

            CastSession castSession = (CastSession) session;
            fragment.getCurrentCastingTracks(castSession);
        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            Log.d("onSessionResumed", session.toString());

            NMAFMediaPlayerUIFragment2 fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }
            // A resumed session switches back to remote mode without reloading.
            fragment.setMode(PlayerMode.Remote);
        }

        @Override
        public void onSessionResumeFailed(Session session, int errorCode) {
            Log.d("onSessionResumeFailed", session.toString());
        }

        @Override
        public void onSessionSuspended(Session session, int reason) {
            Log.d("onSessionSuspended", session.toString());
        }

        @Override
        public void onSessionEnded(Session session, int error) {
            Log.d("onSessionEnded", session.toString());

            NMAFMediaPlayerUIFragment2 fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }
            // An ended session switches to local mode, which recreates the local player at the
            // saved position.
            fragment.setMode(PlayerMode.Local);
        }

        @Override
        public void onSessionResuming(Session session, String s) {
        }

        /**
         * Messages go over the app's custom namespace as JSON strings.
         */
        private void sendMessage(Session session, String message) {
            ((CastSession) session).sendMessage("urn:x-cast:com.obmemex.nowtv", message);
        }
    }

    /**
     * Does nothing when detached or finishing. Otherwise it passes the cast position to the host
     * before the normal back handling.
     */
    private void onBackPressed() {
        if (!isAdded() || isDetached() || getActivity().isFinishing()) {
            return;
        }
        Activity activity = getActivity();
        if (activity instanceof NMAFPlayerBaseActivity) {
            ((NMAFPlayerBaseActivity) activity).castBookmarkOnClose = castBookmark;
        }
        activity.onBackPressed();
    }

    /**
     * Falls back to "en" when no language helper exists.
     */
    private String getLocaleString(int resId) {
        String language;
        if (NMAFLanguageUtils.getSharedInstance() != null) {
            language = NMAFLanguageUtils.getSharedInstance().getLanguage();
        } else {
            language = "en";
        }
        return Utils.getStringByLocal(getActivity(), resId, language);
    }

    /**
     * Regained focus in landscape reapplies the full-screen and immersive flags.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && getActivity() != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | getActivity().getWindow().getDecorView().getWindowSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * Acts only in remote mode. It syncs the play button, builds the end screen when the receiver
     * finished on its own, and clears the end and restart states once the receiver plays again.
     */
    @Override
    public void onStatusUpdated() {
        if (getRemoteMediaClient() == null) {
            return;
        }
        // Events that arrive before the view exists, or after detach, are ignored.
        if (rootView == null || !isAdded()) {
            return;
        }
        Log.i(TAG, "onStatusUpdated Current Player State" + remoteMediaClient.getPlayerState());

        if (mode == PlayerMode.Remote) {
            if (isCastConnected()) {
                rootView.findViewById( R.id.btn_play_pause).setSelected(mSessionManager.getCurrentCastSession().getRemoteMediaClient().isPlaying());
            }

            int playerState = remoteMediaClient.getPlayerState();
            if (playerState == MediaStatus.PLAYER_STATE_IDLE) {
                // A restart, or an end already handled, is ignored.
                if (remoteMediaClient.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED && !playbackEnded && !castRestarting) {
                    Log.d(TAG, "Set playback ended");
                    playbackEnded = true;
                    // castBookmark 1 makes the next castToChrome start at one second.
                    castBookmark = 1;
                    SeekBar progress = rootView.findViewById(R.id.seekBar);
                    progress.setProgress(progress.getMax());
                    Utils.enableView(rootView.findViewById(R.id.btn_replay));
                    rootView.findViewById(R.id.tv_current_time).setVisibility(View.GONE);
                    Utils.disableView(rootView.findViewById(R.id.wv_next_episode));

                    WebView nextEpisodeWV = rootView.findViewById(R.id.wv_next_episode);
                    nextEpisodeWV.loadUrl("about:blank");

                    WebView wv;
                    wv = rootView.findViewById(R.id.wv_recommend);
                    wv.setBackgroundColor(0x00000000);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.setWebViewClient(webViewClient);
                    String url = Utils.translateLink(mode, "[overlay]/product/player-upnext.html?productId=%s&deviceType=%s&lang=%s", productId);
                    wv.loadUrl(url);

                    rootView.findViewById(R.id.center_cover_ui).setVisibility(View.GONE);

                    Utils.enableView(rootView.findViewById(R.id.v_recommend));
                    rootView.findViewById(R.id.wv_recommend).requestFocus();
                }

            } else if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
                // Playing again clears the end, restart and seeking states; the center controls
                // return unless an overlay is open.
                playbackEnded = false;
                castRestarting = false;
                Utils.disableView(rootView.findViewById(R.id.btn_replay));
                Utils.disableView(rootView.findViewById(R.id.v_recommend));
                rootView.findViewById(R.id.tv_current_time).setVisibility(View.VISIBLE);

                if (rootView.findViewById(R.id.v_recommend).getVisibility() != View.VISIBLE && rootView.findViewById(R.id.picker_panel).getVisibility() != View.VISIBLE)
                    rootView.findViewById(R.id.center_cover_ui).setVisibility(View.VISIBLE);

                isSeeking = false;
            }
        }
    }

    @Override
    public void onMetadataUpdated() {
        Log.i(TAG, "onMetadataUpdated");
        if (isCastConnected() && mode == PlayerMode.Remote) {
        }
    }

    @Override
    public void onQueueStatusUpdated() {
        Log.i(TAG, "onQueueStatusUpdated");

    }

    @Override
    public void onPreloadStatusUpdated() {
        Log.i(TAG, "onPreloadStatusUpdated");
    }

    @Override
    public void onSendingRemoteMediaRequest() {
    }

    @Override
    public void onAdBreakStatusUpdated() {

    }

    /**
     * Prefers the local player, then the receiver's stream duration, and otherwise returns 0.
     */
    private long getDuration() {
        if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null) {
            return NMAFMediaPlayerUIHelper.getInstance().getPlayer().getDuration();

        } else if (isCastConnected() && mode == PlayerMode.Remote && getRemoteMediaClient() != null && remoteMediaClient.getMediaInfo() != null) {
            return remoteMediaClient.getMediaInfo().getStreamDuration();
        }
        return 0;
    }

    /**
     * Reads the receiver position into castBookmark in seconds. It changes nothing without custom
     * data, and acts only on the last queue item or when queue data is missing. Another product
     * resets the value to -1, a finished stream gives -1, and a position at or past the duration
     * gives -2.
     */
    private void updateCastBookmark() {
        if (isCastConnected()) {
            RemoteMediaClient remoteMediaClient = mSessionManager.getCurrentCastSession().getRemoteMediaClient();
            MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
            MediaQueue mediaQueue = remoteMediaClient.getMediaQueue();
            MediaQueueItem currentItem = remoteMediaClient.getCurrentItem();

            if (mediaInfo == null || mediaInfo.getCustomData() == null) {

                // Do Nothing here, sometimes happen
            } else if (mediaQueue == null || currentItem == null || remoteMediaClient.getCurrentItem().equals(mediaQueue.getItemAtIndex(mediaQueue.getItemCount() - 1))) {
                if (!isRemoteMediaSameAsLocal()) {
                    // Set to default value when casted media is different
                    playbackEnded = false;
                    castBookmark = -1;
                } else if (remoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE && remoteMediaClient.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
                    castBookmark = -1;
                } else {
                    castBookmark = remoteMediaClient.getApproximateStreamPosition() / 1000;
                    // Example: 3599500 ms of 3600000 gives 3599, while 3600000 gives 3600 and
                    // therefore -2.
                    if (castBookmark >= mediaInfo.getStreamDuration() / 1000) {
                        castBookmark = -2;
                    }
                }
                Log.d("updateCastBookmark", "castbookmark:" + castBookmark + "/" + mediaInfo.getStreamDuration() / 1000);
            }
        }
    }

    /**
     * Reads activeTrackIds from the receiver's custom data for this product and decodes them by
     * range: 200 and up is quality, 100 and up subtitle, 0 and up audio, and later ids in a range
     * win. Example: [1, 102, 200] gives audio 1, subtitle 2 and quality 0. Any other case resets
     * all three to -1.
     */
    public void getCurrentCastingTracks(CastSession castSession) {
        if (castSession != null) {
            RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            MediaInfo info = remoteMediaClient.getMediaInfo();
            if (info != null && info.getCustomData() != null) {
                try {
                    if (productId.equalsIgnoreCase(info.getCustomData().getString("product_id"))) {
                        if (info.getCustomData().has("activeTrackIds")) {
                            JSONArray jsonArray = info.getCustomData().getJSONArray("activeTrackIds");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                int[] trackIds = new int[jsonArray.length()];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    trackIds[i] = jsonArray.getInt(i);
                                }
                                if (trackIds.length > 0) {
                                    // Track ids are offset by type: quality from 200, subtitle from 100, audio from 0
                                    int trackId_audio = -1, trackId_subtitle = -1, trackId_quality = -1;
                                    for (int i : trackIds) {
                                        if (i >= 200) {
                                            trackId_quality = i - 200;
                                            tempQualityId = trackId_quality;
                                        } else if (i >= 100) {
                                            trackId_subtitle = i - 100;
                                            tempSubtitleId = trackId_subtitle;
                                        } else if (i >= 0) {
                                            trackId_audio = i;
                                            tempAudioId = trackId_audio;
                                        }
                                    }
                                    // Returns early, so the reset below runs only when nothing was
                                    // decoded.
                                    return;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        tempSubtitleId = tempAudioId = tempQualityId = -1;
    }

    /**
     * Case-insensitive product id match. A missing "product_id" gives null, which never matches.
     */
    private boolean isRemoteMediaSameAsLocal() {
        if (isCastConnected()) {
            MediaInfo info = mSessionManager.getCurrentCastSession().getRemoteMediaClient().getMediaInfo();
            if (info != null && info.getCustomData() != null) {
                String remoteCastingProductId = null;
                try {
                    remoteCastingProductId = info.getCustomData().getString("product_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return productId.equalsIgnoreCase(remoteCastingProductId);
            }
        }
        return false;
    }

    /**
     * Live always counts as main. Remote mode parses "item_type" from the receiver's custom data
     * with valueOf, and any failure falls through to Main. Local mode asks the player for its
     * current item.
     */
    private NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType getCurrentItemType() {
        if (isLive) {
            return NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main;
        }
        if (isCastConnected() && mode == PlayerMode.Remote && remoteMediaClient != null) {
            if (remoteMediaClient.getMediaInfo() != null && remoteMediaClient.getMediaInfo().getCustomData() != null) {
                try {
                    String remoteType = remoteMediaClient.getMediaInfo().getCustomData().getString("item_type");
                    Log.d("remoteType", remoteType);
                    return NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.valueOf(remoteType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null && NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentItem() != null) {
                return NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentItem().getType();
            }
        }
        return NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main;
    }

    /**
     * Gets the session manager lazily. With a session, it refreshes the cached client, storing
     * null when the session has none; without a session it returns null and leaves the field as it
     * was.
     */
    private RemoteMediaClient getRemoteMediaClient() {
        if (getActivity() == null) {
            return null;
        }
        if (null == mSessionManager) {
            mSessionManager = CastContext.getSharedInstance(getActivity().getApplicationContext()).getSessionManager();
        }
        CastSession castSession = mSessionManager.getCurrentCastSession();

        if (null == castSession) {
            Log.w(TAG, "testChromecast():  castSession is empty");
            return null;
        }

        remoteMediaClient = castSession.getRemoteMediaClient();
        if (null == remoteMediaClient) {
            Log.w(TAG, "getRemoteMediaClient():remoteMediaClient is null");
        }

        return remoteMediaClient;
    }

    /**
     * 2160 and up is 4K and 720 and up is HD, so 1080 gives "p HD" and 480 gives "p".
     */
    private String getQualityAppend(int height) {
        if (height >= 2160) {
            return "p 4K";
        } else if (height >= 720) {
            return "p HD";
        } else {
            return "p";
        }
    }

}
