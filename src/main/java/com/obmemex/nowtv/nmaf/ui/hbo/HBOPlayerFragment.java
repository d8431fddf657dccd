/*
 * Hosts a full-screen landscape video player for either a live channel or an on-demand item. It
 * wraps a player view with its own overlay of top and bottom control bars, a timeline, brightness
 * and volume sliders, a settings picker panel and web overlays for info, next-episode and
 * recommendations. The arguments from build choose live or on-demand. onActivityCreated reads them
 * and wires the views, onResume checks the login mode and starts playback through initData, and
 * the player callback maps audio and subtitle tracks and reveals the controls once playback is
 * first ready. applyAnimation and toggleInfoWeb show and hide the overlays, guarded by the shared
 * controlAnimationPlaying flag, while a five-second hidePanelRunnable hides them again.
 * Remote-control keys arrive as local broadcasts and pass through onKeyEvent, and live channels
 * also load an EPG schedule whose timer is re-armed at each program start.
 */
package com.obmemex.nowtv.nmaf.ui.hbo;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.teldetor.sdk.bean.PlayBackBean;
import com.teldetor.sdk.bean.TrackBean;
import com.teldetor.sdk.bean.response.ContentBean;
import com.teldetor.sdk.bean.response.ParentalControlResp;
import com.teldetor.sdk.player.HboPlayerView;
import com.obmemex.nowtv.nmaf.Constants;
import com.obmemex.nowtv.nmaf.PlayerMode;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.ott.DataModels;
import com.obmemex.nowtv.nmaf.ott.NMAFOTT;
import com.obmemex.nowtv.nmaf.ui.NMAFPlayerBaseActivity;
import com.obmemex.nowtv.nmaf.ui.PickerListener;
import com.obmemex.nowtv.nmaf.ui.R;
import com.obmemex.nowtv.nmaf.ui.Utils;
import com.obmemex.nowtv.nmaf.ui.ViewAnimationHelper;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;

import java.lang.reflect.Field;
import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.HttpException;

/**
 * Implements the click listener for its own buttons and the window-focus listener, so immersive
 * full-screen flags can be applied again whenever the window regains focus.
 */
public class HBOPlayerFragment extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback,
        View.OnClickListener, ViewTreeObserver.OnWindowFocusChangeListener {

    /**
     * Bundle key under which onSaveInstanceState stores isMain.
     */
    private static final String KEY_IS_MAIN_TYPE = "isMain";
    private static final String TAG = "HBOPlayerFragment";
    /**
     * Starts as Local; initView switches it to TVBox on a television UI mode, and initMode sets it
     * again to Local or TVBox on every resume.
     */
    private PlayerMode mode = PlayerMode.Local;
    private boolean isLive = false, isSeeking = false;
    /**
     * -1 means no seek is pending; while it holds a millisecond target, updateProgressRunnable
     * stops and seekToRunnable applies it.
     */
    private int toSeek = -1;
    private GestureDetector detector;
    /**
     * Stays null until onConfigurationChanged records whether the action bar was showing, so
     * onDetach restores it only if it was shown before the player hid it.
     */
    private Boolean isActionbarShownBefore = null;
    /**
     * closeNextEpisode is set when the next-episode page asks to close and suppresses it for the
     * rest of playback; controlAnimationPlaying blocks clicks and new animations while one runs;
     * pickerPanelWillShown lets the hide animation run in Remote mode when the settings panel is
     * being opened.
     */
    private boolean isModeInitial = false, closeNextEpisode = false, controlAnimationPlaying = false, pickerPanelWillShown = false;
    /**
     * Argument keys written by build; only one of the two id keys is set per fragment.
     */
    public static final String VOD_CONTENT_ID = "vod_content_id";
    public static final String LIVE_CHANNEL_ID = "live_channel_id";
    public static final String PLAYER_DATA_TITLE = "player_title";

    private ViewGroup rootView;

    /**
     * EPG data for live channels: the raw per-day schedule, the program on air now, and all
     * programs flattened into one list that setEPGData sorts by start time.
     */
    private DataModels.OTTGetEPGDataProgramScheduleModel[] programSchedule;
    private DataModels.OTTGetEPGDataProgramModel currentProgram;
    private ArrayList<DataModels.OTTGetEPGDataProgramModel> fullSchedule;
    /**
     * Created in initializeListener on each resume and set to null in deallocateListener, so code
     * running after detach must not expect them.
     */
    private Runnable seekToRunnable, updateEPGRunnable, showNpidRunnable, updateProgressRunnable, debugMessageRunnable;
    private String contentId;
    private View.OnFocusChangeListener pickOnFocusChangeListener;
    private BroadcastReceiver mMessageReceiver;
    private WebViewClient webViewClient;
    private Runnable hidePanelRunnable;

    /**
     * playbackReady turns true on the first start or ready state and gates one-time setup. isMain
     * marks that the main content, not a pre-roll, is playing. playingWhenPause lets initData
     * resume rather than restart. The two touching flags keep the panel from hiding while a slider
     * is held.
     */
    private boolean playbackReady = false, playbackEnded = false,
            isControlShown = false, resumeRecommend = false, delayRecommend = false,
            isInfoShown = false, isMain = false, isPlaying = false,
            playingWhenPause = false, isSeekbarTouching = false, isTimeSeekbarTouching = false,
            subtitleNotShown = false, subtitleReloading = false;

    /**
     * Guards mapSubtitleAndAudio so the track lookup runs once, even though both onStartPlay and
     * the live ready state can call it.
     */
    private boolean isSubtitleAudioMapped = false;
    private AudioManager audioManager;
    HboPlayerView mPlayerView;
    private MediaRouteButton mediaRouteButton;
    private TextView tvCurrentPosition, tvDuration, tv_npid;
    private SeekBar sbTimeline, sbBrightness, sbVolume;
    /**
     * infoWebUpScale is the screen height minus the bar height; the info overlay slides through
     * half of it. defaultBrightness -1 means not yet read from system settings. currentResizeMode
     * tracks fit or fill for the double-tap toggle.
     */
    private int infoWebUpScale = 0, defaultBrightness = -1, currentResizeMode;
    /**
     * debugSequence counts matched key releases; the previous indices hold the picker value last
     * applied, so repeated updates with the same value do nothing.
     */
    private int debugSequence = 0, previousSubtitleIndex = -1, previousAudioIndex = -1;
    /**
     * Subtitle codes in preferred order, one list for a Chinese UI language and one for others; an
     * earlier position sorts first and unlisted codes sort last.
     */
    private static final String[] DEFAULT_SUBTITLE_RANK_ZH = new String[]{"CC", "zh-Hant", "CHI", "EN"};
    private static final String[] DEFAULT_SUBTITLE_RANK_ENG = new String[]{"EN", "CC", "zh-Hant", "CHI"};
    /**
     * offSubtitleBean is the subtitle "off" entry: pair (-1, -1), an empty code and a localized
     * label. It is appended after sorting, so it is always the last picker row.
     */
    private TrackBean currentSubtitle = null, currentTrack = null, offSubtitleBean = new TrackBean();
    private List<TrackBean> mSubtitleTrackBeans, mAudioTrackBeans;
    private Comparator<TrackBean> subtitleOrderByRank;
    private List<String> defaultLangList;
    private String title;
    /**
     * Each D-pad left or right press on the timeline adds 10 seconds to interval until it reaches
     * this cap; presses after that move the seek bar by interval. Example: four right presses give
     * interval values 10, 20, 30, and then a jump of 30 000 ms.
     */
    private static final int MAX_JUMP_INTERVAL = 30;
    private int interval = 0;
    /**
     * Last on-demand position in milliseconds, written by updateProgressBar and handed to the host
     * activity in onDetach.
     */
    private int savedBookmark = -1;

    public HBOPlayerFragment() {
    }

    /**
     * Stores the id under the live or the on-demand key and the title as well; onActivityCreated
     * treats the fragment as live only when the live key holds a non-empty id.
     */
    public static HBOPlayerFragment build(String id, boolean isLive, String title) {
        HBOPlayerFragment fragment = new HBOPlayerFragment();
        Bundle args = new Bundle();
        if (isLive)
            args.putString(LIVE_CHANNEL_ID, id);
        else
            args.putString(VOD_CONTENT_ID, id);
        args.putString(PLAYER_DATA_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cleared on attach; it becomes true only when playback of the main content starts.
        isMain = false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Locks to sensor landscape while the player is shown; onDetach resets the orientation to
        // unspecified.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        rootView = (ViewGroup) inflater.inflate(R.layout.hbo_custom_player, container, false);
        // Keeps the display awake for as long as the player view is on screen.
        rootView.findViewById(R.id.hbo_player_view).setKeepScreenOn(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {
            // Lets the shared helper reach the hosting activity before any track lookup or error
            // mapping happens.
            HBOHelper.getInstance().attachToActivity(getActivity());
        }

        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_IS_MAIN_TYPE)) {
            isMain = savedInstanceState.getBoolean(KEY_IS_MAIN_TYPE);
        }
        if (getArguments() != null) {
            // The live id is read first; an empty value falls back to the on-demand key. If both
            // are empty, onError posts a back navigation with code 10007.
            contentId = getArguments().getString(LIVE_CHANNEL_ID, "");
            title = getArguments().getString(PLAYER_DATA_TITLE, "");
            if (TextUtils.isEmpty(contentId)) {
                isLive = false;
                contentId = getArguments().getString(VOD_CONTENT_ID, "");
            } else {
                isLive = true;
            }
            if (TextUtils.isEmpty(contentId)) {
                onError(10007);
            }

            // Orders tracks by the position of their code in defaultLangList. Listed codes come
            // before unlisted ones, and two unlisted codes compare equal. defaultLangList must be
            // set before sorting, which mapSubtitleAndAudio does. Example with the English
            // ranking: EN (0) sorts before CC (1), and an unlisted code (-1) against CHI (3)
            // reaches the third branch and returns 1, so it comes after.
            subtitleOrderByRank = new Comparator<TrackBean>() {
                @Override
                public int compare(TrackBean trackBean, TrackBean t1) {
                    if (defaultLangList.indexOf(trackBean.getCode()) == defaultLangList.indexOf(t1.getCode())) {
                        return 0;
                    } else if (defaultLangList.indexOf(trackBean.getCode()) > -1 && defaultLangList.indexOf(trackBean.getCode()) < defaultLangList.indexOf(t1.getCode())) {
                        return -1;
                    } else if (defaultLangList.indexOf(trackBean.getCode()) < 0 && defaultLangList.indexOf(trackBean.getCode()) < defaultLangList.indexOf(t1.getCode())) {
                        return 1;
                    } else if (defaultLangList.indexOf(t1.getCode()) < 0) {
                        return -1;
                    } else if (defaultLangList.indexOf(trackBean.getCode()) > defaultLangList.indexOf(t1.getCode())) {
                        return 1;
                    }
                    return 0;
                }
            };
        }

        // Builds the "off" subtitle entry; the -1 pair has no track behind it.
        offSubtitleBean.setPair(new Pair<>(-1, -1));
        offSubtitleBean.setLanguage(tryGetString(R.string.subtitle_off));
        offSubtitleBean.setCode("");

        // Runs after onCreateView, so rootView is already inflated when the views are looked up.
        initView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // set viewTreeObserver
        ViewTreeObserver observer = view.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnWindowFocusChangeListener(this);
            observer.addOnWindowFocusChangeListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(KEY_IS_MAIN_TYPE, isMain);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            // Runnables and receivers are rebuilt on every resume because deallocateListener sets
            // them to null on detach.
            initializeListener();
            // If the mode check fails, onError has already posted an exit, so receivers are not
            // registered and playback does not start.
            if (!(isModeInitial = initMode()))
                return;

            // Used by toggleInfoWeb, which slides the info overlay through half of this height.
            infoWebUpScale = Utils.getScreenSize(getActivity()).y - getResources().getDimensionPixelOffset(R.dimen.bar_height);
        }

        // Reregister the listeners and callbacks
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("keyEvent"));
        getActivity().registerReceiver(mMessageReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        // Starts or resumes playback after the receivers are in place.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        // Callbacks and receivers exist only when onResume got past initMode, so cleanup is
        // skipped otherwise.
        if (isModeInitial) {
            rootView.removeCallbacks(updateEPGRunnable);
            rootView.removeCallbacks(showNpidRunnable);
            rootView.removeCallbacks(hidePanelRunnable);
            rootView.removeCallbacks(updateProgressRunnable);

            Utils.disableView(rootView.findViewById(R.id.tv_npid));
            // Context.unregisterReceiver throws IllegalArgumentException for a receiver it does
            // not hold, so a failed unregister is ignored here.
            try {
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
                getActivity().unregisterReceiver(mMessageReceiver);
            } catch (Exception e) {

            }
        }

        // Remembers that playback was running so initData can resume it instead of starting the
        // content again.
        if (mPlayerView != null && mPlayerView.isPlaying()) {
            playingWhenPause = true;
            mPlayerView.setPlay(false);
        }
    }

    private void initView() {
        rootView.findViewById(R.id.btn_back).setOnClickListener(this);

        tvDuration = rootView.findViewById(R.id.tv_duration);
        tvCurrentPosition = rootView.findViewById(R.id.tv_current_time);
        sbTimeline = rootView.findViewById(R.id.seekBar);

        mPlayerView = (HboPlayerView) rootView.findViewById(R.id.hbo_player_view);
        // The player view's own controller stays hidden; this fragment draws its own control
        // overlay.
        mPlayerView.hideController();

        // Reset here because onActivityCreated calls initView after restoring state; the player
        // callback sets it to true once the content starts.
        isMain = false;
        mPlayerView.setHboPlayViewCallback(new HboPlayerView.HboPlayViewCallback() {
            @Override
            public void onBackBtnClick() {
                super.onBackBtnClick();
            }

            @Override
            public void onNeedPin(ContentBean bean, ParentalControlResp parentalControl, HboPlayerView.PINCallback pinCallback) {
                super.onNeedPin(bean, parentalControl, pinCallback);
            }

            @Override
            public boolean isShowSlate(PlayBackBean bean) {
                return super.isShowSlate(bean);
            }

            // Fires each time playback starts. The duration label is always updated; for
            // on-demand, the timeline max is set in milliseconds and the title is shown. One-time
            // setup (gestures, track mapping, isMain, showing the controls with the center UI)
            // runs only on the first start.
            @Override
            public void onStartPlay(PlayBackBean playBackBean) {
                super.onStartPlay(playBackBean);
                tvDuration.setText(Utils.milliSecondToMinute(mPlayerView.getPlayer().getDuration()));
                if (!isLive) {
                    sbTimeline.setMax((int) mPlayerView.getPlayer().getDuration());
                    rootView.findViewById(R.id.tv_player_title).setVisibility(View.VISIBLE);
                    ((TextView) rootView.findViewById(R.id.tv_player_title)).setText(title);
                }
                if (!playbackReady) {
                    playbackReady = true;
                    initGestureDetector();
                    mapSubtitleAndAudio();

                    isMain = true;
                    applyAnimation(true, true);
                }
            }

            // Syncs the play/pause button's selected state with whether the player is really
            // playing, since the playWhenReady argument can differ from that.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                super.onPlayerStateChanged(playWhenReady, playbackState);
                Log.d("onPlayerStateChanged", "" + playbackState);
                playbackEnded = (playbackState == Player.STATE_ENDED);
                boolean reallyPlaying = mPlayerView.isPlaying();
                View btn_play_pause = rootView.findViewById(R.id.btn_play_pause);
                if (btn_play_pause.isSelected() != reallyPlaying) {
                    btn_play_pause.setSelected(reallyPlaying);
                }

                // Before the first start, a live stream counts as ready at STATE_READY. Controls
                // are shown meanwhile; on-demand shows them without the center UI, so
                // applyAnimation's not-ready branch hides the pre-roll parts.
                if (!playbackReady) {
                    if (isLive && playbackState == Player.STATE_READY) {
                        isMain = true;
                        playbackReady = true;

                        initGestureDetector();
                        mapSubtitleAndAudio();
                    }

                    applyAnimation(true, isLive);
                }
                if (playbackReady) {
                    isPlaying = reallyPlaying;
                }
                // Each non-ended state change on on-demand content posts the one-second progress
                // loop.
                if (!isLive && !playbackEnded) {
                    rootView.post(updateProgressRunnable);
                }
                // When on-demand playback ends, the timeline is filled and, except for local
                // checkout, the next-episode page is cleared, the replay button enabled and the
                // recommendation page loaded with the content id.
                if (playbackEnded) {
                    if (!isLive) {
                        sbTimeline.setProgress(sbTimeline.getMax());
                        if (!isLocalCheckout()) {
                            rootView.findViewById(R.id.tv_current_time).setVisibility(View.GONE);
                            Utils.disableView(rootView.findViewById(R.id.wv_next_episode));
                            ((WebView) rootView.findViewById(R.id.wv_next_episode)).loadUrl("about:blank");
                            Utils.enableView(rootView.findViewById(R.id.btn_replay));

                            WebView wv_recommend = rootView.findViewById(R.id.wv_recommend);
                            wv_recommend.setBackgroundColor(Color.TRANSPARENT);
                            wv_recommend.getSettings().setJavaScriptEnabled(true);
                            wv_recommend.setWebViewClient(webViewClient);
                            wv_recommend.loadUrl(Utils.translateLink(mode, "[overlay]/product/player-upnext.html?productId=%s&deviceType=%s&lang=%s", contentId));

                            // The recommendation is shown only when neither the info overlay nor
                            // the settings panel covers it. During a running animation it is
                            // deferred through delayRecommend. Otherwise hidden controls are shown
                            // without the center UI, or the center UI is hidden if the controls
                            // are already up.
                            if (!isInfoShown && rootView.findViewById(R.id.picker_panel).getVisibility() != View.VISIBLE) {
                                if (controlAnimationPlaying) {
                                    delayRecommend = true;
                                } else {
                                    if (!isControlShown) {
                                        applyAnimation(true, false);
                                    } else {
                                        rootView.findViewById(R.id.center_cover_ui).setVisibility(View.GONE);
                                    }
                                }
                                // Stops the auto-hide so the controls stay up together with the
                                // recommendation.
                                rootView.removeCallbacks(hidePanelRunnable);

                                Utils.enableView(rootView.findViewById(R.id.v_recommend));
                                rootView.findViewById(R.id.wv_recommend).requestFocus();
                            }
                        }
                    }
                } else {
                    // Any state other than ended turns the replay button off again.
                    Utils.disableView(rootView.findViewById(R.id.btn_replay));
                }

            }

            @Override
            public void onAPIError(Throwable throwable) {
                super.onAPIError(throwable);
                throwable.printStackTrace();
            }

            @Override
            public void onPlayerError(ExoPlaybackException exception) {
                super.onPlayerError(exception);
            }
        });

        // Timeline listener; the progress is in milliseconds because the max is set to the
        // duration.
        sbTimeline.setOnSeekBarChangeListener((new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reacts to a finger drag or to D-pad stepping (isTimeSeekbarTouching) on
                // on-demand content. The seek is debounced: each change replaces the pending
                // seekToRunnable, so only the position held for 500 ms is sought.
                if ((fromUser || isTimeSeekbarTouching) && !isLive) {
                    Log.d(TAG, "play seekkbar dragged");
                    rootView.removeCallbacks(hidePanelRunnable);
                    int toTime = progress;
                    toSeek = toTime;
                    seekBar.removeCallbacks(seekToRunnable);
                    seekBar.postDelayed(seekToRunnable, 500);
                    isSeeking = true;

                    TextView tv_seek_time = rootView.findViewById(R.id.tv_seek_time);

                    // Places the time bubble over the thumb: leftMargin = seek bar x +
                    // 2*thumbOffset - bubbleWidth/2 + fraction*(width - 4*thumbOffset). Example: x
                    // 100, width 1000, offset 20, bubble 80, halfway: 100 + 40 - 40 + 0.5*920 =
                    // 560.
                    double offsetInterval = (double) toTime / (double) seekBar.getMax();
                    tv_seek_time.setText(Utils.milliSecondToMinute(toTime));

                    int offset = seekBar.getThumbOffset();
                    int width = seekBar.getWidth();
                    int unit = Math.round((float) (width - offset * 2) * (float) offsetInterval);
                    int timeWidth = tv_seek_time.getWidth();
                    int[] seekbarLocation = new int[2];

                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    seekBar.getLocationOnScreen(seekbarLocation);
                    seekbarLocation[0] += offset * 2;
                    int realWidth = (int) (width - (offset * 4.0f));

                    // Bottom margin in dp, 64 by default or 32 when the device type is "tv",
                    // scaled by density.
                    int timeTextVOffset = 64;
                    if ("tv".equals(NMAFUUID.getDeviceType()))
                        timeTextVOffset = 32;

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv_seek_time.getLayoutParams();
                    params.bottomMargin = (int) (timeTextVOffset * dm.density);
                    params.leftMargin = (int) ((float) seekbarLocation[0] - ((float) timeWidth / 2.0f) + (offsetInterval * realWidth));
                    tv_seek_time.setLayoutParams(params);

                    tv_seek_time.setVisibility(View.VISIBLE);
                } else if (isControlShown && mode != PlayerMode.Remote && !isSeekbarTouching) {
                    rootView.findViewById(R.id.tv_seek_time).setVisibility(View.GONE);
                    rootView.postDelayed(hidePanelRunnable, 5000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekbarTouching = true;
                isTimeSeekbarTouching = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekbarTouching = false;
                isTimeSeekbarTouching = false;
                rootView.findViewById(R.id.tv_seek_time).setVisibility(View.GONE);
                startPanelTimer();
            }
        }));

        // Fit is the starting resize mode; the double-tap handler switches between fit and fill
        // using currentResizeMode.
        mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        currentResizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;

        rootView.findViewById(R.id.btn_play_pause).setOnClickListener(this);
        rootView.findViewById(R.id.btn_replay).setOnClickListener(this);

        mediaRouteButton = (MediaRouteButton) rootView.findViewById(R.id.btn_chrome_cast);
        // The cast button is turned off in every mode.
        Utils.disableView(mediaRouteButton);

        View btn_10_forward = rootView.findViewById(R.id.btn_10_forward);
        View btn_10_backward = rootView.findViewById(R.id.btn_10_backward);

        // Live streams cannot jump, so the ±10 second buttons are turned off and get no click
        // listener.
        if (isLive) {
            Utils.disableView(btn_10_forward);
            Utils.disableView(btn_10_backward);
        } else {
            Utils.enableView(btn_10_forward);
            Utils.enableView(btn_10_backward);
            btn_10_forward.setOnClickListener(this);
            btn_10_backward.setOnClickListener(this);
        }

        Utils.disableView(rootView.findViewById(R.id.btn_replay));
        rootView.findViewById(R.id.btn_more).setOnClickListener(this);
        rootView.findViewById(R.id.tv_live).setVisibility(isLive ? View.VISIBLE : View.GONE);

        // On a television UI mode the player uses TVBox mode, which drops the brightness and
        // volume sliders and uses D-pad focus styling.
        UiModeManager uiModeManager = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            mode = PlayerMode.TVBox;
        }

        if (mode == PlayerMode.Local) {
            Utils.enableView(rootView.findViewById(R.id.v_brightness));
            Utils.enableView(rootView.findViewById(R.id.v_volume));

            sbBrightness = rootView.findViewById(R.id.seekBar_brightness);
            sbVolume = rootView.findViewById(R.id.seekBar_volume);

            final WindowManager.LayoutParams layoutpars = getActivity().getWindow()
                    .getAttributes();

            // The slider runs 0..80 and the window brightness is (progress + 20) / 100, so it
            // never goes below 20 %. Example: progress 40 gives 0.6.
            sbBrightness.setMax(80);
            setDefaultBrightness();

            sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (mode != PlayerMode.Remote) {
                        layoutpars.screenBrightness = (float) (((float) progress + 20f) / 100f);
                        getActivity().getWindow().setAttributes(layoutpars);
                    }
                    // Moving a slider by hand cancels the pending auto-hide; onStopTrackingTouch
                    // starts it again.
                    if (fromUser)
                        rootView.removeCallbacks(hidePanelRunnable);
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

            audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            // Without an AudioManager there is no stream to control, so the volume group is turned
            // off.
            if (audioManager == null) {
                Utils.disableView(rootView.findViewById(R.id.v_volume));
            } else {
                Utils.enableView(rootView.findViewById(R.id.v_volume));
                sbVolume.setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ic_volume).setVisibility(View.VISIBLE);
                initVolumeSeekbar();

                sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                        if (fromUser) {
                            // Turns the 0..100 slider value into a stream index with integer
                            // division. Example: max 15 and slider 50 give 750 / 100 = 7.
                            int progress = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * i / 100;
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                        }
                        if (fromUser)
                            rootView.removeCallbacks(hidePanelRunnable);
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
            }
        } else if (mode == PlayerMode.TVBox) {
            Utils.disableView(rootView.findViewById(R.id.v_brightness));
            Utils.disableView(rootView.findViewById(R.id.v_volume));
            SeekBar seekbar = ((SeekBar) rootView.findViewById(R.id.seekBar));
            seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.tv_seekbar_progress_white));
            seekbar.setThumb(getResources().getDrawable(R.drawable.tv_seekbar_thumb_white));

            // On TV the timeline row swaps to tinted drawables while it has focus and back to
            // white when focus leaves, as the only visual cue of D-pad focus.
            rootView.findViewById(R.id.v_time_seek).setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    SeekBar seekbar = (SeekBar) view.findViewById(R.id.seekBar);
                    if (hasFocus) {
                        seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.tv_seekbar_progress_tint));
                        seekbar.setThumb(getResources().getDrawable(R.drawable.tv_seekbar_thumb_tint));
                    } else {
                        seekbar.setProgressDrawable(getResources().getDrawable(R.drawable.tv_seekbar_progress_white));
                        seekbar.setThumb(getResources().getDrawable(R.drawable.tv_seekbar_thumb_white));
                    }
                }
            });
        } else if (mode == PlayerMode.Remote) {
            Utils.disableView(rootView.findViewById(R.id.v_brightness));
            Utils.disableView(rootView.findViewById(R.id.v_volume));
        }

        // Applies the current orientation right away, which sets full-screen flags and hides the
        // action bar, instead of waiting for a configuration change.
        if (isAdded()) {
            onConfigurationChanged(getResources().getConfiguration());
        }
    }

    /**
     * Runs once per fragment. The helper resolves display text for the player's audio and subtitle
     * tracks asynchronously and hands back lists of TrackBean.
     */
    private void mapSubtitleAndAudio() {
        if (!isSubtitleAudioMapped) {
            isSubtitleAudioMapped = true;

            HBOHelper.getInstance().getAudioAndSubtitleLangMapText(mPlayerView.getAudioLanguageTrack(), mPlayerView.getSubtitleLanguageTrack(), new HBOPlayerCallback() {
                @Override
                public void updateAudioAndSubtitle(List<TrackBean> audioTrackBeans, List<TrackBean> allSubTxtBeans) {
                    mAudioTrackBeans = audioTrackBeans;
                    // The ranking follows the UI language: any code starting with "zh" uses the
                    // Chinese order, anything else the English one.
                    defaultLangList = Arrays.asList(NMAFLanguageUtils.getSharedInstance().getLanguage().startsWith("zh") ? DEFAULT_SUBTITLE_RANK_ZH : DEFAULT_SUBTITLE_RANK_ENG);
                    Collections.sort(allSubTxtBeans, subtitleOrderByRank);
                    mSubtitleTrackBeans = allSubTxtBeans;
                    // "Off" is added after sorting so it stays last, and toggleSettingsVisibility
                    // then applies the first, highest-ranked entry.
                    mSubtitleTrackBeans.add(offSubtitleBean);

                    toggleSettingsVisibility();
                }

                @Override
                public void onGetPlaybackUrlSuccess(PlayBackBean playBackBean) {

                }

                // HTTP failures are mapped by the helper to a player error code from their status;
                // any other failure reports 10007.
                @Override
                public void onGetPlaybackUrlFailed(Throwable e) {
                    if (e instanceof HttpException) {
                        int errorCode = HBOHelper.errorCodeHandle(((HttpException) e).code());
                        onError(errorCode);
                    } else {
                        onError(10007);
                    }
                }
            });
        }
    }

    protected void initData() {
        // The session token and channel partner id for live playback come from the shared
        // preferences file named after the helper class; missing values become empty strings.
        final SharedPreferences sharedPref = NMAFFramework.getSharedInstance().getBaseContext().getSharedPreferences(HBOHelper.class.getSimpleName(), Context.MODE_PRIVATE);
        // Live channels refresh the EPG on every resume so the title and timeline match the
        // program on air.
        if (isLive) {
            setEPGData(true);
        }
        if (mPlayerView != null) {
            // A resume after a pause that interrupted playback only restarts the existing player;
            // a fresh start happens only if playback never became ready.
            if (playingWhenPause) {
                mPlayerView.setPlay(true);
                playingWhenPause = false;
            } else {
                if (!playbackReady) {
                    if (isLive) {
                        // The language argument is "en" only for an exact English UI language;
                        // every other language requests "zh-Hant".
                        mPlayerView.playLive(contentId, sharedPref.getString("HBO_SESSION_TOKEN", ""),
                                sharedPref.getString("HBO_CHANNEL_PARTNER_ID", ""), "en".equals(NMAFLanguageUtils.getSharedInstance().getLanguage()) ? "en" : "zh-Hant");
                    } else {
                        mPlayerView.playContent(contentId);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the player before the view hierarchy goes away, so it does not keep decoding
        // into a detached surface.
        if (mPlayerView != null) {
            mPlayerView.release();
        }
        super.onDestroyView();
    }

    /**
     * Returns false, after posting an error, when there is no player view (10007) or when the user
     * has neither a local checkout nor a helper login (20005). Otherwise it picks Local, or TVBox
     * on a television UI mode.
     */
    private boolean initMode() {
        if (mPlayerView == null) {
            onError(10007);
            return false;
        }
        if (isLocalCheckout() || HBOHelper.getInstance().isHboLogin()) {
            mode = PlayerMode.Local;
        } else {
            onError(20005);
            return false;
        }

        UiModeManager uiModeManager = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            mode = PlayerMode.TVBox;
            return true;
        }
        Log.d(TAG, "initMode " + mode);
        return true;
    }

    /**
     * Rebuilds the three setting pickers each time the More button is clicked, so the entries
     * reflect the current track lists and selections.
     */
    private void initPanel() {
        Log.d(TAG, "initPanel()");

        TextView tv_audio = rootView.findViewById(R.id.tv_audio);
        TextView tv_subtitle = rootView.findViewById(R.id.tv_subtitle);
        TextView tv_quality = rootView.findViewById(R.id.tv_quality);
        tv_audio.setText(tryGetString(R.string.title_audio));
        tv_subtitle.setText(tryGetString(R.string.title_subtitle));
        tv_quality.setText(tryGetString(R.string.title_quality));

        Utils.enableView(rootView.findViewById(R.id.btn_more_close));
        rootView.findViewById(R.id.btn_more_close).setOnClickListener(this);

        // An audio picker appears only with two or more tracks; one track leaves nothing to
        // choose.
        if (Utils.isArrayEmpty(mAudioTrackBeans) || mAudioTrackBeans.size() <= 1) {
            Utils.disableView(rootView.findViewById(R.id.setting_panel_audio));
        } else {
            Utils.enableView(rootView.findViewById(R.id.setting_panel_audio));
            rootView.findViewById(R.id.setting_panel_audio).setOnFocusChangeListener(pickOnFocusChangeListener);
            List<TrackBean> audioTrackList = mAudioTrackBeans;
            String selectedTrack = "";
            // The preselected code is the track last chosen in the picker or, before any choice,
            // the language of the audio track the player selected.
            if (currentTrack == null) {
                selectedTrack = getSelectedTrackCode(C.TRACK_TYPE_AUDIO);
                if (TextUtils.isEmpty(selectedTrack)) {
                    audioTrackList.get(0).getCode();
                }
            } else {
                selectedTrack = currentTrack.getCode();
            }

            String[] ary_audio;
            int selectedItemPos = -1;
            if (audioTrackList != null && audioTrackList.size() > 0) {
                ary_audio = new String[audioTrackList.size()];
                for (int i = 0; i < ary_audio.length; i++) {
                    // Audio rows are labelled by number ("Audio 1", "Audio 2", …) rather than
                    // language; the row whose code matches the selection is marked.
                    ary_audio[i] = tryGetString(R.string.title_audio) + " " + (i + 1);
                    if (!TextUtils.isEmpty(selectedTrack)) {
                        if (selectedTrack.equals(audioTrackList.get(i).getCode())) {
                            selectedItemPos = i;
                        }
                    }
                }
            } else {
                ary_audio = new String[0];
            }
            NumberPicker numberPicker = (NumberPicker) rootView.findViewById(R.id.np_audio);
            numberPicker.setWrapSelectorWheel(false);
            if (mode == PlayerMode.TVBox) {
                numberPicker.setBackgroundResource(R.drawable.picker_bg);
            }

            Utils.setPickerDividerColor(numberPicker, 0);
            // Displayed values are set before the max value, so the range never exceeds the labels
            // array. With no match the first row is selected.
            numberPicker.setDisplayedValues(ary_audio);
            numberPicker.setMaxValue(ary_audio.length - 1);
            if (selectedItemPos == -1) {
                numberPicker.setValue(0);
            } else {
                numberPicker.setValue(selectedItemPos);
            }

            PickerListener language = new PickerListener() {
                @Override
                public void update(NumberPicker change_audio) {
                    // Acts only while the More button itself is VISIBLE; applyAnimation sets it to
                    // GONE during a pre-roll.
                    if (rootView.findViewById(R.id.btn_more).getVisibility() == View.VISIBLE) {
                        // Applies a track only when the value differs from the last applied one,
                        // because both the scroll and the value-change callbacks call this
                        // listener.
                        if (change_audio.getMaxValue() > 0 && change_audio.getValue() != previousAudioIndex) {
                            previousAudioIndex = change_audio.getValue();
                            currentTrack = mAudioTrackBeans.get(previousAudioIndex);
                            mPlayerView.changeAudioLanguageTrack(currentTrack);
                        }
                    }
                }
            };
            numberPicker.setOnScrollListener(language);
            numberPicker.setOnValueChangedListener(language);
            // The tag lets updatePicker call the same listener when a D-pad key is released on
            // this row.
            numberPicker.setTag(language);
            // Baseline so an update with the value that was just preselected does nothing.
            previousAudioIndex = numberPicker.getValue();
        }

        // The subtitle list always holds the "off" entry, so a size above one means at least one
        // real subtitle track.
        if (Utils.isArrayEmpty(mSubtitleTrackBeans) || mSubtitleTrackBeans.size() <= 1) {
            Utils.disableView(rootView.findViewById(R.id.setting_panel_subtitle));
        } else {
            Utils.enableView(rootView.findViewById(R.id.setting_panel_subtitle));
            rootView.findViewById(R.id.setting_panel_subtitle).setOnFocusChangeListener(pickOnFocusChangeListener);
            NumberPicker numberPicker = (NumberPicker) rootView.findViewById(R.id.np_subtitle);
            numberPicker.setWrapSelectorWheel(false);
            if (mode == PlayerMode.TVBox) {
                numberPicker.setBackgroundResource(R.drawable.picker_bg);
            }

            Utils.setPickerDividerColor(numberPicker, 0);

            String subtitleCode = "";
            List<TrackBean> subtitleTrackList = mSubtitleTrackBeans;
            if (currentSubtitle == null) {
                subtitleCode = getSelectedTrackCode(C.TRACK_TYPE_TEXT);
                if (TextUtils.isEmpty(subtitleCode)) {
                    subtitleTrackList.get(0).getCode();
                }
            } else {
                subtitleCode = currentSubtitle.getCode();
            }

            String[] ary_subtitle;
            int selectedItemPos = -1;
            if (subtitleTrackList != null && subtitleTrackList.size() > 0) {
                ary_subtitle = new String[subtitleTrackList.size()];
                for (int i = 0; i < ary_subtitle.length; i++) {
                    // Subtitle rows show each track's language text, including the localized "off"
                    // label in the last row.
                    ary_subtitle[i] = subtitleTrackList.get(i).getLanguage();
                    if (subtitleTrackList.get(i).getCode().equals(subtitleCode)) {
                        selectedItemPos = i;
                    }
                }
            } else {
                ary_subtitle = new String[0];
            }
            if (ary_subtitle.length > 0) {
                numberPicker.setDisplayedValues(ary_subtitle);
                numberPicker.setMaxValue(ary_subtitle.length - 1);
                if (selectedItemPos == -1) {
                    numberPicker.setValue(0);
                } else {
                    numberPicker.setValue(selectedItemPos);
                }
            } else {
                Log.d(TAG, "ary_subtitle.length " + ary_subtitle.length);
            }

            PickerListener subtitle = new PickerListener() {
                @Override
                public void update(NumberPicker change_subtitle) {
                    if (rootView.findViewById(R.id.btn_more).getVisibility() == View.VISIBLE) {
                        if (rootView.findViewById(R.id.btn_more).getVisibility() == View.VISIBLE && change_subtitle.getValue() != previousSubtitleIndex) {
                            previousSubtitleIndex = change_subtitle.getValue();
                            if (change_subtitle.getMaxValue() > 0) {
                                // Marks that a subtitle reload is in progress and clears
                                // subtitleNotShown before handing the chosen track to the player
                                // view.
                                subtitleReloading = true;
                                subtitleNotShown = false;
                                currentSubtitle = mSubtitleTrackBeans.get(previousSubtitleIndex);
                                mPlayerView.changeSubtitleLanguageTrack(currentSubtitle);
                            }
                        }
                    }
                }
            };
            numberPicker.setOnScrollListener(subtitle);
            numberPicker.setOnValueChangedListener(subtitle);
            numberPicker.setTag(subtitle);
            previousSubtitleIndex = numberPicker.getValue();
        }

        // Local checkout hides the quality row; otherwise it offers two caps: row 0, high/auto,
        // uses the helper's high bitrate, and row 1, medium, caps video at 960 000 bit/s.
        if (isLocalCheckout()) {
            Utils.disableView(rootView.findViewById(R.id.setting_panel_quality));
        } else {
            Utils.enableView(rootView.findViewById(R.id.setting_panel_quality));
            rootView.findViewById(R.id.setting_panel_quality).setOnFocusChangeListener(pickOnFocusChangeListener);
            NumberPicker numberPicker = (NumberPicker) rootView.findViewById(R.id.np_quality);
            numberPicker.setWrapSelectorWheel(false);
            if (mode == PlayerMode.TVBox) {
                numberPicker.setBackgroundResource(R.drawable.picker_bg);
            }

            Utils.setPickerDividerColor(numberPicker, 0);
            String[] ary_quality = new String[]{String.format("%s(%s)", tryGetString(R.string.high), tryGetString(R.string.auto)), tryGetString(R.string.medium)};
            numberPicker.setDisplayedValues(ary_quality);
            numberPicker.setMaxValue(ary_quality.length - 1);

            PickerListener listener2 = new PickerListener() {
                @Override
                public void update(NumberPicker change_quality) {
                    if (mPlayerView != null && mPlayerView.getPlayer() != null) {
                        // Bitrate caps are applied through the ExoPlayer DefaultTrackSelector
                        // parameters; without a selector the change is skipped.
                        DefaultTrackSelector trackSelector = getTrackSelector();
                        if (trackSelector == null) {
                            return;
                        }
                        DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();
                        if (change_quality.getValue() == 0) {
                            parametersBuilder.setMaxVideoBitrate(HBOHelper.getHighBitrate());
                        } else {
                            parametersBuilder.setMaxVideoBitrate(960000);
                        }
                        // Leaving forced-highest off lets adaptive selection work within the new
                        // cap.
                        parametersBuilder.setForceHighestSupportedBitrate(false);
                        trackSelector.setParameters(parametersBuilder);
                    }
                }
            };

            numberPicker.setOnScrollListener(listener2);
            numberPicker.setOnValueChangedListener(listener2);
            numberPicker.setTag(listener2);
        }
    }

    /**
     * Returns the language of the format currently selected for the renderer of the given track
     * type, or an empty string. The loop has no break, so the last renderer of that type wins.
     */
    private String getSelectedTrackCode(int trackType) {
        if (mPlayerView != null && mPlayerView.getPlayer() != null) {
            int rendererIndex = -1;
            for (int i = 0; i < mPlayerView.getPlayer().getRendererCount(); i++) {
                if (mPlayerView.getPlayer().getRendererType(i) == trackType) {
                    rendererIndex = i;
                }
            }

            TrackSelectionArray trackSelections = mPlayerView.getPlayer().getCurrentTrackSelections();
            TrackSelection[] trackSelectionArray = trackSelections.getAll();
            // A renderer may have no selection (null) or lie beyond the selection array, and both
            // cases fall through to the empty string.
            if (rendererIndex > -1 && trackSelectionArray.length > rendererIndex && trackSelectionArray[rendererIndex] != null) {
                return trackSelectionArray[rendererIndex].getSelectedFormat().language;
            }
        }
        return "";
    }

    /**
     * Returns null when the player view is null or the field cannot be read; callers skip the
     * quality change in that case.
     */
    private DefaultTrackSelector getTrackSelector() {
        if (mPlayerView == null)
            return null;
        try {
            // The player view's parent class keeps the track selector in a private field
            Field trackSelectorField = mPlayerView.getClass().getSuperclass().getDeclaredField("mTrackSelector");
            trackSelectorField.setAccessible(true);
            return (DefaultTrackSelector) trackSelectorField.get(mPlayerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Applies the first, highest-ranked subtitle and turns the More button on when there is
     * something to set. Quality is selectable whenever checkout is not local. Example: with local
     * checkout, one audio track and subtitles holding only "off", both counts are 1, so More is
     * turned off.
     */
    private void toggleSettingsVisibility() {
        if (mPlayerView != null) {
            if (isMain) {
                boolean hasAudio = !Utils.isArrayEmpty(mAudioTrackBeans) && mAudioTrackBeans.size() > 1;
                boolean hasSubtitle = !Utils.isArrayEmpty(mSubtitleTrackBeans) && mSubtitleTrackBeans.size() > 1;
                Log.d(TAG, "Subtitle length: " + mSubtitleTrackBeans.size());
                if (hasSubtitle) {
                    Log.d(TAG, "Subtitles: " + mSubtitleTrackBeans.get(0).getCode());
                    mPlayerView.changeSubtitleLanguageTrack(mSubtitleTrackBeans.get(0));
                    // Matches the picker baseline to the track just applied, so opening the panel
                    // does not apply it again.
                    previousSubtitleIndex = 0;
                }
                if (!isLocalCheckout() || hasAudio || hasSubtitle) {
                    Utils.enableView(rootView.findViewById(R.id.btn_more));
                    setSettingOptionEnable(true);
                } else {
                    Utils.disableView(rootView.findViewById(R.id.btn_more));
                }
            } else {
                Utils.disableView(rootView.findViewById(R.id.btn_more));
                setSettingOptionEnable(false);
            }
        } else {
            Utils.disableView(rootView.findViewById(R.id.btn_more));
            setSettingOptionEnable(false);
        }
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach");
        // Undoes full-screen and immersive flags only if onResume got past initMode and set them
        // up.
        if (isModeInitial) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            rootView.findViewById(R.id.playerControlLayout).setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        getActivity().getWindow().getDecorView().getWindowSystemUiVisibility() &
                                ~(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
            }
            rootView.removeCallbacks(hidePanelRunnable);
        }

        // Releases the landscape lock taken in onCreateView and shows the action bar again if it
        // was showing before the player hid it.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            if (isActionbarShownBefore != null && isActionbarShownBefore) {
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
            }
        }
        if (getActivity() instanceof NMAFPlayerBaseActivity) {
            ((NMAFPlayerBaseActivity) getActivity()).mediaPlayerWillClose(savedBookmark);
        }
        super.onDetach();
        // Listener teardown runs after super.onDetach; it still uses getActivity, whose window
        // stays reachable at this point.
        deallocateListener();

        System.gc();
    }

    /**
     * Creates the runnables, receiver, web client and focus listener for this resume;
     * deallocateListener releases them on detach.
     */
    private void initializeListener() {
        seekToRunnable = new Runnable() {
            @Override
            public void run() {

                // A -1 target means the seek was already applied or cancelled.
                if (toSeek == -1) {
                    return;
                }

                if (mode != PlayerMode.Remote) {
                    mPlayerView.seekToPosition(toSeek);
                    // Seeking after playback has ended also restarts it, so dragging back from the
                    // end resumes play.
                    if (playbackEnded)
                        mPlayerView.setPlay(true);
                }

                toSeek = -1;
            }
        };

        // Posted one second after each debug key release; if no further key comes, the match count
        // falls back to zero.
        debugMessageRunnable = new Runnable() {
            @Override
            public void run() {
                debugSequence = 0;
            }
        };

        // Hides the controls only when nothing needs them: no slider held, no info overlay, not
        // ended and not Remote mode.
        hidePanelRunnable = () -> {
            if (isControlShown && mode != PlayerMode.Remote && !isSeekbarTouching && !isInfoShown && !playbackEnded) {
                hideControlPanel();
            }
        };

        // Polls the position every second. The loop stops while a seek is pending (toSeek not -1)
        // and stops posting once playback ends; a later state change or an EPG update starts it
        // again.
        updateProgressRunnable = () -> {
            if (mPlayerView != null && toSeek == -1) {
                if (!isLive) {
                    if (mPlayerView.getPlayer() != null) {
                        updateProgressBar(mPlayerView.getPlayer().getCurrentPosition(), mPlayerView.getPlayer().getDuration());
                    }
                } else {
                    if (mPlayerView.getPlayer() != null) {
                        updateProgressBar(mPlayerView.getPlayer().getCurrentPosition(), mPlayerView.getPlayer().getDuration());
                    }
                }
                if (!playbackEnded)
                    rootView.postDelayed(updateProgressRunnable, 1000L);
            } else {
                rootView.removeCallbacks(updateProgressRunnable);
            }
        };

        // Fired at the next program's start time so the live title and timeline move on to it.
        updateEPGRunnable = () -> {
            if (isLive)
                setEPGData(true);
        };

        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                    initVolumeSeekbar();
                } else {
                    // Key events from the host arrive as a parcelable extra named "keyEvent" on
                    // the local broadcast.
                    KeyEvent keyEvent = intent.getParcelableExtra("keyEvent");
                    onKeyEvent(keyEvent);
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
                    String[] path = uri.getPath().split("/");
                    String productId = "";

                    if (path.length > 1) {
                        productId = path[path.length - 1];
                    }

                    // A "close" host turns off the page that asked and marks the next-episode
                    // prompt as dismissed for this playback.
                    if ("close".equalsIgnoreCase(host)) {
                        Utils.disableView(view);

                        view.stopLoading();

                        closeNextEpisode = true;
                        return true;
                    }

                    // Any other host is passed to the host activity as the checkout action with
                    // the product id, and the player then closes through back navigation.
                    if (getActivity() instanceof NMAFPlayerBaseActivity) {
                        ((NMAFPlayerBaseActivity) getActivity()).mediaPlayerShouldCheckoutContent(host, productId);
                        view.stopLoading();
                        onBackPressed();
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

        // Mirrors focus into the selected state of a settings row and any SeekBar children.
        // onKeyEvent checks that selected state to decide whether up and down step a picker.
        pickOnFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (((ViewGroup) v).getChildCount() > 0) {
                    for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                        if (((ViewGroup) v).getChildAt(i) instanceof SeekBar) {
                            ((ViewGroup) v).getChildAt(i).setSelected(hasFocus);
                        }
                    }
                }
                v.setSelected(hasFocus);
            }
        };
    }

    /**
     * Skips back navigation when the fragment is no longer attached or the activity is already
     * finishing, since onError and overlay links can call this late.
     */
    private void onBackPressed() {
        if (!isAdded() || isDetached() || getActivity().isFinishing())
            return;
        getActivity().onBackPressed();
    }

    private void initVolumeSeekbar() {
        sbVolume = rootView.findViewById(R.id.seekBar_volume);
        int max, volume, percentValue;

        if (audioManager != null && sbVolume != null) {
            max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Turns the stream volume into a 0..100 percentage. Example: volume 7 of max 15 gives
            // 46.67, which rounds to 47.
            percentValue = Math.round(volume / (float) max * 100);
            sbVolume.setMax(100);
            sbVolume.setProgress(percentValue);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null)
            return;

        int viewId = view.getId();
        // Clicks are dropped while any control animation runs, so panels cannot be toggled halfway
        // through a transition.
        if (controlAnimationPlaying)
            return;

        // Back is checked on its own rather than in the else-if chain; its view then falls to the
        // mode listener, which has no branch for it.
        if (view.getId() == R.id.btn_back && isAdded()) {
            onBackPressed();
        }
        if (viewId == R.id.btn_more) {
            try {
                // Panel build failures are only logged, so the panel still opens with whatever
                // rows were set up.
                initPanel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set around hideControlPanel so applyAnimation also hides the controls in Remote mode
            // when the panel is about to appear.
            pickerPanelWillShown = true;
            hideControlPanel();

            if (playbackEnded)
                Utils.disableView(rootView.findViewById(R.id.v_recommend));

            rootView.findViewById(R.id.picker_panel).setVisibility(View.VISIBLE);
            pickerPanelWillShown = false;
            // Focus starts on the quality row so D-pad users land inside the panel.
            View settingsFocus = rootView.findViewById(R.id.setting_panel_quality);
            if (settingsFocus != null) {
                settingsFocus.requestFocus();
            }
        } else if (viewId == R.id.btn_info) {
            if (view.isSelected()) {
                toggleInfoWeb(false);
            } else {
                toggleInfoWeb(true);
            }
        } else if (viewId == R.id.v_info) {
            if (rootView.findViewById(R.id.v_info).getVisibility() == View.VISIBLE) {
                toggleInfoWeb(false);
            }
        } else if (viewId == R.id.btn_more_close) {
            // Closing the panel clears focus. After the end of playback it brings back the
            // controls without the center UI plus the recommendation; otherwise the controls and
            // center UI return if no other overlay is up.
            if (rootView.findViewById(R.id.picker_panel).getVisibility() == View.VISIBLE) {
                rootView.findViewById(R.id.picker_panel).setVisibility(View.GONE);
                pickerPanelWillShown = false;
                View focused = rootView.getFocusedChild();
                if (focused != null)
                    focused.clearFocus();

                if (playbackEnded) {
                    applyAnimation(true, false);

                    Utils.enableView(rootView.findViewById(R.id.v_recommend));
                    rootView.findViewById(R.id.wv_recommend).requestFocus();
                } else if (rootView.findViewById(R.id.v_info).getVisibility() != View.VISIBLE && rootView.findViewById(R.id.picker_panel).getVisibility() != View.VISIBLE)
                    applyAnimation(true, true);
            }
        } else {
            // All other buttons go to the Local/TVBox handler or, in Remote mode, to a handler
            // that ignores them.
            if (mode == PlayerMode.Remote) {
                remotePlayerClickListener.onClick(view);
            } else {
                localPlayerClickListener.onClick(view);
            }
        }
    }

    /**
     * Returns an empty string if the localized lookup throws, so labels never fail during setup.
     */
    public String tryGetString(int resId) {
        try {
            return getLocaleString(resId);
        } catch (Exception e) {
            return "";
        }
    }

    private String getLocaleString(int resId) {
        String lang = "en";
        // Falls back to English when the language utility has no shared instance.
        if (NMAFLanguageUtils.getSharedInstance() != null)
            lang = NMAFLanguageUtils.getSharedInstance().getLanguage();
        return Utils.getStringByLocal(getActivity(), resId, lang);
    }

    private View.OnClickListener localPlayerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();

            if (controlAnimationPlaying)
                return;
            // Play/pause flips the player's current state; exceptions from the player view are
            // ignored.
            if (viewId == R.id.btn_play_pause) {
                try {
                    mPlayerView.setPlay(!mPlayerView.isPlaying());
                } catch (Exception e) {
                }
            } else if (viewId == R.id.btn_replay) {
                // Replay turns off the recommendation, seeks to zero, starts playback, clears the
                // recommendation page and brings back the center UI fully opaque, since fading may
                // have left its alpha at zero.
                try {
                    Utils.disableView(rootView.findViewById(R.id.v_recommend));
                    mPlayerView.seekToPosition(0);
                    mPlayerView.setPlay(true);
                    ((WebView) rootView.findViewById(R.id.wv_recommend)).loadUrl("about:blank");

                    rootView.findViewById(R.id.center_cover_ui).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.center_cover).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.center_cover_ui).setAlpha(1);

                } catch (Exception e) {
                }
            } else if (viewId == R.id.btn_10_forward) {
                // The ±10 second jumps apply only to on-demand content; fastForward and rewind
                // take seconds.
                if (!isLive) {
                    fastForward(10);
                }
            } else if (viewId == R.id.btn_10_backward) {
                if (!isLive) {
                    rewind(10);
                }
            }
        }
    };

    private View.OnClickListener remotePlayerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    /**
     * Shows or hides the top bar, bottom bar and center UI as one 500 ms AnimatorSet. It returns
     * early with no player, with the settings panel open, while another animation runs, or for a
     * Remote-mode hide not caused by opening the panel. forceCenterShown decides whether the
     * center UI takes part.
     */
    private void applyAnimation(boolean show, boolean forceCenterShown) {
        Log.d("Panel", show + "  " + forceCenterShown);

        final View controlLayout = rootView.findViewById(R.id.upperControlLayout);
        final View bottomLayout = rootView.findViewById(R.id.bottomControlLayout);
        final View centerLayout = rootView.findViewById(R.id.center_cover_ui);
        AnimatorSet animatorSet = new AnimatorSet();

        if (mPlayerView == null) {
            return;
        }
        if (rootView.findViewById(R.id.picker_panel).getVisibility() == View.VISIBLE) {
            return;
        }
        if (controlAnimationPlaying) {
            return;
        }
        if (mode == PlayerMode.Remote && !show && !pickerPanelWillShown)
            return;

        if (show) {
            if (controlLayout != null && controlLayout.getVisibility() != View.VISIBLE) {
                animatorSet.play(ViewAnimationHelper.move(controlLayout, 500, -controlLayout.getHeight(), 0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationEnd(animation);
                        controlLayout.bringToFront();
                    }
                }));
            }
            // The bottom bar with the timeline joins only once isMain is true, so a pre-roll shows
            // the top bar alone.
            if (bottomLayout != null && bottomLayout.getVisibility() != View.VISIBLE && isMain) {
                animatorSet.play(ViewAnimationHelper.move(bottomLayout, 500, bottomLayout.getHeight(), 0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationEnd(animation);
                        bottomLayout.bringToFront();
                    }
                }));
            }

            // The center UI is faded in only when asked for and playback has not ended, where the
            // recommendation takes its place.
            if (!playbackEnded && forceCenterShown && centerLayout != null && centerLayout.getVisibility() != View.VISIBLE) {
                Log.d("Panel", "Center");
                rootView.findViewById(R.id.center_cover).setVisibility(View.VISIBLE);
                animatorSet.play(ViewAnimationHelper.fadeIn(centerLayout, 500, null));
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
                    // After a show, ready playback gets the title and the auto-hide timer. Before
                    // readiness, the pre-roll state hides the center, bottom bar, title, More and
                    // Info and makes the top bar unclickable; a visible recommendation is parked
                    // and resumeRecommend is set.
                    if (playbackReady) {
                        Utils.enableView(rootView.findViewById(R.id.tv_player_title));
                        startPanelTimer();
                    } else {
                        Log.d(TAG, "VastBegin, hide center and bottom");

                        rootView.removeCallbacks(hidePanelRunnable);
                        rootView.findViewById(R.id.center_cover_ui).setVisibility(View.GONE);
                        rootView.findViewById(R.id.bottomControlLayout).setVisibility(View.GONE);
                        rootView.findViewById(R.id.tv_player_title).setVisibility(View.GONE);
                        rootView.findViewById(R.id.btn_more).setVisibility(View.GONE);
                        rootView.findViewById(R.id.btn_info).setVisibility(View.GONE);
                        rootView.findViewById(R.id.upperControlLayout).setClickable(false);

                        if (rootView.findViewById(R.id.v_recommend).getVisibility() == View.VISIBLE) {
                            resumeRecommend = true;

                            rootView.findViewById(R.id.v_recommend).setVisibility(View.GONE);
                        }
                    }
                    // Shows a recommendation that arrived while this animation was running.
                    if (delayRecommend) {
                        Log.d("Recommend", "after hidden");
                        delayShowRecommend();
                        delayRecommend = false;
                    }
                }
            });
            animatorSet.start();
        } else {
            // In the hide branch the same argument decides whether the center UI fades out, and it
            // does so only during ready, unfinished playback.
            final boolean forceCenterHidden = forceCenterShown;
            if (controlLayout != null && controlLayout.getVisibility() == View.VISIBLE) {
                animatorSet.play(ViewAnimationHelper.move(controlLayout, 500, 0, -controlLayout.getHeight(), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        controlLayout.setVisibility(View.GONE);
                    }
                }));
            }
            if (bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE) {
                animatorSet.play(ViewAnimationHelper.move(bottomLayout, 500, 0f, bottomLayout.getHeight(), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        bottomLayout.setVisibility(View.GONE);
                    }
                }));
            }
            if (centerLayout != null && centerLayout.getVisibility() == View.VISIBLE && forceCenterHidden) {
                if (!playbackEnded && playbackReady) {
                    animatorSet.play(ViewAnimationHelper.fadeOut(centerLayout, 500, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            centerLayout.setVisibility(View.GONE);
                        }
                    }));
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
                    // After hiding, the pending auto-hide is dropped so it cannot fire against
                    // already hidden controls.
                    rootView.removeCallbacks(hidePanelRunnable);
                    isControlShown = false;
                    controlAnimationPlaying = false;
                    if (delayRecommend) {
                        Log.d("Recommend", "after hidden");
                        delayShowRecommend();
                        delayRecommend = false;
                    }

                }
            });
            animatorSet.start();
        }

        // On TV, play/pause takes focus when the controls appear so the D-pad has a starting
        // point.
        if (mode == PlayerMode.TVBox && show)
            rootView.findViewById(R.id.btn_play_pause).requestFocus();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initGestureDetector() {
        detector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A single tap toggles the controls, but does nothing while the info overlay is
                // shown and does not open them over a visible info view.
                if (!isInfoShown) {
                    if (isControlShown) {
                        applyAnimation(false, true);
                    } else {
                        if (rootView.findViewById(R.id.v_info).getVisibility() != View.VISIBLE)
                            applyAnimation(true, true);
                    }
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                if (mPlayerView != null) {
                    if (currentResizeMode == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
                        mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                        currentResizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
                    } else {
                        mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                        currentResizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                    }
                }
                return true;
            }
        });
        mPlayerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        rootView.findViewById(R.id.playerControlLayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                detector.onTouchEvent(motionEvent);
                return true;
            }
        });
    }

    /**
     * Posts the five-second auto-hide in every mode except Remote; earlier posts are not removed
     * here.
     */
    private void startPanelTimer() {
        if (mode != PlayerMode.Remote) {
            rootView.postDelayed(hidePanelRunnable, 5000);
        }
    }

    /**
     * Shows a deferred recommendation: controls come up without the center UI, or the center UI is
     * hidden if the controls are already visible.
     */
    private void delayShowRecommend() {
        Log.d("Recommend", "Delayed show recommand");
        if (!isControlShown) {
            applyAnimation(true, false);
        } else {
            rootView.findViewById(R.id.center_cover_ui).setVisibility(View.GONE);
        }
    }

    private void deallocateListener() {
        // Stops the seek and progress callbacks before the runnables they refer to are set to
        // null.
        rootView.removeCallbacks(seekToRunnable);
        rootView.removeCallbacks(updateProgressRunnable);

        // Removes this fragment as a window-focus listener through the decor view's observer.
        ViewTreeObserver windowObserver = getActivity().getWindow().getDecorView().getViewTreeObserver();
        if (windowObserver.isAlive())
            windowObserver.removeOnWindowFocusChangeListener(this);

        removeRootViewListener();
        // Resets the ended flag so a reused instance starts as if playback had not ended.
        playbackEnded = false;

        hidePanelRunnable = null;
        seekToRunnable = null;
        showNpidRunnable = null;
        updateEPGRunnable = null;
        updateProgressRunnable = null;
        debugMessageRunnable = null;

        pickOnFocusChangeListener = null;
        mMessageReceiver = null;
    }

    /**
     * Posting with a zero delay on a new Handler for the current thread's looper defers the exit
     * until the current lifecycle call returns. The runnable clears the global loading flag, shows
     * the top bar, reports the code to the host activity and navigates back.
     */
    private void onError(final int errorNumber) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Constants.isPlayerFragmentLoading = false;
                rootView.findViewById(R.id.upperControlLayout).setVisibility(View.VISIBLE);
                if (getActivity() instanceof NMAFPlayerBaseActivity) {
                    ((NMAFPlayerBaseActivity) getActivity()).mediaPlayerErrorDidOccur(errorNumber);
                }
                onBackPressed();
            }
        }, 0);
    }

    private boolean isLocalCheckout() {
        // Local checkout is detected by the type of the helper's checkout data; it hides quality
        // selection, recommendations and next-episode prompts.
        return HBOHelper.getInstance().getCheckoutData() instanceof BasicCheckoutModels.NMAFCheckoutLocalDataImpl;
    }

    /**
     * Opens or closes the info overlay in two stages and keeps controlAnimationPlaying true
     * through both. Example: a 1080 px screen with a 120 px bar gives infoWebUpScale 960, so the
     * overlay travels 480 px.
     */
    private void toggleInfoWeb(boolean isEnable) {
        if (controlAnimationPlaying)
            return;

        final View bottomLayout = rootView.findViewById(R.id.bottomControlLayout);
        final View centerLayout = rootView.findViewById(R.id.center_cover_ui);
        // Opening turns off the next-episode page, marks the info button, slides the bottom bar
        // out, and either turns off the recommendation (after the end) or fades the center UI.
        if (isEnable) {
            Utils.disableView(rootView.findViewById(R.id.wv_next_episode));
            AnimatorSet animatorSet = new AnimatorSet();
            rootView.findViewById(R.id.btn_info).setSelected(true);
            if (bottomLayout != null) {
                animatorSet.play(ViewAnimationHelper.move(bottomLayout, 500, 0, bottomLayout.getHeight(), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        bottomLayout.setVisibility(View.GONE);
                    }
                }));
            }

            if (playbackEnded) {
                Utils.disableView(rootView.findViewById(R.id.v_recommend));
            } else {
                if (centerLayout != null) {
                    animatorSet.play(ViewAnimationHelper.fadeOut(centerLayout, 500, null));
                }
            }
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    controlAnimationPlaying = true;
                    final WebView infoView = (WebView) rootView.findViewById(R.id.wv_info);
                    // The overlay page gets deviceType "TV" in TVBox mode and "mobile" otherwise;
                    // live uses the channel page and on-demand the product page with the content
                    // id.
                    String deviceType = mode == PlayerMode.TVBox ? "TV" : "mobile";

                    if (isLive) {
                        infoView.loadUrl(NMAFNetworking.getSharedInstance().translatePattern(String.format("[overlay]/channel/player-live.html?deviceType=%s&lang=%s",
                                deviceType, NMAFLanguageUtils.getSharedInstance().getLanguage()), null));
                    } else {
                        infoView.loadUrl(Utils.translateLink(mode, "[overlay]/product/player.html?productId=%s&deviceType=%s&lang=%s", contentId));
                    }
                    infoView.requestFocus();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    View infoView = rootView.findViewById(R.id.v_info);
                    if (infoView != null) {
                        // Only after the first stage ends does the info view slide in from half of
                        // infoWebUpScale to zero; isInfoShown becomes true at the end of this
                        // slide.
                        ViewAnimationHelper.move(infoView, 500, infoWebUpScale / 2, 0, new AnimatorListenerAdapter() {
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
            AnimatorSet animatorSet = new AnimatorSet();
            if (bottomLayout != null) {
                animatorSet.play(ViewAnimationHelper.move(bottomLayout, 500, bottomLayout.getHeight(), 0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        bottomLayout.setVisibility(View.VISIBLE);
                        bottomLayout.bringToFront();
                    }
                }));
            }

            if (playbackEnded) {
                Utils.enableView(rootView.findViewById(R.id.v_recommend));
                rootView.findViewById(R.id.wv_recommend).requestFocus();
            } else {
                if (centerLayout != null) {
                    animatorSet.play(ViewAnimationHelper.fadeIn(centerLayout, 500, null));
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
                    rootView.removeCallbacks(hidePanelRunnable);
                    rootView.findViewById(R.id.btn_info).setSelected(false);
                    rootView.findViewById(R.id.wv_info).clearFocus();
                    startPanelTimer();
                    isInfoShown = false;
                    controlAnimationPlaying = false;
                }
            });

            // Closing runs in reverse: the info view slides down first, then its page is blanked,
            // the view hidden, and the bottom bar and center UI or recommendation restored.
            View vInfoView = rootView.findViewById(R.id.v_info);
            if (vInfoView != null) {
                ViewAnimationHelper.move(vInfoView, 500, 0, infoWebUpScale / 2, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ((WebView) rootView.findViewById(R.id.wv_info)).loadUrl("about:blank");
                        vInfoView.setVisibility(View.GONE);
                        animatorSet.start();
                    }
                }).start();
            }
            if (mode == PlayerMode.TVBox)
                rootView.findViewById(R.id.btn_play_pause).requestFocus();
        }
    }

    /**
     * Enables or disables all three pickers together.
     */
    private void setSettingOptionEnable(boolean isEnable) {
        rootView.findViewById(R.id.np_subtitle).setEnabled(isEnable);
        rootView.findViewById(R.id.np_audio).setEnabled(isEnable);
        rootView.findViewById(R.id.np_quality).setEnabled(isEnable);
    }

    /**
     * Strips listeners from the whole view tree, then the overlay touch handler, and drops the
     * detector and web client.
     */
    private void removeRootViewListener() {
        removeViewListener(rootView);

        rootView.findViewById(R.id.playerControlLayout).setOnTouchListener(null);
        detector = null;
        webViewClient = null;
    }

    /**
     * Walks the tree depth-first, clearing click and focus listeners on every view, plus web
     * clients on WebViews and change listeners on SeekBars.
     */
    private void removeViewListener(View view) {
        if (view == null)
            return;
        view.setOnClickListener(null);
        view.setOnFocusChangeListener(null);

        if (view instanceof WebView) {
            ((WebView) view).setWebViewClient(null);
        } else if (view instanceof SeekBar) {
            ((SeekBar) view).setOnSeekBarChangeListener(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            if (viewGroup.getChildCount() > 0) {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    removeViewListener(viewGroup.getChildAt(i));
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged orientation:" + newConfig.orientation);
        ViewGroup.LayoutParams params =
                ((FrameLayout) rootView.findViewById(R.id.hbo_player_view)).getLayoutParams();
        // In landscape the player fills its parent and the window goes full screen with immersive
        // sticky, hiding navigation and status bars.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        getActivity().getWindow().getDecorView().getWindowSystemUiVisibility() |
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }

        // The action bar state is recorded only the first time (while the field is null), so later
        // configuration changes do not overwrite it with the hidden state.
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null && isActionbarShownBefore == null) {
            isActionbarShownBefore = new Boolean(((AppCompatActivity) getActivity()).getSupportActionBar().isShowing());
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Applies full-screen and immersive flags again whenever the window regains focus in
        // landscape.
        if (hasFocus && getActivity() != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        getActivity().getWindow().getDecorView().getWindowSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    private void rewind(int offset) {
        if (offset <= 0 || mPlayerView == null)
            return;
        // Offset is in seconds; the target is clamped at zero. Example: position 5 000 ms and
        // offset 10 give max(-5 000, 0) = 0.
        seekTo(Math.max(mPlayerView.getPlayer().getCurrentPosition() - offset * 1000, 0));
    }

    private void fastForward(int offset) {
        if (offset <= 0 || mPlayerView == null)
            return;

        long duration = mPlayerView.getPlayer().getDuration();
        long currentPosition = mPlayerView.getPlayer().getCurrentPosition();
        // The target is clamped to the duration unless the duration is C.TIME_UNSET. Example:
        // duration 60 000 and position 55 000 with offset 10 give 60 000.
        long toPosition = currentPosition + offset * 1000;
        seekTo(duration != C.TIME_UNSET ? Math.min(toPosition, duration) : toPosition);
    }

    private void seekTo(long toTime) {
        Log.d("seekTo", "toTime:" + toTime);
        // Seeks only outside Remote mode and only to a target within a known duration; each
        // applied seek restarts the auto-hide timer.
        if (mode != PlayerMode.Remote && mPlayerView != null && (mPlayerView.getPlayer().getDuration() == C.TIME_UNSET || mPlayerView.getPlayer().getDuration() >= toTime)) {
            mPlayerView.seekToPosition(toTime);
            startPanelTimer();
        }
    }

    /**
     * Called every second by the progress loop. For on-demand content it updates the timeline,
     * bookmark, labels and the next-episode and recommendation overlays; for live it updates the
     * timeline only.
     */
    private void updateProgressBar(long position, long duration) {
        if (sbTimeline == null)
            return;
        if (playbackEnded)
            return;

        Utils.enableView(tvCurrentPosition);
        Utils.enableView(tvDuration);
        if (!isLive) {
            long min = duration / 60L / 1000L;
            savedBookmark = (int) position;
            sbTimeline.setProgress(savedBookmark);
            tvCurrentPosition.setText(Utils.milliSecondToMinute(position));
            int minutes = (int) min;

            // If the duration changes mid-playback, for example once it becomes known, the
            // timeline max and duration label follow.
            if (duration != sbTimeline.getMax()) {
                sbTimeline.setProgress(savedBookmark);
                sbTimeline.setMax((int) duration);
                ((TextView) rootView.findViewById(R.id.tv_duration)).setText(Utils.milliSecondToMinute(duration));
            }

            // Near the end the next-episode page is loaded. Example with the 30 000 ms default:
            // duration 3 600 000 and position 3 575 000 leave 25 000, which is inside the window.
            long remindDuration = 30 * 1000L;
            if (minutes >= 30 * 1000L) {
                remindDuration = minutes;
            }

            if (playbackReady && duration - position <= remindDuration && !isInfoShown && !isLocalCheckout()) {
                // The page is loaded only once while it is not already showing, and never after
                // the user dismissed it through closeNextEpisode.
                if (!closeNextEpisode && rootView.findViewById(R.id.wv_next_episode).getVisibility() != View.VISIBLE) {
                    WebView nextWebView = (WebView) rootView.findViewById(R.id.wv_next_episode);
                    if (nextWebView.getVisibility() != View.VISIBLE) {
                        nextWebView.setBackgroundColor(Color.TRANSPARENT);
                        nextWebView.getSettings().setJavaScriptEnabled(true);
                        nextWebView.setWebViewClient(webViewClient);
                        nextWebView.loadUrl(Utils.translateLink(mode, "[overlay]/product/player-auto-play.html?productId=%s&deviceType=%s&lang=%s", contentId));
                    }

                    Utils.enableView(rootView.findViewById(R.id.wv_next_episode));
                }
            } else {
                Utils.disableView(rootView.findViewById(R.id.wv_next_episode));
                ((WebView) rootView.findViewById(R.id.wv_next_episode)).loadUrl("about:blank");
            }

            // A recommendation still visible while progress runs again is dismissed, the center UI
            // restored and the ended flag cleared.
            if (rootView.findViewById(R.id.v_recommend).getVisibility() == View.VISIBLE) {
                Utils.disableView(rootView.findViewById(R.id.v_recommend));
                rootView.removeCallbacks(hidePanelRunnable);
                WebView recommendWebView = rootView.findViewById(R.id.wv_recommend);
                rootView.findViewById(R.id.center_cover).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.center_cover_ui).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.center_cover_ui).setAlpha(1);
                recommendWebView.loadUrl("about:blank");
                playbackEnded = false;
            }

        } else {
            if (currentProgram != null) {
                // Live progress is the time since the current program started, in the same
                // millisecond units as the max that setEPGData sets.
                long dateDiff = Calendar.getInstance().getTimeInMillis() - Utils.stringToDate(currentProgram.start_time, "yyyy-MM-dd HH:mm:ss.S").getTime();
                sbTimeline.setProgress((int) dateDiff);
            } else {
                sbTimeline.setEnabled(false);
            }
        }
    }

    /**
     * Runs once per fragment and starts from 40. In manual brightness mode the system value
     * (0..255) becomes a percentage minus 20, matching the +20 used when applying it. Example: 128
     * gives 50 - 20 = 30 on the slider and 0.5 for the window.
     */
    private void setDefaultBrightness() {
        if (defaultBrightness >= 0)
            return;

        SeekBar seekBar = rootView.findViewById(R.id.seekBar_brightness);
        WindowManager.LayoutParams layoutpars = getActivity().getWindow()
                .getAttributes();

        defaultBrightness = 40;
        try {
            if (Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) {
                defaultBrightness = (int) (Settings.System.getInt(getActivity().getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS) / 255f * 100) - 20;
                if (defaultBrightness < 0)
                    defaultBrightness = 0;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        layoutpars.screenBrightness = (float) (((float) defaultBrightness + 20f) / 100f);
        getActivity().getWindow().setAttributes(layoutpars);

        seekBar.setMax(80);
        seekBar.setProgress(defaultBrightness);
    }

    /**
     * Besides animating the controls out, closes the info overlay at once and clears focus.
     */
    private void hideControlPanel() {
        applyAnimation(false, true);
        rootView.findViewById(R.id.v_info).setVisibility(View.GONE);
        rootView.findViewById(R.id.btn_info).setSelected(false);
        isInfoShown = false;
        View focusedView = rootView.findFocus();
        if (focusedView != null)
            focusedView.clearFocus();
    }

    /**
     * Handles D-pad, media, back and volume keys forwarded by broadcast. Every key cancels the
     * pending auto-hide, and paths that reach the end post it again. controlEnable requires a
     * player and main content.
     */
    private void onKeyEvent(KeyEvent event) {
        if (getActivity() == null) {
            return;
        }
        int action = event.getAction(), keyEvent = event.getKeyCode();
        rootView.removeCallbacks(hidePanelRunnable);
        boolean controlEnable = mPlayerView != null && mPlayerView.getPlayer() != null && isMain;

        if (action == KeyEvent.ACTION_DOWN) {
            Log.d(TAG, "key down event");
            // When the timeline row loses focus, key-driven seek mode ends.
            if (!rootView.findViewById(R.id.v_time_seek).hasFocus()) {
                isTimeSeekbarTouching = false;
            }

            switch (keyEvent) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // On TV, the first up press with nothing covering the screen only brings up
                    // the controls.
                    if (mode == PlayerMode.TVBox && !isControlShown && controlEnable && rootView.findViewById(R.id.v_info).getVisibility() != View.VISIBLE && rootView.findViewById(R.id.picker_panel).getVisibility() != View.VISIBLE && !playbackEnded) {
                        applyAnimation(true, true);
                        return;
                    }
                    // A selected settings row makes up step its picker to a lower value; the new
                    // value is applied on key release.
                    if (rootView.findViewById(R.id.setting_panel_audio).isSelected() && controlEnable) {
                        pickerUp((NumberPicker) rootView.findViewById(R.id.np_audio));
                        return;
                    }
                    if (rootView.findViewById(R.id.setting_panel_subtitle).isSelected() && controlEnable) {
                        pickerUp((NumberPicker) rootView.findViewById(R.id.np_subtitle));
                        return;
                    }
                    if (rootView.findViewById(R.id.setting_panel_quality).isSelected() && controlEnable) {
                        pickerUp((NumberPicker) rootView.findViewById(R.id.np_quality));
                        return;
                    }

                    if (keyUpEventHandle(event)) {
                        return;
                    }

                    View upCurrentFocus = getActivity().getCurrentFocus();
                    if (upCurrentFocus == null) {
                        return;
                    }
                    View upFocus;

                    // From the timeline, up goes to the first visible overlay in the order
                    // recommendation, next episode, info; otherwise it follows the layout's
                    // next-focus-up chain.
                    if (upCurrentFocus.getId() == R.id.v_time_seek) {
                        if (rootView.findViewById(R.id.v_recommend).getVisibility() == View.VISIBLE) {
                            upFocus = rootView.findViewById(R.id.wv_recommend);
                        } else if (rootView.findViewById(R.id.wv_next_episode).getVisibility() == View.VISIBLE) {
                            upFocus = rootView.findViewById(R.id.wv_next_episode);
                        } else if (rootView.findViewById(R.id.v_info).getVisibility() == View.VISIBLE) {
                            upFocus = rootView.findViewById(R.id.wv_info);
                        } else {
                            upFocus = findFocus(upCurrentFocus, View.FOCUS_UP);
                        }
                    } else {
                        upFocus = findFocus(upCurrentFocus, View.FOCUS_UP);
                    }

                    if (upFocus == null) {
                        return;
                    }

                    upFocus.requestFocus();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (mode == PlayerMode.TVBox && !isControlShown && controlEnable && rootView.findViewById(R.id.v_info).getVisibility() != View.VISIBLE && rootView.findViewById(R.id.picker_panel).getVisibility() != View.VISIBLE && !playbackEnded) {
                        applyAnimation(true, true);
                        return;
                    }
                    if (rootView.findViewById(R.id.setting_panel_audio).isSelected() && controlEnable) {
                        pickerDown((NumberPicker) rootView.findViewById(R.id.np_audio));
                        return;
                    }
                    if (rootView.findViewById(R.id.setting_panel_subtitle).isSelected() && controlEnable) {
                        pickerDown((NumberPicker) rootView.findViewById(R.id.np_subtitle));
                        return;
                    }
                    if (rootView.findViewById(R.id.setting_panel_quality).isSelected() && controlEnable) {
                        pickerDown((NumberPicker) rootView.findViewById(R.id.np_quality));
                        return;
                    }

                    if (keyUpEventHandle(event)) {
                        return;
                    }

                    View downCurrentFocus = getActivity().getCurrentFocus();
                    if (downCurrentFocus == null) {
                        return;
                    }

                    View downFocus = null;
                    // From the top bar buttons, down goes to the recommendation or the info page
                    // if visible. With the next-episode page showing, only views inside the center
                    // cover move down to it; other views keep their focus.
                    if (downCurrentFocus.getId() == R.id.btn_back || downCurrentFocus.getId() == R.id.btn_info || downCurrentFocus.getId() == R.id.btn_more) {
                        if (rootView.findViewById(R.id.v_recommend).getVisibility() == View.VISIBLE) {
                            downFocus = rootView.findViewById(R.id.wv_recommend);
                        } else if (rootView.findViewById(R.id.v_info).getVisibility() == View.VISIBLE) {
                            downFocus = rootView.findViewById(R.id.wv_info);
                        } else {
                            downFocus = findFocus(downCurrentFocus, View.FOCUS_DOWN);
                        }
                    } else {
                        if (rootView.findViewById(R.id.wv_next_episode).getVisibility() == View.VISIBLE) {
                            if (downCurrentFocus.getParent() instanceof View && ((View) (downCurrentFocus.getParent())).getId() == R.id.center_cover_ui) {
                                downFocus = rootView.findViewById(R.id.wv_next_episode);
                            }
                        } else {
                            downFocus = findFocus(downCurrentFocus, View.FOCUS_DOWN);
                        }
                    }
                    if (downFocus == null) {
                        return;
                    }
                    downFocus.requestFocus();
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (keyUpEventHandle(event)) {
                        return;
                    }
                    // If the controls are hidden, left first shows them and focuses the timeline,
                    // so the same press also starts seeking.
                    if (!isControlShown && controlEnable && rootView.findViewById(R.id.picker_panel).getVisibility() != View.VISIBLE) {
                        applyAnimation(true, true);
                        rootView.findViewById(R.id.v_time_seek).requestFocus();
                    }
                    // Holding left on on-demand content raises interval 10, 20, 30 without moving,
                    // then moves the seek bar back 30 000 ms per repeat; the touching flags make
                    // the timeline listener treat this as a drag.
                    if (rootView.findViewById(R.id.v_time_seek).hasFocus() && !playbackEnded && controlEnable) {
                        if (isLive) {
                            return;
                        }
                        isSeekbarTouching = true;
                        isTimeSeekbarTouching = true;
                        if (interval >= MAX_JUMP_INTERVAL) {
                            int progress = ((SeekBar) rootView.findViewById(R.id.seekBar)).getProgress();
                            progress -= (int) TimeUnit.SECONDS.toMillis(interval);
                            ((SeekBar) rootView.findViewById(R.id.seekBar)).setProgress(progress);
                        } else {
                            interval += 10; // ten seconds
                        }
                        return;
                    }
                    View leftCurrentFocus = getActivity().getCurrentFocus();
                    if (leftCurrentFocus == null) {
                        return;
                    }
                    View leftFocus = findFocus(leftCurrentFocus, View.FOCUS_LEFT);
                    if (leftFocus == null) {
                        return;
                    }

                    leftFocus.requestFocus();
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (keyUpEventHandle(event)) {
                        return;
                    }
                    if (!isControlShown && controlEnable && rootView.findViewById(R.id.picker_panel).getVisibility() != View.VISIBLE) {
                        applyAnimation(true, true);
                        rootView.findViewById(R.id.v_time_seek).requestFocus();
                    }
                    if (rootView.findViewById(R.id.v_time_seek).hasFocus() && !playbackEnded && controlEnable) {
                        if (isLive) {
                            return;
                        }
                        isSeekbarTouching = true;
                        isTimeSeekbarTouching = true;
                        if (interval >= MAX_JUMP_INTERVAL) {
                            int progress = ((SeekBar) rootView.findViewById(R.id.seekBar)).getProgress();
                            progress += (int) TimeUnit.SECONDS.toMillis(interval);
                            ((SeekBar) rootView.findViewById(R.id.seekBar)).setProgress(progress);
                        } else {
                            interval += 10; // ten seconds
                        }
                        return;
                    }
                    View rightCurrentFocus = getActivity().getCurrentFocus();
                    if (rightCurrentFocus == null) {
                        return;
                    }
                    View rightFocus = findFocus(rightCurrentFocus, View.FOCUS_RIGHT);
                    if (rightFocus == null) {
                        return;
                    }
                    rightFocus.requestFocus();
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (mode == PlayerMode.TVBox) {
                        // On TV, enter skips an ad when the skip layout is visible. With the
                        // controls hidden, it shows them if nothing covers the screen, or else
                        // passes the key to a web overlay or clicks the focused view. With the
                        // controls up it clicks the focused view, or marks it selected inside the
                        // settings panel so up and down step its picker.
                        if (rootView.findViewById(R.id.adSkipLayout).getVisibility() == View.VISIBLE) {
                            onClick(rootView.findViewById(R.id.adSkipLayout));
                        } else if (!isControlShown) {
                            if (controlEnable) {
                                if (rootView.findViewById(R.id.v_info).getVisibility() != View.VISIBLE && rootView.findViewById(R.id.picker_panel).getVisibility() != View.VISIBLE && !playbackEnded) {
                                    applyAnimation(true, true);
                                } else {
                                    if (keyUpEventHandle(event)) {
                                        return;
                                    }

                                    View currentFocus = getActivity().getCurrentFocus();
                                    onClick(currentFocus);

                                    if (currentFocus != null && currentFocus.getId() == R.id.btn_more_close) {
                                        rootView.findViewById(R.id.btn_play_pause).requestFocus();
                                    }
                                }
                            }

                        } else if (getActivity() != null) {
                            View currentFocus = getActivity().getCurrentFocus();
                            if (currentFocus == null) {
                                return;
                            }

                            if (controlEnable) {
                                if (rootView.findViewById(R.id.picker_panel).getVisibility() == View.VISIBLE) {
                                    currentFocus.setSelected(true);
                                } else {
                                    onClick(currentFocus);

                                    if (currentFocus.getId() == R.id.btn_more_close) {
                                        rootView.findViewById(R.id.btn_play_pause).requestFocus();
                                    }
                                }
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // Play/pause toggles and shows the controls during playback; after the end it
                    // acts as the replay button.
                    if (!playbackEnded && mPlayerView != null) {
                        if (controlEnable) {
                            mPlayerView.setPlay(!mPlayerView.isPlaying());
                            applyAnimation(true, true);
                        }
                        break;
                    }
                    onClick(rootView.findViewById(R.id.btn_replay));
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    if (controlEnable) {
                        if (mPlayerView != null && !mPlayerView.isPlaying()) {
                            mPlayerView.setPlay(true);
                        }
                        if (!playbackEnded) {
                            applyAnimation(true, true);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    if (controlEnable) {
                        if (mPlayerView != null && mPlayerView.isPlaying()) {
                            mPlayerView.setPlay(false);
                        }
                        if (!playbackEnded) {
                            applyAnimation(true, true);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_BACK:
                    // On TV, back closes in turn the info overlay, the visible controls and the
                    // settings panel, and exits the player only when none of them is open.
                    if (mode == PlayerMode.TVBox && !playbackEnded) {
                        if (rootView.findViewById(R.id.v_info).getVisibility() == View.VISIBLE) {
                            toggleInfoWeb(false);
                            return;
                        } else if (isControlShown && controlEnable) {
                            applyAnimation(false, true);
                            return;
                        } else if (rootView.findViewById(R.id.picker_panel).getVisibility() == View.VISIBLE) {
                            rootView.findViewById(R.id.picker_panel).setVisibility(View.GONE);
                            return;
                        }
                    }
                    onBackPressed();
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                    // Volume keys work only while the controls are visible. Each press moves the
                    // slider 10 points within 0..100 from the current stream percentage; example:
                    // 47 becomes 57.
                    if (!isControlShown && getActivity() != null) {
                        return;
                    }
                    if (sbVolume == null)
                        sbVolume = rootView.findViewById(R.id.seekBar_volume);
                    if (mode == PlayerMode.Remote) {
                        break;
                    }

                    float percent_up = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100f;
                    percent_up = Math.round(percent_up);
                    sbVolume.setProgress(Math.min((int) percent_up + 10, 100));
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (!isControlShown && getActivity() != null) {
                        return;
                    }
                    if (sbVolume == null)
                        sbVolume = rootView.findViewById(R.id.seekBar_volume);
                    if (mode == PlayerMode.Remote) {
                        break;
                    }

                    float percent_down = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100f;
                    percent_down = Math.round(percent_down);
                    sbVolume.setProgress(Math.max((int) percent_down - 10, 0));
                    break;
            }
        } else if (action == KeyEvent.ACTION_UP) {
            Log.d(TAG, "key up event");
            switch (keyEvent) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Releasing up or down on a selected settings row applies the picker value
                    // through its tagged listener.
                    if (rootView.findViewById(R.id.setting_panel_audio).isSelected() && controlEnable) {
                        updatePicker((NumberPicker) rootView.findViewById(R.id.np_audio));
                        return;
                    }
                    if (rootView.findViewById(R.id.setting_panel_subtitle).isSelected() && controlEnable) {
                        updatePicker((NumberPicker) rootView.findViewById(R.id.np_subtitle));
                        return;
                    }
                    if (rootView.findViewById(R.id.setting_panel_quality).isSelected() && controlEnable) {
                        updatePicker((NumberPicker) rootView.findViewById(R.id.np_quality));
                        return;
                    }

                    keyUpEventHandle(event);
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (rootView.findViewById(R.id.setting_panel_audio).isSelected() && controlEnable) {
                        updatePicker((NumberPicker) rootView.findViewById(R.id.np_audio));
                        return;
                    }
                    if (rootView.findViewById(R.id.setting_panel_subtitle).isSelected() && controlEnable) {
                        updatePicker((NumberPicker) rootView.findViewById(R.id.np_subtitle));
                        return;
                    }
                    if (rootView.findViewById(R.id.setting_panel_quality).isSelected() && controlEnable) {
                        updatePicker((NumberPicker) rootView.findViewById(R.id.np_quality));
                        return;
                    }

                    keyUpEventHandle(event);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    keyUpEventHandle(event);
                    // Releasing left on the timeline applies the seek in interval seconds and
                    // resets interval. Example: a single press sets interval to 10 on key down,
                    // and the release rewinds 10 seconds.
                    if (rootView.findViewById(R.id.v_time_seek).hasFocus()) {
                        if (isLive) {
                            return;
                        }
                        rootView.findViewById(R.id.tv_seek_time).setVisibility(View.GONE);
                        rewind(interval);
                        interval = 0;

                        isSeekbarTouching = false;
                        isTimeSeekbarTouching = false;
                        return;
                    }
                    // Debug key sequence entered while the settings panel is open
                    if (!NMAFFramework.isProductionBuild()) {
                        if (rootView.findViewById(R.id.picker_panel).getVisibility() == View.VISIBLE) {
                            rootView.removeCallbacks(debugMessageRunnable);
                            // Each release matching the next character of "LLRRRL" moves the count
                            // forward and a mismatch resets it; a full match of six resets it to
                            // zero, and otherwise a one-second idle timer resets it.
                            if ("LLRRRL".charAt(debugSequence) == 'L') {
                                debugSequence++;
                            } else {
                                debugSequence = 0;
                            }

                            if (debugSequence == 6) {
                                debugSequence = 0;
                            } else {
                                rootView.postDelayed(debugMessageRunnable, 1000);
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    keyUpEventHandle(event);
                    if (rootView.findViewById(R.id.v_time_seek).hasFocus()) {
                        if (isLive) {
                            return;
                        }
                        rootView.findViewById(R.id.tv_seek_time).setVisibility(View.GONE);
                        fastForward(interval);
                        interval = 0;

                        isSeekbarTouching = false;
                        isTimeSeekbarTouching = false;
                        return;
                    }
                    if (!NMAFFramework.isProductionBuild()) {
                        if (rootView.findViewById(R.id.picker_panel).getVisibility() == View.VISIBLE) {
                            rootView.removeCallbacks(debugMessageRunnable);
                            if ("LLRRRL".charAt(debugSequence) == 'R') {
                                debugSequence++;
                            } else {
                                debugSequence = 0;
                            }

                            if (debugSequence == 6) {
                                debugSequence = 0;
                            } else {
                                rootView.postDelayed(debugMessageRunnable, 1000);
                            }
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    keyUpEventHandle(event);
                    break;
            }
        }
        startPanelTimer();
    }

    /**
     * Forwards the key to the first focused, visible web overlay in the order info, next episode,
     * recommendation, and returns true when one took it so the caller stops.
     */
    private boolean keyUpEventHandle(KeyEvent event) {
        if (rootView.findViewById(R.id.v_info).getVisibility() == View.VISIBLE && (rootView.findViewById(R.id.v_info).hasFocus() || rootView.findViewById(R.id.wv_info).hasFocus())) {
            rootView.findViewById(R.id.wv_info).dispatchKeyEvent(event);
            return true;
        }
        if (rootView.findViewById(R.id.wv_next_episode).getVisibility() == View.VISIBLE && rootView.findViewById(R.id.wv_next_episode).hasFocus()) {
            rootView.findViewById(R.id.wv_next_episode).dispatchKeyEvent(event);
            return true;
        } else if (rootView.findViewById(R.id.v_recommend).getVisibility() == View.VISIBLE && (rootView.findViewById(R.id.v_recommend).hasFocus() || rootView.findViewById(R.id.wv_recommend).hasFocus())) {
            rootView.findViewById(R.id.wv_recommend).dispatchKeyEvent(event);
            return true;
        }
        return false;
    }

    /**
     * Steps down by one without wrapping, matching setWrapSelectorWheel(false).
     */
    private void pickerUp(NumberPicker np) {
        if (np.getValue() > np.getMinValue()) {
            np.setValue(np.getValue() - 1);
        }
    }

    private void pickerDown(NumberPicker np) {
        if (np.getValue() < np.getMaxValue()) {
            np.setValue(np.getValue() + 1);
        }
    }

    /**
     * Runs the PickerListener stored in the picker's tag by initPanel, if any.
     */
    private void updatePicker(NumberPicker np) {
        if (np.getTag() instanceof PickerListener) {
            ((PickerListener) np.getTag()).update(np);
        }
    }

    /**
     * Follows the layout's next-focus id in the given direction and skips any view that is not
     * both focusable and visible. It returns null when the chain ends or a view has no next id.
     */
    private View findFocus(View v, int direction) {
        if (v == null) {
            return null;
        }
        View foundView = null;
        switch (direction) {
            case View.FOCUS_LEFT:
                foundView = rootView.findViewById(v.getNextFocusLeftId());
                break;
            case View.FOCUS_UP:
                foundView = rootView.findViewById(v.getNextFocusUpId());
                break;
            case View.FOCUS_RIGHT:
                foundView = rootView.findViewById(v.getNextFocusRightId());
                break;
            case View.FOCUS_DOWN:
                foundView = rootView.findViewById(v.getNextFocusDownId());
                break;
        }
        if (foundView == null) {
            return null;
        }
        while (!(foundView.isFocusable() && foundView.getVisibility() == View.VISIBLE)) {
            foundView = findFocus(foundView, direction);
            if (foundView == null) {
                break;
            }
        }
        return foundView;
    }

    /**
     * Sorts the schedule by start time and walks it. Every program already started becomes
     * current, so the latest one wins, and the first future program arms updateEPGRunnable at its
     * start. Example: programs at 10:00, 11:00 and 12:00 with now 11:30 make 11:00 current and
     * fire the timer in 30 minutes.
     */
    private void setEPGData(boolean updateFromServer) {
        Log.d(TAG, "Check for update: " + updateFromServer);

        if (fullSchedule != null) {
            Collections.sort(fullSchedule, (o1, o2) -> {
                Date date1 = Utils.stringToDate(o1.start_time, "yyyy-MM-dd HH:mm:ss.S");
                Date date2 = Utils.stringToDate(o2.start_time, "yyyy-MM-dd HH:mm:ss.S");
                // Unparseable start times compare equal, leaving their order to the stable sort.
                if (date1 != null && date2 != null) {
                    return date1.compareTo(date2);
                }
                return 0;
            });
            for (int i = 0; i < fullSchedule.size(); i++) {
                DataModels.OTTGetEPGDataProgramModel epg = fullSchedule.get(i);
                String start_time = epg.start_time;
                Date startTime = parseDateTimeString(start_time);
                if (startTime != null) {
                    Date current = new Date();
                    if (startTime.getTime() > current.getTime()) {
                        Log.d(TAG, "Set next update program \"" + epg.full_name + "\"at " + (startTime.getTime() - current.getTime()) + " " + epg.start_time);

                        rootView.removeCallbacks(updateEPGRunnable);
                        rootView.postDelayed(updateEPGRunnable, startTime.getTime() - current.getTime());

                        break;
                    } else {
                        Log.d(TAG, "Update current program to " + epg.full_name + " which starts at " + start_time + " and ends at " + epg.end_time);
                        currentProgram = epg;
                        // If every program has started, the schedule is fetched again when
                        // allowed; otherwise a retry is posted one minute after the last program's
                        // end.
                        if (i + 1 == fullSchedule.size() && updateFromServer) {
                            Log.d(TAG, "Last EPG item, get updates");
                            getEPGData();
                        } else if (i + 1 == fullSchedule.size()) {
                            Log.d(TAG, "Last EPG item, no updates available");
                            rootView.removeCallbacks(updateEPGRunnable);

                            Date endTime = parseDateTimeString(epg.end_time);
                            if (endTime != null && endTime.getTime() > current.getTime()) {
                                Log.d(TAG, "Try update after last program in the EPG");
                                rootView.removeCallbacks(updateEPGRunnable);
                                rootView.postDelayed(updateEPGRunnable, endTime.getTime() - current.getTime() + 60 * 1000L);
                            }
                        }
                    }
                }
            }
            if (currentProgram != null) {
                rootView.findViewById(R.id.tv_player_title).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.tv_player_title)).setText(currentProgram.full_name);
                String start_time = currentProgram.start_time;
                String end_time = currentProgram.end_time;
                Date startTime = parseDateTimeString(start_time);
                if (startTime != null) {
                    Date endTime = parseDateTimeString(end_time);
                    if (endTime != null) {
                        if (sbTimeline != null) {
                            tvCurrentPosition.setText(getLiveTime(startTime.getTime()));
                            tvDuration.setText(getLiveTime(endTime.getTime()));
                            // The live timeline spans the program in milliseconds, starts at the
                            // time already elapsed and blocks touches so it cannot be dragged.
                            sbTimeline.setMax((int) (endTime.getTime() - startTime.getTime()));
                            Date temp = new Date();
                            sbTimeline.setProgress((int) (temp.getTime() - startTime.getTime()));
                            sbTimeline.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    return true;
                                }
                            });
                            rootView.post(updateProgressRunnable);
                        }
                    }
                }
            }
        } else {
            Log.d(TAG, "Get EPG data");
            getEPGData();
        }
    }

    private String getLiveTime(long time) {
        // Formats with a 12-hour clock and AM/PM marker in the default locale, for example "09:05
        // PM".
        String startTime = Utils.dateToString(new Date(time), "hh:mm a");
        return startTime;
    }

    /**
     * Fetches the EPG for the product id in the helper's checkout data. On success it flattens
     * every day's programs into fullSchedule and calls setEPGData(false), so a schedule that is
     * fully in the past does not trigger another fetch at once.
     */
    private void getEPGData() {
        NMAFOTT ott = NMAFOTT.getSharedInstance();
        if (HBOHelper.getInstance().getCheckoutData() != null) {
            String productId = ((BasicCheckoutModels.NMAFCheckoutDataImpl) HBOHelper.getInstance().getCheckoutData()).productId;
            Log.d(TAG, "" + productId);
            if (productId != null) {
                ott.getEpgData(productId, new NMAFOTT.OTTAPICallback<DataModels.OTTGetEPGDataOutputModel>() {
                    @Override
                    public void onRequestSuccessful(DataModels.OTTGetEPGDataOutputModel parsedData) {
                        programSchedule = parsedData.program_schedule;
                        Log.d(TAG, "programSchedule " + programSchedule.length);
                        fullSchedule = new ArrayList<>();
                        for (DataModels.OTTGetEPGDataProgramScheduleModel schedule : programSchedule) {
                            Log.d(TAG, "programSchedule " + schedule.programs.length);
                            fullSchedule.addAll(Arrays.asList(schedule.programs));
                            Log.d(TAG, schedule.date);
                        }
                        setEPGData(false);
                    }

                    @Override
                    public void onRequestFailed(int nmafErrorCode, DataModels.OTTGetEPGDataOutputModel parsedData) {
                        // Failures are only logged; fullSchedule stays null, so the next
                        // setEPGData call fetches again.
                        Log.d(TAG, "Get EPG fails " + nmafErrorCode);
                    }
                });
            }
        }

    }

    /**
     * Parses the EPG time format with a US locale in the device time zone and returns null when
     * parsing fails, which callers treat as a missing time.
     */
    private Date parseDateTimeString(String time_str) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.US);
        Date start_time = null;
        try {
            start_time = dateFormat.parse(time_str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return start_time;
    }
}
