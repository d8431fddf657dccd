/*
 * Assigns the four injected fields of a MainApplication from providers. The constructor or create
 * stores one provider per dependency. injectMembers asks each provider for a value and hands it to
 * the matching static setter. The setters write the application's package-visible fields directly,
 * so each can also be called on its own with a ready value.
 */
package axis.android.sdk.app;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.common.network.ConnectivityManager;
import axis.android.sdk.common.network.ConnectivityModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainApplication_MembersInjector implements MembersInjector<MainApplication> {
  /**
   * There is one provider per field, and each is asked again on every injectMembers call. Whether
   * two calls get the same object depends on how that provider is scoped.
   */
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AccountActions> accountActionsProvider;

  private final Provider<ConnectivityManager> connectivityManagerProvider;

  private final Provider<ConnectivityModel> connectivityModelProvider;

  public MainApplication_MembersInjector(Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AccountActions> accountActionsProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<ConnectivityModel> connectivityModelProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.accountActionsProvider = accountActionsProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
    this.connectivityModelProvider = connectivityModelProvider;
  }

  /**
   * Does nothing beyond the constructor. It exists so callers can get the injector through the
   * MembersInjector type.
   */
  public static MembersInjector<MainApplication> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AccountActions> accountActionsProvider,
      Provider<ConnectivityManager> connectivityManagerProvider,
      Provider<ConnectivityModel> connectivityModelProvider) {
    return new MainApplication_MembersInjector(analyticsServiceProvider, accountActionsProvider, connectivityManagerProvider, connectivityModelProvider);
  }

  @Override
  public void injectMembers(MainApplication instance) {
    // Fields are set in this fixed order: analytics service, account actions, connectivity
    // manager, then connectivity model. If one provider throws, the fields after it stay unset.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectAccountActions(instance, accountActionsProvider.get());
    injectConnectivityManager(instance, connectivityManagerProvider.get());
    injectConnectivityModel(instance, connectivityModelProvider.get());
  }

  public static void injectAnalyticsService(MainApplication instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectAccountActions(MainApplication instance, AccountActions accountActions) {
    instance.accountActions = accountActions;
  }

  public static void injectConnectivityManager(MainApplication instance,
      ConnectivityManager connectivityManager) {
    instance.connectivityManager = connectivityManager;
  }

  public static void injectConnectivityModel(MainApplication instance,
      ConnectivityModel connectivityModel) {
    instance.connectivityModel = connectivityModel;
  }
}
