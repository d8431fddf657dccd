/*
 * Factory adapter for AccountModule.provideAccountModel: get() resolves the ProfileModel provider,
 * calls the module method and rejects a null result. No instance is kept here, so each get() calls
 * the module again.
 */
package axis.android.sdk.client.account.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.profile.ProfileModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountModule_ProvideAccountModelFactory implements Factory<AccountModel> {
  private final AccountModule module;

  private final Provider<ProfileModel> profileModelProvider;

  public AccountModule_ProvideAccountModelFactory(
      AccountModule module, Provider<ProfileModel> profileModelProvider) {
    this.module = module;
    this.profileModelProvider = profileModelProvider;
  }

  @Override
  public AccountModel get() {
    return provideInstance(module, profileModelProvider);
  }

  public static AccountModel provideInstance(
      AccountModule module, Provider<ProfileModel> profileModelProvider) {
    // The ProfileModel provider is queried on every call, just before the module method runs.
    return proxyProvideAccountModel(module, profileModelProvider.get());
  }

  public static AccountModule_ProvideAccountModelFactory create(
      AccountModule module, Provider<ProfileModel> profileModelProvider) {
    return new AccountModule_ProvideAccountModelFactory(module, profileModelProvider);
  }

  public static AccountModel proxyProvideAccountModel(
      AccountModule instance, ProfileModel profileModel) {
    // Throws NullPointerException with the message below if the module returns null.
    return Preconditions.checkNotNull(
        instance.provideAccountModel(profileModel),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
