/*
 * Creates a MyDownloadsViewModel from content actions, the download action and the
 * application-qualified Context, all pulled from providers at request time. get forwards the
 * stored providers to provideInstance, which resolves them and calls
 * proxyProvideMyDownloadsViewModel; that method runs AccountModule.provideMyDownloadsViewModel and
 * throws if the result is null. Nothing is cached, so every call yields a new view model.
 */
package axis.android.sdk.app.templates.page.account.di;

import android.content.Context;

import axis.android.sdk.app.downloads.viewmodel.MyDownloadsViewModel;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.client.content.ContentActions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountModule_ProvideMyDownloadsViewModelFactory
    implements Factory<MyDownloadsViewModel> {
  private final AccountModule module;

  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<PccwDownloadAction> downloadActionsProvider;

  private final Provider<Context> contextProvider;

  /**
   * Only stores the references; the Context is not fetched until get runs.
   */
  public AccountModule_ProvideMyDownloadsViewModelFactory(
      AccountModule module,
      Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadAction> downloadActionsProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contentActionsProvider = contentActionsProvider;
    this.downloadActionsProvider = downloadActionsProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public MyDownloadsViewModel get() {
    return provideInstance(
        module, contentActionsProvider, downloadActionsProvider, contextProvider);
  }

  /**
   * Resolves content actions, then download action, then Context, matching the parameter order of
   * the module method.
   */
  public static MyDownloadsViewModel provideInstance(
      AccountModule module,
      Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadAction> downloadActionsProvider,
      Provider<Context> contextProvider) {
    return proxyProvideMyDownloadsViewModel(
        module, contentActionsProvider.get(), downloadActionsProvider.get(), contextProvider.get());
  }

  /**
   * Static counterpart of the constructor; it only wraps the arguments.
   */
  public static AccountModule_ProvideMyDownloadsViewModelFactory create(
      AccountModule module,
      Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadAction> downloadActionsProvider,
      Provider<Context> contextProvider) {
    return new AccountModule_ProvideMyDownloadsViewModelFactory(
        module, contentActionsProvider, downloadActionsProvider, contextProvider);
  }

  /**
   * Entry point for callers with resolved arguments; checkNotNull converts a null return into a
   * NullPointerException with the message below.
   */
  public static MyDownloadsViewModel proxyProvideMyDownloadsViewModel(
      AccountModule instance,
      ContentActions contentActions,
      PccwDownloadAction downloadActions,
      Context context) {
    return Preconditions.checkNotNull(
        instance.provideMyDownloadsViewModel(contentActions, downloadActions, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
