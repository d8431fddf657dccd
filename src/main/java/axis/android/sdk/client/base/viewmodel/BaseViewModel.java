/*
 * Gives view models one RxJava 2 CompositeDisposable and one RxJava 1 CompositeSubscription to add
 * their work to; both are disposed when the view model is cleared.
 */
package axis.android.sdk.client.base.viewmodel;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseViewModel extends ViewModel {

    @Override
    protected void onCleared() {
        compositeDisposable.dispose();
        compositeSubscription.unsubscribe();
        super.onCleared();
    }

    protected CompositeDisposable compositeDisposable = new CompositeDisposable();
    protected CompositeSubscription compositeSubscription = new CompositeSubscription();
}
