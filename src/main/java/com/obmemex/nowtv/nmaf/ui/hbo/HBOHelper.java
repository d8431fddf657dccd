package com.obmemex.nowtv.nmaf.ui.hbo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obmemex.nowtv.nmaf.APICallback;
import com.obmemex.nowtv.nmaf.Constants;
import com.obmemex.nowtv.nmaf.checkout.NMAFBasicCheckout;
import com.obmemex.nowtv.nmaf.core.NMAFErrorCodes;
import com.obmemex.nowtv.nmaf.ui.R;
import com.obmemex.nowtv.nmaf.utilities.Log;
import com.teldetor.sdk.HboSdk;
import com.teldetor.sdk.api.HboApiDelegate;
import com.teldetor.sdk.bean.TrackBean;
import com.teldetor.sdk.bean.response.LanguageMapBean;
import com.teldetor.sdk.bean.response.LoginResp;
import com.teldetor.sdk.bean.response.ProfileResp;
import com.teldetor.sdk.listener.OnRespListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Glue between the player screens and the partner SDK: SDK set-up, the partner login with the
 * operator token (its session is kept in the preferences named after this class, keys
 * HBO_SESSION_TOKEN and HBO_CHANNEL_PARTNER_ID, which the partner player and downloader read),
 * the checkout data of the partner title being played, track labels and error codes.
 */
public class HBOHelper {
    private static final String TAG = HBOHelper.class.getSimpleName();
    private static final String PREF_SESSION_TOKEN = "HBO_SESSION_TOKEN";
    private static final String PREF_CHANNEL_PARTNER_ID = "HBO_CHANNEL_PARTNER_ID";
    /**
     * The channel partner and operator profile this app logs in as (the downloader uses the same).
     */
    private static final String CHANNEL_PARTNER_ID = "NOWE";
    private static final String OPERATOR_PROFILE_ID = "0";
    /**
     * Audio and subtitle keys of the language maps of the partner API.
     */
    private static final int AUDIO_LANGUAGE_MAP = 1;
    private static final int SUBTITLE_LANGUAGE_MAP = 2;

    private static HBOHelper sInstance;
    private static Context sContext;

    private NMAFBasicCheckout.NMAFCheckoutData checkoutData;
    private WeakReference<Activity> activity;
    private HboApiDelegate apiDelegate;

    public static synchronized HBOHelper getInstance() {
        if (sInstance == null) {
            sInstance = new HBOHelper();
        }
        return sInstance;
    }

    /**
     * Sets up the partner SDK against the app's server, once per process.
     */
    public static synchronized void initHBOSetting(Application application) {
        if (Constants.isHBOinitized) {
            return;
        }
        sContext = application.getApplicationContext();
        HboSdk.init(application, application.getString(R.string.server_base_url));
        Constants.isHBOinitized = true;
    }

    /**
     * Maps an HTTP status of the partner API (as set by its error parsing) to a player error code.
     */
    public static int errorCodeHandle(int httpCode) {
        switch (httpCode) {
            case 401: // invalid session token
                return NMAFErrorCodes.NMAFERR_BC_NOT_LOGIN;
            case 402: // downloaded twice this month
                return NMAFErrorCodes.NMAFERR_SD_HBO_EXCEED_MONTHLY_QUOTA;
            case 403: // user download limit reached
                return NMAFErrorCodes.NMAFERR_SD_HBO_EXCEED_LIMIT;
            case 404: // title does not exist
                return NMAFErrorCodes.NMAFERR_BC_PRODUCT_NOT_FOUND;
            case 405: // downloading on this device
            case 408: // already downloaded on this device
                return NMAFErrorCodes.NMAFERR_SD_DIRECTORY_EXIST;
            case 406: // too many playing sessions
                return NMAFErrorCodes.NMAFERR_PLAYER_CONCURRENT;
            case 410: // insufficient storage
                return NMAFErrorCodes.NMAFERR_SD_HBO_INSUFFICIENT_STORAGE;
            case 411: // too many registered devices
                return NMAFErrorCodes.NMAFERR_PLAYER_HBO_DEVICE_COUNT;
            default:
                return NMAFErrorCodes.NMAFERR_PLAYER_GENERIC;
        }
    }

    /**
     * The video bitrate cap of the "high (auto)" quality: no cap, the adaptive selection decides.
     */
    public static int getHighBitrate() {
        return Integer.MAX_VALUE;
    }

    private SharedPreferences getPreferences() {
        Context context = sContext != null ? sContext : HboSdk.getContext();
        return context.getSharedPreferences(HBOHelper.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    private synchronized HboApiDelegate getApiDelegate() {
        if (apiDelegate == null) {
            apiDelegate = new HboApiDelegate.Builder().build();
        }
        return apiDelegate;
    }

    /**
     * The screen that shows the partner player; results are handed over on its UI thread.
     */
    public void attachToActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    private void runOnUiThread(Runnable runnable) {
        Activity current = activity == null ? null : activity.get();
        if (current != null && !current.isFinishing()) {
            current.runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }

    public void setCheckoutData(NMAFBasicCheckout.NMAFCheckoutData checkoutData) {
        this.checkoutData = checkoutData;
    }

    public NMAFBasicCheckout.NMAFCheckoutData getCheckoutData() {
        return checkoutData;
    }

    /**
     * Logs in to the partner with the operator's token and keeps the partner session.
     * The callback gets a null error on success.
     */
    public void hboLogin(String token, final APICallback<Throwable> callback) {
        getApiDelegate().authenticateCustomerForOperator(CHANNEL_PARTNER_ID, token, OPERATOR_PROFILE_ID,
                new OnRespListener<LoginResp>() {
                    @Override
                    public void onSuccess(LoginResp data) {
                        if (data == null || TextUtils.isEmpty(data.getSessionToken())) {
                            Log.e(TAG, "hboLogin: no session token");
                            callback.completion(false, true, new IOException("No session token"));
                            return;
                        }
                        getPreferences().edit()
                                .putString(PREF_SESSION_TOKEN, data.getSessionToken())
                                .putString(PREF_CHANNEL_PARTNER_ID, CHANNEL_PARTNER_ID)
                                .apply();
                        // the profile keeps the user (and parental control) that the partner
                        // player, downloads and reports read
                        getApiDelegate().getProfile(data.getSessionToken(), OPERATOR_PROFILE_ID, CHANNEL_PARTNER_ID,
                                new OnRespListener<ProfileResp>() {
                                    @Override
                                    public void onSuccess(ProfileResp profile) {
                                        callback.completion(false, true, null);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG, "hboLogin profile failed: " + e);
                                        callback.completion(false, true, e);
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "hboLogin failed: " + e);
                        callback.completion(false, true, e);
                    }
                });
    }

    public boolean isHboLogin() {
        return !TextUtils.isEmpty(getPreferences().getString(PREF_SESSION_TOKEN, ""));
    }

    public void clearToken() {
        getPreferences().edit().remove(PREF_SESSION_TOKEN).remove(PREF_CHANNEL_PARTNER_ID).apply();
        HboSdk.mSessionToken = null;
    }

    /**
     * Labels the player's tracks with the display names of the partner's audio and subtitle
     * language maps (a track with no entry keeps its code), then reports both lists, which the
     * receiver may change.
     */
    public void getAudioAndSubtitleLangMapText(List<TrackBean> audioTracks, List<TrackBean> subtitleTracks,
                                               final HBOPlayerCallback callback) {
        final List<TrackBean> audios = audioTracks == null ? new ArrayList<TrackBean>() : new ArrayList<>(audioTracks);
        final List<TrackBean> subtitles = subtitleTracks == null ? new ArrayList<TrackBean>() : new ArrayList<>(subtitleTracks);
        getApiDelegate().getAudioAndSubtitleLangMapText(new OnRespListener<Map<Integer, List<LanguageMapBean>>>() {
            @Override
            public void onSuccess(Map<Integer, List<LanguageMapBean>> maps) {
                if (maps != null) {
                    label(audios, maps.get(AUDIO_LANGUAGE_MAP));
                    label(subtitles, maps.get(SUBTITLE_LANGUAGE_MAP));
                }
                deliver();
            }

            @Override
            public void onError(Throwable e) {
                Log.w(TAG, "language maps not available: " + e);
                deliver();
            }

            private void deliver() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.updateAudioAndSubtitle(audios, subtitles);
                    }
                });
            }
        });
    }

    private static void label(List<TrackBean> tracks, List<LanguageMapBean> map) {
        if (map == null) {
            return;
        }
        for (TrackBean track : tracks) {
            for (LanguageMapBean entry : map) {
                if (entry != null && track.getCode() != null && track.getCode().equals(entry.getCode())) {
                    track.setLanguage(entry.getLang());
                    break;
                }
            }
        }
    }
}
