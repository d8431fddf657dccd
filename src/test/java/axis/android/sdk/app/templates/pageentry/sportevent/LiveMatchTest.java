package axis.android.sdk.app.templates.pageentry.sportevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;
import axis.android.sdk.app.webview.WebSignInTest;
import axis.android.sdk.client.app.AxisApplication;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Live match status: a live match's page shows the teams, the score and the match minute the server reports. */
@RunWith(RobolectricTestRunner.class)
public class LiveMatchTest {

    @Test
    public void liveMatchShowsTeamsScoreAndMinute() {
        AppDriver app = AppDriver.start(null);
        app.awaitLoaded();
        ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getPageActions().changePage("/program/p4", false);
        // the server's match kicked off 30 minutes before it started: first half, one home goal (12')
        Await.until(() -> {
            app.settle();
            TextView minute = app.current().findViewById(R.id.txt_sport_duration);
            return minute != null && minute.isShown() && minute.getText().toString().endsWith("'");
        });
        List<String> hero = new ArrayList<>();
        for (int id : new int[]{R.id.txt_league_name, R.id.txt_home_team_name, R.id.txt_home_team_score, R.id.txt_away_team_score, R.id.txt_away_team_name}) {
            hero.add(((TextView) app.current().findViewById(id)).getText().toString());
        }
        assertEquals(List.of("Premier League", "Harbour FC", "1", "0", "Kowloon City"), hero);
        assertTrue(((TextView) app.current().findViewById(R.id.txt_sport_duration)).getText().toString().matches("3[0-9]'"));
    }

    /** Signed in with no show-scores setting fetched yet, a failing show-scores request leaves the live match page up and polling. */
    @Test
    public void signedInLiveMatchOutlivesAFailingShowScoresRequest() throws Exception {
        AppDriver app = WebSignInTest.signIn();
        app.awaitLoaded();
        LocalServer.setFailing("/rest/pccw/profile/config/show-scores");
        // the main thread's uncaught errors, which end the app on a device
        List<Throwable> uncaught = new ArrayList<>();
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        try {
            ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getPageActions().changePage("/program/p4", false);
            Await.until(() -> {
                app.settle();
                TextView minute = app.current().findViewById(R.id.txt_sport_duration);
                return minute != null && minute.isShown() && minute.getText().toString().matches("3[0-9]'");
            });
            assertEquals("1", ((TextView) app.current().findViewById(R.id.txt_home_team_score)).getText().toString());
            assertEquals(List.of(), uncaught);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
            LocalServer.setFailing(null);
        }
    }
}
