/*
 * Robolectric tests cover editorial markdown pages and web-view pages. `open` starts the app,
 * navigates by path, and waits until a page fragment of the expected type has a view containing at
 * least one WebView. `webViews` collects the WebViews under a view, and `link` pulls an anchor's
 * href out of rendered HTML by its exact text, which the tests pass to `AppDriver.navigate`. They
 * then check the started intent, the URLs loaded into the web views, or the page that opens. The
 * last test renders an editorial row with its own text and lists the links produced from it.
 */
package axis.android.sdk.app.templates.page.editorial;

import static axis.android.sdk.app.AppDriver.navigate;
import static axis.android.sdk.app.AppDriver.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.page.itemdetail.ItemDetailFragment;
import axis.android.sdk.app.templates.page.webview.WebViewPageFragment;
import axis.android.sdk.app.templates.pageentry.TextEntryViewModel;
import axis.android.sdk.app.templates.pageentry.base.adapter.BasePageEntryAdapter;
import axis.android.sdk.app.templates.pageentry.editorial.viewholder.Ed2ViewHolder;
import axis.android.sdk.app.templates.pageentry.editorial.viewmodel.Ed2ViewModel;
import axis.android.sdk.client.app.AxisApplication;

import br.tiagohm.markdownview.MarkdownView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An editorial page's markdown and its links; a web-view page, its web row and in-app links. */
@RunWith(RobolectricTestRunner.class)
public class EditorialWebTest {

    private static AppDriver open(String path, Class<? extends Fragment> type) {
        AppDriver app = AppDriver.start(null);
        // The app must finish loading before page actions are used; the second awaitLoaded lets
        // the new page's own loads finish.
        app.awaitLoaded();
        ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getPageActions().changePage(path, false);
        Await.until(() -> {
            app.settle();
            // All three conditions must hold before the page is used: the right fragment type, a
            // created view, and at least one WebView inside it.
            return type.isInstance(page(app)) && page(app).getView() != null && !webViews(page(app).getView()).isEmpty();
        });
        app.awaitLoaded();
        return app;
    }

    @Test
    public void editorialMarkdownShowsAndItsLinksOpenPages() {
        AppDriver app = open("/about", EditorialFragment.class);
        // The markdown is rendered by the first WebView in the page; MarkdownView is a WebView
        // subclass, so the cast follows from this list.
        MarkdownView markdown = (MarkdownView) webViews(page(app).getView()).get(0);
        // The markdown view's HTML is loaded with loadDataWithBaseURL, and the shadow records it;
        // its data field is the HTML string checked below.
        Await.until(() -> shadowOf(markdown).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(markdown).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<strong>Harbour Police</strong> follows the marine unit."));
        assertTrue(app.texts().contains("About Harbour Police"));

        // a link to another site goes to the browser (links to the app's own web host open in the app)
        navigate(markdown, link(html, "the press notes"));
        // A link to another site starts an ACTION_VIEW intent. getNextStartedActivity also removes
        // that intent from Robolectric's queue.
        Intent browser = shadowOf(app.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://press.example.org/harbour-police", browser.getDataString());

        // an app path opens its page
        navigate(markdown, link(html, "Watch the first episode"));
        // The app path in the markdown must open the item's detail page, which is recognised by
        // its fragment type and a title it shows.
        Await.until(() -> {
            app.settle();
            return page(app) instanceof ItemDetailFragment && app.texts().contains("Low Tide");
        });
    }

    @Test
    public void webViewPageLoadsItsLinkAndWebRowAndOpensAppPaths() {
        AppDriver app = open("/terms", WebViewPageFragment.class);
        // The page is expected to hold two WebViews; the wait also holds until the first one has
        // loaded a URL.
        Await.until(() -> webViews(page(app).getView()).size() == 2
                && shadowOf(webViews(page(app).getView()).get(0)).getLastLoadedUrl() != null);
        List<WebView> views = webViews(page(app).getView());
        assertEquals("http://127.0.0.1:18080/accountweb/terms-summary", shadowOf(views.get(0)).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:18080/accountweb/terms", shadowOf(views.get(1)).getLastLoadedUrl());

        // A URL on the app's server that names an item path opens that item's page inside the app.
        navigate(views.get(1), "http://127.0.0.1:18080/movie/m1");
        Await.until(() -> {
            app.settle();
            return page(app) instanceof ItemDetailFragment && app.texts().contains("The Long Harbour");
        });
    }

    /** Bare addresses in an editorial text (at its start and end, twice, as a link's own text) link to themselves. */
    @Test
    public void editorialBareAddressesBecomeWholeLinks() {
        AppDriver app = open("/about", EditorialFragment.class);
        // The page's first entry is reused so the view model gets a real page and entry, while its
        // text is replaced below.
        RecyclerView rows = AppDriver.find(page(app).getView(), RecyclerView.class);
        TextEntryViewModel text = new TextEntryViewModel(AppDriver.graph().getPageModel().getPage("/about"),
                ((BasePageEntryAdapter) rows.getAdapter()).getPageEntry(0));
        text.setText("www.harbour.tv has the schedule.\n\nAsk at www.harbour.tv or **www.harbour.tv**.\n\n"
                + "Press: [www.press.tv](www.press.tv)\n\nMore on www.crew.tv");
        // Inflating with attachToRoot false keeps the row out of the list; populate then renders
        // the text straight into the row's MarkdownView.
        View row = LayoutInflater.from(app.current()).inflate(R.layout.axis_page_entry_list, rows, false);
        new Ed2ViewHolder(row, new Ed2ViewModel(text, AppDriver.graph().getContentActions()), R.layout.ed2_view_holder).populate();
        String html = shadowOf((MarkdownView) webViews(row).get(0)).getLastLoadDataWithBaseURL().data;
        List<String> links = new ArrayList<>();
        // Group 1 is the href and group 2 the non-greedy link text. Links are recorded in document
        // order, so the list comparison also checks their order.
        Matcher matcher = Pattern.compile("<a href=\"([^\"]*)\">(.*?)</a>").matcher(html);
        while (matcher.find()) {
            links.add(matcher.group(2) + " -> " + matcher.group(1));
        }
        assertEquals(List.of("www.harbour.tv -> http://www.harbour.tv", "www.harbour.tv -> http://www.harbour.tv",
                "www.harbour.tv -> http://www.harbour.tv", "www.press.tv -> http://www.press.tv",
                "www.crew.tv -> http://www.crew.tv"), links);
    }

    private static String link(String html, String text) {
        // Pattern.quote makes the link text match literally. The assertion prints the HTML if no
        // anchor with that exact text exists, and the first match's href is returned.
        Matcher matcher = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(html);
        assertTrue(html, matcher.find());
        return matcher.group(1);
    }

    /**
     * Searches depth-first in child order. A WebView is collected as it is and its children are
     * not searched.
     */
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
