/*
 * Dagger Factory that turns PlayerModule's provider method into a Provider for
 * PlayerViewModelFactory. get resolves both dependency providers at call time. It passes their
 * values through proxyProvidePlayerViewModelFactory, which invokes the module method and rejects a
 * null result. create builds the Factory from the module and the two providers, and the static
 * helpers can be called without an instance.
 */
package axis.android.sdk.app.player.di;

import axis.android.sdk.app.pccw.account.ResumePointModel;
import axis.android.sdk.app.player.viewmodel.PlayerViewModelFactory;
import axis.android.sdk.client.content.ContentActions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PlayerModule_ProvidePlayerViewModelFactoryFactory implements Factory<PlayerViewModelFactory> {
  private final PlayerModule module;

  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<ResumePointModel> resumePointModelProvider;

  public PlayerModule_ProvidePlayerViewModelFactoryFactory(PlayerModule module,
      Provider<ContentActions> contentActionsProvider,
      Provider<ResumePointModel> resumePointModelProvider) {
    this.module = module;
    this.contentActionsProvider = contentActionsProvider;
    this.resumePointModelProvider = resumePointModelProvider;
  }

  @Override
  public PlayerViewModelFactory get() {
    // Each call pulls values from both providers and builds a new PlayerViewModelFactory; nothing
    // is cached here.
    return provideInstance(module, contentActionsProvider, resumePointModelProvider);
  }

  public static PlayerViewModelFactory provideInstance(PlayerModule module,
      Provider<ContentActions> contentActionsProvider,
      Provider<ResumePointModel> resumePointModelProvider) {
    return proxyProvidePlayerViewModelFactory(module, contentActionsProvider.get(), resumePointModelProvider.get());
  }

  public static PlayerModule_ProvidePlayerViewModelFactoryFactory create(PlayerModule module,
      Provider<ContentActions> contentActionsProvider,
      Provider<ResumePointModel> resumePointModelProvider) {
    return new PlayerModule_ProvidePlayerViewModelFactoryFactory(module, contentActionsProvider, resumePointModelProvider);
  }

  public static PlayerViewModelFactory proxyProvidePlayerViewModelFactory(PlayerModule instance,
      ContentActions contentActions, ResumePointModel resumePointModel) {
    // Throws NullPointerException with this message if the module method returns null, because the
    // provision is not marked @Nullable.
    return Preconditions.checkNotNull(instance.providePlayerViewModelFactory(contentActions, resumePointModel), "Cannot return null from a non-@Nullable @Provides method");
  }
}
