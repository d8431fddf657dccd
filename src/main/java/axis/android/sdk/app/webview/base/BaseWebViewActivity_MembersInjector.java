/*
 * Dagger members injector for BaseWebViewActivity. It fills the network detector declared on the
 * base activity through that class's injector, then sets configActions. Each injectMembers call
 * asks both providers for an instance, so whether objects are shared depends on their bindings.
 */
package axis.android.sdk.app.webview.base;

import axis.android.sdk.client.base.BaseActivity_MembersInjector;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.net.NetworkDetector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseWebViewActivity_MembersInjector implements MembersInjector<BaseWebViewActivity> {
  private final Provider<NetworkDetector> networkDetectorProvider;

  private final Provider<ConfigActions> configActionsProvider;

  public BaseWebViewActivity_MembersInjector(
      Provider<NetworkDetector> networkDetectorProvider,
      Provider<ConfigActions> configActionsProvider) {
    this.networkDetectorProvider = networkDetectorProvider;
    this.configActionsProvider = configActionsProvider;
  }

  public static MembersInjector<BaseWebViewActivity> create(
      Provider<NetworkDetector> networkDetectorProvider,
      Provider<ConfigActions> configActionsProvider) {
    return new BaseWebViewActivity_MembersInjector(networkDetectorProvider, configActionsProvider);
  }

  @Override
  public void injectMembers(BaseWebViewActivity instance) {
    BaseActivity_MembersInjector.injectNetworkDetector(instance, networkDetectorProvider.get());
    injectConfigActions(instance, configActionsProvider.get());
  }

  /**
   * Static so the field can be set without an injector instance; it writes the package-private
   * field directly.
   */
  public static void injectConfigActions(
      BaseWebViewActivity instance, ConfigActions configActions) {
    instance.configActions = configActions;
  }
}
