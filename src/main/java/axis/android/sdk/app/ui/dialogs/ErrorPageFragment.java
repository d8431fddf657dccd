/*
 * Full-screen error page shown as a dialog fragment with a single button that runs an optional
 * back-to-home callback and then closes the page. onCreateView inflates the layout, binds the
 * button and tints it, and onDestroyView releases that binding.
 */
package axis.android.sdk.app.ui.dialogs;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import axis.android.sdk.app.R;
import axis.android.sdk.common.objects.functional.Action;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

public class ErrorPageFragment extends DialogFragment {

    @BindView(R.id.error_page_button)
    Button backToHome;

    /**
     * Set through setBackToHomeAction before showing; it is not kept in arguments, so it is lost
     * if the framework recreates the fragment.
     */
    Action backToHomeAction;

    private Unbinder unbinder;

    public ErrorPageFragment() {
        //mandatory empty constructor
    }

    public static ErrorPageFragment newInstance() {
        return new ErrorPageFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created to take effect.
        setStyle(STYLE_NORMAL, R.style.AppTheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_error_page, container, false);
        unbinder = ButterKnife.bind(this, fragmentView);
        // SRC_IN keeps the background's shape and replaces its colour with the primary colour.
        backToHome.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);
        return fragmentView;
    }

    @OnClick(R.id.error_page_button)
    void onClick() {
        if (backToHomeAction != null)
            backToHomeAction.call();

        // Dismisses whether or not a callback was set.
        dismiss();
    }

    /**
     * Returns this so the call can be chained onto newInstance().
     */
    public ErrorPageFragment setBackToHomeAction(Action backToHomeAction) {
        this.backToHomeAction = backToHomeAction;
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound button and its click listener; unbinding a second time throws.
        unbinder.unbind();
    }
}
