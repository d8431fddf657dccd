/*
 * Holds app-level state and actions for the home screen: it decides at startup whether the app is
 * offline, ready or must request startup data, and exposes connectivity, page route and download
 * helpers. The constructor pulls most collaborators from the given ContentActions, so they all
 * come from the same content graph. init must run before getCurrentState or isOffline, because
 * currentState stays null until then. The remaining methods relay to the download action, resume
 * point model and profile model for sign-out, cleanup and watched-history synchronization.
 */
package axis.android.sdk.app.home;

import android.os.Bundle;

import androidx.annotation.NonNull;

import axis.android.sdk.app.R;
import axis.android.sdk.app.pccw.account.ResumePointModel;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.ui.dialogs.model.MessageDialogUiModel;
import axis.android.sdk.app.util.PccwCustomPropertiesUtils;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.base.network.NoConnectivityException;
import axis.android.sdk.client.base.viewmodel.BaseViewModel;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.entitlements.NmafEntitlementsService;
import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.client.ui.providers.ResourceProvider;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.common.objects.functional.Action;
import axis.android.sdk.common.rx.CommonSubscribers;
import axis.android.sdk.common.rx.RxUtils;
import axis.android.sdk.nmaf.NmafOttId;
import axis.android.sdk.service.model.Watched;

import com.zenvoto.Zenvoto;
import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AppViewModel extends BaseViewModel {


    private final ContentActions contentActions;

    private final ResumePointModel resumePointModel;
    private final PccwDownloadAction pccwDownloadAction;
    private final NmafEntitlementsService nmafEntitlementsService;

    private final ConnectivityModel connectivityModel;
    private final ResourceProvider resourceProvider;

    private final ProfileActions profileActions;
    private final AccountActions accountActions;
    /**
     * Written only by init; null before init is called.
     */
    private State currentState;
    private final ConfigActions configActions;

    public AppViewModel(@NonNull ContentActions contentActions,
                        @NonNull PccwDownloadAction pccwDownloadAction,
                        @NonNull ResumePointModel resumePointModel){
        this.contentActions = contentActions;
        this.pccwDownloadAction = pccwDownloadAction;
        this.nmafEntitlementsService = contentActions.getNmafEntitlementsService();
        this.resumePointModel = resumePointModel;
        this.connectivityModel = contentActions.getConnectivityModel();
        this.resourceProvider = contentActions.getResourceProvider();
        this.profileActions = contentActions.getAccountActions().getProfileActions();
        accountActions = contentActions.getAccountActions();
        configActions = contentActions.getConfigActions();
    }


    /**
     * The title defaults to the service-error string and the message to throwable.getMessage(),
     * which may be null. A NoConnectivityException replaces both with the offline strings. The
     * button text is the OK string in both cases.
     */
    MessageDialogUiModel getErrorDialogUiModel(@NonNull final Throwable throwable) {
        String title = resourceProvider.getString(R.string.dlg_title_service_error);
        String message = throwable.getMessage();

        if (throwable instanceof NoConnectivityException) {
            title = resourceProvider.getString(R.string.dlg_title_offline_no_connection);
            message = resourceProvider.getString(R.string.dlg_msg_offline_limited_browsing);
        }
        return new MessageDialogUiModel(
                title,
                message,
                resourceProvider.getString(R.string.dlg_btn_ok));
    }

    /**
     * A DISCONNECTED state wins over everything else. READY needs both a loaded config and a
     * non-null savedInstanceState, so a first launch with the config already loaded still gets
     * REQUEST_STARTUP, because its bundle is null.
     */
    public void init(Bundle savedInstanceState) {
        if (connectivityModel.getState() == ConnectivityModel.State.DISCONNECTED) {
            currentState = State.OFFLINE;
        } else {
            currentState = isLoaded() && savedInstanceState!= null ? State.READY : State.REQUEST_STARTUP;
        }
    }

    private boolean isLoaded() {
        return contentActions.getConfigActions().isLoaded();
    }

    public State getCurrentState() {
        return currentState;
    }

    public boolean isOffline() {
        return currentState == State.OFFLINE;
    }

    /**
     * Emits once after durationSec seconds on the computation scheduler and runs the action on the
     * main thread. The error handler also calls the action, so it runs whether or not the delay
     * fails. Disposing the returned Disposable before the timer fires cancels the action.
     */
    Disposable delayToDo(int durationSec, Action action) {
        return Observable.just(1)
                .delay(durationSec, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> action.call(), throwable -> action.call());
    }

    /**
     * Clears all four auto-perform values on the shared PageModel (payment, download, renew id,
     * episode id), so none of these pending actions is carried into a later page.
     */
    void resetAutoPerformData() {
        getPageModel().setAutoPerformPayment(false);
        getPageModel().setAutoPerformDownload(false);
        getPageModel().setAutoPerformRenewId(null);
        getPageModel().setAutoDownloadEpisodeID(null);
    }

    ConnectivityModel.State getCurrentConnectionState() {
        return connectivityModel.getState();
    }

    PublishRelay<ConnectivityModel.State> getConnectivityUpdates() {
        return connectivityModel.getConnectivityChangesRelay();
    }

    /**
     * A null route gives false. Otherwise the path must match "/account/downloads" exactly.
     */
    boolean isDownloadsPage() {
        return (getPageRoute() != null && getPageRoute().getPath().equals("/account/downloads"));
    }

    public PageRoute getPageRoute() {
        return getPageModel().getPageRoute();
    }

    public enum State {
        READY, REQUEST_STARTUP, OFFLINE
    }

    @NonNull
    private PageModel getPageModel() {
        return contentActions.getPageActions().getPageModel();
    }

    /**
     * setSchedulers is applied here, so callers can subscribe directly without choosing threads.
     */
    Completable initDownloadModel() {
        return pccwDownloadAction.initDownloadModel().compose(RxUtils.Completables.setSchedulers());
    }

    /**
     * Both the retry limit and the delay come from the general custom fields of the loaded config
     * model, and they are passed together in one call.
     */
    void setDownloadRetryPreference() {
        Object customFields = configActions.getConfigModel().getGeneralCustomFields();
        pccwDownloadAction.setRetryPreference(PccwCustomPropertiesUtils.getDownloadCheckoutRetryLimit(customFields),
                PccwCustomPropertiesUtils.getDownloadCheckoutRetryDelay(customFields));
    }

    /**
     * The sign-out starts only after pauseAll completes. Its errors are swallowed by
     * doNothingOnError and do not reach the returned Completable. If pauseAll fails, the sign-out
     * is never started.
     */
    Completable signOut() {
        return pccwDownloadAction.pauseAll().doOnComplete(() ->
                contentActions.getAccountActions().signOut(false).subscribe(CommonSubscribers.doNothingOnError()));
    }

    /**
     * Clears local download cache, the network listener, the NMAF and Zenvoto identities and the
     * entitlements cache in sequence, with no return value or error reporting.
     */
    void clearAccountData() {
        pccwDownloadAction.clearCache();
        pccwDownloadAction.cancelNetConnectionListener();
        NmafOttId.logout();
        Zenvoto.clearContact();
        nmafEntitlementsService.invalidateCache();
    }

    /**
     * Does nothing if the profile actions, the profile model or its watched map is null.
     */
    void synchronizeMasterResumePoint() {
        if (profileActions != null && profileActions.getProfileModel() != null  &&
                profileActions.getProfileModel().getWatched() != null) {
            resumePointModel.synchronizeMasterResumePoint(profileActions.getProfileModel().getWatched());
        }
    }

    void uploadLocalResumePoint() {
        resumePointModel.uploadLocalResumePoint();
    }

    /**
     * First pushes SHOW_SPINNER for an authorized user or WATCHED_TRAILER otherwise. It then
     * fetches the watched map. The subscription goes into the caller's disposables, so disposing
     * them cancels the fetch, and fetch errors are only logged.
     */
    void handleActivityResultRequestPlayer(CompositeDisposable disposables) {
        profileActions.getProfileModel().getUpdateAction().onNext(accountActions.isAuthorized() ?
                ProfileModel.Action.SHOW_SPINNER : ProfileModel.Action.WATCHED_TRAILER);
        disposables.add(profileActions.getWatchedRx2()
                .compose(AppTransformersRx2.setSchedulers())
                .subscribe(this::updateProfileWatchedMap,
                        AxisLogger.instance()::e));
    }

    /**
     * The resume points are synchronized against the fresh map before it is stored and the caches
     * are cleared. WATCHED is emitted last, so listeners react only after the profile model holds
     * the new data.
     */
    private void updateProfileWatchedMap(Map<String, Watched> watchedMap) {
        if (profileActions != null && profileActions.getProfileModel() != null) {
            resumePointModel.synchronizeMasterResumePoint(watchedMap);
            profileActions.getProfileModel().setWatched(watchedMap);
            profileActions.getProfileModel().clearContinueWatchingPageCache();
            profileActions.getProfileModel().clearCacheWatchedMap();
            profileActions.getProfileModel().getUpdateAction().onNext(ProfileModel.Action.WATCHED);
        }
    }

    void syncDownloadList() {
        pccwDownloadAction.syncDownloadList();
    }
}
