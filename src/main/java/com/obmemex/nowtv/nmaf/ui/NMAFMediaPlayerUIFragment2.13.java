package com.obmemex.nowtv.nmaf.ui;
import android.app.Activity;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouter;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.MediaQueue;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.obmemex.nowtv.nmaf.PlayerMode;
import com.obmemex.nowtv.nmaf.checkout.BasicCheckoutModels;
import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerControllerBaseClass;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;

// NMAF Player UI Layout
public class NMAFMediaPlayerUIFragment2 extends Fragment implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener,ViewTreeObserver.OnWindowFocusChangeListener, RemoteMediaClient.Listener {
    private static final String TAG;

    private boolean isStartOverEnabled, isLive, playbackEnded, castRestarting, isChromecastEnabled;

    private int mRouteCount;

    private int tempAudioId, tempSubtitleId, tempQualityId;

    private long castBookmark;

    // Chromecast
    private MediaRouteButton mediaRouteButton;
    private boolean isSeeking;
    private String productId;
    private RemoteMediaClient remoteMediaClient;
    private ViewGroup rootView;
    private PlayerMode mode;
    private WebViewClient webViewClient;
    private SessionManager mSessionManager;
    private CastDevice mSelectedDevice;

    // For handling physical key in view detail layer after webview overlay shown
    private boolean keyUpEventHandle(KeyEvent event) {
        if(rootView.findViewById( R.id.v_info).getVisibility()==View.VISIBLE&& (rootView.findViewById( R.id.v_info).hasFocus() || rootView.findViewById( R.id.wv_info).hasFocus())){
            rootView.findViewById( R.id.wv_info).dispatchKeyEvent(event);
            return true;
        }else if (rootView.findViewById(R.id.wv_next_episode).getVisibility()==View.VISIBLE&&rootView.findViewById(R.id.wv_next_episode).hasFocus()){
            rootView.findViewById(R.id.wv_next_episode).dispatchKeyEvent(event);
            return true;
        }else if (rootView.findViewById( R.id.v_recommend).getVisibility()==View.VISIBLE&&( rootView.findViewById( R.id.v_recommend).hasFocus() || rootView.findViewById( R.id.wv_recommend).hasFocus())){
            rootView.findViewById( R.id.wv_recommend).dispatchKeyEvent(event);
            return true;
        }
        return false;
    }

    /**
     * Up moves to the lower value and stops at the minimum.
     */
    private void pickerUp(NumberPicker picker) {
        int val = picker.getValue();
        if (val > picker.getMinValue()) {
            picker.setValue(val - 1);
        }
    }

    /**
     * Down moves to the higher value and stops at the maximum.
     */
    private void pickerDown(NumberPicker picker) {
        int val = picker.getValue();
        if (val < picker.getMaxValue()) {
            picker.setValue(val + 1);
        }
    }

    /**
     * Only a PickerListener stored as the picker's tag is notified. Any other tag is ignored.
     */
    private void updatePicker(NumberPicker picker) {
        if (picker.getTag() instanceof PickerListener) {
            ((PickerListener) picker.getTag()).update(picker);
        }
    }

    /**
     * Follows only the next-focus ids declared on each view, not a geometric search. Views that
     * are not focusable or not visible are skipped by moving on in the same direction. Returns
     * null when the chain ends.
     */
    private View findFocus(View view, int dir) {
        if (view == null) {
            return null;
        }
        View v = null;
        switch (dir) {
            case View.FOCUS_LEFT:
                v = rootView.findViewById(view.getNextFocusLeftId());
                break;
            case View.FOCUS_RIGHT:
                v = rootView.findViewById(view.getNextFocusRightId());
                break;
            case View.FOCUS_UP:
                v = rootView.findViewById(view.getNextFocusUpId());
                break;
            case View.FOCUS_DOWN:
                v = rootView.findViewById(view.getNextFocusDownId());
                break;
            default:
                break;
        }
        if (v == null) {
            return null;
        }
        while (!v.isFocusable() || (v.getVisibility() != View.VISIBLE)) {
            v = findFocus(v, dir);
            if (v == null) {
                return null;
            }
        }
        return v;
    }

    // True when a cast route chooser or controller dialog is currently shown
    private boolean isCastDialogShown() {
        if (mediaRouteButton != null && mediaRouteButton.getVisibility() == View.VISIBLE) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null && (fragmentManager.findFragmentByTag("androidx.appcompat.mediarouter:MediaRouteChooserDialogFragment") != null
                    || fragmentManager.findFragmentByTag("androidx.appcompat.mediarouter:MediaRouteControllerDialogFragment") != null)) {
                return true;
            }
        }
        return false;
    }

    // Tracks discovered cast routes to show or hide the cast button
    private static class MyMediaRouterCallback extends MediaRouter.Callback {
        /**
         * The reference is weak so that the router callback does not keep a destroyed fragment
         * alive. Every handler returns early once it has been cleared.
         */
        private WeakReference<NMAFMediaPlayerUIFragment2> fragment;

        public MyMediaRouterCallback(NMAFMediaPlayerUIFragment2 fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
            NMAFMediaPlayerUIFragment2 fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }
            Log.d(TAG, "onRouteAdded");
            // Show the button when a device is discovered.
            if (++fragment.mRouteCount == 1 && fragment.mediaRouteButton != null && fragment.isChromecastEnabled && !fragment.isStartOverEnabled) {
                fragment.mediaRouteButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
            NMAFMediaPlayerUIFragment2 fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }
            Log.d(TAG, "onRouteRemoved");
            // Hide the button if there are no devices discovered.
            if (--fragment.mRouteCount == 0 && fragment.mediaRouteButton != null) {
                fragment.mediaRouteButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d(TAG, "onRouteSelected");
            NMAFMediaPlayerUIFragment2 fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }
            fragment.mSelectedDevice = CastDevice.getFromBundle(info.getExtras());
        }

        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d(TAG, "onRouteUnselected: info=" + info);
            NMAFMediaPlayerUIFragment2 fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }
            fragment.mSelectedDevice = null;
        }
    }



    // Cast session listener
    private static class SessionManagerListenerImpl implements SessionManagerListener {
        /**
         * Weak for the same reason as the router callback. Every cast here assumes the session is
         * a CastSession.
         */
        WeakReference<NMAFMediaPlayerUIFragment2> fragment;

        SessionManagerListenerImpl(NMAFMediaPlayerUIFragment2 fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onSessionStarting(Session session) {
            Log.d("onSessionStarting", session.toString());

            NMAFMediaPlayerUIFragment2 fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }

            // Start-over content disables the 10-second skip buttons as soon as casting begins.
            BasicCheckoutModels.GetVideoURLBaseOutputModel responseData = NMAFMediaPlayerUIHelper.getInstance().getResponseData();
            if (responseData != null && responseData.isStartOver) {
                Utils.disableView(fragment.getView().findViewById(R.id.btn_10_backward));
                Utils.disableView(fragment.getView().findViewById(R.id.btn_10_forward));
            }
        }

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            Log.d("onSessionStarted", session.toString());

            sendMessage(session, "{\"action\":\"keep-playing-on-disconnect\"}");

            NMAFMediaPlayerUIFragment2 fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }
            fragment.castToChrome();
        }

        @Override
        public void onSessionStartFailed(Session session, int errorCode) {
            Log.d("onSessionStartFailed", session.toString());

            sendMessage(session, "{\"action\":\"session-start-failed\"}");

            NMAFMediaPlayerUIFragment2 fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }
            fragment.setMode(PlayerMode.Local);
        }

        @Override
        public void onSessionEnding(Session session) {
            Log.d("onSessionEnding", session.toString());

            sendMessage(session, "{\"action\":\"terminate-session\"}");

            NMAFMediaPlayerUIFragment2 fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }

            CastSession castSession = (CastSession) session;
            fragment.getCurrentCastingTracks(castSession);
        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            Log.d("onSessionResumed", session.toString());

            NMAFMediaPlayerUIFragment2 fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }
            fragment.setMode(PlayerMode.Remote);
        }

        @Override
        public void onSessionResumeFailed(Session session, int errorCode) {
            Log.d("onSessionResumeFailed", session.toString());
        }

        @Override
        public void onSessionSuspended(Session session, int reason) {
            Log.d("onSessionSuspended", session.toString());
        }

        @Override
        public void onSessionEnded(Session session, int error) {
            Log.d("onSessionEnded", session.toString());

            NMAFMediaPlayerUIFragment2 fragment = this.fragment.get();
            if (fragment == null) {
                return;
            }
            fragment.setMode(PlayerMode.Local);
        }

        @Override
        public void onSessionResuming(Session session, String s) {
        }

        private void sendMessage(Session session, String message) {
            ((CastSession) session).sendMessage("urn:x-cast:com.obmemex.nowtv", message);
        }
    }

    /**
     * Does nothing if the fragment is detached or the activity is finishing. The bookmark is
     * handed to the activity before its back press so that it is available on close.
     */
    private void onBackPressed() {
        if (!isAdded() || isDetached() || getActivity().isFinishing()) {
            return;
        }
        Activity activity = getActivity();
        if (activity instanceof NMAFPlayerBaseActivity) {
            ((NMAFPlayerBaseActivity) activity).castBookmarkOnClose = castBookmark;
        }
        activity.onBackPressed();
    }

    /**
     * Falls back to English when no language instance exists.
     */
    private String getLocaleString(int resId) {
        String language;
        if (NMAFLanguageUtils.getSharedInstance() != null) {
            language = NMAFLanguageUtils.getSharedInstance().getLanguage();
        } else {
            language = "en";
        }
        return Utils.getStringByLocal(getActivity(), resId, language);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Immersive fullscreen is reapplied in landscape each time focus returns. The current
        // flags are OR'd in so that flags already set are kept.
        if (hasFocus && getActivity() != null) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | getActivity().getWindow().getDecorView().getWindowSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void onStatusUpdated() {
        if (getRemoteMediaClient() == null) {
            return;
        }
        if (rootView == null || !isAdded()) {
            return;
        }
        Log.i(TAG, "onStatusUpdated Current Player State" + remoteMediaClient.getPlayerState());

        if (mode == PlayerMode.Remote) {
            if (isCastConnected()) {
                rootView.findViewById( R.id.btn_play_pause).setSelected(mSessionManager.getCurrentCastSession().getRemoteMediaClient().isPlaying());
            }

            // The remoteMediaClient field used below was refreshed by the getRemoteMediaClient()
            // call at the top of this method.
            int playerState = remoteMediaClient.getPlayerState();
            if (playerState == MediaStatus.PLAYER_STATE_IDLE) {
                // The playbackEnded and castRestarting flags make the end-of-playback handling run
                // only once per finish. The PLAYING branch below clears them, so the next finish
                // is handled again.
                if (remoteMediaClient.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED && !playbackEnded && !castRestarting) {
                    Log.d(TAG, "Set playback ended");
                    playbackEnded = true;
                    castBookmark = 1;
                    SeekBar progress = rootView.findViewById(R.id.seekBar);
                    progress.setProgress(progress.getMax());
                    Utils.enableView(rootView.findViewById(R.id.btn_replay));
                    rootView.findViewById(R.id.tv_current_time).setVisibility(View.GONE);
                    Utils.disableView(rootView.findViewById(R.id.wv_next_episode));

                    WebView nextEpisodeWV = rootView.findViewById(R.id.wv_next_episode);
                    nextEpisodeWV.loadUrl("about:blank");

                    WebView wv;
                    wv = rootView.findViewById(R.id.wv_recommend);
                    wv.setBackgroundColor(0x00000000);
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.setWebViewClient(webViewClient);
                    String url = Utils.translateLink(mode, "[overlay]/product/player-upnext.html?productId=%s&deviceType=%s&lang=%s", productId);
                    wv.loadUrl(url);

                    rootView.findViewById(R.id.center_cover_ui).setVisibility(View.GONE);

                    Utils.enableView(rootView.findViewById(R.id.v_recommend));
                    rootView.findViewById(R.id.wv_recommend).requestFocus();
                }

            } else if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
                // Re-arms the end-of-playback handling and hides the replay and recommendation
                // views that the idle branch showed.
                playbackEnded = false;
                castRestarting = false;
                Utils.disableView(rootView.findViewById(R.id.btn_replay));
                Utils.disableView(rootView.findViewById(R.id.v_recommend));
                rootView.findViewById(R.id.tv_current_time).setVisibility(View.VISIBLE);

                // The center controls come back only if neither the recommendation overlay nor the
                // picker panel is visible.
                if (rootView.findViewById(R.id.v_recommend).getVisibility() != View.VISIBLE && rootView.findViewById(R.id.picker_panel).getVisibility() != View.VISIBLE)
                    rootView.findViewById(R.id.center_cover_ui).setVisibility(View.VISIBLE);

                isSeeking = false;
            }
        }
    }

    @Override
    public void onMetadataUpdated() {
        Log.i(TAG, "onMetadataUpdated");
        if (isCastConnected() && mode == PlayerMode.Remote) {
        }
    }

    @Override
    public void onQueueStatusUpdated() {
        Log.i(TAG, "onQueueStatusUpdated");

    }

    @Override
    public void onPreloadStatusUpdated() {
        Log.i(TAG, "onPreloadStatusUpdated");
    }

    @Override
    public void onSendingRemoteMediaRequest() {
    }

    @Override
    public void onAdBreakStatusUpdated() {

    }

    /**
     * The local player takes precedence whenever one exists. The cast stream duration, in
     * milliseconds, is used only when connected in remote mode. Returns 0 when neither applies.
     */
    private long getDuration() {
        if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null) {
            return NMAFMediaPlayerUIHelper.getInstance().getPlayer().getDuration();

        } else if (isCastConnected() && mode == PlayerMode.Remote && getRemoteMediaClient() != null && remoteMediaClient.getMediaInfo() != null) {
            return remoteMediaClient.getMediaInfo().getStreamDuration();
        }
        return 0;
    }

    /**
     * Only changes castBookmark when there is no queue or current item, or when the current item
     * is the last one in the queue. Otherwise the previous value stays. Values are -1 for
     * different media or finished playback, -2 once the position reaches the duration, or else
     * whole seconds. For example, a position of 125400 ms gives 125. With a duration of 3600000
     * ms, any position from 3600 s up gives -2.
     */
    private void updateCastBookmark() {
        if (isCastConnected()) {
            RemoteMediaClient remoteMediaClient = mSessionManager.getCurrentCastSession().getRemoteMediaClient();
            MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
            MediaQueue mediaQueue = remoteMediaClient.getMediaQueue();
            MediaQueueItem currentItem = remoteMediaClient.getCurrentItem();

            if (mediaInfo == null || mediaInfo.getCustomData() == null) {

                // Do Nothing here, sometimes happen
            } else if (mediaQueue == null || currentItem == null || remoteMediaClient.getCurrentItem().equals(mediaQueue.getItemAtIndex(mediaQueue.getItemCount() - 1))) {
                if (!isRemoteMediaSameAsLocal()) {
                    // Set to default value when casted media is different
                    playbackEnded = false;
                    castBookmark = -1;
                } else if (remoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE && remoteMediaClient.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
                    castBookmark = -1;
                } else {
                    castBookmark = remoteMediaClient.getApproximateStreamPosition() / 1000;
                    if (castBookmark >= mediaInfo.getStreamDuration() / 1000) {
                        castBookmark = -2;
                    }
                }
                Log.d("updateCastBookmark", "castbookmark:" + castBookmark + "/" + mediaInfo.getStreamDuration() / 1000);
            }
        }
    }

    public void getCurrentCastingTracks(CastSession castSession) {
        if (castSession != null) {
            RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            MediaInfo info = remoteMediaClient.getMediaInfo();
            if (info != null && info.getCustomData() != null) {
                try {
                    if (productId.equalsIgnoreCase(info.getCustomData().getString("product_id"))) {
                        if (info.getCustomData().has("activeTrackIds")) {
                            JSONArray jsonArray = info.getCustomData().getJSONArray("activeTrackIds");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                int[] trackIds = new int[jsonArray.length()];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    trackIds[i] = jsonArray.getInt(i);
                                }
                                // Each id's type comes from its range. For example, 205 gives
                                // quality 5, 103 gives subtitle 3 and 2 gives audio 2. Negative
                                // ids are skipped, and a later id of the same type overwrites an
                                // earlier one. A type with no id in the array keeps its previous
                                // temp value. It is not reset to -1.
                                if (trackIds.length > 0) {
                                    // Track ids are offset by type: quality from 200, subtitle from 100, audio from 0
                                    int trackId_audio = -1, trackId_subtitle = -1, trackId_quality = -1;
                                    for (int i : trackIds) {
                                        if (i >= 200) {
                                            trackId_quality = i - 200;
                                            tempQualityId = trackId_quality;
                                        } else if (i >= 100) {
                                            trackId_subtitle = i - 100;
                                            tempSubtitleId = trackId_subtitle;
                                        } else if (i >= 0) {
                                            trackId_audio = i;
                                            tempAudioId = trackId_audio;
                                        }
                                    }
                                    return;
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on every path that does not find track ids: no session, no media info or custom
        // data, a different product, no or empty "activeTrackIds", or bad JSON. All three ids then
        // become -1.
        tempSubtitleId = tempAudioId = tempQualityId = -1;
    }

    /**
     * Compares product ids ignoring case. A missing "product_id" leaves the remote id null, and
     * equalsIgnoreCase(null) returns false. No connection or no custom data also returns false.
     */
    private boolean isRemoteMediaSameAsLocal() {
        if (isCastConnected()) {
            MediaInfo info = mSessionManager.getCurrentCastSession().getRemoteMediaClient().getMediaInfo();
            if (info != null && info.getCustomData() != null) {
                String remoteCastingProductId = null;
                try {
                    remoteCastingProductId = info.getCustomData().getString("product_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return productId.equalsIgnoreCase(remoteCastingProductId);
            }
        }
        return false;
    }

    /**
     * Live content is always Main. In remote mode, "item_type" must exactly match an ItemType
     * constant name. A missing key or an unknown name is caught, and the method falls back to
     * Main.
     */
    private NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType getCurrentItemType() {
        if (isLive) {
            return NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main;
        }
        if (isCastConnected() && mode == PlayerMode.Remote && remoteMediaClient != null) {
            if (remoteMediaClient.getMediaInfo() != null && remoteMediaClient.getMediaInfo().getCustomData() != null) {
                try {
                    String remoteType = remoteMediaClient.getMediaInfo().getCustomData().getString("item_type");
                    Log.d("remoteType", remoteType);
                    return NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.valueOf(remoteType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (NMAFMediaPlayerUIHelper.getInstance().getPlayer() != null && NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentItem() != null) {
                return NMAFMediaPlayerUIHelper.getInstance().getPlayer().getCurrentItem().getType();
            }
        }
        return NMAFMediaPlayerControllerBaseClass.PlaylistItem.ItemType.Main;
    }

    /**
     * This also overwrites the remoteMediaClient field. Callers such as onStatusUpdated and
     * getDuration call it before reading that field. Returns null when the fragment has no
     * activity or there is no current cast session. The session manager is fetched once and then
     * reused.
     */
    private RemoteMediaClient getRemoteMediaClient() {
        if (getActivity() == null) {
            return null;
        }
        if (null == mSessionManager) {
            mSessionManager = CastContext.getSharedInstance(getActivity().getApplicationContext()).getSessionManager();
        }
        CastSession castSession = mSessionManager.getCurrentCastSession();

        if (null == castSession) {
            Log.w(TAG, "testChromecast():  castSession is empty");
            return null;
        }

        remoteMediaClient = castSession.getRemoteMediaClient();
        if (null == remoteMediaClient) {
            Log.w(TAG, "getRemoteMediaClient():remoteMediaClient is null");
        }

        return remoteMediaClient;
    }

    /**
     * Returns only the suffix, without the height. For example, 2160 and above gives "p 4K", 720
     * to 2159 gives "p HD", and anything lower gives "p".
     */
    private String getQualityAppend(int height) {
        if (height >= 2160) {
            return "p 4K";
        } else if (height >= 720) {
            return "p HD";
        } else {
            return "p";
        }
    }

}
