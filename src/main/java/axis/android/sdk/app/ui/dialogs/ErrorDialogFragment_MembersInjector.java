/*
 * Sets the injected ContentActions field on an ErrorDialogFragment. The provider is kept and
 * queried on each injectMembers call, so each injection gets whatever instance the provider
 * returns at that moment.
 */
package axis.android.sdk.app.ui.dialogs;

import axis.android.sdk.client.content.ContentActions;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * mostly generated code from dagger
 */
@SuppressWarnings("WeakerAccess")
public final class ErrorDialogFragment_MembersInjector implements MembersInjector<ErrorDialogFragment> {
    private final Provider<ContentActions> contentActionsProvider;

    public ErrorDialogFragment_MembersInjector(Provider<ContentActions> contentActionsProvider) {
        this.contentActionsProvider = contentActionsProvider;
    }

    public static MembersInjector<ErrorDialogFragment> create(Provider<ContentActions> contentActionsProvider) {
        return new ErrorDialogFragment_MembersInjector(contentActionsProvider);
    }

    @Override
    public void injectMembers(ErrorDialogFragment instance) {
        // injectContentActions can also be called directly with a ready instance.
        injectContentActions(instance, contentActionsProvider.get());
    }

    /**
     * Writes straight to the package-private field, which is why this class lives in the
     * fragment's package.
     */
    public static void injectContentActions(ErrorDialogFragment instance, ContentActions contentActions) {
        instance.contentActions = contentActions;
    }
}
