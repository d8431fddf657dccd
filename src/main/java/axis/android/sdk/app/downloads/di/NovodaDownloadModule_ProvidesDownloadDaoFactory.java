/*
 * Obtains the DownloadDao from the module by first resolving a DownloadDatabase and passing it to
 * providesDownloadDao. In this document the database comes from its own factory, which needs a
 * Context. Asking for a DAO therefore resolves the Context first, then the database, then the DAO.
 * A null DAO from the module becomes a NullPointerException with a fixed message.
 */
package axis.android.sdk.app.downloads.di;

import axis.android.sdk.downloads.db.DownloadDatabase;
import axis.android.sdk.downloads.db.dao.DownloadDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NovodaDownloadModule_ProvidesDownloadDaoFactory
    implements Factory<DownloadDao> {
  private final NovodaDownloadModule module;

  private final Provider<DownloadDatabase> downloadDatabaseProvider;

  public NovodaDownloadModule_ProvidesDownloadDaoFactory(
      NovodaDownloadModule module, Provider<DownloadDatabase> downloadDatabaseProvider) {
    this.module = module;
    this.downloadDatabaseProvider = downloadDatabaseProvider;
  }

  @Override
  public DownloadDao get() {
    return provideInstance(module, downloadDatabaseProvider);
  }

  public static DownloadDao provideInstance(
      NovodaDownloadModule module, Provider<DownloadDatabase> downloadDatabaseProvider) {
    // The database provider is resolved on every call; whether that gives one shared database or a
    // new one each time is set by that binding's scope, not here.
    return proxyProvidesDownloadDao(module, downloadDatabaseProvider.get());
  }

  public static NovodaDownloadModule_ProvidesDownloadDaoFactory create(
      NovodaDownloadModule module, Provider<DownloadDatabase> downloadDatabaseProvider) {
    return new NovodaDownloadModule_ProvidesDownloadDaoFactory(module, downloadDatabaseProvider);
  }

  public static DownloadDao proxyProvidesDownloadDao(
      NovodaDownloadModule instance, DownloadDatabase downloadDatabase) {
    return Preconditions.checkNotNull(
        instance.providesDownloadDao(downloadDatabase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
