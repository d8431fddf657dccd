/*
 * Fills a MainActivity's dependency fields from seventeen javax.inject Provider objects, following
 * the Dagger MembersInjector contract. The static create method and the constructor only store the
 * providers. No dependency is obtained until injectMembers runs. That method calls get() on each
 * provider once and assigns the result. It sets the fields declared higher in the class chain
 * first, through the BaseActivity and AxisMainActivity injectors. It then sets MainActivity's own
 * fields through the static inject helpers below, which other code can also call one at a time.
 */
package axis.android.sdk.app.home;

import axis.android.sdk.app.drawer.viewmodel.DrawerViewModel;
import axis.android.sdk.app.multilingual.viewmodel.LanguageViewModel;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.templates.page.PageFactory;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.base.BaseActivity_MembersInjector;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.entitlements.NmafEntitlementsService;
import axis.android.sdk.client.net.NetworkDetector;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.ui.AxisMainActivity_MembersInjector;
import axis.android.sdk.client.ui.NavigationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Each provider field is read only inside injectMembers, so one injector can serve any number of
   * activities. Whether they share instances depends on how each provider is bound, not on this
   * class.
   */
  private final Provider<NetworkDetector> networkDetectorProvider;

  private final Provider<PageModel> pageModelProvider;

  private final Provider<AccountModel> accountModelProvider;

  private final Provider<ProfileModel> profileModelProvider;

  private final Provider<PageActions> pageActionsProvider;

  private final Provider<ConfigActions> configActionsProvider;

  private final Provider<AccountActions> accountActionsProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  private final Provider<PageFactory> pageFactoryProvider;

  private final Provider<DrawerViewModel> drawerViewModelProvider;

  private final Provider<LanguageViewModel> languageViewModelProvider;

  private final Provider<ProfileActions> profileActionsProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<NmafEntitlementsService> nmafEntitlementsServiceProvider;

  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<AppViewModel> appViewModelProvider;

  private final Provider<PccwDownloadAction> pccwDownloadActionProvider;

  /**
   * Each of the seventeen parameters has a different Provider type argument, so passing them in
   * the wrong order fails to compile rather than wiring the wrong dependency.
   */
  public MainActivity_MembersInjector(
      Provider<NetworkDetector> networkDetectorProvider,
      Provider<PageModel> pageModelProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<ProfileModel> profileModelProvider,
      Provider<PageActions> pageActionsProvider,
      Provider<ConfigActions> configActionsProvider,
      Provider<AccountActions> accountActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<PageFactory> pageFactoryProvider,
      Provider<DrawerViewModel> drawerViewModelProvider,
      Provider<LanguageViewModel> languageViewModelProvider,
      Provider<ProfileActions> profileActionsProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<NmafEntitlementsService> nmafEntitlementsServiceProvider,
      Provider<ContentActions> contentActionsProvider,
      Provider<AppViewModel> appViewModelProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider) {
    // The constructor only stores the providers and calls none of them, so building the injector
    // has no side effects and cannot fail on a dependency.
    this.networkDetectorProvider = networkDetectorProvider;
    this.pageModelProvider = pageModelProvider;
    this.accountModelProvider = accountModelProvider;
    this.profileModelProvider = profileModelProvider;
    this.pageActionsProvider = pageActionsProvider;
    this.configActionsProvider = configActionsProvider;
    this.accountActionsProvider = accountActionsProvider;
    this.navigationManagerProvider = navigationManagerProvider;
    this.pageFactoryProvider = pageFactoryProvider;
    this.drawerViewModelProvider = drawerViewModelProvider;
    this.languageViewModelProvider = languageViewModelProvider;
    this.profileActionsProvider = profileActionsProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.nmafEntitlementsServiceProvider = nmafEntitlementsServiceProvider;
    this.contentActionsProvider = contentActionsProvider;
    this.appViewModelProvider = appViewModelProvider;
    this.pccwDownloadActionProvider = pccwDownloadActionProvider;
  }

  /**
   * Forwards its arguments unchanged to the constructor and returns the result typed as the
   * MembersInjector interface, so callers do not depend on this concrete class.
   */
  public static MembersInjector<MainActivity> create(
      Provider<NetworkDetector> networkDetectorProvider,
      Provider<PageModel> pageModelProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<ProfileModel> profileModelProvider,
      Provider<PageActions> pageActionsProvider,
      Provider<ConfigActions> configActionsProvider,
      Provider<AccountActions> accountActionsProvider,
      Provider<NavigationManager> navigationManagerProvider,
      Provider<PageFactory> pageFactoryProvider,
      Provider<DrawerViewModel> drawerViewModelProvider,
      Provider<LanguageViewModel> languageViewModelProvider,
      Provider<ProfileActions> profileActionsProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<NmafEntitlementsService> nmafEntitlementsServiceProvider,
      Provider<ContentActions> contentActionsProvider,
      Provider<AppViewModel> appViewModelProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider) {
    return new MainActivity_MembersInjector(
        networkDetectorProvider,
        pageModelProvider,
        accountModelProvider,
        profileModelProvider,
        pageActionsProvider,
        configActionsProvider,
        accountActionsProvider,
        navigationManagerProvider,
        pageFactoryProvider,
        drawerViewModelProvider,
        languageViewModelProvider,
        profileActionsProvider,
        analyticsServiceProvider,
        nmafEntitlementsServiceProvider,
        contentActionsProvider,
        appViewModelProvider,
        pccwDownloadActionProvider);
  }

  /**
   * Nothing here checks for null, so whatever a provider returns, null included, is written to the
   * field. Calling this twice on the same activity calls every provider again and overwrites each
   * field.
   */
  @Override
  public void injectMembers(MainActivity instance) {
    // The network detector field belongs to BaseActivity, so its own injector's static helper is
    // reused instead of assigning the field here.
    BaseActivity_MembersInjector.injectNetworkDetector(instance, networkDetectorProvider.get());
    // These seven fields are declared on AxisMainActivity and are set through that class's
    // injector helpers, after the base class field and before MainActivity's own fields.
    AxisMainActivity_MembersInjector.injectPageModel(instance, pageModelProvider.get());
    AxisMainActivity_MembersInjector.injectAccountModel(instance, accountModelProvider.get());
    AxisMainActivity_MembersInjector.injectProfileModel(instance, profileModelProvider.get());
    AxisMainActivity_MembersInjector.injectPageActions(instance, pageActionsProvider.get());
    AxisMainActivity_MembersInjector.injectConfigActions(instance, configActionsProvider.get());
    AxisMainActivity_MembersInjector.injectAccountActions(instance, accountActionsProvider.get());
    AxisMainActivity_MembersInjector.injectNavigationManager(instance, navigationManagerProvider.get());
    // The remaining nine assignments target fields declared on MainActivity itself, through the
    // static helpers in this class.
    injectPageFactory(instance, pageFactoryProvider.get());
    injectDrawerViewModel(instance, drawerViewModelProvider.get());
    injectLanguageViewModel(instance, languageViewModelProvider.get());
    injectProfileActions(instance, profileActionsProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectNmafEntitlementsService(instance, nmafEntitlementsServiceProvider.get());
    injectContentActions(instance, contentActionsProvider.get());
    injectAppViewModel(instance, appViewModelProvider.get());
    injectPccwDownloadAction(instance, pccwDownloadActionProvider.get());
  }

  /**
   * Each helper writes the field directly, so the field must stay non-private and visible from
   * this package. Making it private would stop this class compiling.
   */
  public static void injectPageFactory(MainActivity instance, PageFactory pageFactory) {
    instance.pageFactory = pageFactory;
  }

  public static void injectDrawerViewModel(MainActivity instance,
      DrawerViewModel drawerViewModel) {
    instance.drawerViewModel = drawerViewModel;
  }

  public static void injectLanguageViewModel(MainActivity instance,
      LanguageViewModel languageViewModel) {
    instance.languageViewModel = languageViewModel;
  }

  /**
   * Takes an already built value rather than a provider, so a caller can inject a single
   * dependency, such as a substitute object, without going through injectMembers.
   */
  public static void injectProfileActions(MainActivity instance, ProfileActions profileActions) {
    instance.profileActions = profileActions;
  }

  public static void injectAnalyticsService(MainActivity instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectNmafEntitlementsService(MainActivity instance,
      NmafEntitlementsService nmafEntitlementsService) {
    instance.nmafEntitlementsService = nmafEntitlementsService;
  }

  public static void injectContentActions(MainActivity instance,
      ContentActions contentActions) {
    instance.contentActions = contentActions;
  }

  /**
   * Same direct field write as the other helpers. No check or copy is made, so the activity holds
   * the very instance passed in.
   */
  public static void injectAppViewModel(MainActivity instance, AppViewModel appViewModel) {
    instance.appViewModel = appViewModel;
  }

  public static void injectPccwDownloadAction(MainActivity instance,
      PccwDownloadAction pccwDownloadAction) {
    instance.pccwDownloadAction = pccwDownloadAction;
  }
}
