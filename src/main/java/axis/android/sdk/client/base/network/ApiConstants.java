/*
 * Shared network settings: device-type keys, a date-time pattern, URL scheme prefixes, OkHttp
 * timeouts and cache limits, and a prebuilt comma-separated list of featured flags. AxisHttpClient
 * reads the timeout and cache values when it builds its OkHttp builder.
 */
package axis.android.sdk.client.base.network;

import axis.android.sdk.service.CollectionFormats;

import java.util.Arrays;

public final class ApiConstants {

    public static final String KEY_DEVICE_TYPE_TABLET = "tablet_android";
    public static final String KEY_DEVICE_TYPE_MOBILE = "phone_android";
    public static final String DEFAULT_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSSZ";
    public static final String URL_PROTOCOL_HTTP = "http://";
    public static final String URL_PROTOCOL_HTTPS = "https://";

    /**
     * Filled once at class load with ldp, idp and _erl, and ALL is not included. The instance is
     * shared and setParams can change it, so any change affects every caller.
     */
    public static final CollectionFormats.CSVParams featuredFlags = new CollectionFormats.CSVParams();
        static {
            featuredFlags.setParams(Arrays.asList(FeaturedFlags.LDP.toString(),
                    FeaturedFlags.IDP.toString(),
                    FeaturedFlags._ERL.toString()));
        }


    public static final int DEFAULT_READ_TIMEOUT = 10 * 1000; //ms
    public static final int DEFAULT_CONNECT_TIMEOUT = 6 * 1000; //ms
    public static final int DEFAULT_WRITE_TIMEOUT = 10 * 1000; //ms
    /**
     * AxisHttpClient's cache interceptor turns 4 into a max-age of 240 seconds.
     */
    public static final int CACHE_MAX_AGE = 4; //mins
    public static final int CACHE_MAX_STALE = 1; //days
    /**
     * Multiplied by 1024 * 1024, this gives a 10,485,760-byte disk cache.
     */
    public static final int CACHE_SIZE = 10; //mb
    public static final String CACHE_CONTROL = "Cache-Control";

    private ApiConstants() {
    }


    public static final boolean CACHE_ENABLED = true;

    public enum FeaturedFlags {
        LDP("ldp"),
        IDP("idp"),
        _ERL("_erl"),
        ALL("all");

        private final String value;

        FeaturedFlags(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Returns the lowercase wire value, and the featured-flags list is built from these
            // strings.
            return String.valueOf(value);
        }
    }

}
