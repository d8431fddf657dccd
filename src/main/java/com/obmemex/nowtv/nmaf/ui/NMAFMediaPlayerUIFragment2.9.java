package com.obmemex.nowtv.nmaf.ui;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.obmemex.nowtv.nmaf.PlayerMode;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.ott.DataModels;
import com.obmemex.nowtv.nmaf.utilities.Log;
import java.util.Calendar;
import java.util.Date;

/**
 * Player controls fragment. It handles its own clicks, window focus changes, permission results
 * and cast RemoteMediaClient events, and drives the seek bar, the 10-second buttons and the
 * next-episode and recommendation web views.
 */
public class NMAFMediaPlayerUIFragment2 extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback,
        View.OnClickListener,
        ViewTreeObserver.OnWindowFocusChangeListener, RemoteMediaClient.Listener {

    private PlayerMode mode;
    private ViewGroup rootView;

    private Runnable hidePanelRunnable;

    /**
     * Subtitle, audio and quality options are always enabled or disabled together.
     */
    private void setSettingOptionEnable(boolean isenable) {
        rootView.findViewById(R.id.np_subtitle).setEnabled(isenable);
        rootView.findViewById(R.id.np_audio).setEnabled(isenable);
        rootView.findViewById(R.id.np_quality).setEnabled(isenable);
    }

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

    private String productId;
    private WebViewClient webViewClient;
    private boolean closeNextEpisode;
    private boolean playbackEnded;
    private boolean isControlShown;
    private boolean isInfoShown;
    private boolean isLive;
    private DataModels.OTTGetEPGDataProgramModel currentProgram;
    private RemoteMediaClient remoteMediaClient;
    private MediaRouteButton mediaRouteButton;
    private boolean isChromecastEnabled;
    private boolean isStartOverEnabled;

    /**
     * Any exception from the lookup yields an empty string, so callers never get an exception from
     * it.
     */
    public String tryGetString(int resid) {
        try {
            return getLocaleString(resid);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Falls back to the default label when there is no local player or the duration is 0.
     */
    private String getPlayingTime() {
        if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null && getDuration() != 0) {
            return Utils.milliSecondToMinute(NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentPosition());
        } else {
            return tryGetString(R.string.player_duration_default);
        }
    }

    /**
     * In Remote mode the panel never auto-hides. Otherwise it hides 5000 ms after this call.
     */
    private void startPanelTimer() {
        if (mode == PlayerMode.Remote) {
            return;
        }
        rootView.postDelayed(hidePanelRunnable, 5000);
    }

    /**
     * If the controls are hidden, animate them in. Otherwise only the centre cover UI is hidden.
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
     * For remote, non-live playback, the current item counts as primary only when it equals the
     * last item in the cast queue. Live cast playback always counts as primary.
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

        // Whenever a local player exists, its answer wins, even in Remote mode.
        return (NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null) ? isPrimaryPlaying : ((NMAFMediaPlayerUIHelper.getInstance().getPlayer().isPrimaryContentPlaying()));
    }

    private void updateTimeSeekbarUI(long timeInMs, long durationInMs) {
        SeekBar sb = rootView.findViewById(R.id.seekBar);
        if (sb == null) {
            return;
        }
        // On demand or start-over: the bar tracks the player position. Live without start-over
        // goes to the else branch, where progress is the wall-clock time since the program
        // started.
        if ((isStartOverEnabled || !isLive)) {
            sb.setProgress((int) timeInMs);
            ((TextView) rootView.findViewById(R.id.tv_current_time)).setText(Utils.milliSecondToMinute(timeInMs));
            // This value is in minutes, not milliseconds. For example, a 45-minute asset gives
            // 2,700,000 / 60 / 1000 = 45.
            int threshold = (int) (durationInMs / 60 / 1000);
            // Max and duration text are reset only when start-over is on or the duration changed.
            if (isStartOverEnabled || (durationInMs != sb.getMax())) {
                sb.setProgress((int) timeInMs);
                sb.setMax((int) durationInMs);
                ((TextView) rootView.findViewById(R.id.tv_duration)).setText(Utils.milliSecondToMinute(durationInMs));
            }

            // Floor of 30000 ms. For any duration under 30000 minutes, the next-episode window is
            // the last 30 seconds.
            threshold = threshold < 30000 ? 30000 : threshold;

            if (isPrimaryContentPlaying() && durationInMs - timeInMs <= threshold && !isInfoShown && !isLocalCheckout()) {
                // Intercept the event of next episode popup.
                if (!closeNextEpisode && rootView.findViewById(R.id.wv_next_episode).getVisibility() != View.VISIBLE) {
                    WebView view = rootView.findViewById(R.id.wv_next_episode);
                    if (view.getVisibility() != View.VISIBLE) {
                        view.setBackgroundColor(Color.TRANSPARENT);
                        view.getSettings().setJavaScriptEnabled(true);
                        view.setWebViewClient(webViewClient);
                        // Utils.translateLink gets the mode and productId along with the overlay
                        // template.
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
                // Outside the window, blanking the page makes the next entry into the window load
                // it fresh.
                Utils.disableView(rootView.findViewById(R.id.wv_next_episode));
                ((WebView) rootView.findViewById(R.id.wv_next_episode)).loadUrl("about:blank");
            }

            // Progress while the recommendation view is up means playback resumed. Hide it, stop
            // the pending panel hide, restore the centre cover and clear the ended flag.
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
     * Without response data, the start-over UI is left unchanged.
     */
    private void setupStartOverUI(long durationInMs, boolean isSeekable) {
        BasicCheckoutModels.GetVideoURLBaseOutputModel response = NMAFMediaPlayerUIHelper.getInstance().getResponseData();
        if (response == null)
            return;

        SeekBar seekBar = rootView.findViewById(R.id.seekBar);
        final TextView duration = rootView.findViewById(R.id.tv_duration);
        final TextView currentTime = rootView.findViewById(R.id.tv_current_time);
        //initial state
        if (mode == PlayerMode.TVBox) {
            // On TV boxes, the button's label and icon follow its focus so the D-pad selection is
            // visible.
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

        // On demand: both 10-second buttons are active. Live with start-over: seekable means
        // forward only, with the start-over icon reversed and the cast button hidden. Not seekable
        // means backward only, and the cast button is shown when a remote client exists.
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
                if (mediaRouteButton != null && remoteMediaClient != null && isChromecastEnabled) {
                    mediaRouteButton.setVisibility(View.VISIBLE);
                }
            }


        }

        // Live without start-over: the bar spans the program length and shows clock start and end
        // times.
        if (isLive && !isStartOverEnabled) {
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
                    // An end time before the start time leaves the old max in place.
                    if (timeDiff >= 0 && seekBar != null) {
                        // The cast to int holds for programs up to about 24 days.
                        seekBar.setMax((int) timeDiff);
                        // Consumes every touch so the user cannot drag the live bar.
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
        // The LIVE badge appears only for live content without start-over.
        rootView.findViewById(R.id.tv_live).setVisibility((!isLive || isStartOverEnabled) ? View.GONE : View.VISIBLE);
    }
}
