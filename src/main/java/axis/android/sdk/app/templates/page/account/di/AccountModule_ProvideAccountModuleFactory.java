/*
 * Builds an AccountViewModel on request by pulling content and download actions from their
 * providers and passing them to AccountModule.provideAccountModule. Calls run get, then
 * provideInstance, then proxyProvideAccountModule, so each get resolves both dependencies again
 * and returns a new view model; this class keeps no cached instance.
 */
package axis.android.sdk.app.templates.page.account.di;

import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.templates.page.account.viewmodels.AccountViewModel;
import axis.android.sdk.client.content.ContentActions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountModule_ProvideAccountModuleFactory implements Factory<AccountViewModel> {
  /**
   * Holds the module whose provider method does the actual construction.
   */
  private final AccountModule module;

  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<PccwDownloadAction> pccwDownloadActionProvider;

  public AccountModule_ProvideAccountModuleFactory(
      AccountModule module,
      Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider) {
    this.module = module;
    this.contentActionsProvider = contentActionsProvider;
    this.pccwDownloadActionProvider = pccwDownloadActionProvider;
  }

  @Override
  public AccountViewModel get() {
    return provideInstance(module, contentActionsProvider, pccwDownloadActionProvider);
  }

  /**
   * Queries the providers at call time, content actions before download action, because Java
   * evaluates arguments left to right.
   */
  public static AccountViewModel provideInstance(
      AccountModule module,
      Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider) {
    return proxyProvideAccountModule(
        module, contentActionsProvider.get(), pccwDownloadActionProvider.get());
  }

  /**
   * Static alternative to the constructor; it only wraps the arguments and does not query any
   * provider.
   */
  public static AccountModule_ProvideAccountModuleFactory create(
      AccountModule module,
      Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider) {
    return new AccountModule_ProvideAccountModuleFactory(
        module, contentActionsProvider, pccwDownloadActionProvider);
  }

  /**
   * Lets a caller that already has the dependencies skip the providers; if the module returns
   * null, checkNotNull throws NullPointerException with the message below.
   */
  public static AccountViewModel proxyProvideAccountModule(
      AccountModule instance,
      ContentActions contentActions,
      PccwDownloadAction pccwDownloadAction) {
    return Preconditions.checkNotNull(
        instance.provideAccountModule(contentActions, pccwDownloadAction),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
