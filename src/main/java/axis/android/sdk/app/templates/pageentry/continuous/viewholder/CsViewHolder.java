/*
 * Hosts a filterable grid of list items, loaded page by page, inside a page entry row.
 * Construction initialises the view model, wires the views, theming and filter spinner, and then
 * sets up the inner RecyclerView; prePopulate triggers the first load once. Each load goes through
 * filterList, whether it comes from the first populate, a spinner choice, clearing the filter or a
 * matching page refresh, and a successful load builds a fresh CsEntryListItemAdapter over the
 * returned list. Later pages are requested from the touch listener when the user touches an item
 * near the end of the loaded rows, and a load-more bar shows meanwhile.
 */
package axis.android.sdk.app.templates.pageentry.continuous.viewholder;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.page.listdetail.SortFilterType;
import axis.android.sdk.app.templates.pageentry.continuous.adapter.CsEntryListItemAdapter;
import axis.android.sdk.app.templates.pageentry.continuous.listener.OnRecyclerViewItemTouchListener;
import axis.android.sdk.app.templates.pageentry.continuous.viewmodel.CsViewModel;
import axis.android.sdk.app.templates.pageentry.standard.viewholder.ListEntryViewHolder;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.AxisImageViewCommonTransformers;
import axis.android.sdk.client.util.image.ImageLoader;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.ItemList;

import java.text.MessageFormat;
import java.util.List;

public class CsViewHolder extends ListEntryViewHolder {

    /**
     * The sort type last chosen, which refreshes and the first populate reuse; clearing the filter
     * or picking spinner position 0 resets it to ALL.
     */
    private SortFilterType currentFilter = SortFilterType.ALL;
    private final CsViewModel csViewModel;
    private AppCompatSpinner spnFilter;
    private View noResultsLayout;
    private Button btnClearFilter;
    private ProgressBar progressBar;
    private ProgressBar loadMoreProgressBar;
    private View listFilterOptionsLayout;
    private RecyclerView recyclerView;
    /**
     * The number of rows the current adapter's manager holds; it is read on each item touch and
     * reset to 0 when a new load starts.
     */
    private int loadedEntrySize;
    /**
     * Fallback page size used while the manager reports 0, for example before any page has loaded.
     */
    private static final int LIST_PAGE_SIZE = 50;
    /**
     * True until prePopulate performs the first load, so repeated prePopulate calls do not reload.
     */
    private boolean flag;

    public CsViewHolder(View itemView, CsViewModel csViewModel, @LayoutRes int rowResourceId) {
        super(itemView, csViewModel, rowResourceId);
        this.csViewModel = csViewModel;
        // init runs before registerViewItems, which reads the view model's theme maps, filter
        // flags and sort list.
        this.csViewModel.init();
        registerViewItems();
        setRecyclerView();
    }

    private void setRecyclerView() {
        flag = true;
        recyclerView = itemView.findViewById(R.id.list_view_horizontal);
        // Replaces the layout id with a generated one, so several instances of this row do not
        // share one view id.
        recyclerView.setId(View.generateViewId());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayout = new GridLayoutManager(itemView.getContext(), csViewModel.getListConfigHelper().getGridItems(),
                GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayout);
        setRecyclerItemClickListener(recyclerView);
    }

    private void setRecyclerItemClickListener(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new OnRecyclerViewItemTouchListener(recyclerView) {
            // Runs on each touch-down in the grid, so paging follows touches rather than scroll
            // position; the cast is needed because only CsEntryListItemAdapter exposes the summary
            // manager.
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                CsEntryListItemAdapter adapter = ((CsEntryListItemAdapter) listEntryItemAdapter);
                loadedEntrySize = adapter.getListItemSummaryManager().getRowElementList().size();
                //All entries loaded: hide the load-more progress and show any pending data
                if (loadedEntrySize >= csViewModel.getActualListSize()) {
                    if (loadMoreProgressBar.getVisibility() == View.VISIBLE) {
                        showLoadMoreProgress(false);
                    }
                    // Rows the manager loaded but has not yet shown are flushed with one full
                    // refresh, then cleared so the next touch does not refresh again.
                    if (!adapter.getListItemSummaryManager().getNewLoadDatas().isEmpty()) {
                        adapter.notifyDataSetChanged();
                        adapter.getListItemSummaryManager().clearNewLoadDatas();
                    }
                    return;
                }
                //Request the next page when the touched item is near the end of the loaded entries
                if (!adapter.getListItemSummaryManager().getPaging() &&
                        vh.getAdapterPosition() > loadedEntrySize - getNowPageSize(adapter) * 4 / 5) {
                    // With 100 rows loaded and a page size of 50, the threshold is 100 - 50*4/5 =
                    // 60, so touching position 61 or later while no page request is in flight asks
                    // the manager for rows from index 100, using the adapter's spare holder as the
                    // target.
                    showLoadMoreProgress(true);
                    adapter.getListItemSummaryManager().requestAt(loadedEntrySize, adapter.getNewViewHolder());
                }
            }
        });
    }

    private int getNowPageSize(CsEntryListItemAdapter adapter) {
        int nowPageSize = adapter.getListItemSummaryManager().getNowPageSize();
        // A 0 from the manager becomes 50, so the threshold math never works with a zero page
        // size.
        return nowPageSize == 0 ? LIST_PAGE_SIZE : nowPageSize;
    }

    private void showLoadMoreProgress(boolean show) {
        // The cast requires the grid's parent to be a RelativeLayout; the bottom margin reserves
        // room below the grid for the load-more bar while it is shown.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        if (show) {
            layoutParams.bottomMargin = (int)
                    itemView.getContext().getResources().getDimension(R.dimen.loadmore_progressbar_height);
            loadMoreProgressBar.setVisibility(View.VISIBLE);
        } else {
            layoutParams.bottomMargin = 0;
            loadMoreProgressBar.setVisibility(View.GONE);
        }
        recyclerView.setLayoutParams(layoutParams);
    }

    @Override
    public void registerViewItems() {
        // The row layout is added only when the row entry validates, yet the lookups below expect
        // the filter, progress and no-results views to exist in itemView.
        if (validateRowEntry()) {
            addView(rowResourceId);
        }
        noResultsLayout = itemView.findViewById(R.id.no_results_found_layout);
        btnClearFilter = itemView.findViewById(R.id.btn_clear_filter);
        spnFilter = itemView.findViewById(R.id.spn_max_rating_filter);
        listFilterOptionsLayout = itemView.findViewById(R.id.filter_options_layout);
        btnClearFilter.setOnClickListener(v -> clearFilter());
        progressBar = itemView.findViewById(R.id.pb_list_load);
        loadMoreProgressBar = itemView.findViewById(R.id.pb_list_loadmore);
        Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_spinner_custom);
        // Theming runs only when the spinner background has a constant state, and it receives a
        // new drawable built from that state rather than the shared instance.
        if (drawable.getConstantState() != null) {
            PccwThemingHelper.skinCsViewHolder(csViewModel.getGlobalThemeColorMap(), csViewModel.getPageThemeColorMap(),
                    btnClearFilter, progressBar, drawable.getConstantState().newDrawable(), loadMoreProgressBar);
        }
        listFilterOptionsLayout.setVisibility(csViewModel.isDisplayFilters() ? View.VISIBLE : View.GONE);
        // Only authorized users see the spinner and get its listener and options; the filter bar's
        // visibility follows isDisplayFilters on its own.
        spnFilter.setVisibility(csViewModel.isAuthorized() ? View.VISIBLE : View.GONE);

        if (csViewModel.isAuthorized()) {
            // setupFilter raises the init flag before the options are attached, so the spinner's
            // first selection callback only updates the label and clears the flag, without
            // loading.
            setupFilter();
            populateFilterSpinner(spnFilter, csViewModel.getSortFilterOptions(itemView.getContext(), csViewModel.getSortList()));
        }
    }

    private void setupFilter() {
        csViewModel.setInitSortSpinner(true);
        spnFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the default option and maps to ALL; other positions index
                // getSortList directly, so the options must line up with the sort list.
                if (position == 0) {
                    if (view != null) {
                        ((TextView) view).setText(R.string.txt_spn_filter_default);
                    }
                    currentFilter = SortFilterType.ALL;
                } else {
                    currentFilter = csViewModel.getSortList().get(position);
                }
                UiUtils.setTextThemeColorIfSafe((TextView) view, csViewModel.getTextThemeColor());

                // Only selections after the first one load data; the flag is cleared after every
                // call.
                if (!csViewModel.isInitSortSpinner()) {
                    filterListByType(currentFilter);
                }
                csViewModel.setInitSortSpinner(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void clearFilter() {
        noResultsLayout.setVisibility(View.INVISIBLE);
        currentFilter = SortFilterType.ALL;
        spnFilter.setSelection(0);
        recyclerView.setVisibility(View.VISIBLE);
        filterList(currentFilter);
    }

    @Override
    protected void prePopulate() {
        // The flag limits the initial load to once per setRecyclerView, even if prePopulate is
        // called again.
        if (flag) {
            loadedEntrySize = csViewModel.getItemList().getItems().size();
            filterList(currentFilter);
            flag = false;
        }
    }

    private void onListLoadSuccess(ItemList itemList) {
        // Stores the loaded list before rebinding, because bindCSItemAdapter reads it from the
        // view model.
        csViewModel.setItemList(itemList);
        updateListContainer();
    }

    private void onListLoadError(Throwable throwable) {
        AxisLogger.instance().e(throwable);
        // A failure hides only the main progress bar; the grid and no-results views keep their
        // previous state.
        progressBar.setVisibility(View.GONE);
    }

    private void updateListContainer() {
        bindCSItemAdapter();
        // Visibility follows the view model's actual list size; for example, 0 hides the grid and
        // shows the no-results layout.
        if (csViewModel.getActualListSize() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noResultsLayout.setVisibility(View.INVISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noResultsLayout.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Must run after each adapter is built, because every load creates a new adapter and summary
     * manager; a failed page request then hides the load-more bar.
     */
    private void handleError() {
        ((CsEntryListItemAdapter) listEntryItemAdapter).getListItemSummaryManager().setRequestErrorCallback(() ->
                showLoadMoreProgress(false));
    }

    private void bindCSItemAdapter() {
        ListItemConfigHelper configHelper = csViewModel.getListItemConfigHelper();
        TypedValue typedValue = new TypedValue();
        // Reads the corner radius dimension as a raw float, with references resolved, and applies
        // it as rounded corners to every image the new adapter loads.
        pageFragment.getResources().getValue(R.dimen.rounded_corner_radius, typedValue, true);
        float cornerRadius = typedValue.getFloat();
        ImageLoader imageLoader = new ImageLoader(pageFragment);
        imageLoader.setImageViewHandler(AxisImageViewCommonTransformers.getRoundedCorners(pageFragment.getContext(), cornerRadius));
        csViewModel.getListItemConfigHelper().setImageLoader(imageLoader);
        // Each successful load replaces the previous adapter, so paging starts over in a new
        // manager.
        listEntryItemAdapter = new CsEntryListItemAdapter(pageFragment, csViewModel.getItemList(), configHelper, listEntryViewModel);
        handleError();
        recyclerView.setAdapter(listEntryItemAdapter);
    }

    private void populateFilterSpinner(Spinner spinner, List<String> options) {
        ArrayAdapter dataAdapter = new ArrayAdapter<>(itemView.getContext(), R.layout.episode_spinner_item, options);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
    }

    private void filterList(SortFilterType sortType) {
        // Resets the loaded count and shows the main progress bar; the subscription joins this
        // holder's subscription set.
        loadedEntrySize = 0;
        progressBar.setVisibility(View.VISIBLE);
        subscription.add(csViewModel.getList(sortType)
                .compose(AppTransformers.setSchedulers())
                .subscribe(this::onListLoadSuccess, this::onListLoadError));
    }

    private void filterListByType(SortFilterType sortType) {
        switch (sortType) {
            case ALL:
                filterList(sortType);
                return;
            case ENTITLED:
                getEntitlementList(sortType);
                return;
            default:
                // Sort types other than ALL and ENTITLED are logged and trigger no load.
                AxisLogger.instance().e(MessageFormat.format("SortFilterType : {0} not supported", sortType));
        }
    }

    private void getEntitlementList(SortFilterType sortType) {
        if (csViewModel.isAuthorized()) {
            // Entitlements are fetched first, and the list reloads whether that fetch succeeds or
            // fails; unauthorized users get no reload.
            compositeDisposable.add(csViewModel.getNmafEntitlementsService().getNmafEntitlements()
                    .compose(AppTransformersRx2.setSingleSchedulers())
                    .subscribe(entitlement -> filterList(sortType), throwable -> filterList(sortType)));
        }
    }

    @Override
    protected void setupRowLayout() {
    }

    @Override
    protected void setupCustomProperties() {

    }

    @Override
    protected boolean isPreRegister() {
        return false;
    }

    @Override
    protected void bindRowLayout() {
    }

    @Override
    protected void subscribeToRefreshRowsUpdates() {
        // Disposes any earlier refresh subscription, so repeated calls leave only one listener.
        if (refreshRowsDisposable != null) {
            refreshRowsDisposable.dispose();
        }
        refreshRowsDisposable = listEntryViewModel.getRefreshRowsAction()
                .compose(AppTransformersRx2.setSchedulers())
                .subscribe(pageId -> {
                    // Only refresh events for this holder's page reload the list, using the
                    // current filter.
                    if (pageId.equals(listEntryViewModel.getPage().getId())) {
                        filterListByType(currentFilter);
                    }
                }, AxisLogger.instance()::e);

        compositeDisposable.add(refreshRowsDisposable);
    }
}
