package com.obmemex.nowtv.nmaf.nowID;

import androidx.annotation.NonNull;

import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;

import java.net.HttpCookie;
import java.util.Objects;

public class NowIDModels {
    /**
     * Models related to Login
     */
    public static class LoginInputModel {
        public String nowid;
        public String password;
        public String deviceID;
        public String remember;
        public String token;
        public String timestamp;
        public String appId;

        public LoginInputModel(String nowid, String password, String appId, long timestamp, String token) {
            this.nowid = nowid;
            this.password = password;
            this.deviceID = NMAFUUID.getDeviceUUID();
            this.remember = "on";
            // Without an appId, the timestamp and token arguments are dropped, and appId,
            // timestamp and token all stay null.
            if (appId != null) {
                this.appId = appId;
                this.timestamp = Long.toString(timestamp);
                this.token = token;
            }
        }
    }

    public static class LoginOutputModel {
        public int apiCode;
        public int resultCode;
        public String resultMessage;
        public String NOWSESSIONID;

        public LoginOutputModel() {
            // NOWSESSIONID is read from the shared cookie store at the moment this object is
            // constructed. The first cookie with that name wins, and the field stays null when
            // none is stored.
            for (HttpCookie cookie : NMAFNetworking.getSharedInstance().getCookieManager().getCookieStore().getCookies()) {
                if (cookie.getName().equals("NOWSESSIONID")) {
                    NOWSESSIONID = cookie.getValue();
                    break;
                }
            }
        }
    }

    public static class UnbindNowIDInputModel extends WebTVAPIModels.WebTVAPIInputModel {
        /**
         * Both initializers throw NullPointerException when no shared NMAFnowID exists, so that
         * instance must be available before construction.
         */
        public String fsa = Objects.requireNonNull(NMAFnowID.getSharedInstance()).getFsa();
        public String npid = Objects.requireNonNull(NMAFnowID.getSharedInstance()).getNpid();
    }

    /**
     * Generate URLs and construct body required for sending POST for verifying NowIdPassword
     */
    public static class VerifyNowIDPasswordInputModel extends WebTVAPIModels.WebTVAPIInputModel {
        public String nowID;
        public String cookie;
        public String profileId;
        public String profileDeviceId;
        public String profileVersion;
        public String profileType;
        public String PIN;

        /**
         * Generate POST to NowID server to verify password PIN
         *
         * @param pin NowID password
         */
        public VerifyNowIDPasswordInputModel(String pin) {
            super();
            // Throws NullPointerException when no shared NMAFnowID exists.
            NMAFnowID nowIDInstance = Objects.requireNonNull(NMAFnowID.getSharedInstance());
            nowID = nowIDInstance.getNowId();
            cookie = nowIDInstance.getSecureCookie();
            // cookie comes from the shared NMAFnowID, while profileId copies the secureCookie that
            // the superclass constructor read from framework module 2.
            profileId = secureCookie;
            profileDeviceId = NMAFUUID.getDeviceUUID();
            profileVersion = "2";
            profileType = "NOW";
            PIN = pin;
        }

        /**
         * Generate the URL for verifying the NowID password
         *
         * @param appId app id used to fill in the url template
         * @return URL for verifying the NowID password
         */
        public static String getUrl(String appId) {
            NMAFNetworking networking = NMAFNetworking.getSharedInstance();
            String verifyNowIDPasswordUrl = "[webtvapi]/[appId]/[version]/verifyNowIDPassword";
            // Fill in the url template

            return networking.translatePattern(verifyNowIDPasswordUrl, appId);
        }
    }

    /**
     * Model for unbind profile API
     */
    public static class UnbindProfileInputModel extends WebTVAPIModels.WebTVAPIInputModel {
        public String bindProfileType;
        /**
         * Unlike the other models, this copies the inherited deviceId (the Verimatrix UUID set in
         * the superclass) rather than NMAFUUID.getDeviceUUID().
         */
        public String profileDeviceId = deviceId;
        public String profileId = Objects.requireNonNull(NMAFnowID.getSharedInstance()).getSecureCookie();
        public String profileVersion = "2";
        public String profileType = "NOW";

        /**
         * Generate POST to Now server for un-binding a profile
         *
         * @param bindProfileType type of the bound profile to unbind
         */
        public UnbindProfileInputModel(@NonNull String bindProfileType) {
            super();
            this.bindProfileType = bindProfileType;
        }

        /**
         * Generate the URL for un-binding a profile
         *
         * @param appId app id used to fill in the url template
         * @return URL for un-binding a profile
         */
        public static String getUrl(String appId) {
            NMAFNetworking networking = NMAFNetworking.getSharedInstance();
            String unbindProfileUrl = "[webtvapi]/[appId]/[version]/unbindProfile";
            // Fill in the url template

            return networking.translatePattern(unbindProfileUrl, appId);
        }
    }

    /**
     * Construct body required for auto login
     */
    public static class GetAutoLoginTokenInputModel {
        public String token;
        public String deviceID;

        /**
         * AutoLogin token generation
         */
        public GetAutoLoginTokenInputModel() {
            // The auto-login token sent is the current secure cookie. Throws NullPointerException
            // if no shared NMAFnowID exists.
            this.token = Objects.requireNonNull(NMAFnowID.getSharedInstance()).getSecureCookie();
            this.deviceID = NMAFUUID.getDeviceUUID();
        }
    }

    public static class GetAutoLoginTokenOutputModel {
        public int apiCode;
        public String data;
        public String resultMessage;
        public int resultCode;
    }

    /**
     * Models related to getLiveChatUrl caller
     */
    public static class GetLiveChatUrlInputModel extends WebTVAPIModels.WebTVAPIInputModel {
        public String moduleName;
        public String profileDeviceId = NMAFUUID.getDeviceUUID();
        /**
         * secureCookie is already set here because the superclass constructor runs before these
         * field initializers.
         */
        public String profileId = secureCookie;
        public String profileVersion = "2";
        public String profileType = "NOW";
        /**
         * The language is captured once at construction; a later language change does not update
         * an existing model.
         */
        public String language = NMAFLanguageUtils.getSharedInstance().getLanguage();

        /**
         * Create LiveChat input model for the given module name
         *
         * @param moduleName site module name to redirect to
         */
        public GetLiveChatUrlInputModel(@NonNull String moduleName) {
            super();
            this.moduleName = moduleName;
        }
    }

    public static class GetLiveChatUrlOutputModel extends WebTVAPIModels.WebTVAPIOutputModel {
        public String livechatUrl;
    }
}
