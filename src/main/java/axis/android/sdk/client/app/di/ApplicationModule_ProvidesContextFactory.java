/*
 * Supplies the Context held by an ApplicationModule to Dagger's object graph, in the same way as
 * the Application factory.
 */
package axis.android.sdk.client.app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Calls the module's providesContext on every get. This class keeps no instance of its own.
 */
public final class ApplicationModule_ProvidesContextFactory implements Factory<Context> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesContextFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideInstance(module);
  }

  public static Context provideInstance(ApplicationModule module) {
    return proxyProvidesContext(module);
  }

  /**
   * Static builder, equivalent to calling the constructor with the same module.
   */
  public static ApplicationModule_ProvidesContextFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidesContextFactory(module);
  }

  /**
   * get and provideInstance both end here. A null from the module raises a NullPointerException
   * carrying this message.
   */
  public static Context proxyProvidesContext(ApplicationModule instance) {
    return Preconditions.checkNotNull(instance.providesContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
