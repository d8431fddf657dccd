/*
 * Exposes ContentModule.provideSettingsModel as a Factory: each get() calls the module, which
 * creates a new PccwModel, and rejects a null result. Nothing is cached here.
 */
package axis.android.sdk.client.content.di;

import axis.android.sdk.client.account.PccwModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentModule_ProvideSettingsModelFactory implements Factory<PccwModel> {
  private final ContentModule module;

  public ContentModule_ProvideSettingsModelFactory(ContentModule module) {
    this.module = module;
  }

  @Override
  public PccwModel get() {
    return provideInstance(module);
  }

  public static PccwModel provideInstance(ContentModule module) {
    // No dependencies exist, so this forwards straight to the null-checking proxy.
    return proxyProvideSettingsModel(module);
  }

  public static ContentModule_ProvideSettingsModelFactory create(ContentModule module) {
    return new ContentModule_ProvideSettingsModelFactory(module);
  }

  public static PccwModel proxyProvideSettingsModel(ContentModule instance) {
    // Throws a NullPointerException with this message if provideSettingsModel returns null.
    return Preconditions.checkNotNull(instance.provideSettingsModel(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
