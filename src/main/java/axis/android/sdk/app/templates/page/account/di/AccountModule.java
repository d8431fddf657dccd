/*
 * Supplies the account, password, PIN, profile and downloads view models and the resume-point
 * model to the Dagger graph, each built by calling a constructor with the parameters Dagger
 * injects. Parameters are passed to each constructor in the order they are declared, so adding a
 * dependency means changing both the constructor and this parameter list. The profile provider
 * asks for a ManagePinViewModel, which the PIN provider below builds from a
 * ConfirmPasswordViewModel, so one profile request pulls that whole chain. Only the resume-point
 * model is scoped; every other binding constructs a new object on each injection.
 */
package axis.android.sdk.app.templates.page.account.di;

import android.content.Context;

import androidx.annotation.NonNull;

import axis.android.sdk.app.common.auth.viewmodel.ConfirmPasswordViewModel;
import axis.android.sdk.app.di.ActivityScope;
import axis.android.sdk.app.downloads.viewmodel.MyDownloadsViewModel;
import axis.android.sdk.app.pccw.account.ResumePointModel;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.templates.page.account.viewmodels.AccountViewModel;
import axis.android.sdk.app.templates.page.account.viewmodels.ChangePasswordViewModel;
import axis.android.sdk.app.templates.page.account.viewmodels.ManagePinViewModel;
import axis.android.sdk.app.templates.page.account.viewmodels.ManageProfileViewModel;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.common.di.qualifiers.ForApplication;
import axis.android.sdk.common.network.ConnectivityModel;

import dagger.Provides;

/**
 * Provider methods are instance methods, so Dagger needs an AccountModule object to call them; the
 * factory classes in this package each hold one.
 */
@dagger.Module
public class AccountModule {

    @Provides
    @NonNull
    AccountViewModel provideAccountModule(ContentActions contentActions, PccwDownloadAction downloadAction) {
        return new AccountViewModel(contentActions, downloadAction);
    }

    @Provides
    @NonNull
    ChangePasswordViewModel provideChangePasswordModule(AccountActions accountActions,
            AuthActions authActions, ConnectivityModel connectivityModel) {
        return new ChangePasswordViewModel(accountActions, authActions, connectivityModel);
    }

    /**
     * The ManagePinViewModel argument comes from provideChangePinModule, and since that binding is
     * unscoped this profile view model gets a PIN view model of its own, not one shared with other
     * consumers.
     */
    @Provides
    @NonNull
    ManageProfileViewModel provideCreateProfileVmModule(AccountActions accountActions,
            ManagePinViewModel managePinViewModel, ConnectivityModel connectivityModel) {
        return new ManageProfileViewModel(accountActions, managePinViewModel, connectivityModel);
    }

    @Provides
    @NonNull
    ManagePinViewModel provideChangePinModule(AccountActions accountActions, AuthActions authActions,
            ConfirmPasswordViewModel confirmPasswordViewModel, ConnectivityModel connectivityModel) {
        return new ManagePinViewModel(accountActions, authActions, confirmPasswordViewModel, connectivityModel);
    }

    @Provides
    @NonNull
    MyDownloadsViewModel provideMyDownloadsViewModel(@NonNull ContentActions contentActions,
            @NonNull PccwDownloadAction downloadActions, @ForApplication Context context) {
        return new MyDownloadsViewModel(contentActions, downloadActions, context);
    }

    @ActivityScope
    @Provides
    @NonNull
    ResumePointModel provideResumePointModel(@ForApplication Context context,
            @NonNull SessionManager sessionManager,
            @NonNull ContentActions contentActions,
            @NonNull ProfileActions profileActions) {
        return new ResumePointModel(context, sessionManager, contentActions, profileActions);
    }
}
