/*
 * Dagger members injector for the carousel item fragment: it holds a provider of ItemActions, and
 * injectMembers takes an instance from it and assigns it to the fragment's itemActions field, with
 * create as a static factory.
 */
package axis.android.sdk.app.templates.pageentry.base.fragment;

import axis.android.sdk.client.content.itementry.ItemActions;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseCarouselItemFragment_MembersInjector implements MembersInjector<BaseCarouselItemFragment> {
  private final Provider<ItemActions> itemActionsProvider;

  public BaseCarouselItemFragment_MembersInjector(
      Provider<ItemActions> itemActionsProvider) {
    this.itemActionsProvider = itemActionsProvider;
  }

  public static MembersInjector<BaseCarouselItemFragment> create(
      Provider<ItemActions> itemActionsProvider) {
    return new BaseCarouselItemFragment_MembersInjector(itemActionsProvider);
  }

  @Override
  public void injectMembers(BaseCarouselItemFragment instance) {
    // The provider is asked once per injection, so whether fragments share one ItemActions depends
    // on how the provider is scoped.
    injectItemActions(instance, itemActionsProvider.get());
  }

  public static void injectItemActions(BaseCarouselItemFragment instance,
      ItemActions itemActions) {
    instance.itemActions = itemActions;
  }
}
