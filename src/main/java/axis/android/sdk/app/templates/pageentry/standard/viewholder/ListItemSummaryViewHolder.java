/*
 * Fills one list tile from an item summary row element: title, badge, image, watch progress,
 * rental information and click handling. setRowElementItem stores the element and schedule list,
 * then getEntitlements decides when to populate. For signed-in users it waits for the entitlement
 * stream, and for others it populates at once. populateItem skins the views, then setupRowItem and
 * setupStandardRowElement run the badge, click, title, image, progress and rental steps in order.
 * The entitlement field is state shared by the badge and click steps, so populating has to wait
 * for it. The title position is read from row properties when views are registered and reused when
 * the title is filled.
 */
package axis.android.sdk.app.templates.pageentry.standard.viewholder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.analytics.PccwEvent;
import axis.android.sdk.app.analytics.ProductPosterParameters;
import axis.android.sdk.app.player.PlayerActivity;
import axis.android.sdk.app.player.PlayerItem;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BaseListItemSummaryViewHolder;
import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.app.util.AnalyticsUtils;
import axis.android.sdk.app.util.ItemUtils;
import axis.android.sdk.app.util.PccwCustomPropertiesUtils;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.app.webview.ExternalUrlHelper;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.content.listentry.ListItemRowElement;
import axis.android.sdk.client.ui.pageentry.PageEntryProperties;
import axis.android.sdk.client.ui.widget.ImageContainer;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.objects.functional.Action1;
import axis.android.sdk.common.util.IntUtils;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.nmaf.model.NmafEntitlement;
import axis.android.sdk.nmaf.model.SubscribePathRequestFactory;
import axis.android.sdk.nmafutils.ContentType;
import axis.android.sdk.nmafutils.OttUrls;
import axis.android.sdk.service.model.AppConfigBadging;
import axis.android.sdk.service.model.ItemSchedule;
import axis.android.sdk.service.model.ItemScheduleList;
import axis.android.sdk.service.model.ItemSummary;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Map;

public class ListItemSummaryViewHolder extends BaseListItemSummaryViewHolder {
    private static final String TAG = ListItemSummaryViewHolder.class.getSimpleName();
    /**
     * Logged by setAssetTitleClick and setClickListener when the config helper has no item click
     * listener, in which case that click handler is not attached.
     */
    private static final String LOGGER_ACTION1_ERROR_MESSAGE = "Action1 interface itemClickListener is not implemented";
    @SuppressWarnings("NullAway")
    @BindView(R.id.img_container)
    ImageContainer imgContainer;
    @SuppressWarnings("NullAway")
    @BindView(R.id.txt_title)
    protected TextView txtAssetTitle;
    @SuppressWarnings("NullAway")
    @BindView(R.id.txt_badge)
    protected TextView txtBadge;
    /**
     * Optional in the layout, as the binding class shows, so every use checks for null first.
     */
    @SuppressWarnings("NullAway")
    @Nullable
    @BindView(R.id.ib_live_item_play)
    protected ImageButton btnLiveItemPlay;
    @SuppressWarnings("NullAway")
    @Nullable
    @BindView(R.id.txt_schedule)
    protected TextView txtSchedule;
    /**
     * Latest entitlement from the stream in getEntitlements. It stays null for users who are not
     * signed in. The badge and click setup pass it to isAuthorizedAndEntitled.
     */
    @SuppressWarnings("NullAway")
    protected NmafEntitlement nmafEntitlement;
    @SuppressWarnings("NullAway")
    @Nullable
    @BindView(R.id.pb_watch_progress)
    protected ProgressBar pbProgress;
    @SuppressWarnings("NullAway")
    @Nullable
    @BindView(R.id.txt_rental_information)
    TextView txtRentalInformation;
    /**
     * When non-null, setupBadge takes the badge from the scheduled item instead of from the
     * summary.
     */
    protected ItemSchedule itemSchedule;
    protected ItemScheduleList itemScheduleList;
    /**
     * Chooses the "more like this" analytics event types for poster and title clicks. It stays
     * false when no view model is given.
     */
    protected boolean isMoreLikeThis;
    /**
     * May be null, as the constructor allows. Only trackClickEvent checks for this; the populate
     * path uses it directly.
     */
    protected final ListEntryViewModel listEntryViewModel;
    /**
     * Asset title position taken from row properties in setupCustomProperties. It is null when
     * there are no properties or the title is forced below. setupRowElementTitle uses it to hide
     * the title or make it white.
     */
    protected PageEntryProperties.PropertyValue value;
    /**
     * Ensures the tile is populated only once per getEntitlements call, even if the entitlement
     * stream emits again later.
     */
    private boolean isEntitlementRefreshed;

    public ListItemSummaryViewHolder(Fragment fragment, View itemView,
                                     ListItemConfigHelper listItemConfigHelper,
                                     @Nullable ListEntryViewModel listEntryViewModel) {
        super(fragment, itemView, listItemConfigHelper);
        this.listEntryViewModel = listEntryViewModel;
        if (listEntryViewModel != null) {
            // Copied once here; later changes on the view model do not reach this holder.
            this.isMoreLikeThis = listEntryViewModel.isMoreLikeThis();
        }
    }

    @Override
    protected void registerViewItems() {
        // Must run first, because setImageContainer and setupCustomProperties read the bound
        // fields.
        ButterKnife.bind(this, itemView);

        setImageContainer(imgContainer);

        setupCustomProperties();
        updateImageContainerSize();
    }
    protected void updateImageContainerSize() {
        // Sizes the container to the configured image type's aspect at the calculated item width,
        // before any image arrives.
        getImageContainer().requestAspectSizing(listItemConfigHelper.getImageType(),
                listItemConfigHelper.getCalculatedItemWidth());
    }

    /**
     * A null summary is still stored, but nothing is bound or fetched, so the views keep their
     * previous content.
     */
    @SuppressWarnings("NullAway")
    @Override
    public void setRowElementItem(ListItemRowElement summary, ItemScheduleList itemScheduleList) {
        listItemRowElement = summary;
        this.itemScheduleList = itemScheduleList;
        if (summary != null) {
            bindPageEntry(pageFragment);
            getEntitlements();
        }
    }

    /**
     * Does nothing when the element has no item summary. The live play button is hidden here and
     * shown again only by setOnClickAction for entitled users.
     */
    protected void populateItem() {
        if (listItemRowElement.getItemSummary() != null) {
            listEntryViewModel.initiatePaymentUtilHelper(listItemRowElement.getItemSummary());
            PccwThemingHelper.skinListItemSummary(listEntryViewModel.getGlobalThemeColorMap(),
                    listEntryViewModel.getPageThemeColorMap(), txtAssetTitle, txtSchedule,
                    txtBadge, pbProgress, txtRentalInformation);
            if (btnLiveItemPlay != null) {
                btnLiveItemPlay.setVisibility(View.GONE);
            }
            setupRowItem();
        }
    }

    protected void setupRowItem() {
        // A forced title-below layout overrides the row property: setupCustomProperties skipped
        // placement, so it is placed here and always made visible.
        if (listItemConfigHelper.isForceTitleBelow()) {
            setupAssetTitleBelow();
            txtAssetTitle.setVisibility(View.VISIBLE);
        }
        setupStandardRowElement();
    }

    /**
     * Badge and click wiring come first, because both read nmafEntitlement, which getEntitlements
     * has already settled.
     */
    protected void setupStandardRowElement() {
        setupBadge();

        getImageContainer().getImageView().setVisibility(View.VISIBLE);

        // Keep-watching, rental and history rows play directly, behind the entitlement gate in
        // setOnClickAction. Other rows open the item through the configured item click listener.
        if (listEntryViewModel.isKeepWatchingRow()
                || listEntryViewModel.isMyRentalItems()
                || listEntryViewModel.isWatchHistory()) {
            setOnClickAction(view -> {
                startVodPlayback();
            });
        } else {
            setOnItemClickEvent();
            setAssetTitleClick();
        }

        setupRowElementTitle();

        // getImageType and showEmptyImg both iterate the image map, so a null map skips image
        // setup entirely.
        if (listItemRowElement.getItemSummary().getImages() != null) {
            setupRowElementImage();
        }

        setupProgressBar();

        setupRentalPeriod();
    }

    /**
     * Applies only to the rental row and only when the layout has the rental text view.
     */
    private void setupRentalPeriod() {
        if (txtRentalInformation == null) {
            return;
        }
        if(listEntryViewModel.isMyRentalItems()){
            // The query is asynchronous. Adding it to compositeDisposable lets it be disposed
            // together with the holder's other subscriptions.
            compositeDisposable.add(
                listEntryViewModel.getTvodEndDate(listItemRowElement,
                        itemView.getResources().getString(R.string.my_rented_item_watched),
                        itemView.getResources().getString(R.string.my_rented_item_not_watched))
            .subscribe(rentalInformation ->
                UiUtils.setTextWithVisibility(txtRentalInformation, rentalInformation),
                throwable -> {
                    // On error the message is logged and the text view is given null in place of
                    // rental text.
                    AxisLogger.instance().e(throwable.getMessage());
                    UiUtils.setTextWithVisibility(txtRentalInformation, null);
                }));
        }
    }
    /**
     * Example: duration 3600 and position 900 give a bar with max 3600 and progress 900, a quarter
     * filled. A null duration or position goes through intOrDefault instead of being unboxed.
     */
    private void setupProgressBar() {
        // Shown only for partly watched, non-trailer items; otherwise the bar is hidden.
        if (pbProgress != null && listItemRowElement.getWatched() != null
                && !listItemRowElement.getWatched().getIsFullyWatched()
                && listItemRowElement.getItemSummary().getType() != ItemSummary.TypeEnum.TRAILER) {
            pbProgress.setVisibility(View.VISIBLE);
            pbProgress.setMax(IntUtils.intOrDefault(listItemRowElement.getItemSummary().getDuration()));
            pbProgress.setProgress(IntUtils.intOrDefault(listItemRowElement.getWatched().getPosition()));
        } else if (pbProgress != null) {
            pbProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the image and places the title below it.
     */
    protected void setupSkinning() {
        getImageContainer().getImageView().setVisibility(View.VISIBLE);

        setupAssetTitleBelow();
    }
    protected void setOnItemClickEvent() {
        // setClickListener attaches this only when an item click listener exists, so the call
        // inside finds one at attach time.
        setClickListener(view -> {
            trackClickEvent(
                    isMoreLikeThis
                            ? PccwEvent.Type.CLICK_MORE_LIKE_THIS_PRODUCT_POSTER
                            : PccwEvent.Type.CLICK_ACTION_CLICK_PRODUCT_POSTER);
            listItemConfigHelper.getItemClickListener().call(listItemRowElement.getItemSummary(), itemView.getContext());
        });
    }
    /**
     * There are three outcomes. An entitled user gets the given action, also wired to the live
     * play button if present. A signed-in user without entitlement gets openUnentitledPage. Anyone
     * else gets a sign-in request.
     */
    protected void setOnClickAction(Action1<View> action) {
        if (listEntryViewModel.isAuthorizedAndEntitled(nmafEntitlement)) {
            if (btnLiveItemPlay != null) {
                btnLiveItemPlay.setVisibility(View.VISIBLE);
                btnLiveItemPlay.setOnClickListener(action::call);
            }
        } else if (listEntryViewModel.isAuthorized()) {
            action = (view ->  openUnentitledPage());
        } else {
            action = (view -> listEntryViewModel.requestSignIn());
        }
        // The reassigned parameter is not effectively final, so the lambdas below need this final
        // copy.
        final Action1<View> clickAction = action;
        // The title gets the action without any listener check, but the tile goes through
        // setClickListener, which needs an item click listener.
        txtAssetTitle.setOnClickListener(view -> {
            trackClickEvent(PccwEvent.Type.CLICK_ACTION_CLICK_PRODUCT_TITLE);
            clickAction.call(view);
        });
        setClickListener(view -> {
            trackClickEvent(PccwEvent.Type.CLICK_ACTION_CLICK_PRODUCT_POSTER);
            clickAction.call(view);
        });
    }
    protected void setAssetTitleClick() {
        if (listItemConfigHelper.getItemClickListener() != null) {
            txtAssetTitle.setOnClickListener(view -> {
                trackClickEvent(isMoreLikeThis
                        ? PccwEvent.Type.CLICK_MORE_LIKE_THIS_PRODUCT_TITLE
                        : PccwEvent.Type.CLICK_ACTION_CLICK_PRODUCT_TITLE);
                listItemConfigHelper.getItemClickListener().call(listItemRowElement.getItemSummary(), itemView.getContext());

            });
        }else {
            AxisLogger.instance().e(TAG, LOGGER_ACTION1_ERROR_MESSAGE);
        }
    }
    /**
     * Sends a product poster event with the summary, row title, event type, page route and sign-in
     * state. It does nothing without a view model.
     */
    protected void trackClickEvent(PccwEvent.Type clickAction) {
        if (listEntryViewModel == null) {
            return;
        }
        AnalyticsUtils.trackCustomEvent(itemView.getContext().getApplicationContext(),
                new ProductPosterParameters(
                        listItemRowElement.getItemSummary(),
                        listEntryViewModel.getRowTitle(),
                        clickAction,
                        listEntryViewModel.getCurrentPageRout(),
                        listEntryViewModel.isAuthorized()),
                listEntryViewModel.getAnalyticsService());
    }

    protected void setupBadge() {
        // Example: with an item width of 300 px and a badge margin of 8 px, the badge can be at
        // most 284 px wide.
        txtBadge.setMaxWidth(listItemConfigHelper.getCalculatedItemWidth() - (int) (itemView.getResources().getDimension(R.dimen.margin_badge) * 2));
        // INVISIBLE keeps the badge's space in the layout. The badge is shown only if non-empty
        // text is found below.
        txtBadge.setVisibility(View.INVISIBLE);
        String badgeText = null;
        // Items flagged for entitlement badges only get a badge under TVOD payment. The text is
        // either the entitled or the unentitled badge, depending on entitlement and whether that
        // badge kind is enabled.
        if(PccwCustomPropertiesUtils.getApplyEntitlementBadge(listItemRowElement.getItemSummary().getCustomFields())){
           if(listEntryViewModel.isTvodPaymentType()){
               final AppConfigBadging appConfigBadging = listEntryViewModel.getAppConfigBadging();
               if(appConfigBadging == null){
                   // With no badging config the badge stays invisible.
                   return;
               }
               if(listEntryViewModel.isAuthorizedAndEntitled(nmafEntitlement)
                       && appConfigBadging.getTvodEntitledBadgingEnabled() ){
                   badgeText = appConfigBadging.getTvodEntitledBadge();
               }else if(!listEntryViewModel.isAuthorizedAndEntitled(nmafEntitlement)
                       && appConfigBadging.getTvodUnentitledBadgingEnabled()){
                   badgeText = appConfigBadging.getTvodUnentitledBadge();
               }
           }
        }else{
            // Otherwise the schedule's item badge takes priority over the summary's own badge.
            badgeText = itemSchedule != null ? itemSchedule.getItem().getBadge() : listItemRowElement.getItemSummary().getBadge();
        }
        if (!StringUtils.isNullOrEmpty(badgeText)) {
            txtBadge.setVisibility(View.VISIBLE);
            txtBadge.setText(badgeText);
        }
    }

    protected void setupRowElementTitle() {
        // An empty title leaves both the title view and the content description untouched.
        String title = listItemRowElement.getItemSummary().getTitle();
        if (!StringUtils.isNullOrEmpty(title)) {
            if (listItemRowElement.getItemSummary().getType() == ItemSummary.TypeEnum.LINK
                    && !listEntryViewModel.shouldShowLinkTitle()) {
                // INVISIBLE hides link titles but keeps their space, unless the view model allows
                // link titles.
                txtAssetTitle.setVisibility(View.INVISIBLE);
            } else {
                txtAssetTitle.setVisibility(value != null && value == PageEntryProperties.PropertyValue.NONE ? View.GONE : View.VISIBLE);
                txtAssetTitle.setText(title);
                if (value != null && value == PageEntryProperties.PropertyValue.OVERLAY) {
                    // Overlay titles sit on the image background, so they are white instead of the
                    // theme colour.
                    txtAssetTitle.setTextColor(ContextCompat.getColor(txtAssetTitle.getContext(), R.color.white));
                } else {
                    UiUtils.setTextThemeColorIfSafe(txtAssetTitle, listEntryViewModel.getTextThemeColor());
                }
            }
            // The image container's content description is set to the title.
            getImageContainer().setContentDescription(title);
        }
    }
    protected void setupRowElementImage() {
        // The chosen type is stored back on the config helper, because loadImage reads it from
        // there.
        listItemConfigHelper.setImageType(getImageType(listItemRowElement.getItemSummary().getType(), listItemRowElement.getItemSummary().getImages()));
        loadImage(listItemRowElement.getItemSummary().getImages());
    }
    protected void startVodPlayback() {
        // The player item carries the content type from ItemUtils, the custom id, the title and
        // the item type, plus the current page path.
        ItemSummary itemSummary = listItemRowElement.getItemSummary();
        final String itemId = itemSummary.getCustomId();
        final String title = itemSummary.getTitle();
        PlayerItem playerItem = new PlayerItem(ItemUtils.getContentType(itemSummary).name(), itemId, title, itemSummary.getType().toString());
        playerItem.setPagePath(listEntryViewModel.getPage().getPath());
        playerItem.setItemSummary(itemSummary);
        PlayerActivity.createAndStartPlayerIntent(itemView.getContext(), playerItem);

    }
    /**
     * Example: the configured key is "tile", the map lacks "tile" and the type is EPISODE, so this
     * returns wallpaper. For a MOVIE the tile type stays, and loadImage then shows the
     * placeholder.
     */
    private ImageType getImageType(ItemSummary.TypeEnum type, @NonNull Map<String, String> imageMap) {
        // Fall back to the wallpaper image when a tile is requested but missing
        if (listItemConfigHelper.getImageType().getImageKey().equals("tile") && !imageMap.containsKey("tile")) {
            switch (type) {
                case PROGRAM:
                case CHANNEL:
                case EPISODE:
                    return ImageType.fromString("wallpaper");
                default:
                    break;
            }
        }

        return listItemConfigHelper.getImageType();
    }
    protected void loadImage(Map<String, String> images) {
        ImageView imageView = getImageContainer().getImageView();
        // With no image for the type, the view is sized explicitly from the item width and aspect
        // height before the placeholder drawable is set, since no loaded image will size it.
        if (showEmptyImg(images, listItemConfigHelper.getImageType())) {
            int itemWidth = listItemConfigHelper.getCalculatedItemWidth();
            int height = ImageType.getAspectHeight(listItemConfigHelper.getImageType(), itemWidth);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = itemWidth;
            imageView.setLayoutParams(layoutParams);
            imageView.setImageResource(R.drawable.bg_image_view);
        } else {
            listItemConfigHelper.getImageLoader().loadImageWithPref(
                    imageView,
                    images,
                    listItemConfigHelper.getImageType(),
                    listItemConfigHelper.getCalculatedItemWidth(),
                    true,
                    null
            );
        }
    }
    /**
     * True only when no key in the map equals the type's image key. The string concatenation turns
     * a null key into the text "null", so equals never throws.
     */
    private boolean showEmptyImg(@NonNull Map<String, String> imageMap, @NonNull ImageType imageType) {
        for (Map.Entry<String, String> images : imageMap.entrySet()) {
            if (("" + images.getKey()).equals(imageType.getImageKey())) {
                return false;
            }
        }
        return true;
    }
    @SuppressWarnings("NullAway")
    @Override
    protected void setupCustomProperties() {
        // When the title is forced below, setupRowItem places it later instead, and value stays
        // null.
        if (listItemConfigHelper.isForceTitleBelow()) {
            return;
        }
        PageEntryProperties properties = listItemConfigHelper.getRowProperties();
        // The cast requires the title's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txtAssetTitle.getLayoutParams();

        if (properties != null) {
            value = properties.getAssetTitlePosition();
            if (value != null) {
                switch (value) {
                    case NONE:
                        setupAssetTitleNone();
                        break;
                    case OVERLAY:
                        setupAssetTitleOverlay(params);
                        break;
                    case BELOW:
                        setupAssetTitleBelow();
                        break;
                    default:
                        AxisLogger.instance().e("Unrecognised page entry property : " + value);
                        break;
                }
            } else {
                // When the row has no title position, or no properties at all, the title goes
                // below the image.
                setupAssetTitleBelow();
            }
        } else {
            setupAssetTitleBelow();
        }
    }

    protected void setupAssetTitleBelow() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) txtAssetTitle.getLayoutParams();
        // This only adds a rule; any rule set earlier on the same params stays in place.
        params.addRule(RelativeLayout.BELOW, R.id.img_container);
    }

    protected void setupAssetTitleNone() {
        txtAssetTitle.setVisibility(View.GONE);
    }

    protected void setupAssetTitleOverlay(RelativeLayout.LayoutParams params) {
        if (params != null) {
            // The title is aligned to the image's bottom edge and given its own background and
            // padding so it reads over the image.
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.img_container);
            txtAssetTitle.setBackgroundResource(R.drawable.bg_view_list_item_title);
            setOverlayTitlePadding();
        } else {
            AxisLogger.instance().e(TAG, "Could not set property as default ViewGroup expected as Relative");
        }
    }
    protected void openUnentitledPage() {
        // On keep-watching, rental and history rows an unentitled tap opens the item through the
        // item click listener instead of a payment flow.
        if (listEntryViewModel.isKeepWatchingRow()
                || listEntryViewModel.isMyRentalItems()
                || listEntryViewModel.isWatchHistory()) {
            listItemConfigHelper.getItemClickListener().call(listItemRowElement.getItemSummary(), itemView.getContext());
            return;
        }

        // With in-app payment enabled, signed-in users get the payment flow URL after the helper
        // is updated for this item. Anonymous users get the anonymous flow. Otherwise the
        // how-to-watch page opens.
        if (PccwCustomPropertiesUtils.isAndroidPaymentEnabled(listEntryViewModel.getGeneralCustomFields())) {
            if (listEntryViewModel.isAuthorized()) {
                listEntryViewModel.updatePaymentUtilHelper(listItemRowElement.getItemSummary());
                final String subscribePath = listEntryViewModel.getPaymentFlowUrl();
                if(listEntryViewModel.isTvodPaymentType()){
                    // The cast requires the tile's context to be an Activity.
                    ExternalUrlHelper.openPaymentFlowPage((Activity) itemView.getContext(), subscribePath);
                }else{
                    onAuthorizedUserVod(subscribePath);
                }
            } else {
                onAnonymousUser();
            }
        } else {
            listEntryViewModel.openPage("/how-to-watch");
        }
    }
    protected void onAuthorizedUserVod(final String subscribePath) {
        final ItemSummary itemSummary = listItemRowElement.getItemSummary();
        final String itemId = itemSummary.getCustomId();
        final String title = itemSummary.getTitle();
        // Unlike startVodPlayback, the content type here is always VOD.
        final PlayerItem playerItem = new PlayerItem(ContentType.VOD.name(), itemId, title, itemSummary.getType().toString());
        playerItem.setPagePath(listEntryViewModel.getPage().getPath());
        playerItem.setItemSummary(itemSummary);
        ExternalUrlHelper.openPaymentFlowPageWithItemDetails((Activity) itemView.getContext(), subscribePath, playerItem);
    }
    protected void onAnonymousUser() {
        // The anonymous purchase path is built from the server base URL resource plus "accountweb"
        // and the current language code.
        ExternalUrlHelper.openAnonymousPaymentFlowPage((Activity) itemView.getContext(),
                OttUrls.getRwPurchasePath(SubscribePathRequestFactory.createRequestForAnonymousUser(
                        itemView.getContext().getString(R.string.server_base_url) + "accountweb",
                        listEntryViewModel.getCurrentLanguageCode())), listEntryViewModel.isAuthorized());
    }
    /**
     * Without an item click listener this only logs, and any click listener set on the tile
     * earlier stays in place.
     */
    protected void setClickListener(Action1<View> action) {
        if (listItemConfigHelper.getItemClickListener() != null) {
            itemView.setOnClickListener(action::call);
        } else {
            AxisLogger.instance().e(TAG, LOGGER_ACTION1_ERROR_MESSAGE);
        }
    }
    protected void setOverlayTitlePadding() {
        int bottomPadding = itemView.getResources().getDimensionPixelSize(R.dimen.padding_txt_list_item_title);
        int topPadding = itemView.getResources().getDimensionPixelSize(R.dimen.padding_top_txt_list_item_title);
        int startPadding = itemView.getResources().getDimensionPixelSize(R.dimen.padding_start_txt_list_item_title);
        // The end padding uses the bottom padding dimension.
        txtAssetTitle.setPaddingRelative(startPadding, topPadding, bottomPadding, bottomPadding);
    }

    /**
     * Signed-in users subscribe first and then request a refresh. The first emission or error
     * populates the tile, and later emissions only update nmafEntitlement.
     */
    protected void getEntitlements() {
        if (listEntryViewModel.isAuthorized()) {
            compositeDisposable.add(listEntryViewModel.getNmafEntitlementsService()
                    .getPublicNmafEntitlements().subscribe(nmafEntitlement -> {
                        this.nmafEntitlement = nmafEntitlement;
                        if (!isEntitlementRefreshed) {
                            isEntitlementRefreshed = true;
                            populateItem();
                        }
                    }, throwable -> {
                        // On error the tile is populated with whatever entitlement was last
                        // stored, null if none.
                        if (!isEntitlementRefreshed) {
                            AxisLogger.instance().e(throwable);
                            isEntitlementRefreshed = true;
                            populateItem();
                        }
                    }));
            // The flag is cleared before the refresh call, so the next emission after the refresh
            // can populate the tile.
            isEntitlementRefreshed = false;
            listEntryViewModel.getNmafEntitlementsService().refreshEntitlements(false);
        } else {
            // Without sign-in there is no entitlement to wait for, so the tile is populated at
            // once.
            populateItem();
        }
    }
}
