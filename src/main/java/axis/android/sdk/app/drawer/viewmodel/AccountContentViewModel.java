/*
 * Exposes the signed-in user's account navigation entry to the drawer and loads its list content,
 * which counts only when the entry's list id maps to bookmarks or watched items. Navigation,
 * config and page actions all come from the injected ContentActions, so each answer reflects the
 * current config and authorization state. Payment checks read a PaymentUtilHelper built per item,
 * so initiatePaymentUtilHelper must run before isAuthorizedAndEntitled or isTvodPaymentType.
 */
package axis.android.sdk.app.drawer.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.templates.page.account.viewmodels.AccountViewModel;
import axis.android.sdk.app.util.PaymentUtilHelper;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.app.webview.enums.PaymentType;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.listentry.ListItemType;
import axis.android.sdk.client.content.listentry.ListParams;
import axis.android.sdk.client.entitlements.NmafEntitlementsService;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.util.image.ImageType;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.nmaf.model.NmafEntitlement;
import axis.android.sdk.service.model.AppConfigBadging;
import axis.android.sdk.service.model.ItemList;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.NavContent;
import axis.android.sdk.service.model.NavEntry;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.ThemeColor;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.Map;

import javax.inject.Singleton;

@Singleton
public class AccountContentViewModel extends AccountViewModel {

    /**
     * Fallback image type used whenever there is no supported account content to take an image
     * type from.
     */
    public static final ImageType DEFAULT_IMAGE_TYPE = ImageType.fromString("poster");

    private final ConfigActions configActions;
    private final PageActions pageActions;
    private final ContentActions contentActions;
    private PaymentUtilHelper paymentUtilHelper;

    private SessionManager sessionManager;

    public AccountContentViewModel(@NonNull ContentActions contentActions, @NonNull PccwDownloadAction pccwDownloadAction) {
        super(contentActions, pccwDownloadAction);
        this.contentActions = contentActions;
        pageActions = contentActions.getPageActions();
        this.configActions = contentActions.getConfigActions();
        sessionManager = contentActions.getConfigActions().getSessionManager();
    }

    /**
     * True only for an authorized user whose account entry has a list whose id maps to BOOKMARKS
     * or WATCHED; any other type, or no list, gives false.
     */
    public boolean hasAccountContent() {
        ListItemType itemType = getAccountContentType();
        return itemType != null && isAccountContentSupported(itemType);
    }

    /**
     * Returns null when the user is not authorized, navigation is missing, or the account entry
     * has no content or list; otherwise the list id is converted by ListItemType.fromString.
     */
    public ListItemType getAccountContentType() {
        NavEntry account = getAccount();
        if (account != null) {
            NavContent content = account.getContent();
            if (content != null && content.getList() != null) {
                return ListItemType.fromString(account.getContent().getList().getId());
            }
        }
        return null;
    }

    private boolean isAccountContentSupported(ListItemType type) {
        return type.equals(ListItemType.BOOKMARKS) || type.equals(ListItemType.WATCHED);
    }

    /**
     * Falls back to the poster type unless the account content is supported, in which case the
     * content's own image type string is parsed.
     */
    public ImageType getAccountContentImageType() {
        return hasAccountContent() && getAccount() != null && getAccount().getContent() != null ?
                ImageType.fromString(getAccount().getContent().getImageType()) : DEFAULT_IMAGE_TYPE;
    }

    @Nullable
    public NavEntry getAccount() {
        // Needs both loaded navigation and an authorized user; a guest always gets null here.
        return configActions.getNavigation() != null && isAuthorized()
                ? configActions.getNavigation().getAccount() : null;
    }

    public void navigateTo(String pagePath) {
        pageActions.changePage(pagePath, false);
    }

    public String getShortProfileUserName() {
        String profileUserName = getProfileUserName();
        // A null or empty name gives null rather than an empty initial.
        if (StringUtils.isNull(profileUserName) || profileUserName.length() < 1) {
            return null;
        }

        // Takes the first code point rather than the first char, so a character outside the Basic
        // Multilingual Plane stays whole; for a name starting with an emoji, Character.toChars
        // returns a two-char string.
        final int firstCodePoint = profileUserName.codePointAt(0);
        return new String(Character.toChars(firstCodePoint));
    }

    public Observable<ItemList> lookupActiveContent(ListParams listParams) {
        // Loads the list for the current account content type through the inherited
        // resolveItemList, using params from the caller or from getDefaultListParams.
        return resolveItemList(getAccountContentType(), listParams);
    }

    public ListParams getDefaultListParams() {
        // Needs a non-null content type, since toString is called on it; the result asks for page
        // 1 with 12 items.
        ListParams listParams = new ListParams(getAccountContentType().toString());
        listParams.setPage(1);
        listParams.setPageSize(12);
        return listParams;
    }

    @Override
    public Map<String, ThemeColor> getGlobalThemeColorMap() {
        return ThemeColorUtils.getGlobalThemeColorMap(configActions);
    }

    public Page getPage() {
        return null;
    }

    public void initiatePaymentUtilHelper(ItemSummary itemSummary) {
        // Replaces any earlier helper, so later entitlement and TVOD checks refer to this item.
        paymentUtilHelper = new PaymentUtilHelper(getGeneralCustomFields(), itemSummary, false);
    }

    public NmafEntitlementsService getNmafEntitlementsService() {
        return contentActions.getNmafEntitlementsService();
    }

    public boolean isAuthorizedAndEntitled(NmafEntitlement nmafEntitlement) {
        // Short-circuits on authorization, so the helper is never asked about an unauthorized
        // user.
        return isAuthorized() && paymentUtilHelper.isItemEntitled(nmafEntitlement);
    }

    public boolean isTvodPaymentType() {
        return paymentUtilHelper.getPaymentFlowContentInfo() == PaymentType.TVOD;
    }

    public Object getGeneralCustomFields() {
        return configActions.getConfigModel().getGeneralCustomFields();
    }

    public AppConfigBadging getAppConfigBadging() {
        return configActions.getConfigModel().getAppConfig().getBadging();
    }

    public ThemeColor getDrawerHeaderTextColor() {
        // Reads the "Text Secondary" entry from the global theme colour map; null when the map has
        // no such key.
        return getGlobalThemeColorMap().get("Text Secondary");
    }

    public PublishSubject<String> getPopulateProfileAction() {
        // Returns the profile model's subject itself, so subscribers receive refresh-entitlement
        // events emitted elsewhere.
        return contentActions.getAccountActions().getProfileActions().getProfileModel().getRefreshEntitlements();
    }

}
