/*
 * Factory adapter for AccountModule.provideProfileModel, which takes no dependencies. get() calls
 * the module method and throws if it returns null.
 */
package axis.android.sdk.client.account.di;

import axis.android.sdk.client.account.profile.ProfileModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AccountModule_ProvideProfileModelFactory implements Factory<ProfileModel> {
  private final AccountModule module;

  public AccountModule_ProvideProfileModelFactory(AccountModule module) {
    this.module = module;
  }

  @Override
  public ProfileModel get() {
    return provideInstance(module);
  }

  public static ProfileModel provideInstance(AccountModule module) {
    return proxyProvideProfileModel(module);
  }

  public static AccountModule_ProvideProfileModelFactory create(AccountModule module) {
    return new AccountModule_ProvideProfileModelFactory(module);
  }

  /**
   * The module result is returned unless null, in which case a NullPointerException with the
   * message is thrown.
   */
  public static ProfileModel proxyProvideProfileModel(AccountModule instance) {
    return Preconditions.checkNotNull(
        instance.provideProfileModel(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
