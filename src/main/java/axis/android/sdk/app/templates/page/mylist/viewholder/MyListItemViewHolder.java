/*
 * Binds one row of a "My List" page: it gets entitlement state when the user is authorized, then
 * fills in the title, date text, watch progress, image, remove button and badge, and picks the
 * click behaviour from the list kind in listId. Control runs from setRowElementItem through
 * getEntitlements into populateItem, which calls setupRowElementData, then setupRowElementImage,
 * then setupBadge. nmafEntitlement is shared between the entitlement subscription and the
 * play-click and badge decisions, so populateItem has to run after an entitlement result or error
 * arrives. Subscriptions go into the inherited compositeDisposable.
 */
package axis.android.sdk.app.templates.page.mylist.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;
import axis.android.sdk.app.player.PlayerActivity;
import axis.android.sdk.app.player.PlayerItem;
import axis.android.sdk.app.templates.page.mylist.viewmodel.MyListViewModel;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BaseListItemSummaryViewHolder;
import axis.android.sdk.app.util.ItemUtils;
import axis.android.sdk.app.util.PccwCustomPropertiesUtils;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.client.content.listentry.ListItemConfigHelper;
import axis.android.sdk.client.content.listentry.ListItemRowElement;
import axis.android.sdk.client.ui.widget.ImageContainer;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.objects.functional.Action2;
import axis.android.sdk.common.util.IntUtils;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.nmaf.model.NmafEntitlement;
import axis.android.sdk.service.model.AppConfigBadging;
import axis.android.sdk.service.model.ItemScheduleList;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.Offer;
import axis.android.sdk.service.model.ThemeColor;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;

public class MyListItemViewHolder extends BaseListItemSummaryViewHolder {
    private static final String TAG = "MyListItemViewHolder";

    /**
     * List ids matched against listId in setupRowElementData; CONTINUE_WATCHING also decides which
     * id the remove button reports.
     */
    public static final String CONTINUE_WATCHING = "ContinueWatching";
    private static final String WATCHED = "Watched";
    private static final String BOOKMARKS = "Bookmarks";
    private static final String LIBRARY = "Library";

    /**
     * Used for "ends on" and "last watched" dates; month abbreviations follow the device's default
     * locale.
     */
    private static final String DATE_FORMAT = "dd MMM yyyy";

    /**
     * Alpha values used to dim a bookmarked row whose offer has ended, with the image faded more
     * than the title.
     */
    private static final float IMAGE_ALPHA = .2f;
    private static final float TITLE_ALPHA = .7f;

    /**
     * Latest entitlement from the entitlements service; it stays unset for unauthorized users and
     * is read by setWatchedClick and getEntitlementBadge.
     */
    private NmafEntitlement nmafEntitlement;

    @BindView(R.id.txt_title) TextView txtAssetTitle;
    @BindView(R.id.txt_date) TextView txtAssetDate;
    @BindView(R.id.txt_badge) TextView txtBadge;
    @BindView(R.id.ib_remove_button) ImageButton btnRemoveItem;
    @BindView(R.id.pb_watch_progress) ProgressBar pbProgress;
    @BindView(R.id.pb_image) ProgressBar pbImage;
    @BindView(R.id.img_container) ImageContainer imageContainer;
    @BindView(R.id.txt_rental_information) TextView txtRentalInformation;
    @BindView(R.id.ib_live_item_play) AppCompatImageButton ibLive;

    private Map<String, ThemeColor> globalThemeColorMap;
    /**
     * Called with the item's id and current adapter position when the remove button is tapped.
     */
    private Action2<String, Integer> removeItemAction;
    private String listId;
    private MyListViewModel myListViewModel;
    /**
     * Makes sure only the first entitlement emission or error after a refresh populates the row.
     */
    private boolean isEntitlementRefreshed;

    public MyListItemViewHolder(Fragment pageFragment,
                                View itemView,
                                MyListViewModel myListViewModel,
                                ListItemConfigHelper listItemConfigHelper,
                                Map<String, ThemeColor> globalThemeColorMap,
                                String listId,
                                Action2<String, Integer> removeItemAction) {
        super(pageFragment, itemView, listItemConfigHelper);
        this.globalThemeColorMap = globalThemeColorMap;
        this.listId = listId;
        this.removeItemAction = removeItemAction;
        this.myListViewModel = myListViewModel;
    }

    /**
     * A null element hides the title, date and progress and removes the row click instead of
     * binding; itemSchedule is not used here.
     */
    @Override
    public void setRowElementItem(ListItemRowElement listItemRowElement, ItemScheduleList itemSchedule) {
        this.listItemRowElement = listItemRowElement;

        if (listItemRowElement != null) {
            bindPageEntry(pageFragment);
            getEntitlements();
        } else {
            txtAssetTitle.setVisibility(View.INVISIBLE);
            txtAssetDate.setVisibility(View.INVISIBLE);
            pbProgress.setVisibility(View.INVISIBLE);
            setDefaultClick(false);
        }
    }

    /**
     * Resets alpha and image visibility first because holders are reused, so a row that was dimmed
     * as expired would otherwise keep its faded look.
     */
    private void populateItem() {
        myListViewModel.initiatePaymentUtilHelper(listItemRowElement.getItemSummary());

        pbImage.setVisibility(View.VISIBLE);
        txtAssetTitle.setAlpha(1f);
        getImageContainer().getImageView().setAlpha(1f);
        PccwThemingHelper.skinMyListViewHolder(globalThemeColorMap, txtAssetTitle,
                txtAssetDate, txtBadge, txtRentalInformation, pbProgress, pbImage);
        getImageContainer().getImageView().setVisibility(View.VISIBLE);
        setupRowElementData();
        // With no image map, the spinner is hidden at once instead of waiting for a load.
        if (listItemRowElement.getItemSummary().getImages() != null) {
            setupRowElementImage();
        } else {
            pbImage.setVisibility(View.GONE);
        }
        btnRemoveItem.setOnClickListener(view -> {
            // Continue-watching entries are removed by id, and every other list uses the custom
            // id.
            String id = listId.equals(CONTINUE_WATCHING)
                                                    ? listItemRowElement.getItemSummary().getId()
                                                    : listItemRowElement.getItemSummary().getCustomId();
            // The position is read at click time so it matches the adapter's current order;
            // RecyclerView returns NO_POSITION (-1) while the row is being removed.
            removeItemAction.call(id, getAdapterPosition());
        });

        setupBadge();
    }

    @Override
    protected void setupCustomProperties() {
    }

    /**
     * Fields must be bound before setImageContainer, because it receives the bound imageContainer.
     */
    @Override
    protected void registerViewItems() {
        ButterKnife.bind(this, itemView);
        setImageContainer(imageContainer);
    }

    private void setupRowElementData() {
        String itemTitle = listItemRowElement.getItemSummary().getTitle();
        UiUtils.setTextWithVisibility(txtAssetTitle, itemTitle);
        getImageContainer().setContentDescription(itemTitle);

        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());

        // WATCHED and CONTINUE_WATCHING share setWatched; an unsupported id only logs, so no date
        // text or click handler is set for it.
        switch (listId) {
            case BOOKMARKS:
                setBookmarks(formatter);
                break;
            case WATCHED:
                setWatched(formatter);
                break;
            case CONTINUE_WATCHING:
                setWatched(formatter);
                break;
            case LIBRARY:
                setLibrary();
                break;
            default:
                AxisLogger.instance().e(listId + " : List item type is not supported");
                break;
        }

        // The remove button shows only while the list is in edit mode.
        btnRemoveItem.setVisibility(listItemRowElement.isEditMode() ? View.VISIBLE : View.GONE);
    }

    private void setupRowElementImage() {
        ImageType imageType = listItemConfigHelper.getImageType();
        listItemConfigHelper.setImageType(imageType);
        loadImage(listItemRowElement.getItemSummary().getImages());
    }

    /**
     * The width comes from the image type's aspect width for this context and the height is
     * derived from that width, so the requested image matches the cell's ratio; the spinner is
     * hidden once the load is requested.
     */
    private void loadImage(Map<String, String> imageMap) {
        int imageTypeX = UiUtils.getAspectWidth(itemView.getContext(), listItemConfigHelper.getImageType());
        int imageTypeY = UiUtils.getAspectHeight(listItemConfigHelper.getImageType(), imageTypeX);

        listItemConfigHelper.getImageLoader().loadImage(getImageContainer().getImageView(),
                imageMap,
                listItemConfigHelper.getImageType(),
                imageTypeX, imageTypeY, null);

        pbImage.setVisibility(View.GONE);
    }

    /**
     * Only the first offer is checked; this returns null when offers are null or empty, or when
     * the first offer or its end date is null.
     */
    private DateTime getOfferDate() {
        if (listItemRowElement.getItemSummary().getOffers() != null &&
                !listItemRowElement.getItemSummary().getOffers().isEmpty()) {
            Offer itemOffer = listItemRowElement.getItemSummary().getOffers().get(0);
            if (itemOffer != null && itemOffer.getEndDate() != null) {
                return itemOffer.getEndDate();
            }
        }

        return null;
    }

    /**
     * The row opens the item by default. When the first offer has an end date, "ends on" text is
     * shown; a future date adds progress, while a past date recolours the date, dims the row and
     * removes the click. With no end date, no date text is set.
     */
    private void setBookmarks(SimpleDateFormat formatter) {
        setDefaultClick(true);

        DateTime offerDate = getOfferDate();
        if (offerDate != null) {
            UiUtils.setTextWithVisibility(txtAssetDate, itemView.getResources().getString(R.string.my_list_ends_on,
                    formatter.format(offerDate.toDate())));
            if (offerDate.isAfterNow()) {
                setPbProgress();
            } else {
                PccwThemingHelper.setExpiredDate(globalThemeColorMap, txtAssetDate);
                txtAssetTitle.setAlpha(TITLE_ALPHA);
                getImageContainer().getImageView().setAlpha(IMAGE_ALPHA);
                setDefaultClick(false);
            }
        }
    }

    /**
     * Progress and click are set whatever the date; the last-watched text appears only when a
     * watched record with a date exists.
     */
    private void setWatched(SimpleDateFormat formatter) {
        setPbProgress();
        setWatchedClick();
        DateTime lastWatchedDate = (listItemRowElement.getWatched() != null) ? listItemRowElement.getWatched()
                .getLastWatchedDate() : null;
        if (lastWatchedDate != null) {
            UiUtils.setTextWithVisibility(txtAssetDate, itemView.getResources().getString(R.string.my_list_last_watched,
                    formatter.format(lastWatchedDate.toDate())));
        }
    }

    /**
     * Playback starts straight from the row only when the view model reports the user authorized
     * and entitled for nmafEntitlement; otherwise a tap goes to the default item click.
     */
    private void setWatchedClick() {
        if (myListViewModel.isAuthorizedAndEntitled(nmafEntitlement)) {
            setStartPlayClick();
        } else {
            setDefaultClick(true);
        }
    }

    /**
     * Library rows always get the play click; the rental text comes from getTvodEndData using the
     * watched and not-watched strings, and errors are only logged.
     */
    private void setLibrary() {
        setPbProgress();

        setStartPlayClick();
        compositeDisposable.add(myListViewModel.getTvodEndData(listItemRowElement,
                itemView.getResources().getString(R.string.my_rented_item_watched),
                itemView.getResources().getString(R.string.my_rented_item_not_watched))
                .subscribe(s -> UiUtils.setTextWithVisibility(txtRentalInformation, s),
                        e -> AxisLogger.instance().e(e.getMessage())));
    }

    /**
     * The play button is shown in every case, but the row and button listeners are attached only
     * when an item click listener is configured, even though playback itself goes through
     * startVodPlayback.
     */
    private void setStartPlayClick() {
        ibLive.setVisibility(View.VISIBLE);
        if (listItemConfigHelper.getItemClickListener() != null) {
            ibLive.setOnClickListener((View v) -> startVodPlayback());
            itemView.setOnClickListener((View v) -> startVodPlayback());
        } else {
            AxisLogger.instance().e(TAG, LOGGER_ACTION1_ERROR_MESSAGE);
        }
    }

    private final static String LOGGER_ACTION1_ERROR_MESSAGE = "Action1 interface itemClickListener is not implemented";

    /**
     * Shows progress only for partly watched items that are not trailers; intOrDefault guards null
     * values. Example: a duration of 3600 and a position of 900 fill a quarter of the bar.
     */
    private void setPbProgress() {
        if (pbProgress != null && listItemRowElement.getWatched() != null &&
                !listItemRowElement.getWatched().getIsFullyWatched() &&
                listItemRowElement.getItemSummary().getType() != ItemSummary.TypeEnum.TRAILER) {

            pbProgress.setVisibility(View.VISIBLE);
            pbProgress.setMax(IntUtils.intOrDefault(listItemRowElement.getItemSummary().getDuration()));
            pbProgress.setProgress(IntUtils.intOrDefault(listItemRowElement.getWatched().getPosition()));
        }
    }

    /**
     * Passing false clears the row's click listener; true makes a tap hand the item summary and
     * context to the configured listener.
     */
    private void setDefaultClick(boolean isEnabled) {
        if (listItemConfigHelper.getItemClickListener() != null) {
            itemView.setOnClickListener(isEnabled ? (View v) -> listItemConfigHelper
                    .getItemClickListener()
                    .call(listItemRowElement.getItemSummary(), itemView.getContext()) : null);
        } else {
            AxisLogger.instance().e(TAG, LOGGER_ACTION1_ERROR_MESSAGE);
        }
    }

    /**
     * Builds the player request from the content type name, custom id, title and item type, and
     * attaches the page path and full summary before starting PlayerActivity.
     */
    private void startVodPlayback() {
        ItemSummary itemSummary = listItemRowElement.getItemSummary();
        String customId = itemSummary.getCustomId();
        String title = itemSummary.getTitle();
        PlayerItem playerItem = new PlayerItem(ItemUtils.getContentType(itemSummary).name(),
                customId, title, itemSummary.getType().toString());
        playerItem.setPagePath(myListViewModel.getPagePath());
        playerItem.setItemSummary(itemSummary);
        PlayerActivity.createAndStartPlayerIntent(itemView.getContext(), playerItem);
    }

    /**
     * The badge is hidden first so a reused row does not show a stale badge, and its width is
     * capped inside the image with a margin on each side: a width of 300 and a margin of 8 give
     * 284.
     */
    private void setupBadge() {
        int margin = (int) itemView.getResources().getDimension(R.dimen.margin_badge);
        txtBadge.setMaxWidth(getImageContainer().getWidth() - (margin * 2));
        txtBadge.setVisibility(View.INVISIBLE);

        String badge;
        // The custom fields decide whether the badge comes from entitlement rules or from the
        // item's own badge text.
        if (PccwCustomPropertiesUtils.getApplyEntitlementBadge(listItemRowElement.getItemSummary()
                .getCustomFields())) {
            badge = getEntitlementBadge(myListViewModel);
        } else {
            badge = listItemRowElement.getItemSummary().getBadge();
        }
        if (!StringUtils.isNullOrEmpty(badge)) {
            txtBadge.setVisibility(View.VISIBLE);
            txtBadge.setText(badge);
        }
    }

    /**
     * Returns a badge only for TVOD payment types with badging config present, choosing the
     * entitled or unentitled badge by entitlement, each gated by its own flag; any other case
     * gives null and the badge stays hidden.
     */
    private String getEntitlementBadge(MyListViewModel myListViewModel) {
        if (myListViewModel.isTvodPaymentType()) {
            AppConfigBadging config = myListViewModel.getAppConfigBadging();
            if (config != null) {
                boolean isEntitlement = myListViewModel.isAuthorizedAndEntitled(nmafEntitlement);
                if (isEntitlement && config.getTvodEntitledBadgingEnabled()) {
                    return config.getTvodEntitledBadge();
                } else if (!isEntitlement && config.getTvodUnentitledBadgingEnabled()) {
                    return config.getTvodUnentitledBadge();
                }
            }
        }

        return null;
    }

    /**
     * Unauthorized users get populateItem right away without waiting for entitlement data.
     */
    private void getEntitlements() {
        if (myListViewModel.isAuthorized()) {
            // The item is populated only once, on the first entitlement result or error.
            compositeDisposable.add(myListViewModel.getNmafEntitlementsService()
                    .getPublicNmafEntitlements()
                    .subscribe(nmafEntitlement -> {
                        this.nmafEntitlement = nmafEntitlement;
                        if (!isEntitlementRefreshed) {
                            isEntitlementRefreshed = true;
                            populateItem();
                        }
                    }, e -> {
                        AxisLogger.instance().e(e);
                        if (!isEntitlementRefreshed) {
                            isEntitlementRefreshed = true;
                            populateItem();
                        }
                    }));

            // The flag is cleared right before the refresh is requested, so the next emission or
            // error from the subscription populates the row.
            isEntitlementRefreshed = false;
            myListViewModel.getNmafEntitlementsService().refreshEntitlements(false);
        } else {
            populateItem();
        }
    }
}
