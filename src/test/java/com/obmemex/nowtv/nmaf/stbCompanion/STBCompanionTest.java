/*
 * Starts the app and walks one set-top box of the account's FSA through a cycle: refused without a
 * now ID session, then found, bound, controlled and unbound. The session comes from a broadcast
 * receiver registered for the now ID library's FindSession action, which answers with a session
 * JSON that restoreSession picks up. Three helpers turn the companion's callbacks into plain
 * values: each callback sets an AtomicReference, and Await polls until it is set. boxes gives the
 * first device or the error, failure gives a command's error code or null, and status gives a
 * query's result or throws.
 */
package com.obmemex.nowtv.nmaf.stbCompanion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;

import com.obmemex.nowtv.nmaf.core.NMAFBaseModule;
import com.obmemex.nowtv.nmaf.networking.NMAFNetworking;
import com.obmemex.nowtv.nmaf.nowID.NMAFnowID;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The set-top-box companion the app starts with the NMAF framework, against the box of the account's FSA. */
@RunWith(RobolectricTestRunner.class)
public class STBCompanionTest {

    @Test
    public void boxOfTheAccountsFsaIsBoundControlledAndUnbound() {
        AppDriver.start(null);
        NMAFSTBCompanion stb = NMAFSTBCompanion.getSharedInstance();
        // without a now ID session there is no FSA: refused (5) before any request
        assertEquals(5, ((NMAFBaseModule.NMAFException) boxes(stb)).getErrorNumber());

        // another app of the device holds the viewer's now ID session and answers the library's search for one
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // setResultData sets the result of the ordered broadcast, which the library reads
                // back as the session; its fsa value is what the wait below looks for.
                setResultData("{\"nowid\":\"viewer@example.com\",\"securecookie\":\"S1\",\"deviceid\":\"D1\","
                        + "\"fsa\":\"F10001\",\"npid\":\"OTT10001\",\"ts\":1}");
            }
        }, new IntentFilter(NMAFnowID.class.getName() + ".FindSession"));
        // The error callback is ignored; the wait on the FSA below is the check that the session
        // was restored.
        NMAFnowID.getSharedInstance().restoreSession(error -> { });
        Await.until(() -> "F10001".equals(NMAFnowID.getSharedInstance().getFsa()));
        NMAFSTBCompanion.Device box = (NMAFSTBCompanion.Device) boxes(stb);
        // A found but unbound box reports NOT_BINDED, and commands to it fail with that code until
        // bind succeeds.
        assertEquals("NOT_BINDED", box.returnCode);
        assertEquals("NOT_BINDED", failure(cb -> stb.switchToChannel(box, "102", cb)));

        assertNull(failure(cb -> stb.bind(box, cb)));
        assertNull(failure(cb -> stb.switchToChannel(box, "102", cb)));
        assertNull(failure(cb -> stb.sendKeyCode(box, 13, cb)));
        // The status reports channel 102, the channel the earlier switch sent.
        assertEquals("102", status(cb -> stb.getCurrentStatus(box, cb)).stbChannelNum);
        assertNull(failure(cb -> stb.switchToVodProduct(box, "M1001", cb)));
        // After switching to a VOD product the box reports browser mode, compared as the string
        // form of the companion's constant.
        assertEquals(String.valueOf(NMAFSTBCompanion.ProxyActionOutputModel.NMAFSTBC_STBMODE_BROWSER),
                status(cb -> stb.getCurrentStatus(box, cb)).stbMode);
        assertNull(failure(cb -> stb.browserMsgPlayVod(box, "M1001", "VOD", 60, cb)));
        // The VOD message read back names the product just sent to play.
        assertEquals("M1001", status(cb -> stb.browserMsgGetVod(box, cb)).vodMessage.PID);

        assertNull(failure(cb -> stb.unbind(box, cb)));
        // After unbind, commands are refused with NOT_BINDED again.
        assertEquals("NOT_BINDED", failure(cb -> stb.sendKeyCode(box, 13, cb)));
    }

    /** The first box of the FSA, or the error. */
    private static Object boxes(NMAFSTBCompanion stb) {
        AtomicReference<Object> found = new AtomicReference<>();
        stb.getBoundDevices(new NMAFSTBCompanion.BoundDevicesCallback() {
            @Override
            public void boundDevicesResult(NMAFSTBCompanion.Device[] devices) {
                // Only the first device is kept.
                found.set(devices[0]);
            }

            @Override
            public void boundDevicesError(Throwable t) {
                found.set(t);
            }
        });
        Await.until(() -> found.get() != null);
        return found.get();
    }

    /** The code the companion reports a command failed with, or null when it succeeded. */
    private static String failure(Consumer<NMAFBaseModule.ErrorCallback> command) {
        AtomicReference<Object> outcome = new AtomicReference<>();
        // Success arrives as a null error, and a null reference means no answer yet, so success is
        // stored as the "ok" marker to end the wait.
        command.accept(error -> outcome.set(error == null ? "ok" : error));
        Await.until(() -> outcome.get() != null);
        if (outcome.get() instanceof NMAFBaseModule.NMAFException) {
            return ((NMAFBaseModule.NMAFException) outcome.get()).getErrorCode();
        }
        // Other errors are returned as their string form, so they still fail an assertNull.
        return "ok".equals(outcome.get()) ? null : String.valueOf(outcome.get());
    }

    private static NMAFSTBCompanion.ProxyActionOutputModel status(
            Consumer<NMAFNetworking.NetworkCallback<NMAFSTBCompanion.ProxyActionOutputModel>> query) {
        AtomicReference<Object> outcome = new AtomicReference<>();
        query.accept(new NMAFNetworking.NetworkCallback<NMAFSTBCompanion.ProxyActionOutputModel>() {
            @Override
            public void restOperationCompleted(NMAFSTBCompanion.ProxyActionOutputModel result) {
                outcome.set(result);
            }

            @Override
            public void operationFailed(Throwable t) {
                outcome.set(t);
            }
        });
        Await.until(() -> outcome.get() != null);
        if (outcome.get() instanceof Throwable) {
            // A failed query is rethrown as an AssertionError with the failure as its cause,
            // failing the test at the call.
            throw new AssertionError((Throwable) outcome.get());
        }
        return (NMAFSTBCompanion.ProxyActionOutputModel) outcome.get();
    }
}
