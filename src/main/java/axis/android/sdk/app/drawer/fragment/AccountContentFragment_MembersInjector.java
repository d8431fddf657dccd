/*
 * Dagger members injector for AccountContentFragment, holding one provider for each of the
 * fragment's four @Inject fields. injectMembers resolves each provider and writes the value
 * straight into the matching field. The static inject methods set a single field without building
 * an injector. They assign package-visible fields, so they only work from the fragment's own
 * package.
 */
package axis.android.sdk.app.drawer.fragment;

import axis.android.sdk.app.drawer.viewmodel.AccountContentViewModel;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.config.ConfigActions;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountContentFragment_MembersInjector implements MembersInjector<AccountContentFragment> {
  private final Provider<AccountContentViewModel> accountContentViewModelProvider;

  private final Provider<ConfigActions> configActionsProvider;

  private final Provider<AccountActions> accountActionsProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public AccountContentFragment_MembersInjector(
      Provider<AccountContentViewModel> accountContentViewModelProvider,
      Provider<ConfigActions> configActionsProvider, Provider<AccountActions> accountActionsProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.accountContentViewModelProvider = accountContentViewModelProvider;
    this.configActionsProvider = configActionsProvider;
    this.accountActionsProvider = accountActionsProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<AccountContentFragment> create(
      Provider<AccountContentViewModel> accountContentViewModelProvider,
      Provider<ConfigActions> configActionsProvider, Provider<AccountActions> accountActionsProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new AccountContentFragment_MembersInjector(accountContentViewModelProvider, configActionsProvider, accountActionsProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(AccountContentFragment instance) {
    // Fields are set in this fixed order, each from a fresh get() call, so the view model is
    // resolved first and the analytics service last. A provider that throws leaves every later
    // field unset.
    injectAccountContentViewModel(instance, accountContentViewModelProvider.get());
    injectConfigActions(instance, configActionsProvider.get());
    injectAccountActions(instance, accountActionsProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAccountContentViewModel(AccountContentFragment instance,
      AccountContentViewModel accountContentViewModel) {
    instance.accountContentViewModel = accountContentViewModel;
  }

  public static void injectConfigActions(AccountContentFragment instance,
      ConfigActions configActions) {
    instance.configActions = configActions;
  }

  public static void injectAccountActions(AccountContentFragment instance,
      AccountActions accountActions) {
    instance.accountActions = accountActions;
  }

  public static void injectAnalyticsService(AccountContentFragment instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
