/*
 * Classifies a download's state against fixed sets of states, so callers can ask whether an
 * entity, or a bare state, counts as completed, renewed or expired. The entity checks first go
 * through isValidEntity, so a null entity or one without a status gives false instead of throwing.
 */
package axis.android.sdk.downloads.pccw.util;

import axis.android.sdk.downloads.db.entity.DownloadEntity;
import axis.android.sdk.downloads.model.DownloadStatus;

import java.util.Arrays;
import java.util.List;

public class DownloadStateUtils {
    /**
     * These fixed-size lists are shared by all calls, and contains compares with equals. None of
     * them holds null, so a null state is never matched.
     */
    private static final List<DownloadStatus.State> STATE_COMPLETED_RENEWED =
            Arrays.asList(DownloadStatus.State.COMPLETED, DownloadStatus.State.RENEWED);

    private static final List<DownloadStatus.State> STATE_EXPIRED_RENEWED =
            Arrays.asList(DownloadStatus.State.EXPIRED, DownloadStatus.State.RENEWED);

    private static final List<DownloadStatus.State> STATE_COMPLETED_RENEWED_EXPIRED =
            Arrays.asList(DownloadStatus.State.COMPLETED, DownloadStatus.State.RENEWED, DownloadStatus.State.EXPIRED);

    public static boolean isCompletedOrRenewed(DownloadEntity downloadEntity) {
        return isValidEntity(downloadEntity)
                && STATE_COMPLETED_RENEWED.contains(downloadEntity.getDownloadStatus().getState());
    }

    public static boolean isCompletedOrRenewedOrExpired(DownloadEntity downloadEntity) {
        return isValidEntity(downloadEntity)
                && STATE_COMPLETED_RENEWED_EXPIRED.contains(downloadEntity.getDownloadStatus().getState());
    }

    /**
     * Unlike the entity overloads, this one has no validity check: a null state just returns
     * false.
     */
    public static boolean isCompletedOrRenewed(DownloadStatus.State state) {
        return STATE_COMPLETED_RENEWED.contains(state);
    }

    public static boolean isExpiredOrRenewed(DownloadEntity downloadEntity) {
        return isValidEntity(downloadEntity)
                && STATE_EXPIRED_RENEWED.contains(downloadEntity.getDownloadStatus().getState());
    }

    /**
     * Both conditions are needed because each caller dereferences getDownloadStatus() right after
     * this returns true.
     */
    private static boolean isValidEntity(DownloadEntity downloadEntity) {
        return downloadEntity != null && downloadEntity.getDownloadStatus() != null;
    }

}
