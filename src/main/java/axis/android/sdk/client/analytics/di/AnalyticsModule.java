/*
 * Dagger module that supplies the analytics service and its helper as singletons. It holds the
 * context, the validated URL and the app description given at construction for use by its provider
 * methods.
 */
package axis.android.sdk.client.analytics.di;

import android.content.Context;

import androidx.annotation.NonNull;

import axis.android.sdk.analytics.model.PayloadSessionApp;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.analytics.AnalyticsHelper;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.base.network.ApiHandler;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class AnalyticsModule {

    private final Context context;
    private final String analyticsUrl;
    private final PayloadSessionApp app;

    /**
     * The base URL is checked once here through ApiHandler.validateBaseUrl, and the result is what
     * every AnalyticsService built by this module receives.
     */
    public AnalyticsModule(final Context context,
                           @NonNull final String baseUrl,
                           @NonNull final PayloadSessionApp app) {
        this.context = context;
        this.analyticsUrl = ApiHandler.validateBaseUrl(baseUrl);
        this.app = app;
    }

    /**
     * The service constructor receives accountModel before profileModel, the reverse of this
     * method's parameter order.
     */
    @Provides
    @Singleton
    @NonNull
    AnalyticsService provideAnalytics(SessionManager sessionManager,
                                      ProfileModel profileModel,
                                      AccountModel accountModel,
                                      AnalyticsHelper helper) {
        return new AnalyticsService(analyticsUrl, sessionManager, accountModel, profileModel, helper);
    }
    @Provides
    @Singleton
    @NonNull
    AnalyticsHelper provideAnalyticsHelper() {
        return new AnalyticsHelper(context, app);
    }

}
