/*
 * Named accessors over custom field maps. They cover per-item keys such as payment type, library
 * id and sport ids, and general app keys such as minimum version, refresh intervals and download
 * retry settings. Each method passes its key to CustomFieldsUtils and adds only type conversion,
 * defaults or validation on top; nothing is cached between calls.
 */
package axis.android.sdk.app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.app.BuildConfig;
import axis.android.sdk.common.util.CustomFieldsUtils;

import java.util.List;
import java.util.regex.Pattern;

public final class PccwCustomPropertiesUtils {
    //Asset custom properties
    private static final String SPORT_EVENT_STATUS = "SportEventStatus";
    private static final String NPVR_ID = "NpvrId";
    private static final String FIXTURE_ID = "FixtureId";
    private static final String PAYMENT_TYPE = "OttPaymentType";
    private static final String ANDROID_PAYMENT_ENABLED = "androidPaymentEnabled";
    private static final String ITEM_LIBRARY_ID = "LibraryId";
    private static final String APPLY_ENTITLEMENT_BADGE = "ApplyEntitlementBadge";
    //General custom properties
    private static final String HBO_LIBRARY_ID = "hboLibraryId";
    /**
     * Minimum app version in the general fields, compared against the build by
     * isLowerThenMinimumVersion.
     */
    private static final String MINIMUM_APP_VERSION = "androidMinimumAppVersion";
    private static final String RAIL_REFRESH_INTERVAL_SECONDS = "railRefreshIntervalSeconds";
    private static final String GETSUBSCRIPTIONMASK_CACHE_VALIDITY = "GetSubscriptionMaskCacheValidity";
    private static final String MATCH_ALERT_SECONDS = "matchAlertSeconds";
    private static final String DOWNLOADCHECKOUTRETRYDELAY = "downloadCheckoutRetryDelay";
    private static final String DOWNLOADCHECKOUTRETRYLIMIT = "downloadCheckoutRetryLimit";
    private static final String PAYMENT_WHITE_LIST = "androidPaymentGatewayWhitelist";
    private static final String EPISODE_IMAGES_AVAILABLE = "EpisodeImagesAvailable";

    /**
     * Accepts three dot-separated numbers followed by a build number in parentheses;
     * VALID_VERSION_REGEX2 accepts the three numbers alone.
     */
    private static final String VALID_VERSION_REGEX1 = "^\\d+\\.\\d+\\.\\d+\\(\\d+\\)$";
    private static final String VALID_VERSION_REGEX2 = "^\\d+\\.\\d+\\.\\d+$";

    private PccwCustomPropertiesUtils() {
    }

    @Nullable
    public static String getItemLibraryId(@NonNull Object customFieldMap) {
        return CustomFieldsUtils.getCustomFieldStringValue(customFieldMap, ITEM_LIBRARY_ID);
    }

    /**
     * A missing flag counts as false.
     */
    public static boolean isEpisodeImagesAvailable(Object customFieldMap) {
        Boolean episodeImagesAvailable = CustomFieldsUtils.getCustomFieldBooleanValue(customFieldMap, EPISODE_IMAGES_AVAILABLE);
        if (episodeImagesAvailable == null) {
            return false;
        }
        return episodeImagesAvailable;
    }

    @Nullable
    public static String getPaymentType(@NonNull Object customFieldMap) {
        return CustomFieldsUtils.getCustomFieldStringValue(customFieldMap, PAYMENT_TYPE);
    }

    /**
     * The id is stored as a number, so it is read as a double and truncated to a long before
     * becoming text; 12345.0 becomes "12345".
     */
    @NonNull
    public static String getFixtureId(@NonNull Object customFieldMap) {
        return String.valueOf(CustomFieldsUtils.getCustomFieldDoubleValue(customFieldMap, FIXTURE_ID).longValue());
    }

    /**
     * Same double-to-long conversion as getFixtureId.
     */
    @NonNull
    public static String getNpvrId(@NonNull Object customFieldMap) {
        return String.valueOf(CustomFieldsUtils.getCustomFieldDoubleValue(customFieldMap, NPVR_ID).longValue());
    }

    @Nullable
    public static String getSportLiveEvent(@NonNull Object customFieldMap) {
        return CustomFieldsUtils.getCustomFieldStringValue(customFieldMap, SPORT_EVENT_STATUS);
    }

    public static boolean isAndroidPaymentEnabled(@NonNull Object customFieldMap) {
        return CustomFieldsUtils.getCustomFieldBooleanValue(customFieldMap, ANDROID_PAYMENT_ENABLED);
    }

    public static boolean getApplyEntitlementBadge(@NonNull Object customFieldMap) {
        return CustomFieldsUtils.getCustomFieldBooleanValue(customFieldMap, APPLY_ENTITLEMENT_BADGE);
    }

    @Nullable
    public static String getHboLibraryId(@NonNull Object customFieldMap) {
        return CustomFieldsUtils.getCustomFieldStringValue(customFieldMap, HBO_LIBRARY_ID);
    }

    public static int getRailRefreshIntervalSeconds(@NonNull Object customFieldMap) {
        return CustomFieldsUtils.getCustomFieldIntegerValue(customFieldMap, RAIL_REFRESH_INTERVAL_SECONDS);
    }

    /**
     * Zero and a missing value both come back as null, so callers handle a single no-value case.
     */
    @Nullable
    public static Integer getGetSubscriptionMaskCacheValidity(@NonNull Object customFieldMap) {
        Integer cacheValidty = CustomFieldsUtils.getCustomFieldIntegerValue(customFieldMap, GETSUBSCRIPTIONMASK_CACHE_VALIDITY);
        return cacheValidty == null || cacheValidty == 0? null : cacheValidty;
    }

    public static int getMatchAlertSeconds(@NonNull Object customFieldMap) {
        return CustomFieldsUtils.getCustomFieldIntegerValue(customFieldMap, MATCH_ALERT_SECONDS);
    }

    /**
     * Reads the delay as a double first, then falls back to the integer reader, and uses 10 when
     * neither gives a value; a double such as 5.0 becomes 5.
     */
    public static int getDownloadCheckoutRetryDelay(@NonNull Object customFieldMap) {
        Double retryDelayAsDouble = CustomFieldsUtils.getCustomFieldDoubleValue(customFieldMap, DOWNLOADCHECKOUTRETRYDELAY);
        if (retryDelayAsDouble != null) //case for defaultValue has not been set in the CMS and value is a double
        {
            return retryDelayAsDouble.intValue();
        }
        Integer retryDelay = CustomFieldsUtils.getCustomFieldIntegerValueInternal(customFieldMap, DOWNLOADCHECKOUTRETRYDELAY);
        return retryDelay != null ? retryDelay.intValue() : 10; //case for defaultValue is set in the CMS
    }

    /**
     * Same two-step read as the retry delay, with a default of 3.
     */
    public static int getDownloadCheckoutRetryLimit(@NonNull Object customFieldMap) {
        Double retryLimitAsDouble = CustomFieldsUtils.getCustomFieldDoubleValue(customFieldMap, DOWNLOADCHECKOUTRETRYLIMIT);
        if (retryLimitAsDouble != null) //case for defaultValue has not been set in the CMS and value is a double
        {
            return retryLimitAsDouble.intValue();
        }
        Integer retryLimit = CustomFieldsUtils.getCustomFieldIntegerValueInternal(customFieldMap, DOWNLOADCHECKOUTRETRYLIMIT);
        return retryLimit != null ? retryLimit.intValue() : 3; //case for defaultValue is set in the CMS
    }

    /**
     * Tells whether the installed build is older than the minimum version in the general fields. A
     * null map, a missing value or a value not shaped like 1.2.3 or 1.2.3(45) gives false.
     */
    public static boolean isLowerThenMinimumVersion(@NonNull Object customFieldMap) {
        if (customFieldMap == null) {
            return false;
        }
        String version = CustomFieldsUtils.getCustomFieldStringValue(customFieldMap, MINIMUM_APP_VERSION);
        if (version == null) {
            return false;
        }
        if ((!Pattern.matches(VALID_VERSION_REGEX1, version)) && (!Pattern.matches(VALID_VERSION_REGEX2, version))) {
            return false;
        }
        // Splitting on dots and parentheses turns "1.2.3(45)" into 1, 2, 3 and 45, and the app's
        // VERSION_NAME is split the same way.
        String[] versionParts = version.split("[.()]");
        String[] realVersion = BuildConfig.VERSION_NAME.split("[.()]");
        if (versionParts.length < 3 || realVersion.length < 3) {
            return false;
        }
        // Parts are compared left to right and the first difference decides. With a minimum of
        // 2.1.0 and an app at 2.0.9, the first parts tie and 0 below 1 returns true. Equal
        // versions give false, and a minimum's build number is skipped when the app version has no
        // fourth part.
        for (int i = 0; i < versionParts.length; i++) {
            if (realVersion.length > i && Integer.valueOf(realVersion[i]) > Integer.valueOf(versionParts[i])) {
                return false;
            }
            if (realVersion.length > i && Integer.valueOf(realVersion[i]) < Integer.valueOf(versionParts[i])) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    public static List<String> getPaymentWhiteList(@NonNull Object customFieldMap) {
        return CustomFieldsUtils.getCustomFieldListStringValue(customFieldMap, PAYMENT_WHITE_LIST);
    }
}
