/*
 * Session state lives in static fields guarded by the class lock. initClient must run first; until
 * it does, createSession returns at once, and every report method returns while no session is
 * open. createSession ends any earlier session before reporting a new playback request, and
 * cleanupSession or releaseClient ends the current one. Player states go through the
 * PlayerStateManager built for each session.
 */
package com.teldetor.sdk.conviva;

import android.content.Context;

import com.conviva.api.ContentMetadata;
import com.conviva.api.player.PlayerStateManager;
import com.conviva.sdk.ConvivaAnalytics;
import com.conviva.sdk.ConvivaSdkConstants;
import com.conviva.sdk.ConvivaVideoAnalytics;
import com.teldetor.sdk.HboSdk;
import com.teldetor.sdk.R;
import com.teldetor.sdk.bean.PlayBackBean;
import com.teldetor.sdk.bean.UserInfo;
import com.teldetor.sdk.utils.HboSpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The quality-of-service reporting of the SDK's player: one Conviva client for the app, and one
 * session per playback. Its beacons go to the analytics path of the server.
 */
public class ConvivaSessionManager {
    /**
     * Sent as the player name with every session.
     */
    private static final String PLAYER_NAME = "HboSdk";

    /**
     * Application context. Non-null means the client is initialized, and initClient, createSession
     * and releaseClient all test it.
     */
    private static Context sContext;
    /**
     * The current session, or null when none is open.
     */
    private static ConvivaVideoAnalytics sVideoAnalytics;
    private static PlayerStateManager sPlayerStateManager;

    /**
     * Second and later calls return at once, until releaseClient clears the context. The gateway
     * is the base URL with analytics/ appended directly, so a base ending in /api/ gives
     * /api/analytics/, and the base has to end with a slash.
     */
    public static synchronized void initClient(Context context) {
        if (sContext != null) {
            return;
        }
        Map<String, Object> settings = new HashMap<>();
        settings.put(ConvivaSdkConstants.GATEWAY_URL, HboSdk.getServerBaseUrl() + "analytics/");
        ConvivaAnalytics.init(context, context.getString(R.string.teldetor_conviva_customer_key), settings);
        // Set only after init returns, so an init that throws leaves the client uninitialized and
        // a later call tries again. The application context is kept instead of the caller's, so no
        // activity is held statically.
        sContext = context.getApplicationContext();
    }

    public static synchronized void releaseClient() {
        // The session ends first, so its end is reported while the client still exists.
        cleanupSession();
        if (sContext != null) {
            ConvivaAnalytics.release();
            sContext = null;
        }
    }

    /**
     * Starts the session of one playback; nothing is reported before initClient has made the
     * client.
     */
    public static synchronized void createSession(PlayBackBean data, boolean isOfflinePlayback) {
        if (sContext == null) {
            return;
        }
        // Ends any previous session, so at most one is open.
        cleanupSession();
        Map<String, Object> contentInfo = new HashMap<>();
        // The asset name is the content ID in brackets followed by the title; for example, content
        // 123 titled Pilot gives "[123] Pilot".
        contentInfo.put(ConvivaSdkConstants.ASSET_NAME, "[" + data.getContentId() + "] " + data.getTitle());
        contentInfo.put(ConvivaSdkConstants.STREAM_URL, data.getUrl());
        contentInfo.put(ConvivaSdkConstants.IS_LIVE, data.isHboLive());
        contentInfo.put(ConvivaSdkConstants.IS_OFFLINE_PLAYBACK, isOfflinePlayback);
        contentInfo.put(ConvivaSdkConstants.PLAYER_NAME, PLAYER_NAME);
        // The viewer ID is added only when a stored UserInfo with a non-null ID exists; otherwise
        // the session is reported without one.
        UserInfo userInfo = (UserInfo) HboSpUtils.getObject("user_bean");
        if (userInfo != null && userInfo.getUserID() != null) {
            contentInfo.put(ConvivaSdkConstants.VIEWER_ID, userInfo.getUserID());
        }
        sVideoAnalytics = ConvivaAnalytics.buildVideoAnalytics(sContext);
        sVideoAnalytics.reportPlaybackRequested(contentInfo);
        // Built after the session, because it wraps that session.
        sPlayerStateManager = new PlayerStateManager(sVideoAnalytics);
    }

    public static synchronized void cleanupSession() {
        // With no open session this does nothing, so calling it twice is harmless; the state
        // manager is dropped either way.
        if (sVideoAnalytics != null) {
            sVideoAnalytics.reportPlaybackEnded();
            sVideoAnalytics.release();
            sVideoAnalytics = null;
        }
        sPlayerStateManager = null;
    }

    /**
     * The state manager of the current session; null when there is none.
     */
    public static PlayerStateManager getPlayerStateManager() {
        return sPlayerStateManager;
    }

    /**
     * Without a session the state change is dropped.
     */
    public static synchronized void setPlayerState2(PlayerStateManager.PlayerState playerState) {
        if (sPlayerStateManager == null) {
            return;
        }
        sPlayerStateManager.setPlayerState(playerState);
    }

    public static synchronized void updateContentMetadata2(ContentMetadata contentMetadata) {
        if (sVideoAnalytics == null) {
            return;
        }
        Map<String, Object> contentInfo = new HashMap<>();
        // Only known values go into the map: a duration of 0 or less, a null name or a null URL is
        // left out.
        if (contentMetadata.duration > 0) {
            contentInfo.put(ConvivaSdkConstants.DURATION, contentMetadata.duration);
        }
        if (contentMetadata.assetName != null) {
            contentInfo.put(ConvivaSdkConstants.ASSET_NAME, contentMetadata.assetName);
        }
        if (contentMetadata.streamUrl != null) {
            contentInfo.put(ConvivaSdkConstants.STREAM_URL, contentMetadata.streamUrl);
        }
        sVideoAnalytics.setContentInfo(contentInfo);
    }

    /**
     * Reports a failure of the current session; without a session the message is dropped.
     */
    public static synchronized void reportError(String message) {
        if (sVideoAnalytics == null) {
            return;
        }
        sVideoAnalytics.reportPlaybackFailed(message);
    }

    /**
     * @param position where the seek goes to, in milliseconds
     */
    public static synchronized void setSeekStart(int position) {
        // Without a session the seek is not reported.
        if (sVideoAnalytics == null) {
            return;
        }
        sVideoAnalytics.reportPlaybackMetric(ConvivaSdkConstants.PLAYBACK.SEEK_STARTED, position);
    }
}
