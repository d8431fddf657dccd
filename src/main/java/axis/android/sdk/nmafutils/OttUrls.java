/*
 * Builds the web URLs the app opens for login, registration, logout, account settings and the
 * subscribe and plan pages. Portal pages start from a caller-supplied base path plus a two-letter
 * language segment. Id form pages start from fixed form URLs, which ottIdForm may move to a host
 * set by an NMAF init parameter. Query parameters are added through Uri.Builder and null or empty
 * values are left out. The exception is the redirect, which appendEncodedQueryParameter attaches
 * as raw text after everything else.
 */
package axis.android.sdk.nmafutils;

import android.net.Uri;
import android.text.TextUtils;

import axis.android.sdk.common.LanguageUtil;
import axis.android.sdk.nmaf.model.SubscribePathRequestModel;

import com.obmemex.nowtv.nmaf.core.NMAFFramework;

/**
 * Utility class for ott urls.
 */
public final class OttUrls {

    /**
     * Public so other code can read the error parameter by the same key; nothing in this class
     * appends it.
     */
    public static final String QUERY_PARAM_ERROR = "error";

    private static final String QUERY_PARAM_TOKEN = "token";
    private static final String QUERY_PARAM_DEVICE_ID = "deviceId";
    private static final String QUERY_PARAM_USER_AGENT = "userAgent";
    private static final String QUERY_PARAM_REDIRECT_URL = "redirect";
    private static final String QUERY_PARAM_DEVICE_TYPE = "deviceType";
    private static final String QUERY_PARAM_LANGUAGE = "language";
    private static final String QUERY_PARAM_CONTENT_TYPE = "contentType";
    private static final String QUERY_PARAM_CONTENT_ID = "contentId";
    private static final String QUERY_PARAM_ITEM_ID = "itemId";
    private static final String QUERY_PARAM_PLAN_ID = "planId";
    /**
     * Query and path language codes share values but are separate constants. Both
     * getUrlLanguageQueryParam and getUrlLanguagePath pick zh when
     * LanguageUtil.languageCodeContainsZh is true and en otherwise.
     */
    private static final String QUERY_PARAM_LANGUAGE_CODE_CANTONESE = "zh";
    private static final String QUERY_PARAM_LANGUAGE_CODE_ENGLISH = "en";
    private static final String QUERY_PARAM_DEVICE_TYPE_VALUE = "ANDROID";

    private static final String OTT_URL_LOGIN = "https://id.ott-portal.example/ottidform/loginForm";
    private static final String OTT_URL_REGISTER = "https://id.ott-portal.example/ottidform/regForm";
    private static final String OTT_URL_LOGOUT = "https://id.ott-portal.example/ottidform/logout";
    private static final String OTT_URL_SUBSCRIBE_PAGE = "/choose-plan";
    private static final String OTT_URL_ACCOUNT_DETAILS_PAGE = "/account-details";
    private static final String OTT_URL_AUTO_PLAY_NEXT = "/account-details/auto-play-next";

    private static final String PATH_LANGUAGE_CODE_CANTONESE = "zh";
    private static final String PATH_LANGUAGE_CODE_ENGLISH = "en";

    private OttUrls() {
        // Utility class
    }

    /**
     * Returns url for account details page.
     *
     * @param basePath base path
     * @param deviceId device id
     * @param lang     language
     * @return url for account details page
     */
    public static String getAccountDetailsUrl(String basePath, String deviceId, String lang) {
        // The language segment is joined with no slash of its own, so basePath must end with one:
        // base B/ with lang en gives B/en/account-details.
        Uri.Builder uriBuilder = Uri.parse(basePath + getUrlLanguagePath(lang) + OTT_URL_ACCOUNT_DETAILS_PAGE).buildUpon();
        if (!TextUtils.isEmpty(deviceId)) {
            uriBuilder.appendQueryParameter(QUERY_PARAM_DEVICE_ID, deviceId);
            // deviceType=ANDROID is only added alongside a device id; with an empty deviceId
            // neither parameter appears.
            uriBuilder.appendQueryParameter(QUERY_PARAM_DEVICE_TYPE, QUERY_PARAM_DEVICE_TYPE_VALUE);
        }
        return uriBuilder.build().toString();
    }

    /**
     * Returns auto play next setting page.
     *
     * @param basePath base path
     * @param deviceId device id
     * @param lang     language
     * @return auto play next setting page url
     */
    public static String getAutoPlayNextUrl(String basePath, String deviceId, String lang) {
        Uri.Builder uriBuilder = Uri.parse(basePath + getUrlLanguagePath(lang) + OTT_URL_AUTO_PLAY_NEXT).buildUpon();
        // Unlike the account details page, only deviceId is added here, never deviceType.
        if (!TextUtils.isEmpty(deviceId)) {
            uriBuilder.appendQueryParameter(QUERY_PARAM_DEVICE_ID, deviceId);
        }
        return uriBuilder.build().toString();
    }

    public static String getLoginUrl(String deviceId, String language, String redirection) {
        // The form URL is moved to the configured prefix first, so the query parameters attach to
        // the final host.
        Uri.Builder uriBuilder = Uri.parse(ottIdForm(OTT_URL_LOGIN)).buildUpon();
        if (!TextUtils.isEmpty(deviceId)) {
            uriBuilder.appendQueryParameter(QUERY_PARAM_DEVICE_ID, deviceId);
        }

        if (!TextUtils.isEmpty(language)){
            uriBuilder.appendQueryParameter(QUERY_PARAM_LANGUAGE, language);
        }
        // The redirect goes last and does not pass through the builder's encoding.
        return appendEncodedQueryParameter(uriBuilder, QUERY_PARAM_REDIRECT_URL, redirection);
    }

    public static String getRegFormUrl(String deviceId, String language, String redirection) {
        Uri.Builder uriBuilder = Uri.parse(ottIdForm(OTT_URL_REGISTER)).buildUpon();
        if (!TextUtils.isEmpty(deviceId)) {
            uriBuilder.appendQueryParameter(QUERY_PARAM_DEVICE_ID, deviceId);
        }

        if (!TextUtils.isEmpty(language)){
            uriBuilder.appendQueryParameter(QUERY_PARAM_LANGUAGE, language);
        }
        return appendEncodedQueryParameter(uriBuilder, QUERY_PARAM_REDIRECT_URL, redirection);
    }

    public static String getLogoutUrl(String redirection) {

        // Logout carries no device or language parameters, only the redirect.
        Uri.Builder uriBuilder = Uri.parse(ottIdForm(OTT_URL_LOGOUT)).buildUpon();
        return appendEncodedQueryParameter(uriBuilder, QUERY_PARAM_REDIRECT_URL, redirection);
    }

    /**
     * Moves a web form URL to the OTT id host given by init parameter NMAFOttInitParam_OttId_Prefix, if set.
     */
    private static String ottIdForm(String url) {
        String prefix = NMAFFramework.getSharedInstance().getParameter("NMAFOttInitParam_OttId_Prefix", null);
        // Keeps only the last path segment with its slash, so with prefix P the login form becomes
        // P/loginForm. Without the parameter the fixed URL is used unchanged.
        return prefix != null ? prefix + url.substring(url.lastIndexOf('/')) : url;
    }

    public static String getUrlLanguageQueryParam(String language) {
        return LanguageUtil.languageCodeContainsZh(language) ? QUERY_PARAM_LANGUAGE_CODE_CANTONESE : QUERY_PARAM_LANGUAGE_CODE_ENGLISH;
    }

    public static String getUrlLanguagePath(String language) {
        return LanguageUtil.languageCodeContainsZh(language) ? PATH_LANGUAGE_CODE_CANTONESE : PATH_LANGUAGE_CODE_ENGLISH;
    }

    public static String getRwPurchasePath(SubscribePathRequestModel subscribePathModel) {

        // Parameters go in a fixed order: deviceId, language, contentId, contentType, itemId,
        // planId, token, each skipped when empty. A plan request therefore yields
        // choose-plan?deviceId=d&language=l&planId=p&token=t.
        Uri.Builder uriBuilder = Uri.parse(subscribePathModel.getRwBaseUrl() + OTT_URL_SUBSCRIBE_PAGE).buildUpon();

        appendQueryParam(uriBuilder, QUERY_PARAM_DEVICE_ID, subscribePathModel.getDeviceId());
        appendQueryParam(uriBuilder, QUERY_PARAM_LANGUAGE, subscribePathModel.getLanguage());
        appendQueryParam(uriBuilder, QUERY_PARAM_CONTENT_ID, subscribePathModel.getContentId());
        appendQueryParam(uriBuilder, QUERY_PARAM_CONTENT_TYPE, subscribePathModel.getContentType());
        appendQueryParam(uriBuilder, QUERY_PARAM_ITEM_ID, subscribePathModel.getItemId());
        appendQueryParam(uriBuilder, QUERY_PARAM_PLAN_ID, subscribePathModel.getPlanId());
        appendQueryParam(uriBuilder, QUERY_PARAM_TOKEN, subscribePathModel.getToken());

        return uriBuilder.build().toString();
    }

    public static String addWebViewCommonParameters(String basePath, SubscribePathRequestModel subscribePathModel) {
        // basePath is appended to the model's base URL, then only deviceId, language and token are
        // added.
        Uri.Builder uriBuilder = Uri.parse(subscribePathModel.getRwBaseUrl() + basePath).buildUpon();

        appendQueryParam(uriBuilder, QUERY_PARAM_DEVICE_ID, subscribePathModel.getDeviceId());
        appendQueryParam(uriBuilder, QUERY_PARAM_LANGUAGE, subscribePathModel.getLanguage());
        appendQueryParam(uriBuilder, QUERY_PARAM_TOKEN, subscribePathModel.getToken());

        return uriBuilder.build().toString();
    }

    public static String getPlanDetailPath(SubscribePathRequestModel subscribePathModel, String planDetailPath) {
        // Same parameters and order as getRwPurchasePath, but on the caller's path instead of the
        // subscribe page.
        Uri.Builder uriBuilder = Uri.parse(subscribePathModel.getRwBaseUrl() + planDetailPath).buildUpon();

        appendQueryParam(uriBuilder, QUERY_PARAM_DEVICE_ID, subscribePathModel.getDeviceId());
        appendQueryParam(uriBuilder, QUERY_PARAM_LANGUAGE, subscribePathModel.getLanguage());
        appendQueryParam(uriBuilder, QUERY_PARAM_CONTENT_ID, subscribePathModel.getContentId());
        appendQueryParam(uriBuilder, QUERY_PARAM_CONTENT_TYPE, subscribePathModel.getContentType());
        appendQueryParam(uriBuilder, QUERY_PARAM_ITEM_ID, subscribePathModel.getItemId());
        appendQueryParam(uriBuilder, QUERY_PARAM_PLAN_ID, subscribePathModel.getPlanId());
        appendQueryParam(uriBuilder, QUERY_PARAM_TOKEN, subscribePathModel.getToken());

        return uriBuilder.build().toString();
    }

    private static void appendQueryParam(Uri.Builder builder, String key, String value) {
        // TextUtils.isEmpty treats null and empty alike, so absent model fields never produce a
        // key with no value.
        if (!TextUtils.isEmpty(value)) {
            builder.appendQueryParameter(key, value);
        }
    }

    private static String appendEncodedQueryParameter(Uri.Builder uriBuilder, String queryParameter, String url) {
        // A null or empty url leaves the builder's URL unchanged, with no redirect key.
        if (url != null && !url.isEmpty()) {
            // The url is joined verbatim, so its own ? or & characters are not escaped.
            String encodedQueryParam = queryParameter + "=" + url;
            // The separator depends on whether the builder already holds a query. With none the
            // result ends in ?redirect=url; otherwise &redirect=url follows the existing
            // parameters, as in ...?deviceId=d&redirect=url.
            if (uriBuilder.build().getQuery() == null) {
                return uriBuilder.build().toString() + "?" + encodedQueryParam;
            } else {
                return uriBuilder.build().toString() + "&" + encodedQueryParam;
            }
        }
        return uriBuilder.build().toString();
    }
}
