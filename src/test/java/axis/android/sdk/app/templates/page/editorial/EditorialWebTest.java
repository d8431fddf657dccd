package axis.android.sdk.app.templates.page.editorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.page.itemdetail.ItemDetailFragment;
import axis.android.sdk.app.templates.page.webview.WebViewPageFragment;
import axis.android.sdk.client.app.AxisApplication;

import br.tiagohm.markdownview.MarkdownView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C8: an editorial page's markdown and its links; C9: a web-view page, its web row and in-app links. */
@RunWith(RobolectricTestRunner.class)
public class EditorialWebTest {

    private static AppDriver open(String path, Class<? extends Fragment> type) {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getPageActions().changePage(path, false);
        Await.until(() -> {
            app.settle();
            return type.isInstance(page(app)) && page(app).getView() != null && !webViews(page(app).getView()).isEmpty();
        });
        app.awaitLoaded();
        return app;
    }

    private static Fragment page(AppDriver app) {
        return ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void editorialMarkdownShowsAndItsLinksOpenPages() {
        AppDriver app = open("/about", EditorialFragment.class);
        MarkdownView markdown = (MarkdownView) webViews(page(app).getView()).get(0);
        Await.until(() -> shadowOf(markdown).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(markdown).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<strong>Harbour Police</strong> follows the marine unit."));
        assertTrue(app.texts().contains("About Harbour Police"));

        // a link to another site goes to the browser (links to the app's own web host open in the app)
        tap(markdown, link(html, "the press notes"));
        Intent browser = shadowOf(app.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://press.example.org/harbour-police", browser.getDataString());

        // an app path opens its page
        tap(markdown, link(html, "Watch the first episode"));
        Await.until(() -> {
            app.settle();
            return page(app) instanceof ItemDetailFragment && app.texts().contains("Low Tide");
        });
    }

    @Test
    public void webViewPageLoadsItsLinkAndWebRowAndOpensAppPaths() {
        AppDriver app = open("/terms", WebViewPageFragment.class);
        Await.until(() -> webViews(page(app).getView()).size() == 2
                && shadowOf(webViews(page(app).getView()).get(0)).getLastLoadedUrl() != null);
        List<WebView> views = webViews(page(app).getView());
        assertEquals("http://127.0.0.1:18080/accountweb/terms-summary", shadowOf(views.get(0)).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:18080/accountweb/terms", shadowOf(views.get(1)).getLastLoadedUrl());

        tap(views.get(1), "http://127.0.0.1:18080/movie/m1");
        Await.until(() -> {
            app.settle();
            return page(app) instanceof ItemDetailFragment && app.texts().contains("The Long Harbour");
        });
    }

    private static String link(String html, String text) {
        Matcher matcher = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(html);
        assertTrue(html, matcher.find());
        return matcher.group(1);
    }

    /** What the web view does when a link in its page is tapped. */
    public static void tap(WebView view, String url) {
        WebResourceRequest request = new WebResourceRequest() {
            @Override public Uri getUrl() {
                return Uri.parse(url);
            }
            @Override public boolean isForMainFrame() {
                return true;
            }
            @Override public boolean isRedirect() {
                return false;
            }
            @Override public boolean hasGesture() {
                return true;
            }
            @Override public String getMethod() {
                return "GET";
            }
            @Override public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
        if (!shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request)) {
            view.loadUrl(url);
        }
    }

    private static List<WebView> webViews(View view) {
        List<WebView> found = new ArrayList<>();
        if (view instanceof WebView) {
            found.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(webViews(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
