/*
 * Provides the DownloadProviderIdMapper by resolving the AccountModel and passing it to the
 * module's providesDownloadProviderMapper. The constructor and create() capture the module and the
 * account model provider. get() resolves the account model through provideInstance, and the proxy
 * method then calls the module and throws NullPointerException if the mapper is null.
 */
package axis.android.sdk.app.downloads.di;

import axis.android.sdk.app.downloads.DownloadProviderIdMapper;
import axis.android.sdk.client.account.AccountModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NovodaDownloadModule_ProvidesDownloadProviderMapperFactory
    implements Factory<DownloadProviderIdMapper> {
  private final NovodaDownloadModule module;

  private final Provider<AccountModel> accountModelProvider;

  public NovodaDownloadModule_ProvidesDownloadProviderMapperFactory(
      NovodaDownloadModule module, Provider<AccountModel> accountModelProvider) {
    this.module = module;
    this.accountModelProvider = accountModelProvider;
  }

  @Override
  public DownloadProviderIdMapper get() {
    return provideInstance(module, accountModelProvider);
  }

  public static DownloadProviderIdMapper provideInstance(
      NovodaDownloadModule module, Provider<AccountModel> accountModelProvider) {
    // The account model is obtained on each get(), so the mapper receives whatever instance the
    // AccountModel binding yields at that moment.
    return proxyProvidesDownloadProviderMapper(module, accountModelProvider.get());
  }

  public static NovodaDownloadModule_ProvidesDownloadProviderMapperFactory create(
      NovodaDownloadModule module, Provider<AccountModel> accountModelProvider) {
    return new NovodaDownloadModule_ProvidesDownloadProviderMapperFactory(
        module, accountModelProvider);
  }

  public static DownloadProviderIdMapper proxyProvidesDownloadProviderMapper(
      NovodaDownloadModule instance, AccountModel accountModel) {
    return Preconditions.checkNotNull(
        instance.providesDownloadProviderMapper(accountModel),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
