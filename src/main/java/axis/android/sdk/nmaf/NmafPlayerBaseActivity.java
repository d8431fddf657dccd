/*
 * Gives NMAF player activities a CompositeDisposable whose lifetime follows the activity. It is
 * created after the parent onCreate and disposed before the parent onDestroy, so subscriptions
 * that subclasses add are cancelled when the activity is destroyed.
 */
package axis.android.sdk.nmaf;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.obmemex.nowtv.nmaf.ui.NMAFPlayerBaseActivity;

import io.reactivex.disposables.CompositeDisposable;

public class NmafPlayerBaseActivity extends NMAFPlayerBaseActivity {

    /**
     * Null until onCreate runs; subclasses should add subscriptions only after that.
     */
    protected CompositeDisposable disposables;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();

    }

    @Override
    public void onDestroy() {
        // Guards against onDestroy running when onCreate never set the field.
        if ((disposables != null)) {
            disposables.dispose();
        }

        super.onDestroy();
    }
}
