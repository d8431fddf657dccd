/*
 * Dagger factory that supplies DownloadActions from ten provided dependencies plus the
 * DownloadModule instance. The constructor and create only store the providers. get goes through
 * provideInstance, which resolves each provider, and then the proxy, which calls
 * DownloadModule.provideDownloadActions and rejects a null result. The static methods let callers
 * build the value from providers or from already-resolved objects without a factory instance.
 */
package axis.android.sdk.app.downloads.di;

import android.content.Context;

import axis.android.sdk.app.downloads.DownloadActions;
import axis.android.sdk.app.downloads.DownloadProviderIdMapper;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.base.network.AxisHttpClient;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.downloads.DownloadModel;
import axis.android.sdk.downloads.provider.FirebaseConfigProvider;
import axis.android.sdk.downloads.provider.exoplayer.RemainingStorageRule;
import axis.android.sdk.downloads.provider.novoda.NovodaDownloadManagerProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DownloadModule_ProvideDownloadActionsFactory implements Factory<DownloadActions> {
  /**
   * Module whose provideDownloadActions method produces the value.
   */
  private final DownloadModule module;

  /**
   * Each of these fields is a javax.inject Provider, resolved only inside provideInstance and
   * never in the constructor.
   */
  private final Provider<Context> contextProvider;

  private final Provider<NovodaDownloadManagerProvider> novodaDownloadManagerProvider;

  private final Provider<DownloadModel> downloadModelProvider;

  private final Provider<AccountModel> accountModelProvider;

  private final Provider<DownloadProviderIdMapper> downloadProviderIdMapperProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<ConnectivityModel> connectivityModelProvider;

  private final Provider<AxisHttpClient> httpClientProvider;

  /**
   * The field name matches the provided type FirebaseConfigProvider; the field itself is the
   * Provider wrapping it.
   */
  private final Provider<FirebaseConfigProvider> firebaseConfigProvider;

  /**
   * Supplies a RemainingStorageRule object; the proxy keeps the Provider-style name for the
   * resolved rule itself.
   */
  private final Provider<RemainingStorageRule> remainingStorageRuleProvider;

  /**
   * Stores the providers without calling them, so creating the factory triggers no dependency
   * construction.
   */
  public DownloadModule_ProvideDownloadActionsFactory(
      DownloadModule module,
      Provider<Context> contextProvider,
      Provider<NovodaDownloadManagerProvider> novodaDownloadManagerProvider,
      Provider<DownloadModel> downloadModelProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<DownloadProviderIdMapper> downloadProviderIdMapperProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ConnectivityModel> connectivityModelProvider,
      Provider<AxisHttpClient> httpClientProvider,
      Provider<FirebaseConfigProvider> firebaseConfigProvider,
      Provider<RemainingStorageRule> remainingStorageRuleProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.novodaDownloadManagerProvider = novodaDownloadManagerProvider;
    this.downloadModelProvider = downloadModelProvider;
    this.accountModelProvider = accountModelProvider;
    this.downloadProviderIdMapperProvider = downloadProviderIdMapperProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.connectivityModelProvider = connectivityModelProvider;
    this.httpClientProvider = httpClientProvider;
    this.firebaseConfigProvider = firebaseConfigProvider;
    this.remainingStorageRuleProvider = remainingStorageRuleProvider;
  }

  @Override
  public DownloadActions get() {
    // Each get resolves all ten providers again and calls the module method anew; no result is
    // cached here.
    return provideInstance(
        module,
        contextProvider,
        novodaDownloadManagerProvider,
        downloadModelProvider,
        accountModelProvider,
        downloadProviderIdMapperProvider,
        sessionManagerProvider,
        connectivityModelProvider,
        httpClientProvider,
        firebaseConfigProvider,
        remainingStorageRuleProvider);
  }

  /**
   * Resolves the providers in parameter order, from context to the storage rule, and passes the
   * results straight to the proxy.
   */
  public static DownloadActions provideInstance(
      DownloadModule module,
      Provider<Context> contextProvider,
      Provider<NovodaDownloadManagerProvider> novodaDownloadManagerProvider,
      Provider<DownloadModel> downloadModelProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<DownloadProviderIdMapper> downloadProviderIdMapperProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ConnectivityModel> connectivityModelProvider,
      Provider<AxisHttpClient> httpClientProvider,
      Provider<FirebaseConfigProvider> firebaseConfigProvider,
      Provider<RemainingStorageRule> remainingStorageRuleProvider) {
    // All ten get calls happen before the module method runs, so a provider that throws stops the
    // build before provideDownloadActions is reached.
    return proxyProvideDownloadActions(module, contextProvider.get(), novodaDownloadManagerProvider.get(), downloadModelProvider.get(), accountModelProvider.get(), downloadProviderIdMapperProvider.get(), sessionManagerProvider.get(), connectivityModelProvider.get(), httpClientProvider.get(), firebaseConfigProvider.get(), remainingStorageRuleProvider.get());
  }

  /**
   * Static equivalent of the constructor, taking the providers in the same order.
   */
  public static DownloadModule_ProvideDownloadActionsFactory create(
      DownloadModule module,
      Provider<Context> contextProvider,
      Provider<NovodaDownloadManagerProvider> novodaDownloadManagerProvider,
      Provider<DownloadModel> downloadModelProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<DownloadProviderIdMapper> downloadProviderIdMapperProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ConnectivityModel> connectivityModelProvider,
      Provider<AxisHttpClient> httpClientProvider,
      Provider<FirebaseConfigProvider> firebaseConfigProvider,
      Provider<RemainingStorageRule> remainingStorageRuleProvider) {
    return new DownloadModule_ProvideDownloadActionsFactory(module, contextProvider, novodaDownloadManagerProvider, downloadModelProvider, accountModelProvider, downloadProviderIdMapperProvider, sessionManagerProvider, connectivityModelProvider, httpClientProvider, firebaseConfigProvider, remainingStorageRuleProvider);
  }

  /**
   * Takes resolved dependencies instead of providers, so it can be used when the values are
   * already at hand.
   */
  public static DownloadActions proxyProvideDownloadActions(DownloadModule instance,
      Context context, NovodaDownloadManagerProvider novodaDownloadManagerProvider,
      DownloadModel downloadModel, AccountModel accountModel,
      DownloadProviderIdMapper downloadProviderIdMapper, SessionManager sessionManager,
      ConnectivityModel connectivityModel, AxisHttpClient httpClient,
      FirebaseConfigProvider firebaseConfigProvider,
      RemainingStorageRule remainingStorageRuleProvider) {
    // A null from provideDownloadActions throws a NullPointerException with this message instead
    // of being returned.
    return Preconditions.checkNotNull(instance.provideDownloadActions(context, novodaDownloadManagerProvider, downloadModel, accountModel, downloadProviderIdMapper, sessionManager, connectivityModel, httpClient, firebaseConfigProvider, remainingStorageRuleProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
