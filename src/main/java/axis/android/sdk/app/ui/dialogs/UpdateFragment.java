/*
 * Shows a page that the user cannot close, with a button that leads to the store. onCreate applies
 * the app theme and turns off cancelling. onCreateView inflates the page and binds the button. A
 * click opens the store listing for this app's own package. The binding is released in
 * onDestroyView.
 */
package axis.android.sdk.app.ui.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import axis.android.sdk.app.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

/**
 * Full-screen force-upgrade page. It cannot be dismissed; its button opens the app's store page.
 */
public class UpdateFragment extends DialogFragment {

    /**
     * Store-app URI prefix; the package name is appended to it.
     */
    private static final String STORE_APP_URI = "market://details?id=";
    /**
     * Web fallback, used when no installed app handles the market URI.
     */
    private static final String STORE_WEB_URL = "https://play.google.com/store/apps/details?id=";

    @BindView(R.id.update_page_cta)
    Button updateCta;

    private Unbinder unbinder;

    public static UpdateFragment newInstance() {
        return new UpdateFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL with the app theme gives the dialog a regular window in the app's look.
        setStyle(STYLE_NORMAL, R.style.AppTheme);
        // Neither the back key nor a touch outside the page closes it.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_update_page, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.update_page_cta)
    void onClick() {
        // The listing is looked up by this app's own package name, so no id is written into the
        // code.
        String packageName = requireContext().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_APP_URI + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_WEB_URL + packageName)));
        }
    }

    @Override
    public void onDestroyView() {
        // unbinder is set in onCreateView, which runs before this method. Unbinding clears the
        // button reference, so the fragment no longer holds the destroyed view.
        unbinder.unbind();
        super.onDestroyView();
    }
}
