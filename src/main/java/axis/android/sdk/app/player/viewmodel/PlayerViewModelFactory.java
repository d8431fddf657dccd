/*
 * ViewModelProvider.Factory that builds PlayerViewModel with the injected ContentActions and
 * ResumePointModel, so that ViewModelProvider can reach the package-private constructor.
 */
package axis.android.sdk.app.player.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import axis.android.sdk.app.pccw.account.ResumePointModel;
import axis.android.sdk.client.content.ContentActions;

/**
 * Playerviewmodelfactory for player to provide data and functionality for the player
 */
public class PlayerViewModelFactory implements ViewModelProvider.Factory {

    private final ContentActions contentActions;

    private final ResumePointModel resumePointModel;

    public PlayerViewModelFactory(@NonNull ContentActions contentActions,
                                  @NonNull ResumePointModel resumePointModel) {
        this.contentActions = contentActions;
        this.resumePointModel = resumePointModel;
    }

    /**
     * Ignores modelClass and always returns a PlayerViewModel, whatever class is requested; the
     * unchecked warning is suppressed for the raw Class parameter.
     */
    @SuppressWarnings({"unchecked", "NullableProblems"})
    @NonNull
    @Override
    public PlayerViewModel create(@NonNull Class modelClass) {
        return new PlayerViewModel(contentActions, resumePointModel);
    }
}
