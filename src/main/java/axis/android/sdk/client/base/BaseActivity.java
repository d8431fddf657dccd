/*
 * Base activity that injects its dependencies from the application's ConfigComponent and owns
 * RxJava 1 subscriptions and RxJava 2 disposables, which it releases on destroy. It shows a
 * persistent snackbar while connectivity is lost. Subclasses implement initialise, both
 * onPopulateError overloads and the offline action, and pass each new state to
 * onConnectivityChanged. The snackbar field links that call to hideSnackBar and onDestroy.
 */
package axis.android.sdk.client.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.client.net.NetworkDetector;
import axis.android.sdk.common.network.ConnectivityModel;
import axis.android.sdk.service.model.ServiceError;

import com.google.android.material.R;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.disposables.CompositeDisposable;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends AppCompatActivity {
    protected CompositeSubscription subscriptions;
    protected CompositeDisposable disposables;
    protected AxisApplication axisApp;
    private Snackbar snackbar;



    /**
     * Set by the inject call in onCreate, so it is null until super.onCreate has returned.
     */
    @Inject protected NetworkDetector networkDetector;

    public BaseActivity() {}

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the application class to extend AxisApplication, or it throws
        // ClassCastException. Its component already exists because Application.onCreate runs
        // before any activity.
        axisApp = (AxisApplication) getApplicationContext();
        axisApp.getConfigComponent().inject(this);

        // Both containers are created in onCreate, so subclasses can add to them only after
        // calling super.onCreate.
        subscriptions = new CompositeSubscription();
        disposables = new CompositeDisposable();
    }

    @Override
    protected void onDestroy() {
        // The null checks cover an onDestroy reached before onCreate has created the containers.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        if (disposables != null) {
            disposables.dispose();
        }
        // Clearing the field means the destroyed activity's snackbar and view are no longer
        // referenced.
        snackbar = null;
        super.onDestroy();
    }

    public abstract void initialise();
    public abstract void onPopulateError(ServiceError error);
    public abstract void onPopulateError(Throwable error);
    public abstract void setOfflineActionClickListener();

    protected void onConnectivityChanged(@NonNull ConnectivityModel.State state,
                                         @StringRes int connectivityMessage,
                                         @StringRes int actionMessage,
                                         @NonNull String colorTheme,
                                         boolean canShowMessage) {
        if (ConnectivityModel.State.DISCONNECTED == state) {
            snackbar = Snackbar.make(findViewById(android.R.id.content), connectivityMessage, Snackbar.LENGTH_INDEFINITE);
            View sbView = snackbar.getView();
            TextView actionView = sbView.findViewById(R.id.snackbar_action);
            // Stretches the snackbar view to full width. The cast expects its layout params to be
            // FrameLayout params.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbView.getLayoutParams();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            sbView.setLayoutParams(params);

            if (actionView != null) {
                actionView.setAllCaps(false);
            }

            // Without canShowMessage the snackbar carries no action. colorTheme must be a string
            // that Color.parseColor accepts, such as "#FF0000", or it throws
            // IllegalArgumentException.
            if(canShowMessage){
                snackbar.setAction(actionMessage, view -> setOfflineActionClickListener())
                        .setActionTextColor(Color.parseColor(colorTheme));
            }
            snackbar.show();
        } else if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    protected void hideSnackBar() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }


}
