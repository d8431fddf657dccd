/*
 * Base view holder that runs the playback authorisation flow for a row's item or its trailer. A
 * check method disables touch, subscribes to the authorisation service's lookup-state relay and
 * asks the service to load video data. Each state arrives on the main thread and becomes event-bus
 * posts (PIN dialog, error dialogs, deregister prompt); each handled state then calls
 * resetPlaybackLookup, which restores touch and disposes the subscription. PIN entry and device
 * deregistration subscribe again before calling back into the service, so the next state is
 * observed. Subclasses supply the playback item and may supply a trailer item.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.util.ActivityTouchStateManager;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.client.player.PlaybackAuthorisationService;
import axis.android.sdk.client.player.PlaybackLookupState;
import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.client.util.DeviceUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.objects.functional.Action1;
import axis.android.sdk.service.model.Device;
import axis.android.sdk.service.model.ItemSummary;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public abstract class PlaybackEnabledViewHolder extends BasePageEntryViewHolder {

    private static final String TAG = PlaybackEnabledViewHolder.class.getSimpleName();

    /**
     * Live subscription to the lookup-state relay; it is replaced by each subscribeRelay call and
     * disposed only in resetPlaybackLookup.
     */
    private Disposable checkPlaybackSubscription;

    private final PlaybackAuthorisationService playbackAuthorisationService;
    /**
     * Chooses which item checkPlaybackReady works on; set only by checkBeginTrailerPlayback and
     * cleared by resetPlaybackLookup.
     */
    private boolean trailerPlayback;

    public PlaybackEnabledViewHolder(View itemView, ContentActions contentActions) {
        super(itemView);

        // The service is built with the device name and id read from the view's context.
        playbackAuthorisationService = new PlaybackAuthorisationService(DeviceUtils.getDeviceName(itemView.getContext()),
                DeviceUtils.getDeviceID(itemView.getContext()),
                contentActions);
    }

    /**
     * Leaves any lookup subscription as it is; it is disposed only through resetPlaybackLookup.
     */
    @Override
    public void unbind() {
        // do nothing;
    }

    protected void checkBeginPlayback() {
        // Touch stays disabled until a handled state or an error calls resetPlaybackLookup, or at
        // once below when there is no item.
        ActivityTouchStateManager.disableTouch();
        if (getPlaybackItem() != null) {
            // Subscribing before the load call lets the states produced by that load reach
            // checkPlaybackReady.
            subscribeRelay();
            playbackAuthorisationService.loadVideoData(getPlaybackItem().getId());
        } else {
            ActivityTouchStateManager.enableTouch();
        }
    }

    protected void checkBeginTrailerPlayback() {
        ActivityTouchStateManager.disableTouch();
        if (getTrailerItem() != null) {
            // Set before subscribing so checkPlaybackReady, and any later PIN retry, uses the
            // trailer item rather than the playback item.
            trailerPlayback = true;
            subscribeRelay();
            playbackAuthorisationService.loadVideoData(getTrailerItem().getId());
        } else {
            ActivityTouchStateManager.enableTouch();
        }
    }

    protected void subscribeRelay() {
        // Work runs on the io scheduler and results are observed on the main thread, because
        // checkPlaybackReady posts UI events and reads resources; errors go to onError.
        checkPlaybackSubscription = playbackAuthorisationService.getPlaybackLookupStateRelay()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> checkPlaybackReady(state), this::onError);
    }


    protected void resetPlaybackLookup() {
        // Clearing the trailer flag here means every later lookup starts as a normal playback
        // lookup unless the trailer check sets it again.
        trailerPlayback = false;
        ActivityTouchStateManager.enableTouch();
        if (checkPlaybackSubscription != null && !checkPlaybackSubscription.isDisposed()) {
            checkPlaybackSubscription.dispose();
        }
    }

    private void checkPlaybackReady(final PlaybackLookupState state) {
        // The item is captured now because resetPlaybackLookup below clears trailerPlayback before
        // the PIN callback runs; in a trailer lookup, a PIN entered later still authorises the
        // trailer.
        final ItemSummary item = trailerPlayback ? getTrailerItem() : getPlaybackItem();
        switch (state) {

            case PLAYBACK_FILES_READY:
                RxEventBus.getInstance().postDismissPinDialogEvent();
                resetPlaybackLookup();
                break;
            case PIN_REQUESTED:
                AxisLogger.instance().e(TAG, "Pin requested");
                // The PIN consumer subscribes again, since the reset below disposes the current
                // subscription, then authorises the captured item with the entered PIN.
                RxEventBus.getInstance().postShowPinDialogEvent(new Pair<>((Consumer<String>) s -> {
                    subscribeRelay();
                    playbackAuthorisationService.authorizePlaybackAndLoadDataGuarded(item, s);
                }, null));
                // Touch is re-enabled while the PIN dialog shows, and no states are observed until
                // a PIN is entered.
                resetPlaybackLookup();
                break;
            case ERROR_PIN_INCORRECT:
                RxEventBus.getInstance().postDismissPinDialogEvent();
                RxEventBus.getInstance().postShowErrorDialogEvent(new Throwable("Incorrect PIN"));
                resetPlaybackLookup();
                break;
            case FILE_NOT_FOUND:
                AxisLogger.instance().e(TAG, "Files not found");
                RxEventBus.getInstance().postDismissPinDialogEvent();
                RxEventBus.getInstance().postShowErrorDialogEvent(new Throwable("Playback files not found"));
                resetPlaybackLookup();
                break;
            case ERROR_UNKNOWN:
                AxisLogger.instance().e(TAG, "Error unknown");
                RxEventBus.getInstance().postDismissPinDialogEvent();
                RxEventBus.getInstance().postShowErrorDialogEvent(new Throwable("Error unknown"));
                resetPlaybackLookup();
                break;
            case DEVICE_DEREGISTRATION_LIMIT_REACHED:
                AxisLogger.instance().e(TAG, "Device Deregistration Limit Reached");
                // The pattern comes from resources and formats the remaining registration window
                // shown in the message.
                final DateTimeFormatter format = DateTimeFormat.forPattern(
                        itemView.getResources().getString(R.string.device_default_datetime_format));

                // With no profile no dialog is posted, but the lookup is still reset.
                if (playbackAuthorisationService.getProfile() != null) {
                    RxEventBus.getInstance().postShowErrorMessageDialogEvent(new Pair<>(
                            itemView.getResources().getString(R.string.device_deregistration_limit_reached_title),
                            itemView.getResources().getString(R.string.device_deregistration_limit_reached_message,
                                    format.print(playbackAuthorisationService.getProfile().getRegistrationWindowRemaining()))));
                }

                resetPlaybackLookup();
                break;
            case DEVICE_REGISTRATION_LIMIT_REACHED:
                AxisLogger.instance().e(TAG, "Device Registration Limit Reached");
                RxEventBus.getInstance().postShowErrorMessageDialogEvent(new Pair<>(
                        itemView.getResources().getString(R.string.device_registration_limit_reached_title),
                        itemView.getResources().getString(R.string.device_registration_limit_reached_message)));

                resetPlaybackLookup();
                break;
            case PROMPT_DEREGISTER_DEVICE:
                // The dialog receives the service's device list and deregisterDevice as the
                // callback for the chosen device.
                RxEventBus.getInstance().postShowDeregisterDeviceDialog(
                        new Pair<>(playbackAuthorisationService.getDevices(), (Action1<Device>) this::deregisterDevice));
                resetPlaybackLookup();
                break;
            // Other states neither reset nor re-enable touch, so the subscription stays live for
            // the next state.
            default:
                break;
        }
    }

    protected void deregisterDevice(final Device device) {
        // The earlier subscription was disposed when the deregister prompt was handled, so it is
        // renewed before the service call to observe the result.
        subscribeRelay();
        playbackAuthorisationService.deregisterDevice(device);
    }

    @Override
    protected void onError(@NonNull Throwable throwable) {
        resetPlaybackLookup();
        RxEventBus.getInstance().postShowErrorMessageDialogEvent(new Pair<>(
                itemView.getResources().getString(R.string.default_playback_error_title),
                itemView.getResources().getString(R.string.default_playback_error_title)));
        AxisLogger.instance().e(TAG, throwable);
    }

    /**
     * Only this item is required; with the default null trailer, checkBeginTrailerPlayback just
     * re-enables touch.
     */
    protected abstract ItemSummary getPlaybackItem();
    protected ItemSummary getTrailerItem() {
        return null;
    }
}
