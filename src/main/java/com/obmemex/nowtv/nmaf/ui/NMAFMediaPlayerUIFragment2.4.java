package com.obmemex.nowtv.nmaf.ui;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.obmemex.nowtv.nmaf.APICallback;
import com.obmemex.nowtv.nmaf.Constants;
import com.obmemex.nowtv.nmaf.PlayerMode;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.ott.DataModels;
import com.obmemex.nowtv.nmaf.utilities.Log;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class NMAFMediaPlayerUIFragment2 extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener, ViewTreeObserver.OnWindowFocusChangeListener, RemoteMediaClient.Listener {
    private static final String TAG;
    private ViewGroup rootView;
    private int maxBitrate;

    //for Live
    private ArrayList<DataModels.OTTGetEPGDataProgramModel> fullSchedule;
    private DataModels.OTTGetEPGDataProgramModel currentProgram;
    private boolean isLive;
    private Runnable updateEPGRunnable;
    private Runnable showNpidRunnable;


    //for Cast
    private MediaRouteButton mediaRouteButton;
    private RemoteMediaClient remoteMediaClient;
    private MediaRouter mMediaRouter;
    private MediaRouteSelector mMediaRouteSelector;
    private CastStateListener castStateListener;
    private MediaRouter.Callback mMediaRouterCallback;
    private SessionManager mSessionManager;
    private SessionManagerListener mSessionManagerListener;
    private BroadcastReceiver mMessageReceiver;
    private RemoteMediaClient.ProgressListener rmcProgressListener;
    private PlayerMode mode;


    //for VAST
    private ScheduledFuture vastTimer;
    private String mCurrentVastUrl;
    private int adDuration;

    private boolean shouldSetTracks;
    private Runnable hidePanelRunnable;
    private long castBookmark;
    private boolean isChromecastEnabled;
    private boolean isSubtitleReady;
    private boolean isStartOverEnabled;

    private Boolean isActionbarShownBefore;
    private boolean playbackEnded;
    private boolean isModeInitial;

    private String productId;
    private boolean willShowMiniPlayer;
    private int savedBookmark;

    /**
     * Either rebinds this fragment to the player the helper already holds (isForceCreate with an
     * existing player) or builds a new one from the helper's checkout data. Both paths end by
     * re-applying the orientation layout.
     */
    private void createPlayer(boolean isForceCreate) {
        // Autoplay is off once playback has ended, so a recreated player does not restart a
        // finished item.
        boolean autoPlay = !playbackEnded;
        Log.d(TAG, "createPlayer");

        BasicCheckoutModels.NMAFCheckoutDataImpl checkoutData = (BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerUIHelper.getInstance().getCheckoutData();

        // When the cast device already plays the same media as the local checkout, no local player
        // is built below; only the UI is rebuilt.
        boolean castDataSame = mode == PlayerMode.Remote && isChromecastEnabled && isCastConnected() && isRemoteMediaSameAsLocal();

        // Reuse path: the existing player keeps its state, and only the listener and UI are
        // attached again.
        if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null && isForceCreate) {
            NMAFMediaPlayerUIHelper.getInstance().setPlayerListener(initPlayerListener());
            Constants.isPlayerFragmentLoading = false;

            initUI(getCurrentItemType());

            // castBookmark of -1 means no pending cast position. A pending one is applied here
            // when playback is not in Remote mode.
            if (castBookmark != -1 && mode != PlayerMode.Remote) {
                if (checkoutData.checkoutType == NMAFBasicCheckout.ItemType.Vod) {
                    // Posted to rootView so the seek runs on the UI thread after initUI() and this
                    // call have finished.
                    rootView.post(() -> {
                        if (!playbackEnded) {
                            seekTo((int) castBookmark);
                            NMAFMediaPlayerUIHelper.getInstance().getPlayer().play();
                        } else {
                            // A finished item is parked at its end and paused instead of resuming
                            // from the bookmark.
                            seekTo((int) getDuration());
                            NMAFMediaPlayerUIHelper.getInstance().getPlayer().pause();
                        }
                        // Cleared so later resumes do not seek to the same position again.
                        castBookmark = -1;
                    });

                } else if (checkoutData.checkoutType == NMAFBasicCheckout.ItemType.Live) {
                    if (checkoutData.checkoutResponse.isStartOver) {
                        // The flag is inverted before startOver() is called. The completion reads
                        // the inverted value to choose between the live edge and the cast
                        // bookmark.
                        isStartOverEnabled = !isStartOverEnabled;
                        startOver(new APICallback<Integer>() {
                            @Override
                            public void completion(boolean success, boolean wasCancelled, Integer result) {

                                rootView.post(() -> {
                                    if (!isStartOverEnabled)
                                        NMAFMediaPlayerUIHelper.getInstance().getPlayer().seekToEndOfLiveStream();
                                    else
                                        NMAFMediaPlayerUIHelper.getInstance().getPlayer().seek((int) castBookmark);

                                    NMAFMediaPlayerUIHelper.getInstance().getPlayer().play();
                                    castBookmark = -1;
                                });

                            }
                        });
                    }
                }
                // Marks that tracks should be set again on the reused player.
                shouldSetTracks = true;
            } else if (checkoutData.checkoutType == NMAFBasicCheckout.ItemType.Live && mode != PlayerMode.Remote) {
                // Without a pending bookmark, live playback outside start-over jumps to the live
                // edge.
                if (!isStartOverEnabled)
                    NMAFMediaPlayerUIHelper.getInstance().getPlayer().seekToEndOfLiveStream();
            }
        } else if (NMAFMediaPlayerUIHelper.getInstance().getCheckoutData() != null) {
            // While a cast control proxy exists, it is stopped and no player is created in this
            // call.
            if (NMAFMediaPlayerUIHelper.castControlProxy != null) {
                NMAFMediaPlayerUIHelper.getInstance().stopCastProxy();
                return;
            }

            // A null or empty VAST string both mean no ad.
            if (checkoutData.checkoutResponse.vast != null && !checkoutData.checkoutResponse.vast.isEmpty()) {
                mCurrentVastUrl = checkoutData.checkoutResponse.vast;
                Log.d(TAG, "vast: " + mCurrentVastUrl);
            } else
                mCurrentVastUrl = null;

            // The pending cast position becomes the checkout bookmark, so the new player starts
            // there. It is then cleared so it is used only once.
            if (castBookmark != -1 && mode != PlayerMode.Remote) {
                checkoutData.setBookmark((int) castBookmark);
                castBookmark = -1;
            }

            // The local player is skipped only when the remote media matches and subtitles are
            // ready.
            if (castDataSame && isSubtitleReady) {
                initUI(getCurrentItemType());

            } else {
                // Exceptions from player creation or the bitrate call are only printed, leaving
                // the UI without a working player.
                try {
                    // Must call createPlayer() to create new player here
                    // ----------------
                    NMAFMediaPlayerUIHelper.getInstance().createPlayer(getActivity(), (FrameLayout) rootView.findViewById(R.id.mediaPlayerLayout), NMAFMediaPlayerUIHelper.getInstance().getCheckoutData(), isForceCreate, initPlayerListener(), autoPlay);

                    // setMaximumBitrate must be called AFTER createPlayer()
                    // ----------------
                    NMAFMediaPlayerUIHelper.getInstance().getPlayer().setMaximumBitrate(maxBitrate);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // getResources() needs the fragment to be attached.
        if (isAdded())
            onConfigurationChanged(getResources().getConfiguration());
    }


    /**
     * Order: mode check, cast setup, then exactly one of: resume the ad timer, load the EPG (which
     * creates the player in its callback), or create the player. Receivers are registered last.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume");
        willShowMiniPlayer = false;

        // Loading is true only while no player exists yet.
        Constants.isPlayerFragmentLoading = NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null;

        NMAFMediaPlayerUIHelper.getInstance().willDispatchKeyEvent = true;

        // If initMode() fails nothing else is set up. onPause and onDetach check isModeInitial and
        // skip their matching cleanup.
        if (!(isModeInitial = initMode()))
            return;

        mediaRouteButton = rootView.findViewById(R.id.btn_chrome_cast);

        // Cast is wired up only when enabled and not in TVBox mode. Otherwise the cast button is
        // disabled.
        if (isChromecastEnabled && mode != PlayerMode.TVBox) {
            updateCastBookmark();

            mMediaRouter = MediaRouter.getInstance(getActivity());
            // Selector and callback are built once and kept across resumes.
            if (mMediaRouteSelector == null)
                mMediaRouteSelector =
                        new MediaRouteSelector.Builder()
                                .addControlCategory(
                                        CastMediaControlIntent.categoryForCast("YOUR_CAST_APP_ID"))
                                .build();

            if (mMediaRouterCallback == null)
                mMediaRouterCallback = new MyMediaRouterCallback(this);


            mediaRouteButton.setRouteSelector(mMediaRouteSelector);


            // Any exception during cast setup disables the cast button instead of aborting
            // onResume.
            try {
                CastContext.getSharedInstance(getActivity().getApplicationContext()).addCastStateListener(castStateListener);

                mMediaRouter.addCallback(mMediaRouteSelector,
                        mMediaRouterCallback,
                        MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);

                mSessionManager = CastContext.getSharedInstance(getActivity().getApplicationContext()).getSessionManager();

                // Session and remote client listeners are added only when a cast session is
                // already connected. onPause removes them.
                if (isCastConnected()) {
                    mSessionManager.addSessionManagerListener(mSessionManagerListener);

                    if (getRemoteMediaClient() != null) {
                        // Called once so the UI reflects the current remote state before the first
                        // update arrives.
                        onStatusUpdated();

                        remoteMediaClient.addListener(this);
                        Log.d(TAG, "onResume add rmc listener");
                        // Progress updates every 1000 ms.
                        remoteMediaClient.addProgressListener(rmcProgressListener, 1000);
                    }

                    getCurrentCastingTracks(mSessionManager.getCurrentCastSession());
                }

                mMediaRouter.addCallback(mMediaRouteSelector,
                        mMediaRouterCallback,
                        MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
            } catch (Exception e) {
                Log.i(NMAFBasicCheckout.LOGTAG, "Cannot initialize Google cast");
                Utils.disableView(mediaRouteButton);
            }

        } else {
            Utils.disableView(mediaRouteButton);
        }


        // adDuration of -1 means no ad is in progress. Otherwise the VAST timer that onPause
        // cancelled is started again, and no player is created here.
        if (adDuration != -1) {
            Log.d("Vast", "resume ad");
            initVastTimer();

        } else if (isLive && getActivity() instanceof NMAFPlayerBaseActivity) {
            getEpgData();
        } else {
            // In Remote mode a local player is created only while none exists and the fragment is
            // still loading.
            if (mode != PlayerMode.Remote)
                createPlayer(true);
            else if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null && Constants.isPlayerFragmentLoading)
                createPlayer(true);
            NMAFMediaPlayerUIHelper.getInstance().isPlayerFragmentResumed = true;
            NMAFMediaPlayerUIHelper.getInstance().isBitrateChanged = false;
        }

        // One receiver is registered twice, for the local "keyEvent" broadcast and for the system
        // headset plug broadcast. onPause unregisters both.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("keyEvent"));
        getActivity().registerReceiver(mMessageReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG, "onPause");
        // Mirrors the early return in onResume, so cast objects that were never set up are not
        // touched.
        if (!isModeInitial)
            return;

        if (adDuration != -1) {
            Log.d("Vast", "pause ad");
            if (vastTimer != null)
                vastTimer.cancel(true);
        }

        if (isChromecastEnabled && mode != PlayerMode.TVBox) {
            mSessionManager.removeSessionManagerListener(mSessionManagerListener);

            if (getRemoteMediaClient() != null) {
                remoteMediaClient.removeListener(this);
                remoteMediaClient.removeProgressListener(rmcProgressListener);
            }

            mMediaRouter.removeCallback(mMediaRouterCallback);
            CastContext.getSharedInstance(getActivity().getApplicationContext()).removeCastStateListener(castStateListener);
        }

        // Pending runnables are removed so none fire while paused.
        rootView.removeCallbacks(updateEPGRunnable);
        rootView.removeCallbacks(showNpidRunnable);
        rootView.removeCallbacks(hidePanelRunnable);
        Utils.disableView(rootView.findViewById(R.id.tv_npid));


        NMAFMediaPlayerUIHelper.getInstance().isPlayerFragmentResumed = false;
        // Failures while unregistering are ignored.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
            getActivity().unregisterReceiver(mMessageReceiver);
        } catch (Exception e) {

        }
    }

    /**
     * Only landscape changes the layout here. Fullscreen flags are cleared in onDetach.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "onConfigurationChanged orientation:" + newConfig.orientation);

        FrameLayout layout = rootView.findViewById(R.id.mediaPlayerLayout);
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();


        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            if (Build.VERSION.SDK_INT >= 16) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        getActivity().getWindow().getDecorView().getWindowSystemUiVisibility()
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }

            // The action bar state is recorded only the first time, so later landscape changes
            // cannot overwrite it with "hidden". onDetach shows the bar again only if it was
            // showing.
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null && isActionbarShownBefore == null) {
                isActionbarShownBefore = new Boolean(((AppCompatActivity) getActivity()).getSupportActionBar().isShowing());
                ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
            }

            // In Remote mode controls are always shown; locally only once a player exists.
            if (mode != PlayerMode.Remote) {
                if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null) {
                    rootView.findViewById(R.id.playerControlLayout).setVisibility(View.VISIBLE);
                } else
                    rootView.findViewById(R.id.playerControlLayout).setVisibility(View.GONE);
            } else
                rootView.findViewById(R.id.playerControlLayout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        // When willShowMiniPlayer is set, the player keeps running for the mini player. Otherwise
        // it is stopped, helper data cleared and the activity told the player closed.
        Log.d(TAG, "onDetach");
        if (isModeInitial) {
            updateCastBookmark();

            if (!willShowMiniPlayer) {
                Log.d(TAG, "onDetach stopPlayer");
                // stopPlayer() takes the cast bookmark, and its result is later passed to
                // mediaPlayerWillClose().
                savedBookmark = NMAFMediaPlayerUIHelper.getInstance().stopPlayer(castBookmark);

                castBookmark = -1;
                NMAFMediaPlayerUIHelper.getInstance().clearData();
                NMAFMediaPlayerUIHelper.getInstance().isPlayerFragmentResumed = false;
                Constants.isPlayerFragmentLoading = false;
            }
            // Cleanup exceptions here are ignored so the window reset below still runs.
            try {
                if (getRemoteMediaClient() != null)
                    remoteMediaClient.removeListener(this);
                rootView.removeCallbacks(updateEPGRunnable);
                rootView.removeCallbacks(showNpidRunnable);
                Utils.disableView(rootView.findViewById(R.id.tv_npid));

                rootView.removeCallbacks(hidePanelRunnable);
            } catch (Exception e) {

            }

            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            rootView.findViewById(R.id.playerControlLayout).setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT >= 16 ) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        getActivity().getWindow().getDecorView().getWindowSystemUiVisibility()
                                & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                & ~View.SYSTEM_UI_FLAG_FULLSCREEN
                                & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
            rootView.removeCallbacks(hidePanelRunnable);
        }


        // Runs even when mode initialisation failed.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            if (isActionbarShownBefore != null && isActionbarShownBefore)
                ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        }

        if (!willShowMiniPlayer && getActivity() instanceof NMAFPlayerBaseActivity) {
            ((NMAFPlayerBaseActivity) getActivity()).mediaPlayerWillClose(savedBookmark);
        }

        super.onDetach();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult");

        if (null != NMAFMediaPlayerUIHelper.getInstance().getPlayer())
            NMAFMediaPlayerUIHelper.getInstance().getPlayer().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    private boolean isLocalCheckout() {
        return NMAFMediaPlayerUIHelper.getInstance().getCheckoutData() instanceof BasicCheckoutModels.NMAFCheckoutLocalDataImpl;
    }


    /**
     * Falls back to productId when the checkout has no channelId. The callback creates the player
     * under the same rule as onResume.
     */
    private void getEpgData() {

        String channelId = ((BasicCheckoutModels.NMAFCheckoutDataImpl) NMAFMediaPlayerUIHelper.getInstance().getCheckoutData()).checkoutResponse.channelId;
        if (TextUtils.isEmpty(channelId))
            channelId = productId;

        ((NMAFPlayerBaseActivity) getActivity()).getEPGData(channelId, new APICallback<ArrayList<DataModels.OTTGetEPGDataProgramModel>>() {
            @Override
            public void completion(boolean success, boolean wasCancelled, ArrayList<DataModels.OTTGetEPGDataProgramModel> result) {
                fullSchedule = result;
                setEpgData(false);

                if (mode != PlayerMode.Remote)
                    createPlayer(true);
                else if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() == null && Constants.isPlayerFragmentLoading)
                    createPlayer(true);
                NMAFMediaPlayerUIHelper.getInstance().isPlayerFragmentResumed = true;
            }
        });
    }

    /**
     * Sorts the schedule by start time, makes the last started program current, and schedules
     * updateEPGRunnable for the next program start. A null schedule only cancels pending updates.
     */
    private void setEpgData(boolean isLoaded) {

        //sort
        //-------
        if (fullSchedule != null) {
            // If either start time cannot be parsed, the pair compares equal.
            Collections.sort(fullSchedule, new Comparator<DataModels.OTTGetEPGDataProgramModel>() {

                @Override
                public int compare(DataModels.OTTGetEPGDataProgramModel o1, DataModels.OTTGetEPGDataProgramModel o2) {

                    Date p1Start = Utils.stringToDate(o1.start_time, "yyyy-MM-dd HH:mm:ss.S");
                    Date p2Start = Utils.stringToDate(o2.start_time, "yyyy-MM-dd HH:mm:ss.S");
                    if (p1Start == null || p2Start == null)
                        return 0;

                    return p1Start.compareTo(p2Start);
                }
            });

            //get current program
            //-------------------
            for (int i = 0; i < fullSchedule.size(); i++) {
                DataModels.OTTGetEPGDataProgramModel program = fullSchedule.get(i);
                Date programStart = Utils.stringToDate(program.start_time, "yyyy-MM-dd HH:mm:ss.S");
                Date programEnd = Utils.stringToDate(program.end_time, "yyyy-MM-dd HH:mm:ss.S");

                if (programStart != null) {
                    Date now = new Date();
                    Log.d(TAG, "Current time " + now.getTime());
                    // The delay is the time until the first upcoming program, e.g. start 20:00:00
                    // and now 19:58:30 gives 90000 ms. The loop stops there.
                    if (programStart.getTime() > now.getTime()) {//first upcoming program
                        Log.d(TAG, "Set next update program \"" + program.full_name + "\"at " + (programStart.getTime() - now.getTime()) + " " + program.start_time + "ends at " + program.end_time);
                        Log.d(TAG, "program Date " + programStart.getTime());

                        rootView.removeCallbacks(updateEPGRunnable);
                        rootView.postDelayed(updateEPGRunnable, programStart.getTime() - now.getTime());
                        break;
                    } else {
                        Log.d(TAG, "Update current program to " + program.full_name + " which starts at " + program.start_time + " and ends at " + program.end_time);

                        currentProgram = program;

                        // Every program has started. With isLoaded the EPG is fetched again.
                        // Otherwise one update is scheduled a minute after the last program ends,
                        // e.g. ending in 5 minutes gives 360000 ms.
                        if (i + 1 == fullSchedule.size() && isLoaded) {
                            Log.d(TAG, "Last EPG item, get updates");
                            getEpgData();
                        } else if (i + 1 == fullSchedule.size()) {
                            Log.d(TAG, "Last EPG item, no updates available");
                            rootView.removeCallbacks(updateEPGRunnable);

                            if (programEnd != null && programEnd.getTime() > now.getTime()) {
                                Log.d(TAG, "Try update after last program in the EPG");
                                rootView.removeCallbacks(updateEPGRunnable);
                                rootView.postDelayed(updateEPGRunnable, programEnd.getTime() - now.getTime() + 1000 * 60);
                            }
                        }
                    }
                }
            }


            // tv_current_time shows the program start and tv_duration its end.
            if (currentProgram != null) {
                Date programStart = Utils.stringToDate(currentProgram.start_time, "yyyy-MM-dd HH:mm:ss.S");
                Date programEnd = Utils.stringToDate(currentProgram.end_time, "yyyy-MM-dd HH:mm:ss.S");

                ((TextView) rootView.findViewById(R.id.tv_player_title)).setText(currentProgram.full_name);
                ((TextView) rootView.findViewById(R.id.tv_duration)).setText(getLiveTime(programEnd));
                ((TextView) rootView.findViewById(R.id.tv_current_time)).setText(getLiveTime(programStart));
            }

        } else
            rootView.removeCallbacks(updateEPGRunnable);
    }

    /**
     * Setting willShowMiniPlayer makes onDetach keep the player. The listener is cleared so this
     * fragment gets no more player callbacks.
     */
    private void minimizePlayer() {
        Log.d(TAG, "minimizePlayer");

        willShowMiniPlayer = true;
        NMAFMediaPlayerUIHelper.getInstance().getPlayer().getSubtitleTextView().setVisibility(View.GONE);
        NMAFMediaPlayerUIHelper.getInstance().setPlayerListener(null);
        ((NMAFPlayerBaseActivity) getActivity()).showMinimizePlayer();
    }

    /**
     * In Remote mode the target is derived from castBookmark and stored back into it. Locally,
     * e.g. position 60000 ms plus 10 seconds gives 70000 ms. Both are clamped to the duration.
     */
    private void seekForward(int seconds) {
        int target;

        if (mode == PlayerMode.Remote && isCastConnected()) {
            target = (int) TimeUnit.SECONDS.toMillis(castBookmark + seconds);
            castBookmark = target;
        } else {
            target = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentPosition() + (int) TimeUnit.SECONDS.toMillis(seconds);
        }


        if (target > getDuration())
            target = (int) getDuration();

        seekTo(target);
    }


    /**
     * Same as seekForward but backwards, clamped at 0 instead of the duration.
     */
    private void seekBackward(int seconds) {
        int target;

        if (mode == PlayerMode.Remote && isCastConnected()) {
            target = (int) TimeUnit.SECONDS.toMillis(castBookmark - seconds);
            castBookmark = target;
        } else {
            target = NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentPosition() - (int) TimeUnit.SECONDS.toMillis(seconds);
        }

        if (target < 0)
            target = 0;

        seekTo(target);
    }

}
