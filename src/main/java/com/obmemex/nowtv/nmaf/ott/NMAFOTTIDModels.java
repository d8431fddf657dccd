/*
 * Request and response shapes for the identity service calls that NMAFOTTID makes. Input models
 * that implement InputModelWithUrlInterface return an endpoint with an [ottapi] placeholder, which
 * the networking module resolves through translatePattern before posting. Output models extend the
 * common WebTV output model, whose responseCode callers compare with "SUCCESS". Several models
 * read the current session from the NMAFOTTID shared instance or the networking cookie store while
 * they are built, so they reflect state at creation time.
 */
package com.obmemex.nowtv.nmaf.ott;

import androidx.annotation.NonNull;

import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.networking.WebTVAPIModels;
import com.obmemex.nowtv.nmaf.utilities.NMAFLanguageUtils;
import com.obmemex.nowtv.nmaf.utilities.NMAFUUID;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.List;
import java.util.Objects;

public class NMAFOTTIDModels
{
    public static class UpdateSessionInputModel
        extends DataModels.NMAFOTTWebTVAPIInputModel
        implements WebTVAPIModels.InputModelWithUrlInterface
    {
        @NonNull
        @Override
        public String getUntranslatedUrl() {
            return "[ottapi]/updateSession";
        }

    }

    public static class UpdateSessionOutputModel
        extends WebTVAPIModels.WebTVAPIOutputModel
    {
        public String OTTSESSIONID;
        public String email;
        public String ottUid;
        public String loginType;
        public boolean isLogin;

        /**
         * Runs when the response object is created, so OTTSESSIONID starts as the first
         * OTTSESSIONID cookie in the networking cookie store; a value in the response JSON
         * replaces it.
         */
        public UpdateSessionOutputModel() {
            NMAFNetworking networking = NMAFNetworking.getSharedInstance();
            CookieStore cookieStore = networking.getCookieManager().getCookieStore();
            List<HttpCookie> cookieList = cookieStore.getCookies();

            for (HttpCookie cookie : cookieList) {
                if (cookie.getName().equals("OTTSESSIONID")) {
                    this.OTTSESSIONID = cookie.getValue();
                    break;
                }
            }
        }
    }

    public static class GetAutoLoginTokenInputModel
    {
        public String deviceID = NMAFUUID.getDeviceUUID();
        /**
         * Both fields are filled at construction; requireNonNull throws if the NMAFOTTID module is
         * not registered.
         */
        public String token = Objects.requireNonNull(NMAFOTTID.getSharedInstance()).getSecureCookie();
    }

    public static class VerifyOTTIDPasswordInputModel
        extends DataModels.NMAFOTTWebTVAPIInputModel
        implements WebTVAPIModels.InputModelWithUrlInterface
    {
        /**
         * Captured at construction, so the password is checked for the login held at that moment;
         * this throws if the module is not registered.
         */
        public String loginID = Objects.requireNonNull(NMAFOTTID.getSharedInstance()).getLoginId();
        public String PIN;

        public VerifyOTTIDPasswordInputModel(String pin) {
            this.PIN = pin;
        }

        @NonNull
        @Override
        public String getUntranslatedUrl() {
            return "[ottapi]/verifyOTTIDPassword";
        }
    }

    public static class GetLiveChatUrlInputModel
        extends DataModels.NMAFOTTWebTVAPIInputModel
        implements WebTVAPIModels.InputModelWithUrlInterface
    {
        public String moduleName;
        public String language;

        public GetLiveChatUrlInputModel(@NonNull String moduleName)
        {
           // The language is sent exactly as the language utilities report it, whereas the form
           // URLs reduce it to en or zh.
           this.language = NMAFLanguageUtils.getSharedInstance().getLanguage();
           this.moduleName = moduleName;
        }

        @NonNull
        @Override
        public String getUntranslatedUrl() {
            return "[ottapi]/getLiveChatUrl";
        }
    }

    public static class GetLiveChatUrlOutputModel
        extends WebTVAPIModels.WebTVAPIOutputModel
    {
        public String livechatUrl;

    }

    public static class GetAutoLoginTokenOutputModel
    {
        public int resultCode;
        public int apiCode;
        public String data;
        public String resultMessage;
    }
}
