/*
 * Response codes NMAF returns after API calls, where each constant's value is identical to its
 * name. A lookup map built once at class initialization lets fromString turn a response string
 * into a constant.
 */
package axis.android.sdk.nmafutils;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum containing response codes returned by NMAF after API calls
 */
public enum NmafResponseCodeEnum {
    SUCCESS("SUCCESS"),
    ACCOUNT_NOT_FOUND("ACCOUNT_NOT_FOUND"),
    INVALID_INPUT("INVALID_INPUT"),
    MISSING_INPUT("MISSING_INPUT"),
    INTERNAL_ERROR("INTERNAL_ERROR"),
    VERIMATRIX_ERROR("VERIMATRIX_ERROR"),
    NOT_LOGIN("NOT_LOGIN"),
    NO_PIN("NO_PIN"),
    INVALID_PIN("INVALID_PIN"),
    GEO_CHECK_FAIL("GEO_CHECK_FAIL"),
    NEED_SUB("NEED_SUB"),
    DEVICE_NOT_REGISTER("DEVICE_NOT_REGISTER"),
    DATA_GRID_ERROR("DATA_GRID_ERROR"),
    UPS_ERROR("UPS_ERROR"),
    OTTAPI_ERROR("OTTAPI_ERROR"),

    AVAILABLE_DEVICE_SLOT("AVAILABLE_DEVICE_SLOT"),
    NOT_REGISTERED_DEVICE("NOT_REGISTERED_DEVICE"),
    CONTROL_PROXY_ERROR("CONTROL_PROXY_ERROR"),
    EXCEED_CONCURRENT_LIMIT("EXCEED_CONCURRENT_LIMIT"),
    CONVOY_ERROR("CONVOY_ERROR"),
    PRODUCT_INFORMATION_INCOMPLETE("PRODUCT_INFORMATION_INCOMPLETE"),

    NMAFERR_SD_HBO_EXCEED_MONTHLY_QUOTA("NMAFERR_SD_HBO_EXCEED_MONTHLY_QUOTA"),
    /**
     * The comma before the semicolon after the last constant is allowed.
     */
    NMAFERR_SD_HBO_EXCEED_LIMIT("NMAFERR_SD_HBO_EXCEED_LIMIT"),;


    private String value;

    private NmafResponseCodeEnum(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Returns the wire value, for example SUCCESS, which matches name().
        return String.valueOf(value);
    }

    public String getTemplateValue() {
        return value;
    }

    /**
     * Filled by the static block below once all constants exist, and never changed afterwards.
     */
    private static final Map<String, NmafResponseCodeEnum> lookup = new HashMap<>();

    static {
        for (NmafResponseCodeEnum nrce : NmafResponseCodeEnum.values()) {
            lookup.put(nrce.getTemplateValue(), nrce);
        }
    }

    public static NmafResponseCodeEnum fromString(String key) {
        // Exact, case-sensitive match: an unknown code such as "success", or a null key, returns
        // null rather than throwing.
        return lookup.get(key);
    }
}
