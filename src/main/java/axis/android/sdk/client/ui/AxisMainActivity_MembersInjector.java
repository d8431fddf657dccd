/*
 * Sets each @Inject field of AxisMainActivity from a Dagger Provider, including the
 * NetworkDetector field that BaseActivity declares. The constructor and create only store the
 * providers, and no instance is requested until injectMembers runs. injectMembers asks every
 * provider for one instance in a fixed order, the base-class field first and then the seven
 * activity fields. It hands each instance to a static setter that assigns the field directly.
 * create builds the same object as the constructor but returns it typed as MembersInjector.
 */
package axis.android.sdk.client.ui;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.base.BaseActivity_MembersInjector;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.net.NetworkDetector;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AxisMainActivity_MembersInjector implements MembersInjector<AxisMainActivity> {
  /**
   * This provider feeds BaseActivity's NetworkDetector field, which is set through BaseActivity's
   * own injector rather than a setter here.
   */
  private final Provider<NetworkDetector> networkDetectorProvider;

  private final Provider<PageModel> pageModelProvider;

  private final Provider<AccountModel> accountModelProvider;

  private final Provider<ProfileModel> profileModelProvider;

  private final Provider<PageActions> pageActionsProvider;

  private final Provider<ConfigActions> configActionsProvider;

  private final Provider<AccountActions> accountActionsProvider;

  private final Provider<NavigationManager> navigationManagerProvider;

  /**
   * The constructor keeps the providers only, so construction creates no dependencies.
   */
  public AxisMainActivity_MembersInjector(
      Provider<NetworkDetector> networkDetectorProvider,
      Provider<PageModel> pageModelProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<ProfileModel> profileModelProvider,
      Provider<PageActions> pageActionsProvider,
      Provider<ConfigActions> configActionsProvider,
      Provider<AccountActions> accountActionsProvider,
      Provider<NavigationManager> navigationManagerProvider) {
    this.networkDetectorProvider = networkDetectorProvider;
    this.pageModelProvider = pageModelProvider;
    this.accountModelProvider = accountModelProvider;
    this.profileModelProvider = profileModelProvider;
    this.pageActionsProvider = pageActionsProvider;
    this.configActionsProvider = configActionsProvider;
    this.accountActionsProvider = accountActionsProvider;
    this.navigationManagerProvider = navigationManagerProvider;
  }

  /**
   * This takes the same eight providers in the same order as the constructor, and passing them in
   * a different order would set the wrong fields.
   */
  public static MembersInjector<AxisMainActivity> create(
      Provider<NetworkDetector> networkDetectorProvider,
      Provider<PageModel> pageModelProvider,
      Provider<AccountModel> accountModelProvider,
      Provider<ProfileModel> profileModelProvider,
      Provider<PageActions> pageActionsProvider,
      Provider<ConfigActions> configActionsProvider,
      Provider<AccountActions> accountActionsProvider,
      Provider<NavigationManager> navigationManagerProvider) {
    return new AxisMainActivity_MembersInjector(
        networkDetectorProvider,
        pageModelProvider,
        accountModelProvider,
        profileModelProvider,
        pageActionsProvider,
        configActionsProvider,
        accountActionsProvider,
        navigationManagerProvider);
  }

  @Override
  public void injectMembers(AxisMainActivity instance) {
    // The superclass field is set first, following Dagger's order of injecting base-class members
    // before subclass members.
    BaseActivity_MembersInjector.injectNetworkDetector(instance, networkDetectorProvider.get());
    // Each get() may return a new or a shared instance depending on its binding's scope, and the
    // calls run in this order.
    injectPageModel(instance, pageModelProvider.get());
    injectAccountModel(instance, accountModelProvider.get());
    injectProfileModel(instance, profileModelProvider.get());
    injectPageActions(instance, pageActionsProvider.get());
    injectConfigActions(instance, configActionsProvider.get());
    injectAccountActions(instance, accountActionsProvider.get());
    injectNavigationManager(instance, navigationManagerProvider.get());
  }

  /**
   * The static setters can write the protected fields because this class is in the same package as
   * AxisMainActivity. They let a caller set one field without the others.
   */
  public static void injectPageModel(AxisMainActivity instance, PageModel pageModel) {
    instance.pageModel = pageModel;
  }

  public static void injectAccountModel(AxisMainActivity instance, AccountModel accountModel) {
    instance.accountModel = accountModel;
  }

  public static void injectProfileModel(AxisMainActivity instance, ProfileModel profileModel) {
    instance.profileModel = profileModel;
  }

  public static void injectPageActions(AxisMainActivity instance, PageActions pageActions) {
    instance.pageActions = pageActions;
  }

  public static void injectConfigActions(AxisMainActivity instance, ConfigActions configActions) {
    instance.configActions = configActions;
  }

  public static void injectAccountActions(AxisMainActivity instance, AccountActions accountActions) {
    instance.accountActions = accountActions;
  }

  /**
   * The setter sets the navigator that onBackPressed and pageNavigator depend on.
   */
  public static void injectNavigationManager(
      AxisMainActivity instance, NavigationManager navigationManager) {
    instance.navigationManager = navigationManager;
  }
}
