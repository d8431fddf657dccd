/*
 * Robolectric tests create and delete a profile and change the account PIN, and this class also
 * supplies static helpers that AccountSettingsTest uses. The helpers navigate through the app's
 * page actions, wait for a shown view or for text to appear or go, tap a list tile, and confirm
 * the latest dialog. Every wait calls `settle` inside `Await.until`, so queued UI work runs
 * between checks. The tests check the outcome against the account model and, for the PIN, by
 * asking the server to verify it.
 */
package axis.android.sdk.app.templates.page.account;

import static axis.android.sdk.app.AppDriver.findShown;
import static axis.android.sdk.app.AppDriver.graph;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.Await;
import axis.android.sdk.app.AppDriver;
import axis.android.sdk.app.R;
import axis.android.sdk.app.common.auth.ui.ConfirmPasswordDialogFragment;
import axis.android.sdk.app.templates.page.account.ui.ManagePinFragment;
import axis.android.sdk.app.webview.WebSignInTest;
import axis.android.sdk.service.model.VerifyPinRequest;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Response;

/**
 * Create and delete a profile from the account page's profile list; change the account PIN,
 * the confirm-password dialog it asks for first (a wrong password is refused).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    /** Opens a page as the app's page actions do and waits until it shows the text. */
    static AppDriver open(AppDriver app, String path, String text) {
        // The page is opened through the same page actions the app uses; waiting for the text
        // makes sure it has actually rendered.
        graph().getPageActions().changePage(path, false);
        awaitText(app, text, true);
        // Returning the driver lets callers chain calls, as in tapTile(open(...), ...).
        return app;
    }

    /** Taps the list tile showing the text. */
    static void tapTile(AppDriver app, String text) {
        View tile = findShown(app.current().getWindow().getDecorView(), text);
        // Walks up from the view showing the text to the list's direct child, the item view that
        // takes the click. The text must be inside a RecyclerView item.
        while (!(tile.getParent() instanceof RecyclerView)) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
    }

    /** Waits for a view of the page the app pushed. */
    static <T extends View> T await(AppDriver app, int id) {
        Await.until(() -> {
            app.settle();
            View view = app.current().findViewById(id);
            // isShown is false for a view that exists but is hidden or has a hidden ancestor, so
            // the wait holds until it is visible.
            return view != null && view.isShown();
        });
        return app.current().findViewById(id);
    }

    static void awaitText(AppDriver app, String text, boolean shown) {
        Await.until(() -> {
            app.settle();
            // With shown false this waits for the text to disappear, which is how deletions are
            // confirmed.
            return app.texts().contains(text) == shown;
        });
    }

    /**
     * Presses the positive button of the most recent dialog Robolectric has recorded, so the
     * dialog must have appeared before this is called.
     */
    static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void createdProfileJoinsTheListAndCanBeDeleted() throws Exception {
        AppDriver app = WebSignInTest.signIn();
        // The same string serves as the text the page must show and as the tile to tap.
        String create = app.current().getString(R.string.btn_create_new_profile);
        tapTile(open(app, "/account", create), create);
        TextView name = await(app, R.id.etxt_profile_name);
        name.setText("Kim");
        app.current().findViewById(R.id.btn_save_profile).performClick();
        // Waits first for the account model to hold the new profile, then for the list to display
        // it.
        Await.until(() -> {
            app.settle();
            return graph().getAccountActions().getAccountModel().getProfiles().stream().anyMatch(p -> "Kim".equals(p.getName()));
        });
        awaitText(app, "Kim", true);

        tapTile(app, "Kim");
        View delete = await(app, R.id.btn_delete_profile);
        assertTrue(delete.isEnabled());
        delete.performClick();
        // Settling lets the delete confirmation dialog appear before confirmDialog presses it.
        app.settle();
        confirmDialog();
        awaitText(app, "Kim", false);
        // The profile must be gone from the model as well as from the screen.
        assertFalse(graph().getAccountActions().getAccountModel().getProfiles().stream().anyMatch(p -> "Kim".equals(p.getName())));
    }

    /**
     * The confirm-password dialog fragment is tagged with the txt_confirm_password string, so that
     * string is used to find it.
     */
    private static ConfirmPasswordDialogFragment confirmPassword(AppDriver app) {
        String tag = app.current().getString(R.string.txt_confirm_password);
        Await.until(() -> {
            app.settle();
            return ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag(tag) != null;
        });
        return (ConfirmPasswordDialogFragment) ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void answer(ConfirmPasswordDialogFragment dialog, String password) {
        // The password field is looked up in the dialog's own window, not in the activity.
        AlertDialog window = (AlertDialog) dialog.getDialog();
        ((TextView) window.findViewById(R.id.et_txt_password)).setText(password);
        window.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void changedPinNeedsThePasswordFirst() throws Exception {
        // Opens the change-PIN page by path and waits for "Reset PIN".
        AppDriver app = open(WebSignInTest.signIn(), "/account/profiles/change-pin", "Reset PIN");
        TextView pin = await(app, R.id.txt_pin_entry);
        pin.setText("4321");
        app.current().findViewById(R.id.btn_change_pin).performClick();
        // A wrong password must bring up the bad-password dialog. The PIN field keeps the entered
        // PIN, so pressing change again asks for the password a second time.
        answer(confirmPassword(app), "wrong-password");
        Await.until(() -> {
            app.settle();
            return AppDriver.dialogTexts().contains(app.current().getString(R.string.dlg_title_bad_password));
        });
        confirmDialog();

        app.current().findViewById(R.id.btn_change_pin).performClick();
        answer(confirmPassword(app), "secret123");
        // Success is seen as the PIN fragment leaving the current activity.
        Await.until(() -> {
            app.settle();
            return ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments().stream()
                    .noneMatch(fragment -> fragment instanceof ManagePinFragment);
        });
        // Asks the server to verify the new PIN. test() subscribes a TestObserver, and the wait
        // holds until its first response arrives; isSuccessful means an HTTP 2xx status.
        TestObserver<Response<Void>> verified = graph().getAccountActions().verifyPinRx2(new VerifyPinRequest().pin("4321")).test();
        Await.until(() -> verified.valueCount() > 0);
        assertTrue(verified.values().get(0).isSuccessful());
    }
}
