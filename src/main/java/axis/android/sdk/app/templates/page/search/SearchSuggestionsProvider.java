/*
 * A content provider that stores and returns recent search queries through Android's
 * SearchRecentSuggestionsProvider. The constructor registers AUTHORITY and MODE with the framework
 * and builds a UriMatcher for the suggestion query path. query delegates to the framework
 * implementation for every URI.
 */
package axis.android.sdk.app.templates.page.search;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.text.MessageFormat;

public class SearchSuggestionsProvider extends SearchRecentSuggestionsProvider {

    public final static String AUTHORITY = "com.obmemex.nowemobile.templates.page.search.SearchSuggestionsProvider";
    /**
     * DATABASE_MODE_QUERIES saves only the query text, so SUGGEST_COLUMN_TEXT_1 holds the saved
     * query.
     */
    public final static int MODE = DATABASE_MODE_QUERIES;

    private static final int SEARCH_SUGGEST = 0;

    /**
     * These column names match the projection that SearchViewModel uses for its suggestion loader.
     */
    protected final static String[] COLUMNS =
            new String[] {
                    BaseColumns._ID,
                    SearchManager.SUGGEST_COLUMN_TEXT_1
            };

    private final UriMatcher uriMatcher;

    public SearchSuggestionsProvider() {
        // SearchRecentSuggestionsProvider requires setupSuggestions to be called from the
        // constructor, before any query arrives.
        uriMatcher = buildUriMatcher(AUTHORITY);
        setupSuggestions(AUTHORITY, MODE);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A URI that matches neither pattern returns UriMatcher.NO_MATCH; whatever the result, the
        // call falls through to the super query below.
        int match = uriMatcher.match(uri);
        switch (match) {
            case SEARCH_SUGGEST:
                break;
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Maps both the bare suggestion query path and that path followed by one more segment (for
     * example ".../search_suggest_query/abc") to SEARCH_SUGGEST.
     */
    private UriMatcher buildUriMatcher(String authority) {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        matcher.addURI(authority, MessageFormat.format("{0}/*", SearchManager.SUGGEST_URI_PATH_QUERY), SEARCH_SUGGEST);
        return matcher;
    }
}
