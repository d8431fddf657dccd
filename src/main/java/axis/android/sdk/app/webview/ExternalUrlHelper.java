package axis.android.sdk.app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import axis.android.sdk.app.home.DeepLinkActivity;
import axis.android.sdk.app.player.PlayerItem;
import axis.android.sdk.nmaf.NmafOttId;

/**
 * Builds intents for WebViewActivity and DeepLinkActivity. The extra keys are plain strings, so
 * the receiving activity must read exactly these names.
 */
final public class ExternalUrlHelper {
    /**
     * Opens external WebView activity by giving full url
     *
     * @param context               current context
     * @param pathFull              full path for web view url path
     * @param isPaymentEnabled      true payment page is loaded
     */
    public static void openUrl(Context context, String pathFull, boolean isPaymentEnabled) {
        // Started without a result, so nothing reports back to the caller.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("ExternalPath", pathFull);
        intent.putExtra("EnablePaymentJsInterface", isPaymentEnabled);
        context.startActivity(intent);
    }

    /**
     * Opens NMA(OTSID) login page page with OTSID server url
     *
     * @param activity current activity
     */
    public static void openSignInPage(Activity activity) {
        Intent intentForLogin = new Intent(activity, WebViewActivity.class);
        // ClearHistory and LoginOnSuccessTag mark this as the login flow; the result returns to
        // onActivityResult with request code 10001.
        intentForLogin.putExtra("ExternalPath", NmafOttId.getLandingUrl());
        intentForLogin.putExtra("ClearHistory", true);
        intentForLogin.putExtra("LoginOnSuccessTag", true);
        activity.startActivityForResult(intentForLogin, 10001);
    }

    /**
     * Opens the payment page with give url
     *
     * @param activity current activity
     * @param pathFull full pat for payment url
     */
    public static void openPaymentFlowPage(Activity activity, String pathFull) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("ExternalPath", pathFull);
        intent.putExtra("EnablePaymentJsInterface", true);
        // Both payment variants share request code 10005, so the caller cannot tell them apart by
        // code and has to check paymentFlowItem.
        activity.startActivityForResult(intent, 10005);
    }

    public static void openPaymentFlowPageWithItemDetails(Activity activity, String pathFull, PlayerItem item) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("ExternalPath", pathFull);
        intent.putExtra("EnablePaymentJsInterface", true);
        // PlayerItem is put as an extra, so it has to be Parcelable or Serializable.
        intent.putExtra("paymentFlowItem", item);
        activity.startActivityForResult(intent, 10005);
    }

    /**
     * Opens the payment page with give url
     *
     * @param activity current activity
     * @param pathFull full pat for payment url
     */
    public static void openAnonymousPaymentFlowPage(Activity activity, String pathFull, boolean isUserLoggedIn) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("ExternalPath", pathFull);
        intent.putExtra("ClearHistory", true);

        intent.putExtra("EnablePaymentJsInterface", true);
        intent.putExtra("IsUserLoggedIn", isUserLoggedIn);
        // The anonymous flow uses its own request code, 10004, and passes the login state that
        // decides whether plan and sign-in events from the page are acted on.
        activity.startActivityForResult(intent, 10004);
    }

    /**
     * Opens the deep link activity with the given path
     *
     * @param activity      current activity
     * @param callbackTrack the deep link path
     */
    public static void openDeeplinkPage(Activity activity, String callbackTrack) {
        Intent intent = new Intent(activity, DeepLinkActivity.class);
        intent.putExtra("deep_link_path", callbackTrack);
        activity.startActivityForResult(intent, 10006);
        // Passing 0, 0 turns off the transition animation for opening the deep link activity.
        activity.overridePendingTransition(0, 0);
    }


    private ExternalUrlHelper() {
    }
}
