/*
 * Coordinates account operations. It turns AccountApi and SupportApi calls into background Rx
 * streams and unwraps responses so failures arrive as stream errors. It also keeps the shared
 * AccountModel and SessionManager in step with the results. Sign-in flows chain authorization,
 * then an account fetch that caches the account and records its id, then a profile fetch. Sign-out
 * clears tokens, the cached account and profile state on both success and error, and model actions
 * are broadcast for listeners. TVOD end dates fetched from the end date service are formatted here
 * too.
 */
package axis.android.sdk.client.account;

import androidx.annotation.NonNull;

import axis.android.sdk.client.account.auth.AuthActions;
import axis.android.sdk.client.account.profile.ProfileActions;
import axis.android.sdk.client.base.network.ApiHandler;
import axis.android.sdk.client.base.network.RxUtils;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.enddate.NmafEndDateService;
import axis.android.sdk.client.rx.AppTransformers;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.common.LanguageUtil;
import axis.android.sdk.nmaf.model.enddate.NmafTvodEndDateItem;
import axis.android.sdk.service.api.AccountApi;
import axis.android.sdk.service.api.SupportApi;
import axis.android.sdk.service.model.AccessToken;
import axis.android.sdk.service.model.Account;
import axis.android.sdk.service.model.AccountDevices;
import axis.android.sdk.service.model.AccountTokenRequest;
import axis.android.sdk.service.model.ChangePasswordRequest;
import axis.android.sdk.service.model.ChangePinRequest;
import axis.android.sdk.service.model.Device;
import axis.android.sdk.service.model.DeviceRegistrationRequest;
import axis.android.sdk.service.model.MediaFile;
import axis.android.sdk.service.model.PCCWAccountParentalLock;
import axis.android.sdk.service.model.PasswordResetEmailRequest;
import axis.android.sdk.service.model.ProfileCreationRequest;
import axis.android.sdk.service.model.ProfileDetail;
import axis.android.sdk.service.model.SingleSignOnRequest;
import axis.android.sdk.service.model.VerifyPinRequest;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Singleton;

import retrofit2.Response;

import rx.Observable;

@Singleton
public class AccountActions {
    /**
     * Marker used to count format arguments in formatTimestamp.
     */
    private static final String SEPARATOR = "%";
    /**
     * The piece before the first marker takes no argument, so it is subtracted from the split
     * count.
     */
    private static final int FORMAT_REDUNDANT_COUNT = 1;

    private final SessionManager sessionManager;
    private final AccountModel accountModel;
    private final AuthActions authActions;
    private final ProfileActions profileActions;
    private final NmafEndDateService nmafEndDateService;
    @NonNull
    private final ResumePointService resumePointService;
    private final AccountApi accountApi;
    private final SupportApi supportApi;

    /**
     * Held in memory only; clear() does not reset it, so it survives sign-out.
     */
    private String redirectAccountPath;

    public AccountActions(ApiHandler apiHandler,
                          SessionManager sessionManager,
                          AccountModel accountModel,
                          AuthActions authActions,
                          ProfileActions profileActions,
                          ResumePointService resumePointService,
                          NmafEndDateService nmafEndDateService) {
        // Both API services are built once from the handler and reused by every call.
        this.accountApi = apiHandler.createService(AccountApi.class);
        this.sessionManager = sessionManager;
        this.accountModel = accountModel;
        this.authActions = authActions;
        this.profileActions = profileActions;
        this.resumePointService = resumePointService;
        this.supportApi = apiHandler.createService(SupportApi.class);
        this.nmafEndDateService = nmafEndDateService;
    }

    /**
     * Each step starts only after the previous one emits; the token list only triggers the account
     * fetch, and a failure at any step ends the stream with that error.
     */
    public Observable<ProfileDetail> signIn(AccountTokenRequest tokenRequest) {
        return authActions.authorizeAccount(tokenRequest)
                .flatMap(removableTokens -> getAccount())
                .flatMap(account -> profileActions.getProfile());
    }

    public Observable<ProfileDetail> signInWithSso(SingleSignOnRequest ssoRequest) {
        return authActions.authorizeAccountWithSso(ssoRequest)
                .flatMap(removableTokens -> getAccount())
                .flatMap(account -> profileActions.getProfile());
    }

    /**
     * Unlike signIn, this only authorizes and fetches neither account nor profile.
     */
    public io.reactivex.Observable<List<AccessToken>> authorizePlaybackRx2(AccountTokenRequest tokenRequest) {
        return authActions.authorizeAccountRx2(tokenRequest);
    }

    /**
     * Starts from the account fetch without authorizing first; any failure triggers a silent
     * sign-out whose own result is ignored, while the original error still reaches the subscriber.
     */
    public Observable<ProfileDetail> autoSignIn() {
        return getAccount()
                .flatMap(account -> profileActions.getProfile())
                .doOnError(throwable -> signOut(true).subscribe(aVoid -> { }, error -> { }));
    }

    /**
     * On each emitted account, the account is cached in the model first and then its id is
     * registered with the session.
     */
    public Observable<Account> getAccount() {
        return RxUtils.inBackground(accountApi.getAccount(sessionManager.getLanguageCode()))
                .compose(AppTransformers.unWrapResponseWithErrorOnStream())
                .doOnNext(accountModel::setAccount)
                .doOnNext(account -> sessionManager.addAccountId(account.getId()));
    }

    public Observable<Void> changePassword(ChangePasswordRequest changePasswordRequest) {
        return RxUtils.inBackground(accountApi.changePassword(changePasswordRequest, sessionManager.getLanguageCode()))
                .compose(AppTransformers.unWrapResponseWithErrorOnStream());
    }

    public Observable<ProfileDetail> addNewProfile(ProfileCreationRequest profileCreationRequest) {
        // Adds a summary built from the returned detail to the cached account, which emits
        // PROFILE_ADDED; with no cached account it is only logged.
        return RxUtils.inBackground(accountApi.createProfile(profileCreationRequest, sessionManager.getLanguageCode()))
                .compose(AppTransformers.unWrapResponseWithErrorOnStream())
                .doOnNext(profileDetail -> accountModel.addProfile(ProfileActions.convertToProfileSummery(profileDetail)));
    }

    public Observable<Account> changePin(ChangePinRequest pinRequest) {
        // The PIN response is discarded and the account fetched again, so the cache is refreshed
        // before CHANGE_PIN is sent.
        return RxUtils.inBackground(accountApi.changePin(pinRequest, sessionManager.getLanguageCode()))
                .compose(AppTransformers.unWrapResponseWithErrorOnStream())
                .flatMap(t -> getAccount())
                .doOnNext(account -> accountModel.notifyModelUpdates(AccountModel.Action.CHANGE_PIN));
    }

    public Observable<Account> deleteProfile(String id) {
        // The deleted profile leaves the cached account only through this refetch, and
        // PROFILE_DELETED follows it.
        return RxUtils.inBackground(accountApi.deleteProfileWithId(id, sessionManager.getLanguageCode()))
                .compose(AppTransformers.unWrapResponseWithErrorOnStream())
                .flatMap(t -> getAccount())
                .doOnNext(account -> accountModel.notifyModelUpdates(AccountModel.Action.PROFILE_DELETED));
    }

    public Observable<Void> forgotPassword(PasswordResetEmailRequest passwordResetEmailRequest) {
        return RxUtils.inBackground(supportApi.forgotPassword(passwordResetEmailRequest, sessionManager.getLanguageCode()))
                .compose(AppTransformers.unWrapResponseWithErrorOnStream());
    }

    /**
     * isSilent suppresses the SIGN_OUT broadcast; local state is cleared on success and on error
     * alike, and an error still passes on to the subscriber.
     */
    public Observable<Void> signOut(boolean isSilent) {
        return authActions.signOut()
                .doOnNext(aVoid -> handleSignOut(isSilent))
                .doOnError(throwable -> handleSignOut(isSilent));
    }

    public boolean requestSignIn() {
        // Returns false with no event when already signed in; otherwise asks listeners for sign-in
        // and returns true.
        if (isAuthorized()) return false;

        accountModel.notifyModelUpdates(AccountModel.Action.REQUEST_SIGN_IN);
        return true;
    }

    public void handleSignOut(boolean isSilent) {
        clear();
        if (!isSilent) {
            accountModel.notifyModelUpdates(AccountModel.Action.SIGN_OUT);
        }
    }

    /**
     * SESSION_SIGN_OUT is broadcast once the local state is cleared, however the sign-out call turns out.
     */
    public void sessionInvalid(){
        signOut(true).subscribe(aVoid -> accountModel.notifyModelUpdates(AccountModel.Action.SESSION_SIGN_OUT),
                throwable -> accountModel.notifyModelUpdates(AccountModel.Action.SESSION_SIGN_OUT));
    }

    /**
     * Only broadcasts; no local state is cleared here.
     */
    public void sessionInvalidToLogin(){
        accountModel.notifyModelUpdates(AccountModel.Action.SESSION_EXPIRED_TO_SIGN_IN);
    }

    /**
     * Resets tokens, the cached account and profile state; the redirect path is left as it is.
     */
    protected void clear() {
        sessionManager.removeAllTokens();
        accountModel.setAccount(null);
        profileActions.clear();
    }

    public boolean isAuthorized() {
        return sessionManager.isAccountAuthorized();
    }


    public AccountModel getAccountModel() {
        return accountModel;
    }

    public ProfileActions getProfileActions() {
        return profileActions;
    }

    /**
     * Uses the account's subscription code and the merged account and profile segments; the raw
     * Response is returned, so an HTTP failure shows in its status rather than as a stream error.
     */
    public io.reactivex.Observable<Response<List<MediaFile>>> getVideos(@NonNull ItemParams itemParams) {
        return RxUtils.inBackgroundRx2(accountApi.getItemMediaFilesRx2(itemParams.getId(), itemParams.getDelivery(),
                itemParams.getResolution(), itemParams.getDevice(), accountModel.getSubscription(),
                accountModel.getSegmentationTags(), itemParams.getFeaturedFlags(), sessionManager.getLanguageCode()));
    }

    /**
     * Same parameters as getVideos, sent to the guarded endpoint.
     */
    public io.reactivex.Observable<Response<List<MediaFile>>> getVideosGuarded(@NonNull ItemParams itemParams) {
        return RxUtils.inBackgroundRx2(accountApi.getItemMediaFilesGuardedRx2(itemParams.getId(), itemParams.getDelivery(),
                itemParams.getResolution(), itemParams.getDevice(), accountModel.getSubscription(),
                accountModel.getSegmentationTags(), itemParams.getFeaturedFlags(), sessionManager.getLanguageCode()));
    }

    @NonNull
    public ResumePointService getResumePointService() {
        return resumePointService;
    }

    public io.reactivex.Observable<AccountDevices> getDevicesRx2() {
        return RxUtils.inBackgroundRx2(accountApi.getDevicesRx2(sessionManager.getLanguageCode()))
                .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream());
    }

    public io.reactivex.Observable<Device> registerDeviceRx2(DeviceRegistrationRequest deviceRegistrationRequest) {
        return RxUtils.inBackgroundRx2(accountApi.registerDeviceRx2(deviceRegistrationRequest, sessionManager.getLanguageCode()))
                .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream());
    }

    public io.reactivex.Observable<Void> deregisterDeviceRx2(String deviceId) {
        return RxUtils.inBackgroundRx2(accountApi.deregisterDeviceRx2(deviceId, sessionManager.getLanguageCode()))
                .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream());
    }

    public io.reactivex.Observable<PCCWAccountParentalLock> getParentalLockRx2() {
        return RxUtils.inBackgroundRx2(accountApi.getParentalLockRx2(null, sessionManager.getLanguageCode()))
                .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream());
    }

    /**
     * Returns the raw Response, unlike the other Rx2 calls here that unwrap, so the caller reads
     * the check result from its status.
     */
    public io.reactivex.Observable<Response<Void>> verifyPinRx2(VerifyPinRequest pinRequest) {
        return RxUtils.inBackgroundRx2(accountApi.verifyPinRx2(pinRequest, sessionManager.getLanguageCode(), null));
    }

    /**
     * The whole id list goes to the end date service in one request; results come back keyed by
     * asset id.
     */
    public Single<Map<String, NmafTvodEndDateItem>> getEndDate(List<String> assetIds) {
        return nmafEndDateService.getEndDateItem(assetIds);
    }

    /**
     * Prefers the termination date, formatted with expirationFormat; without it the viewable end
     * date is used with viewableFormat, and an asset missing from the result gives an empty
     * string.
     */
    public Single<String> getSingleTvodEndDate(String assetId, String expirationFormat, String viewableFormat) {
        List<String> idList = new ArrayList<>();
        idList.add(assetId);
        return getEndDate(idList).compose(AppTransformersRx2.setSingleSchedulers())
                .map((map) -> {
                    NmafTvodEndDateItem item = map.getOrDefault(assetId, null);
                    if (item != null) {
                        String terminationDate = item.getTerminationDate();
                        String viewableEndDate = item.getViewableEndDate();
                        return getEndDateString(terminationDate != null ? terminationDate : viewableEndDate, terminationDate != null, expirationFormat, viewableFormat);
                    } else {
                        return "";
                    }
                });
    }

    /**
     * Numeric variant making the same choice of date and parsing it as a long, or giving 0 when
     * the asset is absent from the result.
     */
    public Single<Long> getSingleTvodEndDate(String assetId) {
        List<String> idList = new ArrayList<>();
        idList.add(assetId);
        return getEndDate(idList).compose(AppTransformersRx2.setSingleSchedulers())
                .map((map) -> {
                    NmafTvodEndDateItem item = map.getOrDefault(assetId, null);
                    if (item != null) {
                        String terminationDate = item.getTerminationDate();
                        String viewableEndDate = item.getViewableEndDate();
                        return terminationDate != null ? Long.parseLong(terminationDate) : Long.parseLong(viewableEndDate);
                    } else {
                        return 0L;
                    }

                });
    }


    /**
     * Returns an empty string when there is no expiry value. didExpire selects which of the two formats is
     * used.
     */
    private String getEndDateString(String expiry, boolean didExpire, String expirationFormat, String viewableFormat) {
        // expiry is null only when the item has neither date.
        return (expiry == null) ? "" : didExpire ? formatTimestamp(expirationFormat, expiry) : formatTimestamp(viewableFormat, expiry);
    }

    private String formatTimestamp(String format, String timestamp) {
        // The timestamp string is read as milliseconds since the epoch; a non-numeric value throws
        // NumberFormatException inside the Single's map and ends it with an error.
        final Date date = new Date(Long.parseLong(timestamp));
        // One format argument per placeholder, all set to the same date
        final Date[] dates = new Date[format.split(SEPARATOR).length - FORMAT_REDUNDANT_COUNT];
        // For "Ends %1$te %1$tb", splitting on "%" gives three pieces, so two dates are passed; a
        // format with no "%" gives none, and split drops trailing empty pieces.
        for (int i = 0; i < dates.length; i++) {
            dates[i] = date;
        }
        // The locale comes from LanguageUtil, so month and day names follow it rather than the
        // device default.
        return String.format(LanguageUtil.getConfigLocale(), format, (Object[]) dates);
    }

    public String getRedirectAccountPath() {
        return redirectAccountPath;
    }

    public void setRedirectAccountPath(String redirectAccountPath) {
        this.redirectAccountPath = redirectAccountPath;
    }

    /**
     * The failure event is sent straight after subscribing, without waiting for the sign-out to
     * finish, and sign-out errors are ignored.
     */
    public void planDetailSessionCheckFailed() {
        signOut(true).subscribe(aVoid -> { }, throwable -> { });
        accountModel.notifyModelUpdates(AccountModel.Action.PLAN_DETAIL_SESSION_CHECKOUT_FAILED);
    }
}
