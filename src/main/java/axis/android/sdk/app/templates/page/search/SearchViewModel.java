/*
 * Holds the search screen's logic apart from its views. updateSearch turns query text events into
 * limited, validated search requests whose errors are swallowed. While it validates, it publishes
 * whether the query is usable and which submitted queries should be saved. onSearchSuccess spreads
 * results over the page entries by template and publishes whether any results came back. A loader
 * callback, created by setupCursorLoader, reads recent searches from SearchSuggestionsProvider and
 * publishes them as a capped MatrixCursor. The two flags are shared mutable state:
 * validateSearchQuery writes the query flag, and onSearchSuccess reads it.
 */
package axis.android.sdk.app.templates.page.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.speech.RecognizerIntent;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.client.search.SearchActions;
import axis.android.sdk.client.search.SearchParams;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.PageEntry;
import axis.android.sdk.service.model.SearchResults;

import com.jakewharton.rxbinding.support.v7.widget.SearchViewQueryTextEvent;
import com.jakewharton.rxrelay2.PublishRelay;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class SearchViewModel {

    /**
     * Both times are in milliseconds; updateSearch applies them to the query text stream.
     */
    private static final int TIME_DEBOUNCE = 100;
    private static final int TIME_THROTTLE_LAST = 100;

    /**
     * Passed to SearchParams as the maximum result count on every search.
     */
    private static final int SEARCH_RESULTS_MAX = 20;

    public static final String ARG_VOICE_RECOGNISER = "Voice Search";

    // Using the content uri set in the search_suggester
    public static final Uri CONTENT_URI = Uri.parse("content://" + SearchSuggestionsProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
    /**
     * Must be the id given to LoaderManager, because the callbacks build and handle only a loader
     * with this id.
     */
    public static final int LOADER_ID = 1; // any number will work
    /**
     * Also caps the rows copied in onLoadFinished, and the cap applies even if the provider
     * ignores the limit query parameter.
     */
    public static final int MAX_SEARCH_SUGGESTIONS = 5; // how many recent search we want to display
    /**
     * Same column order as the provider's COLUMNS; onLoadFinished writes the id at index 0 and the
     * text at index 1.
     */
    protected final static String[] COLUMNS =
            new String[] {
                    BaseColumns._ID,
                    SearchManager.SUGGEST_COLUMN_TEXT_1
            };

    protected final static String[] selectionArgs =
            new String[] {
                    ""
            };

    // Dependencies
    @NonNull
    private final SearchActions searchActions;
    /**
     * Used only to expose its connectivity relay through getConnectivityRelay.
     */
    private final ConnectivityModel connectivityModel;

    // Observables
    private final PublishSubject<String> saveRecentSearch;
    private final PublishSubject<Boolean> searchResultsAvailability;
    private final PublishSubject<Boolean> searchQueryValidity;

    /**
     * Emits a new cursor on each load and null when the loader is reset, so subscribers must
     * accept null.
     */
    private final PublishSubject<MatrixCursor> recentSearchCursorUpdated;

    // flags
    private boolean isSearchQueryValid;
    private boolean isSearchResultsAvailable;

    private LoaderManager.LoaderCallbacks<Cursor> recentSearchCursorLoader;

    public SearchViewModel(@NonNull SearchActions searchActions, @NonNull ConnectivityModel connectivityModel) {
        this.searchActions = searchActions;
        this.connectivityModel = connectivityModel;
        this.saveRecentSearch = PublishSubject.create();
        this.searchResultsAvailability = PublishSubject.create();
        this.searchQueryValidity = PublishSubject.create();
        this.recentSearchCursorUpdated = PublishSubject.create();
    }

    /**
     * A failed request becomes an empty stream, so a failure emits nothing instead of ending the
     * caller's subscription with an error.
     */
    public Observable<Response<SearchResults>> getSearchResults(String query) {
        return searchActions.getSearchResults(getSearchParams(query))
                .onErrorResumeNext(throwable -> Observable.empty());
    }

    /**
     * @code Observable.throttleLast(TIME_THROTTLE_LAST, TimeUnit.MILLISECONDS)
     * .debounce(TIME_DEBOUNCE, TimeUnit.MILLISECONDS)
     * .onBackpressureLatest()
     *
     * Having throttle, debounce and backpressureLatest being used together
     * Emits the most recently emitted item (since the previous emission from the throttled
     * sampling Observable) from the source Observable, then periodically again with its latest
     * item.
     *
     * filter
     * @code validateSearchQuery
     *
     * switchMap
     * @code Observable.switchMap
     *
     * onErrorResumeNext
     * @code Observable.onErrorResumeNext
     */
    public Observable<Response<SearchResults>> updateSearch(Observable<SearchViewQueryTextEvent> observableQueryText) {
        // With both windows at 100 ms, a burst of typing yields at most one sample every 100 ms,
        // and a sample passes only after 100 ms with no newer one. switchMap unsubscribes from the
        // previous search when a new query arrives, so only the latest query's results are
        // delivered. Because of observeOn, validateSearchQuery and its subject emissions run on
        // the main thread.
        return observableQueryText
                .throttleLast(TIME_THROTTLE_LAST, TimeUnit.MILLISECONDS)
                .debounce(TIME_DEBOUNCE, TimeUnit.MILLISECONDS)
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(this::validateSearchQuery)
                .switchMap(searchQuery -> getSearchResults(searchQuery.queryText().toString()))
                .onErrorResumeNext(throwable -> Observable.empty());
    }


    /**
     * @code querytext.length() > 0
     *
     * query text empty can happen by clearing search text
     *
     * the recent search is saved only when the search is submitted
     */
    protected boolean validateSearchQuery(SearchViewQueryTextEvent searchQueryEvent) {

        // The filter has side effects: each event that reaches it publishes validity and may
        // publish a recent search, even when it is not submitted.
        String searchQuery    = searchQueryEvent.queryText().toString();

        boolean isSearchSubmitted = searchQueryEvent.isSubmitted();

        // Emptiness is decided by StringUtils.isNull. Even text of spaces only counts as a valid
        // query if that check accepts it.
        if (!StringUtils.isNull(searchQuery)) {

            //  search text field not empty
            isSearchQueryValid = true;
            searchQueryValidity.onNext(isSearchQueryValid);
            String recentSearchText = validateRecentSearch(searchQuery, isSearchSubmitted);

            if (!StringUtils.isNull(recentSearchText)) {
                saveRecentSearch.onNext(recentSearchText);
            }

            return true;

        } else {
            //  search text field empty
            isSearchQueryValid = false;
            searchQueryValidity.onNext(isSearchQueryValid);

            //  do not save the search query
            //  do not validate recent search for search suggestions changes

            //noinspection UnnecessaryLocalVariable
            boolean isSearchQueryEmpty = false;
            return isSearchQueryEmpty;

        }
    }

    /**
     * Errors from the scroll stream end it quietly instead of reaching the subscriber.
     */
    protected Observable<Integer> getScrollState(@NonNull Observable<Integer> scrollStateObservable) {

        return scrollStateObservable
                .onErrorResumeNext(throwable -> Observable.empty());

    }

    /**
     * Returns null for a query that is only being typed. For a submitted "  Star Wars " it returns
     * "star wars", so saved searches differing only in case or outer spaces are stored the same
     * way.
     */
    protected String validateRecentSearch(@NonNull String searchQuery, boolean isSearchSubmitted) {

        String recentSearchText = null;

        if (isSearchSubmitted) {
            //  search query submitted

            //  lowercase and trimmed
            recentSearchText = searchQuery.trim().toLowerCase();
        }

        return recentSearchText;
    }



    /**
     * The page entries are filled even when the query flag is false. Availability is published
     * only while the query is valid, so results that arrive after the field was cleared neither
     * emit nor change isSearchResultsAvailable.
     */
    protected void onSearchSuccess(@NonNull SearchResults searchResults, @NonNull List<PageEntry> pageEntryList) {
        updatePageEntries(searchResults, pageEntryList);

        if (searchResults.getTotal() != 0 && isSearchQueryValid) {

            //  Search with valid search query and
            //  return non zero results
            searchResultsAvailability.onNext(true);
            isSearchResultsAvailable = true;

        } else if (isSearchQueryValid) {

            //  Search with valid search query and
            //  return zero results
            searchResultsAvailability.onNext(false);
            isSearchResultsAvailable = false;
        }
    }

    /**
     * Each entry's template decides which part of the results it receives; entries with other
     * templates are only logged and keep their current content. An empty list does nothing.
     */
    protected void updatePageEntries(@NonNull SearchResults searchResults,
                                     List<PageEntry> pageEntryList) {
        for (PageEntry pageEntry : pageEntryList) {
            PageEntryTemplate entryTemplate = PageEntryTemplate.fromString(pageEntry.getTemplate());
            switch (entryTemplate) {
                case SEARCH_MOVIES:
                    pageEntry.setList(searchResults.getMovies());
                    break;
                case SEARCH_TV:
                    pageEntry.setList(searchResults.getTv());
                    break;
                case SEARCH_PEOPLE:
                    pageEntry.setPeople(searchResults.getPeople());
                    break;
                default:
                    AxisLogger.instance().e("Search page entry row template not supported : " + entryTemplate);
                    break;
            }
        }
    }

    /**
     * Returns null when the intent has no results, an empty list, or a first result rejected by
     * StringUtils.isNull; only the first result is ever used.
     */
    protected String getVoiceSearchResult(@NonNull Intent data) {
        String voiceResult = null;

        ArrayList<String> searchKeywords = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

        if (searchKeywords != null && !searchKeywords.isEmpty()) {

            //  First result is always the one with maximum similarity
            String speechText = searchKeywords.get(0);

            if (!StringUtils.isNull(speechText)) {
                voiceResult = speechText;
            }
        }

        return voiceResult;
    }

    /**
     * Each call builds new parameters with grouping turned on and the result cap of
     * SEARCH_RESULTS_MAX.
     */
    public SearchParams getSearchParams(String query) {
        SearchParams queryParam = new SearchParams(query);
        queryParam.setGroup(true);
        queryParam.setMaxResults(SEARCH_RESULTS_MAX);
        return queryParam;
    }

    /**
     * Must be called before getRecentSearchCursorLoader, which otherwise returns null. The
     * callbacks keep the given context for every CursorLoader they create.
     */
    public void setupCursorLoader(@NonNull Context context) {
        recentSearchCursorLoader = new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                switch (id) {
                    case LOADER_ID:
                        // Adds a limit query parameter, so the URI becomes CONTENT_URI followed by
                        // "?limit=5".
                        return new CursorLoader(context, CONTENT_URI.buildUpon()
                                .appendQueryParameter(
                                        "limit",
                                        String.valueOf(MAX_SEARCH_SUGGESTIONS))
                                .build(),
                                COLUMNS,
                                null,
                                selectionArgs,
                                null);
                }
                // Ids other than LOADER_ID produce no loader.
                return null;
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
                switch (loader.getId()) {
                    case LOADER_ID:
                        //a new cursor is created on every load
                        MatrixCursor newCursor = new MatrixCursor(COLUMNS);
                        //iterate the passed in cursor, and add it to the new one
                        String[] newCursorRowData;
                        int count = 0;
                        // Resets to before the first row so copying always starts at row one,
                        // wherever an earlier reader left the cursor.
                        cursor.moveToPosition(-1);
                        // Stops at MAX_SEARCH_SUGGESTIONS or at the last row: 8 rows give 5 copied
                        // rows, 3 rows give 3.
                        while (count < MAX_SEARCH_SUGGESTIONS && cursor.moveToNext()) {
                            //create a string array based off of the number of columns passed in
                            newCursorRowData = new String[COLUMNS.length];
                            final int idColumnIndex = cursor.getColumnIndex(BaseColumns._ID);
                            // Columns are looked up by name in the source cursor but written by
                            // fixed index in the copy, matching the order of COLUMNS.
                            newCursorRowData[0] = cursor.getString(idColumnIndex);
                            final int suggestionQueryColumnIndex = cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1);
                            newCursorRowData[1] = cursor.getString(suggestionQueryColumnIndex);

                            //add the row to the cursor
                            newCursor.addRow(newCursorRowData);
                            count++;
                        }
                        // Subscribers get a separate copy rather than the loader's cursor, which
                        // the loader may close or replace.
                        recentSearchCursorUpdated.onNext(newCursor);
                        break;
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
                switch (loader.getId()) {
                    case LOADER_ID:
                        // null tells subscribers that the previous cursor is no longer valid.
                        recentSearchCursorUpdated.onNext(null);
                        break;
                }
            }
        };
    }

    /**
     * Builds a free-form speech recognition request with ARG_VOICE_RECOGNISER as the prompt; its
     * results are read back by getVoiceSearchResult.
     */
    public Intent getVoiceSearchRequestIntent() {
        Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        i.putExtra(RecognizerIntent.EXTRA_PROMPT, ARG_VOICE_RECOGNISER);
        return i;
    }

    /***************************
     *          Getters        *
     ***************************/

    public PublishSubject<String> getSaveRecentSearch() {
        return saveRecentSearch;
    }

    public PublishSubject<Boolean> getSearchResultsAvailability() {
        return searchResultsAvailability;
    }

    public PublishSubject<Boolean> getSearchQueryValidity() {
        return searchQueryValidity;
    }

    public boolean isSearchQueryValid() {
        return isSearchQueryValid;
    }

    public void setSearchQueryValid(boolean searchQueryValid) {
        isSearchQueryValid = searchQueryValid;
    }

    public boolean isSearchResultsAvailable() {
        return isSearchResultsAvailable;
    }

    public void setSearchResultsAvailable(boolean searchResultsAvailable) {
        isSearchResultsAvailable = searchResultsAvailable;
    }

    public LoaderManager.LoaderCallbacks<Cursor> getRecentSearchCursorLoader() {
        return recentSearchCursorLoader;
    }

    public PublishSubject<MatrixCursor> getRecentSearchCursorUpdated() {
        return recentSearchCursorUpdated;
    }

    /**
     * Returns the ConnectivityModel's own relay, so every caller observes the same connectivity
     * stream.
     */
    public PublishRelay<ConnectivityModel.State> getConnectivityRelay() {
        return connectivityModel.getConnectivityChangesRelay();
    }
}
