package com.obmemex.nowtv.nmaf.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.obmemex.nowtv.nmaf.APICallback;
import com.obmemex.nowtv.nmaf.PlayerMode;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.ott.DataModels;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import java.util.Date;

public class NMAFMediaPlayerUIFragment2 extends Fragment implements
        ActivityCompat.OnRequestPermissionsResultCallback,
        View.OnClickListener,  ViewTreeObserver.OnWindowFocusChangeListener, RemoteMediaClient.Listener {

    private PlayerMode mode;
    private Handler proxyTermiateHandler;

    private boolean isStartOverEnabled;
    private boolean isStartOverCheckouting;


    // Casting Support
    private SessionManager mSessionManager;
    private RemoteMediaClient remoteMediaClient;

    private boolean isChromecastEnabled;

    // View

    private ViewGroup rootView;

    int toSeek;

    private boolean isLive;
    private DataModels.OTTGetEPGDataProgramModel currentProgram;

    private boolean controlAnimationPlaying;

    private Runnable hidePanelRunnable;
    private boolean isInfoShown;

    private int infoWebUpScale;

    private boolean playbackEnded;

    private String productId;
    private String title;

    private void seekTo(int toTime) {
        Log.d("seekTo", "toTime:" + toTime);
        // In remote mode the seek goes through the current cast session and is skipped while not
        // connected. Only the local path restarts the panel auto-hide timer.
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

    private void startOver(final APICallback<Integer> callback) {

        // Re-entry guard. Each checkout path sets this flag before its async call and clears it in
        // the completion on both success and error, so only one start-over switch runs at a time.
        if (isStartOverCheckouting) {
            return;
        }

        if (mode == PlayerMode.Remote) {
            if (isCastConnected() && isChromecastEnabled) {
                isStartOverCheckouting = true;

                // isStartOverEnabled works as a toggle. When it is true, start-over is active and
                // this call returns to live with a plain checkout and load position 0. When it is
                // false, it checks out from the program start and sets the flag.
                if (isStartOverEnabled) {
                    NMAFMediaPlayerUIHelper.getInstance().castCheckout(true, productId, proxyTermiateHandler, new APICallback<Integer>() {
                        @Override
                        public void completion(boolean isSuccess, boolean isError, Integer data) {
                            if (!isError) {
                                BasicCheckoutModels.GetVideoURLBaseOutputModel response = ((BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerUIHelper.getInstance().getCheckoutData()).checkoutResponse;
                                // Only the first adaptive URL is used. A URL containing ".m3u8" is
                                // sent as HLS (application/x-mpegurl), and anything else as DASH.
                                remotePlayerLoadVideo(productId, title, response.asset.hls.adaptive[0], response.asset.hls.adaptive[0].contains(".m3u8") ? "application/x-mpegurl" : "application/dash+xml", 0, response.drmToken, response.isWatermark);
                                isStartOverEnabled = false;
                                if (getRemoteMediaClient() != null) {
                                    // Returning to live on a cast device sizes the start-over UI
                                    // from the remote stream duration. The start-over paths use
                                    // the program's duration instead.
                                    setupStartOverUI(remoteMediaClient.getStreamDuration(), false);
                                }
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
                    final BasicCheckoutModels.GetVideoURLBaseOutputModel checkoutResponse = ((BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerUIHelper.getInstance().getCheckoutData()).checkoutResponse;
                    if (checkoutResponse.isStartOver && !TextUtils.isEmpty(checkoutResponse.channelId) && currentProgram != null) {

                        // start_time must match the "yyyy-MM-dd HH:mm:ss.S" pattern for this parse
                        // to give the program start.
                        Date date = Utils.stringToDate(currentProgram.start_time, "yyyy-MM-dd HH:mm:ss.S");
                        // The start point is the program's start time less 2 * 60 * 1000 = 120000
                        // ms. A program starting at epoch millis T is checked out from T - 120000,
                        // two minutes early.
                        NMAFMediaPlayerUIHelper.getInstance().castCheckout(true, productId, date.getTime() - 2 * 60 * 1000, proxyTermiateHandler, new APICallback<Integer>() {
                            @Override
                            public void completion(boolean isSuccess, boolean isError, Integer data) {
                                if (!isError) {
                                    BasicCheckoutModels.NMAFCheckoutDataImpl checkoutModel = (BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerUIHelper.getInstance().getCheckoutData();
                                    remotePlayerLoadVideo(productId, title, checkoutModel.checkoutResponse.asset.hls.adaptive[0], checkoutModel.checkoutResponse.asset.hls.adaptive[0].contains(".m3u8") ? "application/x-mpegurl" : "application/dash+xml", -2, checkoutModel.checkoutResponse.drmToken, checkoutModel.checkoutResponse.isWatermark);
                                    isStartOverEnabled = true;
                                    // replace the seek bar's touch listener with one that consumes nothing
                                    rootView.findViewById(R.id.seekBar).setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            return false;
                                        }
                                    });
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
                // The local return to live stops the current player before checkout. On success,
                // createPlayer(false) builds a fresh one from the new checkout data.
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
                    NMAFMediaPlayerUIHelper.getInstance().castCheckout(false, productId, date.getTime() - 2 * 60 * 1000, proxyTermiateHandler, new APICallback<Integer>() {
                        @Override
                        public void completion(boolean isSuccess, boolean isError, Integer data) {
                            if (!isError) {
                                // The local start-over keeps the existing player and swaps in the
                                // new checkout data. On failure, the media player is reset before
                                // the error is reported.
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
                                NMAFMediaPlayerUIHelper.getInstance().getPlayer().getMediaPlayer().reset();
                                onError(data);
                            }
                            isStartOverCheckouting = false;
                        }
                    });
                }
            }
        }

        // This runs right after the checkout is issued, not after it completes, so TV-box focus
        // lands on play/pause whatever the result.
        if (mode == PlayerMode.TVBox) {
            rootView.findViewById(R.id.btn_play_pause).requestFocus();
        }
    }

    private void toggleInfoWeb(final boolean show) {
        // Toggles that arrive while a control animation is running are dropped. The flag is set
        // when the set starts and cleared only after the chained info-panel move ends.
        if (controlAnimationPlaying) {
            return;
        }

        final View bottomBar = rootView.findViewById(R.id.bottomControlLayout);
        final View centerCover = rootView.findViewById(R.id.center_cover_ui);

        // Show order: slide the bottom bar down by its own height and hide it, and fade the center
        // cover unless playback has ended. When that set finishes, slide the info panel up.
        // isInfoShown becomes true only at the very end.
        if (show) {
            Utils.disableView(rootView.findViewById(R.id.wv_next_episode));
            AnimatorSet animatorSet = new AnimatorSet();
            rootView.findViewById(R.id.btn_info).setSelected(true);

            if (bottomBar != null) {
                animatorSet.play(ViewAnimationHelper.move(bottomBar, 500, 0, bottomBar.getHeight(), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        bottomBar.setVisibility(View.GONE);
                    }
                }));
            }

            // After playback ends, the recommendation view is disabled instead of fading the
            // cover, so it cannot take input under the info panel.
            if (playbackEnded) {
                Utils.disableView(rootView.findViewById(R.id.v_recommend));
            } else {
                if (centerCover != null) {
                    animatorSet.play(ViewAnimationHelper.fadeOut(centerCover, 500, null));
                }
            }


            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    controlAnimationPlaying = true;

                    WebView webView = (WebView) rootView.findViewById(R.id.wv_info);
                    final String deviceType = mode == PlayerMode.TVBox ? "TV" : "mobile";

                    // The page is loaded as the animation starts so it can load while the controls
                    // move away. Live uses the channel overlay page, while VOD builds the product
                    // overlay link from productId. The "[overlay]" prefix is expanded by
                    // translatePattern or translateLink.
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
                        // The info panel moves from infoWebUpScale / 2 to 0. The hide path
                        // reverses this range.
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
            // Hide order is the reverse of show: the info panel slides down first, and only when
            // it ends does this set bring back the bottom bar and cover.
            final AnimatorSet animatorSet = new AnimatorSet();
            if (bottomBar != null) {
                animatorSet.play(ViewAnimationHelper.move(bottomBar, 500, bottomBar.getHeight(), 0, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        bottomBar.setVisibility(View.VISIBLE);
                        // The bar is made visible and raised at the start of its slide so it is
                        // drawn above the info panel while moving back in.
                        bottomBar.bringToFront();
                    }
                }));
            }
            if (playbackEnded) {
                // After playback ends, the recommendation view is re-enabled and takes focus in
                // place of the center cover.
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
                    // Drops any pending auto-hide before restarting the panel timer, so only one
                    // hide is queued.
                    rootView.removeCallbacks(hidePanelRunnable);
                    rootView.findViewById(R.id.btn_info).setSelected(false);
                    rootView.findViewById(R.id.wv_info).clearFocus();
                    startPanelTimer();
                    isInfoShown = false;
                    controlAnimationPlaying = false;
                }
            });

            final View vInfoView = rootView.findViewById(R.id.v_info);
            if (vInfoView != null) {
                ViewAnimationHelper.move(vInfoView, 500, 0, infoWebUpScale / 2, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        ((WebView)rootView.findViewById(R.id.wv_info)).loadUrl("about:blank");
                        vInfoView.setVisibility(View.GONE);

                        // The bottom bar and cover animate only after the info panel has finished
                        // moving away.
                        animatorSet.start();
                    }

                }).start();
            }
            if(mode == PlayerMode.TVBox){
                rootView.findViewById(R.id.btn_play_pause).requestFocus();
            }
        }
    }
 }
