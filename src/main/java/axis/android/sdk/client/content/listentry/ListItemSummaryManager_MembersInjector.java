/*
 * Fills the three injected action fields of ListItemSummaryManager from providers. injectMembers
 * takes one value from each provider and passes it to a static helper, which writes the protected
 * field directly because both classes share a package.
 */
package axis.android.sdk.client.content.listentry;

import axis.android.sdk.client.account.PccwActions;
import axis.android.sdk.client.account.profile.ProfileActions;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ListItemSummaryManager_MembersInjector implements MembersInjector<ListItemSummaryManager> {
  private final Provider<ListActions> listActionsProvider;

  private final Provider<ProfileActions> profileActionsProvider;

  private final Provider<PccwActions> pccwActionsProvider;

  public ListItemSummaryManager_MembersInjector(
      Provider<ListActions> listActionsProvider,
      Provider<ProfileActions> profileActionsProvider,
      Provider<PccwActions> pccwActionsProvider) {
    this.listActionsProvider = listActionsProvider;
    this.profileActionsProvider = profileActionsProvider;
    this.pccwActionsProvider = pccwActionsProvider;
  }

  /**
   * Factory that builds the same injector as the constructor.
   */
  public static MembersInjector<ListItemSummaryManager> create(
      Provider<ListActions> listActionsProvider,
      Provider<ProfileActions> profileActionsProvider,
      Provider<PccwActions> pccwActionsProvider) {
    return new ListItemSummaryManager_MembersInjector(listActionsProvider, profileActionsProvider, pccwActionsProvider);
  }

  @Override
  public void injectMembers(ListItemSummaryManager instance) {
    injectListActions(instance, listActionsProvider.get());
    injectProfileActions(instance, profileActionsProvider.get());
    injectPccwActions(instance, pccwActionsProvider.get());
  }

  /**
   * These helpers are static so that a single field can be set without a full injectMembers call.
   */
  public static void injectListActions(ListItemSummaryManager instance, ListActions listActions) {
    instance.listActions = listActions;
  }

  public static void injectProfileActions(ListItemSummaryManager instance, ProfileActions profileActions) {
    instance.profileActions = profileActions;
  }

  public static void injectPccwActions(ListItemSummaryManager instance, PccwActions pccwActions) {
    instance.pccwActions = pccwActions;
  }
}
