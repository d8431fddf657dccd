/*
 * Resolves a request path or a page key to a PageRoute by scanning the sitemap held in the config
 * model in list order and returning the first entry that matches. Both lookups go through
 * getAvailableRoute, which accepts either an exact path match or a sitemap path with a braced
 * parameter whose value is cut from the request path. A missing config model or sitemap is logged
 * as a warning and yields null.
 */
package axis.android.sdk.client.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.PageSummary;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SiteMapLookup {
    private static final String TAG = "SiteMapLookup";


    private final ConfigModel configModel;
    /**
     * Matches the first braced segment lazily, so group 1 is the shortest text between a '{' and
     * the next '}'.
     */
    private static final String REG_EX = "\\{(.*?)\\}";

    public SiteMapLookup(ConfigModel configModel) {
        this.configModel = configModel;
    }

    /**
     * @param path page path to resolve against the sitemap
     * @return the matching route, or null if none matches
     */
    @Nullable
    public PageRoute getPageRoute(@NonNull String path) {
        if(configModel!=null && configModel.getSitemap()!=null){
            for (PageSummary pageSummary : configModel.getSitemap()) {
                PageRoute pageRoute = getAvailableRoute(pageSummary, path);
                if(pageRoute!=null){
                    return pageRoute;
                }
            }
        }else {
            AxisLogger.instance().w(TAG, "config model/sitemap can not be null");
        }
        return null;
    }

    /**
     * @param key sitemap key of the page
     * @return the route for the page with that key, or null if none matches
     */
    @Nullable
    public PageRoute getPageRouteFromKey(@NonNull String key) {
        if (configModel != null && configModel.getSitemap() != null) {
            for (PageSummary pageSummary : configModel.getSitemap()) {
                if (StringUtils.isEqual(pageSummary.getKey(), key)) {
                    // Passing the entry's own path means any path that passes the isNull check
                    // matches exactly, so the route carries a null parameter key and value.
                    PageRoute pageRoute = getAvailableRoute(pageSummary, pageSummary.getPath());
                    if (pageRoute != null) {
                        return pageRoute;
                    }
                }
            }
        } else {
            AxisLogger.instance().w(TAG, "configmodel/sitemap can not be null");
        }

        return null;
    }

    private PageRoute getAvailableRoute(PageSummary pageSummary, String path) {
        if (pageSummary != null && !StringUtils.isNull(path)) {
            // Equal path from sitemap
            if (StringUtils.isEqual(pageSummary.getPath(), path)) {
                return new PageRoute(pageSummary, path, null, null, pageSummary.getTemplate());
            }

            if (!StringUtils.isNull(pageSummary.getPath()) && pageSummary.getPath().contains("{")) {
                // Create matcher of path from sitemap
                Matcher matcher = Pattern.compile(REG_EX).matcher(pageSummary.getPath());
                try {
                    if (matcher.find()) {
                        String paramKey = matcher.group(1); // parameter name inside the braces
                        String paramValue;
                        // Rejects a request path that ends before the position of '{' in the
                        // sitemap path, e.g. "/show/" (length 6) against "/show/{id}" where '{'
                        // sits at index 6.
                        if(path.length() - 1 < pageSummary.getPath().indexOf('{')) {
                            return null;
                        }
                        // The value starts at the same offset as '{' and runs up to the next '/',
                        // or to the end of the path if there is none.
                        String uriPathVal = path.substring(pageSummary.getPath().indexOf('{'));
                        if (uriPathVal.contains("/")) {
                            paramValue = uriPathVal.substring(0, uriPathVal.indexOf('/'));
                        } else {
                            paramValue = uriPathVal;
                        }
                        // The value is put back into the sitemap path in place of the first
                        // placeholder, and the route is accepted only if that rebuilt path equals
                        // the request, e.g. "/show/{id}" with "/show/42" gives key "id" and value
                        // "42", while "/show/42/x" rebuilds as "/show/42" and fails;
                        // quoteReplacement keeps any '$' or '\' in the value literal.
                        String replaceFirst = matcher.replaceFirst(Matcher.quoteReplacement(paramValue));
                        if (StringUtils.isEqual(path, replaceFirst)) {
                            return new PageRoute(pageSummary, path, paramKey, paramValue, pageSummary.getTemplate());
                        }
                    } else {
                        AxisLogger.instance().e(TAG, "Could not find a match with the given pattern");
                    }
                } catch (IllegalStateException | StringIndexOutOfBoundsException e) {
                    AxisLogger.instance().d(TAG, e.getMessage());
                }
            }
        }
        return null;
    }
}
