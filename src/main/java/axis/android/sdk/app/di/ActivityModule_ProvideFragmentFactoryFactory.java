/*
 * Dagger factory that supplies PageFactory objects by calling
 * ActivityModule.provideFragmentFactory on the module it holds. get() goes through the static
 * provideInstance and then the proxy method.
 */
package axis.android.sdk.app.di;

import axis.android.sdk.app.templates.page.PageFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityModule_ProvideFragmentFactoryFactory implements Factory<PageFactory> {
  private final ActivityModule module;

  public ActivityModule_ProvideFragmentFactoryFactory(ActivityModule module) {
    this.module = module;
  }

  @Override
  public PageFactory get() {
    return provideInstance(module);
  }

  public static PageFactory provideInstance(ActivityModule module) {
    return proxyProvideFragmentFactory(module);
  }

  public static ActivityModule_ProvideFragmentFactoryFactory create(ActivityModule module) {
    return new ActivityModule_ProvideFragmentFactoryFactory(module);
  }

  public static PageFactory proxyProvideFragmentFactory(ActivityModule instance) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message,
    // because the provider method is not marked @Nullable.
    return Preconditions.checkNotNull(
        instance.provideFragmentFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
