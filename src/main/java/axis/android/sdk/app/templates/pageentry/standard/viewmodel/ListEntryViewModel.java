/*
 * Backs one list row on a page: it holds the page, the page entry and the action objects taken
 * from ContentActions, and answers the row adapter's questions about layout, row kind, navigation
 * and payment. Layout flags are read from the list configuration helpers, while the row kind comes
 * from parsing the entry template with PageEntryTemplate.fromString or the list id with
 * ListItemType.fromString. Taps on items and the row's "more" link turn into player launches or
 * page changes through PageActions. The payment methods share one PaymentUtilHelper, which
 * initiatePaymentUtilHelper must create before any of them is called. setRefreshedPage reloads the
 * page and entry from the page model after a refresh.
 */
package axis.android.sdk.app.templates.pageentry.standard.viewmodel;

import axis.android.sdk.app.R;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import android.content.Context;

import androidx.annotation.NonNull;

import axis.android.sdk.app.player.PlayerActivity;
import axis.android.sdk.app.player.PlayerItem;
import axis.android.sdk.app.templates.page.PageTemplate;
import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.app.templates.pageentry.base.viewmodels.BaseItemListViewModel;
import axis.android.sdk.app.templates.pageentry.standard.ItemRowTemplate;
import axis.android.sdk.app.util.ItemUtils;
import axis.android.sdk.app.util.PaymentUtilHelper;
import axis.android.sdk.app.util.PccwCustomPropertiesUtils;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.app.webview.enums.PaymentType;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.listentry.ListActions;
import axis.android.sdk.client.content.listentry.ListConfigHelper;
import axis.android.sdk.client.content.listentry.ListItemRowElement;
import axis.android.sdk.client.content.listentry.ListItemType;
import axis.android.sdk.client.content.listentry.ListParams;
import axis.android.sdk.client.entitlements.NmafEntitlementsService;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.util.image.ImageLoader;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.nmaf.model.NmafEntitlement;
import axis.android.sdk.nmaf.model.SubscribePathRequestFactory;
import axis.android.sdk.nmafutils.OttUrls;
import axis.android.sdk.service.model.AppConfigBadging;
import axis.android.sdk.service.model.ItemScheduleList;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;
import axis.android.sdk.service.model.ThemeColor;

import io.reactivex.Single;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListEntryViewModel extends BaseItemListViewModel {

    private static final String TAG = ListEntryViewModel.class.getSimpleName();
    /**
     * Starts empty rather than null, so readers get an empty list until setItemScheduleLists swaps
     * in the caller's list, which is then held by reference.
     */
    private List<ItemScheduleList> itemScheduleLists = new ArrayList<>();
    private final PageActions pageActions;
    private final ListActions listActions;
    private final ItemActions itemActions;
    private final AccountActions accountActions;
    private final ConfigActions configActions;
    private AnalyticsService analyticsService;
    /**
     * Null until initiatePaymentUtilHelper runs; every method that reads it throws a
     * NullPointerException before then.
     */
    private PaymentUtilHelper paymentUtilHelper;
    private ContentActions contentActions;

    /**
     * All action fields are pulled once from contentActions here. This constructor does not wire
     * the item click listener; callers must run setupListConfiguration themselves.
     */
    public ListEntryViewModel(@NonNull Page page,
                              @NonNull PageEntry entry,
                              @NonNull ContentActions contentActions,
                              @NonNull AnalyticsService analyticsService) {
        super(page, entry);
        pageActions = contentActions.getPageActions();
        listActions = contentActions.getListActions();
        itemActions = contentActions.getItemActions();
        accountActions = contentActions.getAccountActions();
				configActions = contentActions.getConfigActions();
        this.analyticsService = analyticsService;
				this.contentActions = contentActions;
    }

    /**
     * The helper is set before setupListConfiguration so that the click listener and item
     * properties are applied to this list's configuration.
     */
    public ListEntryViewModel(Page page, PageEntry pageEntry, ListConfigHelper listConfiguration,
                              ContentActions contentActions, AnalyticsService analyticsService) {
        this(page, pageEntry, contentActions, analyticsService);
        setListConfigHelper(listConfiguration);
        setupListConfiguration();

    }

    @Override
    public void init() {
    }

    /**
     * True only for a pre-paginated list that holds no items yet, so the caller knows to load the
     * first page itself.
     */
    public boolean isPreLoadList() {
        return isPrePaginated() && getCurrentListSize() <= 0;
    }

    /**
     * Routes every item tap in the configured list to onItemClick on this view model.
     */
    public void setupListConfiguration() {
        getListItemConfigHelper().setItemClickListener(this::onItemClick);
        addPropertiesToItemConfig();
    }

    public boolean isHeaderItemAvailable() {
        return getListItemConfigHelper().isHeaderItemAvailable();
    }

    public boolean isFeaturedDouble() {
        return getListItemConfigHelper().isFeaturedDouble();
    }

    public int getGridItems() {
        return getListConfigHelper().getGridItems();
    }

    public boolean isAdapterUpdatable() {
        return getListConfigHelper().isAdapterUpdatable();
    }

    public boolean isSnapped() {
        return getListConfigHelper().isSnapped();
    }

    public boolean isHorizontal() {
        return getListConfigHelper().isHorizontal();
    }

    public boolean isPrePaginated() {
        return getListConfigHelper().isPrePaginated();
    }

    public ImageLoader getImageLoader() {
        return getListItemConfigHelper().getImageLoader();
    }

    public ImageType getListItemImageType() {
        return getListItemConfigHelper().getImageType();
    }

    public void setListItemImageType(ImageType imageType) {
        getListItemConfigHelper().setImageType(imageType);
    }

    public int getListItemWidth() {
        return getListItemConfigHelper().getCalculatedItemWidth();
    }

    public void setListItemWidth(int width) {
        getListItemConfigHelper().setCalculatedItemWidth(width);
    }

    /**
     * Multiplies the entry's auto-cycle timer by 1000, so a timer of 5 gives 5000.
     */
    public int getAutoScrollTime() {
        return getPageEntryProperties().getAutoCycleTimer() * 1000;
    }

    /**
     * Only TRAILER items play in place. Each other type navigates to the item's own path, which
     * can leave the app when the path is external.
     */
    public void onItemClick(@NonNull ItemSummary summary, Context context) {
        switch (summary.getType()) {
            case TRAILER:
                PlayerItem playerItem = new PlayerItem(ItemUtils.getContentType(summary).name(),
                        summary.getCustomId(), summary.getTitle(), summary.getType().toString());
                // The player item carries the page path, the episode number as text, the season id
                // in the series slot, and the full summary, so the player has context without a
                // second lookup.
                playerItem.setPagePath(getPage().getPath());
                playerItem.setEpisodeNumber(String.valueOf(summary.getEpisodeNumber()));
                playerItem.setSeriesId(summary.getSeasonId());
                playerItem.setItemSummary(summary);
                PlayerActivity.createAndStartPlayerIntent(context, playerItem);
                break;

            default:
                // Open the page
                pageActions.changePageWithExternal(context, summary.getPath(), false);
        }
    }

    /**
     * Has no effect on movie, program, episode, season or show detail pages. Elsewhere a custom
     * "more" link takes priority over the list's own path, and only the custom link may be opened
     * externally.
     */
    public void openPage(Context context) {
        if (!isItemDetailPage()) {
            if (StringUtils.isNull(getCustomLink())) {
                pageActions.changePage(getListPath(), false);
            } else {
                pageActions.changePageWithExternal(context, getCustomLink(), false);
            }
        }
    }

    /**
     * Builds a request for this entry's list id; for example, page 2 with pageSize 20 asks for the
     * second block of twenty items.
     */
    public ListParams getDefaultListParams(int page, int pageSize) {
        ListParams listParams = new ListParams(getListId());
        listParams.setPage(page);
        listParams.setPageSize(pageSize);
        return listParams;
    }

    public PageActions getPageActions() {
        return pageActions;
    }

    /**
     * Null when the entry has no properties, which openPage treats as "no custom link".
     */
    public String getCustomLink() {
        return getPageEntryProperties() != null ? getPageEntryProperties().getMoreLinkUrl() : null;
    }

    /**
     * A row is shown only when its list exists and reports a size that is both present and
     * non-zero; a null list, a null size or a size of 0 all give false.
     */
    @Override
    public boolean isRowEntryValid() {
        return getItemList() != null
                && getItemList().getSize() != null
                && getItemList().getSize() != 0;
    }

    public ListActions getListActions() {
        return listActions;
    }

    public Map<String, ThemeColor> getGlobalThemeColorMap() {
        return ThemeColorUtils.getGlobalThemeColorMap(configActions);
    }

    /**
     * Combines the app-wide colour map from configuration with the page's own map to pick the text
     * colour.
     */
    public ThemeColor getTextThemeColor() {
        return PccwThemingHelper.getTextThemeColor(getGlobalThemeColorMap(), getPageThemeColorMap());
    }

    /**
     * An entry without a list counts as valid. One with a list is valid only when that list has a
     * non-empty path.
     */
    public boolean isPathValid() {
        return getPageEntry().getList() == null ||
                !StringUtils.isNullOrEmpty(getPageEntry().getList().getPath());
    }

    private boolean isItemDetailPage() {
        PageTemplate pageTemplate = PageTemplate.fromString(getPage().getTemplate());
        return pageTemplate == PageTemplate.MOVIE_DETAIL || pageTemplate == PageTemplate.PROGRAM_DETAIL
                || pageTemplate == PageTemplate.EPISODE_DETAIL || pageTemplate == PageTemplate.SEASON_DETAIL
                || pageTemplate == PageTemplate.SHOW_DETAIL;
    }

    /**
     * Only the EPG_2 template counts as an EPG row here.
     */
    public boolean isEpgRow() {
        return PageEntryTemplate.fromString(getPageEntry().getTemplate())  == PageEntryTemplate.EPG_2;
    }

    public List<ItemScheduleList> getItemScheduleLists() {
        return itemScheduleLists;
    }

    public void setItemScheduleLists(List<ItemScheduleList> itemScheduleLists) {
        this.itemScheduleLists = itemScheduleLists;
    }

    public boolean isAuthorized() {
        return accountActions.isAuthorized();
    }

    public ItemActions getItemActions() {
        return itemActions;
    }

    public PageEntryTemplate getPageEntryTemplate() {
        return PageEntryTemplate.fromString(getPageEntry().getTemplate());
    }

    public ConfigActions getConfigActions() {
        return configActions;
    }

		/**
		 * The list id doubles as the list kind, which the keep-watching, rental and history checks
		 * compare against.
		 */
		private ListItemType getListType() {
				return ListItemType.fromString(getListId());
		}

    public NmafEntitlementsService getNmafEntitlementsService() {
        return contentActions.getNmafEntitlementsService();
    }

    public String getNpvrId(Object object) {
        return PccwCustomPropertiesUtils.getNpvrId(object);
    }

    public AppConfigBadging getAppConfigBadging() {
        return configActions.getConfigModel().getAppConfig().getBadging();
    }

    public Object getGeneralCustomFields() {
        return configActions.getConfigModel().getGeneralCustomFields();
    }

    public String getCurrentLanguageCode() {
        return configActions.getCurrentLanguageCode();
    }

    /**
     * The template string is parsed once per comparison; the row is a sport row for any of SPS_1
     * through SPS_5.
     */
    public boolean isSportRow() {
        return PageEntryTemplate.fromString(getPageEntry().getTemplate()) == PageEntryTemplate.SPS_1 ||
                PageEntryTemplate.fromString(getPageEntry().getTemplate()) == PageEntryTemplate.SPS_2 ||
                PageEntryTemplate.fromString(getPageEntry().getTemplate()) == PageEntryTemplate.SPS_3 ||
                PageEntryTemplate.fromString(getPageEntry().getTemplate()) == PageEntryTemplate.SPS_4 ||
                PageEntryTemplate.fromString(getPageEntry().getTemplate()) == PageEntryTemplate.SPS_5;
    }

    /**
     * Only the PB, TB and SB template families, numbers 1 to 4 each, show the link title; every
     * other template returns false.
     */
    public boolean shouldShowLinkTitle() {

        PageEntryTemplate pageEntryTemplate = PageEntryTemplate.fromString(getPageEntry().getTemplate());

        return pageEntryTemplate == PageEntryTemplate.PB_1 ||
                pageEntryTemplate == PageEntryTemplate.PB_2 ||
                pageEntryTemplate == PageEntryTemplate.PB_3 ||
                pageEntryTemplate == PageEntryTemplate.PB_4 ||

                pageEntryTemplate == PageEntryTemplate.TB_1||
                pageEntryTemplate == PageEntryTemplate.TB_2||
                pageEntryTemplate == PageEntryTemplate.TB_3||
                pageEntryTemplate == PageEntryTemplate.TB_4||

                pageEntryTemplate == PageEntryTemplate.SB_1||
                pageEntryTemplate == PageEntryTemplate.SB_2||
                pageEntryTemplate == PageEntryTemplate.SB_3||
                pageEntryTemplate == PageEntryTemplate.SB_4;
    }

    /**
     * A subset of isSportRow: only SPS_3 counts as live.
     */
    public boolean isSportLiveRow() {
        return PageEntryTemplate.fromString(getPageEntry().getTemplate()) == PageEntryTemplate.SPS_3;
    }

    public void openPage(String path) {
        pageActions.changePage(path, false);
    }

    public boolean requestSignIn() {
        return accountActions.requestSignIn();
    }

    public boolean isKeepWatchingRow() {
        return getListType() == ListItemType.CONTINUE_WATCHING;
    }

		public boolean isMyRentalItems() {
				return getListType() == ListItemType.LIBRARY;
		}

		public boolean isWatchHistory() {
				return getListType() == ListItemType.WATCHED;
		}

    /**
     * The interval is read from the general custom fields of the current configuration model.
     */
    public int getRailRefreshIntervalSeconds() {
        return PccwCustomPropertiesUtils.getRailRefreshIntervalSeconds(configActions.getConfigModel().getGeneralCustomFields());
    }

	/**
	 * Creates a new helper on each call, replacing any earlier one. The sport flag is passed so
	 * the helper can treat sport rows differently.
	 */
	public void initiatePaymentUtilHelper(ItemSummary itemSummary) {
			paymentUtilHelper = new PaymentUtilHelper(getGeneralCustomFields(), itemSummary, isSportRow());
	}

    /**
     * Checks authorization first and short-circuits, so the payment helper is consulted only for
     * signed-in users.
     */
    public boolean isAuthorizedAndEntitled(NmafEntitlement nmafEntitlement) {
        return isAuthorized() && paymentUtilHelper.isItemEntitled(nmafEntitlement);
    }

	public boolean isTvodPaymentType() {
			return paymentUtilHelper.getPaymentFlowContentInfo() == PaymentType.TVOD;
	}

    public PublishSubject<String> getRefreshRowsAction() {
        return getPageActions().getPageModel().getRefreshRowsAction();
    }

    /**
     * Reloads the page stored under the current path, then adopts the entry whose template type
     * matches this row's. The loop does not stop at the first match, so when several entries share
     * the template the last one wins, and its list replaces the current item list.
     */
    public void setRefreshedPage() {
        Page updatedPage = getPageActions().getPageModel().getPage(getPage().getPath());
        setPage(updatedPage);
        for (PageEntry entry : updatedPage.getEntries()) {
            if (PageEntryTemplate.fromString(entry.getTemplate()) == PageEntryTemplate.fromString(getPageEntry().getTemplate())) {
                setPageEntry(entry);
                setItemList(entry.getList());
            }
        }
    }

    /**
     * Exposes the profile model's entitlement refresh subject, reached through the account and
     * profile actions.
     */
    public PublishSubject<String> getRefreshEntitlements() {
        return contentActions.getAccountActions().getProfileActions().getProfileModel().getRefreshEntitlements();
    }

    /**
     * Returns false when there is no page entry. Otherwise only the U_1 to U_4 templates mark a
     * user row.
     */
    public boolean isUserRow() {
        if (getPageEntry() == null) {
            return false;
        }

        PageEntryTemplate pageEntryTemplate = PageEntryTemplate.fromString(getPageEntry().getTemplate());

        switch (pageEntryTemplate) {
            case U_1:
            case U_2:
            case U_3:
            case U_4:
                return true;
        }
        return false;
    }

    /**
     * Sport is checked before EPG, and any row that is neither falls back to STANDARD.
     */
    public ItemRowTemplate getItemRowTemplate() {
        if (isSportRow())
            return ItemRowTemplate.SPORT;
        if (isEpgRow())
            return ItemRowTemplate.EPG;
        return ItemRowTemplate.STANDARD;

    }

    /**
     * Looks up the end date by the custom id of the item's summary, together with the given
     * subtype and entitlement type.
     */
    public Single<String> getTvodEndDate(ListItemRowElement item, String itemEntitySubtype, String itemEntitleType) {
        return accountActions.getSingleTvodEndDate(item.getItemSummary().getCustomId(), itemEntitySubtype, itemEntitleType);
    }
		/**
		 * Keeps the existing helper but points it at a new item; initiatePaymentUtilHelper must
		 * have run first.
		 */
		public void updatePaymentUtilHelper(ItemSummary itemSummary){

				paymentUtilHelper.updateItemSummary(itemSummary);

		}
		/**
		 * The base is a server URL from the app's string resources with the "accountweb" segment
		 * appended. The request also carries the payment content id (with the flag set to true),
		 * the content type, the payment item id and the current language, and OttUrls turns it
		 * into the purchase path.
		 */
		public String getPaymentFlowUrl() {

				return OttUrls.getRwPurchasePath(SubscribePathRequestFactory.createRequestForItem
						(NMAFFramework.getSharedInstance().getBaseContext().getString(R.string.server_base_url) + "accountweb", paymentUtilHelper.getPaymentContentId(true),
								getOpenUrlContentType(),
								paymentUtilHelper.getPaymentFlowItemId(),
								configActions.getCurrentLanguageCode()));

		}

		/**
		 * A Hob channel always uses the SVOD template value. Otherwise the value comes from the
		 * helper's payment flow type.
		 */
		private String getOpenUrlContentType() {

      return paymentUtilHelper.isHobChannel() ? PaymentType.SVOD.getTemplateValue()
          : paymentUtilHelper.getPaymentFlowContentInfo().getTemplateValue();
		}

    public AnalyticsService getAnalyticsService() {
        return analyticsService;
    }

    /**
     * D_5, D_6 and D_7 are the only "more like this" templates.
     */
    public boolean isMoreLikeThis() {
        PageEntryTemplate pageEntryTemplate = PageEntryTemplate.fromString(getPageEntry().getTemplate());
        return pageEntryTemplate == PageEntryTemplate.D_5 ||
                pageEntryTemplate == PageEntryTemplate.D_6 ||
                pageEntryTemplate == PageEntryTemplate.D_7;
    }

	/**
	 * Resolves the route for the current page path, passing false and no extra argument to
	 * getPageRoute.
	 */
	public PageRoute getCurrentPageRout() {

			return this.contentActions.getPageActions().getPageRoute(this.getPage().getPath(),
					false, null);
	}

	/**
	 * Marks the D_4 entry template as the trailer row, separate from the TRAILER item type handled
	 * in onItemClick.
	 */
	public boolean isTrailer() {

		return PageEntryTemplate.fromString(getPageEntry().getTemplate()) == PageEntryTemplate.D_4;
	}
}
