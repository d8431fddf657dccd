/*
 * Dagger MembersInjector that fills WebViewActivity's @Inject fields. injectMembers first sets the
 * two base-class fields through the base injectors, then the five fields declared on the activity
 * itself, each taken from its own Provider. Providers are kept, and get is called on every
 * injectMembers call, so each injection receives whatever the provider returns at that moment.
 * create is a static factory that does the same as the constructor, and the static inject methods
 * let each field be set one at a time.
 */
package axis.android.sdk.app.webview;

import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.templates.page.signin.SignInViewModel;
import axis.android.sdk.app.webview.base.BaseWebViewActivity_MembersInjector;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.base.BaseActivity_MembersInjector;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.entitlements.NmafEntitlementsService;
import axis.android.sdk.client.net.NetworkDetector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The seven providers must be given in the same order as the constructor parameters, since they
 * are all positional.
 */
public final class WebViewActivity_MembersInjector implements MembersInjector<WebViewActivity> {
  private final Provider<NetworkDetector> networkDetectorProvider;

  private final Provider<ConfigActions> configActionsProvider;

  private final Provider<SignInViewModel> signInViewModelProvider;

  private final Provider<ProfileModel> profileModelProvider;

  private final Provider<NmafEntitlementsService> nmafEntitlementsServiceProvider;

  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<PccwDownloadAction> pccwDownloadActionProvider;

  public WebViewActivity_MembersInjector(
      Provider<NetworkDetector> networkDetectorProvider,
      Provider<ConfigActions> configActionsProvider,
      Provider<SignInViewModel> signInViewModelProvider,
      Provider<ProfileModel> profileModelProvider,
      Provider<NmafEntitlementsService> nmafEntitlementsServiceProvider,
      Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider) {
    this.networkDetectorProvider = networkDetectorProvider;
    this.configActionsProvider = configActionsProvider;
    this.signInViewModelProvider = signInViewModelProvider;
    this.profileModelProvider = profileModelProvider;
    this.nmafEntitlementsServiceProvider = nmafEntitlementsServiceProvider;
    this.contentActionsProvider = contentActionsProvider;
    this.pccwDownloadActionProvider = pccwDownloadActionProvider;
  }

  public static MembersInjector<WebViewActivity> create(
      Provider<NetworkDetector> networkDetectorProvider,
      Provider<ConfigActions> configActionsProvider,
      Provider<SignInViewModel> signInViewModelProvider,
      Provider<ProfileModel> profileModelProvider,
      Provider<NmafEntitlementsService> nmafEntitlementsServiceProvider,
      Provider<ContentActions> contentActionsProvider,
      Provider<PccwDownloadAction> pccwDownloadActionProvider) {
    return new WebViewActivity_MembersInjector(
        networkDetectorProvider,
        configActionsProvider,
        signInViewModelProvider,
        profileModelProvider,
        nmafEntitlementsServiceProvider,
        contentActionsProvider,
        pccwDownloadActionProvider);
  }

  @Override
  public void injectMembers(WebViewActivity instance) {
    // Base-class fields are set first, through the injectors of BaseActivity and
    // BaseWebViewActivity, so the network detector and config actions exist before this class's
    // own fields are assigned.
    BaseActivity_MembersInjector.injectNetworkDetector(instance, networkDetectorProvider.get());
    // Config actions belong to BaseWebViewActivity; WebViewActivity itself reaches its config
    // through contentActions.getConfigActions.
    BaseWebViewActivity_MembersInjector.injectConfigActions(instance, configActionsProvider.get());
    injectSignInViewModel(instance, signInViewModelProvider.get());
    injectProfileModel(instance, profileModelProvider.get());
    injectNmafEntitlementsService(instance, nmafEntitlementsServiceProvider.get());
    injectContentActions(instance, contentActionsProvider.get());
    injectPccwDownloadAction(instance, pccwDownloadActionProvider.get());
  }

  public static void injectSignInViewModel(
      WebViewActivity instance, SignInViewModel signInViewModel) {
    // Direct field writes need the fields to be visible from this package, which is why
    // WebViewActivity does not declare them private.
    instance.signInViewModel = signInViewModel;
  }

  public static void injectProfileModel(WebViewActivity instance, ProfileModel profileModel) {
    instance.profileModel = profileModel;
  }

  public static void injectNmafEntitlementsService(
      WebViewActivity instance, NmafEntitlementsService nmafEntitlementsService) {
    instance.nmafEntitlementsService = nmafEntitlementsService;
  }

  public static void injectContentActions(
      WebViewActivity instance, ContentActions contentActions) {
    instance.contentActions = contentActions;
  }

  public static void injectPccwDownloadAction(
      WebViewActivity instance, PccwDownloadAction pccwDownloadAction) {
    // pccwDownloadAction has package access, so only code in this package, such as this injector,
    // can set it.
    instance.pccwDownloadAction = pccwDownloadAction;
  }
}
