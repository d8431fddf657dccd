/*
 * Checks the OTT session of a user signed in to both the REST API and the OTT id in setUp.
 * entitlements() and rentalEnd() each subscribe an RxJava 2 TestObserver and wait for a value or
 * an error. They fail the test on an error and return the first value. The single test reads the
 * unpaid answers first, then switches the local server to paid and calls both helpers again, so
 * each result comes from a new request.
 */
package axis.android.sdk.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.client.account.AccountActions;
import axis.android.sdk.client.config.di.ConfigComponent;
import axis.android.sdk.client.entitlements.NmafEntitlementsService;
import axis.android.sdk.nmaf.NmafOttId;
import axis.android.sdk.nmaf.model.NmafEntitlement;

import java.util.Arrays;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.observers.TestObserver;

/**
 * The OTT session of a signed-in user (web sign-in cookie, then updateSession), then the
 * entitlement mask and rental end dates; billing answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class OttSessionTest {

    private ConfigComponent graph;

    @Before
    public void setUp() throws Exception {
        AxisApplication app = (AxisApplication) RuntimeEnvironment.getApplication();
        graph = app.getConfigComponent();
        // Signs in to the REST API and links the OTT id before each test, so the OTT id is set
        // when the test starts.
        AppDriver.signInOnRestApiAndOttId();
    }

    private NmafEntitlement entitlements() {
        NmafEntitlementsService service = graph.getNmafEntitlementsService();
        TestObserver<NmafEntitlement> observer = service.getNmafEntitlements(true).test();
        Await.until(() -> observer.valueCount() > 0 || observer.errorCount() > 0);
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    private long rentalEnd(String assetId) {
        AccountActions actions = graph.getAccountActions();
        TestObserver<Long> observer = actions.getSingleTvodEndDate(assetId).test();
        Await.until(() -> observer.valueCount() > 0 || observer.errorCount() > 0);
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    @Test
    public void unpaidAccountHoldsTheFreeChannelsAloneAndNoRentalEndUntilPaid() {
        assertFalse(TextUtils.isEmpty(NmafOttId.getOttId()));
        NmafEntitlement mask = entitlements();
        // Array lengths cannot be negative, so a sum of 0 means both the pay-per-view and VOD
        // library lists are empty.
        assertEquals(0, mask.getPpvList().length + mask.getVodLibraryList().length);
        assertEquals(Arrays.asList("CH301", "CH303"), Arrays.asList(mask.getChannelList()));
        // An unpaid account holds no rental of m3, which shows as an end date of 0.
        assertEquals(0L, rentalEnd("m3"));

        LocalServer.setPaid(true);
        // A new entitlements() call asks again after the switch to paid, so the mask now lists
        // VOD1003.
        assertTrue(Arrays.asList(entitlements().getPpvList()).contains("VOD1003"));
        // The end date is compared with the clock in epoch milliseconds, so a paid rental must end
        // in the future.
        assertTrue(rentalEnd("m3") > System.currentTimeMillis());
    }
}
