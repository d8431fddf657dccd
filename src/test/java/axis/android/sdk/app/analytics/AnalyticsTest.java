package axis.android.sdk.app.analytics;

import static org.junit.Assert.assertEquals;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.client.app.AxisApplication;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's events (app ready, page views) reach the analytics collector through the registered provider. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** The event types the collector has received, in order. */
    private static List<String> collected() {
        List<String> types = new ArrayList<>();
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:18080/analytics/").build()).execute()) {
            for (JsonElement record : new JsonParser().parse(response.body().string()).getAsJsonArray()) {
                JsonElement payload = new JsonParser().parse(record.getAsJsonObject().get("body").getAsString());
                for (JsonElement event : payload.getAsJsonObject().getAsJsonArray("events")) {
                    types.add(event.getAsJsonObject().get("type").getAsString());
                }
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return types;
    }

    private static long pageViews() {
        return collected().stream().filter("Page Viewed"::equals).count();
    }

    @Test
    public void appReadyAndPageViewsAreDelivered() {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        // the home tab's page and the next tab's, which the pager prepares beside it
        Await.until(() -> pageViews() == 2);

        ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getPageActions().changePage("/movie/m1", false);
        Await.until(() -> {
            app.awaitLoaded();
            return pageViews() == 3;
        });
        assertEquals("App Ready", collected().get(0));
    }
}
