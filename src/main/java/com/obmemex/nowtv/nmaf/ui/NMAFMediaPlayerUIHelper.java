/*
 * Keeps one shared helper that owns the current media player controller, the Activity it draws
 * into, the caller's status listener, a play data bundle and the checkout data. createPlayer
 * attaches an Activity, stops any earlier player and builds a new controller whose events pass
 * through a wrapper to whichever listener is set when each event arrives. stopPlayer saves a
 * bookmark when asked, tears the controller down and lifts the secure-window flag that
 * createPlayer set. For casting, castCheckout asks for a fresh URL for the stored checkout,
 * carries three fields from the old checkout onto the new one and, when casting out, builds a
 * control proxy that reports concurrency results to the caller. Checkout data, the cast proxy and
 * its callback are static, so every caller shares them; the other state lives on the single object
 * from getInstance.
 */
package com.obmemex.nowtv.nmaf.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.obmemex.nowtv.nmaf.APICallback;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.GetVideoURLBaseOutputModel;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels.NMAFCheckoutDataImpl;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.NMAFCheckoutData;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule.BootstrapperInterface;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule.CheckoutDownloadInterface;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule.ControlProxyCallback;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule.ControlProxyInterface;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule.ErrorCallback;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerController;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.FinishType;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.InfoType;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.NMAFMediaPlayerStatusListener;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.PlaylistItem;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass.StatusType;
import com.obmemex.nowtv.nmaf.ott.DataModels.NMAFOTTGetVodUrlInputModel;
import com.obmemex.nowtv.nmaf.ott.NMAFOTT.OTTAPICallback;
import com.obmemex.nowtv.nmaf.ott.NMAFOTTCheckout;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import static com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout.LOGTAG;

public class NMAFMediaPlayerUIHelper {

    /**********************************************************************************************************************
     * Player Type definition
     ***********************************************************************************************************************/

    @IntDef({PLAYER_TYPE_VOD, PLAYER_TYPE_LIVE, PLAYER_TYPE_SPORT_LIVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlayerType {
    }

    /**
     * Only these three codes satisfy the PlayerType annotation; it has source retention, so
     * nothing is checked at run time.
     */
    public final static int PLAYER_TYPE_VOD = 101;
    public final static int PLAYER_TYPE_LIVE = 102;
    public final static int PLAYER_TYPE_SPORT_LIVE = 103;
    /**
     * Keys for the Bundle passed to setPlayData; no code in this class reads them.
     */
    public final static String PLAYER_DATA_PRODUCT_ID = "player_product_id";
    public final static String PLAYER_DATA_IS_LIVE = "player_is_live";
    public final static String PLAYER_DATA_LIVE_INFO = "player_live_info";
    public final static String PLAYER_DATA_SERIES_ID = "player_series_id";
    public final static String PLAYER_DATA_EPISODE_NUMBER = "player_episode_number";
    public final static String PLAYER_DATA_TITLE = "player_title";
    public final static String PLAYER_DATA_MAX_BITRATAE = "player_max_bitrate";
    public static Handler proxyTermiateHandler;
    /**
     * Set by startCastProxy and nulled by stopCastProxy; because it is static, at most one proxy
     * is tracked at a time.
     */
    public static ControlProxyInterface castControlProxy;
    private static NMAFMediaPlayerUIHelper instance;
    /**
     * Static, so setCheckoutData, castCheckout and clearData all change the one value every caller
     * sees.
     */
    private static NMAFCheckoutData checkoutData;
    /**
     * Non-null once startCastProxy has run; castCheckout treats that as the sign an earlier proxy
     * must be ended first.
     */
    private static ControlProxyCallback controlProxyCallback;
    public boolean isScreenCasting = false;
    public boolean isPlayerFragmentResumed = false;
    /**
     * Read by stopPlayer: when no bookmark is passed, the controller is asked for one only if this
     * is true.
     */
    public boolean isBitrateChanged = false;
    public boolean willDispatchKeyEvent = false;
    /**
     * Set by createPlayer and nulled by stopPlayer and clearPlayer.
     */
    private NMAFMediaPlayerController mediaPlayer;
    private Bundle playData;
    private Activity activity;
    /**
     * The target of the forwarding wrapper; it may be swapped at any time, because the wrapper
     * reads it on every event.
     */
    private NMAFMediaPlayerStatusListener listener;

    private NMAFMediaPlayerUIHelper() {
    }

    /**
     * Lazily creates the single object on the first call; every later call returns that same
     * object.
     */
    public static NMAFMediaPlayerUIHelper getInstance() {
        if (instance == null) {
            instance = new NMAFMediaPlayerUIHelper();
        }
        return instance;
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * stopPlayer runs only when both a controller and an Activity exist, since its teardown needs
     * the Activity; the Activity is forgotten either way.
     */
    public void detachFromActivity() {
        if (getPlayer() != null && activity != null) {
            stopPlayer();
        }
        activity = null;
    }

    /**
     * Throws instead of returning null, so stopPlayer's teardown falls into its catch when nothing
     * is attached.
     */
    public Activity getActivity() throws Exception {
        if (activity == null) {
            throw new Exception("Player does not attach to any Activity");
        }
        return activity;
    }

    /**********************************************************************************************************************
     * Media Player Control
     **********************************************************************************************************************/

    public NMAFMediaPlayerController getPlayer() {
        return mediaPlayer;
    }

    /**
     * Unlike stopPlayer, this saves no bookmark, leaves the cast proxy running and leaves the
     * window flags as they are.
     */
    public void clearPlayer() {
        if (getPlayer() == null) {
            return;
        }
        getPlayer().detechFromParentLayout();
        // The controller is told the Activity is gone only when one is attached.
        if (activity != null)
            getPlayer().onActivityDestroyed(activity);
        mediaPlayer = null;
    }

    /**********************************************************************************************************************
     * Media Player Configuration
     **********************************************************************************************************************/

    public void setPlayerListener(NMAFMediaPlayerStatusListener listener) {
        this.listener = listener;
    }

    public NMAFMediaPlayerStatusListener getPlayerListener() {
        return this.listener;
    }

    public void clearPlayerListener() {
        listener = null;
    }

    /**********************************************************************************************************************
     * Media Player Data
     **********************************************************************************************************************/

    public void setPlayData(Bundle data) {
        playData = data;
    }

    public void setCheckoutData(NMAFCheckoutData data) {
        checkoutData = data;
    }

    public Bundle getPlayData() {
        return playData;
    }

    public void castCheckout(boolean isCastOut, String contentId, final Handler proxyTerminateHandler, @NonNull final APICallback<Integer> callback) {
        // -1 is the sentinel for no start-over.
        castCheckout(isCastOut, contentId, -1, proxyTerminateHandler, callback);
    }

    /**
     * @param startOverTime -1 for no start-over
     */
    public void castCheckout(boolean isCastOut, String contentId, long startOverTime, final Handler proxyTerminateHandler, @NonNull final APICallback<Integer> callback) {

        // Requires the stored checkout to be an NMAFCheckoutDataImpl, or the cast throws
        // ClassCastException.
        final NMAFCheckoutDataImpl curdata = (NMAFCheckoutDataImpl) checkoutData;
        final boolean isStartOver;
        final boolean isChromecast;
        final NMAFBasicCheckout.ItemType itemType;

        // Without stored checkout data no request is sent; the caller gets an error with code 3.
        if (curdata == null) {
            callback.completion(false, true, 3);
            return;
        }
        // Read before the request because the checkout returned by the server replaces the stored
        // one, and these three values are copied onto it.
        isStartOver = curdata.checkoutResponse.isStartOver;
        isChromecast = curdata.checkoutResponse.isChromeCast;
        itemType = curdata.checkoutType;


        OTTAPICallback<NMAFCheckoutData> ottCallback = new OTTAPICallback<NMAFCheckoutData>() {

            @Override
            public void onRequestSuccessful(NMAFCheckoutData checkoutData) {
                // A null result is reported the same way as missing checkout data: error flag set,
                // code 3.
                if (checkoutData != null) {
                    ((NMAFCheckoutDataImpl) checkoutData).checkoutResponse.isStartOver = isStartOver;
                    ((NMAFCheckoutDataImpl) checkoutData).checkoutResponse.isChromeCast = isChromecast;
                    ((NMAFCheckoutDataImpl) checkoutData).checkoutType = itemType;
                    // The new checkout is stored first, so startCastProxy and getResponseData work
                    // on the new response.
                    setCheckoutData(checkoutData);

                    // Only casting out builds a proxy; otherwise the caller gets success at once
                    // as (false, false, 0).
                    if (isCastOut) {
                        // A non-null callback means a proxy from an earlier call exists; it is
                        // terminated before a new one is made.
                        if (controlProxyCallback != null) {
                            controlProxyCallback = null;
                            stopCastProxy();
                        }
                        startCastProxy(callback, proxyTerminateHandler);
                    } else {
                        callback.completion(false, false, 0);
                    }
                } else {
                    callback.completion(false, true, 3);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, NMAFCheckoutData data) {
                // The errorCode argument is not used; the code is 3 unless the response code
                // equals the concurrent-limit string, ignoring case, which gives 80025.
                int i = 3;
                if ("EXCEED_CONCURRENT_LIMIT".equalsIgnoreCase(((NMAFCheckoutDataImpl) data).checkoutResponse.responseCode)) {
                    i = 80025;
                }
                callback.completion(false, true, i);
            }
        };

        // The cast profile name is sent only when casting out; otherwise null is passed.
        String queprofile = isCastOut ? "chromecast" : null;
        // Requires the stored request to be an NMAFOTTGetVodUrlInputModel; its contentType and pin
        // are reused below.
        NMAFOTTGetVodUrlInputModel input = (NMAFOTTGetVodUrlInputModel) curdata.checkoutRequest;
        // Live items use the start-over URL when startOverTime is anything but -1 (so 0 still
        // counts as start-over), the live match URL when contentType is npvr in any case, and the
        // plain live URL otherwise; Vod items request a Vod URL with the stored pin. For any other
        // item type no request is sent and the callback is never called.
        if (curdata.checkoutType == NMAFBasicCheckout.ItemType.Live) {
            // when there is startOverTime
            if (startOverTime != -1)
                NMAFOTTCheckout.getSharedInstance().getStartOverUrl(contentId, startOverTime, queprofile, ottCallback);
            else if ("npvr".equalsIgnoreCase(input.contentType)) {
                NMAFOTTCheckout.getSharedInstance().getLiveMatchUrl(contentId, queprofile, ottCallback);
            } else {
                NMAFOTTCheckout.getSharedInstance().getLiveUrl(contentId, queprofile, ottCallback);
            }
        } else if (curdata.checkoutType == NMAFBasicCheckout.ItemType.Vod) {
            NMAFOTTCheckout.getSharedInstance().getVodUrl(contentId, "Vod", input.pin, false, queprofile, ottCallback);
        }
    }

    private void startCastProxy(final APICallback<Integer> callback, final Handler proxyTerminateHandler) {

        // If module 1 is missing or it suggests no class for 4, this returns without calling the
        // callback.
        BootstrapperInterface moduleInstance = (BootstrapperInterface) NMAFFramework.getModuleInstance(1);
        if (moduleInstance == null)
            return;
        Class clazz = moduleInstance.suggestClass(4);
        if (clazz == null)
            return;

        try {
            // Reflection needs an accessible no-argument constructor; if creation fails, the
            // caller gets code 80025.
            castControlProxy = (ControlProxyInterface) clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            callback.completion(false, true, 80025);
            return;
        }
        // Turns the proxy's outcomes into completion calls: a concurrency error gives 80025 and an
        // acquired token gives success with code 0.
        controlProxyCallback = new ControlProxyCallback() {
            @Override
            public void concurrentError(String message) {
                callback.completion(false, true, 80025);
            }

            @Override
            public void concurrentTokenAcquired() {
                callback.completion(false, false, 0);
            }

            @Override
            public void terminated() {
                // Termination is passed on as an empty message with what 0, but only if the caller
                // gave a handler.
                if (proxyTerminateHandler != null)
                    proxyTerminateHandler.sendEmptyMessage(0);
            }
        };
        // initialize must run before acquire; it gets the checkout data castCheckout has just
        // stored.
        castControlProxy.initialize(checkoutData, controlProxyCallback);
        castControlProxy.acquire();
    }

    public void resumeCastProxy() {
        // Does nothing when no proxy exists; the same holds for pauseCastProxy.
        if (castControlProxy != null) {
            castControlProxy.resumeForPlaying();
        }
    }

    public void pauseCastProxy() {
        if (castControlProxy != null) {
            castControlProxy.pauseForPlaying();
        }
    }

    public void stopCastProxy() {
        // The field is nulled even when no proxy existed; controlProxyCallback is left as it is.
        if (castControlProxy != null) {
            castControlProxy.terminate();
        }
        castControlProxy = null;
    }

    public NMAFCheckoutData getCheckoutData() {
        return checkoutData;
    }

    public GetVideoURLBaseOutputModel getResponseData() {
        // Returns null when no checkout is stored; otherwise the stored object must be an
        // NMAFCheckoutDataImpl.
        if (checkoutData == null)
            return null;
        NMAFCheckoutDataImpl curData = ((NMAFCheckoutDataImpl) checkoutData);
        return curData.checkoutResponse;
    }

    /**
     * Clears only the play and checkout data; the controller and cast proxy stay. System.gc is
     * only a request to the runtime.
     */
    public void clearData() {
        playData = null;
        checkoutData = null;
        System.gc();
    }

    public void showPlayerAt(FrameLayout layout) {
        // Moves the controller's surface into the given layout; does nothing if either one is
        // missing.
        if (getPlayer() == null || layout == null)
            return;
        getPlayer().resetSurfaceView(layout);
    }

    public static int getHighBitrate() {
        return "tv".equals(NMAFUUID.getDeviceType()) ? 120000008 : 120000008;
    }

    public void updateBookmark_Casting(long bookmark) {
        NMAFCheckoutDataImpl curData = ((NMAFCheckoutDataImpl) checkoutData);
        if (curData == null)
            return;
        // Only Vod, SVod and VE items keep bookmarks, and nothing happens if module 8 is missing.
        // The result callbacks are empty, so errors in the download module are not reported.
        if (curData.checkoutType == NMAFBasicCheckout.ItemType.Vod || curData.checkoutType == NMAFBasicCheckout.ItemType.SVod || curData.checkoutType == NMAFBasicCheckout.ItemType.VE) {
            // -2 clears the bookmark, -1 leaves it untouched
            CheckoutDownloadInterface downloadModule = (CheckoutDownloadInterface) NMAFFramework.getModuleInstance(8);
            if (downloadModule != null) {
                if (bookmark == -2) {
                    Log.i(LOGTAG, "updateBookmark(): Clear bookmark");
                    downloadModule.removeBookmark(curData.productId, false, new ErrorCallback() {
                        @Override
                        public void operationComplete(Throwable e) {

                        }
                    });
                } else if (bookmark != -1) {
                    Log.i(LOGTAG, "updateBookmark(): Update bookmark");
                    try {
                        // A positive value is narrowed to int, so values above Integer.MAX_VALUE
                        // wrap. Zero and negative values other than -1 and -2 remove the bookmark,
                        // so -5 clears it.
                        if (bookmark > 0) {
                            downloadModule.setBookmark(curData.productId, (int) bookmark, "", "", false, new ErrorCallback() {
                                @Override
                                public void operationComplete(Throwable e) {

                                }
                            });
                        } else {
                            Log.i(LOGTAG, "updateBookmark(): bookmark = 0, clear bookmark instead");
                            downloadModule.removeBookmark(curData.productId, false, new ErrorCallback() {
                                @Override
                                public void operationComplete(Throwable e) {

                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.e(LOGTAG, "Bookmark save error", e);
                    }
                }
            }
        }
    }

    public int stopPlayer() {
        // Passing -1 leaves the bookmark decision to the controller.
        return stopPlayer(-1);
    }

    public int stopPlayer(long bookmark) {

        // The cast proxy is ended before anything else, even when no controller exists.
        stopCastProxy();

        NMAFMediaPlayerController player = getPlayer();
        int result = -1;
        try {
            // With an explicit bookmark, the result is that value narrowed to int and is saved
            // through the download module. With no bookmark, the controller's updateBookmark
            // result is used only if a controller exists and the bitrate changed; otherwise -1 is
            // returned.
            if (bookmark != -1) {
                result = (int) (bookmark);
                updateBookmark_Casting(bookmark);
            } else {
                if (player != null) {
                    if (getInstance().isBitrateChanged) {
                        result = player.updateBookmark(new ErrorCallback() {
                            @Override
                            public void operationComplete(Throwable throwable) {

                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (player != null) {
            player.detechFromParentLayout();
            try {
                // When no Activity is attached, getActivity throws here, so the secure flag is not
                // cleared and only a stack trace is printed.
                player.onActivityDestroyed(getActivity());
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The controller is dropped even when teardown threw.
        mediaPlayer = null;
        return result;
    }


    public void createPlayer(@NonNull Activity activity, @NonNull FrameLayout targetFrameLayout, NMAFCheckoutData checkoutData, boolean shuold_create_auidence_station, NMAFMediaPlayerStatusListener playerStatusListener, boolean shouldAutoPlay) {

        // The Activity is attached before stopPlayer, so the teardown of any earlier controller
        // finds an Activity and does not throw.
        attachToActivity(activity);
        stopPlayer();

        setPlayerListener(playerStatusListener);
        try {
            // The controller gets the forwarding wrapper, not the caller's listener, so a later
            // setPlayerListener redirects events without rebuilding the player.
            mediaPlayer = new NMAFMediaPlayerController(activity, targetFrameLayout, checkoutData, shuold_create_auidence_station, getPlayerStatusListener());
            getPlayer().setShouldAutoPlay(shouldAutoPlay);
            getPlayer().setAllowExternalPlayback(true);
            // Secure window mode is added only after the controller is built; stopPlayer removes
            // it.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } catch (IllegalStateException stateException) {
            if (activity instanceof NMAFPlayerBaseActivity) {
                NMAFPlayerBaseActivity baseActivity = (NMAFPlayerBaseActivity) activity;
                baseActivity.mediaPlayerErrorDidOccur(10007);
            }
        }
    }

    private NMAFMediaPlayerStatusListener getPlayerStatusListener() {

        // Each method checks the current listener at event time and drops the event when none is
        // set.
        NMAFMediaPlayerStatusListener listener = new NMAFMediaPlayerStatusListener() {
            @Override
            public void onItemPlaybackFinished(PlaylistItem playlistItem, FinishType finishType, Throwable throwable) {
                if (NMAFMediaPlayerUIHelper.this.listener != null)
                    NMAFMediaPlayerUIHelper.this.listener.onItemPlaybackFinished(playlistItem, finishType, throwable);
            }

            @Override
            public void onPlaybackSwitchToNext(PlaylistItem nextItem) {
                if (NMAFMediaPlayerUIHelper.this.listener != null)
                    NMAFMediaPlayerUIHelper.this.listener.onPlaybackSwitchToNext(nextItem);
            }

            @Override
            public void onPlaybackReady(PlaylistItem nextItem) {
                if (NMAFMediaPlayerUIHelper.this.listener != null)
                    NMAFMediaPlayerUIHelper.this.listener.onPlaybackReady(nextItem);
            }

            @Override
            public void onPlaybackFinished(FinishType finishType, Throwable throwable) {
                if (NMAFMediaPlayerUIHelper.this.listener != null)
                    NMAFMediaPlayerUIHelper.this.listener.onPlaybackFinished(finishType, throwable);
            }

            @Override
            public void onPlaybackStreamingStatusChanged(int status) {
                if (NMAFMediaPlayerUIHelper.this.listener != null)
                    NMAFMediaPlayerUIHelper.this.listener.onPlaybackStreamingStatusChanged(status);
            }

            @Override
            public void onPlaybackInformation(InfoType info_type, int code) {
                if (NMAFMediaPlayerUIHelper.this.listener != null)
                    NMAFMediaPlayerUIHelper.this.listener.onPlaybackInformation(info_type, code);
            }

            @Override
            public void onPlaybackStreamDimensionChanged(int width, int height) {
                if (NMAFMediaPlayerUIHelper.this.listener != null)
                    NMAFMediaPlayerUIHelper.this.listener.onPlaybackStreamDimensionChanged(width, height);
            }

            @Override
            public void onPlaybackStatusChanged(StatusType fromStatus, StatusType toStatus, PlaylistItem playlistItem) {
                if (NMAFMediaPlayerUIHelper.this.listener != null)
                    NMAFMediaPlayerUIHelper.this.listener.onPlaybackStatusChanged(fromStatus, toStatus, playlistItem);
            }

            @Override
            public void onExternalDisplayDetected() {
                if (NMAFMediaPlayerUIHelper.this.listener != null)
                    NMAFMediaPlayerUIHelper.this.listener.onExternalDisplayDetected();
            }
        };
        return listener;
    }

    /**
     * Static, but it uses the instance field directly, so getInstance must have been called first
     * or this throws NullPointerException. It replaces the current listener with one that only
     * logs the two finish events and ignores all others.
     */
    public static void createMiniPlayerListener() {
        instance.setPlayerListener(new NMAFMediaPlayerStatusListener() {

            @Override
            public void onItemPlaybackFinished(PlaylistItem item, FinishType finishType, Throwable throwable) {
                Log.i(LOGTAG, "Item Playback completed");
            }

            @Override
            public void onPlaybackFinished(FinishType finishType, Throwable throwable) {
                Log.i(LOGTAG, "Playback completed");
            }

            @Override
            public void onPlaybackInformation(InfoType infoType, int code) {


            }

            @Override
            public void onPlaybackReady(PlaylistItem item) {

            }

            @Override
            public void onPlaybackStatusChanged(StatusType fromStatus, StatusType toStatus, PlaylistItem item) {

            }

            @Override
            public void onPlaybackStreamDimensionChanged(int width, int height) {

            }

            @Override
            public void onPlaybackStreamingStatusChanged(int status) {

            }

            @Override
            public void onPlaybackSwitchToNext(PlaylistItem item) {

            }

            @Override
            public void onExternalDisplayDetected() {

            }
        });
    }
}
