/*
 * Adapts CommonAuthModule into a Factory for ConfirmPasswordViewModel: get() passes through
 * provideInstance to the proxy method, which calls the module's provider and rejects a null
 * result.
 */
package axis.android.sdk.app.common.auth.di;

import axis.android.sdk.app.common.auth.viewmodel.ConfirmPasswordViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonAuthModule_ProvideConfirmPasswordModuleFactory implements Factory<ConfirmPasswordViewModel> {
  private final CommonAuthModule module;

  public CommonAuthModule_ProvideConfirmPasswordModuleFactory(CommonAuthModule module) {
    this.module = module;
  }

  @Override
  public ConfirmPasswordViewModel get() {
    return provideInstance(module);
  }

  public static ConfirmPasswordViewModel provideInstance(CommonAuthModule module) {
    return proxyProvideConfirmPasswordModule(module);
  }

  /**
   * create only wraps the module; no view model is built until get() is called.
   */
  public static CommonAuthModule_ProvideConfirmPasswordModuleFactory create(CommonAuthModule module) {
    return new CommonAuthModule_ProvideConfirmPasswordModuleFactory(module);
  }

  public static ConfirmPasswordViewModel proxyProvideConfirmPasswordModule(CommonAuthModule instance) {
    // checkNotNull throws a NullPointerException with this message if the module returns null;
    // since the module constructs a new object, each get() yields a distinct view model.
    return Preconditions.checkNotNull(
        instance.provideConfirmPasswordModule(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
