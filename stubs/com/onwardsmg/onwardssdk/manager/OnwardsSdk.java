// Stand-in for com.onwardsmg.onwardssdk.manager.OnwardsSdk of the partner's Onwards reporting SDK,
// which no registry serves. Once a report is started it posts a player report as JSON to the
// server URL it was built with: at once when the player's state changes, and then every delay
// time for as long as the player updater says it is playing (play when ready, state ready).
package com.onwardsmg.onwardssdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.onwardsmg.onwardssdk.bean.base.PlayerBean;
import com.onwardsmg.onwardssdk.bean.base.UserBean;
import com.onwardsmg.onwardssdk.bean.report.PlayerReport;
import com.onwardsmg.onwardssdk.updater.PlayerUpdater;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OnwardsSdk {
    private static final String TAG = "OnwardsSdk";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /** ExoPlayer's Player.STATE_READY, the value the updater reports while content plays. */
    private static final int STATE_READY = 3;

    public static class Builder {
        private int delayTime = 10 * 1000;
        private String serverUrl;

        /** @param delayTime milliseconds between two reports while playing */
        public Builder setDelayTime(int delayTime) {
            this.delayTime = delayTime;
            return this;
        }

        public Builder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public OnwardsSdk build() {
            return new OnwardsSdk(delayTime, serverUrl);
        }
    }

    private static class Session {
        Context context;
        String contentId;
        String type;
        String url;
        boolean online;
        boolean free;
        UserBean user;
        PlayerUpdater updater;
        long startTime;
        long lastCheck;
        boolean wasPlaying;
        long playedMs;
        long lastPosition;
    }

    private final int delayTime;
    private final String serverUrl;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private Session session;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Session s = session;
            if (s == null) {
                return;
            }
            boolean playing = update(s);
            if (playing) {
                post(s);
                handler.postDelayed(this, delayTime);
            }
        }
    };

    private OnwardsSdk(int delayTime, String serverUrl) {
        this.delayTime = delayTime;
        this.serverUrl = serverUrl;
    }

    public void startReport(Context context, String contentId, String type, String url,
                            boolean online, boolean free, UserBean user, PlayerUpdater updater) {
        destroy();
        Session s = new Session();
        s.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        s.contentId = contentId;
        s.type = type;
        s.url = url;
        s.online = online;
        s.free = free;
        s.user = user;
        s.updater = updater;
        s.startTime = System.currentTimeMillis();
        s.lastCheck = SystemClock.elapsedRealtime();
        session = s;
        notifyDataChange();
    }

    public void setPlaybackUrl(String url) {
        if (session != null) {
            session.url = url;
        }
    }

    /** The player's state changed: report now if it plays, and restart the periodic reports. */
    public void notifyDataChange() {
        handler.removeCallbacks(tick);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            tick.run();
        } else {
            handler.post(tick);
        }
    }

    public void destroy() {
        handler.removeCallbacks(tick);
        Session s = session;
        session = null;
        if (s != null) {
            update(s);
            s.updater.hadDestroy(s.startTime, System.currentTimeMillis(), s.playedMs, s.lastPosition);
        }
    }

    /** Reads the player and adds the time played since the last look. Returns whether it plays. */
    private boolean update(Session s) {
        long now = SystemClock.elapsedRealtime();
        if (s.wasPlaying) {
            s.playedMs += now - s.lastCheck;
        }
        s.lastCheck = now;
        boolean playing = s.updater.getPlayWhenReady() && s.updater.getPlaybackState() == STATE_READY;
        s.wasPlaying = playing;
        s.lastPosition = s.updater.getPlayerPosition();
        return playing;
    }

    private void post(Session s) {
        if (TextUtils.isEmpty(serverUrl)) {
            Log.w(TAG, "No server URL: player report not sent");
            return;
        }
        PlayerBean playerBean = new PlayerBean();
        playerBean.setContentType(s.type);
        playerBean.setContentID(s.contentId);
        playerBean.setVideoURL(s.url);
        playerBean.setPlayerStatus("Playing");
        playerBean.setOnline(s.online);
        playerBean.setFree(s.free);
        playerBean.setPlaytimeInSec(s.lastPosition / 1000L);
        PlayerReport report = new PlayerReport(s.context);
        report.setPlayerBean(playerBean);
        report.setUserBean(s.user);
        Request request;
        try {
            request = new Request.Builder().url(serverUrl)
                    .post(RequestBody.create(JSON, gson.toJson(report))).build();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Bad server URL: " + serverUrl);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "Player report failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
