/*
 * Base fragment that caches the AxisApplication on attach and keeps an RxJava 1 subscription
 * container and an RxJava 2 disposable container. It creates both in onCreate through the
 * overridable initialise and releases both in onDestroy. The getters let other code add work that
 * should end with the fragment.
 */
package axis.android.sdk.client.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import axis.android.sdk.client.app.AxisApplication;

import io.reactivex.disposables.CompositeDisposable;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment extends Fragment {

    protected CompositeSubscription subscriptions;
    protected AxisApplication axisApp;
    protected CompositeDisposable disposables;

    public BaseFragment(){}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that overrides initialise must call super.initialise, or the containers stay
        // null and getSubscriptions and getDisposables return null.
        initialise();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the application to extend AxisApplication. onAttach runs before
        // onCreate, so axisApp is already set when initialise runs.
        axisApp = (AxisApplication) getContext().getApplicationContext();
    }

    @Override
    public void onDestroy() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    protected void initialise() {
        subscriptions = new CompositeSubscription();
        disposables = new CompositeDisposable();
    }

    public CompositeSubscription getSubscriptions() {
        return subscriptions;
    }

    public CompositeDisposable getDisposables() {
        return disposables;
    }
}
