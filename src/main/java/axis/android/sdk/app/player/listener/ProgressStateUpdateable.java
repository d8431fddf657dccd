package axis.android.sdk.app.player.listener;

/**
 * This listener interface will allow updating progress state to any component which is
 * interested in playback progress state.
 */
public interface ProgressStateUpdateable {

    /**
     * Method to update the video playback progress state
     *
     * @param isPlaying             - true if current state of playback is playing otherwise false
     * @param resumePositionSeconds - current play back position in seconds
     */
    void updateProgressState(boolean isPlaying, int resumePositionSeconds);
}
