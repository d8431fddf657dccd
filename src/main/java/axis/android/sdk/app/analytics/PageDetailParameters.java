/*
 * Derives analytics fields for item detail pages and the rental thank-you page from a Page, its
 * ItemDetail and an event type. The constructor caches the page key, a sports flag that is true
 * when the key equals the program-detail type, and a title-based label; each getter then switches
 * on the event type to choose between empty, fixed or item-derived values. Several getters share
 * helpers: getScreen and getAction build slash-separated paths through
 * ParametersValue.getScreenPath, feeding in getItemType, getOfferType or getDefaultOfferType and
 * getTitle, so changing one helper alters several fields at once.
 */
package axis.android.sdk.app.analytics;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import axis.android.sdk.app.analytics.PccwEvent.Type;
import axis.android.sdk.app.analytics.ParametersValue.ContentType;
import axis.android.sdk.app.analytics.ParametersValue.EventCategory;
import axis.android.sdk.app.analytics.ParametersValue.ItemType;
import axis.android.sdk.app.analytics.ParametersValue.Language;
import axis.android.sdk.app.analytics.ParametersValue.LoginType;
import axis.android.sdk.app.analytics.ParametersValue.Rail;
import axis.android.sdk.app.analytics.ParametersValue.VideoOrOfferType;
import axis.android.sdk.app.util.ItemUtils;
import axis.android.sdk.client.content.itementry.ItemDetailType;
import axis.android.sdk.common.LanguageUtil;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.ItemDetail;
import axis.android.sdk.service.model.Page;

public class PageDetailParameters implements Parameters {

    private boolean isSports;
    private boolean isLogin;
    private String label;
    private String itemPageKey;

    private Page itemPage;
    private ItemDetail itemDetail;

    private Type type;

    public PageDetailParameters(@NonNull Page itemPage, @NonNull Type type, boolean isLogin) {
        this.type = type;
        this.isLogin = isLogin;
        this.itemPage = itemPage;
        this.itemPageKey = itemPage.getKey();
        // Only program-detail pages count as sports; this flag later chooses "Sports" over the
        // payment-based offer type and the item title over the show title.
        isSports = TextUtils.equals(itemPageKey, ItemDetailType.PROGRAM_DETAIL.toString());
        itemDetail = itemPage.getItem();
        // Must run last: getTitle reads itemDetail, itemPageKey and isSports, which are only set
        // on the lines above.
        label = getTitle();
    }

    public PageDetailParameters(@NonNull Page page, @NonNull Type type, @NonNull String label, boolean isLogin) {
        this(page, type, isLogin);
        // Replaces the title-based label computed by the chained constructor with the caller's
        // label.
        this.label = label;
    }

    @Override
    @EventCategory
    public String getEventCategory() {
        // Click actions on the detail page fall under "Item Details", the watch-now and close
        // buttons under "Rental Thank You Page", and page-view events get an empty category.
        switch (type) {
            case CLICK_ACTION_ADD_TO_MY_LIST:
            case CLICK_ACTION_REMOVE_FROM_MY_LIST:
            case CLICK_ACTION_CLICK_TRAILER:
            case CLICK_ACTION_CLICK_RENT:
            case CLICK_ACTION_CLICK_RESUME:
            case CLICK_ACTION_CLICK_WATCH:
            case CLICK_ACTION_CLICK_CAST_CREW:
            case CLICK_ACTION_CLICK_SHARE:
            case CLICK_ACTION_SELECT_GENRE:
                return ParametersValue.ITEM_DETAILS;

            case CLICK_ACTION_CLICK_WATCH_NOW:
            case CLICK_ACTION_CLICK_CLOSE:
                return ParametersValue.RENTAL_THANK_YOU;

            case HOME_PAGE_VIEWED:
            case ITEM_DETAIL_PAGE_VIEWED:
            case THANK_YOU_PAGE_VIEWED:
            default:
                return ParametersValue.EMPTY;
        }
    }

    @Override
    public String getEventLabel() {
        // Page-view events carry no label; all other types report the stored label, which is the
        // page title unless the four-argument constructor supplied one.
        switch (type) {
            case HOME_PAGE_VIEWED:
            case ITEM_DETAIL_PAGE_VIEWED:
            case THANK_YOU_PAGE_VIEWED:
                return ParametersValue.EMPTY;

            default:
                return label;
        }
    }

    @Override
    public String getEventValue() {
        switch (type) {
            case CLICK_ACTION_CLICK_RENT:
            case CLICK_ACTION_CLICK_WATCH_NOW:
            case CLICK_ACTION_CLICK_CLOSE:
                // Only rental-related actions report a price, taken from the item's offers by
                // ItemUtils; itemDetail must be non-null for these types.
                return ItemUtils.getEntitlementPrice(itemDetail.getOffers());

            default:
                return ParametersValue.EMPTY;
        }
    }

    @Override
    @VideoOrOfferType
    public String getVideoType() {
        switch (type) {
            case HOME_PAGE_VIEWED:
                return ParametersValue.EMPTY;
            default:
                // Derived from the item's custom fields and the sports flag, so it can be "TVOD",
                // "SVOD" or empty even for page-view events other than the home page.
                return ParametersValue.getVideoType(itemDetail.getCustomFields(), isSports);
        }
    }

    @Override
    @VideoOrOfferType
    public String getOfferType() {
        switch (type) {
            case CLICK_ACTION_ADD_TO_MY_LIST:
            case CLICK_ACTION_REMOVE_FROM_MY_LIST:
            case CLICK_ACTION_CLICK_TRAILER:
            case CLICK_ACTION_CLICK_RESUME:
            case CLICK_ACTION_CLICK_WATCH:
            case CLICK_ACTION_CLICK_CAST_CREW:
            case CLICK_ACTION_CLICK_SHARE:
            case CLICK_ACTION_SELECT_GENRE:
            case CLICK_ACTION_CLICK_WATCH_NOW:
            case CLICK_ACTION_CLICK_CLOSE:
                return getDefaultOfferType();

            // Renting reports no offer type here, although getScreen puts a fixed "TVOD" into the
            // rent screen path.
            case CLICK_ACTION_CLICK_RENT:
            default:
                return ParametersValue.EMPTY;
        }
    }

    @Override
    @ItemType
    public String getItemType() {
        switch (type) {
            case CLICK_ACTION_ADD_TO_MY_LIST:
            case CLICK_ACTION_REMOVE_FROM_MY_LIST:
            case CLICK_ACTION_CLICK_TRAILER:
            case CLICK_ACTION_CLICK_RESUME:
            case CLICK_ACTION_CLICK_WATCH:
            case CLICK_ACTION_CLICK_CAST_CREW:
            case CLICK_ACTION_CLICK_SHARE:
            case CLICK_ACTION_SELECT_GENRE:
            case CLICK_ACTION_CLICK_WATCH_NOW:
            case CLICK_ACTION_CLICK_CLOSE:
                return getItemDetailType();

            default:
                return ParametersValue.EMPTY;
        }
    }

    @ItemType
    private String getItemDetailType() {
        // An unrecognised key (null from fromString) or an unlisted detail type yields the empty
        // string, which getScreenPath then leaves out of the path.
        ItemDetailType itemType = ItemDetailType.fromString(itemPageKey);

        if (itemType == null) {
            return ParametersValue.EMPTY;
        }

        switch (itemType) {
            case MOVIE_DETAIL:
                return ParametersValue.MOVIE;
            case EPISODE_DETAIL:
                return ParametersValue.EPISODE;
            case SEASON_DETAIL:
                return ParametersValue.SEASON;
            case SHOW_DETAIL:
                return ParametersValue.SHOW;
            case PROGRAM_DETAIL:
                return ParametersValue.PROGRAM;
            default:
                return ParametersValue.EMPTY;
        }
    }

    @Override
    public String getScreen() {
        String screen;
        switch (type) {
            case CLICK_ACTION_ADD_TO_MY_LIST:
            case CLICK_ACTION_REMOVE_FROM_MY_LIST:
            case CLICK_ACTION_CLICK_TRAILER:
            case CLICK_ACTION_CLICK_RESUME:
            case CLICK_ACTION_CLICK_WATCH:
            case CLICK_ACTION_CLICK_CAST_CREW:
            case CLICK_ACTION_CLICK_SHARE:
            case CLICK_ACTION_SELECT_GENRE:
                // For example, a movie page with an SVOD offer and title "Foo" gives
                // "Movies/SVOD/ItemDetails/Foo"; on a program page the offer segment is "Sports",
                // giving "Programs/Sports/ItemDetails/Foo".
                screen = ParametersValue.getScreenPath(getItemType(), ParametersValue.ITEM_DETAILS_PATH,
                        getOfferType(), getTitle());
                break;

            case CLICK_ACTION_CLICK_RENT:
                // Rent is treated as a movie rental whatever the page key, giving for example
                // "Movies/TVOD/ItemDetails/Foo".
                screen = ParametersValue.getScreenPath(ParametersValue.MOVIE, ParametersValue.ITEM_DETAILS_PATH,
                        ParametersValue.TVOD_TYPE, getTitle());
                break;

            case CLICK_ACTION_CLICK_WATCH_NOW:
            case CLICK_ACTION_CLICK_CLOSE:
                // Same fixed movie and TVOD segments with the thank-you screen name, for example
                // "Movies/TVOD/RentalThankyouPage/Foo".
                screen = ParametersValue.getScreenPath(ParametersValue.MOVIE, ParametersValue.THANK_YOU_PAGE_PATH,
                        ParametersValue.TVOD_TYPE, getTitle());
                break;

            case HOME_PAGE_VIEWED:
            default:
                screen = ParametersValue.EMPTY;
                break;
        }

        return screen;
    }

    @Override
    public String getAction() {
        // Page-view events report a full screen path as the action instead of the type's string;
        // all other types fall back to the enum's display string.
        switch (type) {
            case ITEM_DETAIL_PAGE_VIEWED:
                return ParametersValue.getScreenPath(getItemDetailType(), ParametersValue.ITEM_DETAILS_PATH, getDefaultOfferType(),
                        getTitle());
            case THANK_YOU_PAGE_VIEWED:
                return ParametersValue.getScreenPath(getItemDetailType(), ParametersValue.THANK_YOU_PAGE_PATH,
                        getDefaultOfferType(), getTitle());
            default:
                return type.toString();
        }
    }

    private String getDefaultOfferType() {
        // Sports pages always report "Sports"; otherwise the payment-based video type is used,
        // which may be empty.
        return isSports ? ParametersValue.SPORTS : getVideoType();
    }

    @Override
    @Rail
    public String getRail() {
        // Only the cast-and-crew click names a rail.
        return type == Type.CLICK_ACTION_CLICK_CAST_CREW ? ParametersValue.CAST_CREW_RAIL : ParametersValue.EMPTY;
    }

    private String getTitle() {
        // Without an item the page's own title is used; movie and sports pages use the item title,
        // and every other key uses the title of the show found by ItemUtils, or empty if none is
        // found.
        if (itemDetail == null) {
            return itemPage.getTitle();
        }

        if (StringUtils.isEqual(itemPageKey, ItemDetailType.MOVIE_DETAIL.toString()) || isSports) {
            return itemDetail.getTitle();
        } else {
            ItemDetail showInfo = ItemUtils.getShow(itemDetail);
            return showInfo != null ? showInfo.getTitle() : ParametersValue.EMPTY;
        }
    }

    @Override
    public String getProductId() {
        switch (type) {
            case HOME_PAGE_VIEWED:
                return ParametersValue.EMPTY;
            default:
                // Non-home events read the item's custom id, so itemDetail must be non-null for
                // them.
                return itemDetail.getCustomId();
        }
    }

    @Override
    @LoginType
    public String getLogin() {
        return isLogin ? ParametersValue.YES : ParametersValue.NO;
    }

    @Override
    @ContentType
    public String getContentType() {
        switch (type) {
            case CLICK_ACTION_ADD_TO_MY_LIST:
            case CLICK_ACTION_REMOVE_FROM_MY_LIST:
            case CLICK_ACTION_CLICK_TRAILER:
            case CLICK_ACTION_CLICK_RESUME:
            case CLICK_ACTION_CLICK_WATCH:
            case CLICK_ACTION_CLICK_CAST_CREW:
            case CLICK_ACTION_CLICK_SHARE:
            case CLICK_ACTION_SELECT_GENRE:
            case ITEM_DETAIL_PAGE_VIEWED:
            case THANK_YOU_PAGE_VIEWED:
                // Detail clicks and page views tell sports from non-sports, whereas the rental
                // events below always report "Non Sports".
                return isSports ? ParametersValue.SPORTS : ParametersValue.NON_SPORTS;

            case CLICK_ACTION_CLICK_RENT:
            case CLICK_ACTION_CLICK_WATCH_NOW:
            case CLICK_ACTION_CLICK_CLOSE:
                return ParametersValue.NON_SPORTS;

            case HOME_PAGE_VIEWED:
            default:
                return ParametersValue.EMPTY;
        }
    }
    @Override
    @Language
    public String getLanguage() {
        return LanguageUtil.getConfigLocale().getLanguage().equals(ParametersValue.EN) ? ParametersValue.ENGLISH : ParametersValue.CHINESE;
    }

    @Override
    public String getReferer() {
        return ParametersValue.EMPTY;
    }

    @Override
    public String getOther() {
        return ParametersValue.EMPTY;
    }
}
