/*
 * Backs one row of the downloads list, which is either a single downloaded item or a show entry
 * that groups episodes. For item rows, init loads the stored download record, builds the UI model
 * and an entitlement checker, and checks expiry. Show rows skip that step, so downloadEntity,
 * downloadUiModel and itemEntitlementHelper start as null. getDownloadProgress streams download
 * updates filtered to this row, keeps downloadUiModel current and removes the row from the adapter
 * on cancellation. If the row is not entitled, renewing opens the payment flow and records the
 * row's id as a pending renewal, and a later profile payment event finishes that renewal or
 * deletes the download.
 */
package axis.android.sdk.app.downloads.viewmodel;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import axis.android.sdk.app.downloads.adapter.MyDownloadsAdapter;
import axis.android.sdk.app.downloads.adapter.ViewTypeEntry;
import axis.android.sdk.app.downloads.model.DownloadUiModel;
import axis.android.sdk.app.downloads.ui.DownloadUiActions;
import axis.android.sdk.app.downloads.utils.DownloadUtils;
import axis.android.sdk.app.pccw.downloads.ItemEntitlementHelper;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.player.PlayerActivity;
import axis.android.sdk.app.player.PlayerItem;
import axis.android.sdk.app.webview.enums.PaymentType;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.player.PlaybackLookupState;
import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.common.objects.functional.Action;
import axis.android.sdk.common.objects.functional.Action2;
import axis.android.sdk.common.playback.model.PlaybackMediaMeta;
import axis.android.sdk.common.rx.CommonSubscribers;
import axis.android.sdk.common.rx.RxUtils;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.downloads.db.entity.DownloadEntity;
import axis.android.sdk.downloads.model.DownloadStatus;
import axis.android.sdk.nmaf.NmafOttId;
import axis.android.sdk.nmaf.model.NmafEntitlement;
import axis.android.sdk.nmaf.model.SubscribePathRequestFactory;
import axis.android.sdk.nmafutils.OttUrls;
import axis.android.sdk.service.model.ItemSummary;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

public class MyDownloadsRowViewModel implements DownloadUiActions {
    private final ContentActions contentActions;
    private final PccwDownloadAction pccwDownloadAction;
    private final MyDownloadsAdapter myDownloadsAdapter;
    private PlaybackMediaMeta playbackMediaMeta;
    /**
     * Loaded only by init for item rows and null for show rows, so playDownload,
     * getPaymentFlowUrl, isTvod and the expiry getters need an item row that has a stored record.
     */
    private DownloadEntity downloadEntity;
    /**
     * Null means there is no download, and getDownloadState then reports READY; it is cleared
     * again after a cancel.
     */
    private DownloadUiModel downloadUiModel;
    private boolean isShowEntry;
    /**
     * Set only by the three-argument init and read only when a show row is cancelled; the
     * two-argument init leaves any earlier value in place.
     */
    private String profileId;
    /**
     * Built from the stored entitlement id and payment type, so it stays null without a record,
     * and renewDownload depends on it.
     */
    private ItemEntitlementHelper itemEntitlementHelper;
    private MyDownloadsViewModel myDownloadsViewModel;

    public MyDownloadsRowViewModel(MyDownloadsViewModel myDownloadsViewModel,
                                   MyDownloadsAdapter myDownloadsAdapter,
                                   ContentActions contentActions,
                                   PccwDownloadAction pccwDownloadAction) {
        this.myDownloadsAdapter = myDownloadsAdapter;
        this.contentActions = contentActions;
        this.myDownloadsViewModel = myDownloadsViewModel;
        this.pccwDownloadAction = pccwDownloadAction;
    }

    public void init(PlaybackMediaMeta playbackMediaMeta,
                     boolean isShowEntry,
                     String profileId) {
        // Stored before delegating, so the profile id is in place before the shared setup runs.
        this.profileId = profileId;
        init(playbackMediaMeta, isShowEntry);
    }

    public void init(PlaybackMediaMeta playbackMediaMeta,
                     boolean isShowEntry) {
        this.isShowEntry = isShowEntry;
        this.playbackMediaMeta = playbackMediaMeta;
        // Show rows have no single download record of their own, so no lookup or expiry check is
        // done for them.
        if (!isShowEntry) {
            downloadEntity = pccwDownloadAction.getDownloadEntity(playbackMediaMeta.getCustomId());
            if (downloadEntity != null) {
                downloadUiModel = DownloadUtils.mapToDownloadUiModel(downloadEntity);
                itemEntitlementHelper = new ItemEntitlementHelper(downloadEntity.getPlaybackMediaMeta().getEntitlementId(),downloadEntity.getPaymentType());
                // Runs last because it reads both downloadEntity and the helper built just above.
                checkoutExpired();
            }
        }
    }

    public void listenToProfileActionUpdates(CompositeDisposable disposable) {
        // The caller's disposable is also passed into the handler, so the follow-up delete or
        // renew subscriptions are disposed together with this one.
        disposable.add(contentActions.getAccountActions().getAccountModel().getProfileModel().getUpdateAction().subscribe(action -> handleProfileUpdate(action, disposable)));
    }

    /**
     * Every row gets every profile action. SUCCESSFUL_PAYMENT deletes this row's download and
     * SVOD_SUCCESSFUL_PAYMENT renews it, each only when the row's id matches the pending renew id.
     */
    private void handleProfileUpdate(ProfileModel.Action action, CompositeDisposable disposable) {
        switch (action) {
            case SUCCESSFUL_PAYMENT:
                if (isAutoPerformRenewDownload()) {
                    // Errors from the delete are swallowed by the subscriber.
                    disposable.add(pccwDownloadAction.delete(playbackMediaMeta.getCustomId()).subscribeWith(CommonSubscribers.Completables.doNothingOnError()));
                }
                break;
            case SVOD_SUCCESSFUL_PAYMENT:
                if (isAutoPerformRenewDownload()) {
                    // Entitlements are fetched again first. On success the renewal goes through
                    // renewDownload, which checks the cached entitlements. On error the row renews
                    // directly with no entitlement check.
                    disposable.add(contentActions.getNmafEntitlementsService()
                            .getNmafEntitlements(true)
                            .compose(AppTransformersRx2.setSingleSchedulers())
                            .subscribe(entitlement->autoRenewDownload(disposable),e->autoRenewDownloadDirectly(disposable)));
                }
                break;
            default:
                break;
        }
    }

    private void autoRenewDownload(CompositeDisposable disposable) {
        // The pending id is cleared before renewing, so a later payment event does not match this
        // row again.
        contentActions.getPageActions().getPageModel().setAutoPerformRenewId(null);
        disposable.add(renewDownload()
                .subscribeWith(CommonSubscribers.Completables.listenToError(e -> AxisLogger.instance().e(e))));
    }

    private void autoRenewDownloadDirectly(CompositeDisposable disposable) {
        // Clears the pending id as well, then calls the download action's renew without going
        // through renewDownload's entitlement check.
        contentActions.getPageActions().getPageModel().setAutoPerformRenewId(null);
        disposable.add(pccwDownloadAction.renewDownload(playbackMediaMeta.getCustomId())
                .subscribeWith(CommonSubscribers.Completables.listenToError(e -> AxisLogger.instance().e(e))));
    }

    private boolean isAutoPerformRenewDownload() {
        // Null or empty means no renewal is pending. Otherwise it must equal this row's custom id;
        // for example, pending "a1" with row "a1" gives true, and with row "b2" gives false.
        return !TextUtils.isEmpty(contentActions.getPageActions().getPageModel().getAutoPerformRenewId())
                && contentActions.getPageActions().getPageModel().getAutoPerformRenewId().equals(playbackMediaMeta.getCustomId());
    }

    @Override
    public DownloadUiModel getDownloadUiModel() {
        return downloadUiModel;
    }

    @Override
    public void triggerDownloadAnalytics() {

    }

    public void playDownload(Context context, String entryName) {
        String contentId = playbackMediaMeta.getCustomId();

        // The content type comes from the stored record. The item type is EPISODE for TV shows and
        // MOVIE otherwise.
        PlayerItem playerItem = new PlayerItem(downloadEntity.getContentType(), contentId, entryName, playbackMediaMeta.isTvShow() ? ItemSummary.TypeEnum.EPISODE.toString() : ItemSummary.TypeEnum.MOVIE.toString());
        if (playbackMediaMeta.isTvShow()) {
            // Episode rows also carry the episode number and the parent show's custom id as
            // strings.
            playerItem.setEpisodeNumber(String.valueOf(playbackMediaMeta.getEpisodeNumber()));
            playerItem.setSeriesId(String.valueOf(playbackMediaMeta.getAssociatedShow().getCustomId()));
        }
        playerItem.setPagePath("");
        PlayerActivity.createAndStartPlayerIntent(context, playerItem);
    }

    public boolean isItemReadyToPlay() {
        return myDownloadsViewModel.isItemReadyToPlay(playbackMediaMeta.getCustomId());
    }

    @NonNull
    @Override
    public synchronized DownloadStatus.State getDownloadState() {
        // If either the model or its state is null, the row falls back to READY, which is why the
        // result can be @NonNull.
        return downloadUiModel != null && downloadUiModel.getState() != null ? downloadUiModel.getState() : DownloadStatus.State.READY;
    }

    @Override
    public void registerDownloadContentValidation(Action2<Boolean, Pair<Boolean, String>> downloadContentValidated) {

    }

    @Override
    public Completable pauseOrResumeDownload() {
        return pccwDownloadAction.pauseOrResume(playbackMediaMeta.getCustomId());
    }

    @Override
    public Completable downloadItem() {
        // Rebuilds a download record from the current UI model and metadata, then applies the
        // shared schedulers.
        return pccwDownloadAction.downloadWithImageMeta(DownloadUtils.mapToDownloadEntity(downloadUiModel, playbackMediaMeta)).compose(RxUtils.Completables.setSchedulers());
    }

    @Override
    public Completable cancelDownload() {
        return pccwDownloadAction.delete(playbackMediaMeta.getCustomId())
                .doOnComplete(() -> downloadUiModel = null);
    }

    @Override
    public Completable renewDownload() {
        // When not entitled against the cached entitlements, nothing is renewed and the
        // Completable completes at once. The payment page opens only after a successful session
        // refresh. The pending renew id is set right away, whatever the session outcome.
        if (!itemEntitlementHelper.isEntitled(getCachedEntitlements())) {
            upDateSession(()->RxEventBus.getInstance().postOpenPaymentFlowPage(getPaymentFlowUrl()));
            contentActions.getPageActions().getPageModel().setAutoPerformRenewId(playbackMediaMeta.getCustomId());
            return Completable.complete();
        }
        return pccwDownloadAction.renewDownload(playbackMediaMeta.getCustomId());
    }

    private String getPaymentFlowUrl() {
        // The payment URL is built from the server base URL plus "accountweb", the entitlement id,
        // the stored payment type and the language code. The item id is sent only for TVOD; other
        // types pass an empty string.
        return axis.android.sdk.nmafutils.OttUrls.getRwPurchasePath(
                SubscribePathRequestFactory.createRequestForItem(
                        com.obmemex.nowtv.nmaf.core.NMAFFramework.getSharedInstance().getBaseContext().getString(axis.android.sdk.app.R.string.server_base_url) + "accountweb",
                        playbackMediaMeta.getEntitlementId(),
                        downloadEntity.getPaymentType(),
                        PaymentType.fromString(downloadEntity.getPaymentType()) == PaymentType.TVOD ? playbackMediaMeta.getId() : "",
                        contentActions.getConfigActions().getCurrentLanguageCode()));
    }

    private NmafEntitlement getCachedEntitlements(){
        return contentActions.getNmafEntitlementsService().getCachedEntitlements();
    }

    private void upDateSession(axis.android.sdk.common.objects.functional.Action action) {
        // If the refresh reports an error, nothing is done. With no error but an empty OTT id, the
        // session is marked invalid. Otherwise the action runs.
        NmafOttId.updateSession(e -> {
            if (e == null) {
                if (TextUtils.isEmpty(NmafOttId.getOttId())) {
                    sessionInvalid();
                } else {
                    action.call();
                }
            }
        });
    }

    private void sessionInvalid() {
        contentActions.getAccountActions().sessionInvalid();
    }

    private void checkoutExpired() {
        // Only completed or renewed downloads are checked for expiry; any other state returns
        // early.
        if (!DownloadUtils.isCompletedOrRenewed(downloadEntity)) {
            return;
        }
        // An offline row is never marked expired here, even without entitlement; it takes the same
        // path as an entitled one.
        if (isOffline() || itemEntitlementHelper.isEntitled(getCachedEntitlements())) {
            pccwDownloadAction.checkoutDownloadExpired(playbackMediaMeta.getCustomId());
        } else {
            pccwDownloadAction.expired(playbackMediaMeta.getCustomId());
        }
    }

    public boolean isTvod() {
        // Compares the stored payment type with TVOD's string form; a row without a record cannot
        // answer this.
        return PaymentType.TVOD.toString().equals(downloadEntity.getPaymentType());
    }

    @Override
    public boolean showMobileDownloadWarningDialog() {
        return pccwDownloadAction.isDownloadNetworkRuleViolated();
    }

    @Override
    public void openSettingsPage() {
        // Opens the account preferences route.
        contentActions.getPageActions().changePage("/account/preferences", false);
    }

    @Override
    public boolean isItemEntitledToDownload() {
        return false;
    }

    @Override
    public boolean isDownloadMediaMetaAvailable() {
        return false;
    }

    @Override
    public PlaybackLookupState getPlaybackLookupState() {
        return null;
    }

    @Override
    public boolean isSdFileUnavailable() {
        return false;
    }

    @Override
    public void offlinePlayBack() {

    }

    @Override
    public boolean isOffline() {
        // Only DISCONNECTED counts as offline; any other connectivity state does not.
        return contentActions.getConnectivityModel().getState() == ConnectivityModel.State.DISCONNECTED;
    }

    public Flowable<DownloadUiModel> getDownloadProgress() {
        return pccwDownloadAction.getDownloadProgressUpdateRelay()
                .toFlowable(BackpressureStrategy.BUFFER)
                .filter(downloadEntity -> {
                    // An item row matches updates whose id equals its custom id. A show row
                    // matches episodes whose associated show has that custom id, and episodes
                    // without a show are skipped.
                    if (!isShowEntry) {
                        return StringUtils.isEqual(downloadEntity.getId(), playbackMediaMeta.getCustomId());
                    } else {
                        return downloadEntity.getPlaybackMediaMeta().getAssociatedShow() != null && StringUtils.isEqual(downloadEntity.getPlaybackMediaMeta().getAssociatedShow().getCustomId(), playbackMediaMeta.getCustomId());
                    }
                }).map(DownloadUtils::mapToDownloadUiModel).doOnNext(downloadUiModel -> {
                    // A cancelled episode on a show row removes the row only when the show has no
                    // episodes left for this profile, and the show row does not store that model.
                    // A show row with any other state, or with no profileId, falls through to the
                    // else branch and stores the model.
                    if (isShowEntry && downloadUiModel.getState() == DownloadStatus.State.CANCELLED && profileId != null) {
                        if (!myDownloadsViewModel.showStillHasEpisodes(playbackMediaMeta.getCustomId(), profileId)) {
                            myDownloadsAdapter.removeItemById(playbackMediaMeta.getCustomId());
                        }
                    } else {
                        this.downloadUiModel = downloadUiModel;
                        // A cancelled single item removes its row and clears the model, so
                        // getDownloadState falls back to READY.
                        if (downloadUiModel.getState() == DownloadStatus.State.CANCELLED) {
                            myDownloadsAdapter.removeItemById(playbackMediaMeta.getCustomId());
                            this.downloadUiModel = null;
                        }
                    }
                });
    }

    public String getSummaryDescription(ViewTypeEntry viewTypeEntry) {
        // The summary text comes from the parent view model for the given entry.
        return myDownloadsViewModel.getSummaryDescriptionForItem(viewTypeEntry);
    }

    public boolean isShowExpiredInformation() {
        // Expiry display depends on the stored record, so this needs an item row.
        return DownloadUtils.isShowExpiredInformation(downloadEntity);
    }

    public String getExpiredTime(String days, String hr, String min) {
        // The unit labels are passed through unchanged to build the remaining-time text from the
        // stored record.
        return DownloadUtils.getExpiredTime(downloadEntity, days, hr, min);
    }
}
