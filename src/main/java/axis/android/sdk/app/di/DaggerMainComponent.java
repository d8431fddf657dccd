/*
 * Wires the application object, activities, fragments and dialogs to their dependencies. A Builder
 * collects module instances and a required ConfigComponent, build() fills in default modules, and
 * the private constructor's initialize step copies modules into fields and chains the cached
 * providers. Most shared services are read from ConfigComponent on each request and passed through
 * checkNotNull, so a null there throws NullPointerException during injection. Download,
 * resume-point, app view model and remote-config objects sit behind DoubleCheck providers: each is
 * created once on first use and then reused for the life of the component. View models returned by
 * the private get methods are built anew on each call, so every injected screen receives its own,
 * and each public inject method hands off to a private helper that sets that screen's members one
 * after another.
 */
package axis.android.sdk.app.di;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.MainApplication_MembersInjector;
import axis.android.sdk.app.firebase.FirebaseConfigModel;
import axis.android.sdk.app.firebase.di.FirebaseConfigModule;
import axis.android.sdk.app.firebase.di.FirebaseConfigModule_ProvidesFirebaseConfigModelFactory;
import axis.android.sdk.app.firebase.di.FirebaseConfigModule_ProvidesFirebaseRemoteConfigFactory;
import axis.android.sdk.app.firebase.di.FirebaseConfigModule_ProvidesFirebaseRemoteConfigSettingsFactory;
import axis.android.sdk.app.common.auth.di.CommonAuthModule;
import axis.android.sdk.app.common.auth.di.CommonAuthModule_ProvideConfirmPasswordModuleFactory;
import axis.android.sdk.app.common.auth.di.CommonAuthModule_ProvideConfirmPinDialogViewModelFactoryFactory;
import axis.android.sdk.app.common.auth.ui.ConfirmPinDialogFragment;
import axis.android.sdk.app.common.auth.ui.ConfirmPinDialogFragment_MembersInjector;
import axis.android.sdk.app.downloads.DownloadProviderIdMapper;
import axis.android.sdk.app.downloads.MyDownloadsFragment;
import axis.android.sdk.app.downloads.MyDownloadsFragment_MembersInjector;
import axis.android.sdk.app.downloads.di.DownloadModule;
import axis.android.sdk.app.downloads.di.DownloadModule_ProvideDownLoadModelFactory;
import axis.android.sdk.app.downloads.di.DownloadModule_ProvidePccwDownloadActionFactory;
import axis.android.sdk.app.downloads.di.DownloadModule_ProvideRemainingStorageRuleFactory;
import axis.android.sdk.app.downloads.di.DownloadUiModule;
import axis.android.sdk.app.downloads.di.DownloadUiModule_ProvideDownloadPanelViewModelProviderFactoryFactory;
import axis.android.sdk.app.downloads.di.NovodaDownloadModule;
import axis.android.sdk.app.downloads.di.NovodaDownloadModule_ProvidesDownloadDaoFactory;
import axis.android.sdk.app.downloads.di.NovodaDownloadModule_ProvidesDownloadDatabaseFactory;
import axis.android.sdk.app.downloads.di.NovodaDownloadModule_ProvidesDownloadProviderMapperFactory;
import axis.android.sdk.app.downloads.ui.DownloadPanelFragment;
import axis.android.sdk.app.downloads.ui.DownloadPanelFragment_MembersInjector;
import axis.android.sdk.app.downloads.viewmodel.DownloadPanelViewModel;
import axis.android.sdk.app.downloads.viewmodel.MyDownloadsViewModel;
import axis.android.sdk.app.drawer.di.AccountContentModule;
import axis.android.sdk.app.drawer.di.AccountContentModule_ProvideAccountContentModelFactory;
import axis.android.sdk.app.drawer.di.DrawerModule;
import axis.android.sdk.app.drawer.di.DrawerModule_ProvideDrawerViewModelFactory;
import axis.android.sdk.app.drawer.fragment.AccountContentFragment;
import axis.android.sdk.app.drawer.fragment.AccountContentFragment_MembersInjector;
import axis.android.sdk.app.drawer.viewmodel.AccountContentViewModel;
import axis.android.sdk.app.drawer.viewmodel.DrawerViewModel;
import axis.android.sdk.app.home.AppViewModel;
import axis.android.sdk.app.home.DeepLinkActivity;
import axis.android.sdk.app.home.DeepLinkActivity_MembersInjector;
import axis.android.sdk.app.home.MainActivity;
import axis.android.sdk.app.home.MainActivity_MembersInjector;
import axis.android.sdk.app.multilingual.di.LanguageModule;
import axis.android.sdk.app.multilingual.di.LanguageModule_ProvideLanguageViewModelFactory;
import axis.android.sdk.app.multilingual.ui.LanguageSelectorDialogFragment;
import axis.android.sdk.app.multilingual.ui.LanguageSelectorDialogFragment_MembersInjector;
import axis.android.sdk.app.multilingual.viewmodel.LanguageViewModel;
import axis.android.sdk.app.pccw.account.ResumePointModel;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.pccw.downloads.di.PccwDownloadModule;
import axis.android.sdk.app.pccw.downloads.di.PccwDownloadModule_ProviderPccwDownloadManagerProviderFactory;
import axis.android.sdk.app.player.PlayerActivity;
import axis.android.sdk.app.player.PlayerActivity_MembersInjector;
import axis.android.sdk.app.player.di.PlayerModule;
import axis.android.sdk.app.player.di.PlayerModule_ProvidePlayerViewModelFactoryFactory;
import axis.android.sdk.app.player.dialog.DeregisterDeviceDialogFragment;
import axis.android.sdk.app.player.dialog.DeregisterDeviceDialogFragment_MembersInjector;
import axis.android.sdk.app.player.viewmodel.PlayerViewModelFactory;
import axis.android.sdk.app.templates.page.PageViewModel;
import axis.android.sdk.app.templates.page.account.di.AccountModule;
import axis.android.sdk.app.templates.page.account.di.AccountModule_ProvideAccountModuleFactory;
import axis.android.sdk.app.templates.page.account.di.AccountModule_ProvideChangePasswordModuleFactory;
import axis.android.sdk.app.templates.page.account.di.AccountModule_ProvideChangePinModuleFactory;
import axis.android.sdk.app.templates.page.account.di.AccountModule_ProvideCreateProfileVmModuleFactory;
import axis.android.sdk.app.templates.page.account.di.AccountModule_ProvideMyDownloadsViewModelFactory;
import axis.android.sdk.app.templates.page.account.di.AccountModule_ProvideResumePointModelFactory;
import axis.android.sdk.app.templates.page.account.ui.AccountFragment;
import axis.android.sdk.app.templates.page.account.ui.AccountFragment_MembersInjector;
import axis.android.sdk.app.templates.page.account.ui.ChangePasswordFragment;
import axis.android.sdk.app.templates.page.account.ui.ChangePasswordFragment_MembersInjector;
import axis.android.sdk.app.templates.page.account.ui.DownloadVideoQualityDialogFragment;
import axis.android.sdk.app.templates.page.account.ui.ManagePinFragment;
import axis.android.sdk.app.templates.page.account.ui.ManagePinFragment_MembersInjector;
import axis.android.sdk.app.templates.page.account.ui.ManageProfileFragment;
import axis.android.sdk.app.templates.page.account.ui.ManageProfileFragment_MembersInjector;
import axis.android.sdk.app.templates.page.account.viewmodels.AccountViewModel;
import axis.android.sdk.app.templates.page.account.viewmodels.ChangePasswordViewModel;
import axis.android.sdk.app.templates.page.account.viewmodels.ManagePinViewModel;
import axis.android.sdk.app.templates.page.account.viewmodels.ManageProfileViewModel;
import axis.android.sdk.app.templates.page.base.BaseStaticPageFragment_MembersInjector;
import axis.android.sdk.app.templates.page.PlaceHolderPageFragment;
import axis.android.sdk.app.templates.page.PlaceHolderPageFragment_MembersInjector;
import axis.android.sdk.app.templates.page.category.CategoryFragment;
import axis.android.sdk.app.templates.page.category.CategoryFragment_MembersInjector;
import axis.android.sdk.app.templates.page.di.PageModule;
import axis.android.sdk.app.templates.page.di.PageModule_ProvidePageViewModelProviderFactoryFactory;
import axis.android.sdk.app.templates.page.forgotpassword.ForgotPasswordFragment;
import axis.android.sdk.app.templates.page.forgotpassword.ForgotPasswordFragment_MembersInjector;
import axis.android.sdk.app.templates.page.forgotpassword.ForgotPasswordViewModel;
import axis.android.sdk.app.templates.page.forgotpassword.di.ForgotPasswordModule;
import axis.android.sdk.app.templates.page.forgotpassword.di.ForgotPasswordModule_ProvideForgotPasswordViewModelFactory;
import axis.android.sdk.app.templates.page.itemdetail.ItemDetailFragment;
import axis.android.sdk.app.templates.page.itemdetail.ItemDetailFragment_MembersInjector;
import axis.android.sdk.app.templates.page.itemdetail.ItemDetailPageVm;
import axis.android.sdk.app.templates.page.listdetail.ListDetailFeaturedFragment;
import axis.android.sdk.app.templates.page.listdetail.ListDetailFeaturedFragment_MembersInjector;
import axis.android.sdk.app.templates.page.mylist.di.MyListModule;
import axis.android.sdk.app.templates.page.mylist.di.MyListModule_ProvideMyListViewModelFactory;
import axis.android.sdk.app.templates.page.mylist.ui.MyListPageFragment;
import axis.android.sdk.app.templates.page.mylist.ui.MyListPageFragment_MembersInjector;
import axis.android.sdk.app.templates.page.mylist.viewmodel.MyListViewModel;
import axis.android.sdk.app.templates.page.search.SearchFragment;
import axis.android.sdk.app.templates.page.search.SearchFragment_MembersInjector;
import axis.android.sdk.app.templates.page.search.SearchViewModel;
import axis.android.sdk.app.templates.page.search.di.SearchModule;
import axis.android.sdk.app.templates.page.search.di.SearchModule_ProvideSearchViewModelFactory;
import axis.android.sdk.app.templates.page.signin.SignInFragment;
import axis.android.sdk.app.templates.page.signin.SignInFragment_MembersInjector;
import axis.android.sdk.app.templates.page.signin.SignInViewModel;
import axis.android.sdk.app.templates.page.signin.di.SignInModule;
import axis.android.sdk.app.templates.page.signin.di.SignInModule_ProvideSignInViewModelFactory;
import axis.android.sdk.app.templates.page.webview.WebViewPageFragment;
import axis.android.sdk.app.templates.pageentry.base.fragment.BaseCarouselItemFragment;
import axis.android.sdk.app.templates.pageentry.base.fragment.BaseCarouselItemFragment_MembersInjector;
import axis.android.sdk.app.templates.pageentry.base.fragment.BaseSeasonItemFragment;
import axis.android.sdk.app.templates.pageentry.base.fragment.BaseSeasonItemFragment_MembersInjector;
import axis.android.sdk.app.templates.pageentry.hero.fragment.H1Fragment;
import axis.android.sdk.app.templates.pageentry.hero.fragment.H1Fragment_MembersInjector;
import axis.android.sdk.app.templates.pageentry.itemdetail.di.ItemDetailModule;
import axis.android.sdk.app.templates.pageentry.itemdetail.di.ItemDetailModule_ProvideSeasonListViewModelFactory;
import axis.android.sdk.app.templates.pageentry.itemdetail.fragment.BaseSeasonListFragment;
import axis.android.sdk.app.templates.pageentry.itemdetail.fragment.D1ListFragment;
import axis.android.sdk.app.templates.pageentry.itemdetail.fragment.D2ListFragment;
import axis.android.sdk.app.templates.pageentry.itemdetail.fragment.D3ListFragment;
import axis.android.sdk.app.templates.pageentry.itemdetail.fragment.EpisodeInfoDialog;
import axis.android.sdk.app.templates.pageentry.itemdetail.fragment.EpisodeInfoDialog_MembersInjector;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.SeasonItemViewModel;
import axis.android.sdk.app.ui.dialogs.ErrorDialogFragment;
import axis.android.sdk.app.ui.dialogs.ErrorDialogFragment_MembersInjector;
import axis.android.sdk.app.ui.dialogs.SubscriptionFlowDialogFragment;
import axis.android.sdk.app.ui.dialogs.SubscriptionFlowDialogFragment_MembersInjector;
import axis.android.sdk.app.util.ViewModelUtil;
import axis.android.sdk.app.webview.WebViewActivity;
import axis.android.sdk.app.webview.WebViewActivity_MembersInjector;
import axis.android.sdk.app.webview.base.BaseWebViewActivity_MembersInjector;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.base.BaseActivity;
import axis.android.sdk.client.base.BaseActivity_MembersInjector;
import axis.android.sdk.client.config.di.ConfigComponent;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.net.NetworkDetector;
import axis.android.sdk.client.page.PageBaseFragment_MembersInjector;
import axis.android.sdk.client.ui.AxisMainActivity_MembersInjector;
import axis.android.sdk.client.ui.providers.ResourceProvider;
import axis.android.sdk.client.util.di.SystemServicesModule;
import axis.android.sdk.client.util.di.SystemServicesModule_ProvidesLoggerFactory;
import axis.android.sdk.client.util.di.SystemServicesModule_ProvidesNetworkDetectorFactory;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.downloads.DownloadModel;
import axis.android.sdk.downloads.db.DownloadDatabase;
import axis.android.sdk.downloads.db.dao.DownloadDao;
import axis.android.sdk.downloads.pccw.provider.PccwDownloadManagerProvider;
import axis.android.sdk.downloads.provider.exoplayer.RemainingStorageRule;

import dagger.internal.DoubleCheck;
import static dagger.internal.Preconditions.checkNotNull;

import javax.inject.Provider;

/**
 * Fields are written only inside initialize, which runs once from the constructor, and are read
 * afterwards by the get and inject helpers. Fields typed as modules hold the instances the Builder
 * settled on. Provider fields wrapped in DoubleCheck hold results shared by every injection this
 * component performs. The ContentActionsProvider-style fields are plain adapters that re-query
 * ConfigComponent on every get().
 */
public final class DaggerMainComponent implements MainComponent {
  /**
   * Source of nearly every shared service. It is never null after construction, because build()
   * throws IllegalStateException when it was not set. Every value read from it is checked for null
   * at the point of use, so a missing service fails while the screen is being injected rather than
   * later inside the screen.
   */
  private ConfigComponent configComponent;

  private SystemServicesModule systemServicesModule;

  /**
   * Read only by injectMainActivity. That method asks this module for a new fragment factory on
   * every MainActivity injection.
   */
  private ActivityModule activityModule;

  /**
   * Cached with DoubleCheck and read only by the download action provider chain. Its first get()
   * happens when the download action is first requested.
   */
  private Provider<PccwDownloadManagerProvider> providerPccwDownloadManagerProvider;

  private DrawerModule drawerModule;

  /**
   * Read by getLanguageViewModel. MainActivity and PlayerActivity each receive a separate
   * LanguageViewModel built from this one module.
   */
  private LanguageModule languageModule;

  /**
   * Uncached adapter over configComponent: each get() asks ConfigComponent again and repeats the
   * null check. It is passed to the DoubleCheck factories in initialize so that the lookup is put
   * off until one of those factories is first asked for its value.
   */
  private ContentActionsProvider getContentActionsProvider;

  /**
   * Supplies the Context to the download database, the download action and the resume point model.
   * Because those are cached, each of them reads it only once.
   */
  private ContextProvider getContextProvider;

  /**
   * The download model, DAO and database form a chain. The model's provider pulls the DAO, the
   * DAO's provider pulls the database, and the database's provider pulls the Context. Each link is
   * cached, so the first get() on the model builds all three, and later calls reuse them.
   */
  private Provider<DownloadDatabase> providesDownloadDatabaseProvider;

  private Provider<DownloadDao> providesDownloadDaoProvider;

  private Provider<DownloadModel> provideDownLoadModelProvider;

  /**
   * Read by the download provider id mapper and by the download action. Both are cached, so each
   * reads the AccountModel from ConfigComponent once.
   */
  private AccountModelProvider getAccountModelProvider;

  private Provider<DownloadProviderIdMapper> providesDownloadProviderMapperProvider;

  private SessionManagerProvider getSessionManagerProvider;

  private ConnectivityModelProvider getConnectivityModelProvider;

  /**
   * Built from DownloadModule alone, with no other provider inputs, and cached. It is handed only
   * to the download action factory.
   */
  private Provider<RemainingStorageRule> provideRemainingStorageRuleProvider;

  /**
   * Holds the single PccwDownloadAction this component gives out. Every view model, activity and
   * the app view model that takes one receives this same cached instance, so download state kept
   * in it is shared across screens.
   */
  private Provider<PccwDownloadAction> providePccwDownloadActionProvider;

  private ProfileActionsProvider getProfileActionsProvider;

  /**
   * Cached resume point model. The player view model factory and the app view model both draw from
   * it, so they share one instance.
   */
  private Provider<ResumePointModel> provideResumePointModelProvider;

  /**
   * Cached once made, so repeated MainActivity injections during the component's life receive the
   * same AppViewModel object.
   */
  private Provider<AppViewModel> provideAppViewModelProvider;

  /**
   * From here to myListModule, the module fields are copied from the Builder near the end of
   * initialize. They are read only when a get method runs, which happens after construction, so
   * their place in initialize does not affect the provider chains.
   */
  private ItemDetailModule itemDetailModule;

  private AccountContentModule accountContentModule;

  private SearchModule searchModule;

  private SignInModule signInModule;

  private PlayerModule playerModule;

  private AccountModule accountModule;

  /**
   * Used for the confirm-password object inside ManagePinViewModel and for
   * ConfirmPinDialogFragment's view model factory. A new one of each is requested per use.
   */
  private CommonAuthModule commonAuthModule;

  private ForgotPasswordModule forgotPasswordModule;

  private MyListModule myListModule;

  /**
   * Outermost of three nested cached providers: remote config settings, then remote config, then
   * this model. The two inner providers are not kept in fields and can be reached only through
   * this one.
   */
  private Provider<FirebaseConfigModel> providesFirebaseConfigModelProvider;

  /**
   * Reached only through Builder.build(), which has already filled every optional module and
   * rejected a missing NovodaDownloadModule or ConfigComponent. Because of this, initialize can
   * read the builder fields without checking them for null.
   */
  private DaggerMainComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Each call returns a fresh, empty Builder. Settings made on one builder do not carry over to
   * another.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new detector on every call from the Context and a logger that the same module also
   * makes per call. Nothing is cached, so BaseActivity, MainActivity, PlayerActivity and
   * WebViewActivity each receive a separate instance.
   */
  private NetworkDetector getNetworkDetector() {
    return SystemServicesModule_ProvidesNetworkDetectorFactory.proxyProvidesNetworkDetector(systemServicesModule, checkNotNull(configComponent.getContext(), "Cannot return null from a non-@Nullable component method"), SystemServicesModule_ProvidesLoggerFactory.proxyProvidesLogger(systemServicesModule));
  }

  /**
   * Returns a new DrawerViewModel each time, built from the config and account actions. Only
   * MainActivity injection calls it.
   */
  private DrawerViewModel getDrawerViewModel() {
    return DrawerModule_ProvideDrawerViewModelFactory.proxyProvideDrawerViewModel(drawerModule, checkNotNull(configComponent.getConfigActions(), "Cannot return null from a non-@Nullable component method"), checkNotNull(configComponent.getAccountActions(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Returns a new LanguageViewModel per call, built from config actions and the session manager.
   * MainActivity and PlayerActivity therefore do not share one.
   */
  private LanguageViewModel getLanguageViewModel() {
    return LanguageModule_ProvideLanguageViewModelFactory.proxyProvideLanguageViewModel(languageModule, checkNotNull(configComponent.getConfigActions(), "Cannot return null from a non-@Nullable component method"), checkNotNull(configComponent.getSessionManager(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Builds a new SeasonItemViewModel per call, while the download action passed in is the shared
   * cached one. The D1, D2 and D3 list fragments, BaseSeasonListFragment and
   * BaseSeasonItemFragment all draw from here, and each injection gets its own view model.
   */
  private SeasonItemViewModel getSeasonItemViewModel() {
    return ItemDetailModule_ProvideSeasonListViewModelFactory.proxyProvideSeasonListViewModel(itemDetailModule, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"), providePccwDownloadActionProvider.get());
  }

  /**
   * Same shape as the season item view model: content actions from ConfigComponent plus the shared
   * download action. A new instance is made for each AccountContentFragment injection.
   */
  private AccountContentViewModel getAccountContentViewModel() {
    return AccountContentModule_ProvideAccountContentModelFactory.proxyProvideAccountContentModel(accountContentModule, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"), providePccwDownloadActionProvider.get());
  }

  /**
   * Built from search actions and the connectivity model, with no download action involved. Each
   * SearchFragment injection gets its own.
   */
  private SearchViewModel getSearchViewModel() {
    return SearchModule_ProvideSearchViewModelFactory.proxyProvideSearchViewModel(searchModule, checkNotNull(configComponent.getSearchActions(), "Cannot return null from a non-@Nullable component method"), checkNotNull(configComponent.getConnectivityModel(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Wraps the ConfigComponent Context in a new ResourceProvider on each call. Every PageViewModel
   * and ItemDetailPageVm therefore holds its own wrapper.
   */
  private ResourceProvider getResourceProvider() {
    return new ResourceProvider(checkNotNull(configComponent.getContext(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Built directly, not through a module, from content actions, a new ResourceProvider, the
   * connectivity model and the shared download action. Nine page-style inject helpers plus
   * getNamedFactory2 call it, and each call yields a distinct view model.
   */
  private PageViewModel getPageViewModel() {
    return new PageViewModel(checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"), getResourceProvider(), checkNotNull(configComponent.getConnectivityModel(), "Cannot return null from a non-@Nullable component method"), providePccwDownloadActionProvider.get());
  }

  /**
   * Built from account and config actions. SignInFragment and WebViewActivity each receive a
   * separate instance.
   */
  private SignInViewModel getSignInViewModel() {
    return SignInModule_ProvideSignInViewModelFactory.proxyProvideSignInViewModel(signInModule, checkNotNull(configComponent.getAccountActions(), "Cannot return null from a non-@Nullable component method"), checkNotNull(configComponent.getConfigActions(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Pairs content actions with the cached resume point model. Every factory handed to
   * PlayerActivity therefore reads and writes resume points through the same model as the app view
   * model.
   */
  private PlayerViewModelFactory getPlayerViewModelFactory() {
    return PlayerModule_ProvidePlayerViewModelFactoryFactory.proxyProvidePlayerViewModelFactory(playerModule, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"), provideResumePointModelProvider.get());
  }

  /**
   * Content actions plus the shared download action. Used only for AccountFragment, which also
   * receives a PageViewModel from getPageViewModel.
   */
  private AccountViewModel getAccountViewModel() {
    return AccountModule_ProvideAccountModuleFactory.proxyProvideAccountModule(accountModule, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"), providePccwDownloadActionProvider.get());
  }

  /**
   * Takes four inputs: account actions, auth actions, a confirm-password object that
   * CommonAuthModule makes afresh on each call, and the connectivity model.
   * getManageProfileViewModel also calls this method.
   */
  private ManagePinViewModel getManagePinViewModel() {
    return AccountModule_ProvideChangePinModuleFactory.proxyProvideChangePinModule(accountModule, checkNotNull(configComponent.getAccountActions(), "Cannot return null from a non-@Nullable component method"), checkNotNull(configComponent.getAuthActions(), "Cannot return null from a non-@Nullable component method"), CommonAuthModule_ProvideConfirmPasswordModuleFactory.proxyProvideConfirmPasswordModule(commonAuthModule), checkNotNull(configComponent.getConnectivityModel(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Embeds a ManagePinViewModel from its own call to getManagePinViewModel. That instance is
   * separate from the one ManagePinFragment receives, so state set in one is not seen by the
   * other.
   */
  private ManageProfileViewModel getManageProfileViewModel() {
    return AccountModule_ProvideCreateProfileVmModuleFactory.proxyProvideCreateProfileVmModule(accountModule, checkNotNull(configComponent.getAccountActions(), "Cannot return null from a non-@Nullable component method"), getManagePinViewModel(), checkNotNull(configComponent.getConnectivityModel(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Built from account actions, auth actions and the connectivity model. It does not use the
   * confirm-password object that the PIN view model takes.
   */
  private ChangePasswordViewModel getChangePasswordViewModel() {
    return AccountModule_ProvideChangePasswordModuleFactory.proxyProvideChangePasswordModule(accountModule, checkNotNull(configComponent.getAccountActions(), "Cannot return null from a non-@Nullable component method"), checkNotNull(configComponent.getAuthActions(), "Cannot return null from a non-@Nullable component method"), checkNotNull(configComponent.getConnectivityModel(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Account actions plus the connectivity model. This is the only dependency of
   * ForgotPasswordFragment.
   */
  private ForgotPasswordViewModel getForgotPasswordViewModel() {
    return ForgotPasswordModule_ProvideForgotPasswordViewModelFactory.proxyProvideForgotPasswordViewModel(forgotPasswordModule, checkNotNull(configComponent.getAccountActions(), "Cannot return null from a non-@Nullable component method"), checkNotNull(configComponent.getConnectivityModel(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * The only view model here that also takes the analytics service. The download action it
   * receives is the shared cached one.
   */
  private MyListViewModel getMyListViewModel() {
    return MyListModule_ProvideMyListViewModelFactory.proxyProvideMyListViewModel(myListModule, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"), providePccwDownloadActionProvider.get(), checkNotNull(configComponent.getAnalyticsService(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Same four inputs, in the same order, as PageViewModel, including its own new ResourceProvider.
   * It is used only by ItemDetailFragment.
   */
  private ItemDetailPageVm getItemDetailPageVm() {
    return new ItemDetailPageVm(checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"), getResourceProvider(), checkNotNull(configComponent.getConnectivityModel(), "Cannot return null from a non-@Nullable component method"), providePccwDownloadActionProvider.get());
  }

  /**
   * Built directly from content actions, the connectivity model and the shared download action. It
   * is reached only through getNamedFactory.
   */
  private DownloadPanelViewModel getDownloadPanelViewModel() {
    return new DownloadPanelViewModel(checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"), checkNotNull(configComponent.getConnectivityModel(), "Cannot return null from a non-@Nullable component method"), providePccwDownloadActionProvider.get());
  }

  /**
   * The DownloadPanelViewModel argument is evaluated before the module method runs. A view model
   * is therefore created on every call here, before any ViewModelProvider asks the returned
   * factory, and the factory gets a new ViewModelUtil as well.
   */
  private ViewModelProvider.Factory getNamedFactory() {
    return DownloadUiModule_ProvideDownloadPanelViewModelProviderFactoryFactory.proxyProvideDownloadPanelViewModelProviderFactory(new ViewModelUtil(), getDownloadPanelViewModel());
  }

  /**
   * Same pattern as getNamedFactory, wrapping a freshly built PageViewModel. It is given only to
   * MyDownloadsFragment, through the BaseStaticPageFragment injector.
   */
  private ViewModelProvider.Factory getNamedFactory2() {
    return PageModule_ProvidePageViewModelProviderFactoryFactory.proxyProvidePageViewModelProviderFactory(new ViewModelUtil(), getPageViewModel());
  }

  /**
   * The only account view model that also takes the Context. Its download action is the same
   * shared instance held by every other consumer.
   */
  private MyDownloadsViewModel getMyDownloadsViewModel() {
    return AccountModule_ProvideMyDownloadsViewModelFactory.proxyProvideMyDownloadsViewModel(accountModule, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"), providePccwDownloadActionProvider.get(), checkNotNull(configComponent.getContext(), "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Order matters here because each DoubleCheck factory captures the provider fields passed to it
   * at the moment create runs. For example, the download action line reads nine earlier provider
   * fields. Moving it above the database chain would hand its factory providers that are still
   * null, and the first get() would fail.
   */
  private void initialize(final Builder builder) {
    this.configComponent = builder.configComponent;
    this.systemServicesModule = builder.systemServicesModule;
    this.activityModule = builder.activityModule;
    this.drawerModule = builder.drawerModule;
    this.languageModule = builder.languageModule;
    // The six ConfigComponent adapters are made before the cached chains because those chains take
    // them as inputs. Constructing an adapter does not call ConfigComponent; only its get() does.
    this.getContentActionsProvider = new ContentActionsProvider(builder.configComponent);
    this.getContextProvider = new ContextProvider(builder.configComponent);
    // Reads builder.pccwDownloadModule directly. The component keeps no field for that module
    // because only this factory needs it.
    this.providerPccwDownloadManagerProvider = DoubleCheck.provider(PccwDownloadModule_ProviderPccwDownloadManagerProviderFactory.create(builder.pccwDownloadModule));
    // Takes the context adapter. The Context is therefore first read from ConfigComponent when the
    // database is first requested, not here.
    this.providesDownloadDatabaseProvider = DoubleCheck.provider(NovodaDownloadModule_ProvidesDownloadDatabaseFactory.create(builder.novodaDownloadModule, getContextProvider));
    // Depends on the database provider assigned on the line above. Swapping these two lines would
    // pass null into the DAO factory.
    this.providesDownloadDaoProvider = DoubleCheck.provider(NovodaDownloadModule_ProvidesDownloadDaoFactory.create(builder.novodaDownloadModule, providesDownloadDatabaseProvider));
    // Completes the database to DAO to model chain. The model is cached, so all consumers of the
    // download action share one DownloadModel.
    this.provideDownLoadModelProvider = DoubleCheck.provider(DownloadModule_ProvideDownLoadModelFactory.create(builder.downloadModule, providesDownloadDaoProvider));
    this.getAccountModelProvider = new AccountModelProvider(builder.configComponent);
    // The mapper takes the account model adapter. Like the other cached values, it is created only
    // on the first get().
    this.providesDownloadProviderMapperProvider = DoubleCheck.provider(NovodaDownloadModule_ProvidesDownloadProviderMapperFactory.create(builder.novodaDownloadModule, getAccountModelProvider));
    this.getSessionManagerProvider = new SessionManagerProvider(builder.configComponent);
    this.getConnectivityModelProvider = new ConnectivityModelProvider(builder.configComponent);
    this.provideRemainingStorageRuleProvider = DoubleCheck.provider(DownloadModule_ProvideRemainingStorageRuleFactory.create(builder.downloadModule));
    // Nothing is built yet at this point. On the first get(), the factory pulls the Context,
    // content actions, the download manager, the download model chain, the account model, the id
    // mapper, the session manager, connectivity and the storage rule, then caches the result.
    this.providePccwDownloadActionProvider = DoubleCheck.provider(DownloadModule_ProvidePccwDownloadActionFactory.create(builder.downloadModule, getContextProvider, getContentActionsProvider, providerPccwDownloadManagerProvider, provideDownLoadModelProvider, getAccountModelProvider, providesDownloadProviderMapperProvider, getSessionManagerProvider, getConnectivityModelProvider, provideRemainingStorageRuleProvider));
    this.getProfileActionsProvider = new ProfileActionsProvider(builder.configComponent);
    this.provideResumePointModelProvider = DoubleCheck.provider(AccountModule_ProvideResumePointModelFactory.create(builder.accountModule, getContextProvider, getSessionManagerProvider, getContentActionsProvider, getProfileActionsProvider));
    // Takes the same cached download action and resume point providers as the other consumers. The
    // AppViewModel therefore shares both instances with every screen that receives them.
    this.provideAppViewModelProvider = DoubleCheck.provider(PageFactoryModule_ProvideAppViewModelFactory.create(builder.pageFactoryModule, getContentActionsProvider, providePccwDownloadActionProvider, provideResumePointModelProvider));
    // These copies come after the provider chains because none of those chains reads the fields.
    // Only the private get methods use them, and those run after construction.
    this.itemDetailModule = builder.itemDetailModule;
    this.accountContentModule = builder.accountContentModule;
    this.searchModule = builder.searchModule;
    this.signInModule = builder.signInModule;
    this.playerModule = builder.playerModule;
    this.accountModule = builder.accountModule;
    this.commonAuthModule = builder.commonAuthModule;
    this.forgotPasswordModule = builder.forgotPasswordModule;
    this.myListModule = builder.myListModule;
    // Built innermost first: the settings provider is cached and fed to the remote config
    // provider, which is cached and fed to the model provider. Only the outer provider is stored,
    // so all three are made on the first getFirebaseConfigModel call.
    this.providesFirebaseConfigModelProvider = DoubleCheck.provider(FirebaseConfigModule_ProvidesFirebaseConfigModelFactory.create(builder.firebaseConfigModule, DoubleCheck.provider(FirebaseConfigModule_ProvidesFirebaseRemoteConfigFactory.create(builder.firebaseConfigModule, DoubleCheck.provider(FirebaseConfigModule_ProvidesFirebaseRemoteConfigSettingsFactory.create(builder.firebaseConfigModule))))));
  }

  @Override
  public FirebaseConfigModel getFirebaseConfigModel() {
    // The first call builds the settings, the remote config and the model in turn. Every later
    // call returns that same cached model.
    return providesFirebaseConfigModelProvider.get();
  }

  /**
   * Each public inject override hands the object to a private helper that sets its members in
   * place. The helper's returned instance is ignored here.
   */
  @Override
  public void inject(MainApplication mainApplication) {
    injectMainApplication(mainApplication);
  }

  @Override
  public void inject(DeepLinkActivity deepLinkActivity) {
    injectDeepLinkActivity(deepLinkActivity);
  }

  @Override
  public void inject(BaseActivity baseActivity) {
    // Java picks the overload by the argument's declared type. A MainActivity or WebViewActivity
    // passed in as a BaseActivity reference lands here and receives only the network detector, not
    // its own members.
    injectBaseActivity(baseActivity);
  }

  @Override
  public void inject(MainActivity mainActivity) {
    injectMainActivity(mainActivity);
  }

  /**
   * D1, D2 and D3 list fragments all receive only a season item view model. That member is set
   * through the BaseSeasonItemFragment injector.
   */
  @Override
  public void inject(D3ListFragment d3ListFragment) {
    injectD3ListFragment(d3ListFragment);
  }

  @Override
  public void inject(D1ListFragment d1ListFragment) {
    injectD1ListFragment(d1ListFragment);
  }

  @Override
  public void inject(D2ListFragment d2ListFragment) {
    injectD2ListFragment(d2ListFragment);
  }

  @Override
  public void inject(AccountContentFragment accountContentFragment) {
    injectAccountContentFragment(accountContentFragment);
  }

  @Override
  public void inject(EpisodeInfoDialog episodeInfoDialog) {
    injectEpisodeInfoDialog(episodeInfoDialog);
  }

  @Override
  public void inject(SearchFragment searchFragment) {
    injectSearchFragment(searchFragment);
  }

  @Override
  public void inject(SignInFragment signInFragment) {
    injectSignInFragment(signInFragment);
  }

  @Override
  public void inject(PlayerActivity playerActivity) {
    injectPlayerActivity(playerActivity);
  }

  @Override
  public void inject(DeregisterDeviceDialogFragment deregisterDeviceDialogFragment) {
    injectDeregisterDeviceDialogFragment(deregisterDeviceDialogFragment);
  }

  @Override
  public void inject(LanguageSelectorDialogFragment languageSelectorDialogFragment) {
    injectLanguageSelectorDialogFragment(languageSelectorDialogFragment);
  }

  @Override
  public void inject(BaseSeasonListFragment baseSeasonListFragment) {
    injectBaseSeasonListFragment(baseSeasonListFragment);
  }

  @Override
  public void inject(AccountFragment accountFragment) {
    injectAccountFragment(accountFragment);
  }

  @Override
  public void inject(WebViewPageFragment webViewPageFragment) {
    injectWebViewPageFragment(webViewPageFragment);
  }

  @Override
  public void inject(ManageProfileFragment manageProfileFragment) {
    injectManageProfileFragment(manageProfileFragment);
  }

  @Override
  public void inject(ChangePasswordFragment changePasswordFragment) {
    injectChangePasswordFragment(changePasswordFragment);
  }

  @Override
  public void inject(ManagePinFragment managePinFragment) {
    injectManagePinFragment(managePinFragment);
  }

  @Override
  public void inject(H1Fragment h1Fragment) {
    injectH1Fragment(h1Fragment);
  }

  @Override
  public void inject(WebViewActivity webViewActivity) {
    injectWebViewActivity(webViewActivity);
  }

  @Override
  public void inject(ConfirmPinDialogFragment confirmPinDialogFragment) {
    injectConfirmPinDialogFragment(confirmPinDialogFragment);
  }

  @Override
  public void inject(ErrorDialogFragment errorDialogFragment) {
    injectErrorDialogFragment(errorDialogFragment);
  }

  @Override
  public void inject(BaseCarouselItemFragment baseCarouselItemFragment) {
    injectBaseCarouselItemFragment(baseCarouselItemFragment);
  }

  @Override
  public void inject(BaseSeasonItemFragment baseSeasonItemFragment) {
    injectBaseSeasonItemFragment(baseSeasonItemFragment);
  }

  @Override
  public void inject(ForgotPasswordFragment forgotPasswordFragment) {
    injectForgotPasswordFragment(forgotPasswordFragment);
  }

  @Override
  public void inject(MyListPageFragment myListPageFragment) {
    injectMyListPageFragment(myListPageFragment);
  }

  @Override
  public void inject(SubscriptionFlowDialogFragment subscriptionFlowDialogFragment) {
    injectSubscriptionFlowDialogFragment(subscriptionFlowDialogFragment);
  }

  @Override
  public void inject(ItemDetailFragment itemDetailFragment) {
    injectItemDetailFragment(itemDetailFragment);
  }

  @Override
  public void inject(CategoryFragment categoryFragment) {
    injectCategoryFragment(categoryFragment);
  }

  @Override
  public void inject(PlaceHolderPageFragment placeHolderPageFragment) {
    injectPlaceHolderPageFragment(placeHolderPageFragment);
  }

  @Override
  public void inject(ListDetailFeaturedFragment listDetailFeaturedFragment) {
    injectListDetailFeaturedFragment(listDetailFeaturedFragment);
  }

  @Override
  public void inject(DownloadPanelFragment downloadPanelFragment) {
    injectDownloadPanelFragment(downloadPanelFragment);
  }

  @Override
  public void inject(MyDownloadsFragment myDownloadsFragment) {
    injectMyDownloadsFragment(myDownloadsFragment);
  }

  @Override
  public void inject(DownloadVideoQualityDialogFragment downloadVideoQualityDialogFragment) {
  }

  /**
   * Sets four members, all read straight from ConfigComponent. If any of the four returns null, a
   * NullPointerException stops injection at that line, and the members already set stay set.
   */
  private MainApplication injectMainApplication(MainApplication instance) {
    MainApplication_MembersInjector.injectAnalyticsService(instance, checkNotNull(configComponent.getAnalyticsService(), "Cannot return null from a non-@Nullable component method"));
    MainApplication_MembersInjector.injectAccountActions(instance, checkNotNull(configComponent.getAccountActions(), "Cannot return null from a non-@Nullable component method"));
    MainApplication_MembersInjector.injectConnectivityManager(instance, checkNotNull(configComponent.getConnectivityManager(), "Cannot return null from a non-@Nullable component method"));
    MainApplication_MembersInjector.injectConnectivityModel(instance, checkNotNull(configComponent.getConnectivityModel(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Receives content actions and the entitlements service from ConfigComponent. Nothing built by
   * this component is involved.
   */
  private DeepLinkActivity injectDeepLinkActivity(DeepLinkActivity instance) {
    DeepLinkActivity_MembersInjector.injectContentActions(instance, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"));
    DeepLinkActivity_MembersInjector.injectNmafEntitlementsService(instance, checkNotNull(configComponent.getNmafEntitlementsService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * A new NetworkDetector is made for each activity injected through this overload.
   */
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivity_MembersInjector.injectNetworkDetector(instance, getNetworkDetector());
    return instance;
  }

  /**
   * The BaseActivity and AxisMainActivity injectors run before the MainActivity ones. Values from
   * ConfigComponent are re-read on every injection. The page factory, drawer view model and
   * language view model are new each time, while the app view model and download action come from
   * cached providers and are the same across injections.
   */
  private MainActivity injectMainActivity(MainActivity instance) {
    BaseActivity_MembersInjector.injectNetworkDetector(instance, getNetworkDetector());
    AxisMainActivity_MembersInjector.injectPageModel(instance, checkNotNull(configComponent.getPageModel(), "Cannot return null from a non-@Nullable component method"));
    AxisMainActivity_MembersInjector.injectAccountModel(instance, checkNotNull(configComponent.getAccountModel(), "Cannot return null from a non-@Nullable component method"));
    AxisMainActivity_MembersInjector.injectProfileModel(instance, checkNotNull(configComponent.getProfileModel(), "Cannot return null from a non-@Nullable component method"));
    AxisMainActivity_MembersInjector.injectPageActions(instance, checkNotNull(configComponent.getPageActions(), "Cannot return null from a non-@Nullable component method"));
    AxisMainActivity_MembersInjector.injectConfigActions(instance, checkNotNull(configComponent.getConfigActions(), "Cannot return null from a non-@Nullable component method"));
    AxisMainActivity_MembersInjector.injectAccountActions(instance, checkNotNull(configComponent.getAccountActions(), "Cannot return null from a non-@Nullable component method"));
    AxisMainActivity_MembersInjector.injectNavigationManager(instance, checkNotNull(configComponent.getNavigationManager(), "Cannot return null from a non-@Nullable component method"));
    MainActivity_MembersInjector.injectPageFactory(instance, ActivityModule_ProvideFragmentFactoryFactory.proxyProvideFragmentFactory(activityModule));
    MainActivity_MembersInjector.injectDrawerViewModel(instance, getDrawerViewModel());
    MainActivity_MembersInjector.injectLanguageViewModel(instance, getLanguageViewModel());
    MainActivity_MembersInjector.injectProfileActions(instance, checkNotNull(configComponent.getProfileActions(), "Cannot return null from a non-@Nullable component method"));
    MainActivity_MembersInjector.injectAnalyticsService(instance, checkNotNull(configComponent.getAnalyticsService(), "Cannot return null from a non-@Nullable component method"));
    MainActivity_MembersInjector.injectNmafEntitlementsService(instance, checkNotNull(configComponent.getNmafEntitlementsService(), "Cannot return null from a non-@Nullable component method"));
    MainActivity_MembersInjector.injectContentActions(instance, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"));
    MainActivity_MembersInjector.injectAppViewModel(instance, provideAppViewModelProvider.get());
    MainActivity_MembersInjector.injectPccwDownloadAction(instance, providePccwDownloadActionProvider.get());
    return instance;
  }

  /**
   * Gets a new SeasonItemViewModel that shares the cached download action with every other
   * consumer.
   */
  private D3ListFragment injectD3ListFragment(D3ListFragment instance) {
    BaseSeasonItemFragment_MembersInjector.injectSeasonItemViewModel(instance, getSeasonItemViewModel());
    return instance;
  }

  private D1ListFragment injectD1ListFragment(D1ListFragment instance) {
    BaseSeasonItemFragment_MembersInjector.injectSeasonItemViewModel(instance, getSeasonItemViewModel());
    return instance;
  }

  private D2ListFragment injectD2ListFragment(D2ListFragment instance) {
    BaseSeasonItemFragment_MembersInjector.injectSeasonItemViewModel(instance, getSeasonItemViewModel());
    return instance;
  }

  /**
   * One new view model plus three services from ConfigComponent. A null from any of the three
   * getters throws after the view model has already been set.
   */
  private AccountContentFragment injectAccountContentFragment(AccountContentFragment instance) {
    AccountContentFragment_MembersInjector.injectAccountContentViewModel(instance, getAccountContentViewModel());
    AccountContentFragment_MembersInjector.injectConfigActions(instance, checkNotNull(configComponent.getConfigActions(), "Cannot return null from a non-@Nullable component method"));
    AccountContentFragment_MembersInjector.injectAccountActions(instance, checkNotNull(configComponent.getAccountActions(), "Cannot return null from a non-@Nullable component method"));
    AccountContentFragment_MembersInjector.injectAnalyticsService(instance, checkNotNull(configComponent.getAnalyticsService(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Needs only item actions from ConfigComponent, checked for null at injection.
   */
  private EpisodeInfoDialog injectEpisodeInfoDialog(EpisodeInfoDialog instance) {
    EpisodeInfoDialog_MembersInjector.injectItemActions(instance, checkNotNull(configComponent.getItemActions(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Content actions, navigation manager and analytics are set through the PageBaseFragment
   * injector, as for every page-style fragment in this file. This fragment then gets both a new
   * SearchViewModel and a separate new PageViewModel.
   */
  private SearchFragment injectSearchFragment(SearchFragment instance) {
    PageBaseFragment_MembersInjector.injectContentActions(instance, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectNavigationManager(instance, checkNotNull(configComponent.getNavigationManager(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectAnalyticsService(instance, checkNotNull(configComponent.getAnalyticsService(), "Cannot return null from a non-@Nullable component method"));
    SearchFragment_MembersInjector.injectSearchViewModel(instance, getSearchViewModel());
    SearchFragment_MembersInjector.injectPageViewModel(instance, getPageViewModel());
    return instance;
  }

  /**
   * Receives one new SignInViewModel, built from account and config actions.
   */
  private SignInFragment injectSignInFragment(SignInFragment instance) {
    SignInFragment_MembersInjector.injectSignInViewModel(instance, getSignInViewModel());
    return instance;
  }

  /**
   * Sets six members: a new player view model factory over the shared resume point model, the
   * session manager, a new NetworkDetector, the shared download action, analytics, and a
   * LanguageViewModel separate from MainActivity's.
   */
  private PlayerActivity injectPlayerActivity(PlayerActivity instance) {
    PlayerActivity_MembersInjector.injectPlayerViewModelFactory(instance, getPlayerViewModelFactory());
    PlayerActivity_MembersInjector.injectSessionManager(instance, checkNotNull(configComponent.getSessionManager(), "Cannot return null from a non-@Nullable component method"));
    PlayerActivity_MembersInjector.injectNetworkDetector(instance, getNetworkDetector());
    PlayerActivity_MembersInjector.injectDownloadAction(instance, providePccwDownloadActionProvider.get());
    PlayerActivity_MembersInjector.injectAnalyticsService(instance, checkNotNull(configComponent.getAnalyticsService(), "Cannot return null from a non-@Nullable component method"));
    PlayerActivity_MembersInjector.injectLanguageViewModel(instance, getLanguageViewModel());
    return instance;
  }

  /**
   * Needs only the profile model from ConfigComponent.
   */
  private DeregisterDeviceDialogFragment injectDeregisterDeviceDialogFragment(
      DeregisterDeviceDialogFragment instance) {
    DeregisterDeviceDialogFragment_MembersInjector.injectProfileModel(instance, checkNotNull(configComponent.getProfileModel(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Receives content actions only. Its language view model, if any, is not set here.
   */
  private LanguageSelectorDialogFragment injectLanguageSelectorDialogFragment(
      LanguageSelectorDialogFragment instance) {
    LanguageSelectorDialogFragment_MembersInjector.injectContentActions(instance, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Same single member as the D-list fragments, set through the BaseSeasonItemFragment injector.
   */
  private BaseSeasonListFragment injectBaseSeasonListFragment(BaseSeasonListFragment instance) {
    BaseSeasonItemFragment_MembersInjector.injectSeasonItemViewModel(instance, getSeasonItemViewModel());
    return instance;
  }

  /**
   * After the PageBaseFragment trio, the page view model is set through the CategoryFragment
   * injector. The fragment then receives an AccountViewModel and the session manager, and the two
   * view models are independent instances.
   */
  private AccountFragment injectAccountFragment(AccountFragment instance) {
    PageBaseFragment_MembersInjector.injectContentActions(instance, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectNavigationManager(instance, checkNotNull(configComponent.getNavigationManager(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectAnalyticsService(instance, checkNotNull(configComponent.getAnalyticsService(), "Cannot return null from a non-@Nullable component method"));
    CategoryFragment_MembersInjector.injectPageViewModel(instance, getPageViewModel());
    AccountFragment_MembersInjector.injectAccountViewModel(instance, getAccountViewModel());
    AccountFragment_MembersInjector.injectSessionManager(instance, checkNotNull(configComponent.getSessionManager(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Gets the PageBaseFragment trio and a page view model through the CategoryFragment injector,
   * with no members of its own.
   */
  private WebViewPageFragment injectWebViewPageFragment(WebViewPageFragment instance) {
    PageBaseFragment_MembersInjector.injectContentActions(instance, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectNavigationManager(instance, checkNotNull(configComponent.getNavigationManager(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectAnalyticsService(instance, checkNotNull(configComponent.getAnalyticsService(), "Cannot return null from a non-@Nullable component method"));
    CategoryFragment_MembersInjector.injectPageViewModel(instance, getPageViewModel());
    return instance;
  }

  /**
   * The profile view model carries its own inner ManagePinViewModel. The fragment also receives a
   * separate new PageViewModel.
   */
  private ManageProfileFragment injectManageProfileFragment(ManageProfileFragment instance) {
    PageBaseFragment_MembersInjector.injectContentActions(instance, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectNavigationManager(instance, checkNotNull(configComponent.getNavigationManager(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectAnalyticsService(instance, checkNotNull(configComponent.getAnalyticsService(), "Cannot return null from a non-@Nullable component method"));
    ManageProfileFragment_MembersInjector.injectProfileViewModel(instance, getManageProfileViewModel());
    ManageProfileFragment_MembersInjector.injectPageViewModel(instance, getPageViewModel());
    return instance;
  }

  /**
   * Page view model first, then the change password view model. Both are new for each injection.
   */
  private ChangePasswordFragment injectChangePasswordFragment(ChangePasswordFragment instance) {
    PageBaseFragment_MembersInjector.injectContentActions(instance, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectNavigationManager(instance, checkNotNull(configComponent.getNavigationManager(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectAnalyticsService(instance, checkNotNull(configComponent.getAnalyticsService(), "Cannot return null from a non-@Nullable component method"));
    ChangePasswordFragment_MembersInjector.injectPageViewModel(instance, getPageViewModel());
    ChangePasswordFragment_MembersInjector.injectChangePasswordViewModel(instance, getChangePasswordViewModel());
    return instance;
  }

  /**
   * The ManagePinViewModel here is independent of any one held inside a ManageProfileViewModel.
   */
  private ManagePinFragment injectManagePinFragment(ManagePinFragment instance) {
    PageBaseFragment_MembersInjector.injectContentActions(instance, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectNavigationManager(instance, checkNotNull(configComponent.getNavigationManager(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectAnalyticsService(instance, checkNotNull(configComponent.getAnalyticsService(), "Cannot return null from a non-@Nullable component method"));
    ManagePinFragment_MembersInjector.injectManagePinViewModel(instance, getManagePinViewModel());
    ManagePinFragment_MembersInjector.injectPageViewModel(instance, getPageViewModel());
    return instance;
  }

  /**
   * Item actions are set through the BaseCarouselItemFragment injector, then config actions
   * through the H1Fragment injector.
   */
  private H1Fragment injectH1Fragment(H1Fragment instance) {
    BaseCarouselItemFragment_MembersInjector.injectItemActions(instance, checkNotNull(configComponent.getItemActions(), "Cannot return null from a non-@Nullable component method"));
    H1Fragment_MembersInjector.injectConfigActions(instance, checkNotNull(configComponent.getConfigActions(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Sets the BaseActivity and BaseWebViewActivity members before its own. It receives a new
   * SignInViewModel and the shared download action alongside ConfigComponent services.
   */
  private WebViewActivity injectWebViewActivity(WebViewActivity instance) {
    BaseActivity_MembersInjector.injectNetworkDetector(instance, getNetworkDetector());
    BaseWebViewActivity_MembersInjector.injectConfigActions(instance, checkNotNull(configComponent.getConfigActions(), "Cannot return null from a non-@Nullable component method"));
    WebViewActivity_MembersInjector.injectSignInViewModel(instance, getSignInViewModel());
    WebViewActivity_MembersInjector.injectProfileModel(instance, checkNotNull(configComponent.getProfileModel(), "Cannot return null from a non-@Nullable component method"));
    WebViewActivity_MembersInjector.injectNmafEntitlementsService(instance, checkNotNull(configComponent.getNmafEntitlementsService(), "Cannot return null from a non-@Nullable component method"));
    WebViewActivity_MembersInjector.injectContentActions(instance, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"));
    WebViewActivity_MembersInjector.injectPccwDownloadAction(instance, providePccwDownloadActionProvider.get());
    return instance;
  }

  /**
   * The view model factory is asked of CommonAuthModule on every injection, so each dialog gets a
   * new factory.
   */
  private ConfirmPinDialogFragment injectConfirmPinDialogFragment(ConfirmPinDialogFragment instance) {
    ConfirmPinDialogFragment_MembersInjector.injectConfirmPinDialogViewModelFactory(instance, CommonAuthModule_ProvideConfirmPinDialogViewModelFactoryFactory.proxyProvideConfirmPinDialogViewModelFactory(commonAuthModule));
    ConfirmPinDialogFragment_MembersInjector.injectContentActions(instance, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Content actions only, checked for null.
   */
  private ErrorDialogFragment injectErrorDialogFragment(ErrorDialogFragment instance) {
    ErrorDialogFragment_MembersInjector.injectContentActions(instance, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Item actions only. H1Fragment gets these too, through its own overload.
   */
  private BaseCarouselItemFragment injectBaseCarouselItemFragment(
      BaseCarouselItemFragment instance) {
    BaseCarouselItemFragment_MembersInjector.injectItemActions(instance, checkNotNull(configComponent.getItemActions(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Same single member as the season list fragments.
   */
  private BaseSeasonItemFragment injectBaseSeasonItemFragment(BaseSeasonItemFragment instance) {
    BaseSeasonItemFragment_MembersInjector.injectSeasonItemViewModel(instance, getSeasonItemViewModel());
    return instance;
  }

  /**
   * One new ForgotPasswordViewModel and nothing from the page base injector.
   */
  private ForgotPasswordFragment injectForgotPasswordFragment(ForgotPasswordFragment instance) {
    ForgotPasswordFragment_MembersInjector.injectForgotPasswordViewModel(instance, getForgotPasswordViewModel());
    return instance;
  }

  /**
   * Receives a new MyListViewModel, which also holds analytics, and a separate new PageViewModel.
   */
  private MyListPageFragment injectMyListPageFragment(MyListPageFragment instance) {
    PageBaseFragment_MembersInjector.injectContentActions(instance, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectNavigationManager(instance, checkNotNull(configComponent.getNavigationManager(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectAnalyticsService(instance, checkNotNull(configComponent.getAnalyticsService(), "Cannot return null from a non-@Nullable component method"));
    MyListPageFragment_MembersInjector.injectMyListViewModel(instance, getMyListViewModel());
    MyListPageFragment_MembersInjector.injectPageViewModel(instance, getPageViewModel());
    return instance;
  }

  /**
   * Content actions only.
   */
  private SubscriptionFlowDialogFragment injectSubscriptionFlowDialogFragment(
      SubscriptionFlowDialogFragment instance) {
    SubscriptionFlowDialogFragment_MembersInjector.injectContentActions(instance, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Receives ItemDetailPageVm in place of a PageViewModel. Both are built from the same four kinds
   * of input.
   */
  private ItemDetailFragment injectItemDetailFragment(ItemDetailFragment instance) {
    PageBaseFragment_MembersInjector.injectContentActions(instance, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectNavigationManager(instance, checkNotNull(configComponent.getNavigationManager(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectAnalyticsService(instance, checkNotNull(configComponent.getAnalyticsService(), "Cannot return null from a non-@Nullable component method"));
    ItemDetailFragment_MembersInjector.injectItemDetailPageVm(instance, getItemDetailPageVm());
    return instance;
  }

  /**
   * The PageBaseFragment trio plus one new PageViewModel.
   */
  private CategoryFragment injectCategoryFragment(CategoryFragment instance) {
    PageBaseFragment_MembersInjector.injectContentActions(instance, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectNavigationManager(instance, checkNotNull(configComponent.getNavigationManager(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectAnalyticsService(instance, checkNotNull(configComponent.getAnalyticsService(), "Cannot return null from a non-@Nullable component method"));
    CategoryFragment_MembersInjector.injectPageViewModel(instance, getPageViewModel());
    return instance;
  }

  /**
   * Same members as CategoryFragment, with the page view model set through this fragment's own
   * injector.
   */
  private PlaceHolderPageFragment injectPlaceHolderPageFragment(PlaceHolderPageFragment instance) {
    PageBaseFragment_MembersInjector.injectContentActions(instance, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectNavigationManager(instance, checkNotNull(configComponent.getNavigationManager(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectAnalyticsService(instance, checkNotNull(configComponent.getAnalyticsService(), "Cannot return null from a non-@Nullable component method"));
    PlaceHolderPageFragment_MembersInjector.injectPageViewModel(instance, getPageViewModel());
    return instance;
  }

  /**
   * Same pattern: the page base trio plus a new PageViewModel.
   */
  private ListDetailFeaturedFragment injectListDetailFeaturedFragment(
      ListDetailFeaturedFragment instance) {
    PageBaseFragment_MembersInjector.injectContentActions(instance, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectNavigationManager(instance, checkNotNull(configComponent.getNavigationManager(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectAnalyticsService(instance, checkNotNull(configComponent.getAnalyticsService(), "Cannot return null from a non-@Nullable component method"));
    ListDetailFeaturedFragment_MembersInjector.injectPageViewModel(instance, getPageViewModel());
    return instance;
  }

  /**
   * Receives a ViewModelProvider.Factory that already holds a DownloadPanelViewModel, not the view
   * model itself. The view model was built when getNamedFactory ran.
   */
  private DownloadPanelFragment injectDownloadPanelFragment(DownloadPanelFragment instance) {
    DownloadPanelFragment_MembersInjector.injectViewModelFactory(instance, getNamedFactory());
    return instance;
  }

  /**
   * Sets eight members. The factory from getNamedFactory2 wraps one new PageViewModel, and the
   * MyDownloadsViewModel is a second, unrelated instance. The page actions, connectivity model and
   * config model are read from ConfigComponent.
   */
  private MyDownloadsFragment injectMyDownloadsFragment(MyDownloadsFragment instance) {
    PageBaseFragment_MembersInjector.injectContentActions(instance, checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectNavigationManager(instance, checkNotNull(configComponent.getNavigationManager(), "Cannot return null from a non-@Nullable component method"));
    PageBaseFragment_MembersInjector.injectAnalyticsService(instance, checkNotNull(configComponent.getAnalyticsService(), "Cannot return null from a non-@Nullable component method"));
    BaseStaticPageFragment_MembersInjector.injectViewModelFactory(instance, getNamedFactory2());
    MyDownloadsFragment_MembersInjector.injectPageActions(instance, checkNotNull(configComponent.getPageActions(), "Cannot return null from a non-@Nullable component method"));
    MyDownloadsFragment_MembersInjector.injectMyDownloadsViewModel(instance, getMyDownloadsViewModel());
    MyDownloadsFragment_MembersInjector.injectConnectivityModel(instance, checkNotNull(configComponent.getConnectivityModel(), "Cannot return null from a non-@Nullable component method"));
    MyDownloadsFragment_MembersInjector.injectConfigModel(instance, checkNotNull(configComponent.getConfigModel(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Every field starts null. Setters reject null right away, and a second call to the same setter
   * replaces the first value. build() supplies defaults for all modules except
   * NovodaDownloadModule, and it also requires ConfigComponent.
   */
  public static final class Builder {
    private SystemServicesModule systemServicesModule;

    private ActivityModule activityModule;

    private DrawerModule drawerModule;

    private LanguageModule languageModule;

    private PccwDownloadModule pccwDownloadModule;

    private NovodaDownloadModule novodaDownloadModule;

    private FirebaseConfigModule firebaseConfigModule;

    private DownloadModule downloadModule;

    private AccountModule accountModule;

    private PageFactoryModule pageFactoryModule;

    private ItemDetailModule itemDetailModule;

    private AccountContentModule accountContentModule;

    private SearchModule searchModule;

    private SignInModule signInModule;

    private PlayerModule playerModule;

    private CommonAuthModule commonAuthModule;

    private ForgotPasswordModule forgotPasswordModule;

    private MyListModule myListModule;

    private ConfigComponent configComponent;

    private Builder() {
    }

    /**
     * Optional modules are filled in the order written before each required check. For example,
     * with neither NovodaDownloadModule nor ConfigComponent set, the first five defaults are
     * stored, the NovodaDownloadModule check throws IllegalStateException, and the ConfigComponent
     * message is never reached.
     */
    public MainComponent build() {
      if (systemServicesModule == null) {
        this.systemServicesModule = new SystemServicesModule();
      }
      if (activityModule == null) {
        this.activityModule = new ActivityModule();
      }
      if (drawerModule == null) {
        this.drawerModule = new DrawerModule();
      }
      if (languageModule == null) {
        this.languageModule = new LanguageModule();
      }
      if (pccwDownloadModule == null) {
        this.pccwDownloadModule = new PccwDownloadModule();
      }
      // Has no default. The download database, DAO and id mapper factories read this module, so
      // build refuses to proceed without it.
      if (novodaDownloadModule == null) {
        throw new IllegalStateException(NovodaDownloadModule.class.getCanonicalName() + " must be set");
      }
      if (downloadModule == null) {
        this.downloadModule = new DownloadModule();
      }
      if (accountModule == null) {
        this.accountModule = new AccountModule();
      }
      if (pageFactoryModule == null) {
        this.pageFactoryModule = new PageFactoryModule();
      }
      if (itemDetailModule == null) {
        this.itemDetailModule = new ItemDetailModule();
      }
      if (accountContentModule == null) {
        this.accountContentModule = new AccountContentModule();
      }
      if (searchModule == null) {
        this.searchModule = new SearchModule();
      }
      if (signInModule == null) {
        this.signInModule = new SignInModule();
      }
      if (playerModule == null) {
        this.playerModule = new PlayerModule();
      }
      if (commonAuthModule == null) {
        this.commonAuthModule = new CommonAuthModule();
      }
      if (forgotPasswordModule == null) {
        this.forgotPasswordModule = new ForgotPasswordModule();
      }
      if (myListModule == null) {
        this.myListModule = new MyListModule();
      }
      // Filled last among the modules. The Firebase provider chain in initialize reads it directly
      // from the builder.
      if (firebaseConfigModule == null) {
        this.firebaseConfigModule = new FirebaseConfigModule();
      }
      // Checked after every module default has been assigned. A builder that fails here has
      // already been filled with those defaults.
      if (configComponent == null) {
        throw new IllegalStateException(ConfigComponent.class.getCanonicalName() + " must be set");
      }
      // The builder's fields are read once by initialize. Changing the builder after this call
      // does not affect the returned component.
      return new DaggerMainComponent(this);
    }

    /**
     * checkNotNull throws NullPointerException for a null argument before anything is stored, so a
     * failed call leaves the previous value in place.
     */
    public Builder firebaseConfigModule(FirebaseConfigModule firebaseConfigModule) {
      this.firebaseConfigModule = checkNotNull(firebaseConfigModule);
      return this;
    }

    @Deprecated
    public Builder firebaseConfigProviderModule(FirebaseConfigProviderModule firebaseConfigProviderModule) {
      checkNotNull(firebaseConfigProviderModule);
      return this;
    }

    @Deprecated
    public Builder pageModule(PageModule pageModule) {
      checkNotNull(pageModule);
      return this;
    }

    /**
     * Overrides the default ActivityModule. The supplied instance will then be asked for
     * MainActivity's fragment factory on each injection.
     */
    public Builder activityModule(ActivityModule activityModule) {
      this.activityModule = checkNotNull(activityModule);
      return this;
    }

    public Builder searchModule(SearchModule searchModule) {
      this.searchModule = checkNotNull(searchModule);
      return this;
    }

    public Builder signInModule(SignInModule signInModule) {
      this.signInModule = checkNotNull(signInModule);
      return this;
    }

    public Builder accountModule(AccountModule accountModule) {
      this.accountModule = checkNotNull(accountModule);
      return this;
    }

    public Builder playerModule(PlayerModule playerModule) {
      this.playerModule = checkNotNull(playerModule);
      return this;
    }

    public Builder accountContentModule(AccountContentModule accountContentModule) {
      this.accountContentModule = checkNotNull(accountContentModule);
      return this;
    }

    public Builder drawerModule(DrawerModule drawerModule) {
      this.drawerModule = checkNotNull(drawerModule);
      return this;
    }

    public Builder languageModule(LanguageModule languageModule) {
      this.languageModule = checkNotNull(languageModule);
      return this;
    }

    public Builder commonAuthModule(CommonAuthModule commonAuthModule) {
      this.commonAuthModule = checkNotNull(commonAuthModule);
      return this;
    }

    public Builder forgotPasswordModule(ForgotPasswordModule forgotPasswordModule) {
      this.forgotPasswordModule = checkNotNull(forgotPasswordModule);
      return this;
    }

    public Builder systemServicesModule(SystemServicesModule systemServicesModule) {
      this.systemServicesModule = checkNotNull(systemServicesModule);
      return this;
    }

    public Builder itemDetailModule(ItemDetailModule itemDetailModule) {
      this.itemDetailModule = checkNotNull(itemDetailModule);
      return this;
    }

    public Builder myListModule(MyListModule myListModule) {
      this.myListModule = checkNotNull(myListModule);
      return this;
    }

    public Builder pageFactoryModule(PageFactoryModule pageFactoryModule) {
      this.pageFactoryModule = checkNotNull(pageFactoryModule);
      return this;
    }

    public Builder downloadModule(DownloadModule downloadModule) {
      this.downloadModule = checkNotNull(downloadModule);
      return this;
    }

    /**
     * One of the two inputs build() requires. Skipping this call makes build() throw
     * IllegalStateException.
     */
    public Builder novodaDownloadModule(NovodaDownloadModule novodaDownloadModule) {
      this.novodaDownloadModule = checkNotNull(novodaDownloadModule);
      return this;
    }

    @Deprecated
    public Builder downloadUiModule(DownloadUiModule downloadUiModule) {
      checkNotNull(downloadUiModule);
      return this;
    }

    public Builder pccwDownloadModule(PccwDownloadModule pccwDownloadModule) {
      this.pccwDownloadModule = checkNotNull(pccwDownloadModule);
      return this;
    }

    /**
     * The other required input, supplying nearly every service used during injection. If it is
     * missing, build() throws IllegalStateException.
     */
    public Builder configComponent(ConfigComponent configComponent) {
      this.configComponent = checkNotNull(configComponent);
      return this;
    }
  }

  /**
   * Each of these six adapters holds the ConfigComponent and reads one service from it per get(),
   * with no caching. The DoubleCheck wrappers that receive them provide the caching.
   */
  private static class ContentActionsProvider implements Provider<ContentActions> {
    private final ConfigComponent configComponent;

    ContentActionsProvider(ConfigComponent configComponent) {
      this.configComponent = configComponent;
    }

    @Override
    public ContentActions get() {
      // The null check runs on each get(), so a ConfigComponent that starts returning null is
      // caught the next time any uncached consumer asks.
      return checkNotNull(configComponent.getContentActions(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ContextProvider implements Provider<Context> {
    private final ConfigComponent configComponent;

    ContextProvider(ConfigComponent configComponent) {
      this.configComponent = configComponent;
    }

    @Override
    public Context get() {
      // Read by the database, download action and resume point factories. All three are cached, so
      // each makes this call only once.
      return checkNotNull(configComponent.getContext(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class AccountModelProvider implements Provider<AccountModel> {
    private final ConfigComponent configComponent;

    AccountModelProvider(ConfigComponent configComponent) {
      this.configComponent = configComponent;
    }

    @Override
    public AccountModel get() {
      // Consumed by the id mapper and the download action, each of which caches its own result.
      return checkNotNull(configComponent.getAccountModel(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class SessionManagerProvider implements Provider<SessionManager> {
    private final ConfigComponent configComponent;

    SessionManagerProvider(ConfigComponent configComponent) {
      this.configComponent = configComponent;
    }

    @Override
    public SessionManager get() {
      // Feeds the download action and the resume point model. The PlayerActivity, AccountFragment
      // and LanguageViewModel session managers come from ConfigComponent directly, not through
      // this adapter.
      return checkNotNull(configComponent.getSessionManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ConnectivityModelProvider implements Provider<ConnectivityModel> {
    private final ConfigComponent configComponent;

    ConnectivityModelProvider(ConfigComponent configComponent) {
      this.configComponent = configComponent;
    }

    @Override
    public ConnectivityModel get() {
      // Feeds only the cached download action. View models that need connectivity read it from
      // ConfigComponent directly instead.
      return checkNotNull(configComponent.getConnectivityModel(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ProfileActionsProvider implements Provider<ProfileActions> {
    private final ConfigComponent configComponent;

    ProfileActionsProvider(ConfigComponent configComponent) {
      this.configComponent = configComponent;
    }

    @Override
    public ProfileActions get() {
      // Used only by the resume point model factory. MainActivity's profile actions are read from
      // ConfigComponent directly.
      return checkNotNull(configComponent.getProfileActions(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
