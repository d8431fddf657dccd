/*
 * Builds the DownloadNotification by resolving a Context and calling the module's
 * providesDownloadNotification with it; it is the notification type the custom download manager
 * factory requests. The factory stores only the module and the context provider. It resolves the
 * context on each get() and turns a null notification into a NullPointerException.
 */
package axis.android.sdk.app.downloads.di;

import android.content.Context;

import axis.android.sdk.downloads.ui.DownloadNotification;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NovodaDownloadModule_ProvidesDownloadNotificationFactory
    implements Factory<DownloadNotification> {
  private final NovodaDownloadModule module;

  private final Provider<Context> contextProvider;

  public NovodaDownloadModule_ProvidesDownloadNotificationFactory(
      NovodaDownloadModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DownloadNotification get() {
    return provideInstance(module, contextProvider);
  }

  public static DownloadNotification provideInstance(
      NovodaDownloadModule module, Provider<Context> contextProvider) {
    return proxyProvidesDownloadNotification(module, contextProvider.get());
  }

  public static NovodaDownloadModule_ProvidesDownloadNotificationFactory create(
      NovodaDownloadModule module, Provider<Context> contextProvider) {
    return new NovodaDownloadModule_ProvidesDownloadNotificationFactory(module, contextProvider);
  }

  public static DownloadNotification proxyProvidesDownloadNotification(
      NovodaDownloadModule instance, Context context) {
    // The module method is not marked @Nullable, so this check does not allow it to return null
    // and throws with this message if it does.
    return Preconditions.checkNotNull(
        instance.providesDownloadNotification(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
