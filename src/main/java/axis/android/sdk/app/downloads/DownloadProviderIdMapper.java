/*
 * Translates between item ids and provider download ids, which append an underscore and the
 * signed-in user id, so one item gets a different provider id under each user. Outgoing ids and
 * entities are converted for the provider, and incoming statuses are converted back by taking the
 * text before the first underscore.
 */
package axis.android.sdk.app.downloads;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.downloads.db.entity.DownloadEntity;
import axis.android.sdk.downloads.db.entity.DownloadEntityBuilder;
import axis.android.sdk.downloads.model.DownloadStatus;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

@Singleton
public class DownloadProviderIdMapper {

    private final AccountModel accountModel;

    public DownloadProviderIdMapper(@NonNull AccountModel accountModel) {
        this.accountModel = accountModel;
    }

    String createProviderDownloadId(@NonNull String itemId) {
        return MessageFormat.format("{0}_{1}", itemId, getAccountId());
    }

    DownloadEntity mapToProviderDownloadId(@NonNull DownloadEntity itemDownload) {
        // Builds a new entity that copies the fields with only the id replaced by its provider
        // form; the argument is left unchanged.
        return new DownloadEntityBuilder()
                .setAccountId(itemDownload.getAccountId())
                .setFileName(itemDownload.getFileName())
                .setLocalFileUrl(itemDownload.getLocalFileUrl())
                .setId(createProviderDownloadId(itemDownload.getId()))
                .setPlaybackMediaMeta(itemDownload.getPlaybackMediaMeta())
                .setStatus(itemDownload.getDownloadStatus())
                .setTitle(itemDownload.getTitle())
                .setUrl(itemDownload.getRequestUrl())
                .setUserProfile(itemDownload.getUserProfile())
                .build();
    }

    List<String> mapToProviderDownloadIds(@NonNull List<String> downloadIds) {
        // Keeps order and size: ["ep1","ep2"] for user u9 gives ["ep1_u9","ep2_u9"].
        List<String> mappedIds = new ArrayList<>(downloadIds.size());
        for (String downloadId : downloadIds) {
            mappedIds.add(createProviderDownloadId(downloadId));
        }
        return mappedIds;
    }

    DownloadStatus mapToItemIdFromProviderDownloadId(@NonNull DownloadStatus downloadStatus) {
        // Rewrites the id on the given status object and returns that same object.
        downloadStatus.setDownloadId(getIdFromProviderDownloadId(downloadStatus.getDownloadId()));
        return downloadStatus;
    }

    String getIdFromProviderDownloadId(@NonNull String downloadId) {
        // Example: "ep1_u9" gives "ep1". An item id comes back whole only when it contains no
        // underscore itself.
        return TextUtils.split(downloadId, "_")[0];
    }

    private String getAccountId() {
        return accountModel.getUserId();
    }

}
