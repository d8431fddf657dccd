/*
 * Bridges calls from the web page's JavaScript to the native callbacks given in the constructor.
 * Terminal outcomes (plan selection page, redeem or payment success, failure or cancel) share the
 * exiting flag, so only the first of them reaches its callback and later ones only log. Navigation
 * and button events bypass the flag and can fire any number of times. Of those, plan choice and
 * sign-in are dropped when the user is logged in.
 */
package axis.android.sdk.app.webview;

import android.util.Log;
import android.webkit.JavascriptInterface;

import axis.android.sdk.common.objects.functional.Action;
import axis.android.sdk.common.objects.functional.Action1;
import axis.android.sdk.common.objects.functional.Action2;

class CustomJsInterface {
    private static final String TAG = "CustomJsInterface";

    /**
     * Values passed to onWebButtonClick to tell which web button was pressed.
     */
    public static final String BUTTON_TVOD_START_WATCH = "bt_tvod_start_watch";
    public static final String BUTTON_WATCH_LATER = "bt_watch_later";

    /**
     * Set by the first terminal outcome and never reset, so this instance ends the flow at most
     * once.
     */
    private boolean exiting = false;

    private final boolean isUserLoggedIn;
    private final Action1<Boolean> onSuccessAction;
    private final Action onFailAction;
    private final Action1<Boolean> onCancelAction;
    private final Action1<String> onAnonymousPaymentFlowPlanChosen;
    private final Action onLoginRequest;
    private final Action onStartWatching;
    private final Action2<String, String> onClickPlanDetailsButton;
    private final Action2<String, String> onPaymentFailAction;
    private final Action1<String> onWebButtonClick;

    CustomJsInterface(boolean isUserLoggedIn,
                      Action1<Boolean> onSuccessAction,
                      Action onFailAction,
                      Action1<Boolean> onCancelAction,
                      Action1<String> onAnonymousPaymentFlowPlanChosen,
                      Action onLoginRequest,
                      Action onStartWatching,
                      Action2<String, String> onClickPlanDetailsButton,
                      Action2<String, String> onPaymentFailAction,
                      Action1<String> onWebButtonClick) {
        this.isUserLoggedIn = isUserLoggedIn;
        this.onSuccessAction = onSuccessAction;
        this.onFailAction = onFailAction;
        this.onCancelAction = onCancelAction;
        this.onAnonymousPaymentFlowPlanChosen = onAnonymousPaymentFlowPlanChosen;
        this.onLoginRequest = onLoginRequest;
        this.onStartWatching = onStartWatching;
        this.onClickPlanDetailsButton = onClickPlanDetailsButton;
        this.onPaymentFailAction = onPaymentFailAction;
        this.onWebButtonClick = onWebButtonClick;
    }

    @JavascriptInterface
    public void isPlanSelectionPage(boolean isPlanSelectionPage) {
        Log.i(TAG, "is plan selection page");
        if (!exiting){
            if (isPlanSelectionPage) {
                exiting = true;
                onCancelAction.call(false);
            }
        }
    }

    @JavascriptInterface
    public void isTvodCheckoutPage(boolean isTvodCheckoutPage) {
        Log.i(TAG, isTvodCheckoutPage ? "TVOD checkout page" : "SVOD checkout page");
    }

    @JavascriptInterface
    public void onRedeemSuccess(boolean isRedeemSuccess) {
        Log.i(TAG, "on redeem success");
        if (!exiting) {
            exiting = true;
            onSuccessAction.call(isRedeemSuccess);
        }
    }

    @JavascriptInterface
    public void onRedeemFail(boolean isRedeemFail) {
        Log.i(TAG, "on redeem failed");
        if (!exiting) {
            if (isRedeemFail) {
                exiting = true;
                onFailAction.call();
            }
        }
    }

    @JavascriptInterface
    public void onPaymentSuccess(boolean isSuccessPayment) {
        Log.i(TAG, "on payment success");
        if (!exiting) {
            exiting = true;
            onSuccessAction.call(isSuccessPayment);
        }
    }

    @JavascriptInterface
    public void onPaymentFail(boolean isPaymentFail, String errorTitle, String errorMessage) {
        Log.i(TAG, "on payment failed");
        if (!exiting) {
            if (isPaymentFail) {
                exiting = true;
                onPaymentFailAction.call(errorTitle, errorMessage);
            }
        }
    }

    @JavascriptInterface
    public void onPaymentCancel(boolean isCancelPayment) {
        Log.i(TAG, "on payment cancelled");
        if (!exiting) {
            exiting = true;
            onCancelAction.call(true);
        }
    }

    @JavascriptInterface
    public void onSelectPlan(String plan) {
        Log.i(TAG, "Plan selected=" + plan);
        if (!isUserLoggedIn) {
            onAnonymousPaymentFlowPlanChosen.call(plan);
        }
    }

    @JavascriptInterface
    public void onClickSignin() {
        Log.i(TAG, "onClickSignin");
        if(!isUserLoggedIn) {
            onLoginRequest.call();
        }
    }

    @JavascriptInterface
    public void onClickWatch() {
        Log.i(TAG, "onClickWatch");
        onStartWatching.call();
    }

    @JavascriptInterface
    public void onClickPlanDetailsButton(String planId, String planType) {
        Log.i(TAG, "onClickPlanDetailsButton");
        onClickPlanDetailsButton.call(planId, planType);
    }

    @JavascriptInterface
    public void closeWebView() {
        onCancelAction.call(false);
    }

    @JavascriptInterface
    public void onTvodStartWatch() {
        Log.i(TAG, "onTvodStartWatch()");
        onWebButtonClick.call(BUTTON_TVOD_START_WATCH);
    }

    @JavascriptInterface
    public void watchLater() {
        Log.i(TAG, "watchLater()");
        onWebButtonClick.call(BUTTON_WATCH_LATER);
    }
}
