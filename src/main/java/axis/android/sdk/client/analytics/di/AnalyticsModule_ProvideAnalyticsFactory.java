/*
 * Builds AnalyticsService through AnalyticsModule.provideAnalytics, drawing its four dependencies
 * from providers. get forwards to provideInstance, which resolves every provider and hands the
 * concrete values to proxyProvideAnalytics, where a null result is rejected. The static create,
 * provideInstance and proxy methods let callers build the factory or obtain a service without
 * holding a factory instance.
 */
package axis.android.sdk.client.analytics.di;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.analytics.AnalyticsHelper;
import axis.android.sdk.client.analytics.AnalyticsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_ProvideAnalyticsFactory
    implements Factory<AnalyticsService> {
  private final AnalyticsModule module;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<ProfileModel> profileModelProvider;

  private final Provider<AccountModel> accountModelProvider;

  private final Provider<AnalyticsHelper> analyticsHelperProvider;

  public AnalyticsModule_ProvideAnalyticsFactory(
      AnalyticsModule module,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ProfileModel> profileModelProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<AnalyticsHelper> analyticsHelperProvider) {
    this.module = module;
    this.sessionManagerProvider = sessionManagerProvider;
    this.profileModelProvider = profileModelProvider;
    this.accountModelProvider = accountModelProvider;
    this.analyticsHelperProvider = analyticsHelperProvider;
  }

  /**
   * Delegates on every call, and the module method constructs a new AnalyticsService each time.
   * Any single-instance behaviour must therefore come from whatever wraps this factory.
   */
  @Override
  public AnalyticsService get() {
    return provideInstance(module, sessionManagerProvider, profileModelProvider, accountModelProvider, analyticsHelperProvider);
  }

  public static AnalyticsService provideInstance(
      AnalyticsModule module,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ProfileModel> profileModelProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<AnalyticsHelper> analyticsHelperProvider) {
    // Providers are resolved in the order session manager, profile model, account model, helper,
    // matching the parameter order of the module method.
    return proxyProvideAnalytics(module, sessionManagerProvider.get(), profileModelProvider.get(), accountModelProvider.get(), analyticsHelperProvider.get());
  }

  public static AnalyticsModule_ProvideAnalyticsFactory create(
      AnalyticsModule module,
      Provider<SessionManager> sessionManagerProvider,
      Provider<ProfileModel> profileModelProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<AnalyticsHelper> analyticsHelperProvider) {
    return new AnalyticsModule_ProvideAnalyticsFactory(module, sessionManagerProvider, profileModelProvider, accountModelProvider, analyticsHelperProvider);
  }

  public static AnalyticsService proxyProvideAnalytics(
      AnalyticsModule instance,
      SessionManager sessionManager,
      ProfileModel profileModel,
      AccountModel accountModel,
      AnalyticsHelper helper) {
    // Preconditions.checkNotNull throws NullPointerException with the given message if
    // provideAnalytics returns null.
    return Preconditions.checkNotNull(instance.provideAnalytics(sessionManager, profileModel, accountModel, helper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
