/*
 * Holds the most recent AppConfig and exposes its sections through null-safe getters: each returns
 * null while no config is set, and the nested lookups also return null when the section they go
 * through is missing. setAppConfig replaces the whole config at once, with no merging. Download
 * page details come from SessionManager instead, read once at construction and kept for the
 * object's lifetime.
 */
package axis.android.sdk.client.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.model.DownloadPageInfo;
import axis.android.sdk.service.model.AppConfig;
import axis.android.sdk.service.model.AppConfigDisplay;
import axis.android.sdk.service.model.AppConfigGeneral;
import axis.android.sdk.service.model.AppConfigI18n;
import axis.android.sdk.service.model.AppConfigPlayback;
import axis.android.sdk.service.model.AppConfigSubscription;
import axis.android.sdk.service.model.Classification;
import axis.android.sdk.service.model.Language;
import axis.android.sdk.service.model.Navigation;
import axis.android.sdk.service.model.PageSummary;

import java.util.List;
import java.util.Map;

import javax.inject.Singleton;

/**
 * Model for holding app config data
 */

@Singleton
public class ConfigModel {

    private static final String PAGE_ACCOUNT_DOWNLOADS = "/account/downloads";

    private static final String DEFAULT_MY_DOWNLOADS_TITLE = "Downloads";

    private final SessionManager sessionManager;
    private final DownloadPageInfo downloadPageInfo;
    /**
     * Null until setAppConfig is first called, which is why every getter below checks it first.
     */
    private AppConfig appConfig;

    public ConfigModel(@NonNull SessionManager sessionManager) {
        this.sessionManager = sessionManager;
        // The DownloadPageInfo reference is taken once here; a different object stored in the
        // session later is not seen by getMyDownloadsTitle.
        this.downloadPageInfo = getDownloadPageInfoFromSession();
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public void setAppConfig(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    @Nullable
    public Map<String, Classification> getClassificationMap() {
        return getAppConfig() != null ? getAppConfig().getClassification() : null;
    }

    /**
     * Returns null both for an unknown id and when there is no config or classification map, so
     * callers cannot tell those cases apart.
     */
    public Classification getClassification(String classificationId) {
        return getClassificationMap() != null ? getClassificationMap().get(classificationId) : null;
    }

    @Nullable
    public List<PageSummary> getSitemap() {
        return getAppConfig() != null ? getAppConfig().getSitemap() : null;
    }

    @Nullable
    public AppConfigSubscription getSubscription() {
        return getAppConfig() != null ? getAppConfig().getSubscription() : null;
    }

    @Nullable
    public Navigation getNavigation() {
        return getAppConfig() != null ? getAppConfig().getNavigation() : null;
    }

    @Nullable
    public AppConfigPlayback getPlayback() {
        return getAppConfig() != null ? getAppConfig().getPlayback() : null;
    }

    @Nullable
    public AppConfigGeneral getGeneral() {
        return getAppConfig() != null ? getAppConfig().getGeneral() : null;
    }

    @Nullable
    public AppConfigDisplay getDisplay() {
        return getAppConfig() != null ? getAppConfig().getDisplay() : null;
    }

    @Nullable
    public AppConfigI18n getLocalization() {
        return getAppConfig() != null ? getAppConfig().getI18n() : null;
    }

    @Nullable
    public List<Language> getLanguages() {
        // Goes through the i18n section, so null means no config, no i18n section, or no language
        // list.
        return getLocalization() != null ? getLocalization().getLanguages() : null;
    }

    /**
     * Returns null unless both the config and its general section are present; the custom fields
     * come back untyped.
     */
    public Object getGeneralCustomFields() {
        if (getAppConfig() != null
                && getAppConfig().getGeneral() != null) {
            return getAppConfig().getGeneral().getCustomFields();
        }

        return null;
    }

    public String getMyDownloadsTitle() {
        // Requires the session to have supplied a non-null DownloadPageInfo when this model was
        // constructed.
        return downloadPageInfo.getMyDownloadsTitle();
    }

    private DownloadPageInfo getDownloadPageInfoFromSession() {
        return sessionManager.getDownloadPageInfo();
    }
}
