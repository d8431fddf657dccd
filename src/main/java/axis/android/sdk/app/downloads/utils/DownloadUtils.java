/*
 * Converts between stored download entities and the UI models shown in lists, and turns an
 * entity's license expiry time into show/hide decisions and display text. The mappers copy
 * identity, titles and URL across; the UI mapping also reads the entity's nested download status,
 * while the entity mappings build a fresh status from the model id. Every expiry helper reads the
 * remaining time through getExpiredTimeInMilliSecond, which gives -1 once the expiry has passed or
 * the entity is null. Its callers treat any non-positive value as expired. State checks inherited
 * from DownloadStateUtils decide whether expiry text applies at all.
 */
package axis.android.sdk.app.downloads.utils;

import androidx.annotation.NonNull;

import axis.android.sdk.app.downloads.model.DownloadUiModel;
import axis.android.sdk.app.downloads.model.DownloadUiModelBuilder;
import axis.android.sdk.app.webview.enums.PaymentType;
import axis.android.sdk.common.playback.model.PlaybackMediaMeta;
import axis.android.sdk.downloads.db.entity.DownloadEntity;
import axis.android.sdk.downloads.db.entity.DownloadEntityBuilder;
import axis.android.sdk.downloads.db.entity.UserProfile;
import axis.android.sdk.downloads.model.DownloadStatus;
import axis.android.sdk.downloads.pccw.util.DownloadStateUtils;
import axis.android.sdk.nmafutils.ContentType;

import java.util.concurrent.TimeUnit;

public final class DownloadUtils extends DownloadStateUtils {

    private DownloadUtils() {}

    @NonNull
    public static DownloadUiModel mapToDownloadUiModel(@NonNull DownloadEntity entity) {
        return new DownloadUiModelBuilder()
                .setId(entity.getId())
                .setTitle(entity.getTitle())
                .setSubTitle(entity.getSubTitle())
                .setUrl(entity.getRequestUrl())
                .setState(entity.getDownloadStatus().getState())
                .setError(entity.getDownloadStatus().getError())
                .setProgressPercentage(entity.getDownloadStatus().getPercentageProgress())
                .setBytesTotalSize(entity.getDownloadStatus().getBytesTotalSize())
                .setBytesDownloaded(entity.getDownloadStatus().getBytesDownloaded())
                .setFileName(entity.getFileName())
                .setLocalFileUrl(entity.getLocalFileUrl())
                .build();
    }

    @NonNull
    public static DownloadEntity mapToDownloadEntity(@NonNull DownloadUiModel downloadUiModel, PlaybackMediaMeta mediaMeta) {
        return new DownloadEntityBuilder()
                .setId(downloadUiModel.getId())
                .setTitle(downloadUiModel.getTitle())
                .setSubTitle(downloadUiModel.getSubTitle())
                .setUrl(downloadUiModel.getRequestUrl())
                .setStatus(new DownloadStatus(downloadUiModel.getId()))
                .setPlaybackMediaMeta(mediaMeta)
                .build();
    }
    /**
     * Unlike mapToDownloadEntity, the status starts in QUEUED. Content and payment type are stored
     * as their toString text, so both must be non-null.
     */
    public static DownloadEntity mapToPccwDownloadEntity(DownloadUiModel downloadModel, PlaybackMediaMeta mediaMeta, String accountId, String pin, UserProfile profile, ContentType contentType, PaymentType paymentType) {
        DownloadStatus downloadStatus = new DownloadStatus(downloadModel.getId());
        downloadStatus.setState(DownloadStatus.State.QUEUED);
        return new DownloadEntityBuilder()
                .setAccountId(accountId)
                .setId(downloadModel.getId())
                .setTitle(downloadModel.getTitle())
                .setSubTitle(downloadModel.getSubTitle())
                .setUrl(downloadModel.getRequestUrl())
                .setStatus(downloadStatus)
                .setPlaybackMediaMeta(mediaMeta)
                .setContentType(contentType.toString())
                .setPin(pin)
                .setUserProfile(profile)
                .setPaymentType(paymentType.toString())
                .build();
    }

    public static boolean isShowExpiredInformation(DownloadEntity downloadEntity) {
        // toDays truncates, so any remaining time under seven whole days passes: 6 days 23 h gives
        // 6. An already expired entity gives -1, and toDays(-1) is 0, so it also passes when the
        // state check does.
        return isCompletedOrRenewedOrExpired(downloadEntity) && TimeUnit.MILLISECONDS.toDays(getExpiredTimeInMilliSecond(downloadEntity)) <= 6;
    }

    public static boolean isShowExpiredInformationInEpisodes(DownloadEntity downloadEntity) {
        long expiredTime = getExpiredTimeInMilliSecond(downloadEntity);
        // The expiredTime > 0 test excludes the -1 expired value, which toHours would turn into 0.
        // This leaves only the last 24 hours: 23 h 59 m gives 23, while exactly 24 h gives 24 and
        // fails.
        return isCompletedOrRenewedOrExpired(downloadEntity) && TimeUnit.MILLISECONDS.toHours(expiredTime) <= 23 && expiredTime > 0;
    }

    /**
     * Returns the milliseconds left until expiry, or -1 for a null entity or an expiry at or
     * before now.
     */
    private static long getExpiredTimeInMilliSecond(DownloadEntity downloadEntity) {
        if (downloadEntity != null && downloadEntity.getExpiredTime() > System.currentTimeMillis()) {
            return downloadEntity.getExpiredTime() - System.currentTimeMillis();
        } else {
            return -1;
        }
    }

    /**
     * Values are rounded up by truncating and adding one. For example, 30 h left gives toHours 30,
     * which is over 23, then toDays 1 + 1, which gives "2 days". 5 h 30 m left gives toHours 5 +
     * 1, which is 6 hours. The value -1 fails both tests, so expired is returned. The format
     * strings receive a long argument.
     */
    public static String getExpiredTime(DownloadEntity downloadEntity, String expiredInDays, String expiredInHours, String expired) {
        long expiredTime = getExpiredTimeInMilliSecond(downloadEntity);
        if (TimeUnit.MILLISECONDS.toHours(expiredTime) > 23) {
            return String.format(expiredInDays, TimeUnit.MILLISECONDS.toDays(expiredTime) + 1);
        } else if (expiredTime > 0) {
            return String.format(expiredInHours, TimeUnit.MILLISECONDS.toHours(expiredTime) + 1);
        } else {
            return expired;
        }
    }
}
