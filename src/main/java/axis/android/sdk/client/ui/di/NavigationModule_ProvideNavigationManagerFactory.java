/*
 * Dagger Factory that supplies NavigationManager by calling
 * NavigationModule.provideNavigationManager and rejecting a null result. get, provideInstance and
 * the proxy method all lead to the same module call, and create just wraps the module.
 */
package axis.android.sdk.client.ui.di;

import axis.android.sdk.client.ui.NavigationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NavigationModule_ProvideNavigationManagerFactory implements Factory<NavigationManager> {
  private final NavigationModule module;

  public NavigationModule_ProvideNavigationManagerFactory(NavigationModule module) {
    this.module = module;
  }

  @Override
  public NavigationManager get() {
    // Each call invokes the module method again, so any caching has to come from a scoping wrapper
    // around this factory.
    return provideInstance(module);
  }

  public static NavigationManager provideInstance(NavigationModule instance) {
    return proxyProvideNavigationManager(instance);
  }

  public static NavigationModule_ProvideNavigationManagerFactory create(NavigationModule module) {
    return new NavigationModule_ProvideNavigationManagerFactory(module);
  }

  public static NavigationManager proxyProvideNavigationManager(NavigationModule instance) {
    // A null from the module throws NullPointerException with this message, because the provider
    // method is not marked @Nullable.
    return Preconditions.checkNotNull(
        instance.provideNavigationManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
