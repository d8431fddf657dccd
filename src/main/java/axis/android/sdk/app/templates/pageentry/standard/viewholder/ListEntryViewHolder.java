/*
 * A page row that holds a titled grid or list of items, with an optional caret that opens the
 * row's full page. On bind, prePopulate chooses the load path. Preloaded and sport rows fetch the
 * next page and then populate. EPG rows fetch the channel list, then that list's schedules, then
 * populate. All other rows populate from the view model directly. populate creates the item
 * adapter and subscribes to several Rx streams: list replacement, refresh visibility, row
 * refreshes, trailer updates and entitlement refreshes. Each subscribe method disposes its
 * previous Disposable before replacing it and adds the new one to compositeDisposable. The network
 * calls go into the subscription container.
 */
package axis.android.sdk.app.templates.pageentry.standard.viewholder;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;
import axis.android.sdk.app.analytics.PccwEvent;
import axis.android.sdk.app.analytics.ProductPosterParameters;
import axis.android.sdk.app.templates.page.itemdetail.ItemDetailFragment;
import axis.android.sdk.app.templates.pageentry.base.adapter.BaseListRowItemAdapter;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BaseListEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.base.viewholder.PageEntrySetup;
import axis.android.sdk.app.templates.pageentry.standard.adapter.ListEntryItemAdapter;
import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.app.ui.HeaderSpanSizeLookup;
import axis.android.sdk.app.util.AnalyticsUtils;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.content.listentry.ListParams;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.AxisImageViewCommonTransformers;
import axis.android.sdk.client.util.image.ImageLoader;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.CollectionFormats;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.ItemSummary;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

public class ListEntryViewHolder extends BaseListEntryViewHolder implements PageEntrySetup<ListEntryViewModel> {
    private final static String TAG = "ListEntryViewHolder";
    /**
     * EPG rows always request the first page of channels, whatever the paging state is.
     */
    private static final int EPG_PAGE_NUMBER = 1;
    // set how many child views to pre-fetch
    private static final int INITIAL_PREFETCH_COUNT = 6;
    /**
     * One Disposable is kept per stream so that a repeated subscribe can dispose the old one
     * first.
     */
    private Disposable updateListDisposable;
    private Disposable populateProfileAction;
    private Disposable notifyRefreshedDisposable;
    private Disposable updateTrailersDisposable;
    protected Disposable refreshRowsDisposable;

    protected TextView txtRowTitle;
    protected TextView txtCustomTagLine;
    protected ImageView imgRowCaret;
    protected ListEntryViewModel listEntryViewModel;
    protected ViewGroup listEntryContainer;

    /**
     * registerViewItems runs inside the constructor whenever isPreRegister returns true. An
     * overriding isPreRegister therefore executes before any subclass field initializers.
     */
    public ListEntryViewHolder(View itemView, @NonNull ListEntryViewModel listEntryViewModel, @LayoutRes int rowResourceId) {
        super(itemView, rowResourceId);
        this.listEntryViewModel = listEntryViewModel;

        if (isPreRegister()) {
            registerViewItems();
        }
    }

    @Override
    protected void setupRowLayout() {
        txtRowTitle = itemView.findViewById(R.id.txt_row_title);
        txtCustomTagLine = itemView.findViewById(R.id.txt_row_custom_tag_line);
        imgRowCaret = itemView.findViewById(R.id.img_row_caret);
        listEntryContainer = itemView.findViewById(R.id.list_entry_container);

        // EPG rows get no click handling on the title or caret. On other rows, a title click logs
        // an analytics event and then opens the row's page, while a caret click only opens the
        // page.
        if (!listEntryViewModel.isEpgRow()) {
            txtRowTitle.setOnClickListener(view -> {
                Context context = itemView.getContext().getApplicationContext();
                // The page's item is attached to the analytics parameters only when the row sits
                // on an item detail page; otherwise null is passed.
                ProductPosterParameters parameters = new ProductPosterParameters(
                        pageFragment instanceof ItemDetailFragment ? listEntryViewModel.getPage().getItem() : null,
                        listEntryViewModel.getRowTitle(), PccwEvent.Type.CLICK_ACTION_CLICK_RAIL_TITLE,
                        listEntryViewModel.getCurrentPageRout(), listEntryViewModel.isAuthorized());
                AnalyticsUtils.trackCustomEvent(context, parameters, listEntryViewModel.getAnalyticsService());
                listEntryViewModel.openPage(itemView.getContext());
            });

            if (imgRowCaret != null) {
                imgRowCaret.setOnClickListener(view -> listEntryViewModel.openPage(itemView.getContext()));
            }
        }

        PccwThemingHelper.skinListEntryViewHolder(
                listEntryViewModel.getGlobalThemeColorMap(),
                listEntryViewModel.getPageThemeColorMap(),
                txtRowTitle,
                txtCustomTagLine,
                imgRowCaret,
                listEntryViewModel.isPathValid()
        );
    }

    @Override
    protected void setupListView() {
        listEntryView = itemView.findViewById(R.id.list_view_horizontal);
        // If your type of RecyclerView.LayoutManager doesn't change the layout size regardless of the adapter content,
        // you can set this to true to avoid extra layout passes when the adapter content changes.
        listEntryView.setHasFixedSize(true);
        listEntryView.setNestedScrollingEnabled(false);

        // The span count comes from getGridItems. A header spanning several cells is only set up
        // when the row both has a header item and is featured-double.
        GridLayoutManager layout = new GridLayoutManager(itemView.getContext(), listEntryViewModel.getGridItems(),
                getListOrientation(), false);
        if (listEntryViewModel.isHeaderItemAvailable() && listEntryViewModel.isFeaturedDouble()) {
            layout.setSpanSizeLookup(new HeaderSpanSizeLookup(layout));
        }

        // The layout manager will prefetch up to six child views ahead of when they are needed.
        layout.setInitialPrefetchItemCount(INITIAL_PREFETCH_COUNT);

        listEntryView.setLayoutManager(layout);

        if (listEntryViewModel.isSnapped()) {
            addSnapping();
        }

        PccwThemingHelper.skinEdgeEffectRecyclerView(listEntryViewModel.getGlobalThemeColorMap(), listEntryView);
    }

    protected int getListOrientation() {
        return !listEntryViewModel.isHorizontal() ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL;
    }

    protected void addSnapping() {
        GravitySnapHelper snap = new GravitySnapHelper(Gravity.START);
        snap.attachToRecyclerView(listEntryView);
    }

    protected void setupCustomProperties() {
        UiUtils.setTextWithVisibility(txtCustomTagLine, listEntryViewModel.getRowCustomTagLine(), false);
    }

    @Override
    public void bindPageEntry(Fragment fragment) {
        super.bindPageEntry(fragment);
        prePopulate();
    }

    /**
     * Rows that fail validation load nothing. Preloaded and sport rows request page + 1 of the
     * current paging; for example, paging page 1 with size 20 asks for page 2 with size 20. A
     * non-refreshable row becomes visible right away, without waiting for the response.
     */
    protected void prePopulate() {
        if (!validateRowEntry()) {
            return;
        }

        if (listEntryViewModel.isPreLoadList() || listEntryViewModel.isSportRow()) {
            loadList(listEntryViewModel.getDefaultListParams(
                            listEntryViewModel.getPaging().getPage() + 1,
                            listEntryViewModel.getPaging().getSize())
            );
            if (!listEntryViewModel.isRefreshable()) {
                setUiVisibility(true);
            }
        } else if (listEntryViewModel.isEpgRow()) {
            loadEpgList(listEntryViewModel.getDefaultListParams(EPG_PAGE_NUMBER, listEntryViewModel.getPaging().getSize()));
        } else {
            populate();
        }
    }

    /**
     * The response body is used only when non-null; a null body is ignored without any error. The
     * channels are stored first, and then their schedules are requested.
     */
    private void loadEpgList(@NonNull ListParams listParams) {
        subscription.add(
                listEntryViewModel.getListActions()
                        .getList(listParams)
                        .compose(AppTransformers.setSchedulers())
                        .subscribe(response -> {
                            if (response.body() != null) {
                                listEntryViewModel.updateItemList(response.body());
                                updateScheduleList(response.body());
                            }
                        }, throwable -> AxisLogger.instance().e(TAG, throwable))
        );
    }

    /**
     * Errors are unwrapped onto the stream and logged. On success the list is stored, populate
     * runs, and any existing adapter is told its data changed.
     */
    protected void loadList(@NonNull ListParams listParams) {
        subscription.add(listEntryViewModel.getListActions()
                .getList(listParams)
                .compose(AppTransformers.setSchedulers())
                .compose(AppTransformers.unWrapResponseWithErrorOnStream())
                .subscribe(itemList -> {
                    listEntryViewModel.updateItemList(itemList);
                    populate();
                    if (listEntryItemAdapter != null) {
                        listEntryItemAdapter.notifyDataSetChanged();
                    }
                }, throwable -> AxisLogger.instance().e(TAG, throwable))
        );
    }

    @Override
    public void initialise(ListEntryViewModel model) {
    }

    /**
     * Adds the row layout and wires its views only for valid entries. Invalid rows keep no
     * inflated content.
     */
    @Override
    public void registerViewItems() {
        if (validateRowEntry()) {
            addView(rowResourceId);
            setupLayout();
            setupCustomProperties();
        }
    }

    /**
     * Binding happens only the first time (no adapter yet) or for rows whose adapter may be
     * rebuilt. Otherwise the call leaves the existing adapter and subscriptions as they are.
     */
    @Override
    public void populate() {
        if (listEntryViewModel.isAdapterUpdatable() || listEntryItemAdapter == null) {

            bindRowLayout();
            bindItemAdapterAndSubscribeToUpdates();
        }
    }

    /**
     * List-replacement updates are subscribed only for refreshable rows. The refresh, trailer and
     * entitlement listeners are attached for every row.
     */
    protected void bindItemAdapterAndSubscribeToUpdates() {
        bindItemAdapter();
        if (listEntryViewModel.isRefreshable()) {
            subscribeToListUpdates();
        }
        subscribeToListeners();
        subscribeToPopulateProfileAction();
    }

    /**
     * Each call builds a new ImageLoader with rounded corners, puts it on the shared config
     * helper, and replaces the adapter on the RecyclerView with a new one.
     */
    private void bindItemAdapter() {
        ListItemConfigHelper listItemConfigHelper = listEntryViewModel.getListItemConfigHelper();
        
        TypedValue typedValue = new TypedValue();
        // The corner radius is read as a float resource, with references resolved.
        pageFragment.getResources().getValue(R.dimen.rounded_corner_radius, typedValue, true);
        float radius = typedValue.getFloat();
        
        ImageLoader imageLoader = new ImageLoader(pageFragment);
        imageLoader.setImageViewHandler(AxisImageViewCommonTransformers.getRoundedCorners(pageFragment.getContext(), radius));

        listItemConfigHelper.setImageLoader(imageLoader);
        listEntryItemAdapter =
                new ListEntryItemAdapter(pageFragment, listEntryViewModel.getItemList(), listItemConfigHelper,
                        listEntryViewModel);
        listEntryView.setAdapter(listEntryItemAdapter);
    }

    protected void bindRowLayout() {
        UiUtils.setTextWithVisibility(this.txtRowTitle, listEntryViewModel.getRowTitle(), false);
        UiUtils.setContentDescription(true, this.txtRowTitle, R.string.txt_d10_cd_title, listEntryViewModel.getRowTitle());
        if (imgRowCaret != null) {
            boolean hasRowTitle = !StringUtils.isNullOrEmpty(listEntryViewModel.getRowTitle());
            // The caret is hidden when the row has no valid path, is an EPG row, or has a null or
            // empty title.
            imgRowCaret.setVisibility(!listEntryViewModel.isPathValid() || listEntryViewModel.isEpgRow() || !hasRowTitle
                    ? View.GONE : View.VISIBLE);
        }

        // User rows keep their current visibility here. Refreshable rows start hidden until the
        // adapter's refresh stream says to show them.
        boolean isUserRow = listEntryViewModel.isUserRow();
        if (!isUserRow) {
            setUiVisibility(!listEntryViewModel.isRefreshable());
        }
    }

    @Override
    protected boolean validateRowEntry() {
        return listEntryViewModel.isRowEntryValid();
    }

    /**
     * The channel ids are gathered in list order; the stream branch and the loop give the same
     * list. The schedule request uses the current page, not page + 1.
     */
    private void updateScheduleList(ItemList itemList) {
        List<String> channelIds = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            channelIds.addAll(itemList
                    .getItems()
                    .stream()
                    .map(ItemSummary::getId)
                    .collect(Collectors.toList()));
        } else {
            for (ItemSummary itemSummary : itemList.getItems()) {
                channelIds.add(itemSummary.getId());
            }
        }

        ListParams listParams = listEntryViewModel.getDefaultListParams(
                listEntryViewModel.getPaging().getPage(),
                listEntryViewModel.getPaging().getSize()
        );

        // Falls back to parameters built only from the list's id when the view model supplies
        // none.
        if (listParams == null) {
            listParams = new ListParams(itemList.getId());
        }

        listParams.setChannels(new CollectionFormats.CSVParams(new ArrayList<>(channelIds)));
        // Date and hour are both taken in UTC; for example, 14:05 UTC gives hour 14.
        listParams.setDate(LocalDate.now(DateTimeZone.UTC));
        listParams.setHour(LocalDateTime.now(DateTimeZone.UTC).getHourOfDay());
        listParams.setDuration(2);
        listParams.setIntersect(true);

        subscription.add(
                listEntryViewModel.getListActions()
                        .getSchedules(listParams)
                        .compose(AppTransformers.setSchedulers())
                        .subscribe(itemScheduleList -> {
                            // Stored schedules are shown by calling populate, which rebinds only
                            // under the conditions that populate checks.
                            listEntryViewModel.setItemScheduleLists(itemScheduleList);
                            populate();
                        }, throwable -> AxisLogger.instance().e(TAG, throwable))
        );
    }

    /**
     * The adapter is notified before the container is shown or hidden.
     */
    private void setUiVisibility(boolean isSetVisible) {
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
        listEntryContainer.setVisibility(isSetVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the row's list and builds a new adapter. Because the adapter is new, the
     * refresh-visibility stream is subscribed again. The row is shown only when the new list has
     * at least one item.
     */
    private void updateItemList(ItemList itemList) {
        listEntryViewModel.setItemList(itemList);
        bindItemAdapter();
        subscribeToNotifyRefreshed();
        setUiVisibility(null != itemList && null != itemList.getItems() && !itemList.getItems().isEmpty());
    }

    private void subscribeToListUpdates() {
        if (listEntryItemAdapter != null) {
            // The earlier subscription is disposed before subscribing again, so repeated populate
            // calls never stack subscribers; the same pattern is used in the subscribe
            // methods below.
            if (updateListDisposable != null) {
                updateListDisposable.dispose();
            }
            // The adapter must be a BaseListRowItemAdapter. Each list it emits replaces the row's
            // contents through updateItemList.
            updateListDisposable = ((BaseListRowItemAdapter) listEntryItemAdapter).getUpdateListSubject()
                    .compose(AppTransformersRx2.setSchedulers())
                    .subscribe(this::updateItemList, AxisLogger.instance()::e);
            compositeDisposable.add(updateListDisposable);
        }
    }

    protected void subscribeToListeners() {
        subscribeToRefreshRowsUpdates();
        subscribeToNotifyRefreshed();
        subscribeToUpdateTrailers();
    }

    private void subscribeToUpdateTrailers() {
        // Trailer rows cast the page fragment to ItemDetailFragment, so they must live on an item
        // detail page.
        if (listEntryViewModel.isTrailer()) {
            if (updateTrailersDisposable != null) {
                updateTrailersDisposable.dispose();
            }
            updateTrailersDisposable = ((ItemDetailFragment) pageFragment).getUpdateTrailerAction()
                    .subscribe(itemSummaries -> {
                        ItemList itemList = new ItemList();
                        // A null emission becomes an empty list of size 0, which hides the row.
                        itemList.setItems(itemSummaries == null ? new ArrayList<>() : itemSummaries);
                        itemList.setSize(itemSummaries != null ? itemSummaries.size() : 0);
                        updateItemList(itemList);
                    }, AxisLogger.instance()::e);
            compositeDisposable.add(updateTrailersDisposable);
        }
    }

    protected void subscribeToRefreshRowsUpdates() {
        if (getAdapter() != null) {
            if (refreshRowsDisposable != null) {
                refreshRowsDisposable.dispose();
            }

            refreshRowsDisposable = listEntryViewModel.getRefreshRowsAction()
                    .compose(AppTransformersRx2.setSchedulers())
                    .subscribe(pageId -> {
                        // The refresh stream is shared by page id, so only emissions for this
                        // row's page refresh its items.
                        if (pageId.equals(listEntryViewModel.getPage().getId())) {
                            ((BaseListRowItemAdapter) getAdapter()).getListItemSummaryManager().refreshRows();
                        }
                    }, AxisLogger.instance()::e);

            compositeDisposable.add(refreshRowsDisposable);
        }
    }

    private void subscribeToNotifyRefreshed() {
        if (getAdapter() != null) {
            if (notifyRefreshedDisposable != null) {
                notifyRefreshedDisposable.dispose();
            }
            notifyRefreshedDisposable = ((BaseListRowItemAdapter) getAdapter()).getRefreshListSubject()
                    .compose(AppTransformersRx2.setSchedulers())
                    .subscribe(this::setUiVisibility, AxisLogger.instance()::e);
            compositeDisposable.add(notifyRefreshedDisposable);
        }
    }

    private void subscribeToPopulateProfileAction() {
        if (getAdapter() != null) {
            if (populateProfileAction != null) {
                populateProfileAction.dispose();
            }

            populateProfileAction = listEntryViewModel.getRefreshEntitlements()
                    .compose(AppTransformersRx2.setSchedulers())
                    .subscribe(pageId -> {
                        // The adapter is checked again inside the callback, because emissions can
                        // arrive after the subscription was made.
                        if (pageId.equals(listEntryViewModel.getPage().getId()) && getAdapter() != null) {
                            ((BaseListRowItemAdapter) getAdapter()).getListItemSummaryManager().refreshRows();
                        }
                    }, AxisLogger.instance()::e);

            compositeDisposable.add(populateProfileAction);
        }
    }

    @Override
    public void unbind() {
    }

    /**
     * Returning false skips registerViewItems during construction.
     */
    protected boolean isPreRegister() {
        return true;
    }

}
