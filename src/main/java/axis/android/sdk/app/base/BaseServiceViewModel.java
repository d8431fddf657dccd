package axis.android.sdk.app.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.android.sdk.client.base.network.ResponseWrapper;
import axis.android.sdk.client.base.viewmodel.BaseViewModel;
import axis.android.sdk.common.network.ConnectivityModel;

import io.reactivex.subjects.PublishSubject;

/**
 * View model of a screen that calls the services. It keeps the screen's current state S; a
 * success publishes the new state on the success subject, an error publishes its message on the
 * error subject after the state is set, so the view reads the state when the message arrives.
 * Service errors go through the ResponseWrapper the subclass provides.
 *
 * @param <S> the states of the screen
 */
public abstract class BaseServiceViewModel<S> extends BaseViewModel {

    @NonNull
    protected final ConnectivityModel connectivityModel;
    private final PublishSubject<S> successSubject = PublishSubject.create();
    private final PublishSubject<String> errorSubject = PublishSubject.create();
    private S state;

    protected BaseServiceViewModel(@NonNull ConnectivityModel connectivityModel) {
        this.connectivityModel = connectivityModel;
    }

    public abstract ResponseWrapper provideResponseHandler();

    protected void handleError(Throwable throwable) {
        provideResponseHandler().handleError(throwable);
    }

    public boolean isOnline() {
        return connectivityModel.getState() != ConnectivityModel.State.DISCONNECTED;
    }

    public S getState() {
        return state;
    }

    protected void setState(S state) {
        this.state = state;
    }

    protected void messageSuccess(@NonNull S state) {
        setState(state);
        successSubject.onNext(state);
    }

    protected void messageError(@Nullable String message, @NonNull S state) {
        setState(state);
        errorSubject.onNext(message != null ? message : "");
    }

    public PublishSubject<S> getSuccessSubject() {
        return successSubject;
    }

    public PublishSubject<String> getErrorSubject() {
        return errorSubject;
    }
}
