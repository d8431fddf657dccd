/*
 * Turns one incoming deep-link Uri into an app action. The constructor classifies the path once
 * into a DeepLinkType code and extracts item or content ids. After the caller sets a
 * DeepLinkCallback, analyseDeepLinkUrl dispatches on that code and checks sign-in state through
 * AccountActions. Outcomes are web pages with common parameters, in-app page changes through
 * PageActions, playback, sign-in or not-found. Item and entitlement lookups are Rx subscriptions
 * added to the supplied CompositeDisposable, and their error handlers either report not-found or
 * fall back so the flow still finishes.
 */
package axis.android.sdk.app.deeplink;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import axis.android.sdk.app.R;
import axis.android.sdk.app.player.PlayerItem;
import axis.android.sdk.app.util.ItemUtils;
import axis.android.sdk.app.util.PaymentUtilHelper;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.entitlements.NmafEntitlementsService;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.nmaf.NmafUuid;
import axis.android.sdk.nmaf.model.NmafEntitlement;
import axis.android.sdk.nmaf.model.SubscribePathRequestFactory;
import axis.android.sdk.nmaf.model.SubscribePathRequestModel;
import axis.android.sdk.nmafutils.OttUrls;
import axis.android.sdk.service.model.ItemDetail;
import axis.android.sdk.service.model.ItemSummary;

import com.obmemex.nowtv.nmaf.core.NMAFFramework;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

public class DeepLinkHelper {

    //user token URL query params
    private static final String QUERY_PARAM_DEVICE_ID = "deviceId";
    /**
     * Together with deviceId, these are appended to the promo-code URL only when a device id is
     * available.
     */
    private static final String QUERY_PARAM_DEVICE_TYPE = "deviceType";
    private static final String QUERY_PARAM_DEVICE_TYPE_VALUE = "ANDROID";

    // Specific DeepLink params
    private static final String PARAMETER_PROMOCODE = "promoCode";
    private static final String PARAMETER_ITEM_ID = "itemId";
    private static final String PARAMETER_CONTENT_ID = "contentId";
    private static final String PARAMETER_CONTENT_TYPE = "contentType";
    private static final String PARAMETER_PATH = "path";

    // Specific deeplink path
    private static final String PLAY_CONTENT_PREFIX = "/watch";
    private static final String WATCH_IN_APP = "/openmyapp/android";
    private static final String SIGN_IN_PREFIX = "/signin";
    private static final String CHOOSE_PLAN = "/choose-plan";
    private static final String DEEP_LINK_ACCOUNT = "/account";
    private static final String DEEP_LINK_SETTINGS = "/settings";
    private static final String ENTER_CODE = "/code";

    // Content Types
    private static final String CONTENT_TYPE_TVOD = "TVOD";
    private static final String CONTENT_TYPE_SVOD = "SVOD";

    public static final String PARAMETER_DISCOUNT_CODE = "discountCode";

    public static final String PAYMENT_DEEP_LINK_PATH = "/android-webview-redirect/payment";
    private static final String DEFAULT_HOME_PATH = "/";

    /**
     * Parsed from the watch path or the itemId query parameter; preferred over contentId when an
     * item is looked up.
     */
    private String itemId;
    private String contentId;
    private String promocode;
    /**
     * Starts as the Uri path but can change: the ACCOUNT branch overwrites it with the home path
     * for signed-out users.
     */
    private String linkPath;
    /**
     * One of the DeepLinkType codes, set once by initialize.
     */
    private int type;

    /**
     * Must be set through setDeepLinkCallback before analyseDeepLinkUrl, because every branch
     * calls it without a null check.
     */
    private DeepLinkCallback deepLinkCallback;
    @NonNull
    private Uri linkUri;
    @NonNull
    private NmafEntitlementsService nmafEntitlementsService;
    @NonNull
    private CompositeDisposable compositeDisposable;
    @NonNull
    private ContentActions contentActions;
    @NonNull
    private PageActions pageActions;
    @NonNull
    private AccountActions accountActions;

    public DeepLinkHelper(@NonNull Uri linkUri,
                          @NonNull NmafEntitlementsService nmafEntitlementsService,
                          @NonNull ContentActions contentActions,
                          @NonNull CompositeDisposable compositeDisposable) {
        this.linkUri = linkUri;
        this.nmafEntitlementsService = nmafEntitlementsService;
        this.contentActions = contentActions;
        this.compositeDisposable = compositeDisposable;
        // pageActions and accountActions are taken from contentActions rather than passed in
        // separately.
        this.pageActions = contentActions.getPageActions();
        this.accountActions = contentActions.getAccountActions();

        // Classification runs here, so type and the ids are fixed before any caller can analyse
        // the link.
        initialize();
    }

    private void initialize() {
        linkPath = linkUri.getPath();
        Log.d("DeepLinkHelper", "initialize link uri: " + linkUri.toString());
        // Checks run in this order and the first match wins; for example "/settings/livechat"
        // becomes LIVE_CHAT, because the contains("livechat") test comes before the settings
        // prefix test.
        if (linkPath.startsWith(PLAY_CONTENT_PREFIX)) {
            type = DeepLinkType.PLAY_CONTENT;
            itemId = getIdFromWatchPath(linkPath);
        } else if (linkPath.contains("livechat")) {
            type = DeepLinkType.LIVE_CHAT;
        } else if (linkPath.startsWith(DEEP_LINK_SETTINGS)) {
            type = DeepLinkType.SETTINGS;
        } else if (linkPath.startsWith(SIGN_IN_PREFIX)) {
            type = DeepLinkType.SIGNIN;
        } else if (linkPath.contains(CHOOSE_PLAN) && !TextUtils.isEmpty(linkUri.getQuery())) {
            type = DeepLinkType.CHOOSE_PLAN_WITH_QUERY;
            itemId = linkUri.getQueryParameter(PARAMETER_ITEM_ID);
            contentId = linkUri.getQueryParameter(PARAMETER_CONTENT_ID);
            String contentType = linkUri.getQueryParameter(PARAMETER_CONTENT_TYPE);

            // contentType refines the type: "/choose-plan?contentType=TVOD&itemId=42" ends as
            // CHECK_OUT_TVOD with itemId "42"; a missing or other value keeps
            // CHOOSE_PLAN_WITH_QUERY.
            if (contentType != null) {
                switch (contentType) {
                    case CONTENT_TYPE_TVOD:
                        type = DeepLinkType.CHECK_OUT_TVOD;

                        break;
                    case CONTENT_TYPE_SVOD:
                        type = DeepLinkType.CHECK_OUT_SVOD;

                        break;
                }
            }

        } else if (linkPath.equals(ENTER_CODE)) {
            type = DeepLinkType.CODE;
        } else if (linkPath.equals(WATCH_IN_APP)) {
            type = DeepLinkType.WATCH_IN_APP;
            // The id comes from the path query parameter; when that is absent the helper returns
            // "" and handleWatchVideo later just closes the link.
            itemId = getIdFromWatchPath(linkUri.getQueryParameter(PARAMETER_PATH));
        } else if(linkPath.equals(DEEP_LINK_ACCOUNT)){
            type = DeepLinkType.ACCOUNT;
        }else {
            type = DeepLinkType.GENERIC;
        }
    }

    /**
     * Most branches require a signed-in user and otherwise go to sign-in through
     * anonymouslyOpenUserPage with the original path.
     */
    public void analyseDeepLinkUrl() {
        switch (type) {
            case DeepLinkType.ACCOUNT:
                if (accountActions.isAuthorized()){
                    deepLinkCallback.openWebUrl(getAccountDetailsUrlString());
                } else {
                    // Signed-out account links fall back to the home path instead of opening
                    // sign-in.
                    linkPath = DEFAULT_HOME_PATH;
                    deepLinkCallback.handleGenericDeepLinkPage(linkPath);
                }
                break;
            case DeepLinkType.PLAY_CONTENT:
            case DeepLinkType.WATCH_IN_APP:
                handleWatchVideo();
                break;
            case DeepLinkType.SETTINGS:
                if (accountActions.isAuthorized()) {
                    // The whole Uri string is searched, so promoCode anywhere in the link selects
                    // the promo-code page; otherwise the account page opens in-app.
                    if(linkUri.toString().contains(PARAMETER_PROMOCODE)) {
                        promocode = linkUri.getQueryParameter(PARAMETER_PROMOCODE);
                        String promotionCodeUrl = getPromotionCodeUrl();
                        deepLinkCallback.openWebUrl(promotionCodeUrl);
                    }else {
                        deepLinkCallback.handleGenericDeepLinkPage(DEEP_LINK_ACCOUNT);
                    }
                } else {
                    anonymouslyOpenUserPage(linkPath);
                }
                break;
            case DeepLinkType.SIGNIN:
                // The link is closed even when the user is already signed in, so in that case
                // nothing else is shown.
                if (!accountActions.isAuthorized()) {
                    deepLinkCallback.openSignPage();
                }
                deepLinkCallback.closeDeepLink(true);
                break;
            case DeepLinkType.CHOOSE_PLAN_WITH_QUERY:
            case DeepLinkType.CODE:
                if (accountActions.isAuthorized()) {
                    openWebView();
                } else {
                    anonymouslyOpenUserPage(linkPath);
                }
                break;
            case DeepLinkType.CHECK_OUT_TVOD:
                if (accountActions.isAuthorized()) {
                    requestTvodCheckout();
                } else {
                    anonymouslyOpenUserPage(linkPath);
                }
                break;
            case DeepLinkType.CHECK_OUT_SVOD:
                if (accountActions.isAuthorized()) {
                    // Without an item id there is nothing to check entitlement for, so the payment
                    // flow web page opens directly.
                    if (!TextUtils.isEmpty(itemId)) {
                        requestSvodCheckout();
                    } else {
                        openWebView();
                    }
                } else {
                    anonymouslyOpenUserPage(linkPath);
                }
                break;
            case DeepLinkType.LIVE_CHAT:
                jumpToLiveChatPage(linkUri);
                break;
            case DeepLinkType.GENERIC:
                deepLinkCallback.handleGenericDeepLinkPage(linkPath);
                break;
            default:
                pageNotFound();
                break;
        }
    }

    private String getPromotionCodeUrl() {
        // Builds the server base URL + "accountweb/" + language path +
        // "/account-details/redeem-promocode"; Uri.Builder encodes the query values appended after
        // it.
        Uri.Builder builder = Uri.parse(NMAFFramework.getSharedInstance().getBaseContext().getString(R.string.server_base_url) + "accountweb/"
                + OttUrls.getUrlLanguagePath(contentActions.getConfigActions().getCurrentLanguageCode())
                + "/account-details/redeem-promocode").buildUpon();
        String deviceId = NmafUuid.getDeviceId();
        // Device id and device type are appended together or not at all.
        if (!TextUtils.isEmpty(deviceId)) {
            builder.appendQueryParameter(QUERY_PARAM_DEVICE_ID, deviceId);
            builder.appendQueryParameter(QUERY_PARAM_DEVICE_TYPE, QUERY_PARAM_DEVICE_TYPE_VALUE);
        }
        // The promoCode parameter is always present, empty when the link carried no value.
        builder.appendQueryParameter(PARAMETER_PROMOCODE, promocode == null ? "" : promocode);
        return builder.build().toString();
    }

    public String getAccountDetailsUrlString() {
        // Uses the same accountweb base as the promo-code URL; OttUrls combines it with the device
        // id and the language query parameter.
        return OttUrls.getAccountDetailsUrl(
                NMAFFramework.getSharedInstance().getBaseContext().getString(R.string.server_base_url) + "accountweb/",
                NmafUuid.getDeviceId(),
                OttUrls.getUrlLanguageQueryParam(contentActions.getConfigActions().getCurrentLanguageCode()));
    }

    /**
     * Picks the callback by type (payment flow for plan and SVOD links, code page for CODE), then
     * closes the deep link with true.
     */
    private void openWebView() {
        switch (type) {
            case DeepLinkType.CHOOSE_PLAN_WITH_QUERY:
            case DeepLinkType.CHECK_OUT_SVOD:
                deepLinkCallback.openPaymentFlowPage(addCommonWebViewParameters());
                break;
            case DeepLinkType.CODE:
                deepLinkCallback.openCodeUrl(addCommonWebViewParameters());
                break;
            default:
                deepLinkCallback.openWebUrl(addCommonWebViewParameters());
                break;
        }
        deepLinkCallback.closeDeepLink(true);
    }

    private String addCommonWebViewParameters() {
        // Takes the link's own path and query and lets OttUrls add parameters from a request model
        // built for an authorized user with no plan.
        final String path = getPathWithQuery();
        SubscribePathRequestModel payload = SubscribePathRequestFactory.createRequestForAuthorizedUserWithNoPlan(
                NMAFFramework.getSharedInstance().getBaseContext().getString(R.string.server_base_url) + "accountweb",
                contentActions.getConfigActions().getCurrentLanguageCode());

        return OttUrls.addWebViewCommonParameters(path, payload);
    }

    private void anonymouslyOpenUserPage(String linkPath) {
        // The original path is recorded through AccountActions before sign-in opens.
        accountActions.setRedirectAccountPath(linkPath);
        deepLinkCallback.openSignPage();
    }

    private void jumpToLiveChatPage(Uri path) {
        String moduleId = path.getQueryParameter("moduleId");
        // An empty or missing moduleId falls back to a fixed default, and the module id is set on
        // the page model before the page change.
        pageActions.getPageModel().setModuleId(TextUtils.isEmpty(moduleId) ? "nowe_app_and_help" : moduleId);
        pageActions.changeDeepLinkPage("/livechat", false);
        deepLinkCallback.closeDeepLink(true);
    }

    public void setDeepLinkCallback(DeepLinkCallback deepLinkCallback) {
        this.deepLinkCallback = deepLinkCallback;
    }

    /**
     * Returns the current linkPath, plus "?" and the raw query when there is one: path "/code"
     * with query "a=1" gives "/code?a=1".
     */
    public String getPathWithQuery() {

        String queryString = linkUri.getQuery();
        if (TextUtils.isEmpty(queryString)) {
            return linkPath;
        }
        return linkPath + "?" + queryString;
    }

    private void handleWatchVideo() {
        // An empty id, including one from a watch-in-app link without a path parameter, closes the
        // link without any request.
        if (TextUtils.isEmpty(itemId)) {
            deepLinkCallback.closeDeepLink(true);
            return;
        }

        // Any lookup failure reports the page as not found.
        compositeDisposable.add(getItemDetail().subscribe(
                this::getItemDetailSuccessForWatchVideo,
                throwable -> pageNotFound()));
    }

    private void getItemDetailSuccessForWatchVideo(ItemDetail itemDetail) {
        // Trailers play without a sign-in or entitlement check.
        if (itemDetail.getType() == ItemSummary.TypeEnum.TRAILER) {
            watchTrailer(itemDetail);
            return;
        }

        if (accountActions.isAuthorized()) {
            // The stored link is cleared only on the signed-in path, before entitlements are
            // fetched.
            deepLinkCallback.clearDeepLinkUrlFromSharedPreferences();
            // If fetching the latest entitlements fails, the cached entitlements from the service
            // exposed by contentActions are used, so the watch flow continues either way.
            compositeDisposable.add(nmafEntitlementsService.getLatestNmafEntitlements().subscribe(
                    nmafEntitlement -> requestEntitlementSuccess(nmafEntitlement, itemDetail),
                    throwable -> requestEntitlementSuccess(contentActions.getNmafEntitlementsService().getCachedEntitlements(), itemDetail)));
        } else {
            anonymouslyOpenUserPage(linkPath);
        }
    }

    private void requestTvodCheckout() {
        // Either id is enough, because getItemDetail falls back to contentId.
        if (TextUtils.isEmpty(itemId) && TextUtils.isEmpty(contentId)) {
            pageNotFound();
            return;
        }
        compositeDisposable.add(getItemDetail()
                .compose(AppTransformersRx2.setSchedulers())
                .subscribe(itemDetail -> {
                            // Navigates to the item's own page and closes with false rather than
                            // opening a payment page.
                            pageActions.changeDeepLinkPage(itemDetail.getPath(), false);
                            deepLinkCallback.closeDeepLink(false);
                        },
                        throwable -> pageNotFound()));
    }

    private void requestSvodCheckout() {
        compositeDisposable.add(getItemDetail()
                .compose(AppTransformersRx2.setSchedulers())
                .subscribe(
                        this::getSvodItemDetailSuccess,
                        throwable -> pageNotFound()));
    }

    private void getSvodItemDetailSuccess(ItemDetail itemDetail) {
        // A failed entitlement fetch passes null on to svodEntitlementCheck instead of aborting.
        compositeDisposable.add(nmafEntitlementsService.getLatestNmafEntitlements()
                .compose(AppTransformersRx2.setSingleSchedulers())
                .subscribe(
                        nmafEntitlement -> svodEntitlementCheck(itemDetail, nmafEntitlement),
                        throwable -> svodEntitlementCheck(itemDetail, null)));
    }

    private void svodEntitlementCheck(ItemDetail itemDetail, NmafEntitlement entitlement) {
        // The item page opens first; the payment flow page opens on top only when the item is not
        // entitled, and the link is closed in both cases.
        pageActions.changeDeepLinkPage(itemDetail.getPath(), false);
        boolean itemEntitled = getPaymentUtilHelper(itemDetail).isItemEntitled(entitlement);
        if (!itemEntitled) {
            deepLinkCallback.openPaymentFlowPage(addCommonWebViewParameters());
        }
        deepLinkCallback.closeDeepLink(true);
    }

    private void pageNotFound() {
        deepLinkCallback.deepLinkPageNotFound();
    }

    private Observable<ItemDetail> getItemDetail() {
        // Prefers itemId; when it is empty, contentId is used and flagged as a custom id, e.g.
        // itemId "" and contentId "C1" request "C1" with useCustomId true.
        ItemParams itemParams = new ItemParams(TextUtils.isEmpty(itemId) ? contentId : itemId);
        itemParams.setUseCustomId(TextUtils.isEmpty(itemId));
        return contentActions.getItemActions().getItemRx2(itemParams)
                .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream());
    }

    private Observable<ItemDetail> getItemDetailById(String id) {
        // Unlike getItemDetail, this sets no custom-id flag.
        ItemParams itemParams = new ItemParams(id);
        return contentActions.getItemActions().getItemRx2(itemParams)
                .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream());
    }

    private void watchTrailer(ItemDetail itemDetail) {
        // A trailer with no trailer entries plays straight away.
        if (itemDetail.getTrailers() == null || itemDetail.getTrailers().size() == 0) {
            playback(itemDetail);
            return;
        }
        // Looks up the item of the first trailer entry, opens its page when it has a path, then
        // plays the trailer; a failed lookup is logged and playback still starts.
        compositeDisposable.add(getItemDetailById(itemDetail.getTrailers().get(0).getId())
                .subscribe(masterItemDetail -> {
                    if (masterItemDetail != null && !TextUtils.isEmpty(masterItemDetail.getPath())) {
                        pageActions.changeDeepLinkPage(masterItemDetail.getPath(), false);
                    }
                    playback(itemDetail);
                }, throwable -> {
                    AxisLogger.instance().e("Load trailer master item failed.");
                    playback(itemDetail);
                }));
    }

    private void playback(ItemDetail itemDetail) {
        // The player item uses the item's custom id, not its plain id, together with the content
        // type name, title and type.
        PlayerItem playerItem = new PlayerItem(ItemUtils.getContentType(itemDetail).name(),
                itemDetail.getCustomId(),
                itemDetail.getTitle(),
                itemDetail.getType().toString());
        deepLinkCallback.startPlayback(playerItem);
    }

    private void requestEntitlementSuccess(NmafEntitlement nmafEntitlement, ItemDetail itemDetail) {
        // Entitlement is computed once up front; nmafEntitlement may be the cached value from the
        // fallback.
        boolean itemEntitled = getPaymentUtilHelper(itemDetail).isItemEntitled(nmafEntitlement);

        switch (itemDetail.getType()) {
            case MOVIE:
            case PROGRAM:
                // Movies and programs open their own page, episodes open their season's page, and
                // other types change no page before playing or closing.
                pageActions.changeDeepLinkPage(itemDetail.getPath(), false);
                handleWatchVideoDeeplink(itemEntitled, itemDetail);
                break;

            case EPISODE:
                // A failure to load the season is logged and the watch decision still goes ahead.
                compositeDisposable.add(getItemDetailById(itemDetail.getSeasonId())
                        .subscribe(masterItemDetail -> {
                            if (masterItemDetail != null && !TextUtils.isEmpty(masterItemDetail.getPath())) {
                                pageActions.changeDeepLinkPage(masterItemDetail.getPath(), false);
                            }
                            handleWatchVideoDeeplink(itemEntitled, itemDetail);
                        }, throwable -> {
                            AxisLogger.instance().e("Load episode item failed.");
                            handleWatchVideoDeeplink(itemEntitled, itemDetail);
                        }));
                break;
            default:
                handleWatchVideoDeeplink(itemEntitled, itemDetail);
                break;
        }
    }

    /**
     * Entitled items play; otherwise the link is closed with false and the user stays on whatever
     * page was opened before.
     */
    private void handleWatchVideoDeeplink(boolean isEntitled, ItemDetail itemDetail) {
        if (isEntitled) {
            playback(itemDetail);
        } else {
            deepLinkCallback.closeDeepLink(false);
        }
    }

    private PaymentUtilHelper getPaymentUtilHelper(ItemDetail itemDetail) {
        // The last argument is true only for PROGRAM items.
        return new PaymentUtilHelper(contentActions.getConfigActions().getGeneralAppConfig(),
                itemDetail, itemDetail.getType() == ItemSummary.TypeEnum.PROGRAM);
    }

    /**
     * Takes the last path segment, then the text after its last "_", then the text after its last
     * "-": "/watch/some-title_abc-123" gives "123". A null or empty path gives "", and a segment
     * with neither separator is returned whole.
     */
    private String getIdFromWatchPath(String linkPath) {
        if (TextUtils.isEmpty(linkPath)) {
            return "";
        }
        String[] pathParts = linkPath.split("/");
        String[] contentId = pathParts[pathParts.length - 1].split("_");
        String itemId = contentId[contentId.length - 1];
        if (itemId != null && itemId.contains("-")) {
            String[] itemIdParts = itemId.split("-");
            itemId = itemIdParts[itemIdParts.length - 1];
        }
        return itemId;
    }

    /**
     * Int codes stored in type; GENERIC covers any path that initialize does not match otherwise.
     */
    public interface DeepLinkType {
        int PLAY_CONTENT = 1;
        int SIGNIN = 2;
        int SETTINGS = 3;
        int ACCOUNT = 4;
        int CHOOSE_PLAN_WITH_QUERY = 5;
        int CHECK_OUT_TVOD = 8;
        int CHECK_OUT_SVOD = 9;
        int LIVE_CHAT = 10;
        int CODE = 13;
        int WATCH_IN_APP = 14;
        int GENERIC = 12;
    }

    /**
     * Receives the outcomes of the analysis; closeDeepLink gets false only from the TVOD checkout
     * and the not-entitled watch path, and every other caller passes true.
     */
    public interface DeepLinkCallback {

        void startPlayback(PlayerItem playerItem);

        void openWebUrl(String url);

        void openCodeUrl(String url);

        void openPaymentFlowPage(String url);

        void openSignPage();

        void handleGenericDeepLinkPage(String linkPath);

        void closeDeepLink(boolean sendIntentToStartActivity);

        void clearDeepLinkUrlFromSharedPreferences();

        void deepLinkPageNotFound();
    }

}
