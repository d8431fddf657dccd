package axis.android.sdk.app.util;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import axis.android.sdk.app.MainApplication;
import axis.android.sdk.app.player.PlayerActivity;
import axis.android.sdk.app.ui.dialogs.UpdateFragment;
import axis.android.sdk.client.config.ConfigActions;
import axis.android.sdk.common.log.AxisLogger;
import axis.android.sdk.common.objects.functional.Action;
import rx.Subscription;

public class ForceUpgradeUtils {

    private static final String FRAG_UPDATE_PAGE_TAG = "UpdateFragment";

    /**
     * the force upgrade function which called when app returns from background
     *
     * @param activity     activity hosting the upgrade page
     * @param config       service for general app config API
     * @param appUpdatable the method when UI should be updated
     */
    public static void forceUpgradeFromBackground(AppCompatActivity activity, ConfigActions config, Action appUpdatable) {
        MainApplication app = (MainApplication) activity.getApplication();
        // The check runs only when returning from background. The flag is cleared right away,
        // before the config result arrives, so later resumes skip the check.
        if (app.isInBackground()) {
            getMinimumVersion(activity, config, appUpdatable, null);
        }
        app.setInBackground(false);
    }

    public static void forceUpgradeFromBackground(AppCompatActivity activity, ConfigActions configActions, Action appUpdatable, Action appNotUpdated) {
        MainApplication app = (MainApplication) activity.getApplication();
        if (app.isInBackground()) {
            getMinimumVersion(activity, configActions, appUpdatable, appNotUpdated);
        } else {
            // Not returning from background, so the caller continues as if no upgrade is needed.
            if (appNotUpdated != null) {
                appNotUpdated.call();
            }
        }
        app.setInBackground(false);
    }

    /**
     * show the force upgrade page
     */
    public static void showForceUpgradePage(AppCompatActivity activity) {
         UpdateFragment.newInstance()
                .show(activity.getSupportFragmentManager(), FRAG_UPDATE_PAGE_TAG);
    }

    /**
     * the flow started from getting general app config
     * First based on current app's version and minimum version, decide which page should be displayed.
     */
    private static void getMinimumVersion(AppCompatActivity activity, ConfigActions configActions, Action upgradeAction,
                                          Action noUpgradeAction) {
        Subscription subscription = configActions.getGeneralAppConfig()
                .subscribe(generalAppConfig -> {
                    if (PccwCustomPropertiesUtils.isLowerThenMinimumVersion(generalAppConfig)) {
                        // PlayerActivity gets no upgrade page, but upgradeAction still runs.
                        if (!(activity instanceof PlayerActivity)) {
                            showForceUpgradePage(activity);
                        }
                        // upgradeAction is called without a null check, so callers must pass one.
                        upgradeAction.call();
                    } else if (noUpgradeAction != null) {
                        noUpgradeAction.call();
                    }
                }, throwable -> {
                    // If the config cannot be fetched, the flow continues as it would without an
                    // upgrade instead of blocking the app.
                    AxisLogger.instance().e(throwable.getMessage());
                    if (noUpgradeAction != null) {
                        noUpgradeAction.call();
                    }
                });
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                subscription.unsubscribe();
            }
        });
    }
}
