/*
 * Search screen that shows recent queries from a suggestions provider, searches as the query text
 * changes, and shows results as page entries. initialise injects dependencies and runs initSearch,
 * which creates the suggestions store and adapter that setupLayout attaches, so it must run before
 * the view is built. The view-model streams are bound in onResume and cleared in onPause. They are
 * also rebound after each page populate, and only while resumed. Results arrive as an availability
 * flag and are drawn from the populated page's entries through the adapter built in onPopulate.
 */
package axis.android.sdk.app.templates.page.search;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.analytics.PccwEvent;
import axis.android.sdk.app.downloads.ui.DownloadUiUtils;
import axis.android.sdk.app.templates.page.PageFragment;
import axis.android.sdk.app.templates.page.PageViewModel;
import axis.android.sdk.app.templates.page.StaticPage;
import axis.android.sdk.app.templates.pageentry.PageEntryFactory;
import axis.android.sdk.app.templates.pageentry.base.adapter.BasePageEntryAdapter;
import axis.android.sdk.app.util.AnalyticsUtils;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.base.network.ApiResponseObserver;
import axis.android.sdk.client.util.ControlAssistance;
import axis.android.sdk.client.util.ToastUtils;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;
import axis.android.sdk.service.model.SearchResults;
import axis.android.sdk.service.model.ServiceError;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jakewharton.rxbinding.support.v7.widget.RxRecyclerView;
import com.jakewharton.rxbinding.support.v7.widget.RxSearchView;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class SearchFragment extends PageFragment {

    /**
     * Request code for the voice recognition activity. onActivityResult matches on it before
     * reading the spoken query.
     */
    public static final int REQUEST_CODE_VOICE_RECOGNITION = 3;


    @BindView(R.id.toolbar)
    Toolbar fragmentToolbar;
    @BindView(R.id.offline_main_layout)
    View offlineView;

    @BindView(R.id.rv_suggestions)
    RecyclerView recentSearchList;
    protected Unbinder unbinder;

    private SearchRecentSuggestions searchRecentSuggestions;
    private SearchSuggestionsCursorAdapter recentSearchAdapter;
    @BindView(R.id.tv_clear_history)
    TextView clearSearchHistory;

    @BindView(R.id.suggestions_layout)
    RelativeLayout recentSearchMainLayout;

    @BindView(R.id.rv_search_results)
    RecyclerView searchResultsList;

    @BindView(R.id.sv_main)
    SearchView searchView;

    @BindView(R.id.search_no_results_layout)
    RelativeLayout noResultsLayout;

    @BindView(R.id.ib_voice_search)
    ImageButton imgVoiceSearch;

    @BindView(R.id.tv_suggestion_header)
    TextView suggestionHeader;

    @Inject
    PageViewModel pageViewModel;
    @Inject
    SearchViewModel searchViewModel;

    /**
     * Created in onPopulate. It stays null until a page has been populated, which onResume checks.
     */
    private BasePageEntryAdapter pageEntryAdapter;

    @Override
    protected void initialise() {
        super.initialise();
        // inject when creating
        ((MainApplication) axisApp).getMainComponent().inject(this);
        // initSearch uses the injected searchViewModel, so it must come after the inject call.
        initSearch();
    }

    @Override
    @NonNull
    protected PageViewModel providePageViewModel() {
        return pageViewModel;
    }

    @Override
    @NonNull
    protected View getOfflineView() {
        return offlineView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes every menu item added earlier, leaving the toolbar without options, and then
        // tints the toolbar with the "Component" theme colour.
        menu.clear();
        UiUtils.setBackgroundThemeColorIfSafe(getPageToolBar(), globalThemeColorMap.get("Component"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        // Binding has to come before setupLayout, because setupLayout uses the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        setupLayout(rootView);
        return rootView;
    }


    @Override
    protected void setupLayout(View rootView) {
        super.setupLayout(rootView);
        searchResultsList.setNestedScrollingEnabled(false);
        searchResultsList.setHasFixedSize(true);
        // Results stay hidden until onSearchResultAvailable reports that some are available.
        searchResultsList.setVisibility(View.GONE);
        searchResultsList.setLayoutManager(new LinearLayoutManager(getContext()));
        // recent search list
        recentSearchList.setAdapter(recentSearchAdapter);
        recentSearchList.setLayoutManager(new LinearLayoutManager(getContext()));

        PccwThemingHelper.skinRecentSearchLayout(globalThemeColorMap, recentSearchMainLayout, clearSearchHistory, suggestionHeader);
        ThemeColorUtils.setLayoutTreeColours(globalThemeColorMap, noResultsLayout);
        // recentSearchAdapter comes from initSearch, so that call must already have run.
        recentSearchAdapter.updateThemeColorToAdapter(globalThemeColorMap.get("Component"));

        PccwThemingHelper.skinEdgeEffectRecyclerView(globalThemeColorMap,searchResultsList);
        PccwThemingHelper.skinEdgeEffectRecyclerView(globalThemeColorMap,recentSearchList);
        setupSearchView();
        setupListeners();
    }

    protected void setupSearchView() {
        // Connects the field to the activity's searchable configuration, then expands it at once
        // rather than showing only an icon.
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setIconified(false);
    }

    protected void setupListeners() {
        clearSearchHistory.setOnClickListener(v -> clearRecentSearchResults());
        // Hides results on close. Returning false leaves the SearchView's own close handling in
        // place.
        searchView.setOnCloseListener(() -> {
            searchResultsList.setVisibility(View.INVISIBLE);
            return false;
        });
        imgVoiceSearch.setOnClickListener(view -> requestVoiceSearch());
    }

    /**
     * Every stream except connectivity goes into subscriptions, which unbindDataStreams clears.
     * Because getPage() is read inside the callbacks, each callback uses the page populated at the
     * time it runs.
     */
    protected void bindDataStreams() {
        subscriptions.add(searchViewModel.getSaveRecentSearch()
                .subscribe(searchString -> {
                    // Stores the query as a recent search and drops focus from the field.
                    searchRecentSuggestions.saveRecentQuery(searchString, null);
                    searchView.clearFocus();
                }, AxisLogger.instance()::e));

        // Any scroll-state event that the view model passes on takes focus off the search field.
        subscriptions.add(searchViewModel.getScrollState(RxRecyclerView.scrollStateChanges(searchResultsList))
                .subscribe(event -> searchView.clearFocus(), AxisLogger.instance()::e));

        subscriptions.add(searchViewModel.getSearchResultsAvailability()
                .subscribe(isAvailable -> onSearchResultAvailable(getPage().getEntries(), isAvailable), AxisLogger.instance()::e));

        subscriptions.add(searchViewModel.getSearchQueryValidity()
                .subscribe(this::handleValidSearchQuery, AxisLogger.instance()::e));

        subscriptions.add(searchViewModel.getRecentSearchCursorUpdated()
                .subscribe(this::handleRecentSearchLoader, AxisLogger.instance()::e));

        // Query text changes feed the view model's search. On success, the view model gets the
        // results together with the page entries, or an empty list if no page has been populated
        // yet.
        subscriptions.add(searchViewModel.updateSearch(RxSearchView.queryTextChangeEvents(searchView))
                .subscribe(new ApiResponseObserver<SearchResults>() {
                    @Override
                    protected void onSuccess(SearchResults results) {
                        super.onSuccess(results);
                        searchViewModel.onSearchSuccess(results,
                                getPage() != null ?
                                        getPage().getEntries() : Collections.emptyList());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The casts pick the overloads: a Throwable is logged and shown as a long
                        // toast, while a ServiceError shows a short toast and hides the results
                        // list.
                        onSearchResultError((Throwable) e);
                    }

                    @Override
                    protected void onFailure(ServiceError error) {
                        super.onFailure(error);
                        onSearchResultError((ServiceError) error);
                    }
                }));

        disposables.add(searchViewModel.getConnectivityRelay()
                .subscribe(this::updateOfflineView, AxisLogger.instance()::e));
    }

    /**
     * Only ever shows the offline view. Regaining a connection does not hide it; onClickTryAgain
     * does.
     */
    private void updateOfflineView(ConnectivityModel.State connectionState) {
        if (connectionState.equals(ConnectivityModel.State.DISCONNECTED)) {
            offlineView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.button_try_again)
    void onClickTryAgain() {
        // Reloads the page, and hides the offline view only when the page view model reports being
        // online.
        loadPage(false);
        if (pageViewModel.isOnline()) {
            offlineView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.offline_main_layout)
    void onGoToDownload() {
        // Tapping the offline view opens the downloads page.
        pageActions.changeToStaticPage("/account/downloads", DownloadUiUtils.getStaticPageRoute(
                StaticPage.MY_DOWNLOADS.toString(), "/account/downloads"));
    }

    protected void unbindDataStreams() {
        subscriptions.clear();
    }

    @Override
    protected void initialiseOfflineView() {
    }

    protected void initSearch() {
        searchRecentSuggestions = new SearchRecentSuggestions(getActivity(),
                "com.obmemex.nowemobile.templates.page.search.SearchSuggestionsProvider", 1);
        // A tapped suggestion fills the field without submitting it. The text change still reaches
        // the query-text stream bound in bindDataStreams.
        recentSearchAdapter = new SearchSuggestionsCursorAdapter(searchString -> {
            searchView.clearFocus();
            searchView.setQuery(searchString, false);
        });
        searchViewModel.setupCursorLoader(getActivity());
        // Loader id 1 is also used by restartLoader in handleValidSearchQuery, so both calls refer
        // to the same recent-search loader.
        getLoaderManager().initLoader(1, null, searchViewModel.getRecentSearchCursorLoader());
    }

    protected void handleValidSearchQuery(boolean isValid) {
        // An invalid query hides both the results and the no-results views, then reloads recent
        // searches so they can show again. A valid query hides recent searches.
        if (!isValid) {
            noResultsLayout.setVisibility(View.INVISIBLE);
            searchResultsList.setVisibility(View.INVISIBLE);
            getLoaderManager().restartLoader(1, null, searchViewModel.getRecentSearchCursorLoader());
        } else {
            recentSearchMainLayout.setVisibility(View.INVISIBLE);
        }
    }

    protected void onSearchResultAvailable(List<PageEntry> entries, boolean isAvailable) {
        if (isAvailable) {
            refreshSearchListAdapter(entries);
            searchResultsList.setVisibility(View.VISIBLE);
            noResultsLayout.setVisibility(View.INVISIBLE);
        } else {
            searchResultsList.setVisibility(View.INVISIBLE);
            noResultsLayout.setVisibility(View.VISIBLE);
        }
        // Records the search event with the current query text whether or not results were found,
        // then hides recent searches either way.
        AnalyticsUtils.trackPccwEvent(getContext(), analyticsService, PccwEvent.Type.CLICK_ACTION_SEARCH_FOR_PRODUCTS, searchView.getQuery().toString());
        recentSearchMainLayout.setVisibility(View.INVISIBLE);
    }

    protected void refreshSearchListAdapter(List<PageEntry> page) {
        // Clears the adapter's stored view-holder state before the new entries are set, then
        // reattaches the adapter to the list.
        pageEntryAdapter.clearViewHolderState();
        pageEntryAdapter.setPageEntries(page);
        searchResultsList.setAdapter(pageEntryAdapter);
    }

    protected void onSearchResultError(@NonNull ServiceError error) {
        onPopulateSearchResultError(error.getMessage());
    }

    protected void onSearchResultError(@NonNull Throwable throwable) {
        AxisLogger.instance().e(throwable);

        ToastUtils.showLongToast(getContext(), throwable.getMessage());
    }

    private void onPopulateSearchResultError(@NonNull String message) {
        ToastUtils.showToast(getContext(), message);
        searchResultsList.setVisibility(View.GONE);
    }

    @Override
    protected boolean isDynamicPage() {
        return true;
    }

    @Override
    protected void onPrePopulate() {
    }

    @Override
    protected void onPostPopulate(boolean b) {
    }

    private void handleVoiceSearchResult(Intent intent) {
        searchView.setQuery(searchViewModel.getVoiceSearchResult(intent), false);
    }

    public void requestVoiceSearch() {
        Intent intent = searchViewModel.getVoiceSearchRequestIntent();
        if (ControlAssistance.isPackageAvailable(getContext(), intent)) {
            startActivityForResult(intent, REQUEST_CODE_VOICE_RECOGNITION);
        } else {
            ToastUtils.showLongToast(getContext(), R.string.txt_no_voice_search);
        }
    }

    protected void clearRecentSearchResults() {
        // Clears the provider's stored history as well as the adapter's cursor, so the list stays
        // empty after the next load.
        searchRecentSuggestions.clearHistory();
        recentSearchAdapter.swapCursor(null);
        recentSearchMainLayout.setVisibility(View.INVISIBLE);
    }

    public void handleRecentSearchLoader(MatrixCursor cursor) {
        // A null cursor empties the adapter and drops focus. An empty cursor only hides the layout
        // and leaves the previous cursor in the adapter. A cursor with rows replaces the adapter
        // data and shows the layout.
        if (cursor == null) {
            recentSearchAdapter.swapCursor(null);

            if (searchView != null) {
                searchView.clearFocus();
            }
        } else if (cursor.getCount() > 0) {
            recentSearchAdapter.swapCursor(cursor);
            recentSearchMainLayout.setVisibility(View.VISIBLE);
        } else {
            recentSearchMainLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result carrying data fills the query, and every result still goes to
        // the superclass.
        if (requestCode == REQUEST_CODE_VOICE_RECOGNITION &&
                resultCode == Activity.RESULT_OK &&
                data != null) {
            handleVoiceSearchResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Binds the streams on every resume. onPause clears them again, so callbacks run only
        // while the fragment is resumed.
        bindDataStreams();
        if (pageEntryAdapter != null) {
            searchView.clearFocus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        searchView.clearFocus();
        unbindDataStreams();
        // If the last search found results, its query is saved in lower case as a recent search
        // before leaving.
        if (searchViewModel.isSearchResultsAvailable()) {
            searchRecentSuggestions.saveRecentQuery(searchView.getQuery().toString().toLowerCase(), null);
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinds the views before the superclass tears down the view.
        rootView = null;
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    protected void onPopulate(Page page) {
        super.onPopulate(page);

        // Builds a fresh adapter for the populated page. The list may not exist yet if no view has
        // been created, so it is attached only when present.
        pageEntryAdapter = new BasePageEntryAdapter(page, this,
                new PageEntryFactory(this, contentActions, pageViewModel.pccwDownloadAction,analyticsService));
        if (searchResultsList != null) {
            searchResultsList.setAdapter(pageEntryAdapter);
        }
        // Rebinding makes the streams read the newly populated page. While paused or without a
        // view they stay unbound, and onResume binds them.
        resetPage();
    }

    private void resetPage() {
        unbindDataStreams();
        if (isResumed()) {
            bindDataStreams();
        }
    }

    @Override
    public Toolbar getPageToolBar() {
        return fragmentToolbar;
    }

    /**
     * The search layout supplies only a toolbar, so these getters report no app bar, collapsing
     * toolbar, progress bar or logo image.
     */
    @Override
    public AppBarLayout getAppbar() {
        return null;
    }

    @Override
    public CollapsingToolbarLayout getCollapsingToolbar() {
        return null;
    }

    @Override
    public ProgressBar getPageProgressBar() {
        return null;
    }

    @Override
    public ImageView getToolbarLogoImage() {
        return null;
    }

}
