/*
 * Tests sign-in over the REST API against the local server, reading the results from the
 * application's config component held in graph. Each test signs in through
 * AppDriver.signInOnRestApi. After a right password it checks the tokens, account and profile. A
 * wrong password must give a 401 AxisApiException and leave nothing stored. When the server fails
 * its authorization or account path, the tests check that the app signs out. Those two tests turn
 * LocalServer.setFailing on for one path and back to null in finally, so a failing assertion does
 * not leave the server failing for later tests.
 */
package axis.android.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.account.auth.AccessTokenType;
import axis.android.sdk.client.base.exception.AxisApiException;
import axis.android.sdk.client.config.di.ConfigComponent;
import axis.android.sdk.service.model.ProfileDetail;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.observers.TestSubscriber;

/** Sign-in through the graph AxisApplication builds: tokens, account and profile, errors. */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {

    /**
     * Config component of the running application, refreshed before each test by setUp.
     */
    private ConfigComponent graph;

    @Before
    public void setUp() {
        graph = ((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent();
    }

    @Test
    public void signInStoresTokensThenReadsAccountAndProfile() {
        // The returned subscriber carries the sign-in outcome: its first next event is the profile
        // read after the tokens and account.
        TestSubscriber<ProfileDetail> subscriber = AppDriver.signInOnRestApi("viewer@example.com", "secret123");

        subscriber.assertNoErrors();
        AccountActions actions = graph.getAccountActions();
        SessionManager session = graph.getSessionManager();
        assertTrue(actions.isAuthorized());
        assertNotNull(session.getAccessToken(AccessTokenType.USER_ACCOUNT.toString(), "Catalog"));
        assertEquals("viewer@example.com", actions.getAccountModel().getAccountEmail());
        // The emitted profile must be the account's primary profile.
        assertEquals(actions.getAccountModel().getPrimaryProfileId(), subscriber.getOnNextEvents().get(0).getId());
    }

    @Test
    public void wrongPasswordIsRefusedAsServiceError() {
        TestSubscriber<ProfileDetail> subscriber = AppDriver.signInOnRestApi("viewer@example.com", "wrong");

        // The first error event is the refusal; it must be the API exception type carrying the
        // service's error.
        Throwable error = subscriber.getOnErrorEvents().get(0);
        assertTrue(error instanceof AxisApiException);
        // A 401 response code carried in the service error marks the wrong password.
        assertEquals(401, ((AxisApiException) error).getAxisServiceError().getResponseCode());
        assertFalse(graph.getAccountActions().isAuthorized());
        assertNull(graph.getAccountActions().getAccountModel().getAccount());
    }

    /** A plan page's failed session check signs out silently, though the server's sign-out call fails, without a crash. */
    @Test
    public void planDetailSessionCheckFailedSignsOutWhenTheServerSignOutFails() {
        AppDriver.signInOnRestApi();
        AccountActions actions = graph.getAccountActions();
        List<Throwable> uncaught = new ArrayList<>();
        // Replaces this thread's uncaught-exception handler so a crash is recorded instead of
        // ending the test; the empty list at the end proves none happened, and finally puts the
        // default back.
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> uncaught.add(error));
        // Fails the server's authorization path, which the server-side sign-out uses, so only the
        // local sign-out can succeed.
        LocalServer.setFailing("/rest/authorization");
        try {
            actions.planDetailSessionCheckFailed();
            Await.until(() -> !actions.isAuthorized());
        } finally {
            LocalServer.setFailing(null);
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        assertEquals(List.of(), uncaught);
    }

    /** A start whose account fetch fails signs the stored account out: no tokens stay. */
    @Test
    public void failedAutoSignInAtStartSignsOut() {
        // Leaves a stored signed-in account for the next start to restore.
        AppDriver.signInOnRestApi();
        LocalServer.setFailing("/rest/account");
        try {
            // Starting the app with a stored account fetches that account, which now fails on the
            // server.
            AppDriver.start(null);
            Await.until(() -> !graph.getAccountActions().isAuthorized());
        } finally {
            LocalServer.setFailing(null);
        }
        assertNull(graph.getSessionManager().getAccessToken(AccessTokenType.USER_ACCOUNT.toString(), "Catalog"));
    }
}
