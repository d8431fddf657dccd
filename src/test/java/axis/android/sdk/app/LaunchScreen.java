package axis.android.sdk.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (surefire does not pick the name): run by {@link Start}. Starts the app from its
 * launcher activity, or from a deep link as a VIEW intent, waits until the screen has loaded from
 * the local server, prints the visible texts and saves a PNG of the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreen {

    @Test
    public void launch() throws Exception {
        AppDriver app = AppDriver.start(System.getProperty("deeplink"));
        app.awaitLoaded();
        System.out.println("screen: " + app.current().getClass().getName());
        System.out.println("--- visible texts ---");
        app.texts().forEach(System.out::println);
        System.out.println("---------------------");

        View root = app.current().getWindow().getDecorView();
        String out = System.getProperty("screenshot", "target/screen.png");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }
}
