/*
 * Adapts CommonAuthModule into a Factory for ConfirmPinDialogViewModelFactory: get() delegates to
 * provideInstance, which calls the proxy, which asks the module for a value and refuses null.
 */
package axis.android.sdk.app.common.auth.di;

import axis.android.sdk.app.common.auth.viewmodel.ConfirmPinDialogViewModelFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonAuthModule_ProvideConfirmPinDialogViewModelFactoryFactory implements Factory<ConfirmPinDialogViewModelFactory> {
  private final CommonAuthModule module;

  public CommonAuthModule_ProvideConfirmPinDialogViewModelFactoryFactory(CommonAuthModule module) {
    this.module = module;
  }

  @Override
  public ConfirmPinDialogViewModelFactory get() {
    return provideInstance(module);
  }

  public static ConfirmPinDialogViewModelFactory provideInstance(CommonAuthModule module) {
    return proxyProvideConfirmPinDialogViewModelFactory(module);
  }

  /**
   * create stores the module and builds nothing; each later get() call asks the module again.
   */
  public static CommonAuthModule_ProvideConfirmPinDialogViewModelFactoryFactory create(
      CommonAuthModule module) {
    return new CommonAuthModule_ProvideConfirmPinDialogViewModelFactoryFactory(module);
  }

  public static ConfirmPinDialogViewModelFactory proxyProvideConfirmPinDialogViewModelFactory(
      CommonAuthModule instance) {
    // A null from the module fails here with a NullPointerException carrying this message;
    // otherwise the module's new instance is returned unchanged.
    return Preconditions.checkNotNull(
        instance.provideConfirmPinDialogViewModelFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
