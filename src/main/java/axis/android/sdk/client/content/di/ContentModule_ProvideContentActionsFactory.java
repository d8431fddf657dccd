/*
 * Turns ContentModule.provideContentActions into a Factory that the component can call. The
 * constructor only stores the module and ten Providers and resolves nothing. On each get(),
 * provideInstance asks every Provider for its value in parameter order, then hands the resolved
 * objects to proxyProvideContentActions. That method calls the module and rejects a null result.
 * get() itself does no caching: each call resolves every Provider again and calls the module
 * method again. The static create and proxy methods let callers either build a factory from
 * Providers or skip the Provider layer when they already hold instances.
 */
package axis.android.sdk.client.content.di;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.PccwActions;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.ItemActions;
import axis.android.sdk.client.content.itementry.VideoActions;
import axis.android.sdk.client.content.listentry.ListActions;
import axis.android.sdk.client.entitlements.NmafEntitlementsService;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.ui.providers.ResourceProvider;
import axis.android.sdk.common.network.ConnectivityModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory extends javax.inject.Provider, so an instance can be passed anywhere a
 * Provider<ContentActions> is expected.
 */
public final class ContentModule_ProvideContentActionsFactory implements Factory<ContentActions> {
  /**
   * The module instance whose provideContentActions does the actual construction; every call
   * routes through it.
   */
  private final ContentModule module;

  private final Provider<PageActions> pageActionsProvider;

  private final Provider<ConfigActions> configActionsProvider;

  private final Provider<AccountActions> accountActionsProvider;

  private final Provider<ListActions> listActionsProvider;

  private final Provider<ItemActions> itemActionsProvider;

  private final Provider<VideoActions> videoActionsProvider;

  private final Provider<PccwActions> pccwActionsProvider;

  private final Provider<NmafEntitlementsService> nmafEntitlementsServiceProvider;

  /**
   * Despite its name, this field holds a Provider of the ResourceProvider, and get() must be
   * called on it to obtain the object itself.
   */
  private final Provider<ResourceProvider> resourceProvider;

  private final Provider<ConnectivityModel> connectivityModelProvider;

  /**
   * Only stores references; no dependency is requested here, so building the factory is cheap and
   * does not fail on dependencies that are not ready yet.
   */
  public ContentModule_ProvideContentActionsFactory(ContentModule module,
      Provider<PageActions> pageActionsProvider,
      Provider<ConfigActions> configActionsProvider,
      Provider<AccountActions> accountActionsProvider,
      Provider<ListActions> listActionsProvider,
      Provider<ItemActions> itemActionsProvider,
      Provider<VideoActions> videoActionsProvider,
      Provider<PccwActions> pccwActionsProvider,
      Provider<NmafEntitlementsService> nmafEntitlementsServiceProvider,
      Provider<ResourceProvider> resourceProvider,
      Provider<ConnectivityModel> connectivityModelProvider) {
    this.module = module;
    this.pageActionsProvider = pageActionsProvider;
    this.configActionsProvider = configActionsProvider;
    this.accountActionsProvider = accountActionsProvider;
    this.listActionsProvider = listActionsProvider;
    this.itemActionsProvider = itemActionsProvider;
    this.videoActionsProvider = videoActionsProvider;
    this.pccwActionsProvider = pccwActionsProvider;
    this.nmafEntitlementsServiceProvider = nmafEntitlementsServiceProvider;
    this.resourceProvider = resourceProvider;
    this.connectivityModelProvider = connectivityModelProvider;
  }

  /**
   * Delegates to the static path so that instance and static callers share one construction
   * sequence.
   */
  @Override
  public ContentActions get() {
    return provideInstance(module, pageActionsProvider, configActionsProvider, accountActionsProvider, listActionsProvider, itemActionsProvider, videoActionsProvider, pccwActionsProvider, nmafEntitlementsServiceProvider, resourceProvider, connectivityModelProvider);
  }

  /**
   * Resolves all ten dependencies before the module method runs. If any Provider throws, the
   * remaining ones are not asked and no ContentActions is created.
   */
  public static ContentActions provideInstance(ContentModule module,
      Provider<PageActions> pageActionsProvider,
      Provider<ConfigActions> configActionsProvider,
      Provider<AccountActions> accountActionsProvider,
      Provider<ListActions> listActionsProvider,
      Provider<ItemActions> itemActionsProvider,
      Provider<VideoActions> videoActionsProvider,
      Provider<PccwActions> pccwActionsProvider,
      Provider<NmafEntitlementsService> nmafEntitlementsServiceProvider,
      Provider<ResourceProvider> resourceProvider,
      Provider<ConnectivityModel> connectivityModelProvider) {
    // The argument order matches the parameter order of provideContentActions exactly. Swapping
    // two arguments of the same kind would compile only if their types matched, which none here
    // do.
    return proxyProvideContentActions(module, pageActionsProvider.get(), configActionsProvider.get(), accountActionsProvider.get(), listActionsProvider.get(), itemActionsProvider.get(), videoActionsProvider.get(), pccwActionsProvider.get(), nmafEntitlementsServiceProvider.get(), resourceProvider.get(), connectivityModelProvider.get());
  }

  /**
   * A static entry point equivalent to the constructor, returning a new factory on every call.
   */
  public static ContentModule_ProvideContentActionsFactory create(ContentModule module,
      Provider<PageActions> pageActionsProvider,
      Provider<ConfigActions> configActionsProvider,
      Provider<AccountActions> accountActionsProvider,
      Provider<ListActions> listActionsProvider,
      Provider<ItemActions> itemActionsProvider,
      Provider<VideoActions> videoActionsProvider,
      Provider<PccwActions> pccwActionsProvider,
      Provider<NmafEntitlementsService> nmafEntitlementsServiceProvider,
      Provider<ResourceProvider> resourceProvider,
      Provider<ConnectivityModel> connectivityModelProvider) {
    return new ContentModule_ProvideContentActionsFactory(module, pageActionsProvider, configActionsProvider, accountActionsProvider, listActionsProvider, itemActionsProvider, videoActionsProvider, pccwActionsProvider, nmafEntitlementsServiceProvider, resourceProvider, connectivityModelProvider);
  }

  /**
   * Takes already-resolved objects, so callers that hold instances rather than Providers can build
   * ContentActions directly.
   */
  public static ContentActions proxyProvideContentActions(ContentModule instance,
      PageActions pageActions, ConfigActions configActions, AccountActions accountActions,
      ListActions listActions, ItemActions itemActions, VideoActions videoActions,
      PccwActions pccwActions, NmafEntitlementsService nmafEntitlementsService,
      ResourceProvider resourceProvider, ConnectivityModel connectivityModel) {
    // Preconditions.checkNotNull throws a NullPointerException with this message if the module
    // returns null. provideContentActions always returns a new object, so the check passes for the
    // module shown.
    return Preconditions.checkNotNull(instance.provideContentActions(pageActions, configActions, accountActions, listActions, itemActions, videoActions, pccwActions, nmafEntitlementsService, resourceProvider, connectivityModel), "Cannot return null from a non-@Nullable @Provides method");
  }
}
