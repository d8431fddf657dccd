/*
 * Provides the shared base for media player controllers. It holds the playlist, checkout data,
 * status and media-session objects that subclasses drive, while the playback primitives (play,
 * stop, seek, playCurrentItem and similar) throw until a subclass overrides them. Checkout data
 * becomes an ordered playlist in buildPlaylist. playNextItem then walks that list: when it reaches
 * the last item of streamed data it may first obtain a control proxy from the bootstrapper module
 * and wait for concurrentTokenAcquired. prepareToPlayCurrentItem creates the media session, audio
 * focus and noisy receiver on the first item only. Helper routines load the static subtitle config
 * with a cache-file fallback, probe the first stream manifest for encryption, download subtitle
 * files on a background task and save or clear bookmarks, while media-session and audio-focus
 * callbacks route back into play, pause, stop and seek.
 */
package com.obmemex.nowtv.nmaf.mediaplayer;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * <b>Library type:</b> MediaPlayer Controller<br/>
 * <br/>
 * <b>Module Description:</b><br/>
 * This class is the base class of the MPC. Most of the methods here is annotated with @NotImplemented to specify the method has to be implemented
 * within the extending class.
 */
@SuppressWarnings({"unused", "AccessStaticViaInstance", "ResultOfMethodCallIgnored", "StaticFieldLeak"})
public class NMAFMediaPlayerControllerBaseClass implements NMAFBaseModule.ControlProxyCallback, Application.ActivityLifecycleCallbacks {
    private static final boolean ENABLE_SCRUBBING = false;
    public static final boolean KEYPROXY = false;
    // Framework parameter key read by retrieveSubtitleConfig. When set, its value replaces the
    // translated [subtitle_config] pattern as the URL the subtitle config is fetched from.
    public static final String NMAFMPCPARAM_SUBTITLE_CONFIG = "NMAFMPCPARAM_SUBTITLE_CONFIG";
    // Built-in subtitle config URL, used when the [subtitle_config] pattern comes back
    // untranslated. Its [appId] placeholder is passed through networking.translatePattern just
    // before the request is made.
    protected static final String PlayerConfigURL = "https://catalogapi.nowtv.now.com/public/[appId]/player_config.json";
    private static final String SCRUBBING_BASE = null;

    // Static, so one config is shared by every controller in the process. Once loaded it is reused
    // by later controllers and fetched again only while needOverride is set. The network-failure
    // fallback and the checkout-subtitle path of DetectSubtitleAsyncTask both set that flag.
    protected static SubtitleConfig subtitleConfig;
    // Taken from the runtime class, so log lines from a subclass carry the subclass's simple name
    // rather than this class's name.
    @NonNull @SuppressWarnings("WeakerAccess") protected final String LOGTAG = getClass().getSimpleName();
    // Held weakly. Once the context is collected, retrieveSubtitleConfig returns without posting
    // its completion runnable, and isExternalDisplayConnected reports false.
    @SuppressWarnings("WeakerAccess") protected WeakReference<Context> activityContext;
    protected AudioManager.OnAudioFocusChangeListener audioFocusChangeListener;
    public BasicCheckoutModels.NMAFCheckoutDataImpl mCheckoutData;
    protected FrameLayout mParentFrameLayout;
    // Read by the media-session callbacks, the audio focus listener, updateBookmark and the
    // subtitle task to decide whether to act. For example, onPause pauses only while this is
    // Playing, and the subtitle task stops once it reads Closed.
    @NonNull protected StatusType statusType = StatusType.Initializing;
    // Per-item selections, reset to null by playNextItem whenever it advances, so a track or
    // subtitle chosen for one item never carries over to the next.
    protected NMAFMediaPlayerAudioTrackInfo audioTrack = null;
    protected SubtitleConfig.SubtitleConfigItem subtitleItem = null;
    protected SubtitleConfig.SubtitleConfigItem lastSubtitleItem = null;
    // Created by playNextItem when it advances to the last item of non-local data and cleared by
    // terminated(). While a proxy exists, that item waits for concurrentTokenAcquired instead of
    // starting directly, and playNextItem's end branch calls pauseForPlaying on it.
    protected NMAFBaseModule.ControlProxyInterface controlProxy = null;
    protected TextView subtitleTextView;
    protected ScalingMode scalingMode = ScalingMode.Fit;
    @SuppressWarnings("WeakerAccess") protected List<PlaylistItem> playList;
    protected PlaylistItem currentItem;
    // Position of currentItem in playList as advanced by playNextItem. prepareToPlayCurrentItem
    // treats 0 as the first item and sets up the media session only then.
    protected int currentItemIndex;
    // Milliseconds. replacePlaybackData sets it from the existing checkout's bookmark in seconds
    // multiplied by 1000, so a bookmark of 95 gives 95000.
    protected long resumeTime;
    protected String userAgent;
    // Bound to the main looper, so completion runnables posted from network callbacks run on the
    // UI thread.
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected NMAFMediaPlayerPlaylistServer server = null;
    // Codes of subtitle files that were actually written, filled by DetectSubtitleAsyncTask and
    // reset to null by playNextItem. While it is null, getSubtitleList returns an empty array and
    // the subtitle task's download branches run again.
    protected String[] availableSubtitles;
    // Set to true by detectEncryptedVideo when a local download has drmType 2 or a manifest line
    // carries the DRM system UUID it looks for. Nothing in this class sets it back to false.
    protected boolean isWidevineEncrypted = false;
    protected boolean shouldAutoPlay = false;
    protected boolean allowExternalPlayback = true;
    protected String verimatrixHost = null;
    protected String verimatrixCompanyName = null;
    protected String widevineLicenseUrl = null;
    protected boolean isScrubbingAvailable = false;
    protected boolean isOverridingContent = false;
    protected boolean analyticsRunning = false;
    // Stored playback position in milliseconds, returned by getStoredPlayingPosition. -1 means
    // nothing is stored. playNextItem sets -2 after the last item ends, and updateBookmark treats
    // -2 or below as a request to clear the bookmark rather than save it.
    protected int mCurrentPlayingPosition = -1;
    protected boolean isPlaybackEnded = false;
    protected MediaSessionCompat mediaSessionCompat = null;
    protected MediaSessionCompat.Callback mediaSessionCallback = null;
    // Held as Object and cast to AudioFocusRequest only inside the API 26 branches of
    // requestAudioFocus, abandonAudioFocus and stopMediaSession. Once built, it is reused until
    // one of the release paths sets it back to null.
    protected Object audioFocusRequest = null;
    protected NMAFMediaPlayerBecomeNoisyReceiver becomeNoisyReceiver = null;
    // Records the controller that owns audio focus. requestAudioFocus sets it to this controller,
    // and abandonAudioFocus and stopMediaSession act only when it equals this controller, clearing
    // it before releasing focus.
    protected NMAFMediaPlayerControllerBaseClass audioFocusOnInstance = null;

    /**
     * Player shall not be overriden for real application
     */
    protected Object mediaPlayer;

    // May be null. Every call site in this class checks it before notifying.
    protected NMAFMediaPlayerStatusListener statusListener;

    // The only constructor here that does not throw, so a subclass constructor has to chain to
    // this one.
    protected NMAFMediaPlayerControllerBaseClass() {
    }

    // Throws on every call. The same applies to the two overloads below, so these signatures only
    // describe how a subclass is expected to be built.
    public NMAFMediaPlayerControllerBaseClass(Activity activity, FrameLayout parentLayout, NMAFBasicCheckout.NMAFCheckoutData checkoutData, boolean flag, NMAFMediaPlayerStatusListener statusListener) throws IllegalStateException {
        throw new RuntimeException(new InstantiationException("Method not implemented"));
    }

    public NMAFMediaPlayerControllerBaseClass(Activity activity, FrameLayout parentLayout, List<PlaylistItem> playlist, NMAFMediaPlayerStatusListener statusListener) throws IllegalStateException {
        throw new RuntimeException(new InstantiationException("Method not implemented"));
    }

    public NMAFMediaPlayerControllerBaseClass(Activity activity, FrameLayout parentLayout, String[] urls, NMAFMediaPlayerStatusListener statusListener) throws IllegalStateException {
        throw new RuntimeException(new InstantiationException("Method not implemented"));
    }

    //region Public Enumeration
    public interface NMAFMediaPlayerStatusListener {
        /**
         * Notification that an external display was found. isExternalDisplayConnected is the
         * presentation-display test this class offers for that situation.
         */
        void onExternalDisplayDetected();

        /**
         * Callback on media status updates, it will be called to update status
         * (Please refer to {@link StatusType} enumeration for details)
         *
         * @param oldType The type of the old status type
         * @param newType The type of the new status type which will be updated
         * @param item    The current playlist item
         */
        void onPlaybackStatusChanged(@NonNull StatusType oldType, @NonNull StatusType newType, PlaylistItem item);

        /**
         * Callback on media stream infos updates
         *
         * @param type  The type of changed information (Please refer to {@link InfoType} enumeration for details)
         * @param value the information value (Integer) of that type
         */
        void onPlaybackInformation(@NonNull InfoType type, int value);

        /**
         * For items within a playlist, callback when an item is completed, to switch to next item please call playNextItem()
         *
         * @param item   The item which has finished the playback
         * @param type   The type of finish playback status (Will be {@link FinishType#PlaybackEnded}
         *               when the item is finished without an error)
         * @param reason If available, provide the exception / error which caused the playback not finished successfully
         */
        void onItemPlaybackFinished(PlaylistItem item, FinishType type, @Nullable Throwable reason);

        /**
         * Callback when the playback is ended, the MPC may be closed/detached from the parent view
         * Extra resources should be released regards to the data or playlist provided to the MPC
         *
         * @param type   The type of finish playback status (Will be {@link FinishType#PlaybackEnded}
         *               when the playback is finished without an error)
         * @param reason If available, provide the exception / error which caused the playback not finished successfully
         */
        void onPlaybackFinished(FinishType type, @Nullable Throwable reason);

        /**
         * Callback when the main program content is ready to be played, please remove any loading indicators
         *
         * @param item The item be processed
         */
        void onPlaybackReady(PlaylistItem item);

        /**
         * Callback when the streaming quality of the stream is changed
         *
         * @param bandwidthKbps The streaming bandwidth
         */
        void onPlaybackStreamingStatusChanged(int bandwidthKbps);

        /**
         * Callback when the stream dimension is changed (no further actions required)
         *
         * @param width  The updated stream width
         * @param height The updated stream height
         */
        void onPlaybackStreamDimensionChanged(int width, int height);

        /**
         * For items within a playlist, callback when an item is chained to the next item, playback will resume playback at the next item
         *
         * @param newItem The actual new item for playback
         */
        void onPlaybackSwitchToNext(PlaylistItem newItem);
    }

    // The scalingMode field starts at Fit. Changing it goes through setScalingMode, which throws
    // unless a subclass overrides it.
    public enum ScalingMode {
        /**
         * The context elements of the video surface will be scaled uniformly and entirely into the SurfaceView,
         * with the video edges will be black if the ratio is not preserved
         */
        Fit,

        /**
         * The video is stretched to fill the SurfaceView, the aspect ratio is not preserved
         */
        Stretch,

        /**
         * The context elements of the video surface will be scaled uniformly into the SurfaceView,
         * with the video edges will be cropped if the ratio is not preserved
         */
        Crop
    }

    // Besides reaching the listener, each state is mapped by updateMediaSessionPlaybackState to a
    // media-session state. For example, Interrupted maps to buffering, Error to stopped at the
    // live position, and Closed to stopped at 0.
    public enum StatusType {
        /**
         * The primary way a {@link NMAFMediaPlayerControllerBaseClass MediaPlayerController} is in, before
         * any preparation is made
         */
        Initializing,

        /**
         * Waiting for the bookmark reply before the playback is started
         */
        WaitForBookmarkReply,

        /**
         * The playback is stopped due to an error or the call to {@link NMAFMediaPlayerControllerBaseClass#stop()}
         */
        Closed,

        /**
         * Player is trying to initialize the player to prepare for playback
         */
        Preparing,

        /**
         * The player is prepared but the playback has not started, please remove loading indicators.
         */
        Prepared,

        /**
         * The playback of main content is started
         */
        Starting,

        /**
         * The playback encounters an interruption
         */
        Interrupted,

        /**
         * The playback of main content is playing
         */
        Playing,

        /**
         * The playback of main content is paused
         */
        Paused,

        /**
         * Playback in an error state
         */
        Error
    }

    // Kinds of information sent through onPlaybackInformation together with a single int value,
    // whose meaning depends on the kind.
    public enum InfoType {
        /**
         * The call-back indicating the alternative stream play back was changed. No further actions are required.
         */
        AlternativeStreamChanged,
        /**
         * The call-back indicating bitrate changes.
         */
        BitrateChanged,
        /**
         * The call-back indicating the duration of current program.
         */
        DurationChanged,
        /**
         * The call-back indicating last subtitle of {@link NMAFMediaPlayerControllerBaseClass#getSubtitleList()} has been changed by
         * {@link NMAFMediaPlayerControllerBaseClass#setSubtitle(SubtitleConfig.SubtitleConfigItem)}
         * No further actions are required (provide for updating the UI)
         */
        SubtitleChanged,
        /**
         * The call-back indicating a VAST advertisement asset is now playing. No further actions are required.
         */
        VastBegin,
        /**
         * The call-back indicating a VAST advertisement asset has played all of its video. No further actions are required.
         */
        VastEnd,
        /**
         * The call-back indicating the MPC has retrieved the subtitles.
         * No further actions are required (for updating the UI)
         */
        SubtitleRetrieved,
        /**
         * The call-back indicating a VAST asset has been started.
         * The returned value indicates the amount of time before the ad is skippable in terms of second.
         */
        VastSkippableInSec,
        /**
         * The first frame of the video stream is rendered
         */
        FirstFrameDisplayed
    }

    // Reasons passed to onPlaybackFinished and onItemPlaybackFinished. Within this class,
    // playNextItem reports PlaybackEnded and prepareToPlayCurrentItem reports
    // AudioFocusRequestFailed.
    public enum FinishType {
        /**
         * The playback is finished normally
         */
        PlaybackEnded,
        /**
         * The stream URL is invalid
         */
        InvalidStreamURL,

        /**
         * The data provided to the MPC cannot be played
         */
        InvalidCheckoutData,

        /**
         * The playback cannot be started/resume from a playback error
         */
        PlaybackError,

        /**
         * Error on concurrent stream control
         */
        ConcurrentControlError,

        /**
         * Digital rights management cannot be acquired, therefore the media cannot be played back
         */
        DrmFail,

        /**
         * Possible hacking detected due to playback violation
         */
        HackingDetected,

        /**
         * Playback failed as the audio focus request is failed
         */
        AudioFocusRequestFailed
    }
    //endregion

    public void setVerimatrixHost(@NonNull String verimatrixHost) {
        this.verimatrixHost = verimatrixHost;
    }

    public String getVerimatrixHost() {
        return verimatrixHost;
    }

    public String getVerimatrixCompanyName() {
        return verimatrixCompanyName;
    }

    public void setVerimatrixCompanyName(@NonNull String verimatrixCompanyName) {
        this.verimatrixCompanyName = verimatrixCompanyName;
    }

    // Stored for subclasses to read when they set up licence acquisition. Null is accepted.
    public void setWidevineLicenseUrl(@Nullable String widevineLicenseUrl) {this.widevineLicenseUrl = widevineLicenseUrl;}

    // Placeholder that throws on every call, like lockToMaximumAlternate below.
    public void setMaximumBitrate(int maximumBitrate) {
        throw new UnsupportedOperationException("Method not implemented");
    }

    // Swaps the stream of the current main item in place and restarts it. A null current item, or
    // one of any other type, leaves everything untouched. The argument must be an
    // NMAFCheckoutDataImpl because it is cast without a check, and the first adaptive HLS URL of
    // its asset becomes the new URL. The argument is not stored in mCheckoutData.
    public void replacePlaybackData(@NonNull NMAFBasicCheckout.NMAFCheckoutData mCheckoutData, boolean isOverridingContent) {
        if (currentItem != null && currentItem.getType() == PlaylistItem.ItemType.Main) {
            //Update the new URL and DRM info
            currentItem.url = ((BasicCheckoutModels.NMAFCheckoutDataImpl) mCheckoutData).checkoutResponse.asset.hls.adaptive[0];
            currentItem.setDrmToken(((BasicCheckoutModels.NMAFCheckoutDataImpl) mCheckoutData).checkoutResponse.drmToken);
            this.isOverridingContent = isOverridingContent;

            // The resume point comes from the controller's existing checkout data, not from the
            // replacement. For example, a stored bookmark of 120 seconds restarts the player at
            // 120000 ms, and the bookmark is then zeroed.
            if (this.mCheckoutData != null) {
                resumeTime = this.mCheckoutData.checkoutResponse.bookmark * 1000L;
                this.mCheckoutData.setBookmark(0);      //Force reset bookmark as we are replacing data
            }
            playCurrentItem();      //Restart player to reload DRM
        }
    }

    // Delegates to seek(0). What position 0 means for a live stream is decided by the subclass's
    // seek.
    public void seekToEndOfLiveStream() {
        seek(0);
    }

    public void lockToMaximumAlternate() {
        throw new UnsupportedOperationException("Method not implemented");
    }

    public boolean isPlaybackEnded() {
        return isPlaybackEnded;
    }

    // Null before the first item has created a session, and null again after stopMediaSession
    // releases it.
    public MediaSessionCompat.Token getMediaSessionToken() {
        return mediaSessionCompat == null ? null : mediaSessionCompat.getSessionToken();
    }

    //region Remote Control Handling
    public static void onReceiveBroadcast(@NonNull Context context, Intent intent) {
    }
    //endregion

    /**
     * Check whether the device is rooted; only performed in production builds
     *
     * @throws IllegalStateException If the platform check failed
     */
    protected void rootCheck() throws IllegalStateException {
        if (NMAFFramework.isProductionBuild()) {
            // An IOException, for example when the su binary cannot be started, is swallowed and
            // the check passes.
            try {
                //Any output from "su -v" means su is available on the device
                Process p = Runtime.getRuntime().exec("su -v");
                byte[] b = new byte[256];
                // A single read of up to 256 bytes. A return of -1 means the process closed its
                // output without writing anything.
                int r = p.getInputStream().read(b);
                // Any bytes read fail the check. For example, r = 12 throws with "Platform check
                // failed - 12".
                if (r != -1) {
                    throw new IllegalStateException("Platform check failed - " + r);
                }
            } catch (IOException ignored) {
            }
        }
    }

    // Makes sure the static subtitleConfig is populated, then posts completionRunnable to the main
    // handler. A network fetch happens only when no config exists or needOverride is set;
    // otherwise the runnable is posted straight away.
    protected void retrieveSubtitleConfig(Runnable completionRunnable) {
        if (subtitleConfig == null || subtitleConfig.needOverride)
        {
            Log.i(LOGTAG, "Retrieve subtitle config");

            NMAFNetworking networking = NMAFNetworking.getSharedInstance();
            @Nullable final Context context = activityContext.get();
            // With the activity context gone, the method returns without posting
            // completionRunnable at all.
            if (context == null) return;

            // The framework parameter takes precedence, and its default is the translated
            // [subtitle_config] pattern. If the result still equals the literal pattern, neither
            // source supplied a URL, so the built-in URL is used instead.
            String url = NMAFFramework.getSharedInstance().getParameter(NMAFMPCPARAM_SUBTITLE_CONFIG, networking.translatePattern("[subtitle_config]", null));
            if ("[subtitle_config]".equals(url)) {
                url = PlayerConfigURL;
            }
            networking.get(
                    context,
                    networking.translatePattern(url, null),
                    new NMAFNetworking.NetworkCallback() {
                        // One cache file per cache directory, shared by the success path, which
                        // writes the raw response, and the failure path, which reads it back.
                        private File jsonFile = new File(context.getCacheDir(), "NMAFMP_subtitleConfig.json");

                        @Override
                        public boolean operationCompleted(@NonNull String string, @Nullable Response response) {
                            // The file below stores the raw response text, so the name mirroring
                            // that follows is applied again to a network response but not when the
                            // config is reloaded from the cache.
                            subtitleConfig = new Gson().fromJson(string, SubtitleConfig.class);
                            if (subtitleConfig != null) {
                                // Mirrors names for two codes: a TRD item gets its zh name copied
                                // into en, and a GBR item gets its en name copied into zh, so both
                                // items show one label whatever the UI language.
                                for (SubtitleConfig.SubtitleConfigItem item : subtitleConfig.subtitle) {
                                    if ("TRD".equals(item.code))
                                        item.en = item.zh; else if ("GBR".equals(item.code)) item.zh = item.en;
                                }
                            }

                            // Creates the cache directory if it is missing. A failed write is only
                            // logged, and the completion runnable still runs with the config
                            // parsed from the network.
                            jsonFile.getParentFile().mkdirs();
                            FileOutputStream fos;
                            try {
                                fos = new FileOutputStream(jsonFile);
                                fos.write(string.getBytes());
                                fos.close();
                                Log.i(LOGTAG, "Subtitle config written to cache");
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // Posted whether or not the parse produced a config.
                            handler.post(completionRunnable);
                            return true;
                        }

                        @Override
                        public void operationFailed(@Nullable Throwable error) {
                            Log.w(LOGTAG, "Unable to retrieve subtitle config, fallback or empty");
                            // Falls back to the last cached response. available() sizes the buffer
                            // to the whole file so it can be read in one call.
                            try (FileInputStream fis = new FileInputStream(jsonFile)) {
                                if (fis.available() > 0) {
                                    byte[] b = new byte[fis.available()];
                                    fis.read(b);
                                    fis.close();
                                    // Only content whose first byte opens a JSON object or array
                                    // is parsed. An empty or non-JSON cache leaves subtitleConfig
                                    // as it was.
                                    if (b[0] == '{' || b[0] == '[') {
                                        String json = new String(b, "UTF-8");
                                        subtitleConfig = new Gson().fromJson(json, SubtitleConfig.class);
                                        Log.i(LOGTAG, "Subtitle config read from cache");
                                    }
                                }
                            } catch (IllegalStateException | IOException e) {
                                e.printStackTrace();
                            }
                            // When neither the network nor the cache yields a config, an empty one
                            // is created. It gives getSubtitleList and the subtitle task an empty
                            // array to iterate, and its needOverride flag makes the next call
                            // fetch again.
                            if (subtitleConfig == null) {
                                subtitleConfig = new SubtitleConfig();
                                subtitleConfig.subtitle = new SubtitleConfig.SubtitleConfigItem[0];
                                subtitleConfig.needOverride = true;
                                Log.w(LOGTAG, "No subtitle config");
                            }
                            handler.post(completionRunnable);
                        }
                    }
            );
        } else {
            //Cached config is available, move on
            handler.post(completionRunnable);
        }
    }

    /**
     * Internal use: Build playlist from checkout data<br/>
     * Target videos come first, followed by the slate (if any) and the main content
     */
    protected void buildPlaylist() {
        // Needs mCheckoutData with a checkout response whose asset holds adaptive HLS URLs. The
        // result replaces playList entirely.
        ArrayList<PlaylistItem> playlist = new ArrayList<>();
        int targetVideoCount = 0;

        BasicCheckoutModels.GetVideoURLBaseOutputModel response = mCheckoutData.checkoutResponse;
        // Movie responses carry their asset under assetFileNameList. Copying it into asset lets
        // the rest of the method read a single field for every response type.
        if (response instanceof BasicCheckoutModels.CheckoutMovieOutputModel) {
            response.asset = ((BasicCheckoutModels.CheckoutMovieOutputModel) response).assetFileNameList;
        }
        if (response.targetVideo != null) {
            for (int j = 0, targetVideoLength = response.targetVideo.length; j < targetVideoLength; j++) {
                final BasicCheckoutModels.GetVodURLTargetVideoModel tv = response.targetVideo[j];
                if (tv.asset == null && (tv.hls == null || tv.hls.adaptive == null))
                    continue;         //Target video does not contain valid video info


                // A non-empty direct asset URL is preferred, and an empty one falls back to the
                // adaptive HLS URL. The name follows the current app language: zh picks the
                // Chinese product name, and any other language picks the English one.
                PlaylistItem pl = new PlaylistItem(
                        PlaylistItem.ItemType.TargetVideo,
                        TextUtils.isEmpty(tv.asset) ? tv.hls.adaptive : tv.asset,
                        NMAFLanguageUtils.getSharedInstance().getLanguage().equals("zh") ? tv.productNameZh : tv.productNameEn
                );
                pl.setTargetVideoSkipTime(tv.skipTime);
                pl.setTargetVideoUrl(tv.url );
                pl.setDrmToken(tv.drmToken);

                playlist.add(pl);
                // Counts only accepted target videos, so it ends as the index just past them,
                // which is where a slate is inserted.
                targetVideoCount++;
            }
        }

        // With more than one adaptive URL, any entry equal to the last URL becomes a slate
        // inserted right after the target videos. Other entries become main items, appended in
        // order with the checkout's DRM token. For example, target videos T1 and T2 with adaptive
        // [M, S] give T1, T2, S, M. A single adaptive URL is always main.
        for (String url : response.asset.hls.adaptive) {
            PlaylistItem pl;
            boolean slate = response.asset.hls.adaptive.length > 1
                    && response.asset.hls.adaptive[response.asset.hls.adaptive.length - 1].equals(url);

            pl = new PlaylistItem(slate ? PlaylistItem.ItemType.Slate : PlaylistItem.ItemType.Main, url, null);
            if (!slate)
                pl.setDrmToken(response.drmToken);

            if (slate) playlist.add(targetVideoCount, pl);
            else playlist.add(pl);
        }

        this.playList = playlist;
        Log.i(LOGTAG, "Total playlist items=" + playlist.size());

    }

    // Passes the callback one verdict on whether the first adaptive stream is encrypted. Local
    // download data is decided from the download record without any request. Otherwise the verdict
    // comes after one or two network fetches, and a failed fetch reports false.
    protected void detectEncryptedVideo(@Nullable BasicCheckoutModels.GetVideoURLBaseOutputModel checkoutData, @NonNull final DetectEncryptedVideoCallback callback, @Deprecated @Nullable Runnable fallbackDetectionRunnable) {
        // Local data is checked first. For streamed data, a null response or a missing or empty
        // adaptive list counts as not encrypted.
        if (checkoutData == null || mCheckoutData instanceof BasicCheckoutModels.NMAFCheckoutLocalDataImpl || checkoutData.asset == null || checkoutData.asset.hls.adaptive == null || checkoutData.asset.hls.adaptive.length <= 0) {
            if (mCheckoutData instanceof BasicCheckoutModels.NMAFCheckoutLocalDataImpl) {
                NMAFStreamDownloader.NMAFStreamDownloadItemImpl data = ((BasicCheckoutModels.NMAFCheckoutLocalDataImpl) mCheckoutData).downloadItem;
                // drmType 2 also sets isWidevineEncrypted. Any non-zero drmType reports encrypted,
                // so for example 1 reports true without setting the flag.
                if (data.drmType == 2) {
                    isWidevineEncrypted = true;
                }
                Log.i(LOGTAG, "Use detectEncryptedVideo result from download: " + data.drmType);
                callback.callback(data.drmType != 0);
                return;
            }

            Log.i(LOGTAG, "Video not encrypted(1)");
            callback.callback(false);
            return;
        }

        final String url = checkoutData.asset.hls.adaptive[0];

        final HashMap<String, String> headers = new HashMap<>();
        // Sent on both the manifest request and the follow-up playlist request.
        headers.put("User-Agent", userAgent);

        NMAFNetworking.getSharedInstance().get(null, url, headers, new NMAFNetworking.NetworkCallback() {
            @Override
            public boolean operationCompleted(@NonNull String string, @Nullable Response response) {
                // Normalises CRLF to LF and splits adjacent XML tags onto separate lines, so one
                // scan covers both HLS tag lines and DASH XML elements.
                final String[] lines = string.replace("\r\n", "\n").replace("><", ">\n<").split("\\n");
                for (int i = 0; i < lines.length; i++) {
                    String line = lines[i];
                    // The first STREAM-INF or KEY line decides the result. The method starts one
                    // follow-up fetch and returns without looking at later lines. A KEY line in
                    // the first manifest keeps subUrl as that same URL, which is then fetched
                    // again.
                    if (line.startsWith("#EXT-X-STREAM-INF:") || line.startsWith("#EXT-X-KEY:")) {
                        String subUrl = url;
                        if (line.startsWith("#EXT-X-STREAM-INF:")) {
                            // The line after the stream info is the variant playlist holding the key
                            String path = lines[i + 1];
                            // Resolves the variant path against the directory of the first
                            // manifest's URL. For example, a/b/master.m3u8 followed by the line
                            // hi.m3u8 gives a/b/hi.m3u8.
                            subUrl = url.substring(0, url.lastIndexOf('/') + 1) + path;
                        }

                        NMAFNetworking.getSharedInstance().get(null, subUrl, headers, new NMAFNetworking.NetworkCallback() {
                            @Override
                            public boolean operationCompleted(@NonNull String string, @Nullable Response response) {
                                final String[] lines = string.replace("\r\n", "\n").split("\\n");
                                for (String line : lines) {
                                    // Only the first KEY line of the fetched playlist counts. A
                                    // key URI containing /CAB/keyfile? reports encrypted, while
                                    // any other key ends the scan and reports not encrypted.
                                    if (line.startsWith("#EXT-X-KEY:")) {
                                        if (line.contains("/CAB/keyfile?")) {
                                            Log.i(LOGTAG, "Video is VMX (" + line + ")");
                                            callback.callback(true);
                                            return true;      //Verimatrix encrypted
                                        } else {
                                            break;
                                        }
                                    }
                                }

                                Log.i(LOGTAG, "Video is not VMX(5)");
                                callback.callback(false);
                                return true;
                            }

                            @Override
                            public void operationFailed(@Nullable Throwable error) {
                                Log.i(LOGTAG, "Video is not VMX(4): " + error);
                                callback.callback(false);
                            }
                        });

                        return true;
                    }
                    if (line.contains("urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")) {
                        // Widevine system ID found in the DASH manifest
                        isWidevineEncrypted = true;
                        Log.i(LOGTAG, "Video is DASH Widevine (" + line + ")");
                        callback.callback(true);
                        return true;
                    }
                }

                // Reached when no line matched either test, for example a manifest with no stream,
                // key or DRM system lines.
                callback.callback(false);
                Log.i(LOGTAG, "Video is not VMX(3)");
                return true;
            }

            @Override
            public void operationFailed(@Nullable Throwable error) {
                Log.i(LOGTAG, "Video is not VMX(2): " + error);
                callback.callback(false);
            }
        });
    }


    // Starts the subtitle download on AsyncTask's thread-pool executor rather than the default
    // serial one, then returns at once. completionRunnable runs later on the main thread from
    // onPostExecute, unless the player has closed by then.
    protected void detectSubtitles(@Nullable final Runnable completionRunnable) {
        // With no player, or one already closed, nothing is started and completionRunnable is
        // dropped.
        if (mediaPlayer == null || statusType == StatusType.Closed) {
            Log.e(LOGTAG, "media player no longer available (1), stop processing");
            return;
        }

        //Asynchronously detect and download subtitles
        new DetectSubtitleAsyncTask().setParameter(this, completionRunnable).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        //Download scrubbing data
        downloadScrubbingData();
    }

    // Only logs. Nothing in this class sets isScrubbingAvailable to true, so getScrubbingImage
    // returns null unless a subclass sets that flag.
    private void downloadScrubbingData() {
        Log.d(LOGTAG, "downloadScrubbingData: Enabled=false");
    }

    // Reads one thumbnail from scrubbing.zip in the cache directory by scanning entries for a name
    // derived from the position. A missing entry returns null and leaves scrubbing enabled.
    public Drawable getScrubbingImage(int position) {
        if (isScrubbingAvailable) {
            //One image per 10 seconds, numbered from 001
            int i = position / 1000 / 10 + 1;
            // For example, position 25000 ms gives 25 / 10 + 1 = 3 and the entry 003.jpg, while
            // position 0 gives 001.jpg.
            String fileName = String.format(Locale.ENGLISH, "%03d.jpg", i);
            try {
                File cache = new File(activityContext.get().getCacheDir(), "scrubbing.zip");
                FileInputStream fis = new FileInputStream(cache);
                ZipInputStream zis = new ZipInputStream(fis);
                ZipEntry e;
                while ((e = zis.getNextEntry()) != null) {
                    if (e.getName().equals(fileName)) {
                        // Decoded straight from the zip stream while it is positioned at the
                        // matching entry, before the streams are closed.
                        Drawable d = BitmapDrawable.createFromStream(zis, "scrubbing.jpg");
                        zis.closeEntry();
                        zis.close();
                        fis.close();
                        return d;
                    }
                }
                zis.close();
                fis.close();
                Log.i(LOGTAG, "Scrubbing image not found - " + fileName);
                return null;
            } catch (IOException e) {
                Log.w(LOGTAG, "getScrubbingImage IO error", e);
                // Any IO failure, such as a missing zip file, turns scrubbing off for later calls.
                isScrubbingAvailable = false;
            }
        }
        return null;
    }

    // Uses the subclass's current position in milliseconds, so it throws if getCurrentPosition has
    // not been overridden.
    public Drawable getScrubbingImage() {
        return getScrubbingImage(getCurrentPosition());
    }

    //region Play Control
    public PlaylistItem getCurrentItem() {
        return currentItem;
    }

    // Looks up currentItem in playList rather than returning currentItemIndex, and gives -1 when
    // it is absent. PlaylistItem does not override equals, so the lookup compares identities.
    public int getCurrentItemIndex() {
        return playList.indexOf(currentItem);
    }

    public int getItemIndex(PlaylistItem item) {
        return playList.indexOf(item);
    }

    // Also true for an empty playlist with no current item, because indexOf gives -1 and the size
    // minus one is also -1.
    public boolean isLastItem() {
        return playList.indexOf(currentItem) == playList.size() - 1;
    }

    public void playNextItem() {
        // On the last item this ends the session. It publishes the end-session analytics event,
        // stores -2 so updateBookmark clears the bookmark, calls pauseForPlaying on any control
        // proxy, and finally tells the listener the playback ended.
        if (currentItemIndex == playList.size() - 1) {
            setStatusType(StatusType.Closed);
            analytics_endSession();
            this.isPlaybackEnded = true;
            analyticsRunning = false;
            mCurrentPlayingPosition = -2;
            if (controlProxy != null) controlProxy.pauseForPlaying();
            if (statusListener != null) statusListener.onPlaybackFinished(FinishType.PlaybackEnded, null);
        } else {
            // The pre-increment advances the index before the read, keeping currentItemIndex and
            // currentItem in step. The next lines clear the audio and subtitle choices of the
            // previous item.
            currentItem = playList.get(++currentItemIndex);
            setStatusType(StatusType.Preparing);
            audioTrack = null;
            availableSubtitles = null;
            subtitleItem = null;
            this.isPlaybackEnded = false;

            // Advancing to the last item of streamed (non-local) data asks bootstrapper module 1
            // for control-proxy class 4. With a proxy, acquire is called and playback waits for
            // concurrentTokenAcquired; without one, the item starts directly. In a playlist from
            // buildPlaylist the last item is a main item.
            if (isLastItem() && !(mCheckoutData instanceof BasicCheckoutModels.NMAFCheckoutLocalDataImpl)) {
                //Module 1: bootstrapper, class 4: control proxy
                NMAFBaseModule.BootstrapperInterface bootstrapperInterface = (NMAFBaseModule.BootstrapperInterface) NMAFFramework.getModuleInstance(1);
                if (bootstrapperInterface != null) {
                    Class<?> controlProxyClass = bootstrapperInterface.suggestClass(4);
                    if (controlProxyClass != null) {
                        try {
                            // If reflection fails, controlProxy keeps its previous value. When
                            // that value is null, playback starts without a proxy.
                            controlProxy = (NMAFBaseModule.ControlProxyInterface) controlProxyClass.newInstance();
                            controlProxy.initialize(mCheckoutData, this);
                        } catch (InstantiationException | IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (controlProxy != null) {
                    controlProxy.acquire();
                } else {
                    prepareToPlayCurrentItem();
                }
            } else {
                prepareToPlayCurrentItem();
            }
        }
    }

    // Only the first item sets up the media session, audio focus and noisy receiver. Later items
    // reuse them and go straight to playCurrentItem. Setup uses the framework's base context, and
    // without one the first item does not start at all.
    private void prepareToPlayCurrentItem() {
        if (currentItemIndex == 0) {
            @Nullable Context context = NMAFFramework.getSharedInstance().getBaseContext();
            if (context != null) {
                ComponentName component = new ComponentName(context, NMAFMediaPlayerButtonReceiver.class.getName());
                // Request code 1 here and 2 below make the two button-receiver PendingIntents
                // distinct. One goes to the session constructor and the other to
                // setMediaButtonReceiver.
                PendingIntent buttonReceiver = PendingIntent.getBroadcast(
                        context,
                        1,
                        new Intent(context, NMAFMediaPlayerButtonReceiver.class),
                        0
                );
                mediaSessionCompat = new MediaSessionCompat(context, "NMAFMediaPlayerController", component, buttonReceiver);
                mediaSessionCallback = new MediaSessionCompatCallback();
                // Declares that the session handles media buttons and transport controls, so
                // commands reach MediaSessionCompatCallback.
                mediaSessionCompat.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
                mediaSessionCompat.setCallback(mediaSessionCallback);

                PendingIntent receiverIntent = PendingIntent.getBroadcast(
                        context,
                        2,
                        new Intent(context, NMAFMediaPlayerButtonReceiver.class),
                        0
                );
                mediaSessionCompat.setMediaButtonReceiver(receiverIntent);

                // The session is activated and the item started only when focus is granted. On
                // refusal the listener receives AudioFocusRequestFailed, and the noisy receiver
                // and the Preparing state below are still set up.
                if (requestAudioFocus(context)) {
                    mediaSessionCompat.setActive(true);
                    playCurrentItem();
                } else {
                    Log.i(LOGTAG, "AudioManager audio focus error");
                    setStatusType(StatusType.Error);
                    if (statusListener != null) statusListener.onPlaybackFinished(
                            FinishType.AudioFocusRequestFailed,
                            null
                    );
                }

                //Register NoisyReceiver for pausing the playback when the headphone is disconnected
                becomeNoisyReceiver = new NMAFMediaPlayerBecomeNoisyReceiver(context, mediaSessionCompat.getSessionToken());
                becomeNoisyReceiver.register();

                updateMediaSessionPlaybackState(StatusType.Preparing);
            }
        } else {
            playCurrentItem();
        }
    }

    // Translates a StatusType into a PlaybackStateCompat. Preparing, Prepared and Starting report
    // connecting at position 0. Interrupted, Playing, Paused and Error report the live position.
    // Closed and WaitForBookmarkReply report stopped at 0, and Initializing reports state 0. The
    // session must exist: setStatusType checks for it, and prepareToPlayCurrentItem calls this
    // method only after creating it.
    private void updateMediaSessionPlaybackState(StatusType statusType) {
        int state;
        int currentPos;
        PlaybackStateCompat.Builder psb = new PlaybackStateCompat.Builder();
        switch (statusType) {
            case Preparing:
            case Prepared:
            case Starting:
                currentPos = 0;
                state = PlaybackStateCompat.STATE_CONNECTING;
                break;
            case Interrupted:
                currentPos = getCurrentPosition();
                state = PlaybackStateCompat.STATE_BUFFERING;
                break;
            case Playing:
                currentPos = getCurrentPosition();
                state = PlaybackStateCompat.STATE_PLAYING;
                break;
            case Paused:
                currentPos = getCurrentPosition();
                state = PlaybackStateCompat.STATE_PAUSED;
                break;
            case Error:
                currentPos = getCurrentPosition();
                state = PlaybackStateCompat.STATE_STOPPED;
                break;
            case Closed:
            case WaitForBookmarkReply:
                currentPos = 0;
                state = PlaybackStateCompat.STATE_STOPPED;
                break;
            case Initializing:
            default: currentPos = 0; state = 0; break;
        }

        //Stop, pause, play, rewind, skip, fast forward, play/pause and the play-from/prepare actions
        psb.setActions(257663L);

        // Speed 1 together with the elapsed-realtime stamp lets media controllers extrapolate the
        // position from currentPos while the state is playing.
        psb.setState(state, currentPos, 1, SystemClock.elapsedRealtime());
        Log.i(LOGTAG, "Update mediaSession state=" + state);
        mediaSessionCompat.setPlaybackState(psb.build());
    }

    // This method and resumeMediaSession below only switch the session's active flag. The session
    // and its callback stay in place, unlike with stopMediaSession.
    public void pauseMediaSession() {
        if (mediaSessionCompat != null) mediaSessionCompat.setActive(false);
    }

    public void resumeMediaSession() {
        if (mediaSessionCompat != null) mediaSessionCompat.setActive(true);
    }

    // Returns true when this controller may play. A first request creates the listener and, on API
    // 26 and later, a reusable AudioFocusRequest, then asks the system. A repeat request from the
    // owner returns true at once if its listener still allows playback, and otherwise asks again
    // with the same objects. Any other combination of owner and listener reports true without
    // asking the system.
    protected boolean requestAudioFocus(Context context) {
        if (audioFocusChangeListener == null && (audioFocusOnInstance == null || audioFocusOnInstance == NMAFMediaPlayerControllerBaseClass.this)) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Ownership is recorded before the system answers. A denied request therefore still
            // leaves this controller as owner with a listener set, and the next call takes the
            // second branch.
            audioFocusOnInstance = NMAFMediaPlayerControllerBaseClass.this;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.i(LOGTAG, "AudioManager requestAudioFocus (Android 8)");
                if (audioFocusRequest == null) {
                    AudioAttributes audioAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setFlags(AudioAttributes.FLAG_HW_AV_SYNC)
                            .build();

                    audioFocusChangeListener = new AudioFocusChangeListener().setParameters(this);
                    // With delayed gain refused, the system answers right away with granted or
                    // failed, and never with a delayed grant.
                    audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setOnAudioFocusChangeListener(audioFocusChangeListener)
                            .setWillPauseWhenDucked(false)
                            .setAudioAttributes(audioAttributes)
                            .setAcceptsDelayedFocusGain(false)
                            .build();
                }

                int request = audioManager.requestAudioFocus((AudioFocusRequest) audioFocusRequest);
                if (request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    Log.i(LOGTAG, "AudioManager audio focus requested, request=" + audioFocusRequest + " listener=" + audioFocusChangeListener);
                    return true;
                } else {
                    Log.i(LOGTAG, "AudioManager audio focus error");
                    return false;
                }
            } else {
                Log.i(LOGTAG, "AudioManager requestAudioFocus (Android Legacy)");
                audioFocusChangeListener = new AudioFocusChangeListener().setParameters(this);
                int request = audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    Log.i(LOGTAG, "AudioManager audio focus requested");
                    return true;
                } else {
                    Log.i(LOGTAG, "AudioManager audio focus error");
                    return false;
                }
            }
        } else if (audioFocusChangeListener != null && audioFocusOnInstance == NMAFMediaPlayerControllerBaseClass.this) {
            //Single instance for audio focus, if not released the previous MPC the player will not gain the audio focus
            if (((AudioFocusChangeListener) audioFocusChangeListener).isAllowPlayback()) {
                Log.i(LOGTAG, "Audio Focus is currently allowed");
                return true;
            }

            // Reached when the listener last saw a focus loss. A fresh request with the same
            // listener, or the same request on API 26 and later, asks the system for focus again.
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.i(LOGTAG, "AudioManager requestAudioFocus (Android 8)");

                int request = audioManager.requestAudioFocus((AudioFocusRequest) audioFocusRequest);
                if (request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    Log.i(LOGTAG, "AudioManager audio focus requested #2, request=" + audioFocusRequest + " listener=" + audioFocusChangeListener);
                    return true;
                } else {
                    Log.i(LOGTAG, "AudioManager audio focus error #2");
                    return false;
                }
            } else {
                Log.i(LOGTAG, "AudioManager requestAudioFocus (Android Legacy)");

                int request = audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (request == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    Log.i(LOGTAG, "AudioManager audio focus requested");
                    return true;
                } else {
                    Log.i(LOGTAG, "AudioManager audio focus error");
                    return false;
                }
            }
        } else {
            Log.i(LOGTAG, "requestAudioFocus: Ignored excess audio focus request");
            return true;
        }
    }

    // Only the owning controller releases focus. It clears ownership first, then abandons through
    // the stored request on API 26 and later or through the listener before that. Finally it drops
    // the listener so the next requestAudioFocus starts from the first branch.
    protected void abandonAudioFocus(Context context) {
        if (audioFocusOnInstance == NMAFMediaPlayerControllerBaseClass.this) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioFocusOnInstance = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (audioFocusRequest != null) {
                    Log.i(LOGTAG, "abandonAudioFocusRequest, request=" + audioFocusRequest + " listener=" + audioFocusChangeListener);
                    audioManager.abandonAudioFocusRequest((AudioFocusRequest) audioFocusRequest);
                }
                audioFocusRequest = null;
            } else {
                audioManager.abandonAudioFocus(audioFocusChangeListener);
            }
            audioFocusChangeListener = null;
        }
    }

    // Full teardown under this object's monitor. It releases audio focus the same way
    // abandonAudioFocus does, then deactivates, detaches and releases the media session and
    // unregisters the noisy receiver. Without a framework base context none of this runs. Each
    // field is nulled once handled, so a second call finds nothing left to release.
    protected void stopMediaSession() {
        synchronized (NMAFMediaPlayerControllerBaseClass.this) {
            @Nullable Context context = NMAFFramework.getSharedInstance().getBaseContext();
            Log.i(LOGTAG, "stopMediaSession, context=" + context + " mediaSession=" + mediaSessionCompat);

            if (context != null) {
                if (audioFocusOnInstance == NMAFMediaPlayerControllerBaseClass.this) {
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    audioFocusOnInstance = null;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (audioFocusRequest != null) {
                            Log.i(LOGTAG, "abandonAudioFocusRequest");
                            audioManager.abandonAudioFocusRequest((AudioFocusRequest) audioFocusRequest);
                        }
                        audioFocusRequest = null;
                    } else {
                        audioManager.abandonAudioFocus(audioFocusChangeListener);
                    }
                    audioFocusChangeListener = null;
                }

                if (mediaSessionCompat != null) {
                    Log.i(LOGTAG, "mediaSessionCompat.release()");
                    mediaSessionCompat.setActive(false);
                    // The callback is an inner class that refers back to this controller, so
                    // detaching it before release leaves the session without that reference.
                    mediaSessionCompat.setCallback(null);
                    mediaSessionCompat.release();

                    mediaSessionCompat = null;
                    mediaSessionCallback = null;
                }

                if (becomeNoisyReceiver != null) {
                    becomeNoisyReceiver.unregister();
                    becomeNoisyReceiver = null;
                }
            }
        }
    }
    //endregion

    //region Translation Adaptations
    public SubtitleConfig.SubtitleConfigItem[] getSubtitleList() {
        // Builds the menu from the first source that applies. A lone def code gives one item
        // pointing at the checkout's single subtitle URL. Otherwise the checkout's listed
        // subtitles whose language was downloaded are used, or failing that the shared config
        // items whose code was downloaded. Returns an empty array while availableSubtitles is
        // null.
        ArrayList<SubtitleConfig.SubtitleConfigItem> ssl = new ArrayList<>();
        if (availableSubtitles != null) {
            if (availableSubtitles.length == 1 && availableSubtitles[0].equals("def")) {
                SubtitleConfig.SubtitleConfigItem sci = new SubtitleConfig.SubtitleConfigItem();
                sci.code = "def";
                sci.en = "Default";
                sci.zh = "預設";
                sci.url = mCheckoutData.checkoutResponse.subtitle;
                ssl.add(sci);
            } else if (mCheckoutData != null && mCheckoutData.checkoutResponse.subtitles != null) {
                List<String> als = Arrays.asList(availableSubtitles);
                for (BasicCheckoutModels.GetVodURLSubtitleModel i : mCheckoutData.checkoutResponse.subtitles) {
                    if (als.contains(i.language)) {
                        SubtitleConfig.SubtitleConfigItem sci = new SubtitleConfig.SubtitleConfigItem();
                        sci.code = i.language;
                        // Both labels take the checkout's single name, so the item reads the same
                        // in either language.
                        sci.zh = sci.en = i.name;
                        sci.url = i.url;
                        sci.url2 = i.url2;
                        sci.url2position = i.url2Position;
                        ssl.add(sci);
                    }
                }
            } else {
                List<String> als = Arrays.asList(availableSubtitles);
                // Adds the shared config's own item objects, so changing a returned item also
                // changes the static config.
                for (SubtitleConfig.SubtitleConfigItem scci : subtitleConfig.subtitle) {
                    if (als.contains(scci.code))
                        ssl.add(scci);
                }
            }
        }
        return ssl.toArray(new SubtitleConfig.SubtitleConfigItem[ssl.size()]);
    }

    @NotImplemented
    public void setSubtitle(SubtitleConfig.SubtitleConfigItem item) {
        throw new UnsupportedOperationException("Method not implemented");
    }

    @Nullable
    public SubtitleConfig.SubtitleConfigItem getSubtitle() {
        return subtitleItem;
    }

    @NotImplemented
    public NMAFMediaPlayerAudioTrackInfo[] getAudioTracks() {
        throw new UnsupportedOperationException("Method not implemented");
    }

    @NotImplemented
    public void setAudioTrack(NMAFMediaPlayerAudioTrackInfo track) {
        throw new UnsupportedOperationException("Method not implemented");
    }

    @Nullable
    public NMAFMediaPlayerAudioTrackInfo getAudioTrack() {
        return audioTrack;
    }

    // Cycles to the track after the current one and wraps at the end. An unset or unknown current
    // track counts as index 0, so the second track is chosen: with three tracks and none selected,
    // tracks[1] is picked, and from tracks[2] the choice wraps to tracks[0].
    public void selectNextAudioTrack() {
        NMAFMediaPlayerAudioTrackInfo[] tracks = getAudioTracks();
        if (tracks != null) {
            List<NMAFMediaPlayerAudioTrackInfo> tl = Arrays.asList(tracks);
            int index = audioTrack == null ? -1 : tl.indexOf(audioTrack);
            if (index == -1) index = 0;
            setAudioTrack(tracks[++index % tracks.length]);
        }
    }

    public TextView getSubtitleTextView() {
        return subtitleTextView;
    }

    // Equality and hash use only code. Two tracks with the same code but different names or inband
    // flags count as the same, which decides what indexOf finds in selectNextAudioTrack.
    public static class NMAFMediaPlayerAudioTrackInfo {
        public boolean inband;
        public String code;
        public String displayName;

        @Override
        public boolean equals(Object o) {
            return o instanceof NMAFMediaPlayerAudioTrackInfo && ((NMAFMediaPlayerAudioTrackInfo) o).code.equals(code);
        }

        @Override
        public int hashCode() {
            //noinspection EqualsAndHashcode
            return Objects.hashCode(code);
        }
    }

    // Equality compares width, height and bitrate only. Two qualities that differ only in
    // framerate are equal.
    public static class NMAFMediaPlayerQuality {
        public long bitrate;
        public double framerate;
        public int height;
        public int width;

        @Override
        public boolean equals(Object o) {
            if (o instanceof NMAFMediaPlayerQuality) {
                NMAFMediaPlayerQuality q = (NMAFMediaPlayerQuality) o;
                return q.width == width && q.height == height && q.bitrate == bitrate;
            }
            return false;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + " { width=" + width + " height=" + height + " bitrate=" + bitrate + " framerate=" + framerate + " }";
        }
    }

    // Receives detectEncryptedVideo's verdict, true for encrypted, once per call on every path of
    // that method.
    protected interface DetectEncryptedVideoCallback {
        void callback(boolean encrypted);
    }
    //endregion

    //region Media Playback Execution & Control

    /**
     * Begin the Playback and call {@link NMAFMediaPlayerStatusListener#onPlaybackStatusChanged(StatusType, StatusType, PlaylistItem)}
     * one with {@link StatusType#Preparing} to notify user that the playback is loading.
     */
    @NotImplemented
    public void play() {
        throw new UnsupportedOperationException("Method not implemented");
    }

    /**
     * Stop the current playback process and free up any MediaPlayer based resources
     */
    @NotImplemented
    public void stop() {
        throw new UnsupportedOperationException("Method not implemented");
    }

    /**
     * Internal use: Perform the actual operation on playing the current playlist item
     */
    @NotImplemented
    protected void playCurrentItem() {
        // Wraps an InstantiationException in a RuntimeException, unlike the
        // UnsupportedOperationException the other placeholders throw. replacePlaybackData and
        // prepareToPlayCurrentItem both call this method, so a subclass has to override it.
        final InstantiationException e = new InstantiationException("Method not implemented");
        throw new RuntimeException(e);
    }

    /**
     * Pause the playback<br/>
     */
    @NotImplemented
    public void pause() {
        throw new UnsupportedOperationException("Method not implemented");
    }

    //endregion

    //region Playback Speed Sliding
    @NotImplemented
    public int getDuration() {
        throw new UnsupportedOperationException("Method not implemented");
    }

    /**
     * Obtain the real movie length
     *
     * @return The actual movie length
     */
    @NotImplemented
    public int getMovieLength() {
        throw new UnsupportedOperationException("Method not implemented");
    }

    /**
     * @param pos Seek the player to the new position in milliseconds
     */
    @NotImplemented
    public void seek(int pos) {
        throw new UnsupportedOperationException("Method not implemented");
    }

    //endregion

    //region Other Fast-forward/Rewind Capability
    @NotImplemented
    public int getCurrentPosition() {
        throw new UnsupportedOperationException("Method not implemented");
    }

    /**
     * Set the playback position
     *
     * @param position The new position in milliseconds
     */
    @NotImplemented
    public void setCurrentPosition(int position) {
        throw new UnsupportedOperationException("Method not implemented");
    }

    //endregion

    //region UI Control

    /**
     * Release the media player from parent FrameLayout view and release resources for garbage collection
     */
    public void detechFromParentLayout() {
        // In this class detaching only tears down the media session, the audio focus and the noisy
        // receiver. finalize calls it as well.
        stopMediaSession();
    }
    //endregion

    //region Statuses & Status Detection

    @NotImplemented
    public int getBitrate() {
        throw new UnsupportedOperationException("Method not implemented");
    }

    public StatusType getStatusType() {
        return statusType;
    }

    // Only mirrors the given state into the media session, and only when a session exists.
    protected void setStatusType(StatusType statusType) {
        if (mediaSessionCompat != null) {
            updateMediaSessionPlaybackState(statusType);
        }
    }
    //endregion

    //region Reset All Configurations
    @NotImplemented
    public void reset() {
        throw new UnsupportedOperationException("Method not implemented");
    }

    // Defaults for subclasses without quality selection: this returns no qualities, getQuality
    // returns null and setQuality ignores its argument.
    public NMAFMediaPlayerQuality[] getQualities() {
        return new NMAFMediaPlayerQuality[0];
    }

    public NMAFMediaPlayerQuality getQuality() {
        return null;
    }

    public void setQuality(NMAFMediaPlayerQuality quality) {
    }
    //endregion

    //region Technical Properties

    /**
     * @return The current scaling mode
     */
    public ScalingMode getScalingMode() {
        return scalingMode;
    }

    /**
     * Set the scaling mode of the video surface
     *
     * @param customScalingMode The scaling mode
     */
    @NotImplemented
    public void setScalingMode(ScalingMode customScalingMode) {
        throw new UnsupportedOperationException("Method not implemented");
    }
    //endregion

    public void setShouldAutoPlay(boolean shouldAutoPlay) {
        this.shouldAutoPlay = shouldAutoPlay;
    }

    public boolean isShouldAutoPlay() {
        return shouldAutoPlay;
    }

    // Depends on getAudioTracks, which throws in this class and must return a non-null array for
    // this length check.
    public boolean hasMultipleAudio() {
        return getAudioTracks().length > 1;
    }

    // True when any valid display other than display 0 carries the presentation flag and its state
    // does not have the STATE_OFF bit set.
    public boolean isExternalDisplayConnected() {
        Context context = activityContext.get();
        if (context == null) return false;

        DisplayManager displayManager = Objects.requireNonNull((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE));
        Display[] displays = displayManager.getDisplays();
        for (Display cur : displays) {
            // Before API 20, where Display.getState does not exist, the state is fixed at 2
            // without querying the display.
            int state = Build.VERSION.SDK_INT < 20 ? 2 : cur.getState();
            Log.i(LOGTAG, "Display: " + cur.getName() + " valid=" + cur.isValid() + " flags=" + cur.getFlags() + " state=" + state);
            // Display 0 is the default built-in display and is excluded, so only a secondary
            // presentation display counts.
            if (cur.isValid() && (state & Display.STATE_OFF) == 0 && cur.getDisplayId() != 0 && (cur.getFlags() & Display.FLAG_PRESENTATION) == Display.FLAG_PRESENTATION    //Presentation
            ) return true;
        }
        return false;
    }

    public boolean isAllowExternalPlayback() {
        return allowExternalPlayback;
    }

    public void setAllowExternalPlayback(boolean allowExternalPlayback) {
        this.allowExternalPlayback = allowExternalPlayback;
    }

    public int getStoredPlayingPosition() {
        return mCurrentPlayingPosition;
    }

    // Saves or clears the resume point of on-demand items through checkout module 8 and returns
    // what it sent: whole seconds saved, 0 for a clear, or -1 when nothing was sent. Other item
    // types, a missing playlist or module, a non-main item, a stored -1 or an exception all give
    // -1. The callback fires for saves, for clears and for the non-main case only.
    public int updateBookmark(@NonNull NMAFBaseModule.ErrorCallback callback) {
        if (mCheckoutData == null || playList == null ||
                !(mCheckoutData.checkoutType == NMAFBasicCheckout.ItemType.Vod || mCheckoutData.checkoutType == NMAFBasicCheckout.ItemType.SVod ||
                        mCheckoutData.checkoutType == NMAFBasicCheckout.ItemType.VE))
            return -1;

        //Module 8: checkout download
        NMAFBaseModule.CheckoutDownloadInterface checkout = (NMAFBaseModule.CheckoutDownloadInterface) NMAFFramework.getModuleInstance(8);
        if (checkout == null) return -1;

        // The state playNextItem leaves after the last item ends (the last index, Closed and
        // position -2) clears the bookmark instead of saving one.
        if (currentItemIndex == playList.size() - 1 && statusType == StatusType.Closed && mCurrentPlayingPosition == -2) {
            Log.i(LOGTAG, "updateBookmark(): Clear bookmark");
            checkout.removeBookmark(mCheckoutData.productId, false, new NMAFBaseModule.ErrorCallback() {
                @Override
                public void operationComplete(@Nullable Throwable error) {
                    callback.operationComplete(error);
                }
            });
            return 0;
        }

        if (getCurrentItem().getType() != PlaylistItem.ItemType.Main) {
            Log.i(LOGTAG, "updateBookmark(): Ignore update bookmark due to non-main clip");
            callback.operationComplete(null);
            return -1;
        }

        Log.i(LOGTAG, "updateBookmark(): Update bookmark");

        try {
            int updatePosition = getStoredPlayingPosition();
            Log.d(LOGTAG, "Bookmark Position " + updatePosition);

            // Milliseconds are converted to whole seconds by truncation, so 95999 ms saves 95, and
            // the same value is returned.
            if (updatePosition > -1) {
                checkout.setBookmark(
                        mCheckoutData.productId,
                        updatePosition / 1000,
                        "",
                        "",
                        false,
                        new NMAFBaseModule.ErrorCallback() {
                            @Override
                            public void operationComplete(@Nullable Throwable error) {
                                callback.operationComplete(error);
                            }
                        }
                );
                return updatePosition / 1000;
            } else if (updatePosition <= -2) {
                Log.i(LOGTAG, "updateBookmark(): bookmark = -2, clear bookmark instead");
                checkout.removeBookmark(mCheckoutData.productId, false, new NMAFBaseModule.ErrorCallback() {
                    @Override
                    public void operationComplete(@Nullable Throwable error) {
                        callback.operationComplete(error);
                    }
                });
                return 0;
            }
        } catch (Exception e) {
            //Do not throw exception back to the caller
            Log.e(LOGTAG, "Bookmark save error", e);
        }
        return -1;
    }

    @NotImplemented
    public void resetSurfaceView(final FrameLayout parentLayout) {
        throw new UnsupportedOperationException("Method not implemented");
    }

    public Object getMediaPlayer() {
        return mediaPlayer;
    }

    // Runs on the finalizer thread at whatever time the garbage collector chooses, and repeats the
    // same teardown as detechFromParentLayout.
    @Override
    protected void finalize() throws Throwable {
        Log.i(LOGTAG, "finalize()");

        analyticsRunning = false;
        detechFromParentLayout();
        super.finalize();
    }

    @Override
    public void concurrentError(String error) {
        throw new UnsupportedOperationException("Method not implemented");
    }

    @Override
    public void concurrentTokenAcquired() {
        // The control proxy's go-ahead. With a player present, this continues the start that
        // playNextItem deferred; with no player it does nothing.
        if (mediaPlayer != null) {
            prepareToPlayCurrentItem();
        }
    }

    @Override
    public void terminated() {
        // Forgets the proxy once it has ended, so playNextItem's end branch no longer calls
        // pauseForPlaying on it.
        controlProxy = null;
    }

    //region User Analytics
    protected void analytics_startSession() {
        analytics_invokeGeneric("NMAFMPC_EVENT_START_SESSION");
    }

    // Publishes the named event on the framework with this controller under the playerController
    // key. The start, end, pause and resume helpers differ only in the event name.
    protected void analytics_invokeGeneric(String eventType) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("playerController", this);
        NMAFFramework.getSharedInstance().publishEvent(eventType, eventData);
    }

    protected void analytics_endSession() {
        analytics_invokeGeneric("NMAFMPC_EVENT_END_SESSION");
    }

    protected void analytics_pauseSession() {
        analytics_invokeGeneric("NMAFMPC_EVENT_PAUSE_SESSION");
    }

    protected void analytics_resumeSession() {
        analytics_invokeGeneric("NMAFMPC_EVENT_RESUME_SESSION");
    }

    // Error events carry the exception under NMAF_Exception and do not include the controller.
    protected void analytics_reportError(NMAFBaseModule.NMAFException exception) {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("NMAF_Exception", exception);
        NMAFFramework.getSharedInstance().publishEvent("NMAFMPC_EVENT_REPORT_ERROR", eventData);
    }
    //endregion

    public void disableDebugOverlay() {
    }

    public void enableDebugOverlay() {
    }

    // Base answers for subclasses to override: adaptive bitrate is reported and primary content is
    // always treated as playing.
    public boolean isABR() {
        return true;
    }

    public boolean isPrimaryContentPlaying() {
        return true;
    }

    //region Activity Lifecycle
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    // All activity lifecycle callbacks in this class are empty, leaving lifecycle handling to
    // subclasses that register this object.
    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
    //endregion

    /**
     * Downloads the subtitles of the current item in background, then runs the completion runnable
     * if the player is not closed
     */
    public static class DetectSubtitleAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private static final String LOGTAG = "DetectSubtitleAsyncTask";
        private Runnable completionRunnable;
        private NMAFMediaPlayerControllerBaseClass controller;
        /**
         * Collects the codes of files actually written and becomes controller.availableSubtitles.
         * The list is never cleared, and an AsyncTask runs only once, so each run needs a new
         * task.
         */
        private ArrayList<String> languages = new ArrayList<>();

        /**
         * Chooses one of three sources based on the checkout response: a list of subtitles, a
         * single subtitle URL, or URLs derived from the stream URL for each shared config code.
         * Files are saved as nmafmp_sub_<code>.srt in the cache directory. The Boolean result is
         * not read by onPostExecute, which depends only on the player status.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            Thread.currentThread().setName("AsyncTask: " + controller.getClass().getSimpleName());
            PlaylistItem item = controller.currentItem;
            if (item != null) {
                @Nullable Context context = controller.activityContext.get();
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", controller.userAgent);

                // A live item, a released player or a collected context ends the task early with
                // true, so the completion runnable still runs unless the player has closed.
                if (controller.mCheckoutData.checkoutType == NMAFBasicCheckout.ItemType.Live || controller.mediaPlayer == null || context == null) {
                    Thread.currentThread().setName("AsyncTask: Ended");
                    return true;
                }

                if (controller.mCheckoutData.checkoutResponse.subtitles != null) {
                    // Runs once per item, because playNextItem resets availableSubtitles. If it is
                    // already set, this branch does nothing and the task returns false.
                    if (controller.availableSubtitles == null) {
                        Log.i(LOGTAG, "detectSubtitles() 3: Viu subtitles found");

                        for (BasicCheckoutModels.GetVodURLSubtitleModel i : controller.mCheckoutData.checkoutResponse.subtitles) {
                            // Checked before each language, so closing the player stops the
                            // downloads. The codes gathered so far are then not published.
                            if (controller.statusType == StatusType.Closed) {
                                Log.e(LOGTAG, "media player no longer available (1), stop processing");
                                return false;
                            }
                            Log.i(LOGTAG, "Downloading subtitle for " + i.language);
                            File f = new File(context.getCacheDir(), "nmafmp_sub_" + i.language + ".srt");
                            // A stale file from an earlier run is deleted first, so a failed
                            // download leaves no file behind for that code.
                            f.delete();

                            String url = i.url;
                            // In local play the server supplies the location. A path starting with
                            // a slash is read from disk, and anything else is fetched
                            // synchronously on this background thread.
                            if (controller.server.isLocalPlay) url = controller.server.getLocalSubtitleUrl(item, i.language);
                            try {
                                NMAFNetworking networkHandler = NMAFNetworking.getSharedInstance();
                                byte[] b;
                                if (url.startsWith("/")) {
                                    FileInputStream fis = new FileInputStream(url);
                                    b = new byte[fis.available()];
                                    fis.read(b);
                                    fis.close();
                                } else {
                                    b = networkHandler.getSync(url, headers);
                                }
                                // A null or empty body counts as a failure and leaves the code out
                                // of the list.
                                if (b != null && b.length > 0) {
                                    FileOutputStream fos = new FileOutputStream(f);
                                    fos.write(b);
                                    fos.close();
                                    languages.add(i.language);
                                    Log.i(LOGTAG, "Download success");
                                } else {
                                    Log.i(LOGTAG, "Download failed (1)");
                                }
                            } catch (IOException e) {
                                Log.i(LOGTAG, "Download failed (2)", e);
                                Log.i(LOGTAG, "url=" + url);
                            }

                            // A secondary file is saved as <code>2.srt. Its success or failure
                            // does not change whether the code is listed.
                            if (!TextUtils.isEmpty(i.url2)) {
                                Log.i(LOGTAG, "Downloading secondary subtitle for " + i.language);
                                File f2 = new File(context.getCacheDir(), "nmafmp_sub_" + i.language + "2.srt");
                                f2.delete();

                                String url2 = i.url2;
                                if (controller.server.isLocalPlay)
                                    url2 = controller.server.getLocalSubtitleUrl(item, i.language + "2");
                                try {
                                    NMAFNetworking networkHandler = NMAFNetworking.getSharedInstance();
                                    byte[] b;
                                    if (url2.startsWith("/")) {
                                        FileInputStream fis = new FileInputStream(url2);
                                        b = new byte[fis.available()];
                                        fis.read(b);
                                        fis.close();
                                    } else {
                                        b = networkHandler.getSync(url2, headers);
                                    }
                                    if (b != null && b.length > 0) {
                                        FileOutputStream fos = new FileOutputStream(f2);
                                        fos.write(b);
                                        fos.close();
                                        Log.i(LOGTAG, "Download success");
                                    } else {
                                        Log.i(LOGTAG, "Download failed (1)");
                                    }
                                } catch (IOException e) {
                                    Log.i(LOGTAG, "Download failed (2)", e);
                                    Log.i(LOGTAG, "url=" + url2);
                                }
                            }
                        }
                        controller.availableSubtitles = languages.toArray(new String[languages.size()]);
                        // Also empties the shared config and sets needOverride, so the next
                        // retrieveSubtitleConfig fetches it again.
                        subtitleConfig.subtitle = new SubtitleConfig.SubtitleConfigItem[0];
                        subtitleConfig.needOverride = true;
                        Thread.currentThread().setName("AsyncTask: Ended");
                        return true;
                    }
                } else if (!TextUtils.isEmpty(controller.mCheckoutData.checkoutResponse.subtitle)) {
                    Log.i(LOGTAG, "detectSubtitles() 2: Viu subtitle found");

                    // The single file is stored under the code def, which getSubtitleList turns
                    // into one Default item using the checkout's subtitle URL.
                    File f = new File(context.getCacheDir(), "nmafmp_sub_def.srt");
                    f.delete();

                    String url = controller.mCheckoutData.checkoutResponse.subtitle;
                    if (controller.server.isLocalPlay) url = controller.server.getLocalSubtitleUrl(item, "def");
                    try {
                        NMAFNetworking networkHandler = NMAFNetworking.getSharedInstance();
                        byte[] b;
                        if (url.startsWith("/")) {
                            FileInputStream fis = new FileInputStream(url);
                            b = new byte[fis.available()];
                            fis.read(b);
                            fis.close();
                        } else {
                            b = networkHandler.getSync(url, headers);
                        }
                        if (b != null && b.length > 0) {
                            FileOutputStream fos = new FileOutputStream(f);
                            fos.write(b);
                            fos.close();
                            languages.add("def");
                            Log.i(LOGTAG, "Download success");
                        } else {
                            Log.i(LOGTAG, "Download failed (1)");
                        }
                        // Published only after a successful read. An IOException skips this, and
                        // the task returns false with availableSubtitles still null.
                        controller.availableSubtitles = languages.toArray(new String[languages.size()]);
                        Thread.currentThread().setName("AsyncTask: Ended");
                        return true;
                    } catch (IOException e) {
                        Log.i(LOGTAG, "Download failed (2)", e);
                        Log.i(LOGTAG, "url=" + url);
                    }
                } else {
                    Log.i(LOGTAG, "detectSubtitles() 2: availableSubtitles " + (controller.availableSubtitles == null ? "==" : "!=") + " null");
                    // Runs only while no codes are known for the item, then waits one second on
                    // the background thread before the downloads start.
                    if (controller.availableSubtitles == null) {
                        NMAFNetworking networkHandler = NMAFNetworking.getSharedInstance();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ignored) {
                        }
                        // Iterates the shared config loaded by retrieveSubtitleConfig, so that
                        // load must have completed before this task runs.
                        for (SubtitleConfig.SubtitleConfigItem i : subtitleConfig.subtitle) {
                            if (controller.statusType == StatusType.Closed) {
                                Log.e(LOGTAG, "media player no longer available (1), stop processing");
                                return false;
                            }
                            Log.i(LOGTAG, "Downloading subtitle for " + i.code);
                            File f = new File(context.getCacheDir(), "nmafmp_sub_" + i.code + ".srt");
                            f.delete();

                            //Subtitle sits beside the stream, e.g. video.m3u8 -> video-CODE.srt
                            String extension = item.url.contains(".m3u8") ? ".m3u8" : ".mpd";
                            String url = item.url.substring(0, item.url.indexOf(extension)) + "-" + i.code + ".srt";
                            // The derived URL is written back into the shared config item, so
                            // getSubtitleList's config branch hands out URLs that point at this
                            // stream's files, even when local play downloads from elsewhere.
                            i.url = url;
                            if (controller.server.isLocalPlay)
                                url = controller.server.getLocalSubtitleUrl(item, i.code);
                            Log.d(LOGTAG, "Subtitle url: " + url);
                            try {
                                byte[] b;
                                if (url.startsWith("/")) {
                                    FileInputStream fis = new FileInputStream(url);
                                    b = new byte[fis.available()];
                                    fis.read(b);
                                    fis.close();
                                } else {
                                    b = networkHandler.getSync(url, headers);
                                }
                                if (b != null && b.length > 0) {
                                    FileOutputStream fos = new FileOutputStream(f);
                                    fos.write(b);
                                    fos.close();
                                    languages.add(i.code);
                                    Log.i(LOGTAG, "Download success");
                                } else {
                                    Log.i(LOGTAG, "Download failed (1)");
                                }
                            } catch (IOException e) {
                                Log.i(LOGTAG, "Download failed (2)", e);
                                Log.i(LOGTAG, "url=" + url);
                            }
                        }
                        controller.availableSubtitles = languages.toArray(new String[languages.size()]);
                        Thread.currentThread().setName("AsyncTask: Ended");
                        return true;
                    }
                }
            }
            Thread.currentThread().setName("AsyncTask: Ended");
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Runs on the main thread. The runnable is skipped if the player closed meanwhile, and
            // both references are dropped so the finished task no longer holds the controller.
            if (controller.statusType != StatusType.Closed) {
                completionRunnable.run();
            }
            controller = null;
            completionRunnable = null;
        }

        /**
         * Must be called before execution, because doInBackground reads controller without a null
         * check. Returns the task itself so it can be chained into executeOnExecutor.
         */
        public DetectSubtitleAsyncTask setParameter(NMAFMediaPlayerControllerBaseClass controller, Runnable completionRunnable) {
            this.controller = controller;
            this.completionRunnable = completionRunnable;
            return this;
        }
    }

    // url and drmToken are also changed in place by replacePlaybackData through direct field
    // access from the enclosing class, so an item's stream can differ from the one it was created
    // with.
    public static class PlaylistItem {
        private ItemType type;
        private String url;
        private String name;
        private String drmToken;
        private String targetVideoUrl;
        private int targetVideoSkipTime;

        public PlaylistItem(ItemType type, String url, String name) {
            this.type = type;
            this.url = url;
            this.name = name;
        }

        public ItemType getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }

        public void setTargetVideoSkipTime(int targetVideoSkipTime) {
            this.targetVideoSkipTime = targetVideoSkipTime;
        }

        public int getTargetVideoSkipTime() {
            return targetVideoSkipTime;
        }

        public void setTargetVideoUrl(String targetVideoUrl) {
            this.targetVideoUrl = targetVideoUrl;
        }
        public String getTargetVideoUrl() {
            return targetVideoUrl;
        }

        public void setDrmToken(String drmToken) {
            this.drmToken = drmToken;
        }

        public String getDrmToken() {
            return drmToken;
        }

        @Override
        public String toString() {
            return "{Type=" + getType().name() + " Name=" + getName() + " Url=" + getUrl() + "}";
        }

        /**
         * Slate items come from buildPlaylist's repeated last adaptive URL and get no DRM token.
         * TargetVideo items carry a skip time and a target URL, and Main items hold the content
         * with the checkout's DRM token.
         */
        public enum ItemType {
            Slate, TargetVideo, Main
        }
    }

    // Holds its controller weakly, so events arriving after the controller is collected are
    // ignored. allowPlayback follows the latest full loss or gain and is read by
    // requestAudioFocus. manualPaused keeps a focus gain from resuming a player that was paused by
    // hand.
    protected static class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        private WeakReference<NMAFMediaPlayerControllerBaseClass> player;
        private boolean manualPaused = false;
        private boolean allowPlayback = true;

        @Override
        public void onAudioFocusChange(int focusChange) {
            NMAFMediaPlayerControllerBaseClass player = this.player.get();
            if (player == null) return;

            switch (focusChange) {
                // A permanent loss pauses only while the player is Playing, and it also withholds
                // approval in requestAudioFocus until a gain arrives.
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.i(getClass().getSimpleName(), "onAudioFocusChange(this=" + this + "): AUDIOFOCUS_LOSS");
                    if (player.getStatusType() == StatusType.Playing)
                        player.pause();
                    allowPlayback = false;
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.i(getClass().getSimpleName(), "onAudioFocusChange(this=" + this + "): AUDIOFOCUS_GAIN");
                    if (player.getStatusType() == StatusType.Paused) {
                        if (!manualPaused) player.play();
                    }
                    allowPlayback = true;
                    break;
                // Transient losses and ducking values land here and are only logged, so they
                // neither pause playback nor change allowPlayback.
                default:
                    Log.i(getClass().getSimpleName(), "onAudioFocusChange(this=" + this + "): " + focusChange);
            }
        }

        public AudioManager.OnAudioFocusChangeListener setParameters(NMAFMediaPlayerControllerBaseClass player) {
            this.player = new WeakReference<>(player);
            return this;
        }

        public void setManualPaused(boolean manualPaused) {
            this.manualPaused = manualPaused;
        }

        public boolean isAllowPlayback() {
            return allowPlayback;
        }
    }

    // Inner class, so each callback acts on the controller that built the session. Each transport
    // command first checks that getMediaPlayer is non-null.
    private class MediaSessionCompatCallback extends MediaSessionCompat.Callback {
        private static final String LOGTAG = "MediaSessionCompat.Callback";

        public MediaSessionCompatCallback() {
        }

        @Override
        public void onPrepare() {
            Log.i(LOGTAG, "onPrepare");
            super.onPrepare();
        }

        @Override
        public void onPrepareFromMediaId(String mediaId, Bundle extras) {
            Log.i(LOGTAG, "onPrepareFromMediaId: " + mediaId);
            super.onPrepareFromMediaId(mediaId, extras);
        }

        @Override
        public void onPrepareFromSearch(String query, Bundle extras) {
            Log.i(LOGTAG, "onPrepareFromSearch: " + query);
            super.onPrepareFromSearch(query, extras);
        }

        @Override
        public void onPrepareFromUri(Uri uri, Bundle extras) {
            Log.i(LOGTAG, "onPrepareFromUri: " + uri.toString());
            super.onPrepareFromUri(uri, extras);
        }

        /**
         * Acts as a toggle: Playing pauses, Paused or Interrupted resumes, and every other state
         * is ignored.
         */
        @Override
        public void onPlay() {
            Log.i(LOGTAG, "onPlay");
            NMAFMediaPlayerControllerBaseClass player = NMAFMediaPlayerControllerBaseClass.this;
            if (player != null && player.getMediaPlayer() != null) {
                StatusType status = player.getStatusType();
                if (status == StatusType.Playing) player.pause();
                else if (status == StatusType.Paused || status == StatusType.Interrupted)
                    player.play();
            }
        }

        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            Log.i(LOGTAG, "onPlayFromMediaId: " + mediaId);
            super.onPlayFromMediaId(mediaId, extras);
        }

        @Override
        public void onPlayFromSearch(String query, Bundle extras) {
            Log.i(LOGTAG, "onPlayFromSearch: " + query);
            super.onPlayFromSearch(query, extras);
        }

        @Override
        public void onPlayFromUri(Uri uri, Bundle extras) {
            Log.i(LOGTAG, "onPlayFromUri: " + uri.toString());
            super.onPlayFromUri(uri, extras);
        }

        @Override
        public void onSkipToQueueItem(long id) {
            super.onSkipToQueueItem(id);
        }

        @Override
        public void onPause() {
            Log.i(LOGTAG, "onPause");
            NMAFMediaPlayerControllerBaseClass player = NMAFMediaPlayerControllerBaseClass.this;
            if (player != null && player.getMediaPlayer() != null) {
                if (player.getStatusType() == StatusType.Playing)
                    player.pause();
            }
        }

        @Override
        public void onStop() {
            Log.i(LOGTAG, "onStop");
            NMAFMediaPlayerControllerBaseClass player = NMAFMediaPlayerControllerBaseClass.this;
            if (player != null && player.getMediaPlayer() != null) {
                player.stop();
            }
        }

        /**
         * Both skip commands reuse the 10-second fast-forward and rewind below instead of moving
         * between playlist items.
         */
        @Override
        public void onSkipToNext() {
            onFastForward();
        }

        @Override
        public void onSkipToPrevious() {
            onRewind();
        }

        /**
         * Moves 10000 ms ahead only on the last item, only while Playing or Paused, and only when
         * at least 10 s remain. For example, at position 50000 with duration 55000 nothing
         * happens, because only 5000 ms are left. Position and duration are read before the state
         * check.
         */
        @Override
        public void onFastForward() {
            NMAFMediaPlayerControllerBaseClass player = NMAFMediaPlayerControllerBaseClass.this;
            if (player != null && player.getMediaPlayer() != null) {
                int sec = 10000;
                int pos = player.getCurrentPosition();
                int dur = player.getDuration();
                if (player.getStatusType() == StatusType.Playing || player.getStatusType() == StatusType.Paused) {
                    Log.i(LOGTAG, "onFastForward pos=" + pos + " duration=" + dur);
                    if (player.isLastItem() && dur - pos >= sec) {
                        player.seek(pos + sec);
                    }
                }
            }
        }

        /**
         * Uses the same gating as fast-forward, with no jump when fewer than 10 s have elapsed. At
         * position 7000 nothing happens, while at 25000 it seeks to 15000.
         */
        @Override
        public void onRewind() {
            NMAFMediaPlayerControllerBaseClass player = NMAFMediaPlayerControllerBaseClass.this;
            if (player != null && player.getMediaPlayer() != null) {
                int sec = 10000;
                if (player.getStatusType() == StatusType.Playing || player.getStatusType() == StatusType.Paused) {
                    int pos = player.getCurrentPosition();
                    Log.i(LOGTAG, "onRewind pos=" + pos);
                    if (player.isLastItem() && pos >= sec) {
                        player.seek(pos - sec);
                    }
                }
            }
        }

        /**
         * The long position is narrowed to int, and unlike fast-forward and rewind no status or
         * last-item check applies.
         */
        @Override
        public void onSeekTo(long position) {
            Log.i(LOGTAG, "onSeekTo: " + position);
            NMAFMediaPlayerControllerBaseClass player = NMAFMediaPlayerControllerBaseClass.this;
            if (player != null && player.getMediaPlayer() != null) {
                player.seek((int) position);
            }
        }
    }

    // Gson target for both the fetched and the cached subtitle config JSON. needOverride marks a
    // config that retrieveSubtitleConfig should fetch again.
    public static class SubtitleConfig {
        public boolean needOverride;
        public SubtitleConfigItem[] subtitle;

        /**
         * code is matched against downloaded subtitle codes, and en and zh are its display labels.
         * url is either taken from the checkout or overwritten with the URL the subtitle task
         * derives from the stream.
         */
        public static class SubtitleConfigItem {
            public String code;
            public String en;
            public String zh;
            public String url;
            public String url2;
            public String url2position;
        }
    }
}
