/*
 * Sets the injected fields of an H1Fragment from two providers. The ItemActions field declared in
 * BaseCarouselItemFragment is set through that class's injector, then H1Fragment's own
 * configActions field is set. Each injectMembers call asks each provider for a value once. The
 * static injectConfigActions sets the field directly from a given value, with no provider
 * involved.
 */
package axis.android.sdk.app.templates.pageentry.hero.fragment;

import axis.android.sdk.app.templates.pageentry.base.fragment.BaseCarouselItemFragment_MembersInjector;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.itementry.ItemActions;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class H1Fragment_MembersInjector implements MembersInjector<H1Fragment> {
  private final Provider<ItemActions> itemActionsProvider;

  private final Provider<ConfigActions> configActionsProvider;

  public H1Fragment_MembersInjector(Provider<ItemActions> itemActionsProvider,
      Provider<ConfigActions> configActionsProvider) {
    this.itemActionsProvider = itemActionsProvider;
    this.configActionsProvider = configActionsProvider;
  }

  public static MembersInjector<H1Fragment> create(Provider<ItemActions> itemActionsProvider,
      Provider<ConfigActions> configActionsProvider) {
    return new H1Fragment_MembersInjector(itemActionsProvider, configActionsProvider);
  }

  @Override
  public void injectMembers(H1Fragment instance) {
    // Fields of the base class are set before the subclass's own field.
    BaseCarouselItemFragment_MembersInjector.injectItemActions(instance, itemActionsProvider.get());
    injectConfigActions(instance, configActionsProvider.get());
  }

  public static void injectConfigActions(H1Fragment instance, ConfigActions configActions) {
    instance.configActions = configActions;
  }
}
