/*
 * Dagger members injector for PlayerActivity: it holds one Provider per injected field and, on
 * injectMembers, takes a value from each provider and assigns it straight to the matching field.
 */
package axis.android.sdk.app.player;

import axis.android.sdk.app.multilingual.viewmodel.LanguageViewModel;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.player.viewmodel.PlayerViewModelFactory;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.net.NetworkDetector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes the fields directly, so they must stay non-private and in this package for these
 * assignments to compile.
 */
public final class PlayerActivity_MembersInjector implements MembersInjector<PlayerActivity> {
  private final Provider<PlayerViewModelFactory> playerViewModelFactoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<NetworkDetector> networkDetectorProvider;

  private final Provider<PccwDownloadAction> downloadActionProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<LanguageViewModel> languageViewModelProvider;

  public PlayerActivity_MembersInjector(
      Provider<PlayerViewModelFactory> playerViewModelFactoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<NetworkDetector> networkDetectorProvider,
      Provider<PccwDownloadAction> downloadActionProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<LanguageViewModel> languageViewModelProvider) {
    this.playerViewModelFactoryProvider = playerViewModelFactoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.networkDetectorProvider = networkDetectorProvider;
    this.downloadActionProvider = downloadActionProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.languageViewModelProvider = languageViewModelProvider;
  }

  /**
   * The static factory only forwards its providers to the constructor; no value is taken from them
   * until injectMembers runs.
   */
  public static MembersInjector<PlayerActivity> create(
      Provider<PlayerViewModelFactory> playerViewModelFactoryProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<NetworkDetector> networkDetectorProvider,
      Provider<PccwDownloadAction> downloadActionProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<LanguageViewModel> languageViewModelProvider) {
    return new PlayerActivity_MembersInjector(
        playerViewModelFactoryProvider,
        sessionManagerProvider,
        networkDetectorProvider,
        downloadActionProvider,
        analyticsServiceProvider,
        languageViewModelProvider);
  }

  @Override
  public void injectMembers(PlayerActivity instance) {
    // Each call to get happens at injection time, so the providers decide whether repeated
    // injections share an instance. PlayerActivity.onCreate relies on this running before it
    // builds its view model from the factory.
    injectPlayerViewModelFactory(instance, playerViewModelFactoryProvider.get());
    injectSessionManager(instance, sessionManagerProvider.get());
    injectNetworkDetector(instance, networkDetectorProvider.get());
    injectDownloadAction(instance, downloadActionProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectLanguageViewModel(instance, languageViewModelProvider.get());
  }

  /**
   * The static inject methods each set one field and can be used on their own, without a full
   * injector instance.
   */
  public static void injectPlayerViewModelFactory(
      PlayerActivity instance, PlayerViewModelFactory playerViewModelFactory) {
    instance.playerViewModelFactory = playerViewModelFactory;
  }

  public static void injectSessionManager(
      PlayerActivity instance, SessionManager sessionManager) {
    instance.sessionManager = sessionManager;
  }

  public static void injectNetworkDetector(
      PlayerActivity instance, NetworkDetector networkDetector) {
    instance.networkDetector = networkDetector;
  }

  public static void injectDownloadAction(
      PlayerActivity instance, PccwDownloadAction downloadAction) {
    instance.downloadAction = downloadAction;
  }

  public static void injectAnalyticsService(
      PlayerActivity instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectLanguageViewModel(
      PlayerActivity instance, LanguageViewModel languageViewModel) {
    instance.languageViewModel = languageViewModel;
  }
}
