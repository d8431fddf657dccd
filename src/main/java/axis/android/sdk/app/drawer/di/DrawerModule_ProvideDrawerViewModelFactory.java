/*
 * Dagger factory that turns the module's provider method into a Provider of DrawerViewModel. On
 * each get() it pulls ConfigActions and AccountActions from their providers and hands them to the
 * module method, failing fast if that method returns null. The static create, provideInstance and
 * proxy methods let a component build the factory or call the module without holding a factory.
 */
package axis.android.sdk.app.drawer.di;

import axis.android.sdk.app.drawer.viewmodel.DrawerViewModel;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.config.ConfigActions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DrawerModule_ProvideDrawerViewModelFactory implements Factory<DrawerViewModel> {
  private final DrawerModule module;

  private final Provider<ConfigActions> configActionsProvider;

  private final Provider<AccountActions> accountActionsProvider;

  public DrawerModule_ProvideDrawerViewModelFactory(DrawerModule module,
      Provider<ConfigActions> configActionsProvider, Provider<AccountActions> accountActionsProvider) {
    this.module = module;
    this.configActionsProvider = configActionsProvider;
    this.accountActionsProvider = accountActionsProvider;
  }

  @Override
  public DrawerViewModel get() {
    return provideInstance(module, configActionsProvider, accountActionsProvider);
  }

  public static DrawerViewModel provideInstance(DrawerModule module,
      Provider<ConfigActions> configActionsProvider, Provider<AccountActions> accountActionsProvider) {
    // Config actions are resolved before account actions, on every call, so any sharing of
    // instances depends on how the passed providers are scoped.
    return proxyProvideDrawerViewModel(module, configActionsProvider.get(), accountActionsProvider.get());
  }

  public static DrawerModule_ProvideDrawerViewModelFactory create(DrawerModule module,
      Provider<ConfigActions> configActionsProvider, Provider<AccountActions> accountActionsProvider) {
    return new DrawerModule_ProvideDrawerViewModelFactory(module, configActionsProvider, accountActionsProvider);
  }

  public static DrawerViewModel proxyProvideDrawerViewModel(DrawerModule instance,
      ConfigActions configActions, AccountActions accountActions) {
    // checkNotNull throws a NullPointerException with this message if the module method returns
    // null, because that @Provides method is not marked @Nullable.
    return Preconditions.checkNotNull(instance.provideDrawerViewModel(configActions, accountActions), "Cannot return null from a non-@Nullable @Provides method");
  }
}
