package axis.android.sdk.app.templates.pageentry.base.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.client.base.BaseFragment;
import axis.android.sdk.client.rx.RxEventBus;
import axis.android.sdk.common.log.AxisLogger;

import io.reactivex.disposables.CompositeDisposable;

import rx.subscriptions.CompositeSubscription;

/**
 * This is the base class from which all PageEntryViewHolder blocks
 * must extend from. Important behaviours and properties of page entry are
 * specified as methods in this class.
 */
public abstract class BasePageEntryViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = BasePageEntryViewHolder.class.getSimpleName();
    protected Fragment pageFragment;
    protected CompositeSubscription subscription;
    protected CompositeDisposable compositeDisposable;

    public BasePageEntryViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Used to add view to the parent layout
     *
     * @param layout view to be added to the page entry
     */
    public void addView(@LayoutRes int layout) {
        // Inflating with a null root and attachToRoot false skips the XML root's layout params, so
        // addView gives the view the parent's default params.
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        ViewGroup parentView = (ViewGroup) itemView;
        parentView.addView(inflater.inflate(layout, null, false));
    }

    /**
     * Binds the entry to its parent page fragment and takes over the fragment's
     * subscriptions and disposables.
     *
     * @param pageFragment parent page fragment of the page entry
     */
    public void bindPageEntry(final Fragment pageFragment) {
        this.pageFragment = pageFragment;
        // Both fields come from the same cast, so either both are replaced or neither is. On a
        // non-BaseFragment the failure is only logged, pageFragment is still replaced, and the old
        // values, possibly null, remain.
        try {
            subscription = ((BaseFragment) pageFragment).getSubscriptions();
            compositeDisposable = ((BaseFragment) pageFragment).getDisposables();
        } catch (ClassCastException e) {
            AxisLogger.instance().e(TAG, "Could not retrieve subscriptions", e);
        }
    }

    public abstract void unbind();

    /**
     * Errors are not shown here; they are posted to the shared event bus as a show-error-dialog
     * event.
     */
    protected void onError(@NonNull Throwable error) {
        RxEventBus.getInstance().postShowErrorDialogEvent(error);
    }
}
