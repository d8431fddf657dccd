/*
 * Factory adapter for AccountModule.provideResumePointService. It stores providers for
 * ProfileActions and ProfileModel, resolves both on each get() and passes them to the module
 * method, rejecting a null result. Resolving ProfileActions can in turn resolve its own
 * dependencies, so one get() here may build a chain of objects.
 */
package axis.android.sdk.client.account.di;

import axis.android.sdk.client.account.ResumePointService;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountModule_ProvideResumePointServiceFactory
    implements Factory<ResumePointService> {
  private final AccountModule module;

  private final Provider<ProfileActions> profileActionsProvider;

  private final Provider<ProfileModel> profileModelProvider;

  public AccountModule_ProvideResumePointServiceFactory(
      AccountModule module,
      Provider<ProfileActions> profileActionsProvider,
      Provider<ProfileModel> profileModelProvider) {
    this.module = module;
    this.profileActionsProvider = profileActionsProvider;
    this.profileModelProvider = profileModelProvider;
  }

  @Override
  public ResumePointService get() {
    return provideInstance(module, profileActionsProvider, profileModelProvider);
  }

  public static ResumePointService provideInstance(
      AccountModule module,
      Provider<ProfileActions> profileActionsProvider,
      Provider<ProfileModel> profileModelProvider) {
    // ProfileActions is resolved before ProfileModel, since Java evaluates arguments left to
    // right.
    return proxyProvideResumePointService(
        module, profileActionsProvider.get(), profileModelProvider.get());
  }

  public static AccountModule_ProvideResumePointServiceFactory create(
      AccountModule module,
      Provider<ProfileActions> profileActionsProvider,
      Provider<ProfileModel> profileModelProvider) {
    return new AccountModule_ProvideResumePointServiceFactory(
        module, profileActionsProvider, profileModelProvider);
  }

  public static ResumePointService proxyProvideResumePointService(
      AccountModule instance, ProfileActions profileActions, ProfileModel profileModel) {
    // Throws NullPointerException with the message below if the module returns null; otherwise the
    // new ResumePointService is returned as built.
    return Preconditions.checkNotNull(
        instance.provideResumePointService(profileActions, profileModel),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
