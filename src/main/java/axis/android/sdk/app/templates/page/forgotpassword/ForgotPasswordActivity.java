/*
 * Activity that shows the forgot-password layout and then makes the status bar transparent over
 * it.
 */
package axis.android.sdk.app.templates.page.forgotpassword;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import axis.android.sdk.app.R;
import axis.android.sdk.client.util.UiUtils;

public class ForgotPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        UiUtils.setStatusBarTransparent(this);
    }
}
