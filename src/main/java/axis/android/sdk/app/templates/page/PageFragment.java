/*
 * Shared base for content pages. It creates the page's view model and sets the activity toolbar
 * from the route template. As the page loads it switches between a progress bar, the list and an
 * offline view, and it sends analytics once a titled page arrives. Featured pages, flagged in the
 * arguments PageFactory builds, get no options menu and hide their app bar or toolbar. Loading
 * starts from onViewCreated, the end of an entry animation, the offline retry button or
 * onBackPressed, each only under the conditions shown. Subclasses supply the views and the view
 * model through the abstract getters.
 */
package axis.android.sdk.app.templates.page;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.analytics.model.PayloadEventsItem;
import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.R;
import axis.android.sdk.app.analytics.PageDetailParameters;
import axis.android.sdk.app.analytics.PccwEvent;
import axis.android.sdk.app.downloads.ui.DownloadUiUtils;
import axis.android.sdk.app.util.AnalyticsUtils;
import axis.android.sdk.app.util.ThemeColorUtils;
import axis.android.sdk.client.page.PageBaseFragment;
import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.client.page.PageRoute;
import axis.android.sdk.client.util.UiUtils;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.util.StringUtils;
import axis.android.sdk.service.model.ServiceError;
import axis.android.sdk.service.model.ThemeColor;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.squareup.leakcanary.RefWatcher;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

public abstract class PageFragment extends PageBaseFragment {

    protected static final String HOME = "/";
    private static final int MENU_POSITION_SEARCH_PAGE = 0;
    private static final String TAG = PageFragment.class.getName();

    /**
     * Empty until setupLayout fills it from the config. Lookups by name such as "Component" can
     * return null, and the UiUtils setters then receive that null.
     */
    protected Map<String, ThemeColor> globalThemeColorMap = new HashMap<>();
    protected Disposable refreshRowsDisposable;

    private PageViewModel pageViewModel;
    protected boolean isFeatured = false;
    /**
     * Set when the view is torn down, or when saved state marks the page as loading.
     * onCreateAnimation uses it to skip the entry animation and then clears it.
     */
    protected boolean isViewDestroyed = false;
    private View offlineView;

    public abstract ProgressBar getPageProgressBar();

    public abstract ImageView getToolbarLogoImage();

    public abstract CollapsingToolbarLayout getCollapsingToolbar();

    public abstract Toolbar getPageToolBar();

    public abstract AppBarLayout getAppbar();

    @NonNull
    protected abstract PageViewModel providePageViewModel();

    @NonNull
    protected abstract View getOfflineView();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here; PageFactory attaches them to every fragment it
        // builds.
        isFeatured = getArguments().getBoolean("is_featured", false);

        // Created in onCreate so the offline checks in onPopulateError and onBackPressed can use
        // it.
        pageViewModel = providePageViewModel();

        if (!isFeatured) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_page, menu);
        updateToolbar(menu, pageRoute);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            search();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no app config loaded yet, a hard refresh is pushed through the page model.
        if (configActions.getConfigModel().getAppConfig() == null) {
            pageActions.getPageModel().getUpdateAction().onNext(PageModel.Action.HARD_REFRESH);
        }

        handleToolbar();

        if (savedInstanceState != null && savedInstanceState.getBoolean("is_loading")) {
            isViewDestroyed = true;
        }
        // Loads directly only for dynamic pages with no page yet that are featured or restored.
        // Other pages load when their entry animation ends.
        if (isDynamicPage() && (isFeatured || isViewDestroyed) && getPage() == null) {
            loadPage(false);
        }
    }

    protected void handleToolbar() {

        // Non-featured pages install this toolbar as the activity's action bar and hide its title.
        if (!isFeatured) {

            if (getPageToolBar() != null && (getActivity() instanceof AppCompatActivity)) {
                UiUtils.setBackgroundThemeColorIfSafe(getPageToolBar(), globalThemeColorMap.get("Component"));

                ((AppCompatActivity) getActivity()).setSupportActionBar(getPageToolBar());

                if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
                }

            } else {
                AxisLogger.instance().e("Page Toolbar not found");
            }

        } else {
            // Featured pages show no bar: the app bar is hidden if there is one, otherwise the
            // toolbar.
            if (getAppbar() != null) {
                getAppbar().setVisibility(View.GONE);

            } else if (getPageToolBar() != null) {
                getPageToolBar().setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setupLayout(View rootLayout) {
        super.setupLayout(rootLayout);
        globalThemeColorMap = ThemeColorUtils.getGlobalThemeColorMap(configActions);
        // Set page background color if possible
        UiUtils.setBackgroundThemeColorIfSafe(rootLayout, globalThemeColorMap.get("Background Primary"));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        offlineView = getOfflineView();
        initialiseOfflineView();
    }

    protected void initialiseOfflineView() {
        if (offlineView == null) {
            return;
        }

        Button retryButton = (Button) offlineView.findViewById(R.id.btn_try_again);
        Button goToDownloadsButton = (Button) offlineView.findViewById(R.id.go_to_downloads);

        // Retry reloads the page. The second button routes to the static downloads page at
        // "/account/downloads".
        retryButton.setOnClickListener(view -> loadPage(false));
        goToDownloadsButton.setOnClickListener(view -> pageActions.changeToStaticPage(
                "/account/downloads", DownloadUiUtils.getStaticPageRoute(
                        StaticPage.MY_DOWNLOADS.toString(), "/account/downloads")));
    }

    protected void updateToolbar(Menu menu, PageRoute pageRoute) {
        if (getPageToolBar() != null) {

            // The account page hides the search item and shows a back arrow. Root and static pages
            // show search as the navigation icon and hide the menu item. All other pages get the
            // back arrow.
            if (pageRoute != null && PageTemplate.fromString(pageRoute.getTemplate()) == PageTemplate.ACCOUNT) {

                // Index 0 must be the search item in menu_page, as MENU_POSITION_SEARCH_PAGE
                // assumes.
                menu.getItem(MENU_POSITION_SEARCH_PAGE).setVisible(false);
                addUpNavigation();

            } else if (pageRoute != null && (pageRoute.isRoot()
                    || PageTemplate.fromString(pageRoute.getTemplate()) == PageTemplate.STATIC_TEMPLATE)) {

                setupToolbarLayout(R.drawable.ic_search_white_24dp);
                menu.getItem(MENU_POSITION_SEARCH_PAGE).setVisible(false);

            } else {

                addUpNavigation();
            }
        } else {
            AxisLogger.instance().e("Page Toolbar not found");
        }
    }

    protected void setupToolbarLayout(@DrawableRes int drawableResId) {
        // Any non-zero id installs the search icon and a click handler that opens search; zero
        // removes the navigation icon.
        if (drawableResId != 0) {
            getPageToolBar().setNavigationIcon(R.drawable.ic_search_white_24dp);
            getPageToolBar().setNavigationOnClickListener(view -> search());
        } else {
            getPageToolBar().setNavigationIcon(null);
        }

        // The inner test repeats this non-null check, so a present logo is always made visible.
        if (getToolbarLogoImage() != null) {
            getToolbarLogoImage().setVisibility(getToolbarLogoImage() != null ?
                    View.VISIBLE : View.INVISIBLE);
        }
    }

    protected void addUpNavigation() {
        getPageToolBar().setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        getPageToolBar().setNavigationOnClickListener(view -> getActivity().onBackPressed());
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // restore loading view in case of screen rotation
        boolean noAnimation = enter && isViewDestroyed;
        // The flag is cleared so later animations on this fragment play normally.
        isViewDestroyed = false;
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        // When the superclass supplies no animation, the one named by nextAnim is loaded so a
        // listener can be attached.
        if (anim == null && nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }
        if (anim != null) {
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // For non-featured, non-restored pages, loading starts here after the
                    // transition ends, if a dynamic page still has no content and a route is set.
                    if (getPage() == null && isDynamicPage() && pageRoute != null) {
                        loadPage(false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // On re-entry after a destroyed view, the no_animation resource is returned instead. The
        // listener attached to anim above is then not on the animation that plays.
        return noAnimation ? AnimationUtils.loadAnimation(getActivity(), R.anim.no_animation) : anim;
    }

    @Override
    public void onDestroyView() {
        isViewDestroyed = true;
        super.onDestroyView();
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Reads the platform's status_bar_height dimension by name. A missing resource gives id 0
        // and a height of 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    protected void search() {
        pageActions.changePage("/search", false);
    }

    @Override
    protected void onPrePopulate() {
        super.onPrePopulate();
        // getPageProgressBar is dereferenced here, so subclasses that populate must return a real
        // progress bar.
        UiUtils.setDrawableThemeColorIfSafe(getPageProgressBar().getIndeterminateDrawable(), globalThemeColorMap.get("Component"));
        UiUtils.setViewVisibility(offlineView, View.INVISIBLE);
        UiUtils.setViewVisibility(getPageProgressBar(), View.VISIBLE);
    }

    @Override
    protected void onPostPopulate(boolean isNewModel) {
        super.onPostPopulate(isNewModel);

        // Pages without a title send no view event.
        if (getPage() != null && !StringUtils.isNullOrEmpty(getPage().getTitle())) {
            trackLoadPageEvent();
        }
        UiUtils.setViewVisibility(getPageProgressBar(), View.GONE);
        UiUtils.setViewVisibility(getRecyclerView(), View.VISIBLE);
    }

    private void trackLoadPageEvent() {
        PageTemplate pageTemplate = PageTemplate.fromString(pageRoute.getTemplate());

        // The HOME template only counts as a home view when the page path is exactly "/"; other
        // HOME paths send nothing. Detail templates send an item-detail event with the account's
        // authorised flag. Every other template sends a generic PAGE_VIEWED event with the page
        // title.
        switch (pageTemplate) {
            case HOME:
                if (HOME.equals(getPage().getPath())) {
                    trackSpecialPageEvent(PccwEvent.Type.HOME_PAGE_VIEWED);
                }
                break;
            case MOVIE_DETAIL:
            case SHOW_DETAIL:
            case SEASON_DETAIL:
            case EPISODE_DETAIL:
            case PROGRAM_DETAIL:
            case SCHEDULE_DETAIL:
                trackSpecialPageEvent(PccwEvent.Type.ITEM_DETAIL_PAGE_VIEWED);
                break;
            default:
                AnalyticsUtils.trackBrowseEvent(getContext(), analyticsService, PayloadEventsItem
                                .TypeEnum.PAGE_VIEWED, getPage().getTitle());
        }
    }

    private void trackSpecialPageEvent(PccwEvent.Type pageType) {
        AnalyticsUtils.trackBroserEvent(getActivity().getApplicationContext(),
                new PageDetailParameters(getPage(), pageType, contentActions.getAccountActions()
                        .isAuthorized()), analyticsService);
    }

    @Override
    protected void onPopulateError(Throwable throwable) {
        super.onPopulateError(throwable);

        // Only an offline failure swaps the list for the offline view; online failures are just
        // logged.
        if (!pageViewModel.isOnline()) {
            UiUtils.setViewVisibility(offlineView, View.VISIBLE);
            UiUtils.setViewVisibility(getRecyclerView(), View.INVISIBLE);
        }
        AxisLogger.instance().e(TAG, "Page load failed", throwable);
    }

    @Override
    protected void onPopulateError(ServiceError serviceError) {
        super.onPopulateError(serviceError);

        AxisLogger.instance().e(TAG, serviceError.getMessage());
        // A service error is treated as a missing page and reported to the page model.
        pageActions.getPageModel().pageNotFoundAfterLoading();
    }

    @Override
    public void onDestroy() {
        // When LeakCanary's RefWatcher is available, the destroyed fragment is watched for leaks.
        RefWatcher refWatcher = MainApplication.getRefWatcher(getActivity());
        if (refWatcher != null) {
            refWatcher.watch(this);
        }

        if (getPageToolBar() != null) {
            // The navigation click listener captures this fragment, so it is cleared before
            // destruction.
            getPageToolBar().setNavigationOnClickListener(null);
        }
        super.onDestroy();
    }

    protected void showAlertDialog(@NonNull DialogFragment dialogFragment) {
        // All dialogs shown this way share the tag "create_alert" in the fragment manager.
        dialogFragment.show(getFragmentManager(), "create_alert");
    }

    protected boolean isHardRefresh() {
        return false;
    }

    public void onBackPressed() {
        // Reloads with loadPage(true) only while online; offline presses do nothing here.
        if (pageViewModel.isOnline()) {
            loadPage(true);
        }
    }

    /**
     * Returns null here. Subclasses with a list override it so the populate and error handlers can
     * toggle its visibility.
     */
    protected RecyclerView getRecyclerView() {
        return null;
    }

    public PublishSubject<String> getRefreshRowsAction() {
        return pageActions.getPageModel().getRefreshRowsAction();
    }
}
