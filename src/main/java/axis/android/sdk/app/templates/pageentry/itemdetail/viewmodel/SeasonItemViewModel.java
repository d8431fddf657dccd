/*
 * Holds the state of one season of episodes on an item detail page and loads that season from the
 * item service. init must run first: it stores the caller's subscription containers, reads the
 * entry properties and takes a default episode list from the cached list model. loadSeason fetches
 * the season with its children, builds one EpisodeViewModel per episode and signals observers
 * through isSeasonLoadedRelay. The two subscribe methods listen for entitlement and row refreshes,
 * keep only events whose page id matches the current page, and then either re-fetch the episodes
 * or forward the event to a relay. Views react to the three relays instead of being called
 * directly.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.app.downloads.DownloadActions;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.util.PccwCustomPropertiesUtils;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.base.network.ApiResponseObserver;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.content.listentry.ListModel;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.ItemDetail;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.Page;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class SeasonItemViewModel {

    /**
     * Emits true once loadSeason has season data ready, either from a fresh fetch or from a
     * seasonDetail that is already held.
     */
    private final PublishRelay<Boolean> isSeasonLoadedRelay = PublishRelay.create();
    /**
     * Emits true after refreshEpisodes has replaced seasonDetail, episodes and the episode image
     * flag.
     */
    private final PublishRelay<Boolean> refreshEpisodeRelay = PublishRelay.create();
    /**
     * Forwards entitlement refresh events, but only those for the current page.
     */
    private final PublishRelay<Boolean> refreshEntitlementsRelay = PublishRelay.create();
    private boolean isSeasonDescAvailable;
    private PccwDownloadAction pccwDownloadAction;
    private PageEntryProperties properties;
    private ContentActions contentActions;
    /**
     * Null until the first successful getItem response, and getDescription returns null while it
     * stays so.
     */
    @Nullable
    private ItemDetail seasonDetail;

    /**
     * Changed only from outside through setLoaded; while it is true, loadSeason does nothing at
     * all.
     */
    private boolean isLoaded;
    private String itemId;
    private List<ItemSummary> episodes = new ArrayList<>();
    private List<EpisodeViewModel> episodeViewModels = new ArrayList<>();
    private AccountActions accountActions;
    private ItemActions itemActions;
    private boolean isEpisodeImagesAvailable;
    private String pagePath;

    /**
     * Both containers belong to the caller and are passed in through init; every subscription made
     * here is added to them so the caller can end them together. They are null before init, so
     * loadSeason and both subscribe methods need init to run first.
     */
    private CompositeSubscription subscriptions;
    private CompositeDisposable disposables;
    /**
     * Kept so that a repeated subscribeRefreshEntitlements call disposes the earlier subscription
     * before making a new one, leaving a single listener.
     */
    private Disposable refreshEntitlementsDisposable;

    /**
     * Serves the same purpose for subscribeRefreshRowsUpdates.
     */
    private Disposable refreshRowsDisposable;

    public SeasonItemViewModel(@NonNull ContentActions contentActions, @NonNull PccwDownloadAction pccwDownloadAction) {
        this.contentActions = contentActions;
        this.pccwDownloadAction = pccwDownloadAction;
        this.accountActions = contentActions.getAccountActions();
        this.itemActions = contentActions.getItemActions();
    }

    public void init(CompositeSubscription subscriptions, CompositeDisposable disposables, String entryId, String listId, String itemId, String pagePath) {
        this.pagePath = pagePath;
        this.itemId = itemId;
        this.subscriptions = subscriptions;
        this.disposables = disposables;
        // The properties may be null, and setupCustomProperties checks for that before reading
        // them.
        properties = getListModel().getEntryProperties(entryId);
        // Runs after itemId is assigned, because setupDefaultEpisodes matches the list against it.
        episodes = setupDefaultEpisodes(listId);
        setupCustomProperties();
    }

    private ListModel getListModel() {
        return contentActions.getListActions().getListModel();
    }

    /**
     * Uses the cached list only when its id contains itemId as a substring, so a list id
     * "abc-season" matches itemId "abc". A missing list or a non-matching id yields an immutable
     * empty list.
     */
    private List<ItemSummary> setupDefaultEpisodes(String listId) {
        ItemList itemList = getListModel().getItemList(listId);
        if (itemList != null && itemList.getId().contains(itemId)) {
            return itemList.getItems();
        }

        return Collections.emptyList();
    }

    public List<ItemSummary> getEpisodes() {
        return episodes;
    }

    public PageEntryProperties getProperties() {
        return properties;
    }

    /**
     * Looks the page up by the path given to init on every call, so the result follows the current
     * page model.
     */
    public Page getPage() {
        return contentActions.getPageActions().getPageModel().getPage(pagePath);
    }

    private void setupCustomProperties() {
        if (properties != null) {
            isSeasonDescAvailable = properties.isSeasonDescAvailable();
        }
    }

    public boolean isSeasonDescAvailable() {
        return isSeasonDescAvailable;
    }

    /**
     * Covers three cases: if isLoaded is true, nothing happens; if no detail is held yet, the item
     * is fetched with its children expanded; if a detail is already held, true is emitted at once
     * without a new request.
     */
    public void loadSeason() {
        if (!isLoaded) {
            if (seasonDetail == null) {
                subscriptions.add(itemActions
                        .getItem(new ItemParams(itemId, ItemParams.ExpandType.CHILDREN))
                        .subscribe(new ApiResponseObserver<ItemDetail>() {
                            @Override
                            protected void onSuccess(ItemDetail data) {
                                super.onSuccess(data);
                                seasonDetail = data;
                                // A season with no episodes becomes an immutable empty list rather
                                // than null.
                                episodes = seasonDetail.getEpisodes() != null ? seasonDetail.getEpisodes().getItems() : Collections.emptyList();
                                // Built after episodes is replaced, so the view models follow the
                                // fetched list.
                                episodeViewModels = createEpisodeViewModels();
                                isEpisodeImagesAvailable = PccwCustomPropertiesUtils.isEpisodeImagesAvailable(seasonDetail.getCustomFields());
                                isSeasonLoadedRelay.accept(true);
                            }
                        }));
            } else {
                // A PublishRelay does not replay, so observers that subscribed after an earlier
                // load receive the event again here.
                getIsSeasonLoadedRelay().accept(true);
            }
        }
    }

    @NonNull
    private List<EpisodeViewModel> createEpisodeViewModels() {
        List<EpisodeViewModel> episodeViewModels = new ArrayList<>();
        for (ItemSummary itemSummary : episodes) {
            episodeViewModels.add(new EpisodeViewModel(itemSummary, pccwDownloadAction, contentActions));
        }
        return episodeViewModels;
    }

    public PublishRelay<Boolean> getIsSeasonLoadedRelay() {
        return isSeasonLoadedRelay;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    @Nullable
    public String getDescription() {
        return seasonDetail != null ? seasonDetail.getDescription() : null;
    }

    public boolean isEpisodeImagesAvailable() {
        return isEpisodeImagesAvailable;
    }

    public ConfigActions getConfigActions() {
        return contentActions.getConfigActions();
    }

    public AccountActions getAccountActions() {
        return accountActions;
    }

    public ContentActions getContentActions() {
        return contentActions;
    }

    /**
     * Performs the same fetch as loadSeason but ignores isLoaded, emits on refreshEpisodeRelay and
     * keeps the existing episodeViewModels list.
     */
    private void refreshEpisodes() {
        subscriptions.add(itemActions
                .getItem(new ItemParams(itemId, ItemParams.ExpandType.CHILDREN))
                .subscribe(new ApiResponseObserver<ItemDetail>() {
                    @Override
                    protected void onSuccess(ItemDetail data) {
                        super.onSuccess(data);
                        seasonDetail = data;
                        episodes = seasonDetail.getEpisodes() != null ? seasonDetail.getEpisodes().getItems() : Collections.emptyList();
                        isEpisodeImagesAvailable = PccwCustomPropertiesUtils.isEpisodeImagesAvailable(seasonDetail.getCustomFields());
                        refreshEpisodeRelay.accept(true);
                    }
                }));
    }

    public PublishRelay<Boolean> getRefreshEpisodeRelay() {
        return refreshEpisodeRelay;
    }

    public void subscribeRefreshEntitlements() {
        if (refreshEntitlementsDisposable != null) {
            refreshEntitlementsDisposable.dispose();
        }
        // The stream emits page ids; only an id equal to the id of the page from getPage fires the
        // relay, and errors go to the logger.
        refreshEntitlementsDisposable = contentActions.getAccountActions().getProfileActions().getProfileModel().getRefreshEntitlements()
                .compose(AppTransformersRx2.setSchedulers())
                .subscribe(pagePath -> {
                    if (pagePath.equals(getPage().getId())) {
                        refreshEntitlementsRelay.accept(true);
                    }
                }, AxisLogger.instance()::e);
        disposables.add(refreshEntitlementsDisposable);
    }

    public PublishRelay<Boolean> getRefreshEntitlementsRelay() {
        return refreshEntitlementsRelay;
    }

    public void subscribeRefreshRowsUpdates() {
        if (refreshRowsDisposable != null) {
            refreshRowsDisposable.dispose();
        }
        // Follows the same pattern for row refresh events, and a matching page id triggers
        // refreshEpisodes.
        refreshRowsDisposable = contentActions.getPageActions().getPageModel().getRefreshRowsAction()
                .compose(AppTransformersRx2.setSchedulers())
                .subscribe(pagePath -> {
                    if (pagePath.equals(getPage().getId())) {
                        refreshEpisodes();
                    }
                }, AxisLogger.instance()::e);
        disposables.add(refreshRowsDisposable);
    }

    public DownloadActions getPccwDownloadAction() {
        return pccwDownloadAction;
    }

    public List<EpisodeViewModel> getEpisodeViewModels() {
        return episodeViewModels;
    }
}
