/*
 * Declares what a download control needs from its host: Completable actions to start, pause or
 * resume, cancel and renew a download; queries for the download state, offline status and
 * entitlement; and hooks for opening settings, offline playback, analytics and a content
 * validation callback.
 */
package axis.android.sdk.app.downloads.ui;

import androidx.core.util.Pair;

import axis.android.sdk.app.downloads.model.DownloadUiModel;
import axis.android.sdk.client.player.PlaybackLookupState;
import axis.android.sdk.common.objects.functional.Action2;
import axis.android.sdk.downloads.model.DownloadStatus;

import io.reactivex.Completable;

public interface DownloadUiActions {

    Completable cancelDownload();

    Completable downloadItem();

    boolean showMobileDownloadWarningDialog();

    Completable pauseOrResumeDownload();

    DownloadStatus.State getDownloadState();

    boolean isOffline();

    void openSettingsPage();

    void triggerDownloadAnalytics();

    boolean isSdFileUnavailable();

    DownloadUiModel getDownloadUiModel();

    boolean isDownloadMediaMetaAvailable();

    PlaybackLookupState getPlaybackLookupState();

    void offlinePlayBack();

    Completable renewDownload();

    boolean isItemEntitledToDownload();

    void registerDownloadContentValidation(Action2<Boolean, Pair<Boolean, String>> itemValid);
}
