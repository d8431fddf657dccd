/*
 * Configures a WebView for a web page entry and loads the entry's link into it, taking size,
 * alignment, routing and live-chat data from the WebEntryViewModel. The constructor sizes the view
 * model from the WebView's context and installs the settings and client, so loadWebView must come
 * after construction. The client hides the view on a load error and shows it when a page finishes.
 * Links whose path matches a page route are handed to the view model as page changes, and the
 * WebView does not load them.
 */
package axis.android.sdk.app.templates.page.webview;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import axis.android.sdk.app.templates.pageentry.webview.viewmodel.WebEntryViewModel;
import axis.android.sdk.client.util.UiUtils;

import io.reactivex.Single;

public class WebViewManager {

    private final WebView webView;
    private final WebEntryViewModel webEntryViewModel;

    public WebViewManager(@NonNull WebView webView,
                          @NonNull WebEntryViewModel webEntryViewModel) {
        this.webView = webView;
        this.webEntryViewModel = webEntryViewModel;
        // Dimensions are computed here because loadWebView later reads getWidth to set the layout
        // width.
        this.webEntryViewModel.initDimensions(webView.getContext());

        setupWebViewSettings();
    }

    public void loadWebView() {

        // With no link, the view is taken out of the layout (GONE) instead of loading an empty
        // page, and the entry is not marked loaded.
        if (webEntryViewModel.getLink() != null) {
            UiUtils.setLinearLayoutRules(webEntryViewModel.getContentHorizontalAlignment(), webView);
            webView.loadUrl(webEntryViewModel.getLink());
            getWebViewDimens();
            webEntryViewModel.setLoaded(true);
        } else {
            webView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebViewSettings() {

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri url = request.getUrl();

                // A path the view model resolves to a page route opens as a page change, and
                // returning true tells the WebView not to load the link itself.
                if (url.getPath() != null && webEntryViewModel.getPageRoute(url.getPath()) != null) {
                    webEntryViewModel.changePage(url.getPath());

                    return true;
                }
                // Any other link, including one with no path, falls back to the default handling,
                // which lets the WebView load it.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.setBackgroundColor(Color.TRANSPARENT);
        // A minimal initial scale, together with wide viewport and overview mode, lets the page
        // start zoomed out to fit the view's width.
        webView.setInitialScale(1);

        WebSettings webSettings = webView.getSettings();

        // JavaScript and DOM storage are enabled so pages that rely on scripts and local storage
        // can run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
    }

    /**
     * Only the width of the existing layout params is replaced. The WebView needs layout params,
     * which it has once added to a parent; otherwise getLayoutParams returns null and this throws.
     */
    private void getWebViewDimens() {
        webView.getLayoutParams().width = webEntryViewModel.getWidth(); // Based on Native width
    }

    public boolean isLiveChatPage() {
        return webEntryViewModel.isLiveChatPage();
    }

    public Single<String> getNmafLiveChatUrl() {
        return webEntryViewModel.getNmafLiveChatUrl();
    }

    public void setLiveChatUrlResponse(String liveChatUrl) {
        webEntryViewModel.setLiveChatUrlResponse(liveChatUrl);
    }
}
