/*
 * Dagger members injector that sets EpisodeInfoDialog's itemActions field to an instance taken
 * from its provider each time injectMembers runs.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.fragment;

import axis.android.sdk.client.content.itementry.ItemActions;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EpisodeInfoDialog_MembersInjector implements MembersInjector<EpisodeInfoDialog> {
  private final Provider<ItemActions> itemActionsProvider;

  public EpisodeInfoDialog_MembersInjector(Provider<ItemActions> itemActionsProvider) {
    this.itemActionsProvider = itemActionsProvider;
  }

  public static MembersInjector<EpisodeInfoDialog> create(
      Provider<ItemActions> itemActionsProvider) {
    return new EpisodeInfoDialog_MembersInjector(itemActionsProvider);
  }

  @Override
  public void injectMembers(EpisodeInfoDialog instance) {
    // The provider is asked anew on each injection, so sharing depends on how ItemActions is
    // bound.
    injectItemActions(instance, itemActionsProvider.get());
  }

  /**
   * Assigns the field directly, which works because protected members are visible within the same
   * package.
   */
  public static void injectItemActions(EpisodeInfoDialog instance, ItemActions itemActions) {
    instance.itemActions = itemActions;
  }
}
