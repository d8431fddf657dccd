/*
 * Assigns DeepLinkActivity's two @Inject fields, contentActions and nmafEntitlementsService, from
 * their providers. injectMembers pulls one value from each provider and writes it through the
 * static inject methods. These methods set the fields directly, which works because the fields are
 * not private.
 */
package axis.android.sdk.app.home;

import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.entitlements.NmafEntitlementsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeepLinkActivity_MembersInjector implements MembersInjector<DeepLinkActivity> {
  private final Provider<ContentActions> contentActionsProvider;

  private final Provider<NmafEntitlementsService> nmafEntitlementsServiceProvider;

  public DeepLinkActivity_MembersInjector(Provider<ContentActions> contentActionsProvider,
      Provider<NmafEntitlementsService> nmafEntitlementsServiceProvider) {
    this.contentActionsProvider = contentActionsProvider;
    this.nmafEntitlementsServiceProvider = nmafEntitlementsServiceProvider;
  }

  public static MembersInjector<DeepLinkActivity> create(
      Provider<ContentActions> contentActionsProvider,
      Provider<NmafEntitlementsService> nmafEntitlementsServiceProvider) {
    return new DeepLinkActivity_MembersInjector(contentActionsProvider, nmafEntitlementsServiceProvider);
  }

  /**
   * Calls get() on both providers every time, contentActions first, so each injection receives
   * whatever instance those providers' scopes yield.
   */
  @Override
  public void injectMembers(DeepLinkActivity instance) {
    injectContentActions(instance, contentActionsProvider.get());
    injectNmafEntitlementsService(instance, nmafEntitlementsServiceProvider.get());
  }

  public static void injectContentActions(DeepLinkActivity instance,
      ContentActions contentActions) {
    instance.contentActions = contentActions;
  }

  public static void injectNmafEntitlementsService(DeepLinkActivity instance,
      NmafEntitlementsService nmafEntitlementsService) {
    instance.nmafEntitlementsService = nmafEntitlementsService;
  }
}
