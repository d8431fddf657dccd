/*
 * Backs the hero area of one item's detail page: auto-perform checks, the payment URL and the
 * offline download actions. Page-wide flags live in the shared PageModel reached through the page
 * actions, so another screen can set them and this one acts on them: auto payment, auto download
 * and the pending auto-renew id. Download state is a DownloadUiModel. It is seeded from the stored
 * download entity at construction and replaced by each matching progress event. Every download,
 * delete, renew and pause call goes through PccwDownloadAction, keyed by the item's custom id.
 * When the user lacks entitlement, the session is refreshed first and only then is the payment
 * page opened through the event bus.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import axis.android.sdk.app.downloads.model.DownloadUiModel;
import axis.android.sdk.app.downloads.model.DownloadUiModelBuilder;
import axis.android.sdk.app.downloads.ui.DownloadUiActions;
import axis.android.sdk.app.downloads.utils.DownloadUtils;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.util.ItemUtils;
import axis.android.sdk.app.util.SharedPreferencesUtil;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.player.PlaybackLookupState;
import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.client.util.ItemDataUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.objects.functional.Action;
import axis.android.sdk.common.objects.functional.Action1;
import axis.android.sdk.common.objects.functional.Action2;
import axis.android.sdk.common.rx.CommonSubscribers;
import axis.android.sdk.common.rx.RxUtils;
import axis.android.sdk.downloads.db.entity.DownloadEntity;
import axis.android.sdk.downloads.db.entity.UserProfile;
import axis.android.sdk.downloads.model.DownloadStatus;
import axis.android.sdk.nmaf.NmafOttId;
import axis.android.sdk.nmaf.model.NmafEntitlement;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;
import axis.android.sdk.service.model.ProfileDetail;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DhHeroViewModel extends ItemDetailViewModel implements DownloadUiActions {

    private AccountActions accountActions;

    private PccwDownloadAction pccwDownloadAction;

    /**
     * Callback run by offlinePlayBack; stays null until setOfflinePlayback supplies one.
     */
    private Action offlinePlayback;

    private DownloadUiModel downloadUiModel;

    private String deepLinkUrl;

    /**
     * Starts false and is only changed through setNotRented; autoPerformWatchCta requires it to be
     * true.
     */
    private boolean notRented;

    /**
     * initDownloadUiModel runs last because it reads the stored entity through pccwDownloadAction,
     * which must already be assigned.
     */
    public DhHeroViewModel(@NonNull Page page,
                           @NonNull PageEntry pageEntry,
                           @NonNull ContentActions contentActions,
                           @NonNull PccwDownloadAction pccwDownloadAction,
                           @NonNull AnalyticsService analyticsService) {
        super(page, pageEntry, contentActions, analyticsService);
        this.pccwDownloadAction = pccwDownloadAction;
        accountActions = getContentActions().getAccountActions();
        initDownloadUiModel();
    }

    /**
     * getPaymentFlowUrl clears deepLinkUrl, so once a payment URL has been built only the page
     * model's payment flag can still make this true.
     */
    public boolean autoPerformWatchCta() {
        return (getPageModel().isAutoPerformPayment() || !TextUtils.isEmpty(deepLinkUrl))
                && isAuthorized()
                && notRented;
    }

    public boolean autoPerformDownLoadCta() {
        return getPageModel().isAutoPerformDownload() && isAuthorized();
    }

    public void setAutoPerformPayment(boolean autoPerformPayment) {
        getPageModel().setAutoPerformPayment(autoPerformPayment);
    }

    private PageModel getPageModel() {
        return contentActions.getPageActions().getPageModel();
    }

    public Single<String> getTvodEndDate(String deviceLogicalNumber, String nmtkSig) {
        return accountActions
                .getSingleTvodEndDate(getItem().getCustomId(), deviceLogicalNumber, nmtkSig);
    }

    public void sessionInvalid() {
        accountActions.sessionInvalid();
    }

    /**
     * The action runs only when the refresh reports no error and yields a non-empty OTT id. An
     * empty id ends the session through sessionInvalid, and an error drops the action without any
     * callback.
     */
    public void upDateSession(final Action action) {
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

    /**
     * Get item bookmark on {@link Disposable}
     *
     * @param booleanAction {@link Action1}
     * @return {@link Disposable}
     */
    public Disposable getItemBookmark(final Action1<Boolean> booleanAction) {

        // The callback always gets one boolean: true for a non-null bookmark, and false when the
        // lookup fails instead of passing the error on.
        return getContentActions()
                .getAccountActions()
                .getProfileActions()
                .getItemBookmarkRx2(getSecondaryActionItemId())
                .subscribe(bookmark -> booleanAction.call(bookmark != null),
                        throwable -> booleanAction.call(false));
    }

    /**
     * Reads the stored deep link and clears it from preferences. A second call sees the same link
     * only if it has been stored again.
     */
    public void setDeepLinkUrl(final Context context) {
        deepLinkUrl = SharedPreferencesUtil.getDeepLinkUrl(context);
        SharedPreferencesUtil.clearDeepLinkUrl(context);
    }

    @Override
    public String getPaymentFlowUrl() {
        String paymentFlowUrl = super.getPaymentFlowUrl();

        if (!TextUtils.isEmpty(deepLinkUrl)) {
            // Example: a deep link carrying ?discountCode=A B appends &discountCode=A%20B to the
            // base URL. A link without that parameter leaves the URL unchanged.
            String discountCode = Uri.parse(deepLinkUrl).getQueryParameter("discountCode");
            if (!TextUtils.isEmpty(discountCode)) {
                paymentFlowUrl += ("&discountCode=" + Uri.encode(discountCode));
            }
        }

        // The link is consumed here whether or not it held a discount code. The discount therefore
        // reaches one payment URL only, and autoPerformWatchCta stops seeing the link.
        deepLinkUrl = null;
        return paymentFlowUrl;
    }

    public void setNotRented(boolean notRented) {
        this.notRented = notRented;
    }

    /* Downloads */
    @Override
    public PlaybackLookupState getPlaybackLookupState() {
        return null;
    }

    @Override
    public DownloadUiModel getDownloadUiModel() {
        return downloadUiModel;
    }

    @Override
    public DownloadStatus.State getDownloadState() {
        // Both a missing model and a model without a state fall back to READY.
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
        // Series detail pages never offer a download here; for other items the offers decide.
        return !isTvShowDetail() && ItemUtils.getDownloadable(getOffers());
    }

    @Override
    public boolean isDownloadMediaMetaAvailable() {
        return true;
    }

    @Override
    public Completable pauseOrResumeDownload() {
        return pccwDownloadAction.pauseOrResume(getItemCustomId());
    }

    @Override
    public Completable downloadItem() {
        // When nothing was downloaded before, a minimal model is built from id and title, so
        // mapToPccwDownloadEntity never receives null.
        if (this.downloadUiModel == null) {
            this.downloadUiModel = new DownloadUiModelBuilder()
                    .setId(getItemCustomId())
                    .setTitle(getTitle())
                    .build();
        }

        ProfileDetail profileDetail = getProfileModel().getProfile();

        UserProfile userProfile = new UserProfile(profileDetail.getId(),
                profileDetail.getName(),
                profileDetail.getColor());

        String userId = accountActions.getAccountModel().getUserId();

        // The entity bundles several values: the playback meta with the payment content id, the
        // user id, the current profile, the item's content type and the payment type. The
        // Completable is placed on the schedulers chosen by RxUtils.
        return pccwDownloadAction
                .downloadWithImageMeta(DownloadUtils.mapToPccwDownloadEntity(downloadUiModel,
                        ItemDataUtils.toPlaybackMediaMeta(getItem(), "",
                                paymentUtilHelper.getPaymentContentId(true), userId, null),
                        userId, "", userProfile, ItemUtils.getContentType(getItem()), getPaymentType()))
                .compose(RxUtils.Completables.setSchedulers());
    }

    /**
     * Acts only on a completed or renewed download. The stored expiry is checked when offline,
     * when no entitlements are cached, or when the cached ones cover the item. Otherwise the
     * download is marked expired at once.
     */
    public void checkoutDownloadedExpiredTime() {
        DownloadEntity downloadEntity = pccwDownloadAction.getDownloadEntity(getItemCustomId());
        if (DownloadUtils.isCompletedOrRenewed(downloadEntity)) {
            if (isOffline() || getCachedEntitlements() == null ||
                    isEntitled(getCachedEntitlements())) {
                pccwDownloadAction.checkoutDownloadExpired(getItemCustomId());
            } else {
                pccwDownloadAction.expired(getItemCustomId());
            }
        }
    }

    @Override
    public Completable cancelDownload() {
        return pccwDownloadAction.delete(getItemCustomId());
    }

    /**
     * Errors from the delete are ignored. The subscription joins the caller's container, so it is
     * disposed along with that container.
     */
    public void deleteDownloadedItem(CompositeDisposable compositeDisposable) {
        compositeDisposable.add(
                pccwDownloadAction.delete(getItemCustomId())
                .subscribeWith(CommonSubscribers.Completables.doNothingOnError()));
    }

    @Override
    public Completable renewDownload() {
        // An entitled user renews right away. Otherwise the returned Completable completes at
        // once, and after a session refresh the payment page opens and this item's custom id is
        // saved as the auto-renew id, which autoRenewDownloadAction later matches.
        if (isEntitled(getCachedEntitlements())) {
            return pccwDownloadAction
                    .renewDownload(getItemCustomId());
        } else {
            upDateSession(() -> {
                RxEventBus.getInstance()
                        .postOpenPaymentFlowPage(getPaymentFlowUrl());
                getPageModel().setAutoPerformRenewId(getItemCustomId());
            });
        }

        return Completable.complete();
    }

    /**
     * Clears the auto-renew id before renewing. If renewDownload still finds no entitlement, it
     * sets the id again after the session refresh. Errors are only logged.
     */
    private void autoRenewDownload(CompositeDisposable compositeDisposable) {
        getPageModel().setAutoPerformRenewId(null);
        compositeDisposable.add(renewDownload()
                .subscribeWith(CommonSubscribers.Completables
                        .listenToError(throwable -> {
                            AxisLogger.instance().e(throwable);
                        })));
    }

    /**
     * Used when fetching entitlements fails: it renews with no entitlement check and only logs
     * errors.
     */
    private void autoRenewDownloadDirectly(CompositeDisposable compositeDisposable) {
        getPageModel().setAutoPerformRenewId(null);
        compositeDisposable.add(pccwDownloadAction
                .renewDownload(getItemCustomId())
                .subscribeWith(CommonSubscribers.Completables
                        .listenToError(throwable -> {
                            AxisLogger.instance().e(throwable);
                        })));
    }

    @Override
    public void offlinePlayBack() {
        if (offlinePlayback != null) {
            offlinePlayback.call();
        }
    }

    public void setOfflinePlayback(Action offlinePlayback) {
        this.offlinePlayback = offlinePlayback;
    }


    @Override
    public boolean showMobileDownloadWarningDialog() {
        return pccwDownloadAction.isDownloadNetworkRuleViolated();
    }

    @Override
    public void openSettingsPage() {
        contentActions.getPageActions().changePage("/account", false);
    }

    @Override
    public void triggerDownloadAnalytics() {

    }

    @Override
    public void registerDownloadContentValidation(Action2<Boolean, Pair<Boolean, String>> downloadReady) {
        // While the download action is still initializing, the request is ignored and
        // downloadReady is never called.
        if (pccwDownloadAction.isInitializing()) {
            return;
        }

        // A signed-out user is sent to sign-in, and the auto-download flag is set so that
        // autoPerformDownLoadCta turns true once authorized. Without entitlement, the payment page
        // opens after a session refresh.
        if (!isAuthorized()) {
            requestSignIn();
            setAutoPerformDownload(true);
        } else if (!isEntitled(getCachedEntitlements())) {
            upDateSession(() ->
                    RxEventBus.getInstance()
                            .postOpenPaymentFlowPage(getPaymentFlowUrl()));
        } else {
            // An entitled user gets two calls: first false, then true, each with a null pair.
            downloadReady.call(false, null);
            downloadReady.call(true, null);
        }
    }

    public void setAutoPerformDownload(boolean autoPerformDownload) {
        getPageModel().setAutoPerformDownload(autoPerformDownload);
    }

    /**
     * True only when a renew id is pending and equals this item's custom id, so an id left for
     * another item is ignored.
     */
    private boolean isAutoPerformRenewDownload() {
        return !TextUtils.isEmpty(getPageModel().getAutoPerformRenewId()) &&
                getPageModel().getAutoPerformRenewId().equals(getItemCustomId());
    }

    private NmafEntitlement getCachedEntitlements() {
        return getContentActions()
                .getNmafEntitlementsService().getCachedEntitlements();
    }

    /**
     * Get download progress updates for this item
     *
     * @return {@link Flowable} of {@link DownloadUiModel}, completing silently on error.
     */
    public Flowable<DownloadUiModel> getDownloadProgress() {
        // The buffered relay is filtered to this item's custom id and mapped to a UI model. The
        // cache is written in doOnNext, before observeOn, so it is updated on the relay's thread.
        // A CANCELLED state clears the cache, so getDownloadState falls back to READY and
        // downloadItem rebuilds the model. Errors end the stream quietly.
        return pccwDownloadAction
                .getDownloadProgressUpdateRelay()
                .toFlowable(BackpressureStrategy.BUFFER)
                .filter(entity -> TextUtils.equals(entity.getId(), getItem().getCustomId()))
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

    /**
     * When no entity is stored, the model stays null until a download starts or a progress event
     * arrives.
     */
    private void initDownloadUiModel() {
        DownloadEntity downloadEntity = pccwDownloadAction.getDownloadEntity(getItemCustomId());

        if (downloadEntity != null) {
            this.downloadUiModel = DownloadUtils.mapToDownloadUiModel(downloadEntity);
        }
    }

    /**
     * Acts only when this item is the pending auto-renew target. On a successful entitlement
     * fetch, renewDownload checks entitlement. On a failed fetch, the download is renewed without
     * a check. Both subscriptions join the caller's container.
     */
    public void autoRenewDownloadAction(CompositeDisposable compositeDisposable) {
        if (isAutoPerformRenewDownload()) {
            compositeDisposable.add(getContentActions()
                    .getNmafEntitlementsService()
                    .getNmafEntitlements(true)
                    .compose(AppTransformersRx2.setSingleSchedulers())
                    .subscribe(
                            nmafEntitlement -> autoRenewDownload(compositeDisposable),
                            throwable -> autoRenewDownloadDirectly(compositeDisposable)));
        }
    }
}
