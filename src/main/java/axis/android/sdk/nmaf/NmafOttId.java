/*
 * Gives static access to the NMAF OTT identity singleton: login and landing URLs, session cookie,
 * OTT id, login linking, logout, session refresh and live-chat URLs. Each call goes straight to
 * the shared instance, and most also log. The login and landing URLs are built with the public
 * success and cancel tags and the prod mode tag, which callers can then match.
 */
package axis.android.sdk.nmaf;

import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.objects.functional.Action1;

import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.ott.NMAFOTT;
import com.obmemex.nowtv.nmaf.ott.NMAFOTTID;

import io.reactivex.Single;

public final class NmafOttId {

    private static final String TAG = NmafOttId.class.getSimpleName();
    public static final String SUCCESS_TAG = "SUCCESS_TAG";
    public static final String CANCEL_TAG = "CANCEL_TAG";
    private static final String MODE_TAG_PROD = "prod";
    private static final String MODE_TAG_REVIEW = "review";

    private NmafOttId() {
    }

    public static String getLoginUrl() {
        String loginUrl = NMAFOTTID.getSharedInstance().getLoginUrl(SUCCESS_TAG, CANCEL_TAG, MODE_TAG_PROD);
        AxisLogger.instance().i(TAG, "getLoginUrl=" + loginUrl);
        return loginUrl;
    }

    public static String getLandingUrl() {
        String  landingUrl = NMAFOTTID.getSharedInstance().getLandingUrl(SUCCESS_TAG, CANCEL_TAG, MODE_TAG_PROD);
        AxisLogger.instance().i(TAG, "getLandingUrl=" + landingUrl);
        return landingUrl;
    }

    /**
     * The log entry leaves out the cookie value.
     */
    public static String getSecureCookie() {
        String secureCookie = NMAFOTTID.getSharedInstance().getSecureCookie();
        AxisLogger.instance().i(TAG, "SecureCookie obtained");
        return secureCookie;
    }

    public static String getOttId() {
        String ottId = NMAFOTTID.getSharedInstance().getOttId();
        AxisLogger.instance().i(TAG, "getOttId="+ottId);
        return ottId;
    }

    /**
     * Adapts the framework's callback to Action1, so the action receives whatever Throwable the
     * framework passes.
     */
    public static void linkLoginId(final Action1<Throwable> action1) {
        NMAFOTTID.getSharedInstance().linkLoginID(action1::call);

    }

    public static void logout() {
        AxisLogger.instance().i(TAG, "NMAF logout");
        NMAFOTTID.getSharedInstance().logout();
    }

    public static void updateSession(NMAFBaseModule.ErrorCallback errorCallback) {
        AxisLogger.instance().i(TAG, "NMAF update session");
        NMAFOTTID.getSharedInstance().updateSession(errorCallback);

    }

    /**
     * Each subscription starts its own lookup. On failure the returned URL is ignored, and the
     * error carries only the numeric failure code.
     */
    public static Single<String> getLiveChatUrl(String channelId) {
        return Single.create(singleSubscriber -> NMAFOTTID.getSharedInstance().getLiveChatUrl(channelId, new NMAFOTT.OTTAPICallback<String>() {

            @Override
            public void onRequestSuccessful(String url) {
                singleSubscriber.onSuccess(url);
            }

            @Override
            public void onRequestFailed(int failureCode, String url) {
                if (!singleSubscriber.isDisposed()) {
                    singleSubscriber.onError(new Exception("getLiveChatUrl() failed, number of error" + failureCode));
                }
            }
        }));
    }

}
