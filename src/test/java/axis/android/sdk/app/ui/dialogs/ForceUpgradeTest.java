/*
 * Raises the local server's minimum app version while the app runs, sends the app to the
 * background and back, and waits for the update dialog fragment to be attached. It then checks
 * that the dialog cannot be cancelled, reads its title and clicks its call to action to capture
 * the store intent. The minimum is reset after each test so later tests see the server's own
 * value.
 */
package axis.android.sdk.app.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Back from the background, an app below the configured minimum version shows the force-upgrade page. */
@RunWith(RobolectricTestRunner.class)
public class ForceUpgradeTest {

    @After
    public void catalogueMinimum() {
        // Null clears the override, so later tests start without the upgrade prompt.
        LocalServer.setMinimumAppVersion(null);
    }

    private static DialogFragment updatePage(AppDriver app) {
        // Looked up by tag on the current activity, so this is null until the prompt is attached.
        return (DialogFragment) ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("UpdateFragment");
    }

    @Test
    public void appBelowTheMinimumVersionAsksToUpgradeOnReturn() {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        // Set only after loading, so the return from the background is what triggers the version
        // check.
        LocalServer.setMinimumAppVersion("1.2.0");
        app.leaveAndReturn();
        Await.until(() -> updatePage(app) != null);
        app.settle();
        assertFalse(updatePage(app).isCancelable());
        assertEquals(app.current().getString(R.string.update_page_title),
                AppDriver.dialogTexts().get(0));

        updatePage(app).getDialog().findViewById(R.id.update_page_cta).performClick();
        Intent store = shadowOf(app.current()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the market URI for this app's own package.
        assertEquals("market://details?id=" + app.current().getPackageName(), store.getDataString());
    }
}
