/*
 * Checks the native sign-in screen against the local server's account. fill builds a fresh sign-in
 * activity and types the credentials. Each test clicks a button, then polls until the activity
 * finishes, an error dialog is attached or the confirmation text shows. Authorization is then read
 * from the app's account actions. The forgot-password test reads the intent the sign-in screen
 * recorded and builds the next activity from it, because Robolectric only records started
 * activities and does not launch them.
 */
package axis.android.sdk.app.templates.page.signin;

import static axis.android.sdk.app.AppDriver.boundTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import axis.android.sdk.Await;
import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.page.forgotpassword.ForgotPasswordActivity;
import axis.android.sdk.client.app.AxisApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** E-mail/password sign-in form and forgot password, against the local server's account. */
@RunWith(RobolectricTestRunner.class)
public class SignInFormTest {

    private static SignInActivity fill(String email, String password) {
        // setupActivity runs the activity through create, start and resume, so its views exist
        // before the fields are filled.
        SignInActivity activity = Robolectric.setupActivity(SignInActivity.class);
        ((EditText) activity.findViewById(R.id.etxt_email)).setText(email);
        ((EditText) activity.findViewById(R.id.etxt_password)).setText(password);
        return activity;
    }

    @Test
    public void rightPasswordSignsInAndReturnsOk() {
        SignInActivity activity = fill("viewer@example.com", "secret123");
        activity.findViewById(R.id.btn_sign_in).performClick();
        // Finishing marks the end of sign-in; the result code is read from the shadow afterwards.
        Await.until(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getAccountActions().isAuthorized());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheBadCredentialsDialog() {
        SignInActivity activity = fill("viewer@example.com", "wrong");
        activity.findViewById(R.id.btn_sign_in).performClick();
        // Waits for the tag that dialogText looks up, so the dialog exists before it is read.
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("sign_in_error_alert") != null);

        // A refusal leaves the screen open and the account unauthorized.
        assertFalse(activity.isFinishing());
        assertFalse(((AxisApplication) RuntimeEnvironment.getApplication()).getConfigComponent().getAccountActions().isAuthorized());
        assertTrue(dialogText(activity).contains(activity.getString(R.string.dlg_title_bad_credentials)));
    }

    @Test
    public void forgotPasswordRefusesAnEmptyEmailAndSendsTheLinkForOne() {
        // Both fields empty, so the next screen starts with its reset button disabled.
        SignInActivity signIn = fill("", "");
        signIn.findViewById(R.id.txt_forgot_password).performClick();
        Intent next = shadowOf(signIn).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        // Built from the recorded intent, so whatever the sign-in screen put on it reaches the new
        // activity.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();

        // The reset button becomes enabled only once an e-mail is typed.
        assertFalse(forgot.findViewById(R.id.btn_reset_link).isEnabled());
        ((EditText) forgot.findViewById(R.id.etxt_email)).setText("viewer@example.com");
        assertTrue(forgot.findViewById(R.id.btn_reset_link).isEnabled());
        forgot.findViewById(R.id.btn_reset_link).performClick();
        String done = forgot.getString(R.string.txt_email_confirmation);
        // Done when the confirmation string appears anywhere among the window's texts.
        Await.until(() -> boundTexts(forgot.getWindow().getDecorView()).toString().contains(done));
    }

    /**
     * Reads the text in the error dialog's window. Callers must first wait until the tagged
     * fragment exists and its dialog is created, or this throws a NullPointerException.
     */
    private static String dialogText(FragmentActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("sign_in_error_alert");
        return boundTexts(dialog.getDialog().getWindow().getDecorView()).toString();
    }
}
