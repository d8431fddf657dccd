/*
 * Creates the DownloadDatabase by resolving a Context and handing it to the module's
 * providesDownloadDatabase. The constructor only stores the module and the context provider. The
 * context is fetched inside provideInstance each time get() runs, and the proxy method rejects a
 * null database with a NullPointerException.
 */
package axis.android.sdk.app.downloads.di;

import android.content.Context;

import axis.android.sdk.downloads.db.DownloadDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NovodaDownloadModule_ProvidesDownloadDatabaseFactory
    implements Factory<DownloadDatabase> {
  private final NovodaDownloadModule module;

  private final Provider<Context> contextProvider;

  public NovodaDownloadModule_ProvidesDownloadDatabaseFactory(
      NovodaDownloadModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DownloadDatabase get() {
    return provideInstance(module, contextProvider);
  }

  public static DownloadDatabase provideInstance(
      NovodaDownloadModule module, Provider<Context> contextProvider) {
    // The context is fetched at call time, not at construction, so creating this factory never
    // touches the context provider.
    return proxyProvidesDownloadDatabase(module, contextProvider.get());
  }

  public static NovodaDownloadModule_ProvidesDownloadDatabaseFactory create(
      NovodaDownloadModule module, Provider<Context> contextProvider) {
    return new NovodaDownloadModule_ProvidesDownloadDatabaseFactory(module, contextProvider);
  }

  public static DownloadDatabase proxyProvidesDownloadDatabase(
      NovodaDownloadModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.providesDownloadDatabase(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
