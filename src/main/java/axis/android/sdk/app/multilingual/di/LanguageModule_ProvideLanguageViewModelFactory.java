/*
 * Turns LanguageModule's provider method into a Factory<LanguageViewModel>. It holds the module
 * and two providers. Each get() pulls a ConfigActions and a SessionManager from the providers and
 * hands both to the module, so every call builds a new view model. The static helpers let callers
 * do the same work without an instance.
 */
package axis.android.sdk.app.multilingual.di;

import axis.android.sdk.app.multilingual.viewmodel.LanguageViewModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.config.ConfigActions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LanguageModule_ProvideLanguageViewModelFactory implements Factory<LanguageViewModel> {
  private final LanguageModule module;

  private final Provider<ConfigActions> configActionsProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public LanguageModule_ProvideLanguageViewModelFactory(LanguageModule module,
      Provider<ConfigActions> configActionsProvider, Provider<SessionManager> sessionManagerProvider) {
    this.module = module;
    this.configActionsProvider = configActionsProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public LanguageViewModel get() {
    return provideInstance(module, configActionsProvider, sessionManagerProvider);
  }

  public static LanguageViewModel provideInstance(LanguageModule module,
      Provider<ConfigActions> configActionsProvider, Provider<SessionManager> sessionManagerProvider) {
    // Dependencies are resolved on every call instead of being cached at construction.
    return proxyProvideLanguageViewModel(module, configActionsProvider.get(), sessionManagerProvider.get());
  }

  /**
   * Works the same as the constructor, and nothing is resolved until get() is called.
   */
  public static LanguageModule_ProvideLanguageViewModelFactory create(LanguageModule module,
      Provider<ConfigActions> configActionsProvider, Provider<SessionManager> sessionManagerProvider) {
    return new LanguageModule_ProvideLanguageViewModelFactory(module, configActionsProvider, sessionManagerProvider);
  }

  public static LanguageViewModel proxyProvideLanguageViewModel(LanguageModule instance,
      ConfigActions configActions, SessionManager sessionManager) {
    // If the module returns null, a NullPointerException with this message is thrown instead of
    // the null being returned.
    return Preconditions.checkNotNull(instance.provideLanguageViewModel(configActions, sessionManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
