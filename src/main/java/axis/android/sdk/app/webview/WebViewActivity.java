/*
 * Hosts a web page inside the app and turns signals from that page into activity results, sign-in
 * steps and navigation. Launch extras decide which hooks onCreateBeforeLoadUrl wires in: a
 * JavaScript bridge for payment pages, and URL tags that start an SSO login or refresh
 * entitlements. Tags for mailto, close and external-browser links are added in every case. Most
 * callbacks end by setting a result code and calling finish, so the launching screen gets the
 * outcome as an activity result. The isStateSaved and shouldShowAuthErrorDialog fields hold back
 * the auth error dialog between onSaveInstanceState and the next onResume.
 */
package axis.android.sdk.app.webview;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.home.MainActivity;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.player.PlayerActivity;
import axis.android.sdk.app.player.PlayerItem;
import axis.android.sdk.app.templates.page.signin.SignInViewModel;
import axis.android.sdk.app.ui.dialogs.ErrorDialogFragment;
import axis.android.sdk.app.ui.dialogs.model.MessageDialogUiModel;
import axis.android.sdk.app.util.ForceUpgradeUtils;
import axis.android.sdk.app.util.SharedPreferencesUtil;
import axis.android.sdk.app.webview.base.BaseWebViewActivity;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.entitlements.NmafEntitlementsService;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.client.util.ToastUtils;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.nmaf.NmafNetworking;
import axis.android.sdk.nmaf.NmafOttId;
import axis.android.sdk.nmaf.NmafUuid;
import axis.android.sdk.service.model.ProfileDetail;
import axis.android.sdk.service.model.ThemeColor;

import com.zenvoto.Zenvoto;

import javax.inject.Inject;

public class WebViewActivity extends BaseWebViewActivity {
    private static final String TAG = WebViewActivity.class.getSimpleName();
    public static final String KEY_ENABLE_PAYMENT_JS_INTERFACE = "EnablePaymentJsInterface";
    public static final String KEY_IS_USER_LOGGED_IN = "IsUserLoggedIn";
    public static final String KEY_PAYMENT_ERROR_MODEL = "PaymentErrorModel";
    public static final String KEY_ANONYMOUS_USER_PLAN_ID = "AnonymousUserPlanId";

    public static final String ANDROID_JS_INTERFACE_NAME = "Android";
    public static final String TAG_MAIL = "mailto:";
    public static final String TAG_OPEN_IN_EXTERNAL_BROWSER = "external_browser";

    public static final String TAG_CLOSE = "close.html";
    public static final String KEY_LOGIN_ON_SUCCESS_TAG = "LoginOnSuccessTag";
    public static final String KEY_UPDATE_ENTITLEMENTS_ON_SUCCESS_TAG = "UpdateEntitlementsOnSuccessTag";
    public static final String KEY_PAYMENT_FLOW_ITEM = "paymentFlowItem";
    /**
     * True from onSaveInstanceState until the next onResume; while it is set, fragment
     * transactions such as showing a dialog would throw, so the dialog is postponed instead.
     */
    private boolean isStateSaved;
    /**
     * Set when an auth error arrives while isStateSaved is true; onResume checks it and shows the
     * postponed dialog.
     */
    private boolean shouldShowAuthErrorDialog;

    /**
     * Splits the plan info sent by the page; for "plan=42", index 1 of the split is "42".
     */
    public static final String PLAN_ID_SEPARATOR = "=";

    @Inject
    protected ProfileModel profileModel;
    @Inject
    protected NmafEntitlementsService nmafEntitlementsService;
    @Inject
    protected ContentActions contentActions;
    @Inject
    protected SignInViewModel signInViewModel;
    @Inject
    PccwDownloadAction pccwDownloadAction;

    /**
     * Item read from the launch extras; onStartWatching uses it and starts the player only when it
     * is not null.
     */
    private PlayerItem paymentFlowItem;

    /**
     * Once the force-upgrade callback has fired, later onStart calls skip the upgrade check so it
     * is not triggered again.
     */
    private boolean isUpdatePageShowing = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on signInViewModel and progressBar being set by the time super.onCreate returns.
        skinWebView();
        WebSettings settings = getWebSettings();
        // The same user agent is later sent with the SSO sign-in in onLinkLoginCompleted, so the
        // web session and the sign-in request match.
        settings.setUserAgentString(NmafNetworking.getDefaultUserAgent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isUpdatePageShowing) {
            // When an upgrade is forced, the callback records it and pauses all items of the
            // injected download action.
            ForceUpgradeUtils.forceUpgradeFromBackground(this,
                    contentActions.getConfigActions(), () -> {
                        isUpdatePageShowing = true;
                        pccwDownloadAction.pauseAllItems();
                    });
        }
    }

    private void skinWebView() {
        ThemeColor color = signInViewModel.getComponentThemeColor();
        UiUtils.setTranslucentStatusBar(false, this);
        // Without a theme colour the status bar keeps its current colour; Color.parseColor throws
        // IllegalArgumentException if the value is not a colour string it can parse.
        if (color != null) {
            getWindow().setStatusBarColor(Color.parseColor(color.getValue()));
        }
        UiUtils.setDrawableThemeColorIfSafe(
                progressBar.getIndeterminateDrawable(), color);
    }

    @Override
    protected void onCreateBeforeLoadUrl(Bundle savedInstanceState) {
        super.onCreateBeforeLoadUrl(savedInstanceState);
        ((MainApplication) axisApp).getMainComponent().inject(this);

        if (getIntent().getBooleanExtra(KEY_ENABLE_PAYMENT_JS_INTERFACE, false)) {
            // The object is exposed to the page's JavaScript under the name "Android", and only
            // when the launch extra asks for it; addJavascriptInterface only takes effect for
            // pages loaded after the call, which is why this runs before the URL loads.
            webView.addJavascriptInterface(new CustomJsInterface(
                            getIntent().getBooleanExtra(KEY_IS_USER_LOGGED_IN, false),
                            this::onJsInterfaceSuccess,
                            this::onJsInterfaceFail,
                            this::onJsInterfaceCancel,
                            this::onJsInterfaceAnonymousPaymentFlowPlanChosen,
                            this::onJsInterfaceLoginRequest,
                            this::onStartWatching,
                            this::onClickPlanDetailsButton,
                            this::onJsInterfacePaymentFailed,
                            this::onJsButtonClick)
                    , ANDROID_JS_INTERFACE_NAME);
        }

        if (getIntent().getBooleanExtra(KEY_LOGIN_ON_SUCCESS_TAG, false)) {
            webViewClient.addTag("SUCCESS_TAG", tag1 -> loginOnSuccessTagDetected());
        }

        if (getIntent().getBooleanExtra(KEY_UPDATE_ENTITLEMENTS_ON_SUCCESS_TAG, false)) {
            webViewClient.addTag("SUCCESS_TAG", tag1 -> updateEntitlementsOnSuccessTagDetected());
            webViewClient.addTag("CANCEL_TAG", this::updateEntitlementsOnCancelTagDetected);
        }

        webViewClient.addTag(TAG_MAIL, this::mailTagDetected);
        webViewClient.addTag(TAG_CLOSE, tag1 -> closeTagDetected());
        webViewClient.addTag(TAG_OPEN_IN_EXTERNAL_BROWSER, tag1 -> openInExternalBrowserTagDetected(tag1));
        // Null when the launcher passed no item.
        paymentFlowItem = getIntent().getParcelableExtra(KEY_PAYMENT_FLOW_ITEM);

    }

    private void onJsInterfacePaymentFailed(String errorCode, String errorMessage) {
        // When both values are empty the result code is returned without data; otherwise an
        // ErrorPaymentModel with the code and message is attached under KEY_PAYMENT_ERROR_MODEL.
        if (TextUtils.isEmpty(errorCode) && TextUtils.isEmpty(errorMessage)) {
            setResult(9995);
        } else {
            Intent result = new Intent(this, MainActivity.class);
            result.putExtra(KEY_PAYMENT_ERROR_MODEL, new ErrorPaymentModel(errorCode, errorMessage));
            setResult(9995, result);
        }
        finish();
    }

    /**
     * Updates the profile and sets isPaymentSuccess but leaves the activity open; the page decides
     * what happens next.
     */
    private void onJsInterfaceSuccess(boolean vodPayment) {
        isPaymentSuccess = true;
        if (vodPayment) {
            profileModel.onPaymentSuccessful();
        } else {
            profileModel.onSvodPaymentSuccessful();
        }
    }

    private void onJsInterfaceFail() {
        setResult(9995);
        finish();
    }

    private void onJsInterfaceCancel(boolean sendToast) {
        // Only the toast path sets a result, and it sends back the launch intent itself as the
        // result data.
        if (sendToast) {
            ToastUtils.showLongToast(this, R.string.vod_transaction_cancelled);
            setResult(9998, getIntent());
        }
        finish();
    }

    private void onJsInterfaceAnonymousPaymentFlowPlanChosen(String planId) {
        Intent result = new Intent(this, MainActivity.class);
        // An empty or null plan id is replaced by the placeholder "extra_no_plan_id", so the
        // result always carries the key.
        if (!TextUtils.isEmpty(planId)) {
            result.putExtra(KEY_ANONYMOUS_USER_PLAN_ID, planId);
        } else {
            result.putExtra(KEY_ANONYMOUS_USER_PLAN_ID, "extra_no_plan_id");
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private void onJsInterfaceLoginRequest() {
        // Passing "" makes the result carry the "extra_no_plan_id" placeholder with RESULT_OK.
        onJsInterfaceAnonymousPaymentFlowPlanChosen("");
    }

    private Boolean loginOnSuccessTagDetected() {
        // The SSO login continues asynchronously in onLinkLoginCompleted.
        NmafOttId.linkLoginId(this::onLinkLoginCompleted);
        return true;
    }

    private Boolean updateEntitlementsOnSuccessTagDetected() {
        profileModel.onPaymentSuccessful();
        return true;
    }

    private Boolean updateEntitlementsOnCancelTagDetected(String tag) {
        // The tag is the matched URL; for "...?error=card_declined" the log reads "Payment failed,
        // error=card_declined".
        String error = Uri.parse(tag).getQueryParameter("error");
        if (error != null) {
            AxisLogger.instance().e("Payment failed, error=" + error);
        } else {
            AxisLogger.instance().e("Payment failed, unknown error");
        }
        return true;
    }

    private void onLinkLoginCompleted(Throwable error) {
        if (error == null) {
            // Signs in to the backend with the NmafOttId secure cookie, the device id and the web
            // view's user agent; success finishes with RESULT_OK and failure rolls the session
            // back in onAxisLoginFailedError.
            subscriptions.add(signInViewModel.signInWithSso(
                    NmafOttId.getSecureCookie(),
                    NmafUuid.getDeviceId(),
                    getWebSettings().getUserAgentString())
                    .compose(AppTransformers.setSchedulers()).subscribe(
                            this::onAxisLoginSuccess,
                            this::onAxisLoginFailedError
                    )
            );
        } else {
            showAuthErrorDialog();
            AxisLogger.instance().e(TAG, "NMAF login failed", error);
        }
    }

    private void showAuthErrorDialog() {
        if (isStateSaved) {
            shouldShowAuthErrorDialog = true;
        } else {
            shouldShowAuthErrorDialog = false;
            MessageDialogUiModel model = new MessageDialogUiModel(getString(R.string.dlg_title_auth_error),
                    getString(R.string.dlg_message_auth_error),
                    getString(R.string.dlg_btn_ok),
                    action -> WebViewActivity.this.finish());
            // Looks up the tag first so that repeated errors do not stack several copies of the
            // dialog.
            if (getSupportFragmentManager().findFragmentByTag("error_message_dialog") == null) {
                ErrorDialogFragment.newInstance(model).show(getSupportFragmentManager(), "error_message_dialog");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A stored "true" flag closes the page straight away; returning early leaves isStateSaved
        // and any postponed dialog untouched.
        if ("true".equals(SharedPreferencesUtil.getShowDeepLinkOnResume(this))) {
            finish();
            return;
        }

        isStateSaved = false;
        if (shouldShowAuthErrorDialog) {
            showAuthErrorDialog();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isStateSaved = true;
    }

    private void onAxisLoginSuccess(ProfileDetail result) {
        Intent intent = new Intent(this, MainActivity.class);
        // Passes the view model's sign-in state back so the caller can react to it.
        intent.putExtra("sign_in_state", signInViewModel.getSignInState());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onAxisLoginFailedError(Throwable error) {
        // Reverses the NmafOttId login that succeeded before this backend step failed, clears the
        // contact and drops cached entitlements before showing the error.
        NmafOttId.logout();
        Zenvoto.clearContact();
        nmafEntitlementsService.invalidateCache();
        showAuthErrorDialog();
        AxisLogger.instance().e(TAG, "Axis login failed", error);
    }

    private boolean closeTagDetected() {
        finish();
        return true;
    }

    private boolean mailTagDetected(String tag) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(tag));
        // resolveActivity returns null when no installed app handles ACTION_SENDTO for this URI;
        // the chooser is shown only when one does.
        if (emailIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.mail_chooser_title)));
        } else {
            showNoMailAppDialog();
        }

        return true;
    }

    private boolean openInExternalBrowserTagDetected(String tag) {
        try {
            // mailto links are sent to the mail handler so a missing mail app gets the dialog;
            // other URLs go to ACTION_VIEW, where startActivity throws if nothing can open them,
            // which the catch logs.
            if (tag.startsWith(TAG_MAIL)) {
                mailTagDetected(tag);
            } else {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(tag));
                startActivity(i);
            }
        } catch (Exception e) {
            AxisLogger.instance().e("Can't match this url.");
        }
        return true;
    }

    private void showNoMailAppDialog() {
        AxisLogger.instance().e("Mail Intent Error - No Activity Was Found");
        MessageDialogUiModel uiModel = new MessageDialogUiModel(
                getResources().getString(R.string.dlg_default_error_title),
                getResources().getString(R.string.no_mail_dialog_message),
                getResources().getString(R.string.ok));
        ErrorDialogFragment.newInstance(uiModel).show(getSupportFragmentManager(), TAG);
    }

    private void onStartWatching() {
        // Without a payment item the page just closes and no result code is set.
        if (paymentFlowItem != null) {
            setResult(9997);
            PlayerActivity.createAndStartPlayerIntent(WebViewActivity.this, paymentFlowItem);
        }
        finish();
    }

    private void onClickPlanDetailsButton(String planIdInfo, String planName) {
        if (!contentActions.getAccountActions().isAuthorized()) {
            // the plan id is the part after the separator
            onJsInterfaceAnonymousPaymentFlowPlanChosen(planIdInfo.split(PLAN_ID_SEPARATOR)[1]);
        } else {
            NmafOttId.updateSession(error -> {
                // Closes only when the session refresh succeeded but left no OTT id; on an error
                // or a non-empty id the page stays open.
                if (error == null && TextUtils.isEmpty(NmafOttId.getOttId())) {
                    contentActions.getAccountActions().planDetailSessionCheckFailed();
                    finish();
                }
            });
        }
    }

    private void onJsButtonClick(String id) {
        // Ids other than these two are ignored.
        if ("bt_watch_later".equals(id)) {
            finish();
        } else if ("bt_tvod_start_watch".equals(id)) {
            profileModel.onTvodStartWatching();
            finish();
        }
    }
}
