/*
 * Drives the detail-page toolbar as its collapsing app bar scrolls. A listener on the AppBarLayout
 * tracks expanded and collapsed states. When collapsed it paints the toolbar a solid theme color
 * with themed icons; otherwise it fades back to transparent with default icons. That state lives
 * in appBarAppBarState and toolbarIsTransparent, shared by the listener and subclasses. A
 * translucent status bar is switched on in onResume and off in onStop unless setStatusBarUpdated
 * disables it. The view getters return null here, so handleToolbarScrimAnimation does nothing
 * until a subclass overrides getAppbar, getCollapsingToolbar and getPageToolBar.
 */
package axis.android.sdk.app.templates.page;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import axis.android.sdk.app.R;
import axis.android.sdk.app.util.PccwThemingHelper;
import axis.android.sdk.client.util.UiUtils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Base fragment for detail views.
 */
public abstract class DetailBaseFragment extends PageFragment {

    public enum AppBarState {
        EXPANDED, COLLAPSED
    }

    /**
     * Null until handleToolbarScrimAnimation runs. Between the two thresholds the listener keeps
     * the last state.
     */
    protected AppBarState appBarAppBarState;
    /**
     * Starts true because the toolbar begins transparent over the expanded header. It stops the
     * fade from restarting on every scroll callback.
     */
    protected Boolean toolbarIsTransparent = true;
    private static final int TOOLBAR_ANIMATION_DURATION = 600;
    private boolean isStatusBarUpdated = true;
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    /**
     * Changes background color of toolbar of detail page.
     *
     * @param colorFrom color from which background should be changed
     * @param colorTo   color to which background should be changed
     */
    protected void changeToolbarBackground(int colorFrom, int colorTo) {
        // ArgbEvaluator blends each color channel separately, giving real in-between colors over
        // the 600 ms run. Each frame sets the toolbar background, so getPageToolBar must stay
        // non-null for the whole animation.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(TOOLBAR_ANIMATION_DURATION);
        colorAnimation.addUpdateListener(animator -> getPageToolBar().setBackgroundColor((Integer) animator.getAnimatedValue()));

        colorAnimation.start();
    }

    protected void handleToolbarScrimAnimation() {
        int toolBarColor = PccwThemingHelper.getToolBarColor(getContext(), globalThemeColorMap);
        appBarAppBarState = AppBarState.EXPANDED;
        int withLogoToolbarHeight = (int) getResources().getDimension(R.dimen.toolbar_height_translucent_status);

        if (getAppbar() != null) {
            offsetChangedListener = (appBarLayout, verticalOffset) -> {

                // Example with a 300 px collapsing toolbar, 220 px scroll range and 80 px
                // threshold. Offset -220 marks COLLAPSED, and 300 - 220 = 80 paints the solid
                // color. Scrolling back to -100 leaves the state COLLAPSED, but 200 > 80, so the
                // else branch resets to EXPANDED and fades to transparent.
                if (verticalOffset == 0) {
                    appBarAppBarState = AppBarState.EXPANDED;
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    appBarAppBarState = AppBarState.COLLAPSED;
                }

                if (getCollapsingToolbar().getHeight() + verticalOffset <=
                        withLogoToolbarHeight && appBarAppBarState.equals(AppBarState.COLLAPSED)) {
                    getPageToolBar().setBackgroundColor(toolBarColor);
                    PccwThemingHelper.setNavigationIconsFromPm(getPageToolBar(), globalThemeColorMap);
                    toolbarIsTransparent = false;
                } else {
                    // Only the first callback after leaving the solid state starts the fade.
                    if (!toolbarIsTransparent) {
                        appBarAppBarState = AppBarState.EXPANDED;
                        changeToolbarBackground(toolBarColor, ContextCompat.getColor(getContext(), android.R.color.transparent));
                        PccwThemingHelper.setNavigationIconsDefaultColor(getContext(), getPageToolBar());
                        toolbarIsTransparent = true;
                    }
                }
            };

            getAppbar().addOnOffsetChangedListener(offsetChangedListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Changing the flag between onResume and onStop leaves this on/off pair unbalanced.
        if (isStatusBarUpdated) {

            UiUtils.setTranslucentStatusBar(true, getActivity());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (isStatusBarUpdated) {
            UiUtils.setTranslucentStatusBar(false, getActivity());
        }
    }

    public void setStatusBarUpdated(boolean isStatusBarUpdated) {
        this.isStatusBarUpdated = isStatusBarUpdated;
    }

    @Override
    public void onDestroy() {

        // The listener is only set when getAppbar was non-null. It is removed before
        // super.onDestroy so the app bar stops calling back into this fragment.
        if (offsetChangedListener != null) {
            getAppbar().removeOnOffsetChangedListener(offsetChangedListener);
            offsetChangedListener = null;
        }

        super.onDestroy();
    }

    public boolean isStatusBarUpdated() {
        return isStatusBarUpdated;
    }

    /**
     * Returning null here means no scrim listener is installed. Detail subclasses return their
     * real views.
     */
    @Override
    public AppBarLayout getAppbar() {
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
    public Toolbar getPageToolBar() {
        return null;
    }

    @Override
    public ImageView getToolbarLogoImage() {
        return null;
    }
}
