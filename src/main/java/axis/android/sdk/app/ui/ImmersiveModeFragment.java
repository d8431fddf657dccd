/*
 * Shows a full-screen layout with a tinted progress spinner and switches the host activity's
 * window into sticky immersive mode as soon as the fragment is created.
 */
package axis.android.sdk.app.ui;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import axis.android.sdk.app.R;

/**
 * We use fullscreen mode which needs to be reused
 */

public class ImmersiveModeFragment extends Fragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs in onCreate, when the fragment is already attached, so getActivity() has a
        // window; the flags apply before the view exists.
        hideSystemUI();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_immersive_mode, container, false);

        ProgressBar spinner = view.findViewById(R.id.progressBar);
        // SRC_IN recolours the indeterminate drawable with the splash tint while keeping its
        // shape.
        spinner.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(getContext(), R.color.splash_progress_bar_tint),
                PorterDuff.Mode.SRC_IN);

    return view;
    }

    /**
     * The flags go on the activity's decor view, so they affect the whole window, not only this
     * fragment.
     */
    public void hideSystemUI() {
        // Enables sticky immersive mode.

        // Set the content to appear under the system bars and hide both bars.
        View decorView = getActivity().getWindow().getDecorView();
        // The LAYOUT_ flags lay the content out as if the bars were hidden, so it does not jump
        // when they show; IMMERSIVE_STICKY lets a swipe reveal the bars briefly before they hide
        // again.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }
}
