/*
 * Immutable set of values that OttUrls turns into subscribe and plan page URLs: the base URL plus
 * the query parameters deviceId, language, contentId, contentType, itemId, planId and token. There
 * are no setters, so every field is fixed at construction.
 */
package axis.android.sdk.nmaf.model;

/**
 * A class model for SubscribePathRequest
 */
public class SubscribePathRequestModel {
    private String rwBaseUrl;
    private String token;
    private String deviceId;
    private String contentId;
    private String contentType;
    private String itemId;
    private String language;
    private final String planId;

    /**
     * planId comes before language in the parameter list even though it is stored last. Both are
     * Strings, so swapping them compiles silently.
     */
    public SubscribePathRequestModel(String rwBaseUrl, String token, String deviceId, String contentId, String contentType, String itemId, String planId, String language) {
        this.rwBaseUrl = rwBaseUrl;
        this.token = token;
        this.deviceId = deviceId;
        this.contentId = contentId;
        this.contentType = contentType;
        this.itemId = itemId;
        this.planId = planId;
        this.language = language;
    }

    public String getRwBaseUrl() {
        return rwBaseUrl;
    }

    public String getToken() {
        return token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getItemId() {
        return itemId;
    }

    public String getPlanId() {
        return planId;
    }

    public String getLanguage() {
        return language;
    }
}
