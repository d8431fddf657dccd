/*
 * Concrete list-detail screen with a collapsing toolbar and a hero wallpaper image above the entry
 * list. Injection runs in onCreate, the layout is inflated only while rootView is null, and
 * ButterKnife binds the views in setupLayout. On each populate, createAdapter builds the
 * ListDetailPageHelper and adapter on a hard refresh, the helper decides whether the hero image
 * shows, theme colours are applied, and a refresh-row subscription rebuilds the helper and hero
 * image when an event names this page. After population the toolbar is transparent over a hero
 * image, or otherwise takes the global "Component" colour.
 */
package axis.android.sdk.app.templates.page.listdetail;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.page.PageViewModel;
import axis.android.sdk.app.templates.pageentry.PageEntryFactory;
import axis.android.sdk.app.templates.pageentry.base.adapter.BasePageEntryAdapter;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.client.ui.widget.ImageContainer;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.ThemeColor;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import javax.inject.Inject;

public class ListDetailFeaturedFragment extends ListBaseFragment {

    /**
     * Set by the members injector in onCreate and returned from providePageViewModel.
     */
    @Inject
    PageViewModel pageViewModel;

    @BindView(R.id.toolbar)
    Toolbar fragmentToolbar;
    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.pb_page_load)
    ProgressBar progressBar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.iv_hero_detail)
    ImageContainer imgContainer;
    @BindView(R.id.gradient_iv_hero_detail)
    View lhImageGradientView;
    @BindView(R.id.offline_main_layout)
    View offlineView;

    /**
     * Null until createAdapter runs on a hard refresh, and replaced on every refresh-row event for
     * this page.
     */
    protected ListDetailPageHelper listDetailPageHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ((MainApplication) getActivity().getApplication()).getMainComponent().inject(this);
        // Injection runs first so the injected fields are already set while super.onCreate
        // executes.
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A later call returns the existing rootView as is, without inflating or binding again.
        if (rootView == null) {
            View page = inflater.inflate(R.layout.fragment_list_detail, container, false);
            setupLayout(page);
        }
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
    protected void setupLayout(View view) {
        super.setupLayout(view);
        // Must precede the next line, since fragmentToolbar is null until ButterKnife binds it.
        ButterKnife.bind(this, view);
        // Top padding equal to the status bar height keeps the toolbar content below the status
        // bar.
        fragmentToolbar.setPadding(0, getStatusBarHeight(), 0, 0);
        // listView is not a @BindView field, so it is looked up by hand.
        listView = view.findViewById(R.id.rv_detail_list_detail);
        setupHeroImage();
    }

    @Override
    protected void onPopulate(Page result) {
        // super.onPopulate runs the overridden createAdapter, so listDetailPageHelper exists
        // before populateHeroImage is called, both inside super and again here.
        super.onPopulate(result);
        getPageProgressBar().setVisibility(View.GONE);
        populateHeroImage();
        PccwThemingHelper.skinListDetailFragment(globalThemeColorMap, getPageThemeColorMap(), lhImageGradientView, rootView);
        // Called on every populate; the method disposes any earlier subscription first, so only
        // one stays live.
        subscribeToRefreshRowsUpdates();
    }

    @Override
    protected void onPostPopulate(boolean isAdapterCreated) {
        super.onPostPopulate(isAdapterCreated);

        // The helper is only built in createAdapter, so a null here takes the global-colour
        // branch.
        if (listDetailPageHelper != null && listDetailPageHelper.isHeroImageAvailable()) {
            getPageToolBar().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
        } else {
            // Example: a "Component" entry whose value is "#FF0000" turns the toolbar red; with no
            // such entry the colour is left unchanged, and Color.parseColor throws
            // IllegalArgumentException on a value it cannot parse.
            ThemeColor themeColor = globalThemeColorMap.get("Component");
            if (themeColor != null) {
                getPageToolBar().setBackgroundColor(Color.parseColor(themeColor.getValue()));
            }
        }
    }

    @Override
    protected void setupHeroImage() {
        imgContainer.getImageView().setVisibility(View.VISIBLE);
    }

    @Override
    protected void populateHeroImage() {
        // Reads listDetailPageHelper without a null check, so createAdapter must have run first.
        if (!listDetailPageHelper.isHeroImageAvailable()) {
            imgContainer.setVisibility(View.GONE);
            lhImageGradientView.setVisibility(View.GONE);
        } else {
            imgContainer.setVisibility(View.VISIBLE);
            lhImageGradientView.setVisibility(View.VISIBLE);
            handleToolbarScrimAnimation();
            // Loads the hero wallpaper sized to the full screen width.
            imageLoader.loadImageWithPref(imgContainer.getImageView(), listDetailPageHelper.getHeroImages(), listDetailPageHelper.getHeroImageType(), UiUtils.getScreenWidth(getContext()), true, null);
        }
    }

    @Override
    protected void createAdapter() {
        if (isHardRefresh()) {
            listDetailPageHelper = new ListDetailPageHelper(getPage());
            // Uses the injected pageViewModel directly, which is the same object
            // providePageViewModel returns.
            pageEntryAdapter = new BasePageEntryAdapter(getPage(), this, new PageEntryFactory(this, contentActions, pageViewModel.pccwDownloadAction, analyticsService));
        }
    }

    protected void subscribeToRefreshRowsUpdates() {
        // Disposing the previous subscription stops repeated populates from stacking duplicate
        // listeners.
        if (refreshRowsDisposable != null) {
            refreshRowsDisposable.dispose();
        }

        refreshRowsDisposable = getRefreshRowsAction()
                .compose(AppTransformersRx2.setSchedulers())
                .subscribe(id ->
                {
                    // Only events carrying this page's id count. The page is read again from the
                    // page model by path, and only the helper and hero image are rebuilt; the
                    // adapter is left as it is.
                    if (id.equals(getPage().getId())) {
                        Page refPage = pageActions.getPageModel().getPage(getPage().getPath());
                        listDetailPageHelper = new ListDetailPageHelper(refPage);
                        populateHeroImage();
                    }
                }, AxisLogger.instance()::e);
        // Tracked in disposables as well as in refreshRowsDisposable.
        disposables.add(refreshRowsDisposable);
    }

    @Override
    protected boolean isHardRefresh() {
        // Same rule as ListBaseFragment: a hard refresh only while no adapter exists.
        return pageEntryAdapter == null;
    }

    @Override
    public Toolbar getPageToolBar() {
        return fragmentToolbar;
    }

    @Override
    public ProgressBar getPageProgressBar() {
        return progressBar;
    }

    @Override
    public AppBarLayout getAppbar() {
        return appBarLayout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return listView;
    }

    @Override
    public CollapsingToolbarLayout getCollapsingToolbar() {
        return collapsingToolbarLayout;
    }

    @Override
    public ImageView getToolbarLogoImage() {
        // This screen has no toolbar logo, so callers always receive null.
        return null;
    }
}
