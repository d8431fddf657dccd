/*
 * Dagger module that builds the page stack. Every provider is @Singleton, so within one component
 * each injection of these types receives the same instance.
 */
package axis.android.sdk.client.page.di;

import androidx.annotation.NonNull;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.config.ConfigModel;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.page.SiteMapLookup;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class PageModule {

    /**
     * One PageModel per component: PageActions writes the current route into it and every page
     * reads it from there.
     */
    @Singleton
    @Provides
    @NonNull
    PageModel providePageModel() {
        return new PageModel();
    }

    /**
     * The single SiteMapLookup is built from ConfigModel and is the same one handed to PageActions
     * below.
     */
    @Singleton
    @Provides
    @NonNull
    SiteMapLookup provideSiteMapLookup(ConfigModel configModel) {
        return new SiteMapLookup(configModel);
    }

    @Singleton
    @Provides
    @NonNull
    PageActions providePageActions(ApiHandler apiHandler,
                                   PageModel pageModel,
                                   SiteMapLookup siteMapLookup,
                                   AccountModel accountModel,
                                   SessionManager sessionManager) {
        // Receives the singleton PageModel and SiteMapLookup provided above, together with the
        // account and session objects from elsewhere in the graph. The argument order must follow
        // the PageActions constructor.
        return new PageActions(apiHandler, pageModel, siteMapLookup, accountModel, sessionManager);
    }
}
