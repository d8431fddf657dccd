/*
 * View model for a continuous list row that comes with an entitlement sort/filter spinner. Each
 * spinner choice is turned into ListParams for the row's item list, together with the list's own
 * parameter and a fixed page size. Those params are stored on the list config helper and then
 * fetched as an Observable through the list actions. The spinner choices come from every
 * SortFilterType value, which init loads. The view reads and sets the initSortSpinner flag, and
 * nothing here acts on it.
 */
package axis.android.sdk.app.templates.pageentry.continuous.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.page.listdetail.SortFilterType;
import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListConfigHelper;
import axis.android.sdk.client.content.listentry.ListParams;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;
import axis.android.sdk.service.model.Theme;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;

public class CsViewModel extends ListEntryViewModel {
    /**
     * Number of items asked for per request; getList puts it on every ListParams it builds.
     */
    private static final int LIST_PAGE_SIZE = 30;

    private List<SortFilterType> sortList;
    /**
     * Plain flag kept for the view, which reads and sets it through the accessors below; this
     * class never reads it.
     */
    private boolean initSortSpinner;

    public CsViewModel(Page page,
                       PageEntry pageEntry,
                       ListConfigHelper listItemConfigHelper,
                       ContentActions contentActions,
                       AnalyticsService analyticService) {
        super(page, pageEntry, listItemConfigHelper, contentActions, analyticService);
        // The constructor calls init, so sortList is filled by the time construction ends.
        init();

    }

    @Override
    public void init() {
        super.init();

        // Holds every SortFilterType constant in declaration order, so the spinner positions
        // follow the enum order.
        sortList = Arrays.asList(SortFilterType.values());
    }

    /**
     * Builds fresh params for the current item list id. ALL turns entitlement filtering off and
     * ENTITLED turns it on. Any other type only logs a warning and leaves ListParams with its
     * default filter setting.
     */
    private ListParams getFilterListParams(SortFilterType sortSpinnerType) {
        ListParams filterListParams = new ListParams(getItemList().getId());
        switch (sortSpinnerType) {
            case ALL:
                filterListParams.setFilterByEntitlements(false);
                break;
            case ENTITLED:
                filterListParams.setFilterByEntitlements(true);
                break;
            default:
                AxisLogger.instance().w(MessageFormat.format("SortFilterType : {0} not supported", sortSpinnerType));
        }
        return filterListParams;
    }

    /**
     * Returns one localized label for each entry of sortTypes, in the same order, so a spinner
     * index maps back to the same index in sortTypes. An empty input gives an empty list.
     */
    public List<String> getSortFilterOptions(Context context, @NonNull List<SortFilterType> sortTypes) {
        List<String> sortnFilterOptions = new ArrayList<>();
        int stringResourceId = 0;
        for(SortFilterType sortType : sortTypes) {
            switch (sortType) {
                case ALL:
                    stringResourceId = R.string.txt_spn_sort_all;
                    break;
                case ENTITLED:
                    stringResourceId = R.string.txt_spn_sort_entitled;
                    break;
                default:
                    AxisLogger.instance().e(MessageFormat.format("SortFilterType : {0} not supported", sortType));
            }

            sortnFilterOptions.add(UiUtils.getStringRes(context, stringResourceId));
        }
        return sortnFilterOptions;
    }

    @Override
    public boolean isRowEntryValid() {
        // Always true, so this row is kept whatever its contents.
        return true;
    }

    public boolean isDisplayFilters() {
        return getPageEntryProperties().isDisplayFilterAvailable();
    }

    public List<Theme> getThemes() {
        return getItemList().getThemes();
    }

    private String getParameter() {
       return getItemList().getParameter();
    }

    public List<SortFilterType> getSortList() {
        return sortList;
    }

    public boolean isInitSortSpinner() {
        return initSortSpinner;
    }

    public void setInitSortSpinner(boolean initSortSpinner) {
        this.initSortSpinner = initSortSpinner;
    }

    /**
     * Example: ENTITLED gives ListParams(listId) with filterByEntitlements true, the item list's
     * parameter and a page size of 30.
     */
    public Observable<ItemList> getList(SortFilterType sortSpinnerType) {
        ListParams filterListParams = getFilterListParams(sortSpinnerType);
        filterListParams.setParam(getParameter());
        filterListParams.setPageSize(LIST_PAGE_SIZE);
        // The params go on the config helper before the request starts, so the helper holds the
        // same params that this fetch uses.
        getListItemConfigHelper().setListParams(filterListParams);
        return getListActions().getItemList(filterListParams);
    }

}
