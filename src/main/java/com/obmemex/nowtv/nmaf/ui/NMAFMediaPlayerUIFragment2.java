package com.obmemex.nowtv.nmaf.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.obmemex.nowtv.nmaf.PlayerMode;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;
import com.obmemex.nowtv.nmaf.ott.DataModels;
import com.obmemex.nowtv.nmaf.utilities.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * Player UI fragment with two click listeners: localPlayerClickListener drives the on-device
 * player, and remotePlayerClickListener drives the current Cast session.
 */
public class NMAFMediaPlayerUIFragment2 extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, ViewTreeObserver.OnWindowFocusChangeListener, RemoteMediaClient.Listener {

    private static final String TAG = "NMAFMediaPlayerUIFragment2";

    private static final int MAX_JUMP_INTERVAL = 30;

    private static final double BITRATE_HD = 2400000;
    private static final double BITRATE_4K = 6000000;
    private static final double BITRATE_SD = 1200000;

    private Runnable hidePanelRunnable;
    private Runnable updateEPGRunnable;
    private Runnable showNpidRunnable;
    private Runnable debugMessageRunnable;
    private Runnable seekToRunnable;
    private Runnable vastTimerRunnable;

    private ViewGroup rootView;

    private MediaRouteSelector mMediaRouteSelector;
    private MediaRouter mMediaRouter;
    private MediaRouter.Callback mMediaRouterCallback;
    private CastDevice mSelectedDevice;
    private SessionManager mSessionManager;
    private SessionManagerListener mSessionManagerListener;
    private MediaRouteButton mediaRouteButton;
    private CastStateListener castStateListener;

    private AudioManager audioManager;

    private GestureDetector detector;

    private View.OnFocusChangeListener pickOnFocusChangeListener;
    private List<NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerQuality> qualityTracks;
    private SeekBar sbBrightness;
    private SeekBar sbVolume;
    private TextView tv_npid;
    private WebViewClient webViewClient;

    private final int[] quality_arr = new int[]{R.string.auto, R.string.high, R.string.medium, R.string.low};

    private boolean controlAnimationPlaying = false;
    private boolean isControlShown = false;
    private boolean isTimeSeekbarTouching = false;
    private boolean isSeekbarTouching = false;
    private boolean isInfoShown = false;
    /**
     * Boxed so that null can mean the action bar state has not been recorded yet, separate from
     * true or false.
     */
    private Boolean isActionbarShownBefore = null;
    private int infoWebUpScale = 0;
    private boolean subtitleReloading = false;
    private boolean delayRecommend = false;
    private int adDuration = -1;
    private String mCurrentVastUrl = null;
    private boolean resumeRecommend = false;
    private boolean isSeeking = false;
    private int debugSequence = 0;

    private RemoteMediaClient remoteMediaClient = null;

    private RemoteMediaClient.ProgressListener rmcProgressListener = null;

    private Cast.Listener castListener = null;

    /**
     * Kept apart from -1, which is the starting "unset" value of castBookmark and savedBookmark.
     */
    private final int STARTOVER_BOOKMARK = -2;

    private boolean hasRequestedAd = false;

    private NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem[] subtitleConfigItems = null;
    private NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerAudioTrackInfo[] audioTrackInfos = null;
    private NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem currentSubtitle = null;
    private NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerAudioTrackInfo currentTrack = null;
    /**
     * Like the previous indices and temp ids below, -1 means nothing has been chosen yet.
     */
    private int currentBitrate = -1;
    private boolean subtitleNotShown = false;

    private boolean shouldSetTracks = false;
    private boolean shouldCastWhenSubtitleReady = false;

    private int previousSubtitleIndex = -1;
    private int previousAudioIndex = -1;
    private int previousQualityIndex = -1;
    private boolean isSubtitleReady = false;

    private boolean isCasting = false;
    private boolean isModeInitial = false;
    private long castBookmark = -1;
    private int savedBookmark = -1;
    private boolean isStartOverCheckouting = false;

    private PlayerMode mode = PlayerMode.Local;

    private boolean playbackEnded = false;
    private boolean castRestarting = false;
    private boolean isLive = false;
    private boolean isChromecastEnabled = true;

    private boolean pickerPanelWillShown = false;

    private int tempAudioId = -1;
    private int tempSubtitleId = -1;
    private int tempQualityId = -1;
    private boolean closeNextEpisode = false;

    private int maxBitrate = 0;
    private int interval = 0;
    int toSeek = -1;
    private boolean willShowMiniPlayer = false;

    private String seriesId;
    private String episodeNum;
    private String productId;
    private ArrayList<DataModels.OTTGetEPGDataProgramModel> fullSchedule;
    private DataModels.OTTGetEPGDataProgramModel currentProgram;
    private String title;

    private boolean isStartOverEnabled = false;

    private Handler proxyTermiateHandler;

    private int defaultBrightness = -1;

    private BroadcastReceiver mMessageReceiver;

    private ScheduledExecutorService vastTimerTask = null;
    private ScheduledFuture vastTimer = null;

    private int mRouteCount = 0;

    /**
     * Click handling while playing on the device itself.
     */
    private View.OnClickListener localPlayerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Clicks are dropped while the controls are animating, so a tap during a show or hide
            // transition does nothing.
            if (controlAnimationPlaying) {
                return;
            }

            if (id == R.id.btn_play_pause) {
                try {
                    // Only the Playing status pauses. Any other status, including paused,
                    // buffering or ended, calls play(). Exceptions are swallowed, so a missing
                    // player makes the tap do nothing.
                    if (NMAFMediaPlayerUIHelper.getInstance().getPlayer().getStatusType() == NMAFMediaPlayerControllerBaseClass.StatusType.Playing) {
                        NMAFMediaPlayerUIHelper.getInstance().getPlayer().pause();
                    } else {
                        NMAFMediaPlayerUIHelper.getInstance().getPlayer().play();
                    }
                } catch (Exception e) {
                }
            } else if (id == R.id.btn_replay) {
                try {
                    Utils.disableView(rootView.findViewById(R.id.v_recommend));
                    // Rewind before play so replay starts from the beginning and not at the end
                    // position.
                    NMAFMediaPlayerUIHelper.getInstance().getPlayer().seek(0);
                    NMAFMediaPlayerUIHelper.getInstance().getPlayer().play();
                    WebView webView = rootView.findViewById(R.id.wv_recommend);
                    // Loading a blank page clears the recommendation page shown at the end of
                    // playback.
                    webView.loadUrl("about:blank");
                    rootView.findViewById(R.id.center_cover_ui).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.center_cover).setVisibility(View.VISIBLE);
                    // The cover may have been faded out, so alpha is reset along with visibility.
                    rootView.findViewById(R.id.center_cover_ui).setAlpha(1f);

                    playbackEnded = false;
                } catch (Exception e) {
                }
            } else if (id == R.id.btn_10_forward) {
                // For live content the skip buttons act as start-over, but only when not casting.
                // In Remote mode they do nothing.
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
                // The click-through URL comes from the inner media player, so both levels must
                // exist.
                if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null || NMAFMediaPlayerUIHelper.getInstance().getPlayer().getMediaPlayer() == null) {
                    return;
                }
                // The ad link only works while an ad is playing, not during the main content.
                if (isPrimaryContentPlaying()) {
                    return;
                }
                String url = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getMediaPlayer().vastClickThrough();
                // Only http or https URLs open a viewer. Anything else is ignored, so no other
                // scheme gets launched.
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
     * Click handling while casting. Play and pause go to the Cast session instead of the local
     * player.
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
                    // If the remote client is neither playing nor paused, for example while
                    // buffering or idle, the tap does nothing. Any exception is logged and the
                    // click is dropped.
                    if (mSessionManager != null) {
                        if (mSessionManager.getCurrentCastSession() != null) {
                            Log.d(TAG, "remote play/pause clicked");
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
                try {
                    Utils.disableView(rootView.findViewById(R.id.v_recommend));
                    playbackEnded = false;
                    // These flags mark a restart from the start. They are set before castToChrome
                    // below reads the fragment state.
                    castRestarting = true;
                    castBookmark = 1;
                    // The posted seek runs only after this click handler returns, so it always
                    // follows the castToChrome call further down.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null) {
                                NMAFMediaPlayerUIHelper.getInstance().getPlayer().seek(0);
                            }
                        }
                    });

                    // The replay button is hidden right away and the time label comes back,
                    // because the remote restart does not pass through the local replay path.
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
                // Live casts have no skip and no start-over, so the buttons do nothing then.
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
                // The remote listener skips the ad through the local player object, under the same
                // checks as the local listener.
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

}
