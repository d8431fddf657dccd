package com.obmemex.nowtv.nmaf.ui;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.fragment.app.Fragment;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.obmemex.nowtv.nmaf.Constants;
import com.obmemex.nowtv.nmaf.PlayerMode;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerController;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;
import com.obmemex.nowtv.nmaf.ott.DataModels;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Player control overlay fragment. It handles local, TV box and remote (cast) modes and listens to
 * the remote media client.
 */
public class NMAFMediaPlayerUIFragment2 extends Fragment implements
        ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener,
        ViewTreeObserver.OnWindowFocusChangeListener, RemoteMediaClient.Listener {

    private static final String TAG;
    private GestureDetector detector;


    private boolean isLive;
    private boolean isSeekbarTouching;
    private ViewGroup rootView;
    private boolean playbackEnded;
    private String title;

    private PlayerMode mode;
    private String productId;
    private boolean isStartOverEnabled;
    private SessionManager mSessionManager;

    private NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerAudioTrackInfo[] audioTrackInfos;
    private NMAFMediaPlayerControllerBaseClass.SubtitleConfig.SubtitleConfigItem[] subtitleConfigItems;

    private Runnable hidePanelRunnable;
    /* SeekBar for local mode */
    private SeekBar sbBrightness;
    private AudioManager audioManager;
    private SeekBar sbVolume;

    private WebViewClient webViewClient;

    // Data
    private DataModels.OTTGetEPGDataProgramModel currentProgram;

    private long castBookmark;
    private TextView tv_npid;

    private int savedBookmark;

    private void onError(final int errorNumber) {
        // The Handler binds to the Looper of the thread calling onError, so that thread must have
        // one. A delay of 0 still defers the teardown until the current message finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                savedBookmark = NMAFMediaPlayerUIHelper.getInstance()
                        .stopPlayer(castBookmark);
                // Reset after handing the bookmark to stopPlayer, so a later stop does not reuse
                // it.
                castBookmark = -1;
                // Clears the flag that makes initUI return early, so the UI can be built again.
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

    private Runnable showNpidRunnable;

    private ScheduledExecutorService vastTimerTask;
    private ScheduledFuture vastTimer;
    private Runnable vastTimerRunnable;

    private void initVastTimer() {
        // Cancels the previous schedule so repeated calls never leave two timers running.
        // cancel(true) interrupts a run in progress.
        if (vastTimer != null) {
            vastTimer.cancel(true);
        }

        // A shut-down executor cannot accept new tasks, so a new one is created only when none
        // exists or the old one has terminated.
        if (vastTimerTask == null ||
                vastTimerTask.isTerminated()) {
            vastTimerTask = Executors.newSingleThreadScheduledExecutor();
        }
        // send data every 500 ms
        vastTimer = vastTimerTask.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Log.d("vastTime", "" + System.currentTimeMillis());
                // This runs on the executor thread, so UI work is handed to the UI thread. Posting
                // is skipped while the fragment is detached. An exception thrown here would stop
                // all later runs of a fixed-rate schedule.
                if (getActivity() != null && isAdded()) {
                    getActivity().runOnUiThread(vastTimerRunnable);
                }
            }
        }, 0, 500, TimeUnit.MILLISECONDS);
        // 0 - initial delay
        // 500 - delay
        // MILLISECONDS - timeunit
    }


    private void initUI(NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType type) {
        // Skips building the UI while the player fragment is still loading. onError clears this
        // flag.
        if (Constants.isPlayerFragmentLoading) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        Log.d(TAG, "initUI()" + type.name());
        // Control listeners are wired only while the main item's primary content plays, or always
        // in Remote mode.
        if ((type == NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main && isPrimaryContentPlaying()) || mode == PlayerMode.Remote) {
            // Set Duration
            setupStartOverUI(getDuration(), !isLive || isStartOverEnabled);

            // Player custom Control Listener
            rootView.findViewById(R.id.playerControlLayout)
                    .setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            NMAFMediaPlayerController player = NMAFMediaPlayerUIHelper.getInstance()
                                    .getPlayer();
                            // Gestures are consumed only during primary content. Returning false
                            // otherwise lets the touch pass through.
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
                // Max of 80 pairs with the +20 offset in onProgressChanged to cover a 20..100
                // percent range.
                sbBrightness.setMax(80);
                setDefaultBrightness();


                sbBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (mode != PlayerMode.Remote) {
                            // Progress 0..80 is mapped to brightness 0.20..1.00, so the screen is
                            // never set fully dark. For example, progress 0 gives 0.20 and
                            // progress 80 gives 1.00.
                            float val = (progress + 20) / 100.f;
                            layoutParams.screenBrightness = val;
                            getActivity().getWindow()
                                    .setAttributes(layoutParams);
                        }

                        // A user drag cancels the pending auto-hide. onStopTrackingTouch starts
                        // the timer again.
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

                // Without an AudioManager the volume panel stays hidden and no listener is
                // attached.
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
                            // mode is read on each change, not when the listener is created, so
                            // the listener follows a later switch to Remote.
                            if (mode == PlayerMode.Remote) {
                                if (isCastConnected() && fromUser) {
                                    // The cast session takes volume as 0.0..1.0; progress 100
                                    // gives 1.0. This relies on the seek bar max being 100.
                                    double volume = progress / 100.0;
                                    try {
                                        mSessionManager.getCurrentCastSession().setVolume(volume);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                if (fromUser) {
                                    // Multiplies before dividing so integer division does not
                                    // truncate to 0. For example, with a max of 15 and progress
                                    // 50, 15 * 50 / 100 = 7. The result is rounded down.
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
            wbInfo.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
            wbInfo.getSettings()
                    .setJavaScriptEnabled(true);
            wbInfo.getSettings()
                    .setUseWideViewPort(true);
            WebView.setWebContentsDebuggingEnabled(true);
            wbInfo.setWebChromeClient(new WebChromeClient());

            wbInfo.setWebViewClient(webViewClient);


        }

        // Items other than Main get no bottom controls and no center cover.
        if (type != NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main) {
            Utils.disableView(rootView.findViewById(R.id.bottomControlLayout));
            Utils.disableView(rootView.findViewById(R.id.center_cover));
        } else {
            rootView.findViewById(R.id.center_cover)
                    .setVisibility(View.VISIBLE);
        }

        Utils.disableView(rootView.findViewById(R.id.btn_minimize));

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

        // When playback has ended, the seek bar is pinned to its end, the current time is hidden
        // and the recommendation view takes focus.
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

        if (type == NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main) {
            // Removing pending callbacks first keeps repeated initUI calls from stacking several
            // npid runnables.
            rootView.removeCallbacks(showNpidRunnable);

            // If the npid label is already showing, the next update waits 15 seconds; otherwise it
            // runs right away.
            if (rootView.findViewById(R.id.tv_npid)
                    .getVisibility() == View.VISIBLE) {
                rootView.postDelayed(showNpidRunnable, 15 * 1000);
            } else {
                rootView.post(showNpidRunnable);
            }

            BasicCheckoutModels.NMAFCheckoutDataImpl checkout = (BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerUIHelper.getInstance()
                    .getCheckoutData();

            // The watermark is shown only when the checkout response asks for it.
            if (checkout != null && checkout.checkoutResponse.isWatermark) {
                ImageView wm2 = (ImageView) rootView.findViewById(R.id.iv_wm2);
                wm2.setVisibility(View.VISIBLE);

                Point pt = new Point();
                getActivity().getWindowManager().getDefaultDisplay().getRealSize(pt);

                // h is the long side, w the short side of the screen
                float w = (float) pt.x;
                float h = (float) pt.y;
                // Swaps so h is always the long side, whatever the current orientation.
                // getRealSize includes system decoration areas.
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
                // 1.7777778 is 1920/1080 (16:9). On a screen narrower than that, 1920x1080 content
                // fills the long side and leaves bars on the short side. For example, 2048x1536
                // gives scale 1.0667, content 1152 tall and pH (1536 - 1152) / 2 = 192. On a wider
                // screen the content fills the short side and leaves bars on the long side. For
                // example, 2400x1080 gives scale 1.0 and pW (2400 - 1920) / 2 = 240.
                if (1.7777778F > ratio) {
                    scale = h / 1920;
                    pH = (w - (1080 * scale)) / 2;
                } else if (1.7777778F < ratio) {
                    scale = w / 1080;
                    pW = (h - (1920 * scale)) / 2;
                    pH = 0;
                    Log.i(NMAFBasicCheckout.LOGTAG, "wm2 case 2: Content=" + (1920 * scale) + "x" + (1080 * scale));
                } else {
                    scale = h / 1920;
                    pH = 0;
                }

                Log.i(NMAFBasicCheckout.LOGTAG, "wm2: Device=" + h + "x" + w + " scale=" + scale + " pW=" + pW + " pH=" + pH);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) wm2.getLayoutParams();

                // Watermark size and margins are in 1920x1080 units, scaled to the screen. The bar
                // padding is added so the mark keeps its place relative to the content rather than
                // the screen edge. With 2400x1080 this gives 94x44, rightMargin 74 + 240 = 314 and
                // bottomMargin 89.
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
            // Non-main items stop the npid cycle and hide the label at once.
            rootView.removeCallbacks(showNpidRunnable);
            tv_npid.setVisibility(View.GONE);
        }

        applyAnimation(true, true);
    }

    /**
     * btn_more is shown only for the main item when a player exists. It is hidden for a local
     * checkout that has at most one audio track and no subtitles.
     */
    private void toggleSettingsVisibility(NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType type) {
        // Toggle Setting Button
        // Hide settings when checkout is local, there is only 1 audio track and no subtitle

        if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null) {
            if (type == NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main) {
                // Returns without touching btn_more until both track lists are known, so the
                // button keeps its current state.
                if (audioTrackInfos == null || subtitleConfigItems == null) {
                    return;
                }

                boolean hasAudioTrack = !Utils.isArrayEmpty(audioTrackInfos);
                // One audio track offers no choice, so more than one is required.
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

    private void initVolumeSeekbar() {
        sbVolume = (SeekBar) rootView.findViewById(R.id.seekBar_volume);

        if (audioManager != null && sbVolume != null) {
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            // Casts to float so that, for example, 7 / 15 gives 46.67 and rounds to 47 rather than
            // 0. If maxVolume were 0 the result is NaN, and Math.round turns NaN into 0.
            float volumeSCale = ((float) currentVolume / (float) maxVolume) * 100;

            // Max 100 makes progress a percentage, which both onProgressChanged branches divide by
            // 100.
            sbVolume.setMax(100);
            sbVolume.setProgress(Math.round(volumeSCale));
        }
    }
}
