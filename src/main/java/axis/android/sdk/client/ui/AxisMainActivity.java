/*
 * Base activity for the main screen that loads app configuration and, on success, clears the
 * fragment back stack and page cache before calling the onPopulate hook. Page routing results from
 * PageModel become fragment transactions through NavigationManager. Back presses keep the fragment
 * back stack and PageModel's route stack in step. startUp, onPageNotFound, onPopulate and both
 * onPopulateError overloads are empty here for subclasses to fill in. initialise has to run before
 * the other methods use the injected fields.
 */
package axis.android.sdk.client.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.AccountModel;
import axis.android.sdk.client.account.profile.ProfileModel;
import axis.android.sdk.client.base.BaseActivity;
import axis.android.sdk.client.base.network.ApiResponseObserver;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.client.page.PageActions;
import axis.android.sdk.client.page.PageModel;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.service.model.AppConfig;
import axis.android.sdk.service.model.ServiceError;

import javax.inject.Inject;

import retrofit2.Response;

import rx.Observable;

public class AxisMainActivity extends BaseActivity {
    private static final String TAG = "AxisMainActivity";

    @Inject
    protected PageModel pageModel;

    @Inject
    protected AccountModel accountModel;

    @Inject
    protected ProfileModel profileModel;

    @Inject
    protected PageActions pageActions;

    @Inject
    protected ConfigActions configActions;

    @Inject
    protected AccountActions accountActions;

    @Inject
    protected NavigationManager navigationManager;

    @Override
    public void initialise() {
        // This fills every @Inject field below; until it runs they are null.
        axisApp.getConfigComponent().inject(this);
    }

    protected void loadAppConfig() {
        // The subscription is added to the activity's subscriptions collection, and getAppConfig
        // is called with a null argument.
        subscriptions.add(configActions.getAppConfig(null)
                .subscribe(new ApiResponseObserver<AppConfig>() {
                    @Override
                    protected void onSuccess(AppConfig result) {
                        super.onSuccess(result);
                        // A successful load rebuilds the screen from scratch through refresh.
                        refresh();
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        // Transport errors and service failures both go to the onPopulateError
                        // overloads, which are empty here.
                        onPopulateError(error);
                    }

                    @Override
                    protected void onFailure(ServiceError serviceError) {
                        super.onFailure(serviceError);
                        onPopulateError(serviceError);
                    }
                }));
    }

    protected Observable<Response<AppConfig>> autoSignIn() {
        // Config is requested only after sign-in emits, and a sign-in error ends the stream
        // without requesting config.
        return accountActions.autoSignIn()
                .flatMap(profileDetails -> configActions.getAppConfig(null));
    }

    protected void refresh() {
        // Clearing first stops old fragments and cached pages from surviving into the repopulated
        // screen.
        clearPageStack();
        onPopulate();
    }

    @Override
    public void onBackPressed() {
        // With one entry left, the last page is showing, so back closes the activity and empties
        // the route stack rather than popping that fragment.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            finish();
            pageModel.clearPageRouteStack();
        } else {
            // False means no route was on PageModel, or the fragment pop did not happen.
            if (!navigationManager.navigateBack(this, pageModel, getSupportFragmentManager())) {
                AxisLogger.instance().e(TAG, "Back navigation did not complete, framework error");
            }
        }
    }

    /**
     * The returned transaction is only begun and added to the back stack, so the caller still has
     * to add the fragment and commit it. The result is null for a null fragment, for
     * PAGE_NOT_FOUND and for any other unlisted action.
     */
    protected FragmentTransaction pageNavigator(Fragment fragment, PageModel.Action action) {
        if (fragment != null) {
            FragmentTransaction ft = null;
            switch (action) {
                case PUSHED:
                case DEEP_LINK_PUSHED:
                    ft = navigationManager.push(fragment, getSupportFragmentManager());
                    break;
                case ROOT_PUSHED:
                    ft = navigationManager.pushAsRoot(fragment, getSupportFragmentManager());
                    break;
                // PAGE_NOT_FOUND leaves the route stack alone, while any other unlisted action
                // also pops the top route.
                case PAGE_NOT_FOUND:
                    onPageNotFound();
                    break;
                default:
                    onPageNotFound();
                    pageModel.popPageRouteStack();
                    break;
            }
            return ft;
        } else {
            // With no fragment, the top route is popped so the route stack keeps no entry without
            // a fragment behind it.
            pageModel.popPageRouteStack();
        }
        return null;
    }

    /**
     * Unlike NavigationManager.clearPageStack, this leaves PageModel's route stack intact.
     */
    public void clearPageStack() {
        navigationManager.clearBackStack(getSupportFragmentManager());
        pageModel.clearPageCache();
    }

    protected void startUp() {
    }

    protected void onPageNotFound() {
    }

    @Override
    public void setOfflineActionClickListener() {
    }

    public void onPopulate() {
    }

    @Override
    public void onPopulateError(Throwable error) {
    }

    @Override
    public void onPopulateError(ServiceError serviceError) {
    }
}
