/*
 * Dagger members injector that fills BaseActivity.networkDetector. injectMembers takes one
 * NetworkDetector from the provider and hands it to the static injectNetworkDetector, which writes
 * the protected field directly. The component's inject call in BaseActivity.onCreate is where this
 * assignment is expected to run.
 */
package axis.android.sdk.client.base;

import axis.android.sdk.client.net.NetworkDetector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<NetworkDetector> networkDetectorProvider;

  public BaseActivity_MembersInjector(Provider<NetworkDetector> networkDetectorProvider) {
    this.networkDetectorProvider = networkDetectorProvider;
  }

  public static MembersInjector<BaseActivity> create(
      Provider<NetworkDetector> networkDetectorProvider) {
    return new BaseActivity_MembersInjector(networkDetectorProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // The provider is asked on every injection, so its scoping decides whether activities share
    // one detector.
    injectNetworkDetector(instance, networkDetectorProvider.get());
  }

  public static void injectNetworkDetector(
      BaseActivity instance, NetworkDetector networkDetector) {
    instance.networkDetector = networkDetector;
  }

}
