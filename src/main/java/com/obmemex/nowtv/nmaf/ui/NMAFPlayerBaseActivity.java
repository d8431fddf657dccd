package com.obmemex.nowtv.nmaf.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.obmemex.nowtv.nmaf.APICallback;
import com.obmemex.nowtv.nmaf.CastVideoProvider;
import com.obmemex.nowtv.nmaf.Constants;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;
import com.obmemex.nowtv.nmaf.mediaplayer.analytics.NMAFMediaPlayerAnalytics;
import com.obmemex.nowtv.nmaf.ott.DataModels;
import com.obmemex.nowtv.nmaf.ott.NMAFOTT;
import com.obmemex.nowtv.nmaf.ui.hbo.HBOHelper;
import com.obmemex.nowtv.nmaf.ui.hbo.HBOPlayerFragment;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.OkHttpClient;

import retrofit2.HttpException;

/**
 * A FragmentActivity that represents the base class of the application to maanage page showing
 */

public class NMAFPlayerBaseActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    private static final String REGION = "hkg";
    private static final String DISCOVERY_FRAGMENT_TAG = "DiscoveryFragment";
    private OkHttpClient mHttpClient;
    /**
     * Intent extra key holding an error code; onActivityResult reads it from results of the two
     * request codes below and reports it only when it is zero or more.
     */
    public static String EXTRA_HBO_ERROR_RESULT = "hbo_error";
    /**
     * Request code that onActivityResult handles by reporting any error code and then calling
     * mediaPlayerWillClose(0); HBO_LIVE_RESULT below is handled the same way.
     */
    public static int HBO_VOD_RESULT = 8888;
    public static int HBO_LIVE_RESULT = 8889;
    /**
     * Copied into every Bundle passed to the three-argument showPlayerFragment as
     * player_max_bitrate; stays 0 until setMaximumBitrate is called.
     */
    private int maximumBitrate = 0;
    /**
     * Passed to stopPlayer in onDestroy; it stays -1 unless code outside this class assigns it,
     * since the field is public and never written here.
     */
    public long castBookmarkOnClose = -1;

    /**
     * setSystemUiVisibility replaces the whole flag set, so this call and showStatusBar each undo
     * the other's flag rather than adding to it.
     */
    public void hideStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void showStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
    }

    /**
     * Stays null when CastContext.getSharedInstance throws in onCreate.
     */
    private CastContext mCastContext;
    private final SessionManagerListener mSessionManagerListener =
            new SessionManagerListenerImpl();
    /**
     * Client that holds mCastMediaListener; kept so the listener can be removed when
     * testChromecast runs again or the activity is destroyed.
     */
    private RemoteMediaClient mCastMediaClient;
    private RemoteMediaClient.Listener mCastMediaListener;

    /**
     * Fetches the shared Cast context before super.onCreate, swallowing any failure, then sets the
     * mini player defaults: setMiniPlayerSize(0, 0) picks both sizes from dimension resources and
     * the margins become Utils.dpToPx(25) each.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            mCastContext = CastContext.getSharedInstance(this);
        } catch (Exception e) {

        }
        super.onCreate(savedInstanceState);

        // Default Values
        setMiniPlayerSize(0, 0);
        setMiniMargin(25, 25);
    }


    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Ignores the given layout as the activity root: activity_player_base is set instead and the
     * subclass layout is nested inside content_container, which is also the target of every
     * fragment replace and of the mini player overlay, so it must run before those are used.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_player_base);
        container = findViewById(R.id.content_container);
        // Inflated without a parent, so its root layout attributes are dropped and addView gives
        // it FrameLayout default params, which fill the container.
        View childLayout = getLayoutInflater().inflate(layoutResID, null);
        container.addView(childLayout);
    }

    /**
     * The player is told about resume and pause only if the helper currently holds one; with none,
     * both callbacks only call super.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null) {
            NMAFMediaPlayerUIHelper.getInstance().getPlayer().onActivityResumed(NMAFPlayerBaseActivity.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null) {
            NMAFMediaPlayerUIHelper.getInstance().getPlayer().onActivityPaused(NMAFPlayerBaseActivity.this);
        }

    }

    /**
     * Stops the player with the saved cast bookmark before super.onDestroy, then detaches the Cast
     * listener so the remote client no longer calls into this destroyed activity.
     */
    @Override
    public void onDestroy() {
        NMAFMediaPlayerUIHelper.getInstance().stopPlayer(castBookmarkOnClose);
        if (mCastMediaClient != null && mCastMediaListener != null) {
            mCastMediaClient.removeListener(mCastMediaListener);
            mCastMediaClient = null;
        }
        super.onDestroy();
    }

    /**
     * Created once on the first showMinimizePlayer and reused afterwards; its layout params are
     * fixed at creation, so later setMiniPlayerSize or setMiniMargin calls do not move or resize
     * it.
     */
    private RelativeLayout miniPlayerContainer;
    /**
     * Set by setContentView; cleanSwipeContainer and showMinimizePlayer dereference it, so
     * setContentView must have run first.
     */
    private FrameLayout container;
    private int miniPlayerWidth;
    private int miniPlayerHeight;
    private int miniPlayerRightMargin;
    private int miniPlayerBottomMargin;
    private boolean isMiniPlayerShown;

    /**
     * A value of 0 selects the dimension resource; any other value goes through Utils.dpToPx. For
     * example setMiniPlayerSize(200, 0) gives width Utils.dpToPx(200) and height from
     * R.dimen.mini_player_height.
     */
    public void setMiniPlayerSize(int pixWidth, int pixHeight) {
        // Default
        miniPlayerWidth = (pixWidth == 0 ? getResources().getDimensionPixelOffset(R.dimen.mini_player_width)
                : Utils.dpToPx(pixWidth));
        miniPlayerHeight = (pixHeight == 0 ? getResources().getDimensionPixelOffset(R.dimen.mini_player_height)
                : Utils.dpToPx(pixHeight));
    }

    /**
     * Both margins go through Utils.dpToPx; they apply to the right and bottom edges of the
     * overlay container.
     */
    public void setMiniMargin(int pixMarginRight, int pixMarginBottom) {
        miniPlayerRightMargin = Utils.dpToPx(pixMarginRight);
        miniPlayerBottomMargin = Utils.dpToPx(pixMarginBottom);
    }

    public boolean isMiniPlayerShown() {
        return isMiniPlayerShown;
    }

    /**
     * Acts whenever the overlay has ever been created, not only while shown, so a repeated call
     * still detaches it and calls mediaPlayerWillClose(0) again; it does not stop the player.
     */
    public void cleanSwipeContainer() {
        if (miniPlayerContainer != null) {
            miniPlayerContainer.removeAllViews();
            isMiniPlayerShown = false;
            container.removeView(miniPlayerContainer);
            mediaPlayerWillClose(0);
        }
    }

    /**
     * Does nothing when the helper has no player. Otherwise it clears any previous overlay, builds
     * the container if needed, inflates the mini layout into it, moves the player view there and
     * attaches the overlay to the content container.
     */
    public void showMinimizePlayer() {
        if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null) {
            return;
        }
        FrameLayout playerContainer;
        cleanSwipeContainer();
        // Full width with the mini height, pinned bottom-right with the stored margins; the inner
        // size_container set below supplies the actual mini width.
        if (miniPlayerContainer == null) {
            miniPlayerContainer = new RelativeLayout(this);
            FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    miniPlayerHeight);
            rl.setMargins(0, 0, miniPlayerRightMargin, miniPlayerBottomMargin);
            rl.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            miniPlayerContainer.setLayoutParams(rl);
        }
        // With attachToRoot true, inflate returns the root it attached to, so mView is
        // miniPlayerContainer and the lookups below search the views just added.
        View mView = getLayoutInflater().inflate(R.layout.v_minimize_player, miniPlayerContainer, true);
        FrameLayout sizeContainer = ((FrameLayout) mView.findViewById(R.id.size_container));
        FrameLayout.LayoutParams sizeLayoutParams = (FrameLayout.LayoutParams) sizeContainer.getLayoutParams();
        sizeLayoutParams.height = miniPlayerHeight;
        sizeLayoutParams.width = miniPlayerWidth;
        sizeContainer.setLayoutParams(sizeLayoutParams);
        playerContainer = (FrameLayout) mView.findViewById(R.id.player_container);
        NMAFMediaPlayerUIHelper.getInstance().showPlayerAt(playerContainer);

        // Tapping this button restores the full-screen player from the data stored in the helper,
        // in mini mode, so playback is not restarted.
        mView.findViewById(R.id.btn_minimize_player).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resumePlayerFragment();
            }
        });
        // player_view_container must sit directly inside a CoordinatorLayout in v_minimize_player,
        // because createSwipeDismissBehaviour casts its layout params to
        // CoordinatorLayout.LayoutParams.
        createSwipeDismissBehaviour(mView.findViewById(R.id.player_view_container));
        container.addView(miniPlayerContainer);

        // Registered after the player has been moved into the overlay.
        NMAFMediaPlayerUIHelper.createMiniPlayerListener();

        isMiniPlayerShown = true;
    }


    /**
     * Goes through the private showPlayerFragment with playerMiniMode true, which keeps the
     * current player and skips the analytics reset.
     */
    public void resumePlayerFragment() {
        showPlayerFragment(true);
    }

    /**
     * Attaches a swipe behavior that accepts any direction and, on dismiss, ends playback
     * completely.
     */
    private void createSwipeDismissBehaviour(View view) {
        CustomSwipeDismissBehavior swipeDismissBehavior = new CustomSwipeDismissBehavior();

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        swipeDismissBehavior.setSwipeDirection(CustomSwipeDismissBehavior.SWIPE_DIRECTION_ANY);
        // Value handed to the custom behavior as its dismiss distance; the behavior class decides
        // how it is measured.
        swipeDismissBehavior.setDragDismissDistance(1f);
        swipeDismissBehavior.setListener(new SwipeDismissBehavior.OnDismissListener() {
            @Override
            public void onDismiss(View view) {
                // Order matters: the overlay is removed first, which also calls
                // mediaPlayerWillClose(0), then the player is stopped and the helper data cleared,
                // so a later resumePlayerFragment has no stored data to replay.
                cleanSwipeContainer();
                NMAFMediaPlayerUIHelper.getInstance().stopPlayer();
                NMAFMediaPlayerUIHelper.getInstance().clearData();
            }

            @Override
            public void onDragStateChanged(int state) {
            }

        });
        params.setBehavior(swipeDismissBehavior);
    }


    /**
     * Flattens the EPG response into one program list and reports it through the callback with
     * both error flags false. A null or empty streamID, a null API instance, a failed request or a
     * response without program_schedule all give a null list instead.
     */
    public void getEPGData(String streamID, final APICallback<ArrayList<DataModels.OTTGetEPGDataProgramModel>> callback) {
        NMAFOTT api = NMAFOTT.getSharedInstance();
        Log.d("getEPGData", streamID + "");
        if (api != null && !TextUtils.isEmpty(streamID)) {
            api.getEpgData(streamID, new NMAFOTT.OTTAPICallback<DataModels.OTTGetEPGDataOutputModel>() {
                @Override
                public void onRequestSuccessful(DataModels.OTTGetEPGDataOutputModel response) {
                    if (response != null && response.program_schedule != null) {
                        ArrayList<DataModels.OTTGetEPGDataProgramModel> gdProgramList = new ArrayList<>();
                        // Programs keep schedule order: schedules holding 3 and then 2 programs
                        // give a list of 5, the first schedule's 3 first.
                        for (DataModels.OTTGetEPGDataProgramScheduleModel programSchedule : response.program_schedule) {
                            gdProgramList.addAll(Arrays.asList(programSchedule.programs));
                        }
                        //Return list
                        if (callback != null)
                            callback.completion(false, false, gdProgramList);
                    } else {
                        if (callback != null)
                            callback.completion(false, false, null);
                    }
                }

                // The numeric error is not passed on; the callback sees the same null list as any
                // other failure.
                @Override
                public void onRequestFailed(int error, DataModels.OTTGetEPGDataOutputModel response) {
                    if (callback != null)
                        callback.completion(false, false, null);
                }

            });
        } else {
            if (callback != null)
                callback.completion(false, false, null);
        }
    }

    /**
     * Entry point for a new title: clears helper data, packs the ids and title under the player_
     * keys that the fragment and analytics read, and shows the player in full mode.
     */
    public void showPlayerFragment(boolean isLive, @NonNull String productId, @Nullable String seriesId, @Nullable String episodeNo, @Nullable String title, @NonNull NMAFBasicCheckout.NMAFCheckoutData checkoutResult) {
        NMAFMediaPlayerUIHelper.getInstance().clearData();
        Bundle data = new Bundle();
        data.putBoolean("player_is_live", isLive);
        data.putString("player_title", title);
        data.putString("player_product_id", productId);
        data.putString("player_series_id", seriesId);
        data.putString("player_episode_number", episodeNo);
        showPlayerFragment(data, checkoutResult, false);
    }

    /**
     * Replays the Bundle and checkout data last stored in the helper.
     */
    private void showPlayerFragment(boolean playerMiniMode) {
        showPlayerFragment(NMAFMediaPlayerUIHelper.getInstance().getPlayData(), NMAFMediaPlayerUIHelper.getInstance().getCheckoutData(), playerMiniMode);
    }

    /**
     * Takes effect on the next showPlayerFragment only; an already playing fragment keeps the
     * value it was given.
     */
    public void setMaximumBitrate(int maximumBitrate){
        this.maximumBitrate = maximumBitrate;
    }

    public void showPlayerFragment(@NonNull Bundle data, @NonNull NMAFBasicCheckout.NMAFCheckoutData checkoutResult, boolean playerMiniMode) {
        // Writes into the caller's Bundle, so the same object later held by the helper and the
        // fragment carries the bitrate.
        data.putInt("player_max_bitrate", this.maximumBitrate);
        FragmentManager fragmentManager;
        String key;
        NMAFBasicCheckout.NMAFCheckoutData mChechoutData = checkoutResult;
        if (mChechoutData == null) {
            fragmentManager = getSupportFragmentManager();
            key = NMAFMediaPlayerUIFragment2.class.getSimpleName();
            Fragment existFragment = fragmentManager.findFragmentByTag(key);
            NMAFMediaPlayerUIFragment2 fragment = null;
            if (existFragment == null) {
                fragment = new NMAFMediaPlayerUIFragment2();
                fragment.setArguments(data);
            } else {
                fragment = ((NMAFMediaPlayerUIFragment2) existFragment);
                // Reusing the fragment found by tag means its arguments are emptied and refilled,
                // so keys from the previous play do not leak into the new one.
                fragment.getArguments().clear();
                fragment.getArguments().putAll(data);
            }
            // Each call adds another back stack entry under the same tag, even when the fragment
            // instance is reused.
            fragmentManager.beginTransaction()
                    .replace(R.id.content_container, fragment, key)
                    .addToBackStack(key)
                    .commit();
        } else {
            // checkoutResult must be a BasicCheckoutModels.NMAFCheckoutDataImpl here, or this cast
            // throws ClassCastException.
            BasicCheckoutModels.NMAFCheckoutDataImpl checkoutData = (BasicCheckoutModels.NMAFCheckoutDataImpl) checkoutResult;
            BasicCheckoutModels.GetVideoURLBaseOutputModel response = checkoutData.checkoutResponse;
            // An empty adaptive array skips this branch and plays through the regular fragment
            // path.
            if (response.asset.hls.adaptive.length > 0 && response.asset.hls.adaptive[0].startsWith("hbo://")) {
                NMAFMediaPlayerAnalytics api = NMAFMediaPlayerAnalytics.getSharedInstance();
                // Live items pass the product id again as the third analytics argument; VOD items
                // pass null there.
                if(!data.getBoolean("player_is_live")){
                    api.setNextPlayItem(data.getString("player_series_id"), data.getString("player_product_id"), null, data.getString("player_title"));
                }
                else{
                    api.setNextPlayItem(data.getString("player_series_id"), data.getString("player_product_id"), data.getString("player_product_id"), data.getString("player_title"));
                }

                if(checkoutData instanceof BasicCheckoutModels.NMAFCheckoutLocalDataImpl) {
                    Log.d(TAG, "Offline HBO");
                }
                playHBO(checkoutResult, response.asset.hls.adaptive[0], data.getString("player_title"));
            } else {
                // Static guard shared through Constants: while it is true every further request on
                // this path returns at once. It is set here and not cleared in this class.
                if (Constants.isPlayerFragmentLoading) {
                    return;
                }

                Constants.isPlayerFragmentLoading = true;

                if (isMiniPlayerShown()) {
                    cleanSwipeContainer();
                }

                // In full mode the current player is stopped and cleared before new data is
                // stored; in mini mode it keeps running and only its view is moved back.
                if (!playerMiniMode) {
                    NMAFMediaPlayerUIHelper.getInstance().stopPlayer();
                    NMAFMediaPlayerUIHelper.getInstance().clearData();
                }
                if(!playerMiniMode) {

                    NMAFMediaPlayerAnalytics api = NMAFMediaPlayerAnalytics.getSharedInstance();

                    if (api != null) {
                        if(!data.getBoolean("player_is_live")){
                            api.setNextPlayItem(data.getString("player_series_id"), data.getString("player_product_id"), null, data.getString("player_title"));
                        }
                        else{
                            api.setNextPlayItem(data.getString("player_series_id"), data.getString("player_product_id"), data.getString("player_product_id"), data.getString("player_title"));
                        }
                    }
                }

                // Stored so that a later resumePlayerFragment, called from the mini player button,
                // can replay exactly this Bundle and checkout data.
                NMAFMediaPlayerUIHelper.getInstance().setPlayData(data);
                NMAFMediaPlayerUIHelper.getInstance().setCheckoutData(checkoutResult);


                fragmentManager = getSupportFragmentManager();
                key = NMAFMediaPlayerUIFragment2.class.getSimpleName();
                Fragment existFragment = fragmentManager.findFragmentByTag(key);
                NMAFMediaPlayerUIFragment2 fragment = null;
                Log.d(TAG, "Fragment: " + existFragment);
                if (existFragment == null) {
                    fragment = new NMAFMediaPlayerUIFragment2();
                    fragment.setArguments(data);
                } else {
                    fragment = ((NMAFMediaPlayerUIFragment2) existFragment);
                    fragment.getArguments().clear();
                    fragment.getArguments().putAll(data);
                }
                fragmentManager.beginTransaction()
                        .replace(R.id.content_container, fragment, key)
                        .addToBackStack(key)
                        .commit();
            }
        }
    }

    public void playHBO(@NonNull NMAFBasicCheckout.NMAFCheckoutData checkoutData, @NonNull String assetUrl, String title) {
        // HBOHelper.initHBOSetting runs whenever Constants.isHBOinitized is false when this method
        // is entered.
        if (!Constants.isHBOinitized) {
            HBOHelper.initHBOSetting(getApplication());
        }
        // Checkout data is handed to HBOHelper before the URL is checked, so it is replaced even
        // when the URL is rejected.
        HBOHelper.getInstance().setCheckoutData(checkoutData);
        if (assetUrl.startsWith("hbo://")) {
            Uri uri = Uri.parse(assetUrl);
            // A URL with no path segment has no content id and only shows the Invalid URL toast.
            if (uri.getPathSegments().size() > 0) {
                String url = assetUrl;
                final String contentId = uri.getLastPathSegment();
                Log.d("HBO", url);
                final String token = uri.getQueryParameter("token");
                if (checkoutData instanceof BasicCheckoutModels.NMAFCheckoutLocalDataImpl) {
                    playHBO(contentId, false, title);
                } else {
                    HBOHelper.getInstance().hboLogin(token, new APICallback<Throwable>() {
                        @Override
                        public void completion(boolean requestFailed, boolean hasNetworkErr, Throwable error) {
                            if (error != null) {
                                // An HTTP failure is mapped through HBOHelper.errorCodeHandle from
                                // the status code; any other failure reports 20005 to
                                // mediaPlayerErrorDidOccur.
                                if (error instanceof HttpException) {
                                    mediaPlayerErrorDidOccur(HBOHelper.errorCodeHandle(((HttpException) error).code()));
                                } else {
                                    mediaPlayerErrorDidOccur(20005);
                                }
                            } else {
                                Log.d("HBO", uri.getHost());
                                if ("live".equalsIgnoreCase(uri.getHost())) {
                                    playHBO(contentId.replace("ch-", ""), true, title);
                                } else if ("vod".equalsIgnoreCase(uri.getHost())) {
                                    playHBO(contentId, false, title);
                                }
                            }
                        }
                    });
                }
            } else {

                Toast.makeText(this, "Invalid URL", Toast.LENGTH_SHORT).show();

            }
        } else {
            Toast.makeText(this, "Invalid URL", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Opens or refreshes the player fragment under its class-name tag; a new fragment gets its
     * arguments from HBOPlayerFragment.build.
     */
    private void playHBO(@NonNull String videoId, boolean isLive, String title) {

        FragmentManager fragmentManager;
        String key;
        fragmentManager = getSupportFragmentManager();
        key = HBOPlayerFragment.class.getSimpleName();
        Fragment existFragment = fragmentManager.findFragmentByTag(key);
        HBOPlayerFragment fragment = null;
        Log.d(TAG, "Fragment: " + existFragment);
        if (existFragment == null) {
            fragment = HBOPlayerFragment.build(videoId, isLive, title);
        } else {
            fragment = ((HBOPlayerFragment) existFragment);
            // After clearing, only one of live_channel_id or vod_content_id is set, so a reused
            // fragment cannot see both ids at once.
            fragment.getArguments().clear();
            fragment.getArguments().putString("player_title", title);
            if (isLive) {
                fragment.getArguments().putString("live_channel_id", videoId);
            } else {
                fragment.getArguments().putString("vod_content_id", videoId);
            }
        }
        fragmentManager.beginTransaction()
                .replace(R.id.content_container, fragment, key)
                .addToBackStack(key)
                .commit();
    }

    /**
     * Both request codes end with mediaPlayerWillClose(0) whatever the result; an error is
     * reported only for RESULT_CANCELED with data whose extra is 0 or more, the -1 default meaning
     * no code was sent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == HBO_VOD_RESULT) {
            if (resultCode == RESULT_CANCELED && data != null) {
                int code = data.getIntExtra(EXTRA_HBO_ERROR_RESULT, -1);
                if (code >= 0) {
                    mediaPlayerErrorDidOccur(code);
                }
            }
            mediaPlayerWillClose(0);
        } else if (requestCode == HBO_LIVE_RESULT) {
            if (resultCode == RESULT_CANCELED && data != null) {
                int code = data.getIntExtra(EXTRA_HBO_ERROR_RESULT, -1);
                if (code >= 0) {
                    mediaPlayerErrorDidOccur(code);
                }
            }
            mediaPlayerWillClose(0);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Loads the checkout's first adaptive URL on the connected Cast device as HLS, starting at
     * response.bookmark. Returns with a warning when no session is connected or it has no remote
     * client.
     */
    public void testChromecast(String title, @Nullable String desc, @NonNull final NMAFBasicCheckout.NMAFCheckoutData checkoutData){
        //Test Code
        CastSession castSession = CastContext.getSharedInstance(this).getSessionManager().getCurrentCastSession();
        if (castSession != null && castSession.isConnected()) {
            RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            if (remoteMediaClient == null) {
                Log.w(TAG, "testChromecast(): null RemoteMediaClient");
                return;
            }

            // checkoutData must be an NMAFCheckoutDataImpl with at least one adaptive URL, or the
            // cast or the index 0 read below throws.
            BasicCheckoutModels.NMAFCheckoutDataImpl checkoutDataImpl = (BasicCheckoutModels.NMAFCheckoutDataImpl)checkoutData;
            BasicCheckoutModels.GetVideoURLBaseOutputModel response = checkoutDataImpl.checkoutResponse;
            ArrayList<MediaTrack> activeMediaTracks = new ArrayList<>();
            // Built with the Main playlist item type, no tracks, and the checkout's DRM token and
            // watermark flag from the same response.
            MediaInfo mediaInfo = CastVideoProvider.buildMediaInfo(title, desc, response.asset.hls.adaptive[0], "application/x-mpegurl", NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main.name(), "", 0, 0, activeMediaTracks, ((BasicCheckoutModels.NMAFCheckoutDataImpl) checkoutData).checkoutResponse.drmToken, ((BasicCheckoutModels.NMAFCheckoutDataImpl) checkoutData).checkoutResponse.isWatermark);

            // The previous listener is replaced on each call.
            if (mCastMediaClient != null && mCastMediaListener != null) {
                mCastMediaClient.removeListener(mCastMediaListener);
            }
            // The listener only logs status changes; playback state is not fed back into the local
            // player.
            mCastMediaListener = new RemoteMediaClient.Listener() {
                @Override
                public void onStatusUpdated() {
                    android.util.Log.i(getPackageName(), "onStatusUpdated");
                }

                @Override
                public void onMetadataUpdated() {
                    android.util.Log.i(getPackageName(), "onMetadataUpdated");
                }

                @Override
                public void onQueueStatusUpdated() {
                    android.util.Log.i(getPackageName(), "onQueueStatusUpdated");
                }

                @Override
                public void onPreloadStatusUpdated() {
                    android.util.Log.i(getPackageName(), "onPreloadStatusUpdated");
                }

                @Override
                public void onSendingRemoteMediaRequest() {
                }

                @Override
                public void onAdBreakStatusUpdated() {
                }
            };
            // Saved so onDestroy and the next call can remove the listener from this exact client.
            mCastMediaClient = remoteMediaClient;
            remoteMediaClient.addListener(mCastMediaListener);
            // The result callback only logs the load status; a failed load is not reported to
            // mediaPlayerErrorDidOccur.
            remoteMediaClient.load(mediaInfo, new MediaLoadOptions.Builder()
                    .setPlayPosition(response.bookmark)
                    .build()).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {

                @Override
                public void onResult(@NonNull RemoteMediaClient.MediaChannelResult mediaChannelResult) {
                    android.util.Log.i(getPackageName(), "onResult: " + mediaChannelResult.getStatus());
                }
            });
        } else {
            Log.w(TAG, "testChromecast(): not connected to a cast device");
        }
    }

    //region mini player solution
    // Belows is interface for child of this activity to override
    public void mediaPlayerErrorDidOccur(int error) {
    }

    /**
     * Called when the mini overlay is removed, and after HBO activity results, always with 0 from
     * this class; subclasses override it and this base version only logs.
     */
    public void mediaPlayerWillClose(int screenModeBeforeClosing) {
        Log.d(TAG, "mediaPlayerWillClose");
    }

    /**
     * Empty hook for subclasses; the base class never calls it.
     */
    public void mediaPlayerShouldCheckoutContent(@NonNull String productId, @NonNull String assetId) {
    }

    //endregion

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Volume keys always reach super so the system still changes volume, and are also rebroadcast
     * while the player fragment is resumed. Navigation and media keys are rebroadcast and consumed
     * while it is resumed; otherwise every key goes to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch(event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (NMAFMediaPlayerUIHelper.getInstance().isPlayerFragmentResumed) {
                    sendKeyEvent(event);
                    return super.dispatchKeyEvent(event);
                }
                return super.dispatchKeyEvent(event);
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (NMAFMediaPlayerUIHelper.getInstance().isPlayerFragmentResumed) {
                    sendKeyEvent(event);
                    return true;
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Local broadcast with action keyEvent carrying the KeyEvent itself under the same extra name;
     * both down and up events are sent, since dispatchKeyEvent does not check the action.
     */
    private void sendKeyEvent(KeyEvent event) {
        Intent intent = new Intent("keyEvent");
        intent.putExtra("keyEvent", event);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Reacts to Cast session changes: a started or resumed session refreshes the options menu, an
     * ended session finishes the activity, and the remaining callbacks do nothing.
     */
    private class SessionManagerListenerImpl implements SessionManagerListener {

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionEnded(Session session, int error) {
            finish();
        }

        @Override
        public void onSessionEnding(Session session) {
        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            invalidateOptionsMenu();
        }

        @Override
        public void onSessionResumeFailed(Session session, int error) {
        }

        @Override
        public void onSessionResuming(Session session, String sessionId) {
        }

        @Override
        public void onSessionStartFailed(Session session, int error) {
        }

        @Override
        public void onSessionStarting(Session session) {
        }

        @Override
        public void onSessionSuspended(Session session, int reason) {
        }
    }

}
