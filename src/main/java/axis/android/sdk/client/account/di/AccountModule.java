/*
 * Dagger module that constructs the account-layer objects, each marked singleton and non-null,
 * from its injected dependencies. ProfileModel needs nothing. AccountModel depends on
 * ProfileModel, and ProfileActions depends on ProfileModel and AccountModel. ResumePointService
 * depends on ProfileActions and ProfileModel. AccountActions sits on top and takes AuthActions,
 * ProfileActions and ResumePointService along with the shared ApiHandler and SessionManager.
 * Dagger resolves this order from the parameter types, so a new dependency is added by adding a
 * parameter here.
 */
package axis.android.sdk.client.account.di;

import androidx.annotation.NonNull;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.enddate.NmafEndDateService;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class AccountModule {

    @Provides
    @Singleton
    @NonNull
    AuthActions provideAuthActions(ApiHandler apiHandler, SessionManager sessionManager) {
        // AuthActions is created directly from the shared ApiHandler and SessionManager; its
        // @Singleton scope here comes from this method's annotation.
        return new AuthActions(apiHandler, sessionManager);
    }

    @Provides
    @Singleton
    @NonNull
    AccountActions provideAccountActions(ApiHandler apiHandler,
                                         SessionManager sessionManager,
                                         AccountModel accountModel,
                                         AuthActions authActions,
                                         ProfileActions profileActions,
                                         ResumePointService resumePointService,
                                         NmafEndDateService nmafEndDateService) {
        // Arguments are passed in the AccountActions constructor's order, so a change to that
        // constructor must be mirrored here.
        return new AccountActions(
                apiHandler,
                sessionManager,
                accountModel,
                authActions,
                profileActions,
                resumePointService,
                nmafEndDateService);
    }

    @Provides
    @Singleton
    @NonNull
    AccountModel provideAccountModel(ProfileModel profileModel) {
        return new AccountModel(profileModel);
    }

    @Provides
    @Singleton
    @NonNull
    ProfileActions provideProfileActions(ApiHandler apiHandler,
                                         SessionManager sessionManager,
                                         ProfileModel profileModel,
                                         AccountModel accountModel) {
        // Gets the same singleton ProfileModel that AccountModel wraps, so both objects share one
        // profile state.
        return new ProfileActions(apiHandler, sessionManager, profileModel, accountModel);
    }


    @Provides
    @Singleton
    @NonNull
    ProfileModel provideProfileModel() {
        // Has no dependencies, so it is the root of the profile graph.
        return new ProfileModel();
    }

    @Provides
    @Singleton
    @NonNull
    ResumePointService provideResumePointService(ProfileActions profileActions, ProfileModel profileModel) {
        return new ResumePointService(profileActions, profileModel);
    }
}
