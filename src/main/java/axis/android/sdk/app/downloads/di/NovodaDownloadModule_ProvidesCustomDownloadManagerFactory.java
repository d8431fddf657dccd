/*
 * Builds the download manager provider by calling the module's providesCustomDownloadManager with
 * five resolved values: a Context, the download HTTP client, a Handler, the batch size requirement
 * rule and the download notification. The constructor and create() only capture the module and the
 * five providers. get() goes through provideInstance, which resolves each provider in argument
 * order and forwards the values to the proxy method. The proxy method invokes the module and turns
 * a null result into a NullPointerException. Nothing is cached here, so each get() yields whatever
 * the module method returns for freshly resolved provider values.
 */
package axis.android.sdk.app.downloads.di;

import android.content.Context;
import android.os.Handler;

import axis.android.sdk.app.downloads.network.DownloadHttpClient;
import axis.android.sdk.downloads.provider.novoda.DownloadBatchSizeRequirementRule;
import axis.android.sdk.downloads.provider.novoda.NovodaDownloadManagerProvider;
import axis.android.sdk.downloads.ui.DownloadNotification;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NovodaDownloadModule_ProvidesCustomDownloadManagerFactory
    implements Factory<NovodaDownloadManagerProvider> {
  private final NovodaDownloadModule module;

  private final Provider<Context> contextProvider;

  private final Provider<DownloadHttpClient> downloadHttpClientProvider;

  private final Provider<Handler> handlerProvider;

  /**
   * Supplies the rule that is passed on to the manager; in this document that rule is built from a
   * BatchSizeProvider by the requirement-rule factory.
   */
  private final Provider<DownloadBatchSizeRequirementRule> downloadBatchSizeRequirementRuleProvider;

  private final Provider<DownloadNotification> notificationProvider;

  public NovodaDownloadModule_ProvidesCustomDownloadManagerFactory(
      NovodaDownloadModule module,
      Provider<Context> contextProvider,
      Provider<DownloadHttpClient> downloadHttpClientProvider,
      Provider<Handler> handlerProvider,
      Provider<DownloadBatchSizeRequirementRule> downloadBatchSizeRequirementRuleProvider,
      Provider<DownloadNotification> notificationProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.downloadHttpClientProvider = downloadHttpClientProvider;
    this.handlerProvider = handlerProvider;
    this.downloadBatchSizeRequirementRuleProvider = downloadBatchSizeRequirementRuleProvider;
    this.notificationProvider = notificationProvider;
  }

  /**
   * Gives the same result as calling provideInstance with the stored fields; the instance form
   * lets the component hold this object as a Provider.
   */
  @Override
  public NovodaDownloadManagerProvider get() {
    return provideInstance(
        module,
        contextProvider,
        downloadHttpClientProvider,
        handlerProvider,
        downloadBatchSizeRequirementRuleProvider,
        notificationProvider);
  }

  public static NovodaDownloadManagerProvider provideInstance(
      NovodaDownloadModule module,
      Provider<Context> contextProvider,
      Provider<DownloadHttpClient> downloadHttpClientProvider,
      Provider<Handler> handlerProvider,
      Provider<DownloadBatchSizeRequirementRule> downloadBatchSizeRequirementRuleProvider,
      Provider<DownloadNotification> notificationProvider) {
    // Providers are resolved left to right before the module is called, so if the handler provider
    // fails, the context and HTTP client have already been obtained.
    return proxyProvidesCustomDownloadManager(
        module,
        contextProvider.get(),
        downloadHttpClientProvider.get(),
        handlerProvider.get(),
        downloadBatchSizeRequirementRuleProvider.get(),
        notificationProvider.get());
  }

  public static NovodaDownloadModule_ProvidesCustomDownloadManagerFactory create(
      NovodaDownloadModule module,
      Provider<Context> contextProvider,
      Provider<DownloadHttpClient> downloadHttpClientProvider,
      Provider<Handler> handlerProvider,
      Provider<DownloadBatchSizeRequirementRule> downloadBatchSizeRequirementRuleProvider,
      Provider<DownloadNotification> notificationProvider) {
    return new NovodaDownloadModule_ProvidesCustomDownloadManagerFactory(
        module,
        contextProvider,
        downloadHttpClientProvider,
        handlerProvider,
        downloadBatchSizeRequirementRuleProvider,
        notificationProvider);
  }

  /**
   * Takes values that are already resolved and passes them by position, so their order must match
   * the parameter order of providesCustomDownloadManager.
   */
  public static NovodaDownloadManagerProvider proxyProvidesCustomDownloadManager(
      NovodaDownloadModule instance,
      Context context,
      DownloadHttpClient downloadHttpClient,
      Handler handler,
      DownloadBatchSizeRequirementRule sizeRequirementRule,
      DownloadNotification downloadNotification) {
    // A null from the module surfaces here as a NullPointerException when the dependency is
    // requested, not later inside download code.
    return Preconditions.checkNotNull(
        instance.providesCustomDownloadManager(
            context, downloadHttpClient, handler, sizeRequirementRule, downloadNotification),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
