/*
 * Creates a page fragment's view model through an injected factory and clears view bindings when
 * the view is torn down. The factory field must be injected before onCreate, because onCreate
 * calls providePageViewModel, which reads it. The four view getters return null, so subclasses
 * that have a collapsing toolbar, app bar, progress bar or logo must override them.
 */
package axis.android.sdk.app.templates.page.base;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import axis.android.sdk.app.templates.page.PageFragment;
import axis.android.sdk.app.templates.page.PageViewModel;
import axis.android.sdk.common.log.AxisLogger;

import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import javax.inject.Inject;
import javax.inject.Named;

public abstract class BaseStaticPageFragment extends PageFragment {

    private static final String TAG = BaseStaticPageFragment.class.getSimpleName();

    @Inject
    @Named("PageViewModel")
    ViewModelProvider.Factory viewModelFactory;

    protected Unbinder unbinder;
    protected PageViewModel pageViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view model must exist before extractArguments can copy the fragment arguments into
        // it; subclasses that override providePageViewModel change which instance receives them.
        pageViewModel = providePageViewModel();
        pageViewModel.extractArguments(getArguments());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A second unbind on the same Butterknife binding throws IllegalStateException; it is
        // logged here so view teardown still completes.
        try {
            unbinder.unbind();
        } catch (IllegalStateException e) {
            AxisLogger.instance().e(TAG, e);
        }
    }

    @NonNull
    @Override
    protected PageViewModel providePageViewModel() {
        // The view model is scoped to this fragment, so repeated calls for the same fragment
        // return the same instance rather than building a new one.
        return ViewModelProviders.of(this, viewModelFactory).get(PageViewModel.class);
    }

    @Override
    public CollapsingToolbarLayout getCollapsingToolbar() {
        return null;
    }

    @Override
    public AppBarLayout getAppbar() {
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
