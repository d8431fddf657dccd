/*
 * Decides which links a WebView loads itself and which are handed to registered handlers, and
 * reports a chosen cookie after pages finish loading. shouldOverrideUrlLoading first lets the
 * login landing page through. It then sends PDF links to the "external_browser" handler, URLs
 * containing a registered tag to that tag's handler, and hosts outside the whitelist to
 * "external_browser". setOnCookie must supply all three values before onPageFinished reads the
 * cookie.
 */
package axis.android.sdk.app.webview;

import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.objects.functional.Action1;
import axis.android.sdk.common.objects.functional.Func1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomWebViewClient extends WebViewClient {
    private static final String LOGIN_LANDING_PAGE = "ottidform/landing";

    private static final String[] OPEN_IN_EXTERNAL_BROWSER_FILE_EXTENSIONS = {".pdf"};

    private String cookieDomain;
    private String cookieName;
    private Action1<String> onCookie;

    /**
     * Maps a URL substring to a handler. The handler's Boolean result becomes the return value of
     * shouldOverrideUrlLoading, where true means the WebView does not load the URL.
     */
    private Map<String, Func1<String, Boolean>> tags = new HashMap<>();
    private List<String> whiteList = new ArrayList<>();

    public void addTag(String tag, Func1<String, Boolean> taTagProcess) {
        this.tags.put(tag, taTagProcess);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        String url = webResourceRequest.getUrl().toString();

        // Checked before any tag, so the login landing page always gets the default handling.
        if (url.contains(LOGIN_LANDING_PAGE)) {
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }

        // With no tags registered, the whitelist is never consulted and every URL takes the
        // default path.
        if (!tags.isEmpty()) {
            if (Arrays.stream(OPEN_IN_EXTERNAL_BROWSER_FILE_EXTENSIONS).parallel()
                    .anyMatch(url::endsWith)
                    && tags.containsKey("external_browser")) {
                return tags.get("external_browser").call(url);

            } else {
                // HashMap order is unspecified, so if a URL contains several tags the handler that
                // runs is not fixed. Empty keys are skipped because every URL contains the empty
                // string.
                for (Map.Entry<String, Func1<String, Boolean>> entry : tags.entrySet()) {
                    String tag = entry.getKey();
                    if (!tag.isEmpty() && url.contains(tag)) {
                        return entry.getValue().call(url);
                    }
                }

                // Example: a URL whose host is not in the whitelist goes to the external handler.
                // If that handler returns true the load is overridden; if it returns false the
                // code falls through to the default.
                if (!whiteList.contains(webResourceRequest.getUrl().getHost()) &&
                        tags.containsKey("external_browser") &&
                        tags.get("external_browser").call(url)) {

                    return true;
                }
            }
        }

        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Runs after every finished page, so onCookie can be called once per page for as long as
        // the cookie exists.
        if (cookieDomain != null && cookieName != null && onCookie != null) {
            String cookieValue = getCookie(cookieDomain, cookieName);
            if (cookieValue != null) {
                AxisLogger.instance().d("My cookie received");
                onCookie.call(cookieValue);
            }
        }
    }

    public void setOnCookie(String cookieDomain, String cookieName, Action1<String> onCookie) {
        this.cookieDomain = cookieDomain;
        this.cookieName = cookieName;
        this.onCookie = onCookie;
    }

    public void setWhiteList(List<String> whiteList) {
        // Entries are copied into the existing list, so later changes to the caller's list do not
        // affect filtering.
        this.whiteList.clear();
        this.whiteList.addAll(whiteList);
    }

    /**
     * Example: "a=1; token=xyz" with name "token" splits into "a=1" and " token=xyz", and returns
     * "xyz". The search stops at the first entry whose name equals the given name, leaving null if
     * that entry has no '='.
     */
    private String getCookie(String siteName, String CookieName) {
        String CookieValue = null;

        String cookieString = CookieManager.getInstance().getCookie(siteName);
        if (cookieString != null) {
            String[] splitCookieString = cookieString.split(";");
            for (String cookie : splitCookieString) {
                String[] keyValue = cookie.split("=", 2);
                if (keyValue[0].trim().equals(CookieName)) {
                    if (keyValue.length > 1) {
                        // The value is not trimmed: "a=1; token= xyz" yields " xyz". The name
                        // side, by contrast, is trimmed so that entries following "; " still
                        // match.
                        CookieValue = keyValue[1];
                    }
                    break;
                }
            }
        }
        return CookieValue;
    }
}
