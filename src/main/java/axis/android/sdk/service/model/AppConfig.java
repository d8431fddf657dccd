/*
 * Root Gson model of the app configuration, split into sections: classifications keyed by string,
 * a sitemap of page summaries, navigation, and sub-objects for subscription, playback, general,
 * display, i18n and badging settings. It exposes only getters, so once read from JSON it cannot be
 * changed through this class. Any section absent from the JSON stays null.
 */
package axis.android.sdk.service.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;
import java.util.Map;

public class AppConfig {
    /**
     * Each map key is a property name of the JSON object, and Gson builds one Classification per
     * entry.
     */
    @SerializedName("classification")
    private Map<String, Classification> classification = null;

    @SerializedName("sitemap")
    private List<PageSummary> sitemap = null;

    @SerializedName("subscription")
    private AppConfigSubscription subscription = null;

    @SerializedName("navigation")
    private Navigation navigation = null;

    @SerializedName("playback")
    private AppConfigPlayback playback = null;

    @SerializedName("general")
    private AppConfigGeneral general = null;

    @SerializedName("display")
    private AppConfigDisplay display = null;

    @SerializedName("i18n")
    private AppConfigI18n i18n = null;

    @SerializedName("badging")
    private AppConfigBadging badging = null;

    public Map<String, Classification> getClassification() {
        return classification;
    }

    public List<PageSummary> getSitemap() {
        return sitemap;
    }

    public AppConfigSubscription getSubscription() {
        return subscription;
    }

    public Navigation getNavigation() {
        return navigation;
    }

    public AppConfigPlayback getPlayback() {
        return playback;
    }

    public AppConfigGeneral getGeneral() {
        return general;
    }

    public AppConfigDisplay getDisplay() {
        return display;
    }

    public AppConfigI18n getI18n() {
        return i18n;
    }

    public AppConfigBadging getBadging() {
        return badging;
    }
}
