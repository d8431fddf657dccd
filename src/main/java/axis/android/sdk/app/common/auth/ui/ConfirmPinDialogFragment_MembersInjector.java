/*
 * Fills ConfirmPinDialogFragment's two @Inject fields from Providers. injectMembers asks each
 * Provider for one value per call, the view model factory first and ContentActions second. Each
 * static inject method assigns one field and can be called alone.
 */
package axis.android.sdk.app.common.auth.ui;

import axis.android.sdk.app.common.auth.viewmodel.ConfirmPinDialogViewModelFactory;
import axis.android.sdk.client.content.ContentActions;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConfirmPinDialogFragment_MembersInjector implements MembersInjector<ConfirmPinDialogFragment> {
  private final Provider<ConfirmPinDialogViewModelFactory> confirmPinDialogViewModelFactoryProvider;

  private final Provider<ContentActions> contentActionsProvider;

  public ConfirmPinDialogFragment_MembersInjector(
      Provider<ConfirmPinDialogViewModelFactory> confirmPinDialogViewModelFactoryProvider,
      Provider<ContentActions> contentActionsProvider) {
    this.confirmPinDialogViewModelFactoryProvider = confirmPinDialogViewModelFactoryProvider;
    this.contentActionsProvider = contentActionsProvider;
  }

  /**
   * Same as the constructor; it stores the Providers without calling them.
   */
  public static MembersInjector<ConfirmPinDialogFragment> create(
      Provider<ConfirmPinDialogViewModelFactory> confirmPinDialogViewModelFactoryProvider,
      Provider<ContentActions> contentActionsProvider) {
    return new ConfirmPinDialogFragment_MembersInjector(confirmPinDialogViewModelFactoryProvider, contentActionsProvider);
  }

  @Override
  public void injectMembers(ConfirmPinDialogFragment instance) {
    // Whatever each get() returns is assigned as is, with no null check, whether the Provider
    // hands out a new or a shared object.
    injectConfirmPinDialogViewModelFactory(instance, confirmPinDialogViewModelFactoryProvider.get());
    injectContentActions(instance, contentActionsProvider.get());
  }

  public static void injectConfirmPinDialogViewModelFactory(ConfirmPinDialogFragment instance,
      ConfirmPinDialogViewModelFactory confirmPinDialogViewModelFactory) {
    instance.confirmPinDialogViewModelFactory = confirmPinDialogViewModelFactory;
  }

  public static void injectContentActions(ConfirmPinDialogFragment instance,
      ContentActions contentActions) {
    instance.contentActions = contentActions;
  }
}
