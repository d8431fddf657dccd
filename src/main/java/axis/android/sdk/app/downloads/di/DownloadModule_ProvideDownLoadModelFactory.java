/*
 * Dagger factory that supplies DownloadModel. get calls the static provideInstance, which pulls a
 * DownloadDao from its provider and hands it to the proxy; the proxy calls
 * DownloadModule.provideDownLoadModel and rejects a null result.
 */
package axis.android.sdk.app.downloads.di;

import axis.android.sdk.downloads.DownloadModel;
import axis.android.sdk.downloads.db.dao.DownloadDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DownloadModule_ProvideDownLoadModelFactory implements Factory<DownloadModel> {
  private final DownloadModule module;

  private final Provider<DownloadDao> downloadDaoProvider;

  public DownloadModule_ProvideDownLoadModelFactory(
      DownloadModule module, Provider<DownloadDao> downloadDaoProvider) {
    this.module = module;
    this.downloadDaoProvider = downloadDaoProvider;
  }

  @Override
  public DownloadModel get() {
    return provideInstance(module, downloadDaoProvider);
  }

  public static DownloadModel provideInstance(
      DownloadModule module, Provider<DownloadDao> downloadDaoProvider) {
    // The dao provider is asked on every call, and each get runs the module method again, since
    // this factory caches nothing.
    return proxyProvideDownLoadModel(module, downloadDaoProvider.get());
  }

  public static DownloadModule_ProvideDownLoadModelFactory create(
      DownloadModule module, Provider<DownloadDao> downloadDaoProvider) {
    return new DownloadModule_ProvideDownLoadModelFactory(module, downloadDaoProvider);
  }

  public static DownloadModel proxyProvideDownLoadModel(
      DownloadModule instance, DownloadDao downloadDao) {
    // A null return from the module method throws a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideDownLoadModel(downloadDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
