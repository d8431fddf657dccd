/*
 * Dagger factory for AccountContentModule's provider method. get asks each provider for its value
 * and passes the values, with the module, to provideAccountContentModel, so each get builds a new
 * view model. create and the constructor only store the module and providers. The static
 * provideInstance and proxy methods let callers build the view model without a factory instance.
 */
package axis.android.sdk.app.drawer.di;

import axis.android.sdk.app.drawer.viewmodel.AccountContentViewModel;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.client.content.ContentActions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountContentModule_ProvideAccountContentModelFactory implements Factory<AccountContentViewModel> {
  private final AccountContentModule module;

  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<PccwDownloadAction> pccwDownloadActionProvider;

  public AccountContentModule_ProvideAccountContentModelFactory(AccountContentModule module,
      Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider) {
    this.module = module;
    this.contentActionsProvider = contentActionsProvider;
    this.pccwDownloadActionProvider = pccwDownloadActionProvider;
  }

  @Override
  public AccountContentViewModel get() {
    return provideInstance(module, contentActionsProvider, pccwDownloadActionProvider);
  }

  public static AccountContentViewModel provideInstance(AccountContentModule module,
      Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider) {
    // The content actions are fetched before the download action, and both are fetched again on
    // every call.
    return proxyProvideAccountContentModel(module, contentActionsProvider.get(), pccwDownloadActionProvider.get());
  }

  public static AccountContentModule_ProvideAccountContentModelFactory create(
      AccountContentModule module, Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider) {
    return new AccountContentModule_ProvideAccountContentModelFactory(module, contentActionsProvider, pccwDownloadActionProvider);
  }

  public static AccountContentViewModel proxyProvideAccountContentModel(
      AccountContentModule instance, ContentActions contentActions,
      PccwDownloadAction pccwDownloadAction) {
    // If the module method returns null, this throws with the given message instead of handing out
    // a null view model.
    return Preconditions.checkNotNull(instance.provideAccountContentModel(contentActions, pccwDownloadAction), "Cannot return null from a non-@Nullable @Provides method");
  }
}
