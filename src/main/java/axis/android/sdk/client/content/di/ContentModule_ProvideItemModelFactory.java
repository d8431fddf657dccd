/*
 * Exposes ContentModule.provideItemModel as a Factory: each get() calls the module once and
 * rejects a null result, with no caching at this level.
 */
package axis.android.sdk.client.content.di;

import axis.android.sdk.client.content.itementry.ItemModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentModule_ProvideItemModelFactory implements Factory<ItemModel> {
  private final ContentModule module;

  public ContentModule_ProvideItemModelFactory(ContentModule module) {
    this.module = module;
  }

  @Override
  public ItemModel get() {
    return provideInstance(module);
  }

  public static ItemModel provideInstance(ContentModule module) {
    // There are no dependencies to resolve, so this passes straight through to the null-checking
    // proxy.
    return proxyProvideItemModel(module);
  }

  public static ContentModule_ProvideItemModelFactory create(ContentModule module) {
    return new ContentModule_ProvideItemModelFactory(module);
  }

  public static ItemModel proxyProvideItemModel(ContentModule instance) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideItemModel(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
