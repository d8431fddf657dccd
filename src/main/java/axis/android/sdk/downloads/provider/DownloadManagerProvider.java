/*
 * Abstracts a download engine behind reactive operations. Callers call init, then start, pause,
 * resume or delete downloads by string id as Completables, and observe progress through one shared
 * relay of DownloadStatus values.
 */
package axis.android.sdk.downloads.provider;

import androidx.annotation.NonNull;

import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.common.playback.model.MediaSourceType;
import axis.android.sdk.downloads.model.Download;
import axis.android.sdk.downloads.model.DownloadStatus;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Completable;

import java.util.List;

public interface DownloadManagerProvider {
    /**
     * This sub-directory name is passed to saveTo when the Novoda provider builds each file's
     * target path.
     */
    String DIRECTORY_PATH = "axis";

    void init();

    Completable download(@NonNull Download download);

    Completable pause(@NonNull String id);

    Completable pause(@NonNull List<String> ids);

    Completable resume(@NonNull String id);

    Completable delete(@NonNull String id);

    Completable delete(@NonNull List<String> ids);

    PublishRelay<DownloadStatus> updateProgress();

    String localStoragePath();

    void updateNetworkType(@NonNull ConnectivityModel.Type type);

    MediaSourceType getMediaSourceType();
}
