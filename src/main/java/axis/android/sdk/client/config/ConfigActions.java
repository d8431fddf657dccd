/*
 * Fetches app config through AppApi, with the request wrapped by RxUtils.inBackground, and writes
 * each successful full config into the shared ConfigModel; the remaining getters read back from
 * that model or from SessionManager. getAppConfig sends the account's subscription and
 * segmentation tags with the device type, feature flags and language code. getGeneralAppConfig
 * asks only for the general section, leaves the account values null, and returns just its custom
 * fields without touching the model. isLoaded reports whether any config body is held.
 */
package axis.android.sdk.client.config;

import androidx.annotation.Nullable;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.client.base.network.ApiConstants;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.RxUtils;
import axis.android.sdk.service.CollectionFormats;
import axis.android.sdk.service.api.AppApi;
import axis.android.sdk.service.model.AppConfig;
import axis.android.sdk.service.model.Language;
import axis.android.sdk.service.model.Navigation;

import java.util.List;

import javax.inject.Singleton;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.Observable;

/**
 * Actions for refreshing app config
 */

@Singleton
public class ConfigActions {

    private final AppApi appApi;
    private final ConfigModel configModel;
    private final AccountModel accountModel;
    private final SessionManager sessionManager;

    public ConfigActions(ApiHandler apiHandler, AccountModel accountModel, ConfigModel configModel, SessionManager sessionManager) {
        // The AppApi service is created once, in the constructor, and reused by both fetch
        // methods.
        this.appApi = apiHandler.createService(AppApi.class);
        this.configModel = configModel;
        this.accountModel = accountModel;
        this.sessionManager = sessionManager;
    }

    public AccountModel getAccountModel() {
        return accountModel;
    }

    /**
     * Every successful response has its body written into configModel before being passed on; an
     * error response keeps the config loaded before.
     */
    public Observable<Response<AppConfig>> getAppConfig(CollectionFormats.CSVParams fields) {
        return RxUtils.inBackground(appApi.getAppConfig(
                fields,
                AxisApplication.deviceType,
                accountModel.getSubscription(),
                accountModel.getSegmentationTags(),
                ApiConstants.featuredFlags,
                sessionManager.getLanguageCode())
                .map(config -> {
                    if (config.isSuccessful()) {
                        configModel.setAppConfig(config.body());
                    }
                    return config;
                }));
    }

    public Observable<Object> getGeneralAppConfig() {
        CollectionFormats.CSVParams fields = new CollectionFormats.CSVParams("general");
        // Passes null for subscription and segmentation tags, so the result does not depend on the
        // signed-in account; the language code is still sent, and the result is never stored in
        // configModel.
        return RxUtils.inBackground( appApi.getAppConfig(
                fields,
                AxisApplication.deviceType,
                null,
                null,
                ApiConstants.featuredFlags,
                sessionManager.getLanguageCode())).map(config -> {
                    // A response outside the 2xx range becomes an HttpException, so subscribers
                    // get it through onError instead of as a value.
                    if (!config.isSuccessful()) {
                        throw new HttpException(config);
                    }
                    // Relies on a successful response carrying a body with a general section.
                    return config.body().getGeneral().getCustomFields();
                });
    }

    public ConfigModel getConfigModel() {
        return configModel;
    }

    @Nullable
    public Navigation getNavigation() {
        // Yields null while no config has been loaded, because ConfigModel's own navigation getter
        // returns null then.
        return getConfigModel() != null ? getConfigModel().getNavigation() : null;
    }

    @Nullable
    public List<Language> getLanguages() {
        return getConfigModel() != null ? getConfigModel().getLanguages() : null;
    }

    public String getCurrentLanguageCode() {
        return sessionManager.getLanguageCode();
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * True once any config body has been stored in configModel, whether by getAppConfig or by
     * another caller of setAppConfig.
     */
    public boolean isLoaded() {
        return configModel != null && configModel.getAppConfig() != null;
    }

}
