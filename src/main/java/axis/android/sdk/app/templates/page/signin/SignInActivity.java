/*
 * Hosts the sign-in layout and makes the status bar transparent; KEY_SIGN_IN_STATE names the extra
 * that SignInFragment puts into its RESULT_OK intent.
 */
package axis.android.sdk.app.templates.page.signin;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import axis.android.sdk.app.R;
import axis.android.sdk.client.util.UiUtils;

public class SignInActivity extends AppCompatActivity {
    /**
     * SignInFragment.onSuccess stores the final SignInState in the result intent under this key.
     */
    public static final String KEY_SIGN_IN_STATE = "sign_in_state";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        UiUtils.setStatusBarTransparent(this);
    }
}
