/*
 * Robolectric tests drive a signed-in app through the account page's preference rows and the
 * change-password page, clicking real views and then checking the session manager, the content
 * model's show-scores setting and which activity or fragment is current. They reuse the
 * navigation, wait and dialog helpers of ProfilesTest. The `row` helper scrolls the account list
 * until a row's view is bound. The password test ends by changing the password back, so the
 * account keeps the password it started with.
 */
package axis.android.sdk.app.templates.page.account;

import static axis.android.sdk.app.AppDriver.graph;
import static axis.android.sdk.app.templates.page.account.ProfilesTest.await;
import static axis.android.sdk.app.templates.page.account.ProfilesTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.page.account.ui.ChangePasswordFragment;
import axis.android.sdk.app.webview.WebSignInTest;
import axis.android.sdk.app.webview.WebViewActivity;
import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.model.DownloadVideoQuality;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Download quality and Wi-Fi-only kept, show-scores and the account details page (the
 * account page's preference rows); change password after re-authorising with the current one.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /** The account page scrolled to the row holding the view. */
    private static <T extends View> T row(AppDriver app, int id) {
        // The list is found from the sign-out button's parent, so the account page must be the
        // current content with that button in it.
        RecyclerView rows = (RecyclerView) ((View) app.current().findViewById(R.id.btn_account_sign_out).getParent()).findViewById(R.id.rv_list);
        // The loop stops once the view is bound or every adapter position has been scrolled to
        // once. Each pass moves one position, so a row at position 5 takes up to six passes.
        for (int i = 0; rows.findViewById(id) == null && i < rows.getAdapter().getItemCount(); i++) {
            rows.scrollToPosition(i);
            // Settling lets the list lay out the rows just scrolled in before the next lookup.
            app.settle();
        }
        // await also requires the view to be shown, not just present in the hierarchy.
        return await(app, id);
    }

    @Test
    public void preferencesAreKeptAndTheAccountDetailsPageOpens() throws Exception {
        // Signs in, opens the account page by path, and waits until "Manage account" is on screen.
        AppDriver app = open(WebSignInTest.signIn(), "/account", "Manage account");
        SessionManager session = graph().getSessionManager();

        // The quality picker is a dialog fragment that is added after settling, so the test polls
        // for its tag before reading its dialog.
        row(app, R.id.video_type).performClick();
        Await.until(() -> {
            app.settle();
            return ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag("download_quality_dialog") != null;
        });
        AlertDialog quality = (AlertDialog) ((DialogFragment) ((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentByTag("download_quality_dialog")).getDialog();
        // Tapping the high-quality description picks that option; only the positive button commits
        // it to the session.
        quality.findViewById(R.id.high_video_quality_description).performClick();
        quality.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        assertEquals(DownloadVideoQuality.HIGH, session.getDownloadQuality());
        // The row is looked up again after settling because the list may have rebound it with the
        // new label.
        assertEquals(app.current().getString(R.string.txt_high_quality), ((TextView) row(app, R.id.video_type)).getText().toString());

        // Wi-Fi-only starts on. The stream-on-data switch flips it the other way: the first click
        // turns streaming on data on and Wi-Fi-only off, and the second click turns Wi-Fi-only
        // back on.
        assertTrue(session.isDownloadViaWifiOnly());
        View streamOnData = row(app, R.id.switch_stream_network);
        streamOnData.performClick();
        assertTrue(session.getStreamOnDataPreference());
        assertFalse(session.isDownloadViaWifiOnly());
        streamOnData.performClick();
        assertTrue(session.isDownloadViaWifiOnly());

        Await.until(() -> { // the switch shows the account's setting once its answer is in
            app.settle();
            return graph().getContentActions().getPccwActions().getPccwModel().getPccwConfigShowScores() != null;
        });
        // The click is made only after the setting has loaded. The wait checks for null first so
        // reading the enabled flag cannot fail.
        row(app, R.id.switch_scores).performClick();
        Await.until(() -> {
            app.settle();
            return graph().getContentActions().getPccwActions().getPccwModel().getPccwConfigShowScores() != null
                    && graph().getContentActions().getPccwActions().getPccwModel().getPccwConfigShowScores().getEnabled();
        });

        // Account management opens in a WebViewActivity. The URL is checked only by prefix, so
        // anything after the page path is allowed.
        row(app, R.id.btn_account_manage).performClick();
        app.settle();
        assertTrue(app.current() instanceof WebViewActivity);
        String url = shadowOf((WebView) app.current().findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(app.current().getString(R.string.server_base_url) + "accountweb/en/account-details"));
    }

    /**
     * Opens the page by path, fills the current and new password fields, and presses save. It does
     * not wait for the result; callers wait for a dialog or for the page to close.
     */
    private static void changePassword(AppDriver app, String current, String next) {
        open(app, "/account/change-password", "Save password");
        ((TextView) await(app, R.id.et_txt_password)).setText(current);
        ((TextView) app.current().findViewById(R.id.et_txt_new_password)).setText(next);
        app.current().findViewById(R.id.btn_save_pwd).performClick();
    }

    @Test
    public void passwordChangesAfterTheCurrentOneIsConfirmed() throws Exception {
        AppDriver app = WebSignInTest.signIn();
        // A wrong current password must bring up the bad-password dialog; confirmDialog then
        // dismisses it.
        changePassword(app, "wrong-password", "newsecret1");
        Await.until(() -> {
            app.settle();
            return AppDriver.dialogTexts().contains(app.current().getString(R.string.dlg_title_bad_password));
        });
        ProfilesTest.confirmDialog();

        ((TextView) app.current().findViewById(R.id.et_txt_password)).setText("secret123");
        app.current().findViewById(R.id.btn_save_pwd).performClick();
        // A successful save is seen as the change-password fragment leaving the current activity.
        awaitClosed(app);
        // the new password is now the current one: changing it back re-authorises with it
        changePassword(app, "newsecret1", "secret123");
        awaitClosed(app);
    }

    /**
     * Polls until no ChangePasswordFragment remains among the current activity's fragments,
     * settling between checks so queued transactions can run.
     */
    private static void awaitClosed(AppDriver app) {
        Await.until(() -> {
            app.settle();
            return ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments().stream()
                    .noneMatch(fragment -> fragment instanceof ChangePasswordFragment);
        });
    }
}
