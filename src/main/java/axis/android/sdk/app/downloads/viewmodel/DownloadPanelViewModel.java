/*
 * Tracks the downloads of the current session and turns each download update into the state of one
 * panel model: heading, subheading, progress, visibility and error flag. The constructor calls
 * init, which seeds the session map with copies of the uncompleted downloads and applies any
 * in-progress download. After that, updates reach the model through getDownloadUpdates, whose
 * doOnNext runs updateUiModel for each item that passes its filter. The session map and the
 * all-completed flag are state shared by that update path, shouldHidePanel and the heading
 * builder. Entities are copied before storage, so stored entries are separate objects from those
 * the download action returns.
 */
package axis.android.sdk.app.downloads.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.app.R;
import axis.android.sdk.app.downloads.model.DownloadPanelUiModel;
import axis.android.sdk.app.downloads.ui.DownloadUiUtils;
import axis.android.sdk.app.downloads.utils.DownloadUtils;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.templates.page.StaticPage;
import axis.android.sdk.client.base.viewmodel.BaseViewModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.ui.providers.ResourceProvider;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.downloads.db.entity.DownloadEntity;
import axis.android.sdk.downloads.model.DownloadStatus;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

public class DownloadPanelViewModel extends BaseViewModel {
    private final ConnectivityModel connectivityModel;
    private final PccwDownloadAction pccwDownloadAction;
    private final PageActions pageActions;
    private final ResourceProvider resourceProvider;
    private final DownloadPanelUiModel downloadPanelUiModel = new DownloadPanelUiModel();
    /**
     * Keyed by download id and kept in insertion order, which getTopEntity relies on; putting an
     * existing id replaces the value but keeps its original position.
     */
    private final LinkedHashMap<String, DownloadEntity> sessionDownloads = new LinkedHashMap<>();
    /**
     * Recomputed on every non-READY update; it is true when every session entry is COMPLETED, and
     * also when the map is empty.
     */
    private boolean isAllCompletedPerSession;

    @Inject
    public DownloadPanelViewModel(@NonNull ContentActions contentActions,
                                  @NonNull ConnectivityModel connectivityModel,
                                  @NonNull PccwDownloadAction pccwDownloadAction) {
        this.pccwDownloadAction = pccwDownloadAction;
        resourceProvider = contentActions.getResourceProvider();
        this.connectivityModel = connectivityModel;
        pageActions = contentActions.getPageActions();
        // Runs during construction, so the model already reflects existing downloads before
        // anything subscribes to updates.
        init();
    }

    public void init() {
        clearSessionHistory();

        //init uncompleted downloads
        for (DownloadEntity item : pccwDownloadAction.getUncompletedDownloads()) {
            sessionDownloads.put(item.getId(), copyFromDownloadEntity(item));
        }

        //init in-progress download
        if (pccwDownloadAction.getInProgressDownload() != null) {
            // Goes through updateUiModel rather than a plain put, so the panel fields are filled
            // in as well as the map.
            updateUiModel(copyFromDownloadEntity(pccwDownloadAction.getInProgressDownload()));
        }
    }

    /**
     * Buffers relay events and drops any item with an empty id, a null status, or one
     * DownloadUtils reports as expired or renewed. updateUiModel runs on the emitting thread,
     * before observeOn moves delivery to the main thread. On error, the stream emits one empty
     * DownloadEntity and completes.
     */
    public Flowable<DownloadEntity> getDownloadUpdates() {
        return pccwDownloadAction.getDownloadProgressUpdateRelay()
                .toFlowable(BackpressureStrategy.BUFFER)
                .filter(item -> !TextUtils.isEmpty(item.getId())
                        && item.getDownloadStatus() != null
                        && !DownloadUtils.isExpiredOrRenewed(item))
                .doOnNext(this::updateUiModel)
                .onErrorResumeNext(Flowable.fromArray(new DownloadEntity()))
                .observeOn(AndroidSchedulers.mainThread());
    }

    public DownloadPanelUiModel getDownloadPanelUiModel() {
        return downloadPanelUiModel;
    }

    public PublishRelay<ConnectivityModel.State> getConnectivityUpdates() {
        return connectivityModel.getConnectivityChangesRelay();
    }

    /**
     * Every state other than DISCONNECTED counts as online.
     */
    public boolean isOnline() {
        return connectivityModel.getState() != ConnectivityModel.State.DISCONNECTED;
    }

    public boolean shouldHidePanel() {
        // Hides the panel when the last update left all session downloads completed. It also hides
        // it when the panel shows ERROR or COMPLETED and no session entry is QUEUED or
        // IN_PROGRESS.
        return isAllCompletedPerSession || (isCompletedOrError() && !hasInProgressOrQueued());
    }

    public void clearSessionHistory() {
        sessionDownloads.clear();
    }

    private boolean hasInProgressOrQueued() {
        for (Map.Entry<String, DownloadEntity> entry: sessionDownloads.entrySet()) {
            if(entry.getValue().getDownloadStatus().getState() == DownloadStatus.State.QUEUED
                    || entry.getValue().getDownloadStatus().getState() == DownloadStatus.State.IN_PROGRESS)
                return true;
        }
        return false;
    }

    private boolean isCompletedOrError() {
        return downloadPanelUiModel.getState() == DownloadStatus.State.ERROR ||
                downloadPanelUiModel.getState() == DownloadStatus.State.COMPLETED;
    }

    public void onClick() {
        pageActions.changeToStaticPage("/account/downloads", DownloadUiUtils.getStaticPageRoute(StaticPage.MY_DOWNLOADS.toString(), "/account/downloads"));
    }

    /**
     * Example: the session holds A COMPLETED and B IN_PROGRESS, and B arrives as COMPLETED. B is
     * replaced and the all-completed flag becomes true. The panel is visible with 2 entries, the
     * heading uses the multiple-completed string with 2, and the subheading is hidden. The map is
     * then cleared.
     */
    private void updateUiModel(@NonNull DownloadEntity item) {
        DownloadEntity copiedDownloadEntity = copyFromDownloadEntity(item);
        DownloadStatus.State state = copiedDownloadEntity.getDownloadStatus().getState();

        // READY updates leave both the map and the panel model untouched.
        if (state == DownloadStatus.State.READY) {
            //silent return
            return;
        } else if (sessionDownloads.size() == 0 && state != DownloadStatus.State.CANCELLED) {
            for (DownloadEntity uncompletedItem: pccwDownloadAction.getUncompletedDownloads()){
                sessionDownloads.put(uncompletedItem.getId(), copyFromDownloadEntity(uncompletedItem));
            }
        }

        // After a cancel, the panel shows the first IN_PROGRESS entry, or else the last entry. If
        // the map is now empty, the cancelled copy stays as the shown entity, but visibility turns
        // false.
        if (state == DownloadStatus.State.CANCELLED) {
            sessionDownloads.remove(copiedDownloadEntity.getId());
            if (!sessionDownloads.isEmpty())
                copiedDownloadEntity = getTopEntity();
        } else {
            sessionDownloads.put(copiedDownloadEntity.getId(), copiedDownloadEntity);
        }

        isAllCompletedPerSession = true;
        for (Map.Entry<String, DownloadEntity> entry: sessionDownloads.entrySet()) {
            if(entry.getValue().getDownloadStatus().getState() != DownloadStatus.State.COMPLETED) {
                isAllCompletedPerSession = false;
                break;
            }
        }

        downloadPanelUiModel.setState(copiedDownloadEntity != null ? copiedDownloadEntity.getDownloadStatus().getState() : DownloadStatus.State.READY);
        downloadPanelUiModel.setVisible(isPanelAvailable());
        downloadPanelUiModel.setProgress(calculateProgress(copiedDownloadEntity));
        downloadPanelUiModel.setHeading(copiedDownloadEntity != null ? createHeading(copiedDownloadEntity) : null);
        downloadPanelUiModel.setSubHeading(copiedDownloadEntity != null ? createSubHeading(copiedDownloadEntity) : null);
        // With zero entries after a cancel, the flag is true and the size is not 1, so the
        // subheading is hidden.
        downloadPanelUiModel.setSubHeadingHidden(isAllCompletedPerSession && sessionDownloads.size() != 1);
        downloadPanelUiModel.setError(copiedDownloadEntity != null && copiedDownloadEntity.getDownloadStatus().getState() == DownloadStatus.State.ERROR);

        // Clearing happens only after the panel fields are set, so the counts above still see the
        // completed entries.
        if (isAllCompletedPerSession)
            clearSessionHistory();
    }

    private boolean isPanelAvailable() {
        return !sessionDownloads.isEmpty();
    }

    /**
     * currentDownload is 1 plus the number of COMPLETED entries. With 3 entries and 1 completed,
     * an in-progress item gets the multiple-in-progress string with 2 and 3.
     */
    private String createHeading(@NonNull DownloadEntity item) {
        String heading = null;
        int totalDownloads = sessionDownloads.size();
        int currentDownload = 1;

        for (Map.Entry<String, DownloadEntity> entry: sessionDownloads.entrySet()) {
            if(entry.getValue().getDownloadStatus().getState() == DownloadStatus.State.COMPLETED)
                currentDownload++;
        }

        switch (item.getDownloadStatus().getState()) {
            case IN_PROGRESS:
            case UPDATE_ENTITLED_TIME:
            case RESUMED:
                heading = totalDownloads > 1
                        ? resourceProvider.getString(R.string.download_state_multiple_in_progress, currentDownload, totalDownloads)
                        : resourceProvider.getString(R.string.download_state_in_progress);
                break;
            case QUEUED:
                heading = resourceProvider.getString(R.string.download_state_pending);
                break;
            case PAUSED:
                heading = resourceProvider.getString(R.string.download_state_paused);
                break;
            case COMPLETED:
                // The count form is used only when every entry is completed and there is more than
                // one; otherwise the single completed string is used.
                heading = totalDownloads > 1 && isAllCompletedPerSession
                        ? resourceProvider.getString(R.string.download_state_multiple_completed, totalDownloads)
                        : resourceProvider.getString(R.string.download_state_completed);
                break;
            case ERROR:
                heading = resourceProvider.getString(R.string.download_state_failed);
                break;
            case EXPIRED:
                heading = resourceProvider.getString(R.string.download_state_expired);
                break;
            case UNKNOWN:
            case UPDATE_DOWNLOAD_AVAILABILITY:
            case CANCELLED:
            case UNAVAILABLE:
            case READY:
            // These states leave the heading null.
            default:
                // Nothing to do here
                break;
        }
        return heading;
    }

    private String createSubHeading(@NonNull DownloadEntity item) {
        String subHeading = null;
        switch (item.getDownloadStatus().getState()) {
            case IN_PROGRESS:
            case UPDATE_ENTITLED_TIME:
            case RESUMED:
            case QUEUED:
            case PAUSED:
            case COMPLETED:
            case ERROR:
            case EXPIRED:
            case UNKNOWN:
            case CANCELLED:
                subHeading = item.getTitle();
                break;
            case UPDATE_DOWNLOAD_AVAILABILITY:
            case UNAVAILABLE:
            case READY:
            default:
                // These states leave the subheading null after logging.
                AxisLogger.instance().e("Unidentified download state");
                break;
        }
        return subHeading;
    }

    /**
     * A null item or a null status yields 0 progress.
     */
    private int calculateProgress(DownloadEntity item) {
        return item != null && item.getDownloadStatus() != null
                ? item.getDownloadStatus().getPercentageProgress()
                : 0;
    }

    /**
     * Returns the first IN_PROGRESS entry in insertion order. If there is none, it returns the
     * last entry, and null when the map is empty.
     */
    @Nullable
    private DownloadEntity getTopEntity() {
        DownloadEntity result = null;
        for (Map.Entry<String, DownloadEntity> entry: sessionDownloads.entrySet()) {
            result = entry.getValue();
            if (result.getDownloadStatus().getState() == DownloadStatus.State.IN_PROGRESS)
                break;
        }
        return result;
    }

    /**
     * Only the id, title and status are copied; other fields keep the defaults of a new
     * DownloadEntity.
     */
    private DownloadEntity copyFromDownloadEntity(@NonNull DownloadEntity sourceEntity) {
        DownloadEntity copiedEntity = new DownloadEntity();
        copiedEntity.setId(sourceEntity.getId());
        copiedEntity.setTitle(sourceEntity.getTitle());
        copiedEntity.setDownloadStatus(copyNewDownloadStatus(sourceEntity.getDownloadStatus()));
        return copiedEntity;
    }

    /**
     * Carries over the download id, percentage progress and state into a new status object.
     */
    private DownloadStatus copyNewDownloadStatus(DownloadStatus origin){
        DownloadStatus newStatus = new DownloadStatus(origin.getDownloadId());
        newStatus.setPercentageProgress(origin.getPercentageProgress());
        newStatus.setState(origin.getState());
        return newStatus;
    }
}
