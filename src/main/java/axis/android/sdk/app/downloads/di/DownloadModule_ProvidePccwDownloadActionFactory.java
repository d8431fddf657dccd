/*
 * Dagger factory that supplies a PccwDownloadAction from nine provided dependencies plus the
 * DownloadModule instance. These include ContentActions and a PccwDownloadManagerProvider, with no
 * HTTP client or config provider among them. The constructor and create only store the providers.
 * get resolves them through provideInstance and passes the values to the proxy, which calls
 * DownloadModule.providePccwDownloadAction and rejects a null result.
 */
package axis.android.sdk.app.downloads.di;

import android.content.Context;

import axis.android.sdk.app.downloads.DownloadProviderIdMapper;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.downloads.DownloadModel;
import axis.android.sdk.downloads.pccw.provider.PccwDownloadManagerProvider;
import axis.android.sdk.downloads.provider.exoplayer.RemainingStorageRule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DownloadModule_ProvidePccwDownloadActionFactory implements Factory<PccwDownloadAction> {
  /**
   * Module whose providePccwDownloadAction method builds the value.
   */
  private final DownloadModule module;

  /**
   * Providers are resolved only in provideInstance; the constructor just keeps them.
   */
  private final Provider<Context> contextProvider;

  /**
   * ContentActions is a dependency here, unlike in the DownloadActions factory, and is passed
   * second to the module method.
   */
  private final Provider<ContentActions> contentActionsProvider;

  /**
   * The field name matches the provided type; the field is the Provider wrapping a
   * PccwDownloadManagerProvider.
   */
  private final Provider<PccwDownloadManagerProvider> pccwDownloadManagerProvider;

  private final Provider<DownloadModel> downloadModelProvider;

  private final Provider<AccountModel> accountModelProvider;

  private final Provider<DownloadProviderIdMapper> downloadProviderIdMapperProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<ConnectivityModel> connectivityModelProvider;

  /**
   * Supplies the storage rule object itself, despite the Provider suffix carried into the proxy's
   * parameter name.
   */
  private final Provider<RemainingStorageRule> remainingStorageRuleProvider;

  /**
   * Stores the providers in the order the proxy later expects; no provider is called here.
   */
  public DownloadModule_ProvidePccwDownloadActionFactory(DownloadModule module,
      Provider<Context> contextProvider, Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadManagerProvider> pccwDownloadManagerProvider,
      Provider<DownloadModel> downloadModelProvider, Provider<AccountModel> accountModelProvider,
      Provider<DownloadProviderIdMapper> downloadProviderIdMapperProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ConnectivityModel> connectivityModelProvider,
      Provider<RemainingStorageRule> remainingStorageRuleProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.contentActionsProvider = contentActionsProvider;
    this.pccwDownloadManagerProvider = pccwDownloadManagerProvider;
    this.downloadModelProvider = downloadModelProvider;
    this.accountModelProvider = accountModelProvider;
    this.downloadProviderIdMapperProvider = downloadProviderIdMapperProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.connectivityModelProvider = connectivityModelProvider;
    this.remainingStorageRuleProvider = remainingStorageRuleProvider;
  }

  @Override
  public PccwDownloadAction get() {
    // Every get resolves all nine providers again and invokes the module method anew, since
    // nothing is cached in this factory.
    return provideInstance(
        module,
        contextProvider,
        contentActionsProvider,
        pccwDownloadManagerProvider,
        downloadModelProvider,
        accountModelProvider,
        downloadProviderIdMapperProvider,
        sessionManagerProvider,
        connectivityModelProvider,
        remainingStorageRuleProvider);
  }

  public static PccwDownloadAction provideInstance(DownloadModule module,
      Provider<Context> contextProvider, Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadManagerProvider> pccwDownloadManagerProvider,
      Provider<DownloadModel> downloadModelProvider, Provider<AccountModel> accountModelProvider,
      Provider<DownloadProviderIdMapper> downloadProviderIdMapperProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ConnectivityModel> connectivityModelProvider,
      Provider<RemainingStorageRule> remainingStorageRuleProvider) {
    // Providers are resolved in parameter order before the module runs, so a failing provider
    // stops the build before providePccwDownloadAction is reached.
    return proxyProvidePccwDownloadAction(module, contextProvider.get(), contentActionsProvider.get(), pccwDownloadManagerProvider.get(), downloadModelProvider.get(), accountModelProvider.get(), downloadProviderIdMapperProvider.get(), sessionManagerProvider.get(), connectivityModelProvider.get(), remainingStorageRuleProvider.get());
  }

  /**
   * Static equivalent of the constructor with identical parameter order.
   */
  public static DownloadModule_ProvidePccwDownloadActionFactory create(DownloadModule module,
      Provider<Context> contextProvider, Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadManagerProvider> pccwDownloadManagerProvider,
      Provider<DownloadModel> downloadModelProvider, Provider<AccountModel> accountModelProvider,
      Provider<DownloadProviderIdMapper> downloadProviderIdMapperProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ConnectivityModel> connectivityModelProvider,
      Provider<RemainingStorageRule> remainingStorageRuleProvider) {
    return new DownloadModule_ProvidePccwDownloadActionFactory(module, contextProvider, contentActionsProvider, pccwDownloadManagerProvider, downloadModelProvider, accountModelProvider, downloadProviderIdMapperProvider, sessionManagerProvider, connectivityModelProvider, remainingStorageRuleProvider);
  }

  /**
   * Accepts already-resolved values, bypassing providers entirely.
   */
  public static PccwDownloadAction proxyProvidePccwDownloadAction(DownloadModule instance,
      Context context, ContentActions contentActions,
      PccwDownloadManagerProvider pccwDownloadManagerProvider, DownloadModel downloadModel,
      AccountModel accountModel, DownloadProviderIdMapper downloadProviderIdMapper,
      SessionManager sessionManager, ConnectivityModel connectivityModel,
      RemainingStorageRule remainingStorageRuleProvider) {
    // A null from the module method throws a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providePccwDownloadAction(context, contentActions, pccwDownloadManagerProvider, downloadModel, accountModel, downloadProviderIdMapper, sessionManager, connectivityModel, remainingStorageRuleProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
