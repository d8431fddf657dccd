/*
 * Shows a page whose layout displays the page summary key taken from the route. In onCreate,
 * Dagger injects the fragment from the application's main component before super.onCreate runs, so
 * pageViewModel and the base fields are already set when the base class's onCreate executes. The
 * layout supplies the toolbar and offline view. The app bar, collapsing toolbar, progress bar and
 * logo image getters all return null.
 */
package axis.android.sdk.app.templates.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import javax.inject.Inject;

public class PlaceHolderPageFragment extends PageFragment {
    @Inject
    PageViewModel pageViewModel;

    private Toolbar toolbar;
    private View offlineView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ((MainApplication) getActivity().getApplication()).getMainComponent().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_place_holder_page, container, false);
        TextView pageTemplate = rootView.findViewById(R.id.txt_template_name);
        // pageRoute comes from the base fragment and must be non-null, with a page summary, by the
        // time the view is created; otherwise this line throws NullPointerException.
        pageTemplate.setText(pageRoute.getPageSummary().getKey());

        toolbar = rootView.findViewById(R.id.toolbar);
        offlineView = rootView.findViewById(R.id.offline_main_layout);
        return rootView;
    }

    @NonNull
    @Override
    protected PageViewModel providePageViewModel() {
        return pageViewModel;
    }

    @NonNull
    @Override
    protected View getOfflineView() {
        return offlineView;
    }

    @Override
    public Toolbar getPageToolBar() {
        return toolbar;
    }

    @Override
    public AppBarLayout getAppbar() {
        // Callers of this getter and of the three below receive null from this fragment.
        return null;
    }

    @Override
    public CollapsingToolbarLayout getCollapsingToolbar() {
        return null;
    }

    @Override
    public ProgressBar getPageProgressBar() {
        return null;
    }

    @Override
    public ImageView getToolbarLogoImage() {
        return null;
    }
}
