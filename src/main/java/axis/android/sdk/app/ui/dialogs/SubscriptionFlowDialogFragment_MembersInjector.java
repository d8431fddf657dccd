/*
 * Sets the injected ContentActions field on a SubscriptionFlowDialogFragment. The provider is kept
 * and asked for an instance on each injectMembers call, and injectContentActions can also be
 * called directly with a ready instance.
 */
package axis.android.sdk.app.ui.dialogs;

import axis.android.sdk.client.content.ContentActions;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Mostly generated code from dagger
 */
@SuppressWarnings("WeakerAccess")
public final class SubscriptionFlowDialogFragment_MembersInjector implements MembersInjector<SubscriptionFlowDialogFragment> {
    private final Provider<ContentActions> contentActionsProvider;

    public SubscriptionFlowDialogFragment_MembersInjector(Provider<ContentActions> contentActionsProvider) {
        this.contentActionsProvider = contentActionsProvider;
    }

    public static MembersInjector<SubscriptionFlowDialogFragment> create(Provider<ContentActions> contentActionsProvider) {
        return new SubscriptionFlowDialogFragment_MembersInjector(contentActionsProvider);
    }

    @Override
    public void injectMembers(SubscriptionFlowDialogFragment instance) {
        injectContentActions(instance, contentActionsProvider.get());
    }

    /**
     * Assigns the package-private field directly, which is why this class sits in the fragment's
     * package.
     */
    public static void injectContentActions(SubscriptionFlowDialogFragment instance, ContentActions contentActions) {
        instance.contentActions = contentActions;
    }
}
