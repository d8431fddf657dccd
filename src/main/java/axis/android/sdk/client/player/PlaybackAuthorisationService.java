/*
 * Resolves a video item to a playable media file and reports the outcomes as PlaybackLookupState
 * values on a relay instead of returning them. loadVideoData stores the item id, clears the
 * current file and fetches files through the account path when the account is authorised, or the
 * free path when it is not. A successful fetch keeps the first file, which getCurrentPlaybackUrl
 * and getCurrentPlaybackStreamType then read. A PIN flow gets a playback-scoped token and then
 * fetches through the guarded path. Device handling compares registered devices with this device's
 * id, then registers, prompts deregistration or reports a limit, and successful registration or
 * deregistration restarts the file fetch.
 */
package axis.android.sdk.client.player;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.client.base.exception.AxisApiException;
import axis.android.sdk.client.base.network.AxisServiceError;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.content.itementry.ItemParams;
import axis.android.sdk.client.player.constants.PlayerConstants;
import axis.android.sdk.client.player.util.PlayerUtils;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.AccountDevices;
import axis.android.sdk.service.model.AccountTokenRequest;
import axis.android.sdk.service.model.Device;
import axis.android.sdk.service.model.DeviceRegistrationRequest;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.MediaFile;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Completable;

import java.util.List;

/**
 * A basic authorisation service for playback.
 *
 */
public class PlaybackAuthorisationService {

    private static final String TAG = "PlaybackAuthorisationService";

    /**
     * A PublishRelay does not replay past events, so a caller must subscribe before starting a
     * lookup or it misses the resulting states.
     */
    private final PublishRelay<PlaybackLookupState> playbackLookupStateRelay;
    /**
     * Null until a non-empty file list arrives, and reset to null by loadVideoData.
     */
    private MediaFile currentPlaybackFile;
    private final ContentActions contentActions;

    /**
     * Kept so that device callbacks and deregistration can repeat the lookup for the same item.
     */
    private String itemId;
    private String deviceName;
    private String deviceID;
    /**
     * Last list passed to onDevices and returned by getDevices; null before any list arrives.
     */
    private AccountDevices accountDevices;


    /**
     * deviceID is matched against registered device ids, and deviceName and deviceID are sent when
     * this device is registered.
     */
    public PlaybackAuthorisationService(String deviceName, String deviceID, ContentActions contentActions) {
        this.deviceName = deviceName;
        this.deviceID = deviceID;
        this.contentActions = contentActions;
        playbackLookupStateRelay = PublishRelay.create();
    }

    public PublishRelay<PlaybackLookupState> getPlaybackLookupStateRelay() {
        return playbackLookupStateRelay;
    }

    /**
     * Clearing the file first makes getCurrentPlaybackUrl return null while the new lookup is
     * pending, instead of the previous item's URL.
     */
    public void loadVideoData(@NonNull String videoId) {
        this.itemId = videoId;
        currentPlaybackFile = null;
        getVideoFiles();
    }

    @SuppressLint("CheckResult")
    private void getVideoFiles() {
        // When the id is reported as null, no request is made and no state is emitted.
        if (!StringUtils.isNull(this.itemId)) {
            final ItemParams params = PlayerUtils.createItemParams(itemId);

            if (contentActions.getAccountActions().isAuthorized()) {
                // singleOrError fails if the unwrapped stream emits no item or more than one, and
                // that error then goes to processVideoLoadError like a service error.
                contentActions.getAccountActions().getVideos(params)
                        .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream())
                        .singleOrError()
                        .subscribe(this::setupPlaybackFiles, this::processVideoLoadError);
            } else {
                contentActions.getVideoActions().getVideosFreeRx2(params)
                        .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream())
                        .singleOrError()
                        .subscribe(this::setupPlaybackFiles, this::processVideoLoadError);
            }
        }

    }

    private void processVideoLoadError(Throwable throwable) {
        if (throwable instanceof AxisApiException) {
            AxisApiException apiException = (AxisApiException) throwable;
            AxisServiceError axisServiceError = apiException.getAxisServiceError();
            // This check must come before the code is unboxed into an int below, which would throw
            // on a null code.
            if (axisServiceError.getServiceError() == null || axisServiceError.getServiceError().getCode() == null) {
                playbackLookupStateRelay.accept(PlaybackLookupState.ERROR_UNKNOWN);
                return;
            }
            int errorCode = axisServiceError.getServiceError().getCode();
            // Code 8009 gives FILE_NOT_FOUND and 8012 gives PIN_REQUESTED; any other code, for
            // example 500, gives ERROR_UNKNOWN.
            switch (errorCode) {
                case 8009:
                    playbackLookupStateRelay.accept(PlaybackLookupState.FILE_NOT_FOUND);
                    break;
                case 8012:
                    playbackLookupStateRelay.accept(PlaybackLookupState.PIN_REQUESTED);
                    break;
                default:
                    playbackLookupStateRelay.accept(PlaybackLookupState.ERROR_UNKNOWN);
                    break;
            }
        } else {
            playbackLookupStateRelay.accept(PlaybackLookupState.ERROR_UNKNOWN);
        }
    }

    /**
     * Fetches through the guarded path; every failure is reported as ERROR_UNKNOWN, with no
     * mapping of error codes as in processVideoLoadError.
     */
    @SuppressLint("CheckResult")
    private void loadDataGuarded(@NonNull String videoId) {
        if (!StringUtils.isNull(videoId)) {
            ItemParams params = PlayerUtils.createItemParams(videoId);
            contentActions.getAccountActions().getVideosGuarded(params)
                    .compose(AppTransformersRx2.unWrapResponseWithErrorOnStream())
                    .singleOrError()
                    .subscribe(this::setupPlaybackFiles, throwable -> playbackLookupStateRelay.accept(PlaybackLookupState.ERROR_UNKNOWN));
        }
    }

    /**
     * The token request carries the account email, the PIN and the PLAYBACK scope. Its result is
     * ignored on success and the guarded fetch starts for the summary's id; any failure is logged
     * and reported as ERROR_PIN_INCORRECT.
     */
    @SuppressLint("CheckResult")
    public void authorizePlaybackAndLoadDataGuarded(ItemSummary summary, @NonNull String pinCode) {
        AccountTokenRequest tokenRequest = new AccountTokenRequest();
        tokenRequest.setEmail(contentActions.getAccountActions().getAccountModel().getAccountEmail());
        tokenRequest.setPin(pinCode);
        tokenRequest.addScopesItem(AccountTokenRequest.ScopesEnum.PLAYBACK);

        contentActions.getAccountActions().authorizePlaybackRx2(tokenRequest).singleOrError()
                .subscribe((Object o) -> loadDataGuarded(summary.getId()), (Throwable throwable) -> {
                    AxisLogger.instance().e(TAG, throwable);
                    playbackLookupStateRelay.accept(PlaybackLookupState.ERROR_PIN_INCORRECT);
                });
    }

    /**
     * For a list [a, b], a is kept and PLAYBACK_FILES_READY is emitted; a null or empty list emits
     * FILE_NOT_FOUND and leaves the current file unchanged.
     */
    private void setupPlaybackFiles(List<MediaFile> mediaFileList) {
        if (mediaFileList != null && !mediaFileList.isEmpty()) {
            currentPlaybackFile = mediaFileList.get(0);
            playbackLookupStateRelay.accept(PlaybackLookupState.PLAYBACK_FILES_READY);
        } else {
            playbackLookupStateRelay.accept(PlaybackLookupState.FILE_NOT_FOUND);
        }
    }

    public String getCurrentPlaybackUrl() {
        return currentPlaybackFile == null ? null : currentPlaybackFile.getUrl();
    }

    /**
     * Falls back to TYPE_OTHER when no file has been loaded.
     */
    public int getCurrentPlaybackStreamType() {
        return currentPlaybackFile == null
                ? PlayerConstants.TYPE_OTHER
                : PlayerUtils.getStreamTypeForFormat(currentPlaybackFile.getFormat());
    }

    /**
     * Returns null when either the account actions or the profile actions are missing.
     */
    public ProfileModel getProfile() {
        if (contentActions.getAccountActions() == null || contentActions.getAccountActions().getProfileActions() == null)
            return null;
        return contentActions.getAccountActions().getProfileActions().getProfileModel();
    }

    /**
     * Stores the list and copies it into the profile, then scans for this device's id. A match
     * emits DEVICE_IS_AUTHORISED and fetches files; a null list or no match goes to
     * onDeviceNotFound.
     */
    private void onDevices(AccountDevices accountDevices) {
        AxisLogger.instance().d(TAG, "checking registered devices: ");
        this.accountDevices = accountDevices;
        List<Device> tempArray = accountDevices.getDevices();
        if (getProfile() != null)
            getProfile().setAccountDevices(accountDevices);
        if (tempArray != null) {
            int tempLength = tempArray.size();

            for (int i = 0; i < tempLength; i++) {
                AxisLogger.instance().d(TAG, "checking registered device id: " + tempArray.get(i).getId());

                // Matching is exact string equality on the device id.
                if (tempArray.get(i).getId().equals(deviceID)) { // Device is registered

                    AxisLogger.instance().d(TAG, "device authorised: " + tempArray.get(i).toString());
                    playbackLookupStateRelay.accept(PlaybackLookupState.DEVICE_IS_AUTHORISED);
                    getVideoFiles();
                    return;
                }
            }
        }
        onDeviceNotFound(accountDevices);
    }

    private void onDeviceRegistered(Device data) {
        AxisLogger.instance().d(TAG, "new registered device: " + data.toString());
        playbackLookupStateRelay.accept(PlaybackLookupState.NEW_DEVICE_REGISTERED);
        getVideoFiles();
    }

    /**
     * The checks run in this order: no registrations left gives the registration limit; otherwise
     * a full list gives either the deregistration limit or a deregistration prompt; otherwise the
     * device is registered. For example, 5 devices with a maximum of 5 and 2 deregistrations left
     * gives PROMPT_DEREGISTER_DEVICE.
     */
    private void onDeviceNotFound(AccountDevices accountDevices) {
        AxisLogger.instance().d(TAG, "in prompt deregister device: ");

        if (getProfile().getDeviceRegistrationsRemaining() == 0) {
            //Registration limit reached
            AxisLogger.instance().d(TAG, "device registration registration limit reached");
            playbackLookupStateRelay.accept(PlaybackLookupState.DEVICE_REGISTRATION_LIMIT_REACHED);
        } else {

            // A maximum of -1 skips the full-list branch, so the device is registered whatever the
            // count.
            if (accountDevices.getDevices().size() >= accountDevices.getMaxRegistered() && accountDevices.getMaxRegistered() != -1) {    // Devices List is Full, so user must de-register
                if (getProfile().getDeviceDeregistrationsRemaining() == 0) { // Max De-registrations reached
                    AxisLogger.instance().d(TAG, "device registration DE-registration limit reached");
                    playbackLookupStateRelay.accept(PlaybackLookupState.DEVICE_DEREGISTRATION_LIMIT_REACHED);
                } else {
                    AxisLogger.instance().d(TAG, "prompt deregister device: ");
                    playbackLookupStateRelay.accept(PlaybackLookupState.PROMPT_DEREGISTER_DEVICE);  // Prompt De-register of device
                }
            } else { // Devices List is not Full, so register the device
                registerDevice();
            }
        }
    }

    @SuppressLint("CheckResult")
    private void registerDevice() {
        AxisLogger.instance().d(TAG, "registering device with ID: " + deviceID);

        contentActions.getAccountActions().registerDeviceRx2(createDeviceRegistrationRequest())
                .singleOrError().subscribe(this::onDeviceRegistered, this::onDeviceError);
    }

    /**
     * Repeats the whole lookup for the stored item, which clears the current file again; devices
     * are not checked again.
     */
    private void onDeregisteredDevice() {
        AxisLogger.instance().d(TAG, "de-registered device");
        loadVideoData(itemId);
    }

    private DeviceRegistrationRequest createDeviceRegistrationRequest() {
        return new DeviceRegistrationRequest().id(deviceID).name(deviceName).type(AxisApplication.deviceType);
    }

    /**
     * Shared by registration and deregistration failures, and both report
     * DEVICE_REGISTRATION_ERROR.
     */
    private void onDeviceError(Throwable data) {
        AxisLogger.instance().d(TAG, "de-registered device erro");
        AxisLogger.instance().d(TAG, data.getMessage(), data);
        playbackLookupStateRelay.accept(PlaybackLookupState.DEVICE_REGISTRATION_ERROR);
    }

    public AccountDevices getDevices() {
        return accountDevices;
    }

    /**
     * Completable.fromObservable ignores any emitted items and completes when the observable
     * completes, which then triggers onDeregisteredDevice.
     */
    public void deregisterDevice(Device device) {
        Completable.fromObservable(contentActions.getAccountActions().deregisterDeviceRx2(device.getId()))
                .subscribe(this::onDeregisteredDevice, this::onDeviceError);
    }
}
