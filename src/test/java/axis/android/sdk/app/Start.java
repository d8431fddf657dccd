package axis.android.sdk.app;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's entry point (README): java -cp <test classpath> axis.android.sdk.app.Start
 * SCREENSHOT.png [DEEP_LINK_URL]. Runs {@link LaunchScreen} under Robolectric.
 */
public final class Start {
    public static void main(String[] args) {
        if (args.length > 0) System.setProperty("screenshot", args[0]);
        if (args.length > 1 && !args[1].isEmpty()) System.setProperty("deeplink", args[1]);
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = new JUnitCore().run(LaunchScreen.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
