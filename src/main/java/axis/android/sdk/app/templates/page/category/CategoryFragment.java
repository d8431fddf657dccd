/*
 * Shows a category page as a list of page entries inside a collapsing app bar layout. onCreate
 * injects dependencies, including the page view model, before the superclass runs. onCreateView
 * inflates the layout and binds its views with Butterknife only while rootView is unset. When page
 * data arrives, onPopulate applies theme colours, builds a fresh entry adapter and attaches it to
 * the list. It then hides the gradient overlay when the first entry uses certain header templates.
 */
package axis.android.sdk.app.templates.page.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.page.PageFragment;
import axis.android.sdk.app.templates.page.PageViewModel;
import axis.android.sdk.app.templates.pageentry.PageEntryFactory;
import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.app.templates.pageentry.base.adapter.BasePageEntryAdapter;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;
import axis.android.sdk.service.model.ThemeColor;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.Map;

import javax.inject.Inject;

public class CategoryFragment extends PageFragment {

    /**
     * Supplied by injection rather than a ViewModelProvider lookup, and returned as-is by
     * providePageViewModel.
     */
    @Inject
    protected PageViewModel pageViewModel;
    @BindView(R.id.rv_list)
    protected RecyclerView listView;
    @BindView(R.id.toolbar)
    Toolbar fragmentToolbar;
    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.pb_page_load)
    ProgressBar progressBar;
    @BindView(R.id.iv_now_e_logo)
    ImageView imgLogo;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;

    @BindView(R.id.gradient_view)
    protected View gradientView;

    @BindView(R.id.offline_main_layout)
    View offlineView;
    /**
     * Stays null until the first onPopulate; isHardRefresh uses that null to tell a first load
     * from a reload.
     */
    protected BasePageEntryAdapter pageEntryAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ((MainApplication) getActivity().getApplication()).getMainComponent().inject(this);
        // Injection comes before super.onCreate, so pageViewModel is already set by the time the
        // superclass asks providePageViewModel for it; reversing the order would hand out null.
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Reuses rootView when it is already set, so the layout is inflated and bound only once
        // per fragment instance while rootView stays set.
        if (rootView == null) {
            View inflatedView = inflater.inflate(R.layout.fragment_category, container, false);
            setupLayout(inflatedView);

        }
        return rootView;
    }

    @NonNull
    @Override
    protected PageViewModel providePageViewModel() {
        return pageViewModel;
    }

    @Override
    public Toolbar getPageToolBar() {
        return fragmentToolbar;
    }

    @NonNull
    @Override
    protected View getOfflineView() {
        return offlineView;
    }

    @Override
    protected boolean isDynamicPage() {
        return true;
    }

    @Override
    protected void setupLayout(View view) {
        super.setupLayout(view);
        ButterKnife.bind(this, view);
        // The toolbar logo view exists in the layout but is always hidden on category pages.
        imgLogo.setVisibility(View.GONE);
    }

    @Override
    protected void onPopulate(Page data) {
        super.onPopulate(data);
        // The background colour is chosen from the global and the page-level theme maps; when
        // neither gives one, the root view keeps its layout background.
        ThemeColor backgroundColor = PccwThemingHelper.getBackgroundThemeColor(globalThemeColorMap,
                getPageThemeColorMap());
        if (backgroundColor != null) {
            UiUtils.setBackgroundThemeColor(rootView, backgroundColor);
        }
        // A new adapter is built on every populate, replacing any earlier one, so the list always
        // reflects the latest page data.
        createAdapter();
        PccwThemingHelper.skinEdgeEffectRecyclerView(globalThemeColorMap, listView);
        listView.setAdapter(pageEntryAdapter);

        // Only the first entry is checked: an H_10 or H_11 header hides the gradient, while an
        // empty list, an unrecognised template (fromString returns null) or any other template
        // leaves its visibility unchanged.
        if (data.getEntries() != null && !data.getEntries().isEmpty()) {
            PageEntryTemplate pageFirstEntryTemplate = PageEntryTemplate.fromString(data.getEntries().get(0).getTemplate());
            if (pageFirstEntryTemplate != null) {
                switch (pageFirstEntryTemplate) {
                    case H_10:
                    case H_11:
                        gradientView.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    protected void createAdapter() {
        // Relies on contentActions and analyticsService being injected by the base fragment
        // injector and on pageViewModel having been injected in onCreate.
        pageEntryAdapter = new BasePageEntryAdapter(getPage(), this,
                new PageEntryFactory(this, contentActions, pageViewModel.pccwDownloadAction, analyticsService));
    }

    @Override
    protected boolean isHardRefresh() {
        return pageEntryAdapter == null;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return listView;
    }

    protected Map<String, ThemeColor> getPageThemeColorMap() {
        return ThemeColorUtils.getPageThemeColor(getPage());
    }

    @Override
    public ProgressBar getPageProgressBar() {
        return progressBar;
    }

    @Override
    public ImageView getToolbarLogoImage() {
        return imgLogo;
    }

    @Override
    public CollapsingToolbarLayout getCollapsingToolbar() {
        return collapsingToolbarLayout;
    }

    @Override
    public AppBarLayout getAppbar() {
        return appBarLayout;
    }
}
