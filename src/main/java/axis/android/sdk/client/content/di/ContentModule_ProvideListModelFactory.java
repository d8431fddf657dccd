/*
 * Exposes ContentModule.provideListModel as a Factory: each get() calls the module, which builds a
 * new ListModel, and the result is null-checked before it is returned.
 */
package axis.android.sdk.client.content.di;

import axis.android.sdk.client.content.listentry.ListModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentModule_ProvideListModelFactory implements Factory<ListModel> {
  private final ContentModule module;

  public ContentModule_ProvideListModelFactory(ContentModule module) {
    this.module = module;
  }

  @Override
  public ListModel get() {
    return provideInstance(module);
  }

  public static ListModel provideInstance(ContentModule module) {
    // No dependencies exist to resolve, so this goes directly to the proxy.
    return proxyProvideListModel(module);
  }

  public static ContentModule_ProvideListModelFactory create(ContentModule module) {
    return new ContentModule_ProvideListModelFactory(module);
  }

  public static ListModel proxyProvideListModel(ContentModule instance) {
    // Throws a NullPointerException with this message if provideListModel returns null.
    return Preconditions.checkNotNull(instance.provideListModel(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
