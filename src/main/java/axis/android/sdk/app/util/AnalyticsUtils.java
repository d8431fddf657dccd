/*
 * Turns app actions into analytics payloads and hands them to AnalyticsService. trackAppEvent and
 * trackBrowseEvent wrap a bare typed PayloadEventsItem. trackBroserEvent and trackCustomEvent
 * flatten a Parameters object into a string map through initData, setupEventParameters and
 * setupCustomParameters, then stamp PAGE_VIEWED or ITEM_CLICKED. trackPccwEvent dispatches on
 * PccwEvent.Type, and each handled case sets the payload type and copies positional string
 * arguments into named keys. getDefaultProperty separately builds a Segment Properties object that
 * lives in one static field shared across calls.
 */
package axis.android.sdk.app.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import axis.android.sdk.analytics.model.PayloadEventsItem;
import axis.android.sdk.app.analytics.Parameters;
import axis.android.sdk.app.analytics.PccwEvent;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.analytics.event.AppEvent;
import axis.android.sdk.client.analytics.event.BrowseEvent;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.nmaf.NmafOttId;

import com.segment.analytics.Properties;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This {@link AnalyticsUtils} defines helpers to build and track analytics events
 * through the {@link AnalyticsService}.
 * <p>
 * Custom events are sent with {@link #trackPccwEvent(Context, AnalyticsService, PccwEvent.Type, String[])}.
 */
public final class AnalyticsUtils {

    //default property
    public static final String ACTION = "AnalyticsAction";

    /**
     * Key used by the Parameters path for the action; the PccwEvent path uses ACTION instead, so
     * the two routes store the action under different keys.
     */
    public static final String EVENT_ACTION = "action";
    public static final String PAGE_NAME = "Name";
    private static final String SEARCH_KEYWORDS = "Search Keywords";
    private static final String CATALOG_NAME = "Catalog name";
    private static final String MASSIVE_DEEP_LINK = "Massive Deep Link";
    private static final String REDIRECT_URL = "Redirect URL";
    private static final String APP_LANGUAGE = "App currentLanguage";
    public static final String SCREEN_LOAD = "ScreenLoad";
    public static final String OPEN_APP = "OpenApp";
    public static final String CLICK_ACTION = "ClickAction";
    private static final String EVENT_CATEGORY = "category";
    private static final String EVENT_LABEL = "label";
    private static final String EVENT_VALUE = "value";
    private static final String LOGIN = "login";
    private static final String LANGUAGE = "language";
    private static final String SCREEN = "screen";
    private static final String VIDEO_TYPE = "video_type";
    private static final String OFFER_TYPE = "offer_type";
    private static final String ITEM_TYPE = "item_type";
    private static final String RAIL = "rail";
    private static final String REFERRER = "referrer";
    private static final String PRODUCT_ID = "product_id";
    private static final String CONTENT_TYPE = "content_type";
    private static final String OTHER = "other";
    private static final String OTTUID = "OTTUID";
    private static final String TIME = "Timestamp";
    /**
     * Pattern for the Timestamp property: month/day/year, then hour as hh (1 to 12), minutes and
     * seconds.
     */
    private static final String DATE_FORMAT = "MM/dd/yyyy hh:mm:ss";

    //additional property
    public static final String DEVICE_TYPE = "device_type";
    /**
     * Values returned by getDeviceType, chosen by UiUtils.isTablet.
     */
    private static final String DEVICE_TYPE_ANDROID_PHONE = "ANDROID PHONE";
    private static final String DEVICE_TYPE_ANDROID_TAB = "ANDROID TAB";

    /**
     * Single Properties instance reused by every getDefaultProperty call; it is created lazily and
     * emptied on each later call, so no caller owns it.
     */
    private static Properties defaultProperties;

    private AnalyticsUtils() {
        // utility class, no instances
    }

    /**
     * A new formatter in the device's default locale is built on each call to format the current
     * instant, so no formatter instance is shared between callers.
     */
    private static String getNowTime() {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * For Screeload and other.
     * set default attribute for an event
     * add OTTUID and Timestamp property.
     */
    public static Properties getDefaultProperty(AccountActions accountActions) {
        // Because the map is created on first use and cleared on later calls, a caller that kept
        // an earlier result sees its contents replaced by this call's values.
        if (defaultProperties == null) {
            defaultProperties = new Properties();
        } else {
            defaultProperties.clear();
        }
        // OTTUID is added only when an AccountActions is given and it reports authorized; a null
        // or signed-out account yields only the Timestamp entry.
        if (accountActions != null) {
            if (accountActions.isAuthorized()) {
                defaultProperties.put(AnalyticsUtils.OTTUID, NmafOttId.getOttId());
            }
        }
        defaultProperties.put(AnalyticsUtils.TIME, AnalyticsUtils.getNowTime());

        return defaultProperties;
    }

    public static void trackAppEvent(Context context, AnalyticsService analyticsService,
                                     PayloadEventsItem.TypeEnum type) {
        // The payload carries only its type, with no detail map attached.
        AppEvent appEvent = new AppEvent(new PayloadEventsItem());
        appEvent.setType(type);
        analyticsService.trackAppEvent(context, appEvent);
    }

    /**
     * Tracks a browse event, with the search key as detail when it is not empty.
     */
    public static void trackBrowseEvent(Context context, AnalyticsService analyticsService,
                                        PayloadEventsItem.TypeEnum type, String searchKey) {
        BrowseEvent searchEvent = new BrowseEvent(new PayloadEventsItem());
        searchEvent.setType(type);
        // TextUtils.isEmpty is true for null and for a zero-length key, so in both cases the event
        // is sent without a detail.
        if (!TextUtils.isEmpty(searchKey)) {
            searchEvent.setDetail(searchKey);
        }
        analyticsService.trackBrowseEvent(context, searchEvent);
    }

    public static void trackBroserEvent(@NonNull Context context,
                                        @NonNull Parameters parameters,
                                        @NonNull AnalyticsService analyticsService) {
        // The Parameters fields become the payload's detail map, and the type is then set to
        // PAGE_VIEWED before the payload is wrapped in a BrowseEvent.
        PayloadEventsItem payloadEvents = initData(parameters);
        payloadEvents.setType(PayloadEventsItem.TypeEnum.PAGE_VIEWED);
        BrowseEvent browseEvent = new BrowseEvent(payloadEvents);
        analyticsService.trackBrowseEvent(context, browseEvent);
    }

    public static void trackCustomEvent(@NonNull Context context,
                                        @NonNull Parameters parameters,
                                        @NonNull AnalyticsService analyticsService) {
        PayloadEventsItem payloadEvents = initData(parameters);
        // Builds the same map as the browse path, but the event is typed ITEM_CLICKED and sent as
        // a PccwEvent through trackCustomEvent.
        payloadEvents.setType(PayloadEventsItem.TypeEnum.ITEM_CLICKED);
        PccwEvent pccwEvent = new PccwEvent(payloadEvents);
        analyticsService.trackCustomEvent(context, pccwEvent);
    }

    @NonNull
    private static PayloadEventsItem initData(@NonNull Parameters parameters) {
        PayloadEventsItem payloadEvents = new PayloadEventsItem();
        // A fresh map for each event, so no detail carries over between calls.
        Map<String, String> properties = new HashMap<>();
        setupProperties(parameters, properties);
        payloadEvents.setDetail(properties);
        return payloadEvents;
    }

    private static void setupProperties(@NonNull Parameters parameters,
                                        @NonNull Map<String, String> properties) {
        // Event fields are added before custom fields; their keys never overlap, so neither step
        // overwrites the other.
        setupEventParameters(parameters, properties);
        setupCustomParameters(parameters, properties);
    }

    private static void setupEventParameters(@NonNull Parameters parameters,
                                             @NonNull Map<String, String> properties) {
        // action, login and language are stored even when null or empty, unlike the keys that go
        // through addParameter; HashMap accepts the null values.
        properties.put(EVENT_ACTION, parameters.getAction());
        addParameter(properties, EVENT_CATEGORY, parameters.getEventCategory());
        addParameter(properties, EVENT_LABEL, parameters.getEventLabel());
        addParameter(properties, EVENT_VALUE, parameters.getEventValue());
    }

    private static void setupCustomParameters(@NonNull Parameters parameters,
                                              @NonNull Map<String, String> properties) {
        properties.put(LOGIN, parameters.getLogin());
        properties.put(LANGUAGE, parameters.getLanguage());
        addParameter(properties, SCREEN, parameters.getScreen());
        addParameter(properties, VIDEO_TYPE, parameters.getVideoType());
        addParameter(properties, OFFER_TYPE, parameters.getOfferType());
        addParameter(properties, ITEM_TYPE, parameters.getItemType());
        addParameter(properties, RAIL, parameters.getRail());
        addParameter(properties, REFERRER, parameters.getReferer());
        addParameter(properties, PRODUCT_ID, parameters.getProductId());
        addParameter(properties, CONTENT_TYPE, parameters.getContentType());
        addParameter(properties, OTHER, parameters.getOther());
    }

    /**
     * Skips null and empty strings, so an absent optional field leaves no key at all rather than
     * an empty value.
     */
    private static void addParameter(Map<String, String> properties, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            properties.put(key, value);
        }
    }

    public static void trackPccwEvent(Context context, AnalyticsService analyticsService,
                                      PccwEvent.Type type, String... param) {
        PayloadEventsItem payloadEvents = new PayloadEventsItem();
        Map<String, String> properties = new HashMap<>();
        setupPropertiesForEvent(payloadEvents, properties, type, param);
        // Calling with no extra arguments gives an empty array, not null, so the detail map is
        // still attached, possibly empty.
        if (param != null) {
            payloadEvents.setDetail(properties);
        }
        PccwEvent pccwEvent = new PccwEvent(payloadEvents);
        analyticsService.trackCustomEvent(context, pccwEvent);
    }

    private static void setupPropertiesForEvent(PayloadEventsItem payloadEvents, Map<String,
            String> properties, PccwEvent.Type type, String[] param) {
        // Each case chooses the payload type and fills the map from positional arguments. Types
        // that read param[0] need at least one argument, and CLICK_ACTION_CLICK_HOW_TO_WATCH needs
        // three. For example, (CLICK_ACTION_CLICK_WATCH_LIST, "123") gives ITEM_CLICKED, with
        // AnalyticsAction set to the type's string form and product_id set to "123".
        switch (type) {
            /**
             * Click search icon
             */
            case CLICK_ACTION_SEARCH_FOR_PRODUCTS:
                setupPropertiesForSearchForProductsEvent(payloadEvents, properties, type, param);
                break;

            /**
             * Catalog menu is open
             */
            case CLICK_ACTION_OPEN_CATALOG_MENU:
                setupPropertiesForOpenCatalogMenuEvent(payloadEvents, properties, type, param);
                break;

            /**
             *
             * Click on carousel hero banner
             */
            case CLICK_ACTION_CLICK_BANNER:
                setupPropertiesForClickBannerEvent(payloadEvents, properties, type, param);
                break;

            /**
             *
             * Click view poster
             * Click on watch list icon
             * Click on subscribe
             * Click on continue Watching on product detail
             * Click on download button
             */
            case CLICK_ACTION_CLICK_PRODUCT_POSTER:
            case CLICK_ACTION_CLICK_WATCH_LIST:
            case CLICK_ACTION_CLICK_SUBSCRIBE:
            case CLICK_ACTION_CLICK_CONTINUE_WATCHING:
            case CLICK_ACTION_CLICK_DOWNLOAD:
                payloadEvents.setType(PayloadEventsItem.TypeEnum.ITEM_CLICKED);
                // ACTION holds type.toString(), so the recorded action text follows the enum
                // constant's string form.
                properties.put(ACTION, type.toString());
                properties.put(PRODUCT_ID, param[0]);
                break;

            /**
             *
             * when click the play button on product detail page
             */
            case CLICK_ACTION_CLICK_HOW_TO_WATCH:
                setupPropertiesForClickHowToWatchEvent(payloadEvents, properties, type, param);
                break;
            // Unlisted types get only a debug log. The payload keeps no type and the map stays
            // empty, though trackPccwEvent still attaches the map when param is non-null.
            default:
                AxisLogger.instance().d("No properties to setup for type " + type);
                break;
        }
    }

    private static void setupPropertiesForSearchForProductsEvent(PayloadEventsItem payloadEvents,
                                                                 Map<String, String> properties,
                                                                 PccwEvent.Type type,
                                                                 String[] param) {
        // Search is the only handled case typed SEARCHED; every other handled case is
        // ITEM_CLICKED.
        payloadEvents.setType(PayloadEventsItem.TypeEnum.SEARCHED);
        properties.put(ACTION, type.toString());
        properties.put(SEARCH_KEYWORDS, param[0]);
    }

    private static void setupPropertiesForOpenCatalogMenuEvent(PayloadEventsItem payloadEvents,
                                                               Map<String, String> properties,
                                                               PccwEvent.Type type,
                                                               String[] param) {
        payloadEvents.setType(PayloadEventsItem.TypeEnum.ITEM_CLICKED);
        properties.put(ACTION, type.toString());
        properties.put(CATALOG_NAME, param[0]); // Catalog
    }

    private static void setupPropertiesForClickBannerEvent(PayloadEventsItem payloadEvents,
                                                           Map<String, String> properties,
                                                           PccwEvent.Type type,
                                                           String[] param) {
        payloadEvents.setType(PayloadEventsItem.TypeEnum.ITEM_CLICKED);
        properties.put(ACTION, type.toString());
        properties.put(REDIRECT_URL, param[0]); // deeplink url
    }

    private static void setupPropertiesForClickHowToWatchEvent(PayloadEventsItem payloadEvents,
                                                               Map<String, String> properties,
                                                               PccwEvent.Type type,
                                                               String[] param) {
        payloadEvents.setType(PayloadEventsItem.TypeEnum.ITEM_CLICKED);
        properties.put(ACTION, type.toString());
        // A fixed device-type string is written whether or not the device is a tablet.
        properties.put(DEVICE_TYPE, "phone_android");
        properties.put(PRODUCT_ID, param[0]); // productId
        // Arguments are read in the order product id, deep link, language. Fewer than three throws
        // ArrayIndexOutOfBoundsException before anything is sent.
        properties.put(MASSIVE_DEEP_LINK, param[1]); // deeplinkUrl
        properties.put(APP_LANGUAGE, param[2]); // App currentLanguage
    }

    public static String getDeviceType(Context context) {
        // Returns the tablet label when UiUtils.isTablet reports a tablet, otherwise the phone
        // label.
        return UiUtils.isTablet(context) ? DEVICE_TYPE_ANDROID_TAB : DEVICE_TYPE_ANDROID_PHONE;
    }
}
