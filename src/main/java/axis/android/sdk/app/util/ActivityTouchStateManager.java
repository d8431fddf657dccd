package axis.android.sdk.app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/**
 * Blocks and unblocks touches on the activity in front (e.g. while a playback lookup runs, so a
 * second tap cannot start another). The application registers it to learn which activity is in
 * front.
 */
public final class ActivityTouchStateManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityTouchStateManager INSTANCE = new ActivityTouchStateManager();

    private WeakReference<Activity> resumedActivity = new WeakReference<>(null);

    private ActivityTouchStateManager() {
    }

    public static void register(@NonNull Application application) {
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    public static void disableTouch() {
        Window window = INSTANCE.getWindow();
        if (window != null) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    public static void enableTouch() {
        Window window = INSTANCE.getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @Nullable
    private Window getWindow() {
        Activity activity = resumedActivity.get();
        return activity != null ? activity.getWindow() : null;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        resumedActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // A paused activity gets its touches back, so it is not left blocked when it returns.
        if (activity.getWindow() != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        if (resumedActivity.get() == activity) {
            resumedActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
