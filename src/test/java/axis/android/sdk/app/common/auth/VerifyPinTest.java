package axis.android.sdk.app.common.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;
import axis.android.sdk.app.common.auth.ui.ConfirmPinDialogFragment;
import axis.android.sdk.app.player.PlayerActivity;
import axis.android.sdk.app.webview.WebSignInTest;
import axis.android.sdk.app.player.PlayerItem;

import com.obmemex.nowtv.nmaf.mediaplayer.NMAFMediaPlayerController;
import com.obmemex.nowtv.nmaf.ui.NMAFMediaPlayerUIHelper;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The verify-PIN dialog before a rating-guarded title plays: Cancel closes the player, a wrong PIN is refused, the account PIN plays it. */
@RunWith(RobolectricTestRunner.class)
public class VerifyPinTest {

    @After
    public void tearDown() {
        NMAFMediaPlayerUIHelper.getInstance().stopPlayer();
        NMAFMediaPlayerUIHelper.getInstance().clearData();
    }

    /** Plays the R18 movie as its Play button does and answers the PIN dialog. */
    private static Activity playWithPin(AppDriver app, String pin) {
        PlayerActivity.createAndStartPlayerIntent(app.current(), new PlayerItem("VOD", "VOD1004", "Summit", "movie"));
        return AppDriver.answerPinDialog(app, pin);
    }

    @Test
    public void wrongPinIsRefusedAndTheAccountPinPlays() throws Exception {
        AppDriver.connectToWifi();
        AppDriver app = WebSignInTest.signIn();
        LocalServer.setPaid(true);

        Activity cancelled = playWithPin(app, null); // Cancel closes the player
        Await.until(() -> { app.settle(); return cancelled.isFinishing(); });
        Activity refused = playWithPin(app, "0000");
        Await.until(refused::isFinishing);
        assertEquals(refused.getString(R.string.error_invalid_pin),
                Shadows.shadowOf(refused).getResultIntent().getStringExtra(PlayerActivity.ARG_ERROR_MESSAGE));

        playWithPin(app, "1234");
        Await.until(() -> {
            app.settle();
            NMAFMediaPlayerController player = NMAFMediaPlayerUIHelper.getInstance().getPlayer();
            return player != null && player.getMediaPlayer() != null && player.getMediaPlayer().isPlaying()
                    && player.getCurrentItem().getUrl().contains("/media/m4/");
        });
    }

    /** The PIN dialog the system restores with its player after the app's process ended has no caller left: Confirm closes it rather than leaving it on its spinner. */
    @Test
    public void pinDialogRestoredAfterTheProcessEndedClosesOnConfirm() throws Exception {
        AppDriver.connectToWifi();
        AppDriver app = WebSignInTest.signIn();
        LocalServer.setPaid(true);
        PlayerActivity.createAndStartPlayerIntent(app.current(), new PlayerItem("VOD", "VOD1004", "Summit", "movie"));
        Await.until(() -> { app.settle(); return ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("pin_dialog_tag") != null; });
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(app.current(), saved);

        PlayerActivity restored = Robolectric.buildActivity(PlayerActivity.class, app.current().getIntent()).setup(saved).get();
        // the restored dialog comes first (the new player's checkout may ask for the PIN again)
        AlertDialog dialog = (AlertDialog) ((DialogFragment) restored.getSupportFragmentManager().getFragments().stream()
                .filter(ConfirmPinDialogFragment.class::isInstance).findFirst().get()).getDialog();
        ((TextView) dialog.findViewById(R.id.txt_pin_entry)).setText("1234");
        Await.until(() -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> true);
        assertFalse("the PIN dialog stays on its spinner", dialog.isShowing());
    }
}
