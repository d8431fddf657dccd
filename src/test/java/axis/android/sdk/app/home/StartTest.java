/*
 * Starts the app without launch data, waits for loading and checks that MainActivity is current.
 * It then checks the tab labels in order, that the shown texts include the row title "Popular
 * Movies" and the item "The Long Harbour", and that the no-connection snackbar message is not
 * shown.
 */
package axis.android.sdk.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher loads the config from the server, shows its navigation as tabs and the home page's rows. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTabsAndHomeRows() {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        assertTrue(app.current() instanceof MainActivity);

        // List equality fixes the order of the tabs as well as their labels.
        assertEquals(List.of("Home", "Movies", "TV", "Sport"), AppDriver.tabs(app));

        List<String> texts = app.texts();
        // All shown texts are the failure message, so a missing row or item can be traced.
        assertTrue(texts.toString(), texts.contains("Popular Movies"));
        assertTrue(texts.toString(), texts.contains("The Long Harbour"));
        assertFalse(texts.contains(app.current().getString(R.string.snackbar_msg_no_connection)));
    }
}
