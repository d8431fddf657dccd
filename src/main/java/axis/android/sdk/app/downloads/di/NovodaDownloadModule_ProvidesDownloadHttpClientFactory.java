/*
 * Supplies the DownloadHttpClient by resolving an AxisHttpClient and passing it to the module's
 * providesDownloadHttpClient. The result is the same type that the custom download manager factory
 * in this document requests as one of its five inputs. The module's return value goes through
 * Preconditions.checkNotNull, so a null client raises NullPointerException instead of being
 * injected.
 */
package axis.android.sdk.app.downloads.di;

import axis.android.sdk.app.downloads.network.DownloadHttpClient;
import axis.android.sdk.client.base.network.AxisHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NovodaDownloadModule_ProvidesDownloadHttpClientFactory
    implements Factory<DownloadHttpClient> {
  private final NovodaDownloadModule module;

  private final Provider<AxisHttpClient> axisHttpClientProvider;

  public NovodaDownloadModule_ProvidesDownloadHttpClientFactory(
      NovodaDownloadModule module, Provider<AxisHttpClient> axisHttpClientProvider) {
    this.module = module;
    this.axisHttpClientProvider = axisHttpClientProvider;
  }

  @Override
  public DownloadHttpClient get() {
    return provideInstance(module, axisHttpClientProvider);
  }

  public static DownloadHttpClient provideInstance(
      NovodaDownloadModule module, Provider<AxisHttpClient> axisHttpClientProvider) {
    // The AxisHttpClient is obtained before the module method runs, so the module receives a
    // resolved instance rather than the provider.
    return proxyProvidesDownloadHttpClient(module, axisHttpClientProvider.get());
  }

  public static NovodaDownloadModule_ProvidesDownloadHttpClientFactory create(
      NovodaDownloadModule module, Provider<AxisHttpClient> axisHttpClientProvider) {
    return new NovodaDownloadModule_ProvidesDownloadHttpClientFactory(
        module, axisHttpClientProvider);
  }

  public static DownloadHttpClient proxyProvidesDownloadHttpClient(
      NovodaDownloadModule instance, AxisHttpClient axisHttpClient) {
    return Preconditions.checkNotNull(
        instance.providesDownloadHttpClient(axisHttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
