/*
 * Dagger module that supplies the PlayerViewModelFactory, built from the ContentActions and
 * ResumePointModel that the graph provides.
 */
package axis.android.sdk.app.player.di;

import androidx.annotation.NonNull;

import axis.android.sdk.app.pccw.account.ResumePointModel;
import axis.android.sdk.app.player.viewmodel.PlayerViewModelFactory;
import axis.android.sdk.client.content.ContentActions;

import dagger.Module;
import dagger.Provides;

/**
 * Module for player viewmodel
 */
@Module
public class PlayerModule {

    /**
     * Unscoped, so each request creates a new factory holding the injected collaborators.
     */
    @Provides
    PlayerViewModelFactory providePlayerViewModelFactory(@NonNull ContentActions contentActions,
                                                         @NonNull ResumePointModel resumePointModel) {
        return new PlayerViewModelFactory(contentActions, resumePointModel);
    }
}
