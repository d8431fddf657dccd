/*
 * Supplies text, title, colour and alignment for a markdown text row from a TextEntryViewModel,
 * and rewrites links in that text into markdown links with a scheme. getMarkDownContent finds
 * markdown links and bare URLs with MARKDOWN_WEB_URL and rewrites each one through addSchemaToUri.
 * That step records every link in linksMap. getPath and shouldNavigateToLiveChat later look
 * clicked URLs up in linksMap, so they recognise internal links only after the text has been
 * processed. Links starting with "/" map back to their relative path. All other links map to an
 * empty string, which counts as not internal.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewmodel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.ColorRes;

import axis.android.sdk.app.templates.pageentry.TextEntryViewModel;
import axis.android.sdk.app.ui.EditorialMarkdown;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.ui.pageentry.ColorProperty;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.ThemeColor;

import br.tiagohm.markdownview.css.InternalStyleSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Ed2ViewModel {

    /**
     * Three alternatives: a markdown link "[text](url)", a bare URL not preceded by '[' and not
     * followed by ']', and a bare URL not preceded by '(' and not followed by ')'. The start and
     * end of the text count as neither.
     */
    private static final Pattern MARKDOWN_WEB_URL = Pattern.compile("(\\[[^\\[\\]\\(\\)]*\\]\\(\\s*[^\\[\\]\\(\\)]*\\s*\\))|((?<!\\[)\\s*"
            + Patterns.WEB_URL.toString() + "\\s*(?!\\]))|((?<!\\()\\s*" + Patterns.WEB_URL.toString() + "\\s*(?!\\)))");

    private final TextEntryViewModel textEntryViewModel;
    private final ContentActions contentActions;
    private final PageActions pageActions;
    /**
     * A flag set and read by callers only; nothing in this class changes it.
     */
    private boolean isLoaded;
    /**
     * Keys are links with every "/" removed. The value is the original relative path for links
     * that began with "/", otherwise an empty string. Entries are only added, never cleared.
     */
    private final Map<String, String> linksMap = new HashMap<>();

    public Ed2ViewModel(TextEntryViewModel textEntryViewModel, ContentActions contentActions) {
        this.textEntryViewModel = textEntryViewModel;
        this.contentActions = contentActions;
        pageActions = contentActions.getPageActions();
    }

    public String getText() {
        return textEntryViewModel.getText();
    }

    public String getRowTitle() {
        return textEntryViewModel.getRowTitle();
    }

    public String getCustomTagLine() {
        // Null when there are no page entry properties.
        return getPageEntryProperties() != null ? getPageEntryProperties().getCustomTagLine() : null;
    }


    public PageEntryProperties getPageEntryProperties() {
        return textEntryViewModel.getPageEntryProperties();
    }

    public PageEntryProperties.PropertyValue getTextHorizontalAlignment() {
        // LEFT is the default when the entry has no properties.
        return getPageEntryProperties() != null ? getPageEntryProperties().getTextHorizontalAlignment() :
                PageEntryProperties.PropertyValue.LEFT;
    }

    public ColorProperty getTextColorProperty(Context context, @ColorRes int colorResource) {
        ColorProperty colorProperty = new ColorProperty(
                UiUtils.getColorResource(context, colorResource), 100.0);
        return getPageEntryProperties() != null ? getPageEntryProperties().getColorProperty("textColor", colorProperty) :
                colorProperty;
    }

    public String getMarkDownContent(String html) {
        List<UrlHolder> urlMdLinks = extractUrlsFromString(html);
        StringBuilder textFixedLinks = new StringBuilder(html);
        int fromIndex = 0;
        for (UrlHolder urlMdLink: urlMdLinks) {
            String link = addSchemaToUri(urlMdLink.getUrl());
            // Searches for the matched text from the end of the previous replacement. This is
            // needed because each rewrite lengthens the text, so the matcher's original offsets no
            // longer hold, and an identical earlier URL must not be replaced twice. A match that
            // is not found is left unchanged and fromIndex stays put.
            int index = textFixedLinks.indexOf(urlMdLink.getUrl(), fromIndex);
            if (index != -1) {
                textFixedLinks.replace(index, index + urlMdLink.getUrl().length(), link);
                // fromIndex is the end of the replacement in the rewritten text.
                fromIndex = index + link.length();
            }
        }
        return textFixedLinks.toString();
    }

    // If URL has no schema => add http schema.
    private String addSchemaToUri(String source) {
        String link = source;
        if (source.startsWith("[")) {
            // For a markdown link, the URL is taken between the first "(" and the last character.
            // For example, "[docs](/help)" yields "/help".
            link = source.substring(source.indexOf("(") + 1, source.length() - 1);
        }
        link = link.trim();
        // Searching from just after "(" makes sure the URL part is replaced, not an identical
        // label. In "[docs](/help)" the index is 7 and the end is 12.
        int index = source.indexOf(link, source.startsWith("[") ? source.indexOf("(") + 1 : 0);
        int end = index + link.length();
        // The link is recorded before any scheme is added, so the key comes from the raw link:
        // "/help" stores key "http:help" mapped to "/help".
        saveLinksToLinksMap(link);
        if (!link.startsWith("https://") && !link.startsWith("http://")) {
            link = "http://" + link;
        }
        StringBuilder builder = new StringBuilder(source);
        if (source.startsWith("[")) {
            // Markdown link without schema begins with "[";
            builder.replace(index, end, link);
            return builder.toString();
        }
        builder.replace(index, end, "[" + source.trim() + "](" + link + ")");
        return builder.toString();
    }

    // Returns markdown links & urls.
    private List<UrlHolder> extractUrlsFromString(String htmlText) {
        List<UrlHolder> list = new ArrayList<>();
        Matcher m = MARKDOWN_WEB_URL.matcher(htmlText);
        // find resumes after the previous match, so matches never overlap and come in text order.
        while (m.find()) {
            int startIndex = m.start(0);
            int endIndex = m.end(0);
            String url = htmlText.substring(m.start(0), m.end(0));
            list.add(new UrlHolder(startIndex, endIndex, url));
        }
        return list;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public InternalStyleSheet getCssReference(Context context) {
        return new EditorialMarkdown(context);
    }

    public Map<String, ThemeColor> getGlobalThemeColorMap() {
        return ThemeColorUtils.getGlobalThemeColorMap(contentActions.getConfigActions());
    }

    public ThemeColor getTitleColor() {
        return getGlobalThemeColorMap().get("Text Primary");
    }

    private boolean isInternalLink(String url) {
        String keyWithoutSlashes = url.replaceAll("/", "");
        return !StringUtils.isNullOrEmpty(linksMap.get(keyWithoutSlashes));
    }

    private String getInternalLink(String url) {
        String keyWithoutSlashes = url.replaceAll("/", "");
        return linksMap.get(keyWithoutSlashes);
    }

    public boolean shouldNavigateToLiveChat(String url) {
        // Both conditions are needed: the link must have started with "/" in the processed text
        // and must contain "livechat".
        return isInternalLink(url) && url.contains("livechat");
    }

    public boolean navigateToLiveChat(Uri urlUri) {
        String moduleId = urlUri.getQueryParameter("moduleId");
        // "nowe_app_and_help" is used when the moduleId query parameter is missing or empty.
        pageActions.getPageModel().setModuleId(TextUtils.isEmpty(moduleId) ? "nowe_app_and_help" : moduleId);
        return pageActions.changePage("/livechat", false);

    }

    public void changePage(String url, boolean openExternal) {
        pageActions.changePage(url, openExternal);
    }

    public String getPath(String url) {
        return isInternalLink(url) ? getInternalLink(url) : url;
    }

    private void saveLinksToLinksMap(String link) {
        String keyWithoutSlashes = link.replaceAll("/", "");
        if (link.startsWith("/")) {
            linksMap.put("http:" + keyWithoutSlashes, link);
        } else {
            // An empty value marks the link as external, because isInternalLink treats empty
            // values as absent.
            linksMap.put(keyWithoutSlashes, "");
        }
    }

    /**
     * Reads a string from the application's manifest meta-data. It returns null when there is no
     * meta-data bundle, the key is absent, or the package lookup fails.
     */
    public String getMetadata(Context context, String key) {
        PackageManager manager = context.getPackageManager();
        try {
            ApplicationInfo metaData = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (metaData.metaData != null) {
                return metaData.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return null;
    }

    /**
     * Holds one match's span and text; getMarkDownContent reads only the text.
     */
    public class UrlHolder {
        int index;
        int endIndex;
        String url;

        public UrlHolder(int index, int endIndex, String url) {
            this.index = index;
            this.endIndex = endIndex;
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public int getEndIndex() {
            return endIndex;
        }
    }
}
