/*
 * Provides download and payment actions for a single episode, built from an ItemSummary. It keeps
 * its own DownloadUiModel, seeded from the stored download entity and replaced by matching
 * progress events. Each download, renew, delete and pause call goes through PccwDownloadAction,
 * keyed by the episode's custom id. Entitlement, payment content id and payment type all come from
 * a PaymentUtilHelper built from the config's general custom fields and the summary. A pending
 * auto-download is stored in the shared PageModel as an episode id, so after sign-in only the row
 * with the matching id reports autoPerformDownLoadCta.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel;

import axis.android.sdk.app.R;
import com.obmemex.nowtv.nmaf.core.NMAFFramework;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import axis.android.sdk.app.downloads.model.DownloadUiModel;
import axis.android.sdk.app.downloads.model.DownloadUiModelBuilder;
import axis.android.sdk.app.downloads.ui.DownloadUiActions;
import axis.android.sdk.app.downloads.utils.DownloadUtils;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.util.ItemUtils;
import axis.android.sdk.app.util.PaymentUtilHelper;
import axis.android.sdk.app.webview.enums.PaymentType;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.player.PlaybackLookupState;
import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.client.util.ItemDataUtils;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.common.objects.functional.Action;
import axis.android.sdk.common.objects.functional.Action2;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.downloads.db.entity.DownloadEntity;
import axis.android.sdk.downloads.db.entity.UserProfile;
import axis.android.sdk.downloads.model.DownloadStatus;
import axis.android.sdk.nmaf.NmafOttId;
import axis.android.sdk.nmaf.model.NmafEntitlement;
import axis.android.sdk.nmaf.model.SubscribePathRequestFactory;
import axis.android.sdk.nmafutils.OttUrls;
import axis.android.sdk.service.model.ItemDetail;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.ProfileDetail;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class EpisodeViewModel implements DownloadUiActions {

    private ContentActions contentActions;
    private PccwDownloadAction pccwDownloadAction;
    private ItemSummary itemSummary;
    private DownloadUiModel downloadUiModel;
    private Action offlinePlayBack;
    private PaymentUtilHelper paymentUtilHelper;

    /**
     * Package-private. contentActions must be assigned before the helper is built, because
     * getGeneralCustomFields reads it.
     */
    EpisodeViewModel(@NonNull ItemSummary itemSummary,
                     @NonNull PccwDownloadAction pccwDownloadAction,
                     @NonNull ContentActions contentActions) {
        this.itemSummary = itemSummary;
        this.pccwDownloadAction = pccwDownloadAction;
        this.contentActions = contentActions;
        this.paymentUtilHelper = new PaymentUtilHelper(getGeneralCustomFields(), itemSummary, false);
        initDownloadUiModel();
    }

    private Object getGeneralCustomFields() {
        return contentActions.getConfigActions().getConfigModel().getGeneralCustomFields();
    }

    @Override
    public DownloadUiModel getDownloadUiModel() {
        return downloadUiModel;
    }

    @Override
    public DownloadStatus.State getDownloadState() {
        return downloadUiModel == null || downloadUiModel.getState() == null
                ? DownloadStatus.State.READY
                : downloadUiModel.getState();
    }

    @Override
    public boolean isSdFileUnavailable() {
        return false;
    }

    @Override
    public boolean isItemEntitledToDownload() {
        return ItemUtils.getDownloadable(itemSummary.getOffers());
    }

    @Override
    public boolean isDownloadMediaMetaAvailable() {
        return true;
    }

    @Override
    public Completable pauseOrResumeDownload() {
        return pccwDownloadAction.pauseOrResume(itemSummary.getCustomId());
    }

    @Override
    public Completable downloadItem() {
        // When nothing was downloaded before, a minimal model is built from the custom id and
        // episode name, so the entity mapping never receives null.
        if (this.downloadUiModel == null) {
            this.downloadUiModel = new DownloadUiModelBuilder()
                    .setId(itemSummary.getCustomId())
                    .setTitle(getTitle())
                    .build();
        }

        // Fetches the full item with ExpandType.ALL and downloads from that result rather than
        // from the row's summary.
        ItemParams params = new ItemParams(itemSummary.getId());
        params.setExpandType(ItemParams.ExpandType.ALL);

        return contentActions.getItemActions().getItemRx2(params)
                .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream())
                .flatMapCompletable(item -> downloadWithChainplay(item, null));
    }

    /**
     * The itemSummary parameter shadows the field. The fetched item feeds the playback meta, while
     * the content type comes from this.itemSummary, and the payment content id and payment type
     * come from the helper built on the field.
     */
    private Completable downloadWithChainplay(ItemSummary itemSummary, @Nullable ItemDetail next) {
        ProfileDetail profileDetail = contentActions.getAccountActions()
                .getProfileActions().getProfileModel().getProfile();

        UserProfile userProfile = new UserProfile(profileDetail.getId(),
                profileDetail.getName(),
                profileDetail.getColor());

        String userId = contentActions.getAccountActions().getAccountModel().getUserId();

        return pccwDownloadAction.downloadWithImageMeta(DownloadUtils.mapToPccwDownloadEntity(downloadUiModel,
                ItemDataUtils.toPlaybackMediaMeta(itemSummary, "",
                        paymentUtilHelper.getPaymentContentId(true), userId, null),
                userId, "", userProfile, ItemUtils.getContentType(this.itemSummary),
                paymentUtilHelper.getPaymentFlowContentInfo()));
    }

    /**
     * Acts only on a completed or renewed download. The stored expiry is checked when offline or
     * entitled; otherwise the download is marked expired at once.
     */
    public void checkoutDownloadExpiredTime() {
        DownloadEntity downloadEntity = pccwDownloadAction.getDownloadEntity(itemSummary.getCustomId());
        if (DownloadUtils.isCompletedOrRenewed(downloadEntity)) {
            if (isOffline() || isEntitled(getCachedEntitlements())) {
                pccwDownloadAction.checkoutDownloadExpired(itemSummary.getCustomId());
            } else {
                pccwDownloadAction.expired(itemSummary.getCustomId());
            }
        }
    }

    @Override
    public Completable cancelDownload() {
        return pccwDownloadAction.delete(itemSummary.getCustomId());
    }

    /**
     * An entitled user renews now. Otherwise the Completable completes at once and the payment
     * page opens after a session refresh, with no pending renew flag recorded.
     */
    @Override
    public Completable renewDownload() {
        if (isEntitled(getCachedEntitlements())) {
            return pccwDownloadAction.renewDownload(itemSummary.getCustomId());
        } else {
            upDateSession(() -> RxEventBus.getInstance()
                    .postOpenPaymentFlowPage(getPaymentFlowUrl()));
        }

        return Completable.complete();
    }

    @Override
    public void offlinePlayBack() {
        if (offlinePlayBack != null) {
            offlinePlayBack.call();
        }
    }

    @Override
    public void triggerDownloadAnalytics() {
    }

    @Override
    public boolean showMobileDownloadWarningDialog() {
        return pccwDownloadAction.isDownloadNetworkRuleViolated();
    }

    @Override
    public void openSettingsPage() {
        contentActions.getPageActions().changePage("/account", false);
    }

    /**
     * Ignored while the download action initializes. A signed-out user is sent to sign-in, and
     * this episode's id becomes the pending auto-download. Without entitlement, the payment page
     * opens after a session refresh. Otherwise downloadReady is called with false and then true,
     * each with a null pair.
     */
    @Override
    public void registerDownloadContentValidation(Action2<Boolean, Pair<Boolean, String>> downloadReady) {
        if (pccwDownloadAction.isInitializing()) {
            return;
        }

        if (!isAuthorized()) {
            requestSignIn();
            setAutoPerformDownload(itemSummary.getId());
        } else if (!isEntitled(getCachedEntitlements())) {
            upDateSession(() ->
                    RxEventBus.getInstance()
                            .postOpenPaymentFlowPage(getPaymentFlowUrl()));
        } else {
            downloadReady.call(false, null);
            downloadReady.call(true, null);
        }
    }

    public void setOfflinePlayBack(Action offlinePlayBack) {
        this.offlinePlayBack = offlinePlayBack;
    }

    public void setAutoPerformDownload(String itemId) {
        getPageModel().setAutoDownloadEpisodeID(itemId);
    }

    /**
     * Delegates to the helper built from this episode's summary, so the answer is specific to this
     * row.
     */
    private boolean isEntitled(NmafEntitlement entitlements) {
        return paymentUtilHelper.isItemEntitled(entitlements);
    }

    private NmafEntitlement getCachedEntitlements() {
        return contentActions.getNmafEntitlementsService().getCachedEntitlements();
    }

    private void requestSignIn() {
        contentActions.getAccountActions().requestSignIn();
    }

    private boolean isAuthorized() {
        return contentActions.getAccountActions().isAuthorized();
    }

    /**
     * Only DISCONNECTED counts as offline. Calling equals on the constant also tolerates a null
     * state.
     */
    @Override
    public boolean isOffline() {
        return ConnectivityModel.State.DISCONNECTED.equals(contentActions.getConnectivityModel().getState());
    }

    /**
     * The title is the episode name, so download entries show it rather than a series title.
     */
    public String getTitle() {
        return itemSummary.getEpisodeName();
    }

    /**
     * Get download progress updates for this episode
     *
     * @return {@link Flowable} of {@link DownloadUiModel}, completing silently on error.
     */
    public Flowable<DownloadUiModel> getDownloadProgress() {
        // LATEST keeps only the newest pending event when the consumer lags. Events for other
        // custom ids are dropped. Each kept event replaces the cached model, and CANCELLED clears
        // it so getDownloadState falls back to READY. Errors end the stream quietly.
        return pccwDownloadAction
                .getDownloadProgressUpdateRelay()
                .toFlowable(BackpressureStrategy.LATEST)
                .filter(entity -> StringUtils.isEqual(entity.getId(), itemSummary.getCustomId()))
                .map(DownloadUtils::mapToDownloadUiModel)
                .doOnNext(downloadUiModel -> {
                    this.downloadUiModel = downloadUiModel;
                    if (downloadUiModel.getState() == DownloadStatus.State.CANCELLED) {
                        this.downloadUiModel = null;
                    }
                })
                .onErrorResumeNext(Flowable.empty())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public ItemSummary getItemSummary() {
        return itemSummary;
    }

    private PageModel getPageModel() {
        return contentActions.getPageActions().getPageModel();
    }

    /**
     * Matches on getId, the plain id, not the custom id that downloads use. It is true only for
     * the episode whose id was stored as pending, and only once authorized.
     */
    public boolean autoPerformDownLoadCta() {
        return !TextUtils.isEmpty(getPageModel().getAutoDownloadEpisodeID()) &&
                getPageModel().getAutoDownloadEpisodeID()
                        .equals(itemSummary.getId()) &&
                isAuthorized();
    }

    /**
     * The action runs only when the refresh returns no error and a non-empty OTT id. An empty id
     * ends the session, and an error drops the action.
     */
    private void upDateSession(final Action action) {
        NmafOttId.updateSession(error -> {
            if (error == null) {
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

    /**
     * The request combines several values: the payment content id (requested with false), the
     * payment type's template value, the embedded item id and the current language code.
     */
    public String getPaymentFlowUrl() {
        PaymentType paymentFlowContentInfo = paymentUtilHelper.getPaymentFlowContentInfo();

        // accountweb is appended with no separator, so server_base_url needs a trailing slash to
        // form a separate path segment.
        String baseUrl = NMAFFramework.getSharedInstance().getBaseContext().getString(R.string.server_base_url) + "accountweb";
        String contentId = paymentUtilHelper.getPaymentContentId(false);
        String type = paymentFlowContentInfo.getTemplateValue();
        String embeddedItemId = paymentUtilHelper.getPaymentFlowItemId();
        String localeCode = contentActions.getConfigActions().getCurrentLanguageCode();

        return OttUrls.getRwPurchasePath(
                SubscribePathRequestFactory.createRequestForItem(baseUrl, contentId,
                        type,
                        embeddedItemId, localeCode));
    }

    /**
     * When no entity is stored, the model stays null and getDownloadState reports READY until a
     * download starts.
     */
    private void initDownloadUiModel() {
        DownloadEntity downloadEntity = pccwDownloadAction.getDownloadEntity(itemSummary.getCustomId());

        if (downloadEntity != null) {
            this.downloadUiModel = DownloadUtils.mapToDownloadUiModel(downloadEntity);
        }
    }

    @Override
    public PlaybackLookupState getPlaybackLookupState() {
        return null;
    }

}
