/*
 * Builds the analytics fields for product clicks and player start results, one getter at a time,
 * from the item, page route, event type, rail title and failure reason it holds. The shared
 * private constructor turns a null rail title or failure reason into EMPTY. Getters that need the
 * item fall back to EMPTY when it is null. getScreen and getOfferType are derived from the other
 * getters: getScreen combines item type, video type and title with the route, and getOfferType
 * reports SPORTS for programs and the video type otherwise.
 */
package axis.android.sdk.app.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.app.analytics.PccwEvent.Type;
import axis.android.sdk.app.analytics.ParametersValue.EventCategory;
import axis.android.sdk.app.analytics.ParametersValue.ItemType;
import axis.android.sdk.app.analytics.ParametersValue.Language;
import axis.android.sdk.app.analytics.ParametersValue.LoginType;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.common.LanguageUtil;
import axis.android.sdk.service.model.ItemSummary;

/**
 * Analytics fields for clicks on a product (poster, title, rail title) and for player start
 * results. The category comes from the page the event happened on; the item may be null (a rail
 * title clicked outside an item detail page).
 */
public class ProductPosterParameters implements Parameters {

    private final ItemSummary item;
    private final String rowTitle;
    private final Type type;
    private final PageRoute pageRoute;
    private final String failureReason;
    private final boolean isLogin;
    private final boolean isSports;

    /**
     * Used for clicks. No failure reason is given, so getOther returns EMPTY.
     */
    public ProductPosterParameters(@Nullable ItemSummary item, String rowTitle, @NonNull Type type,
                                   PageRoute pageRoute, boolean isLogin) {
        this(item, rowTitle, type, pageRoute, ParametersValue.EMPTY, isLogin);
    }

    /**
     * Used for player start results. The item is required and no rail is given, so getRail returns
     * EMPTY, and a rail title click built this way would have an empty label.
     */
    public ProductPosterParameters(@NonNull ItemSummary item, @NonNull Type type, PageRoute pageRoute,
                                   String failureReason, boolean isLogin) {
        this(item, ParametersValue.EMPTY, type, pageRoute, failureReason, isLogin);
    }

    private ProductPosterParameters(ItemSummary item, String rowTitle, Type type, PageRoute pageRoute,
                                    String failureReason, boolean isLogin) {
        this.item = item;
        this.rowTitle = rowTitle == null ? ParametersValue.EMPTY : rowTitle;
        this.type = type;
        this.pageRoute = pageRoute;
        this.failureReason = failureReason == null ? ParametersValue.EMPTY : failureReason;
        this.isLogin = isLogin;
        // Only a PROGRAM item counts as sports. A null item leaves this false, but getContentType
        // and getOfferType check the item first and return EMPTY.
        this.isSports = item != null && item.getType() == ItemSummary.TypeEnum.PROGRAM;
    }

    @Override
    @EventCategory
    public String getEventCategory() {
        return ParametersValue.getCategoryFromPageRoute(pageRoute);
    }

    @Override
    public String getEventLabel() {
        // A rail title click reports the rail; every other event reports the product.
        return type == Type.CLICK_ACTION_CLICK_RAIL_TITLE ? rowTitle : getTitle();
    }

    @Override
    public String getEventValue() {
        return ParametersValue.EMPTY;
    }

    @Override
    @LoginType
    public String getLogin() {
        return isLogin ? ParametersValue.YES : ParametersValue.NO;
    }

    @Override
    public String getContentType() {
        if (item == null) {
            return ParametersValue.EMPTY;
        }
        // A PROGRAM item gives SPORTS, a MOVIE gives NON_SPORTS, and no item gives EMPTY.
        return isSports ? ParametersValue.SPORTS : ParametersValue.NON_SPORTS;
    }

    @Override
    @ItemType
    public String getItemType() {
        // A null item, a null type, or any type other than the five listed all report EMPTY.
        if (item == null || item.getType() == null) {
            return ParametersValue.EMPTY;
        }
        switch (item.getType()) {
            case MOVIE:
                return ParametersValue.MOVIE;
            case EPISODE:
                return ParametersValue.EPISODE;
            case SEASON:
                return ParametersValue.SEASON;
            case SHOW:
                return ParametersValue.SHOW;
            case PROGRAM:
                return ParametersValue.PROGRAM;
            default:
                return ParametersValue.EMPTY;
        }
    }

    @Override
    public String getVideoType() {
        // The item's custom fields and the sports flag together decide the result inside
        // ParametersValue.getVideoType.
        return item == null ? ParametersValue.EMPTY
                : ParametersValue.getVideoType(item.getCustomFields(), isSports);
    }

    @Override
    public String getProductId() {
        return item == null || item.getCustomId() == null ? ParametersValue.EMPTY : item.getCustomId();
    }

    @Override
    @Language
    public String getLanguage() {
        // Only a configured locale whose language equals EN reports ENGLISH. Every other language
        // reports CHINESE.
        return LanguageUtil.getConfigLocale().getLanguage().equals(ParametersValue.EN) ?
                ParametersValue.ENGLISH : ParametersValue.CHINESE;
    }

    @Override
    public String getScreen() {
        // With no route the screen is EMPTY, even when an item is known.
        return pageRoute == null ? ParametersValue.EMPTY
                : ParametersValue.getScreenPath(getItemType(), pageRoute, getVideoType(), getTitle());
    }

    @Override
    public String getAction() {
        // Whatever Type's toString returns is sent as the action.
        return type.toString();
    }

    @Override
    public String getOfferType() {
        if (item == null) {
            return ParametersValue.EMPTY;
        }
        // A program reports SPORTS whatever its video type; any other item reports the same value
        // as getVideoType.
        return isSports ? ParametersValue.SPORTS : getVideoType();
    }

    @Override
    public String getRail() {
        return rowTitle;
    }

    @Override
    public String getOther() {
        return failureReason;
    }

    @Override
    public String getReferer() {
        return ParametersValue.EMPTY;
    }

    private String getTitle() {
        // Shared by the event label and the screen path. A missing title becomes EMPTY rather than
        // null.
        return item == null || item.getTitle() == null ? ParametersValue.EMPTY : item.getTitle();
    }
}
