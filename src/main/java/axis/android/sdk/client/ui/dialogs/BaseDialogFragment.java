package axis.android.sdk.client.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;

import rx.subscriptions.CompositeSubscription;

/**
 * A dialog fragment that shows one model of type T: it reads its arguments on creation, inflates
 * getLayoutId(), lets the subclass find its views in setupLayout and fill them through the
 * populate callbacks. Subscriptions added to {@link #subscription} end with the view.
 */
public abstract class BaseDialogFragment<T> extends DialogFragment {

    protected final CompositeSubscription subscription = new CompositeSubscription();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrieveArgumentBundle();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        setupLayout(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null && getAnimationStyle() != 0) {
            dialog.getWindow().getAttributes().windowAnimations = getAnimationStyle();
        }
    }

    @Override
    public void onDestroyView() {
        subscription.clear();
        super.onDestroyView();
    }

    /**
     * The given dialog without a title bar.
     */
    @NonNull
    protected Dialog getNoTitleWindow(@NonNull Dialog dialog) {
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * Shows the dialog over the whole screen. Call before the dialog is created (in onCreate).
     */
    protected void setFullscreen() {
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    /**
     * Sets the dialog window to the given share (0 to 1) of the screen width; the height wraps the
     * content. Takes effect once the dialog exists (from onStart on).
     */
    protected void setWidthPercentage(double percentage) {
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            dialog.getWindow().setLayout((int) (metrics.widthPixels * percentage),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected abstract void retrieveArgumentBundle();

    protected abstract void setupLayout(View rootView);

    protected abstract void onPrePopulate();

    protected abstract void onPopulate(T model);

    protected abstract void onPostPopulate();

    protected abstract void onPopulateError(String errorMessage);

    @StyleRes
    protected abstract int getAnimationStyle();

    @LayoutRes
    protected abstract int getLayoutId();
}
