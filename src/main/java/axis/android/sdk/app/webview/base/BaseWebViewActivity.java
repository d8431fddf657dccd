/*
 * Hosts a single WebView page whose address comes from the launching intent. onCreate sets up the
 * view and its settings and, if asked, wipes browsing state and cookies. It then lets a subclass
 * run its own setup through onCreateBeforeLoadUrl, attaches a client that carries a payment white
 * list read from the config model, and loads the page. The back key closes the screen once
 * isPaymentSuccess is true; otherwise it walks back through web history. onDestroy detaches and
 * destroys the view.
 */
package axis.android.sdk.app.webview.base;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import axis.android.sdk.app.R;
import axis.android.sdk.app.util.BuildUtils;
import axis.android.sdk.app.util.PccwCustomPropertiesUtils;
import axis.android.sdk.app.webview.CustomWebChromeClient;
import axis.android.sdk.app.webview.CustomWebViewClient;
import axis.android.sdk.client.base.BaseActivity;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.ServiceError;

import java.util.List;

import javax.inject.Inject;

public class BaseWebViewActivity extends BaseActivity {
    private final static String TAG = BaseWebViewActivity.class.getSimpleName();
    /**
     * Intent extra holding the URL handed to loadUrl at the end of onCreate.
     */
    public static final String KEY_EXTERNAL_PATH = "ExternalPath";
    /**
     * Boolean intent extra that defaults to false; when true, history, cache, form data, matches,
     * SSL choices and cookies are wiped before the page loads.
     */
    public static final String KEY_CLEAR_HISTORY = "ClearHistory";
    protected CustomWebViewClient webViewClient;
    protected WebView webView;
    protected ProgressBar progressBar;
    /**
     * Once true, the back key finishes the activity instead of moving back through web history;
     * this class only reads it.
     */
    protected boolean isPaymentSuccess;
    private WebSettings webSettings;
    /**
     * Stays null when the config model is absent, and that null is still passed to the client.
     */
    private List<String> paymentWhiteList;

    /**
     * Must be set before onCreate reaches the config lookup, which dereferences it.
     */
    @Inject
    ConfigActions configActions;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);

        progressBar = findViewById(R.id.pb_web_view);
        // Phones are held in portrait; only a tablet orientation is left free to rotate.
        if (!UiUtils.isTabletOrientation()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (BuildUtils.isDebugBuild()) {
            // Turn Web Contents debugging on for all WebViews from Application on API 19+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        webView = findViewById(R.id.webView);
        webSettings = webView.getSettings();

        // Created here but attached only after onCreateBeforeLoadUrl, so a subclass can configure
        // or replace this protected field in that hook.
        webViewClient = new CustomWebViewClient();

        webView.setWebChromeClient(new CustomWebChromeClient());

        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        boolean clearHistory = getIntent().getBooleanExtra(KEY_CLEAR_HISTORY, false);
        if (clearHistory) {
            AxisLogger.instance().i(TAG, "Clearing history and cookies");
            // Runs before the hook and before loadUrl, so the first page starts without the old
            // cache, history or cookies.
            clearWebViewHistory(webView);
        }

        // Subclass hook: webView, webSettings and progressBar exist at this point, but no client
        // is attached and nothing is loaded yet.
        onCreateBeforeLoadUrl(savedInstanceState);

        if (configActions.getConfigModel() != null) {
            paymentWhiteList = PccwCustomPropertiesUtils.getPaymentWhiteList(configActions.getConfigModel().getGeneralCustomFields());
        }
        // The white list has to reach the client before the client is attached and the first URL
        // loads.
        webViewClient.setWhiteList(paymentWhiteList);
        webView.setWebViewClient(webViewClient);
        String url = getIntent().getStringExtra(KEY_EXTERNAL_PATH);
        AxisLogger.instance().i(TAG, "Opening " + url);
        webView.loadUrl(url);
    }

    @SuppressWarnings("deprecation")
    private void clearWebViewHistory(WebView view) {
        view.clearHistory();
        view.clearCache(true);
        view.clearFormData();
        view.clearMatches();
        view.clearSslPreferences();
        clearCookies();
    }

    protected void onCreateBeforeLoadUrl(Bundle savedInstanceState) {
    }

    @SuppressWarnings("deprecation")
    public void clearCookies ()
    {
        // Newer API levels remove and persist cookies directly through CookieManager; older ones
        // go through the deprecated CookieSyncManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            AxisLogger.instance().d(TAG, "Using clearCookies code for API >=" + Build.VERSION_CODES.LOLLIPOP_MR1);
            // A null callback means nothing is notified when removal ends; flush then writes the
            // emptied cookie store to storage.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            AxisLogger.instance().d(TAG, "Using clearCookies code for API <" + Build.VERSION_CODES.LOLLIPOP_MR1);
            // Syncing is started around the removals and forced at the end so the deletion is
            // persisted on these older API levels.
            CookieSyncManager cookieSyncMng = CookieSyncManager.createInstance(this);
            cookieSyncMng.startSync();
            CookieManager cookieManager=CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMng.stopSync();
            cookieSyncMng.sync();
        }
    }

    public WebSettings getWebSettings() {
        return webSettings;
    }

    @Override
    public void initialise() {
    }

    @Override
    public void setOfflineActionClickListener() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After a successful payment, back leaves the screen rather than stepping into earlier web
        // pages.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isPaymentSuccess) {
            finish();
            return true;
        }
        // Otherwise back goes one page back inside the WebView; with no web history it falls
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPopulateError(ServiceError error) {
    }

    @Override
    public void onPopulateError(Throwable throwable) {
    }

    @Override
    protected void onDestroy() {
        // The view is taken out of its parent before destroy, so the layout no longer holds a
        // destroyed view.
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
}
