package com.obmemex.nowtv.nmaf.ui;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.obmemex.nowtv.nmaf.Constants;
import com.obmemex.nowtv.nmaf.PlayerMode;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;
import com.obmemex.nowtv.nmaf.ott.DataModels;
import com.obmemex.nowtv.nmaf.utilities.Log;
import java.util.Calendar;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

public class NMAFMediaPlayerUIFragment2 extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, ViewTreeObserver.OnWindowFocusChangeListener, RemoteMediaClient.Listener {
    private static final String TAG;
    private DataModels.OTTGetEPGDataProgramModel currentProgram;
    private Runnable hidePanelRunnable;
    private String productId;
    private ViewGroup rootView;
    private Runnable showNpidRunnable;
    private TextView tv_npid;
    private WebViewClient webViewClient;
    private boolean controlAnimationPlaying;
    private boolean isControlShown;
    private boolean isInfoShown;
    private boolean playbackEnded;
    private boolean isLive;
    private boolean isStartOverEnabled;
    private boolean subtitleReloading;
    private boolean delayRecommend;
    private int adDuration;
    private boolean hasRequestedAd;
    private PlayerMode mode;
    private NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem[] subtitleConfigItems;
    private NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerAudioTrackInfo[] audioTrackInfos;
    private NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem currentSubtitle;
    private NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerAudioTrackInfo currentTrack;
    private int currentBitrate;
    private boolean shouldSetTracks;
    private boolean isSubtitleReady;
    private boolean isCasting;
    private int tempAudioId;
    private int tempSubtitleId;
    private int tempQualityId;
    /**
     * A value of -1 means no seek is pending. Bitrate changes refresh the seek bar only then.
     */
    int toSeek;
    private ScheduledExecutorService vastTimerTask;
    private ScheduledFuture vastTimer;

    /**
     * The listener drives this fragment's views through rootView, so its callbacks assume the view
     * has been created.
     */
    private NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerStatusListener initPlayerListener() {
        Log.d(TAG, "initPlayerListener()");
        return new NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerStatusListener() {
            private final String LOGTAG = NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerStatusListener.class.getSimpleName();

            @Override
            public void onPlaybackReady(NMAFMediaPlayerControllerBaseClass.PlaylistItem pli) {

                Log.i(LOGTAG, "About to stream " + pli);
                Constants.isPlayerFragmentLoading = false;
                // A subtitle reload reports ready again. Skipping initUI keeps the current
                // controls, and the flag is cleared so the next ready event rebuilds them.
                if (!subtitleReloading) {
                    initUI(pli.getType());
                }
                subtitleReloading = false;
                playbackEnded = false;
            }

            @Override
            public void onPlaybackFinished(NMAFMediaPlayerControllerBaseClass.FinishType finishType, Throwable throwable) {
                if (finishType == NMAFMediaPlayerControllerBaseClass.FinishType.PlaybackEnded) {
                    Log.i(LOGTAG, "Playback completed");
                    playbackEnded = true;

                    // In remote mode only the ended flag is kept. The local end-of-playback UI is
                    // not shown.
                    if (mode == PlayerMode.Remote) {
                        return;
                    }

                    if (!isLive) {
                        final SeekBar seekBar = rootView.findViewById(R.id.seekBar);
                        seekBar.setProgress(seekBar.getMax());
                    }
                    // The replay and recommendation UI exists only for non-live,
                    // non-local-checkout content. The next-episode page is blanked so it stops
                    // loading.
                    if (!isLive && !isLocalCheckout()) {
                        rootView.findViewById(R.id.tv_current_time).setVisibility(View.GONE);
                        Utils.disableView(rootView.findViewById(R.id.wv_next_episode));
                        ((WebView) rootView.findViewById(R.id.wv_next_episode)).loadUrl("about:blank");

                        Utils.enableView(rootView.findViewById(R.id.btn_replay));
                        WebView wvRecommend = rootView.findViewById(R.id.wv_recommend);
                        // A color of 0 is fully transparent, so the video shows through around the
                        // page.
                        wvRecommend.setBackgroundColor(0);
                        wvRecommend.getSettings().setJavaScriptEnabled(true);
                        wvRecommend.setWebViewClient(webViewClient);
                        wvRecommend.loadUrl(Utils.translateLink(mode, "[overlay]/product/player-upnext.html?productId=%s&deviceType=%s&lang=%s", productId));
                        // If the info or picker panel is open, the recommendation page stays
                        // loaded but hidden. Returning here also leaves the auto-hide callback
                        // scheduled.
                        if (isInfoShown || ((View) rootView.findViewById(R.id.picker_panel)).getVisibility() == View.VISIBLE) {
                            return;
                        } else if (controlAnimationPlaying) {
                            // While the control animation runs, the recommendation is marked as
                            // delayed, but the panel below is still enabled.
                            delayRecommend = true;
                        } else if (!isControlShown) {
                            applyAnimation(true, false);
                        } else {
                            rootView.findViewById(R.id.center_cover_ui).setVisibility(View.GONE);
                        }
                        // The auto-hide is cancelled so the controls stay up behind the
                        // recommendation panel.
                        rootView.removeCallbacks(hidePanelRunnable);
                        Utils.enableView(rootView.findViewById(R.id.v_recommend));
                        rootView.findViewById(R.id.wv_recommend).requestFocus();
                    }
                } else if (finishType == NMAFMediaPlayerControllerBaseClass.FinishType.ConcurrentControlError) {
                    // The concurrent-control error has its own code. Every other finish type
                    // except PlaybackEnded reports the generic one.
                    onError(20019);
                } else {
                    onError(10007);
                    Log.i(LOGTAG, "Playback error: " + finishType.name());
                }
            }

            @Override
            public void onPlaybackStatusChanged(NMAFMediaPlayerControllerBaseClass.StatusType statusType, NMAFMediaPlayerControllerBaseClass.StatusType statusType2, NMAFMediaPlayerControllerBaseClass.PlaylistItem pli) {
                Log.i(LOGTAG, "Status Changed... " + statusType.name());
                // Any status change undoes the end-of-playback UI by hiding replay and showing the
                // time again.
                if (rootView.findViewById(R.id.btn_replay).getVisibility() == View.VISIBLE) {
                    rootView.findViewById(R.id.btn_replay).setVisibility(View.GONE);
                }
                if (rootView.findViewById(R.id.tv_current_time).getVisibility() != View.VISIBLE) {
                    rootView.findViewById(R.id.tv_current_time).setVisibility(View.VISIBLE);
                }
                if (statusType2.equals(NMAFMediaPlayerControllerBaseClass.StatusType.Paused)) {
                    rootView.findViewById(R.id.btn_play_pause).setSelected(false);

                    // The keep-screen-on flag is cleared only when main content is paused. A
                    // paused ad keeps the screen awake.
                    if (isPrimaryContentPlaying()) {
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    }
                } else {
                    rootView.findViewById(R.id.btn_play_pause).setSelected(true);
                    // Every non-paused state, not just Playing, re-enables the settings and keeps
                    // the screen on.
                    setSettingOptionEnable(true);
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                if (statusType2.equals(NMAFMediaPlayerControllerBaseClass.StatusType.Playing)) {
                    // hasRequestedAd is set only on the first Playing state of a main item and is
                    // never reset here.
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
                // Tracks are reapplied once, on the first streaming report of 100. The flag is
                // cleared before posting so later reports of 100 do not repeat it. The work is
                // posted to run on the view's thread.
                if (shouldSetTracks && i == 100) {
                    shouldSetTracks = false;
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null audio track is skipped, but a null subtitle is still passed
                            // on, because null is the value used for subtitles off.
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
                // This is the ad-to-main switch. It fires on any info event once primary content
                // plays while the ad layout is still visible. It tears down the same ad views as
                // VastEnd but does not call initUI.
                if (isPrimaryContentPlaying() && rootView.findViewById(R.id.adLayout).getVisibility() == View.VISIBLE) {
                    Log.d(LOGTAG, "isPrimaryContentPlaying()");
                    adDuration = -1;
                    if (vastTimer != null) {
                        // cancel(true) may interrupt a tick already running. The executor is shut
                        // down only when a future existed.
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
                if (infoType == NMAFMediaPlayerControllerBaseClass.InfoType.FirstFrameDisplayed) {
                    // Pending subtitle, audio and quality choices are applied only on a first
                    // frame that comes after subtitles were retrieved. Before that, the lists they
                    // index into are not known.
                    if (isSubtitleReady) {
                        if (mode == PlayerMode.Remote) {
                            // Casting starts only once primary content is showing, not during an
                            // ad. isCasting keeps later first frames from casting again.
                            if (isPrimaryContentPlaying() && !isCasting) {
                                castToChrome();
                            }
                        } else {
                            if (null != NMAFMediaPlayerUIHelper.getInstance().getPlayer()) {
                                // Pending selections use -1 for "nothing pending". For subtitles,
                                // 0 means subtitles off and n ≥ 1 picks subtitleConfigItems[n -
                                // 1]. For example, tempSubtitleId 2 selects index 1. If the list
                                // is still null, the id stays pending and the current subtitle is
                                // sent again.
                                if (tempSubtitleId != -1) {
                                    if (null == subtitleConfigItems) {
                                        subtitleConfigItems = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getSubtitleList();
                                    }
                                    if (0 == tempSubtitleId) {
                                        currentSubtitle = null;
                                        tempSubtitleId = -1;
                                    } else if (null != subtitleConfigItems) {
                                        // This accepts ids up to the list length. With 3 items, id
                                        // 3 maps to index 2 and id 4 is rejected, which keeps the
                                        // previous subtitle but still clears the pending id.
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
                                        // Audio ids are zero-based with no "off" value, unlike
                                        // subtitles. An out-of-range id leaves currentTrack
                                        // unchanged.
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
                                    // Quality 0 takes the helper's high bitrate and any other id
                                    // takes a fixed 960000. This only records currentBitrate and
                                    // does not pass it to the player.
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
                    Log.i(LOGTAG, "Subtitle Retrieved... " + i);
                    // Retrieving subtitles replaces any cached lists and selections with the
                    // player's current ones.
                    isSubtitleReady = true;
                    subtitleConfigItems = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getSubtitleList();
                    currentSubtitle = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getSubtitle();
                    audioTrackInfos = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getAudioTracks();
                    currentTrack = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getAudioTrack();
                    toggleSettingsVisibility(getCurrentItemType());
                } else if (infoType == NMAFMediaPlayerControllerBaseClass.InfoType.DurationChanged) {
                    Log.i(LOGTAG, "Duration Changed... " + i);
                } else if (infoType == NMAFMediaPlayerControllerBaseClass.InfoType.BitrateChanged) {
                    // The seek bar is refreshed only when toSeek is -1. Otherwise a pending seek
                    // target would be overwritten by the old position.
                    if (toSeek == -1) {
                        playbackEnded = false;
                        if (isLive && !isStartOverEnabled) {
                            if (currentProgram != null) {
                                // The elapsed milliseconds since the programme start become the
                                // seek bar progress. For example, a 10:00:00.0 start viewed at
                                // 10:05:00 gives 300000. The int cast holds for about 24 days.
                                long currentTimeMillis = Calendar.getInstance().getTimeInMillis() - Utils.stringToDate(currentProgram.start_time, "yyyy-MM-dd HH:mm:ss.S").getTime();
                                ((SeekBar) rootView.findViewById(R.id.seekBar)).setProgress((int) currentTimeMillis);
                            } else {
                                // Without a programme there is no start time to measure from, so
                                // seeking is disabled.
                                rootView.findViewById(R.id.seekBar).setEnabled(false);
                            }
                        } else if (mode != PlayerMode.Remote && getCurrentItemType() == NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main) {
                            // The flag is set before the update so the helper sees it during
                            // updateTimeSeekbarUI.
                            NMAFMediaPlayerUIHelper.getInstance().isBitrateChanged = true;
                            updateTimeSeekbarUI(NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentPosition(), getDuration());
                        }
                    }
                } else if (infoType == NMAFMediaPlayerControllerBaseClass.InfoType.VastBegin) {
                    Log.d(LOGTAG, "VastBegin");
                    Log.d("PrimaryContentPlaying", "VastBegin,PrimaryContentPlaying:" + isPrimaryContentPlaying());
                    // The ad length is read from the player duration at ad start and truncated to
                    // int.
                    adDuration = (int) getDuration();
                    initVastTimer();
                    // TV box mode gets no ad info link.
                    if (mode != PlayerMode.TVBox) {
                        ((TextView) rootView.findViewById(R.id.tv_ad_more)).setText(tryGetString(R.string.ad_info));
                        rootView.findViewById(R.id.tv_ad_more).setOnClickListener(NMAFMediaPlayerUIFragment2.this);
                    } else {
                        Utils.disableView(rootView.findViewById(R.id.tv_ad_more));
                    }
                    // The NPID label and its pending show are cancelled so it cannot appear over
                    // the ad.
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
                    // During an ad, taps on the root view go to this fragment's click handler.
                    rootView.setOnClickListener(NMAFMediaPlayerUIFragment2.this);
                } else if (infoType == NMAFMediaPlayerControllerBaseClass.InfoType.VastEnd) {
                    Log.d(LOGTAG, "VastEnd");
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
                    // After the ad, the controls are rebuilt for whatever item type is now
                    // current.
                    initUI(getCurrentItemType());
                }
                // This is a separate check, not part of the chain above. i is the seconds left
                // before the ad can be skipped, and 0 swaps the countdown for the skip button.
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
}
