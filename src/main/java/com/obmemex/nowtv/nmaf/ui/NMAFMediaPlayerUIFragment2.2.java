package com.obmemex.nowtv.nmaf.ui;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.obmemex.nowtv.nmaf.APICallback;
import com.obmemex.nowtv.nmaf.PlayerMode;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;
import com.obmemex.nowtv.nmaf.utilities.Log;
import java.net.URI;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public class NMAFMediaPlayerUIFragment2 extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, ViewTreeObserver.OnWindowFocusChangeListener,
        RemoteMediaClient.Listener {
    private static final String TAG;
    private ViewGroup rootView;

    private PlayerMode mode;
    private GestureDetector detector;
    private boolean isControlShown;
    private boolean isSeekbarTouching;
    private boolean isInfoShown;
    private Runnable hidePanelRunnable;
    private Runnable updateEPGRunnable;
    private Runnable seekToRunnable;
    int toSeek;
    private boolean playbackEnded;
    private boolean closeNextEpisode;
    private Runnable showNpidRunnable;
    private Runnable debugMessageRunnable;
    private int debugSequence;
    private boolean isStartOverEnabled;
    private TextView tv_npid;
    private boolean isSubtitleReady;
    private String productId;

    private BroadcastReceiver mMessageReceiver;
    private boolean isChromecastEnabled;
    private SeekBar sbBrightness;
    private SeekBar sbVolume;
    private boolean isSeeking;
    private WebViewClient webViewClient;
    private View.OnFocusChangeListener pickOnFocusChangeListener;
    private View.OnClickListener remotePlayerClickListener;
    private View.OnClickListener localPlayerClickListener;
    private SessionManager mSessionManager;
    private SessionManagerListener mSessionManagerListener;
    private CastStateListener castStateListener;
    private MediaRouteButton mediaRouteButton;
    private RemoteMediaClient remoteMediaClient;
    private Cast.Listener castListener;
    private RemoteMediaClient.ProgressListener rmcProgressListener;
    private boolean castRestarting;
    private long castBookmark;
    private Handler proxyTermiateHandler;
    private int adDuration;
    private ScheduledExecutorService vastTimerTask;
    private ScheduledFuture vastTimer;
    private Runnable vastTimerRunnable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeNextEpisode = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isSubtitleReady = false;
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            // Removing before adding keeps one registration if the view is created again with the
            // same observer.
            viewTreeObserver.removeOnWindowFocusChangeListener(this);
            viewTreeObserver.addOnWindowFocusChangeListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending seek so it cannot run against a torn-down view.
        rootView.removeCallbacks(seekToRunnable);
        if (getView() != null && getView().getViewTreeObserver().isAlive()) {
            getView().getViewTreeObserver().removeOnWindowFocusChangeListener(this);
        }

        removeRootViewListener();
    }

    private void removeRootViewListener() {
        removeViewListener(rootView);
        ((SeekBar) rootView.findViewById(R.id.seekBar)).setOnTouchListener(null);
        rootView.findViewById(R.id.playerControlLayout).setOnTouchListener(null);
        detector = null;
        webViewClient = null;
    }

    /**
     * Walks the view tree depth-first, clearing click, focus, WebViewClient and SeekBar listeners.
     * A null view is ignored.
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
     * Drops the runnables, listeners and cast clients created in initializeListener, so that
     * method must run again before any of them is used. The VAST timer is cancelled with
     * interruption, and pending what=0 messages are removed from the proxy handler.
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
        if (proxyTermiateHandler != null) {
            proxyTermiateHandler.removeMessages(0);
            proxyTermiateHandler = null;
        }

        vastTimerRunnable = null;

    }

    /**
     * Builds every runnable and listener the fragment posts or registers. The VAST executor is
     * created here, so each call makes a new one.
     */
    private void initializeListener() {
        seekToRunnable = new Runnable() {
            @Override
            public void run() {
                // -1 means no seek is pending. It is reset at the end of run(), so a repeated post
                // of this runnable does nothing.
                if (toSeek == -1) {
                    return;
                }
                if (mode == PlayerMode.Remote) {
                    if (isChromecastEnabled && isCastConnected() && remoteMediaClient != null) {
                        int duration = (int) remoteMediaClient.getMediaInfo().getStreamDuration();
                        // An idle remote player is not sent seek(). The target is kept as
                        // castBookmark and casting is started again from there.
                        if (remoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE) {
                            playbackEnded = false;
                            castRestarting = true;
                            rootView.findViewById(R.id.btn_replay).setVisibility(View.GONE);
                            rootView.findViewById(R.id.tv_current_time).setVisibility(View.VISIBLE);
                            updateTimeSeekbarUI(toSeek, duration);
                            castBookmark = toSeek;
                            castToChrome();
                        } else {
                            updateTimeSeekbarUI(toSeek, duration);
                            remoteMediaClient.seek(toSeek);
                        }
                    }
                } else {
                    NMAFMediaPlayerUIHelper.getInstance().getPlayer().seek(toSeek);
                    // After playback has ended, seeking alone leaves the player stopped, so play()
                    // is called as well.
                    if (playbackEnded) {
                        NMAFMediaPlayerUIHelper.getInstance().getPlayer().play();
                    }
                }
                // toSeek is in milliseconds and the stored bookmark is in whole seconds, so 90500
                // ms becomes 91 (Math.round takes 90.5 up).
                NMAFMediaPlayerUIHelper.getInstance().getResponseData().bookmark = Math.round(toSeek / 1000f);
                toSeek = -1;
            }
        };
        hidePanelRunnable = new Runnable() {
            @Override
            public void run() {
                if (isCastDialogShown()) {
                    return;
                }
                boolean isMainContent = getCurrentItemType() == NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main;
                // The panel hides only for local main content that is playing, with the controls
                // showing, no seekbar touch, no info overlay and playback not ended.
                if (isControlShown && mode != PlayerMode.Remote && !isSeekbarTouching && !isInfoShown && !playbackEnded && isMainContent && isPrimaryContentPlaying()) {
                    hideControlPanel();
                }
            }
        };
        updateEPGRunnable = () -> {
            Log.d(TAG, "From timer");
            if (!isStartOverEnabled) {
                setEpgData(true);
            }
        };
        showNpidRunnable = new Runnable() {
            @Override
            public void run() {
                // Drops any pending post of this runnable, so only one self-rescheduling chain
                // runs.
                rootView.removeCallbacks(this);

                if (tv_npid.getVisibility() == View.GONE) {
                    RelativeLayout.LayoutParams rparam = (RelativeLayout.LayoutParams) tv_npid.getLayoutParams();
                    long t = System.currentTimeMillis();
                    // The low two bits of the clock pick a corner: 0 top-left, 1 top-right, 2
                    // bottom-left, 3 bottom-right. For example, t = 1003 gives 3, which is
                    // bottom-right.
                    int position = (int) (t % 4);
                    float dip = getResources().getDisplayMetrics().density;

                    // -1 is RelativeLayout.TRUE, and 0 clears the rule, so exactly one vertical
                    // and one horizontal anchor stay set.
                    rparam.addRule(RelativeLayout.ALIGN_PARENT_TOP, position < 2 ? -1 : 0);
                    // When the upper controls are showing, the label is pushed below them.
                    // Otherwise it gets a 20dp margin, for example 40px at density 2.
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
                    // The label stays visible for 15 s and then hides for 15 minutes (900000 ms)
                    // before the next showing.
                    rootView.postDelayed(this, 15000);
                } else {
                    tv_npid.setVisibility(View.GONE);
                    rootView.postDelayed(this, 15 * 60 * 1000);
                }
            }
        };
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                    initVolumeSeekbar();
                } else {
                    // Every broadcast other than a headset plug is read as carrying a KeyEvent
                    // under "keyEvent".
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
                    String id = pathSegments.length > 1 ? pathSegments[pathSegments.length-1] : "";
                    // close disables the web view and sets closeNextEpisode. Returning true stops
                    // the WebView from loading the link.
                    if ("close".equalsIgnoreCase(host)) {
                        Utils.disableView(view);
                        view.stopLoading();
                        closeNextEpisode = true;
                        return true;
                    }

                    // Other nmafplayer actions are handled only inside NMAFPlayerBaseActivity.
                    // Under any other activity they fall through to the default handling.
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
        pickOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The view is cast to ViewGroup, so this listener may only be attached to
                // ViewGroups. The direct SeekBar children share the container's selected state.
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
        mSessionManagerListener = new SessionManagerListenerImpl(this);
        castStateListener = new CastStateListener() {
            @Override
            public void onCastStateChanged(int state) {
                Log.d("onCastStateChanged", "" + state);
                // With no devices the route button is hidden and the mode is left as it is.
                // Otherwise CONNECTING and CONNECTED both switch to Remote, and any other state
                // switches to Local.
                if (state == CastState.NO_DEVICES_AVAILABLE) {
                    if (mediaRouteButton != null) {
                        mediaRouteButton.setVisibility(View.GONE);
                    }
                } else {
                    // The route button is shown only when Chromecast is enabled and start-over is
                    // off.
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
        rmcProgressListener = new RemoteMediaClient.ProgressListener() {
            @Override
            public void onProgressUpdated(long progress, long duration) {
                if (mode == PlayerMode.Remote) {
                    Log.d("rmcProgressListener", String.format("progress:%d, duration:%d", progress, duration));
                    if (rootView != null) {
                        if (!isCastConnected()) {
                            return;
                        }
                        boolean isPlaying = mSessionManager.getCurrentCastSession().getRemoteMediaClient().isPlaying();
                        // The proxy is paused or resumed only when the remote playing state
                        // differs from the play/pause button, so repeated progress ticks with the
                        // same state do nothing.
                        if (rootView.findViewById(R.id.btn_play_pause).isSelected() != isPlaying) {
                            rootView.findViewById(R.id.btn_play_pause).setSelected(isPlaying);
                            if (isPlaying) {
                                NMAFMediaPlayerUIHelper.getInstance().pauseCastProxy();
                            } else {
                                NMAFMediaPlayerUIHelper.getInstance().resumeCastProxy();
                            }
                        }
                        castBookmark = progress;
                        if (isResumed() && rootView.findViewById(R.id.bottomControlLayout).getVisibility() != View.VISIBLE && isPrimaryContentPlaying()) {
                            applyAnimation(true, true);
                        }

                        updateCastBookmark();

                        // The seekbar is not updated while the user is dragging or the receiver is
                        // buffering, so the thumb does not jump back.
                        if (castBookmark != -1 && !isSeeking && remoteMediaClient != null && (remoteMediaClient.getPlayerState() != MediaStatus.PLAYER_STATE_BUFFERING)) {
                            updateTimeSeekbarUI(progress, duration);
                        }
                    }
                }
            }
        };
        debugMessageRunnable = new Runnable() {
            @Override
            public void run() {
                // The debug sequence counter goes back to zero when this runnable fires.
                debugSequence = 0;
            }
        };
        vastTimerTask = Executors.newSingleThreadScheduledExecutor();
        vastTimerRunnable = new Runnable() {
            @Override
            public void run() {
                if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null) {
                    return;
                }
                // -1 means there is no ad. Remaining time is shown only while the current item's
                // duration equals the ad duration; otherwise the label is disabled.
                if (adDuration == -1 || adDuration != getDuration()) {
                    Utils.disableView(rootView.findViewById(R.id.tv_ad_remains));
                } else {
                    Utils.enableView(rootView.findViewById(R.id.tv_ad_remains));
                    // Remaining time is duration minus the current position. For example, 30000 -
                    // 12000 leaves 18000 ms.
                    String s = String.format(tryGetString(R.string.ad_remain), Utils.milliSecondToMinute(getDuration() - NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentPosition()));
                    Log.d("vastTime", s);
                    ((TextView)rootView.findViewById(R.id.tv_ad_remains)).setText(s);
                }
            }
        };
        proxyTermiateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Any message sent to this handler starts a cast checkout. Success (error 0)
                // detaches the brightness and volume listeners, clears the background to
                // transparent and creates the player again.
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
                            createPlayer(true);
                        }
                    }
                });
            }
        };

    }
}
