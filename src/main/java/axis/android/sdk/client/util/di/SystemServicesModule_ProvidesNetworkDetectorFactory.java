/*
 * Exposes SystemServicesModule.providesNetworkDetector as a Dagger Factory. The module is held
 * together with providers for the application Context and the Logger. Each get resolves both
 * providers and hands their values to the module method. Preconditions.checkNotNull rejects a null
 * detector with the quoted message. The static create, provideInstance and proxy methods let
 * callers reach each step without going through get.
 */
package axis.android.sdk.client.util.di;

import android.content.Context;

import axis.android.sdk.client.net.NetworkDetector;
import axis.android.sdk.common.log.Logger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SystemServicesModule_ProvidesNetworkDetectorFactory implements Factory<NetworkDetector> {
  private final SystemServicesModule module;

  private final Provider<Context> contextProvider;

  private final Provider<axis.android.sdk.common.log.Logger> loggerProvider;

  public SystemServicesModule_ProvidesNetworkDetectorFactory(SystemServicesModule module,
      Provider<Context> contextProvider, Provider<axis.android.sdk.common.log.Logger> loggerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public NetworkDetector get() {
    return provideInstance(module, contextProvider, loggerProvider);
  }

  public static NetworkDetector provideInstance(SystemServicesModule module,
      Provider<Context> contextProvider, Provider<axis.android.sdk.common.log.Logger> loggerProvider) {
    // Both providers are queried on every call rather than once at construction. Because the
    // module method uses `new`, every get returns a separate NetworkDetector.
    return proxyProvidesNetworkDetector(module, contextProvider.get(), loggerProvider.get());
  }

  public static SystemServicesModule_ProvidesNetworkDetectorFactory create(SystemServicesModule module,
      Provider<Context> contextProvider, Provider<axis.android.sdk.common.log.Logger> loggerProvider) {
    return new SystemServicesModule_ProvidesNetworkDetectorFactory(module, contextProvider, loggerProvider);
  }

  public static NetworkDetector proxyProvidesNetworkDetector(SystemServicesModule instance,
      Context context, axis.android.sdk.common.log.Logger logger) {
    return Preconditions.checkNotNull(instance.providesNetworkDetector(context, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
