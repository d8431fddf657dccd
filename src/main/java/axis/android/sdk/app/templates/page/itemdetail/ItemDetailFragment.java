/*
 * Item-detail page screen. It injects its view model, inflates and binds the detail layout once,
 * and hands its toolbar, app bar, progress bar and list to the base page fragment through
 * overridden getters. When a page is populated, it tints the hero gradient and root background
 * from the page or global theme colors, then listens for refresh-row events. A refresh whose asset
 * id matches this page rebuilds itemDetailPageHelper from the page model and reloads the hero,
 * which is shown only when the helper reports a hero image.
 */
package axis.android.sdk.app.templates.page.itemdetail;

import android.graphics.drawable.GradientDrawable;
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.page.PageViewModel;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.rx2.AppTransformersRx2;
import axis.android.sdk.client.ui.widget.ImageContainer;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.ItemSummary;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.ThemeColor;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ItemDetailFragment extends PageDetailBaseFragment {
    @Inject
    ItemDetailPageVm itemDetailPageVm;
    @BindView(R.id.toolbar)
    Toolbar fragmentToolbar;
    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.pb_page_load)
    ProgressBar progressBar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.rv_detail_list)
    RecyclerView detailList;
    @BindView(R.id.gradient_iv_hero_detail)
    View gradientImage;
    @BindView(R.id.offline_main_layout)
    View offlineView;
    @BindView(R.id.scroll_view_item_detail)
    NestedScrollView nestedScrollView;
    @BindView(R.id.iv_hero_detail)
    ImageContainer imgContainer;

    /**
     * Handed out through getUpdateTrailerAction; as a PublishSubject it delivers only values
     * emitted after a subscriber joins.
     */
    private PublishSubject<List<ItemSummary>> updateTrailerAction = PublishSubject.create();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        ((MainApplication) getActivity().getApplication())
                .getMainComponent().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // Inflates and binds only when no root view is held, so a later onCreateView returns the
        // existing hierarchy unchanged.
        if (rootView == null) {
            View view = inflater.inflate(R.layout.fragment_item_detail, container, false);
            setupLayout(view);
        }

        return rootView;
    }

    @NonNull
    @Override
    protected PageViewModel providePageViewModel() {
        return itemDetailPageVm;
    }

    @NonNull
    @Override
    protected View getOfflineView() {
        return offlineView;
    }

    @Override
    protected void setupLayout(final View view) {
        super.setupLayout(view);

        ButterKnife.bind(this, view);
        // Top padding equal to the status bar height pushes toolbar content down so the status bar
        // does not cover it.
        fragmentToolbar.setPadding(0, getStatusBarHeight(), 0, 0);
        // Turning off the list's own nested scrolling leaves scrolling to the NestedScrollView
        // that is skinned on the next line.
        detailList.setNestedScrollingEnabled(false);
        PccwThemingHelper.skinEdgeEffectNestedScrollView(globalThemeColorMap, nestedScrollView);
        setupHeroImage();
    }

    @Override
    public Toolbar getPageToolBar() {
        return fragmentToolbar;
    }

    @Override
    public ImageView getToolbarLogoImage() {
        return null;
    }

    @Override
    public AppBarLayout getAppbar() {
        return appBarLayout;
    }

    @Override
    public ProgressBar getPageProgressBar() {
        return progressBar;
    }

    @Override
    public CollapsingToolbarLayout getCollapsingToolbar() {
        return collapsingToolbarLayout;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return detailList;
    }

    @Override
    protected void setupHeroImage() {
        imgContainer.getImageView().setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPopulate(final Page page) {
        super.onPopulate(page);

        // Paints the hero gradient bottom-to-top in the resolved background theme color;
        // getBackgroundColor repeats the lookup that bgColor does below.
        UiUtils.setGradientDrawableIfSafe(gradientImage, getBackgroundColor(), GradientDrawable.Orientation.BOTTOM_TOP);

        ThemeColor bgColor = PccwThemingHelper.getBackgroundThemeColor(globalThemeColorMap, getPageThemeColors());
        // The root background changes only when a background color resolves from the page or
        // global theme maps; otherwise the layout's own background stays.
        if (bgColor != null) {
            UiUtils.setBackgroundThemeColor(rootView, bgColor);
        }

        subscribeToRefreshRowsUpdates();
    }

    @Override
    protected void populateHeroImage() {
        // Without a hero component the whole image container is hidden and no image is requested.
        if (!isHeroComponentAvailable()) {
            imgContainer.setVisibility(View.GONE);
            return;
        }

        imgContainer.setVisibility(View.VISIBLE);
        handleToolbarScrimAnimation();
        // Loads the wallpaper type from the helper's hero image map, sized to the screen width.
        imageLoader.loadImageWithPref(imgContainer.getImageView(), itemDetailPageHelper.getHeroImages(),
                ItemDetailPageHelper.getHeroImageType(), UiUtils.getScreenWidth(getContext()), true, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the toolbar is made transparent again each time the fragment
        // returns to the foreground.
        getPageToolBar().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent));
    }

    @Override
    protected boolean isHeroComponentAvailable() {
        return itemDetailPageHelper.isHeroImageAvailable();
    }

    private Map<String, ThemeColor> getPageThemeColors() {
        return ThemeColorUtils.getPageThemeColor(getPage());
    }

    private ThemeColor getBackgroundColor() {
        return PccwThemingHelper.getBackgroundThemeColor(globalThemeColorMap, getPageThemeColors());
    }

    protected void subscribeToRefreshRowsUpdates() {
        // onPopulate calls this for each populated page, so the earlier subscription is disposed
        // first to keep a single listener.
        if (refreshRowsDisposable != null) {
            refreshRowsDisposable.dispose();
        }

        refreshRowsDisposable = getRefreshRowsAction()
                .compose(AppTransformersRx2.setSchedulers())
                .subscribe(assetId -> {
                    // Events for other asset ids are ignored; a matching id re-reads the page by
                    // its path and rebuilds the helper so the hero reflects the refreshed data.
                    if (assetId.equals(getPage().getId())) {
                        Page page = pageActions.getPageModel().getPage(getPage().getPath());
                        itemDetailPageHelper = new ItemDetailPageHelper(page);
                        populateHeroImage();
                    }
                }, AxisLogger.instance()::e);

        // Adding it to the shared disposables lets it be disposed together with the other
        // subscriptions held there.
        disposables.add(refreshRowsDisposable);
    }

    public PublishSubject<List<ItemSummary>> getUpdateTrailerAction() {
        return updateTrailerAction;
    }
}
