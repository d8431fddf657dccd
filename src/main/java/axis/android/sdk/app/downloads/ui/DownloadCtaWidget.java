/*
 * Shows one download call-to-action inside a FrameLayout and reacts to taps on it. The constructor
 * reads the component type from XML attributes, inflates the matching layout, binds its views and
 * creates a CompositeDisposable. init must then supply the DownloadUiActions, because every redraw
 * and tap reads state from it. updateDownloadState maps the current download state to at most one
 * visible child, while onClick maps the same state to a popup menu, a confirmation dialog or the
 * start of a download. Rx actions started here share one CompositeDisposable, cleared on detach,
 * and their failures go through onError, which picks a dialog and redraws.
 */
package axis.android.sdk.app.downloads.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import axis.android.sdk.app.R;
import axis.android.sdk.app.downloads.DownloadComponentType;
import axis.android.sdk.app.downloads.utils.DownloadUtils;
import axis.android.sdk.client.base.network.NoConnectivityException;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.player.PlaybackLookupState;
import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.objects.functional.Action2;
import axis.android.sdk.common.rx.CommonSubscribers;
import axis.android.sdk.common.rx.RxUtils;
import axis.android.sdk.downloads.DownloadIntegrityException;
import axis.android.sdk.downloads.model.Download;
import axis.android.sdk.downloads.model.DownloadStatus;
import axis.android.sdk.downloads.pccw.provider.PccwDownloadException;
import axis.android.sdk.downloads.provider.exoplayer.ExoPlayerDownloadException;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class DownloadCtaWidget extends FrameLayout {
    private CompositeDisposable compositeDisposable;

    /**
     * Every mutually exclusive CTA view the state switch can show; updateLayoutState walks this
     * list to show one and hide the rest.
     */
    @BindViews({R.id.btn_item_detail_download, R.id.btn_download_ready_small,
            R.id.btn_download_pause, R.id.btn_download_error, R.id.btn_download_expired,
            R.id.btn_download_completed, R.id.btn_download_completed_small,
            R.id.btn_download_completed_more_options, R.id.btn_download_initialize,
            R.id.btn_download_pending, R.id.pb_download_in_progress})
    @Nullable
    List<View> downloadButtons;

    /**
     * Inner bar of the paused view, filled with the saved percentage when the state is PAUSED.
     */
    @BindView(R.id.btn_download_pause_bar)
    ProgressBar pbDownloadPause;

    /**
     * Inner bar of the in-progress view, updated with the percentage on each IN_PROGRESS redraw.
     */
    @BindView(R.id.pb_download_in_progress_bar)
    ProgressBar pbDownloadInProgress;

    private DownloadComponentType downloadComponentType;
    private DownloadUiActions downloadUiActions;
    /**
     * False after a tap, true after init or once the insufficient-memory warning has been shown;
     * while false, an out-of-space ERROR shows that warning on the next redraw.
     */
    private boolean isInitialStateIdentified;
    /**
     * Set from outside through setRenewable; it only decides which menu an EXPIRED download gets.
     */
    private boolean isRenewable;
    private String itemTitle;

    public DownloadCtaWidget(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DownloadCtaWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The component type is read first because getLayout and both resource lookups switch on
        // it; a missing value (default -1) that fromInteger maps to null throws here, before any
        // view is inflated.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DownloadCtaWidget, defStyleAttr, 0);
        // Index 0 is the component type attribute of the DownloadCtaWidget styleable
        downloadComponentType = DownloadComponentType.fromInteger(typedArray.getInt(0, -1));
        if (downloadComponentType == null) {
            throw new IllegalArgumentException("Attrs are not setup properly in DownloadCtaWidget");
        }
        // Recycled as soon as the single value has been read; the TypedArray must not be used
        // after this.
        typedArray.recycle();

        // Inflates into this widget itself, so the bound views become children of the FrameLayout.
        inflate(getContext(), getLayout(), this);

        // Binding must come after inflation, or the bound fields would find no views.
        ButterKnife.bind(this);
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing disposes pending renew, download, cancel and pause/resume work, so their
        // callbacks stop reaching this view once it leaves the window; clear, unlike dispose,
        // leaves the container usable if the view is attached again.
        if (compositeDisposable != null)
            compositeDisposable.clear();

        super.onDetachedFromWindow();
    }

    /**
     * Must be called before any redraw or tap, since both read downloadUiActions. Setting
     * isInitialStateIdentified to true here means a download that is already in an out-of-space
     * error when the screen opens draws the error button without popping the warning.
     */
    public void init(@NonNull ContentActions contentActions,
                     @NonNull DownloadUiActions downloadUiActions,
                     @NonNull String itemTitle) {
        this.downloadUiActions = downloadUiActions;
        this.itemTitle = itemTitle;
        isInitialStateIdentified = true;

        updateDownloadState();
    }

    /**
     * Shows the child whose id equals viewId and hides all others; with isDisplayed false, every
     * child and the widget itself become GONE. For example, btn_download_pending with true leaves
     * only the pending view VISIBLE, and the widget VISIBLE too.
     */
    public void updateLayoutState(@IdRes int viewId, boolean isDisplayed) {
        for (View view : downloadButtons) {
            view.setVisibility(view.getId() == viewId && isDisplayed ? VISIBLE : GONE);
        }

        setVisibility(isDisplayed ? VISIBLE : GONE);
    }

    public void updateDownloadState() {
        switch (downloadUiActions.getDownloadState()) {
            case IN_PROGRESS:
                // The bar is filled before the view is shown; without a UI model it gets 0.
                pbDownloadInProgress.setProgress(getDownloadProgressPercentage());
                updateLayoutState(R.id.pb_download_in_progress, true);
                break;
            case QUEUED:
            case CONTINUED:
                updateLayoutState(R.id.btn_download_pending, true);
                break;
            case PAUSED:
                pbDownloadPause.setProgress(getDownloadProgressPercentage());
                updateLayoutState(R.id.btn_download_pause, true);
                break;
            case COMPLETED:
            case RENEWED:
                // The completed view depends on the component type; MY_DOWNLOADS gets the variant
                // with more options.
                updateLayoutState(getDownloadCompletedCtaResource(), true);
                break;
            case ERROR:
                // The warning appears at most once per tap: onClick clears the flag and it is set
                // again right after showing, so later redraws in the same error show only the
                // error button.
                if (isErrorInsufficientMemory() && !isInitialStateIdentified) {
                    showInsufficientMemoryWarning();
                    isInitialStateIdentified = true;
                }
                updateLayoutState(R.id.btn_download_error, true);
                break;
            case EXPIRED:
                updateLayoutState(R.id.btn_download_expired, true);
                break;
            case UNKNOWN:
            case CANCELLED:
            case READY:
                // States with nothing downloaded show the start button only when the item is
                // entitled to download; otherwise the whole widget is hidden.
                updateLayoutState(getDownloadCtaResource(), downloadUiActions.isItemEntitledToDownload());
                break;
            default:
                break;
        }
    }

    @OnClick()
    public void onClick() {
        // An offline tap only posts a no-connectivity error event and leaves the flag and the view
        // unchanged.
        if (downloadUiActions.isOffline()) {
            RxEventBus.getInstance().postShowErrorDialogEvent(new NoConnectivityException());
            return;
        }

        // Re-arms the one-time insufficient-memory warning for any redraw this tap leads to.
        isInitialStateIdentified = false;
        switch (downloadUiActions.getDownloadState()) {
            case IN_PROGRESS:
            case PAUSED:
            case COMPLETED:
            case RENEWED:
            case EXPIRED:
                // States that already have a download open a popup whose items depend on the
                // state; queued ones go straight to a cancel confirmation, and an errored one
                // offers retry or cancel.
                createDownloadOptionMenu(this);
                break;
            case QUEUED:
            case CONTINUED:
                showCancelOrDeleteDownloadDialog(false);
                break;
            case ERROR:
                showTryAgainDownloadDialog();
                break;
            case CANCELLED:
            case UNKNOWN:
            case READY:
                // Ready, cancelled and unknown items start the download flow, which may first show
                // the mobile-data warning instead.
                showMobileDataWarningIfRequiredAndDownload();
                break;
            default:
                break;
        }
    }

    /**
     * Only POSITIVE does anything, opening the settings page; other buttons trigger no action
     * here.
     */
    private void showInsufficientMemoryWarning() {
        RxEventBus.getInstance()
                .postShowMessageDialog(DownloadUiUtils
                        .getInsufficientMemoryDialogUiModel(buttonAction -> {
                            if (buttonAction == ButtonAction.POSITIVE) {
                                downloadUiActions.openSettingsPage();
                            }
                        }, getResources()));
    }

    public void setRenewable(boolean renewable) {
        isRenewable = renewable;
    }

    /**
     * The menu is chosen from the state at tap time: in-progress and paused get their own menus,
     * completed or renewed ones depend on the component type, and expired ones depend on
     * isRenewable. Any other state logs an error and shows no popup, though the listener is still
     * attached below.
     */
    private void createDownloadOptionMenu(View view) {
        PopupMenu popup = new PopupMenu(getContext(), view);
        if (downloadUiActions.getDownloadState() == DownloadStatus.State.IN_PROGRESS) {
            popup.inflate(R.menu.menu_download_option_in_progress_actions);
            popup.show();
        } else if (downloadUiActions.getDownloadState() == DownloadStatus.State.PAUSED) {
            popup.inflate(R.menu.menu_download_option_pause_actions);
            popup.show();
        } else if (DownloadUtils.isCompletedOrRenewed(downloadUiActions.getDownloadState())) {
            int menuRes = downloadComponentType == DownloadComponentType.MY_DOWNLOADS ?
                    R.menu.menu_download_page_item_more_actions : R.menu.menu_download_option_completed_actions;
            popup.inflate(menuRes);
            popup.show();
        } else if (downloadUiActions.getDownloadState() == DownloadStatus.State.EXPIRED) {
            int menuRes = isRenewable ?
                    R.menu.menu_download_page_item_expired_actions : R.menu.menu_download_page_item_more_actions;
            popup.inflate(menuRes);
            popup.show();
        } else {
            AxisLogger.instance().e("Download action menu not recognised");
        }

        // Every menu item goes through this one listener, so ids absent from the inflated menu
        // never arrive; returning false reports the click as not consumed.
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_pause:
                case R.id.action_resume:
                    // Both ids trigger the same pauseOrResumeDownload call.
                    pauseOrResumeDownload();
                    break;
                case R.id.action_delete:
                    // Delete passes true and cancel passes false to choose the dialog model; on
                    // confirmation both run the same cancelDownload call.
                    showCancelOrDeleteDownloadDialog(true);
                    break;
                case R.id.action_cancel:
                    showCancelOrDeleteDownloadDialog(false);
                    break;
                case R.id.action_play:
                    downloadUiActions.offlinePlayBack();
                    break;
                case R.id.action_renew:
                    renewDownload();
                    break;
                default:
                    AxisLogger.instance().e("Item id not identified");
            }
            return false;
        });
    }

    /**
     * Only errors are handled, through onError; the subscription is kept in compositeDisposable so
     * detaching cancels it.
     */
    private void renewDownload() {
        compositeDisposable.add(downloadUiActions.renewDownload()
                .subscribeWith(CommonSubscribers.Completables.listenToError(this::onError)));
    }

    /**
     * Same pattern as renewDownload: errors go to onError, and the subscription is disposed on
     * detach.
     */
    private void downloadItem() {
        compositeDisposable.add(downloadUiActions.downloadItem()
                .subscribeWith(CommonSubscribers.Completables.listenToError(this::onError)));
    }

    /**
     * The action runs only on POSITIVE and always calls cancelDownload, whether a finished
     * download is being deleted or a queued one cancelled; the title falls back to an empty string
     * when no UI model exists.
     */
    private void showCancelOrDeleteDownloadDialog(boolean isCompletedDelete) {
        RxEventBus.getInstance().postShowMessageDialog(
                DownloadUiUtils.getCancelOrDeleteDownloadDialogUiModel(
                        buttonAction -> {
                            if (buttonAction == ButtonAction.POSITIVE) {
                                compositeDisposable.add(downloadUiActions.cancelDownload()
                                        .subscribeWith(CommonSubscribers.Completables.listenToError(this::onError)));
                            }
                        }, getResources(), isCompletedDelete, getTitle()));
    }

    /**
     * POSITIVE retries through pauseOrResumeDownload and NEGATIVE cancels; other buttons do
     * nothing.
     */
    private void showTryAgainDownloadDialog() {
        RxEventBus.getInstance()
                .postShowMessageDialog(DownloadUiUtils.getTryAgainDownloadDialogUiModel(
                        buttonAction -> {
                            if (buttonAction == ButtonAction.POSITIVE) {
                                pauseOrResumeDownload();
                            } else if (buttonAction == ButtonAction.NEGATIVE) {
                                compositeDisposable.add(downloadUiActions.cancelDownload()
                                        .subscribeWith(CommonSubscribers.Completables.listenToError(this::onError)));
                            }
                        }, getResources()));
    }

    /**
     * Unlike renew, download and cancel, this chain applies the RxUtils scheduler settings before
     * subscribing.
     */
    private void pauseOrResumeDownload() {
        compositeDisposable.add(downloadUiActions.pauseOrResumeDownload()
                .compose(RxUtils.Completables.setSchedulers())
                .subscribeWith(CommonSubscribers.Completables.listenToError(this::onError)));
    }

    private void showDownloadErrorDialog() {
        RxEventBus.getInstance()
                .postShowMessageDialog(DownloadUiUtils.getShowDownloadErrorDialogUiModel(getResources()));
    }

    private void showMediaAlreadyDownloadedDialog(Download download) {
        RxEventBus.getInstance()
                .postShowMessageDialog(DownloadUiUtils.getMediaAlreadyDownloadedUiModel(getResources(), download.getTitle()));
    }

    private void showVideoQualityWarningDialog() {
        RxEventBus.getInstance()
                .postShowMessageDialog(DownloadUiUtils.getVideoQualityDialogUiModel(
                        buttonAction -> {
                            if (buttonAction == ButtonAction.POSITIVE) {
                                downloadUiActions.openSettingsPage();
                            }
                        }, getResources(), itemTitle));
    }

    /**
     * Shared failure handler for every Rx action started in this widget.
     */
    private void onError(Throwable e) {
        // Integrity failures return early: no log, no dialog and no redraw.
        if (e instanceof DownloadIntegrityException) {
            return;
        }
        AxisLogger.instance().e("Action failed : ", e);
        // ExoPlayer failures map by reason to the video-quality, already-downloaded or
        // out-of-space dialog; any other reason gets the generic error dialog.
        if (e instanceof ExoPlayerDownloadException) {
            final ExoPlayerDownloadException downloadException = (ExoPlayerDownloadException) e;
            if (downloadException.getReason() == ExoPlayerDownloadException.Reason.NO_VIDEO_TRACKS_SELECTED) {
                showVideoQualityWarningDialog();
            } else if (downloadException.getReason() == ExoPlayerDownloadException.Reason.MEDIA_ALREADY_DOWNLOADED) {
                showMediaAlreadyDownloadedDialog(downloadException.getDownload());
            } else if (downloadException.getReason() == ExoPlayerDownloadException.Reason.INSUFFICIENT_FREE_SPACE) {
                showInsufficientMemoryWarning();
            } else {
                showDownloadErrorDialog();
            }
        } else if (e instanceof PccwDownloadException) {
            // Each reason of this exception maps to one dialog; a data network limitation reuses
            // the wait-for-Wi-Fi dialog, which can open settings.
            switch (((PccwDownloadException) e).reason) {
                case INVALID_PIN:
                    showInvalidPinErrorDialog();
                    break;
                case CONCURRENCY_LIMIT:
                    showConcurrentLimitDialog();
                    break;
                case NOT_REGISTERED_DEVICE:
                    showNotRegisteredDevice();
                    break;
                case NMAFERR_SD_HBO_EXCEED_LIMIT:
                    showHboExceedLimitDialog();
                    break;
                case NMAFERR_SD_HBO_EXCEED_MONTHLY_QUOTA:
                    showHboExceedMonthlyQuota();
                    break;
                case DATA_NETWORK_LIMITATION:
                    showWaitingForWifiToDownloadDialog();
                    break;
                case NORMAL_ERROR:
                    showDownloadErrorDialog();
                    break;
                default:
                    AxisLogger.instance().e("Action failed : ", e);
                    break;
            }
        } else {
            showDownloadErrorDialog();
        }
        // Redraws after every failure that gets past the integrity check, so the CTA matches the
        // state the failed action left behind.
        updateDownloadState();
    }

    /**
     * The error dialogs in this group post a title and message pair built from string resources.
     */
    private void showNotRegisteredDevice() {
        RxEventBus.getInstance().postShowErrorMessageDialogEvent(
                new Pair<>(getResources().getString(R.string.dlg_default_error_title),
                getResources().getString(R.string.error_not_registered_device)));
    }

    private void showConcurrentLimitDialog() {
        RxEventBus.getInstance().postShowErrorMessageDialogEvent(
                new Pair<>(getResources().getString(R.string.dlg_error_title_oops),
                getResources().getString(R.string.dlg_msg_concurrency_limit)));
    }

    private void showInvalidPinErrorDialog() {
        RxEventBus.getInstance().postShowErrorMessageDialogEvent(
                new Pair<>(getResources().getString(R.string.dlg_default_error_title),
                getResources().getString(R.string.error_invalid_pin)));
    }

    private void showHboExceedLimitDialog() {
        RxEventBus.getInstance().postShowErrorMessageDialogEvent(
                new Pair<>(getResources().getString(R.string.dlg_hbo_dowload_limit_error_title),
                getResources().getString(R.string.dlg_hbo_dowload_limit_error_message)));
    }

    private void showHboExceedMonthlyQuota() {
        RxEventBus.getInstance().postShowErrorMessageDialogEvent(
                new Pair<>(getResources().getString(R.string.dlg_hbo_dowload_exceed_monthly_quota_error_title),
                getResources().getString(R.string.dlg_hbo_dowload_exceed_monthly_quota_error_message)));
    }

    /**
     * Download analytics fire as soon as the callback is built, before validation reports back, so
     * they run on each attempt even if validation later fails.
     */
    private Action2<Boolean, Pair<Boolean, String>> listenToPlaybackValidation() {
        downloadUiActions.triggerDownloadAnalytics();
        // A true flag with media metadata available starts the download. A true flag without
        // metadata shows the quality warning (SD file unavailable) or the generic error, but only
        // once playback files are ready, and then redraws. A false flag shows the initialize view.
        return (aBoolean, drm) -> {
            if (aBoolean && downloadUiActions.isDownloadMediaMetaAvailable()) {
                downloadItem();
            } else if (aBoolean) {
                if (downloadUiActions.getPlaybackLookupState() == PlaybackLookupState.PLAYBACK_FILES_READY) {
                    if (downloadUiActions.isSdFileUnavailable()) {
                        showVideoQualityWarningDialog();
                    } else {
                        showDownloadErrorDialog();
                    }
                }
                updateDownloadState();
            } else {
                updateLayoutState(R.id.btn_download_initialize, true);
            }
        };
    }

    private void showMobileDataWarningIfRequiredAndDownload() {
        // When the mobile-data check asks for a warning, the download does not start and the user
        // is pointed to settings instead.
        if (downloadUiActions.showMobileDownloadWarningDialog()) {
            showWaitingForWifiToDownloadDialog();
        } else {
            downloadUiActions.registerDownloadContentValidation(listenToPlaybackValidation());
        }
    }

    private void showWaitingForWifiToDownloadDialog() {
        RxEventBus.getInstance()
                .postShowMessageDialog(DownloadUiUtils
                        .getWaitingForWifiToDownloadDialogUiModel(buttonAction -> {
                            if (buttonAction == ButtonAction.POSITIVE) {
                                downloadUiActions.openSettingsPage();
                            }
                        }, getResources()));
    }

    /**
     * Returns an empty string rather than null, so the dialog model always gets a title.
     */
    @NonNull
    private String getTitle() {
        return downloadUiActions.getDownloadUiModel() != null
                ? downloadUiActions.getDownloadUiModel().getTitle() : "";
    }

    /**
     * Returns 0 when no UI model exists, which leaves the bar empty.
     */
    private int getDownloadProgressPercentage() {
        return downloadUiActions.getDownloadUiModel() != null
                ? downloadUiActions.getDownloadUiModel().getProgressPercentage() : 0;
    }

    @IdRes
    private int getDownloadCtaResource() {
        // The hero type uses the large start button and every other listed type the small one; a
        // component type missing here and in getDownloadCompletedCtaResource throws
        // IllegalStateException on redraw.
        switch (downloadComponentType) {
            case ITEM_DETAIL_HERO:
                return R.id.btn_item_detail_download;
            case ITEM_DETAIL_EPISODE:
            case MY_DOWNLOADS:
            case DOWNLOAD_PANEL:
                return R.id.btn_download_ready_small;
            default:
                throw new IllegalStateException("Not yet implemented. Please check component type");
        }
    }

    @IdRes
    private int getDownloadCompletedCtaResource() {
        switch (downloadComponentType) {
            case ITEM_DETAIL_HERO:
                return R.id.btn_download_completed;
            case ITEM_DETAIL_EPISODE:
            case DOWNLOAD_PANEL:
                return R.id.btn_download_completed_small;
            case MY_DOWNLOADS:
                return R.id.btn_download_completed_more_options;
            default:
                throw new IllegalStateException("Not yet implemented. Please check component type");
        }
    }

    @LayoutRes
    private int getLayout() {
        // Only the hero type has its own layout; all other types share the default one.
        switch (downloadComponentType) {
            case ITEM_DETAIL_HERO:
                return R.layout.download_cta_dh_hero;
            default:
                return R.layout.download_cta;
        }
    }

    /**
     * True only in ERROR with the out-of-free-space error; the state is checked first, so the
     * model's error is read only when the state is ERROR.
     */
    private boolean isErrorInsufficientMemory() {
        return downloadUiActions.getDownloadState() == DownloadStatus.State.ERROR &&
                downloadUiActions.getDownloadUiModel().getError() ==
                        DownloadStatus.Error.FILE_CANNOT_BE_CREATED_LOCALLY_INSUFFICIENT_FREE_SPACE;
    }
}
