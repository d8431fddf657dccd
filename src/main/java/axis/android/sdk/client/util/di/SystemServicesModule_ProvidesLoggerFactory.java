/*
 * Exposes SystemServicesModule.providesLogger as a Dagger Factory so that the graph can supply a
 * Logger. A call to get passes through provideInstance to proxyProvidesLogger, which calls the
 * module method. Preconditions.checkNotNull rejects a null result with the quoted message. The
 * static create and provideInstance methods let callers use the factory with or without holding an
 * instance.
 */
package axis.android.sdk.client.util.di;

import axis.android.sdk.common.log.Logger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SystemServicesModule_ProvidesLoggerFactory implements Factory<axis.android.sdk.common.log.Logger> {
  private final SystemServicesModule module;

  public SystemServicesModule_ProvidesLoggerFactory(SystemServicesModule module) {
    this.module = module;
  }

  @Override
  public axis.android.sdk.common.log.Logger get() {
    return provideInstance(module);
  }

  public static axis.android.sdk.common.log.Logger provideInstance(SystemServicesModule module) {
    return proxyProvidesLogger(module);
  }

  public static SystemServicesModule_ProvidesLoggerFactory create(SystemServicesModule module) {
    return new SystemServicesModule_ProvidesLoggerFactory(module);
  }

  public static axis.android.sdk.common.log.Logger proxyProvidesLogger(SystemServicesModule instance) {
    return Preconditions.checkNotNull(instance.providesLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
