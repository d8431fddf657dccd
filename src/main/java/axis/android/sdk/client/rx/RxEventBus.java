/*
 * A process-wide singleton bus of RxJava 2 PublishRelays, through which non-UI code asks the UI to
 * show or dismiss dialogs and open pages. Each event type has its own relay: post methods push a
 * value, and getters expose the relay for subscribing. Relays replay nothing, so an event posted
 * while nobody is subscribed is lost. They never send a terminal event, so subscribers stay
 * attached until they dispose. Several payloads are Pairs carrying a callback, so the subscriber
 * can report the user's choice back to the poster.
 */
package axis.android.sdk.client.rx;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import axis.android.sdk.client.model.DownloadVideoQuality;
import axis.android.sdk.client.ui.dialogs.model.ButtonAction;
import axis.android.sdk.client.ui.dialogs.model.MessageDialogUiModel;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.objects.functional.Action1;
import axis.android.sdk.service.model.AccountDevices;
import axis.android.sdk.service.model.Device;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class RxEventBus {
    private static final String TAG = RxEventBus.class.getSimpleName();

    /**
     * Set lazily by getInstance and kept for the life of the process.
     */
    private static RxEventBus instance;

    private PublishRelay<Throwable> showErrorDialogRelay = PublishRelay.create();
    private PublishRelay<Pair<String, String>> showErrorMessageDialogRelay = PublishRelay.create();
    @NonNull
    private PublishRelay<MessageDialogUiModel> showMessageDialog = PublishRelay.create();

    /**
     * Carries a Consumer that takes the PIN string and an Action, both supplied by the poster for
     * the subscriber to call.
     */
    private PublishRelay<Pair<Consumer<String>, Action>> showPinDialogRelay = PublishRelay.create();
    /**
     * Only the arrival of an event matters here; its payload is a throwaway Object.
     */
    private PublishRelay<Object> dismissPinDialogRelay = PublishRelay.create();

    private PublishRelay<Pair<AccountDevices, Action1<Device>>> promptDeregisterSubject = PublishRelay.create();
    /**
     * The subscriber gets the preselected quality and a Consumer through which it hands back the
     * pressed button and the chosen quality.
     */
    private PublishRelay<Pair<Consumer<Pair<ButtonAction, DownloadVideoQuality>>, DownloadVideoQuality>>
            showDownloadQualityDialogRelay = PublishRelay.create();
    private PublishRelay<Boolean> showInsufficientSpaceDialog = PublishRelay.create();
    private PublishRelay<String> openPaymentFlowPage = PublishRelay.create();
    /**
     * This relay and the two notification relays below have no post method; producers call accept
     * on the relay that the getter returns.
     */
    private PublishRelay<Boolean> show4KMessageDialog = PublishRelay.create();

    // Notifications
    private PublishRelay<Boolean> gotoNotificationSetting = PublishRelay.create();
    private PublishRelay<Boolean> updateNotificationSetting = PublishRelay.create();

    /**
     * Retrieves an instance of the RxEventBus using synchronized
     */
    public synchronized static RxEventBus getInstance() {
        // Because the method is synchronized on the class, the null check and the creation happen
        // together, so concurrent first calls still create a single instance.
        if (instance == null) {
            instance = new RxEventBus();
        }
        return instance;
    }

    private RxEventBus() {
    }

    /**
     * Returned as Observable so callers can subscribe but not post; later getters return the
     * PublishRelay itself, which also allows accept.
     */
    public Observable<Throwable> getShowErrorDialogObservable() {
        return showErrorDialogRelay;
    }

    public Observable<Pair<String, String>> getShowErrorMessageDialogObservable() {
        return showErrorMessageDialogRelay;
    }

    public Observable<Pair<Consumer<String>, Action>> getShowPinDialogObservable() {
        return showPinDialogRelay;
    }

    public Observable<Object> getDismissPinDialogObservable() {
        return dismissPinDialogRelay;
    }

    public void postShowErrorDialogEvent(Throwable error) {
        showErrorDialogRelay.accept(error);
    }

    public void postShowErrorMessageDialogEvent(Pair<String, String> error) {
        // Reads error.first and error.second before posting, so a null Pair throws here and
        // nothing is posted.
        AxisLogger.instance().d(TAG, "Message dialog requested, title=" + error.first + " message=" +
                error.second);
        showErrorMessageDialogRelay.accept(error);
    }

    public void postShowPinDialogEvent(Pair<Consumer<String>, Action> pinDialogArgument) {
        showPinDialogRelay.accept(pinDialogArgument);
    }

    public void postDismissPinDialogEvent() {
        // RxJava 2 forbids null items, so a new Object is sent as the signal.
        dismissPinDialogRelay.accept(new Object());
    }

    public void postShowDeregisterDeviceDialog(Pair<AccountDevices, Action1<Device>> deregisterParams) {
        promptDeregisterSubject.accept(deregisterParams);
    }

    public PublishRelay<Pair<AccountDevices, Action1<Device>>> getPromptDeregisterDeviceObservable() {
        return promptDeregisterSubject;
    }

    public PublishRelay<Pair<Consumer<Pair<ButtonAction, DownloadVideoQuality>>, DownloadVideoQuality>>
    getShowDownloadQualityDialog() {
        return showDownloadQualityDialogRelay;
    }

    public void postShowDownloadQualityDialog(Pair<Consumer<Pair<ButtonAction, DownloadVideoQuality>>,
            DownloadVideoQuality> showDownloadQualityDialog) {
        showDownloadQualityDialogRelay.accept(showDownloadQualityDialog);
    }

    public void postShowMessageDialog(@NonNull MessageDialogUiModel message) {
        showMessageDialog.accept(message);
    }

    @NonNull
    public PublishRelay<MessageDialogUiModel> getShowMessageDialog() {
        return showMessageDialog;
    }

    public void postInsufficientDialog() {
        // The true value carries no information; subscribers react to the event itself.
        showInsufficientSpaceDialog.accept(true);
    }

    public PublishRelay<Boolean> getShowInsufficientSpaceDialog() {
        return showInsufficientSpaceDialog;
    }

    public void postOpenPaymentFlowPage(String url) {
        // The URL is passed on as given, with no check.
        openPaymentFlowPage.accept(url);
    }

    public PublishRelay<String> getOpenPaymentFlowPage() {
        return openPaymentFlowPage;
    }

    public PublishRelay<Boolean> getShow4KMessageDialog() {
        return show4KMessageDialog;
    }

    //Notifications
    public PublishRelay<Boolean> getGotoNotificationSetting() {
        return gotoNotificationSetting;
    }

    public PublishRelay<Boolean> getUpdateNotificationSetting() {
        return updateNotificationSetting;
    }
}
