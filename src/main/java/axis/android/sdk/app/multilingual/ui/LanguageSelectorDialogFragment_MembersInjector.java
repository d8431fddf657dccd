/*
 * Fills LanguageSelectorDialogFragment's injected field: injectMembers fetches a ContentActions
 * from the provider and assigns it directly to the fragment's package-visible contentActions
 * field.
 */
package axis.android.sdk.app.multilingual.ui;

import axis.android.sdk.client.content.ContentActions;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LanguageSelectorDialogFragment_MembersInjector implements MembersInjector<LanguageSelectorDialogFragment> {
  private final Provider<ContentActions> contentActionsProvider;

  public LanguageSelectorDialogFragment_MembersInjector(Provider<ContentActions> contentActionsProvider) {
    this.contentActionsProvider = contentActionsProvider;
  }

  public static MembersInjector<LanguageSelectorDialogFragment> create(Provider<ContentActions> contentActionsProvider) {
    return new LanguageSelectorDialogFragment_MembersInjector(contentActionsProvider);
  }

  @Override
  public void injectMembers(LanguageSelectorDialogFragment instance) {
    // get() is called once per injection, and the provider decides whether the result is a shared
    // instance.
    injectContentActions(instance, contentActionsProvider.get());
  }

  public static void injectContentActions(LanguageSelectorDialogFragment instance,
      ContentActions contentActions) {
    // Because the field is assigned directly, it must stay visible within this package.
    instance.contentActions = contentActions;
  }
}
